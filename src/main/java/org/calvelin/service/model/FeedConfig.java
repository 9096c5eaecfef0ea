/*
 * Holds feed settings keyed by category: feed URLs, per-feed selection flags and query terms, each
 * map starting with an empty "Any" entry. It also holds a query-fields string and uuidCats, a map
 * of timestamped KeyValue entries. replaceURL renames a URL in every category, and checkUuidCats
 * prunes uuidCats entries whose timestamps are too old.
 */
package org.calvelin.service.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.calvelin.util.KeyValue;

public class FeedConfig {

    public HashMap<String, ArrayList<String>> feedAddresses;

    public HashMap<String, ArrayList<Boolean>> feedSelected;

    public HashMap<String, ArrayList<String>> queryTerms;

    public String queryFields;

    public HashMap<String, KeyValue> uuidCats;

    public FeedConfig() {
        initialise();
    }

    private void initialise() {
        queryFields = null;
        uuidCats = new HashMap<>();
        feedAddresses = new HashMap<>();
        feedAddresses.put("Any", new ArrayList<>());
        feedSelected = new HashMap<>();
        feedSelected.put("Any", new ArrayList<>());
        queryTerms = new HashMap<>();
        queryTerms.put("Any", new ArrayList<>());
    }

    /**
     * The values collection is copied, but the lists inside it are live, so edits change the
     * stored feeds. Every case-sensitive match in every list is replaced at the same index,
     * keeping the order. For example, [a, old, b] becomes [a, new, b].
     */
    public void replaceURL(String oldURL, String newURL) {
        ArrayList feedURLs = new ArrayList(feedAddresses.values());
        for (int i = 0; i < feedURLs.size(); i++) {
            ArrayList<String> onesFeedURLs = (ArrayList) feedURLs.get(i);
            for (int j = 0; j < onesFeedURLs.size(); j++) {
                if (onesFeedURLs.get(j).equals(oldURL)) {
                    onesFeedURLs.remove(j);
                    onesFeedURLs.add(j, newURL);
                }
            }
        }
    }

    public void checkUuidCats() {
        long currentTime = System.currentTimeMillis();
        // Iterating over a copied key list allows removing entries from the map inside the loop.
        ArrayList keyList = new ArrayList(uuidCats.keySet());
        for (int i = 0; i < keyList.size(); i++) {
            String key = (String) keyList.get(i);
            KeyValue keyVal = uuidCats.get(key);
            // The age is in milliseconds: 360 days × 86,400,000 ms = 31,104,000,000. Because the
            // test is strictly greater, an entry exactly at the limit is kept.
            long dayDiff = currentTime - keyVal.timeStamp;
            // drop entries older than 360 days
            if (dayDiff > 31104000000L) {
                uuidCats.remove(key);
            }
        }
    }
}
