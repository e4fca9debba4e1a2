/*
 * Immutable set of seven text attributes of a user, built either from a slice of a string array or
 * from explicit values, with one getter per attribute.
 */
package com.px.client;

public class ClientUser {
    private final static String TAG = ClientUser.class.getSimpleName();

    private final String name;
    private final String displayName;
    private final String numberId;
    private final String sex;
    private final String phone;
    private final String groups;
    private final String state;

    /**
     * Reads seven consecutive entries starting at off: data[off] through data[off+6] map in order
     * to name, displayName, numberId, sex, phone, groups and state. For off 7 that is indices 7 to
     * 13. An array shorter than off+7 throws ArrayIndexOutOfBoundsException, and null data throws
     * NullPointerException.
     */
    public ClientUser(String[] data, int off) {
        int i = off;
        name = data[i++];
        displayName = data[i++];
        numberId = data[i++];
        sex = data[i++];
        phone = data[i++];
        groups = data[i++];
        state = data[i++];
    }

    public ClientUser(String name,
                      String displayName,
                      String numberId,
                      String sex,
                      String phone,
                      String groups,
                      String state) {
        this.name = name;
        this.displayName = displayName;
        this.numberId = numberId;
        this.sex = sex;
        this.phone = phone;
        this.groups = groups;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNumberId() {
        return numberId;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getGroups() {
        return groups;
    }

    public String getState() {
        return state;
    }
}
