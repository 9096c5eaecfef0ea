/*
 * Keeps two maps: user names to AddressInfo records, and group names to lists of member user
 * names. Groups refer to users only by name, so removeAddress also strips the name from every
 * group list, and removeNoAttachedAddresses deletes any user who sits in no group. The name-list
 * getters return fresh copies of the key sets. getAddresses, getGroups and getGroupAddresses
 * return the live maps and lists, so changes made through them alter the book directly. Member
 * names are compared with String.equals, so case matters.
 */
package org.calvelin.service.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class AddressBook {

    /**
     * Keyed by user name; addAddress silently replaces any record already stored under the same
     * name.
     */
    private HashMap<String, AddressInfo> addresses;

    /**
     * Group name to member user names; addToGroup keeps each name at most once per list, which
     * removeAddress and removeFromGroup rely on when they remove a single occurrence.
     */
    private HashMap<String, ArrayList<String>> groups;

    public AddressBook() {
        initialise();
    }

    private void initialise() {
        addresses = new HashMap<>();
        groups = new HashMap<>();
    }

    public boolean isGroup(String groupName) {
        if (groups.containsKey(groupName)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isInGroup(String groupName, String memberName) {
        if (groups.containsKey(groupName)) {
            ArrayList members = getGroupAddresses(groupName);
            return members.contains(memberName);
        } else {
            return false;
        }
    }

    public boolean isUserName(String userName) {
        return addresses.containsKey(userName);
    }

    /**
     * Loops over a copied name list, so calling removeAddress inside the loop does not disturb the
     * iteration. Returns true if at least one user was removed. With no groups at all, every user
     * is removed. For example, users a and b with one group g holding a leaves only a.
     */
    public boolean removeNoAttachedAddresses() {
        boolean deletionMade = false;
        ArrayList userNames = getAddressNames();
        ArrayList groupNames = getGroupNames();
        for (int i = 0; i < userNames.size(); i++) {
            String userName = (String) userNames.get(i);
            boolean userInListAddress = false;
            int j = 0;
            // The scan stops at the first group that lists the user, since one membership is
            // enough to keep it.
            while (userInListAddress == false && j < groupNames.size()) {
                String groupName = (String) groupNames.get(j);
                userInListAddress = groups.get(groupName).contains(userName);
                j++;
            }
            if (!userInListAddress) {
                removeAddress(userName);
                deletionMade = true;
            }
        }
        return deletionMade;
    }

    public ArrayList getAddressKeys() {
        return new ArrayList(addresses.keySet());
    }

    public ArrayList getAddressNames() {
        return new ArrayList(addresses.keySet());
    }

    /**
     * Collects the serviceID of each record whose serverURL matches ignoring case, each ID once.
     * The order follows HashMap iteration and is not stable.
     */
    public ArrayList getAddressNames(String serverURL) {
        ArrayList names = new ArrayList();
        Iterator iter = addresses.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            AddressInfo info = addresses.get(key);
            if (info.serverURL.equalsIgnoreCase(serverURL) == true) {
                if (names.contains(info.serviceID) == false) {
                    names.add(info.serviceID);
                }
            }
        }
        return names;
    }

    /**
     * Returns each distinct serverURL once across all records, compared case-sensitively.
     */
    public ArrayList getIPAddresses() {
        ArrayList iPAddresses = new ArrayList();
        Iterator iter = addresses.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            AddressInfo info = addresses.get(key);
            if (iPAddresses.contains(info.serverURL) == false) {
                iPAddresses.add(info.serverURL);
            }
        }
        return iPAddresses;
    }

    public void addAddress(String userName, AddressInfo addressInfo) {
        addresses.put(userName, addressInfo);
    }

    /**
     * Returns null for an unknown name, so callers must check the result before using it.
     */
    public AddressInfo getAddress(String userName) {
        if (addresses.containsKey(userName)) {
            return addresses.get(userName);
        } else {
            return null;
        }
    }

    /**
     * Empty groups are left in the map after their last member is removed here.
     */
    public void removeAddress(String userName) {
        addresses.remove(userName);
        if (!groups.isEmpty()) {
            Iterator iter = groups.keySet().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                ArrayList members = (ArrayList) groups.get(key);
                if (members.contains(userName)) {
                    members.remove(userName);
                }
            }
        }
    }

    public HashMap getAddresses() {
        return addresses;
    }

    public void addGroup(String groupName) {
        if (!groups.containsKey(groupName)) {
            groups.put(groupName, new ArrayList<>());
        }
    }

    /**
     * Creates the group when it is absent, so a member can be added to a new group in one call.
     */
    public void addToGroup(String groupName, String memberName) {
        addGroup(groupName);
        ArrayList groupAddresses = (ArrayList) groups.get(groupName);
        if (!groupAddresses.contains(memberName)) {
            groupAddresses.add(memberName);
        }
    }

    public ArrayList getGroupNames() {
        return new ArrayList(groups.keySet());
    }

    /**
     * Returns the live member list, or null for an unknown group; isInGroup checks containsKey
     * first, so it never receives the null.
     */
    public ArrayList getGroupAddresses(String groupName) {
        if (groups.containsKey(groupName)) {
            return (ArrayList) groups.get(groupName);
        }
        return null;
    }

    /**
     * The group's members keep their address records; a later removeNoAttachedAddresses deletes
     * any of them that are now in no group.
     */
    public void removeGroup(String groupName) {
        groups.remove(groupName);
    }

    public void removeFromGroup(String groupName, String memberName) {
        if (isGroup(groupName)) {
            ArrayList members = (ArrayList) groups.get(groupName);
            members.remove(memberName);
        }
    }

    public HashMap getGroups() {
        return groups;
    }
}
