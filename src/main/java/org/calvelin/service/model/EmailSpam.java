/*
 * Keeps sender lists for mail filtering: an always-include list of addresses, and one-off and
 * standing delete lists of MessageCommInfo entries stamped with the time they were added. Every
 * lookup and removal compares sender strings ignoring case. The add methods for both delete lists
 * refuse a sender that is already on the always-include list, so inclusion overrides deletion.
 * They do not check for a duplicate already in the delete list itself. keywords and query are held
 * here but read by no method in this class.
 */
package org.calvelin.service.model;

import java.util.ArrayList;

public class EmailSpam {

    public ArrayList<String> keywords = new ArrayList<>();
    public ArrayList<String> query = new ArrayList<>();
    public ArrayList<String> alwaysInclude = new ArrayList<>();

    public ArrayList<MessageCommInfo> deleteOnce = new ArrayList<>();
    public ArrayList<MessageCommInfo> delete = new ArrayList<>();

    public boolean includeContains(String sender) {
        for (int i = 0; i < alwaysInclude.size(); i++) {
            if (alwaysInclude.get(i).equalsIgnoreCase(sender)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Because the check ignores case, "A@x" is not added when "a@x" is already present.
     */
    public void addToAlwaysInclude(String sender) {
        if (!includeContains(sender)) {
            alwaysInclude.add(sender);
        }
    }

    /**
     * Removes only the first case-insensitive match and returns false when none exists.
     */
    public boolean removeFromAlwaysInclude(String sender) {
        for (int i = 0; i < alwaysInclude.size(); i++) {
            String senderAddress = alwaysInclude.get(i);
            if (senderAddress.equalsIgnoreCase(sender)) {
                alwaysInclude.remove(i);
                return true;
            }
        }
        return false;
    }

    public boolean deleteOnceContains(String sender) {
        for (int i = 0; i < deleteOnce.size(); i++) {
            MessageCommInfo commInfo = deleteOnce.get(i);
            if (commInfo.sender.equalsIgnoreCase(sender)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The timestamp is the current time in epoch milliseconds. The same sender can be added more
     * than once.
     */
    public void addToDeleteOnce(String sender) {
        if (!includeContains(sender)) {
            MessageCommInfo commInfo = new MessageCommInfo();
            commInfo.sender = sender;
            commInfo.timeStamp = System.currentTimeMillis();
            deleteOnce.add(commInfo);
        }
    }

    public boolean removeFromDeleteOnce(String sender) {
        for (int i = 0; i < deleteOnce.size(); i++) {
            MessageCommInfo commInfo = deleteOnce.get(i);
            if (commInfo.sender.equalsIgnoreCase(sender)) {
                deleteOnce.remove(i);
                return true;
            }
        }
        return false;
    }

    public boolean deleteContains(String sender) {
        for (int i = 0; i < delete.size(); i++) {
            MessageCommInfo commInfo = delete.get(i);
            if (commInfo.sender.equalsIgnoreCase(sender)) {
                return true;
            }
        }
        return false;
    }

    public void addToDelete(String sender) {
        if (!includeContains(sender)) {
            MessageCommInfo commInfo = new MessageCommInfo();
            commInfo.sender = sender;
            commInfo.timeStamp = System.currentTimeMillis();
            delete.add(commInfo);
        }
    }

    /**
     * Returns after the first removal, so a sender added twice needs two calls.
     */
    public boolean removeFromDelete(String sender) {
        for (int i = 0; i < delete.size(); i++) {
            MessageCommInfo commInfo = delete.get(i);
            if (commInfo.sender.equalsIgnoreCase(sender)) {
                delete.remove(i);
                return true;
            }
        }
        return false;
    }
}
