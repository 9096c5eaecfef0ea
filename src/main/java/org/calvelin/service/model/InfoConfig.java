/*
 * Keeps two collections of AddressInfo records: filePathList, a flat list of file paths, and
 * urlAddressList, URL records grouped by service ID. Each collection has set, get, contains and
 * delete methods that match serverURL ignoring case, so paths differing only in case count as one
 * entry. The set methods update a match by removing it and appending it again at the end. fileList
 * and urlList return the URL strings that pass a comma-separated filter through filterList.
 * Gallery display settings and a FeedConfig sit alongside these collections.
 */
package org.calvelin.service.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.jlog2.util.StringHandler;

public class InfoConfig {

    public String folderPath = null;

    public ArrayList<AddressInfo> filePathList;

    /**
     * Service ID to that service's URL records. setUrlAddress files a null service ID under "Any".
     */
    public HashMap<String, ArrayList<AddressInfo>> urlAddressList;

    public int galleryDisplayTime = 10;
    public int galleryFont = 10;

    public boolean galleryRnd = false;

    public FeedConfig feedConfig;

    public InfoConfig() {
        filePathList = new ArrayList<>();
        urlAddressList = new HashMap<>();
        feedConfig = new FeedConfig();
    }

    /**
     * A null list or null path gives false, and records whose serverURL is null are skipped rather
     * than compared.
     */
    public boolean containsFilePath(String serverURL) {

        boolean contains = false;

        if (filePathList != null && serverURL != null) {
            for (int i = 0; i < filePathList.size(); i++) {
                if (filePathList.get(i).serverURL != null
                        && filePathList.get(i).serverURL.equalsIgnoreCase(serverURL) == true) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    /**
     * An unknown service ID gives false. A null serverURL also gives false, because
     * equalsIgnoreCase(null) is false.
     */
    public boolean containsUrlAddress(String serviceId, String serverURL) {

        boolean contains = false;

        if (urlAddressList.containsKey(serviceId) == true) {

            ArrayList urlAddresses = (ArrayList) urlAddressList.get(serviceId);

            for (int i = 0; i < urlAddresses.size(); i++) {
                if (((AddressInfo) urlAddresses.get(i)).serverURL != null
                        && ((AddressInfo) urlAddresses.get(i)).serverURL.equalsIgnoreCase(serverURL)) {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    /**
     * A null serverURL does nothing. A matching record is taken out, its serverURL is overwritten
     * with the new spelling, and it is appended, so each path is held once and the most recently
     * set path comes last. A null or empty description keeps the old one. For example, [A, B] with
     * setFilePath("a", "x") becomes [B, a], where a has description x.
     */
    public void setFilePath(String serverURL, String description) {

        AddressInfo fileInfo = null;

        if (filePathList == null) {
            filePathList = new ArrayList<>();
        }

        if (serverURL != null) {

            // The loop stops as soon as a record is found, so removing at index i cannot skip an
            // element.
            for (int i = 0; fileInfo == null && i < filePathList.size(); i++) {
                if (filePathList.get(i).serverURL != null
                        && filePathList.get(i).serverURL.equalsIgnoreCase(serverURL) == true) {
                    fileInfo = filePathList.remove(i);
                }
            }

            if (fileInfo == null) {
                fileInfo = new AddressInfo();
            }

            fileInfo.serverURL = serverURL;

            if (description != null && !description.equals("")) {
                fileInfo.description = description;
            }

            filePathList.add(fileInfo);
        }
    }

    public AddressInfo getFilePath(String serverURL) {

        AddressInfo fileInfo = null;

        if (filePathList != null && serverURL != null) {
            for (int i = 0; i < filePathList.size(); i++) {
                if (filePathList.get(i).serverURL != null
                        && filePathList.get(i).serverURL.equalsIgnoreCase(serverURL) == true) {
                    fileInfo = filePathList.get(i);
                    break;
                }
            }
        }

        return fileInfo;
    }

    public boolean deleteFilePath(String serverURL) {

        boolean deleted = false;

        if (filePathList != null && serverURL != null) {
            for (int i = 0; i < filePathList.size(); i++) {
                if (filePathList.get(i).serverURL != null
                        && filePathList.get(i).serverURL.equalsIgnoreCase(serverURL) == true) {
                    filePathList.remove(i);
                    deleted = true;
                    break;
                }
            }
        }

        return deleted;
    }

    /**
     * Creates the service's list on first use and stamps serviceID on the record. Matching,
     * replacement and description handling follow setFilePath.
     */
    public void setUrlAddress(String serviceId, String serverURL, String description) {

        AddressInfo urlInfo = null;

        if (urlAddressList == null) {
            urlAddressList = new HashMap<>();
        }

        if (serviceId == null) {
            serviceId = "Any";
        }

        if (serverURL != null) {

            if (urlAddressList.containsKey(serviceId) == false) {
                ArrayList urlAddresses = new ArrayList();
                urlAddressList.put(serviceId, urlAddresses);
            }

            ArrayList urlAddresses = (ArrayList) urlAddressList.get(serviceId);

            for (int i = 0; urlInfo == null && i < urlAddresses.size(); i++) {
                if (((AddressInfo) urlAddresses.get(i)).serverURL != null
                        && ((AddressInfo) urlAddresses.get(i)).serverURL.equalsIgnoreCase(serverURL) == true) {
                    urlInfo = (AddressInfo) urlAddresses.remove(i);
                }
            }

            if (urlInfo == null) {
                urlInfo = new AddressInfo();
            }

            urlInfo.serviceID = serviceId;
            urlInfo.serverURL = serverURL;

            if (description != null && !description.equals("")) {
                urlInfo.description = description;
            }

            urlAddresses.add(urlInfo);
        }
    }

    /**
     * Unlike setUrlAddress, a null serviceId is not mapped to "Any" and returns null.
     */
    public AddressInfo getUrlAddress(String serviceId, String serverURL) {

        AddressInfo urlInfo = null;

        if (serviceId != null
                && serverURL != null) {
            if (urlAddressList.containsKey(serviceId) == true) {
                ArrayList urlAddresses = (ArrayList) urlAddressList.get(serviceId);
                if (urlAddresses != null) {
                    for (int i = 0; i < urlAddresses.size(); i++) {
                        if (((AddressInfo) urlAddresses.get(i)).serverURL != null
                                && ((AddressInfo) urlAddresses.get(i)).serverURL.equalsIgnoreCase(serverURL) == true) {
                            urlInfo = (AddressInfo) urlAddresses.get(i);
                            break;
                        }
                    }
                }
            }
        }

        return urlInfo;
    }

    /**
     * Removes only the first match. The service's list stays in the map even when it becomes
     * empty.
     */
    public boolean deleteUrlAddress(String serviceId, String serverURL) {

        boolean deleted = false;

        if (serviceId != null
                && serverURL != null) {
            if (urlAddressList.containsKey(serviceId) == true) {
                ArrayList urlAddresses = (ArrayList) urlAddressList.get(serviceId);
                if (urlAddresses != null) {
                    for (int i = 0; i < urlAddresses.size(); i++) {
                        if (((AddressInfo) urlAddresses.get(i)).serverURL != null
                                && ((AddressInfo) urlAddresses.get(i)).serverURL.equalsIgnoreCase(serverURL) == true) {
                            urlAddresses.remove(i);
                            deleted = true;
                            break;
                        }
                    }
                }
            }
        }

        return deleted;
    }

    public ArrayList<String> fileList(String filter) {

        ArrayList<String> files = new ArrayList<>();

        if (filePathList != null) {
            files = filterList(filter, filePathList);
        }

        return files;
    }

    /**
     * A null or unknown service ID gives an empty list.
     */
    public ArrayList<String> urlList(String serviceId, String filter) {

        ArrayList<String> urls = new ArrayList<>();

        if (serviceId != null && urlAddressList.containsKey(serviceId) == true) {
            ArrayList<AddressInfo> urlAddresses = urlAddressList.get(serviceId);
            if (urlAddresses != null) {
                urls = filterList(filter, urlAddresses);
            }
        }

        return urls;
    }

    /**
     * Lowercases and trims the filter, splits it on commas and drops blank terms. With no terms,
     * each distinct non-null serverURL is returned in list order. With terms, a URL is kept only
     * if every term appears in its lowercased URL or description. For example, the filter "News,
     * daily" gives the terms news and daily, and a record feeds.example/news described "Daily
     * digest" passes.
     */
    private ArrayList<String> filterList(String filter, ArrayList<AddressInfo> addresses) {

        ArrayList<String> filterTerms = new ArrayList<>();
        ArrayList<String> filteredList = new ArrayList<>();

        if (filter != null) {
            filter = filter.toLowerCase().trim();

            if (filter.equals("")) {
                filter = null;
            }

            if (filter != null) {
                ArrayList terms = StringHandler.tokenize(filter, ",", false);
                for (int i = 0; i < terms.size(); i++) {
                    String term = (String) terms.get(i);
                    if (term != null && term.trim().equals("") == false) {
                        filterTerms.add(term.trim());
                    }
                }
            }
        }

        if (addresses != null) {

            for (int i = 0; i < addresses.size(); i++) {

                AddressInfo addrInfo = addresses.get(i);

                // A URL already in the result is skipped. A URL removed after failing is absent
                // again, so a later record with the same URL gets its own test, and the URL
                // survives if any record with it passes.
                if (addrInfo.serverURL != null
                        && filteredList.contains(addrInfo.serverURL) == false) {

                    boolean includeTerm = false;

                    if (filterTerms.isEmpty() == false) {

                        // The URL is added first and withdrawn on the first failing term.
                        // remove(Object) finds this exact entry because the result never holds
                        // duplicates.
                        if (filteredList.contains(addresses.get(i).serverURL) == false) {
                            filteredList.add(addresses.get(i).serverURL);
                        }

                        // every term must appear in the URL or its description
                        for (int j = 0; j < filterTerms.size(); j++) {
                            String term = filterTerms.get(j);

                            includeTerm = addrInfo.serverURL.toLowerCase().contains(term)
                                    || (addrInfo.description != null && addrInfo.description.toLowerCase().contains(term));

                            if (!includeTerm) {
                                filteredList.remove(addrInfo.serverURL);
                                break;
                            }
                        }

                    } else {
                        if (filteredList.contains(addresses.get(i).serverURL) == false) {
                            filteredList.add(addresses.get(i).serverURL);
                        }
                    }
                }
            }
        }

        return filteredList;
    }
}
