/*
 * Holds an open-table request made of key, devID, tableName, an int peopleNum, userID, devName and
 * opID. Each value is readable by name or by zero-based position. Positions 0 to 6 follow that
 * order in get, in set and in toString. Slot 3 holds an int while the other six hold strings, so a
 * positional writer must supply an Integer at index 3 and a String everywhere else.
 */
package com.px.txt.argument.table;

import com.px.txt.argument.BaseTxtArgument;

public class OpenTableArgument extends BaseTxtArgument {
    private static final String TAG = OpenTableArgument.class.getSimpleName();

    private String key;
    private String devID;
    private String tableName;
    /**
     * This primitive count defaults to 0, and a null written through set(3, ...) is also turned
     * into 0, so the field is never null.
     */
    private int peopleNum;
    private String userID;
    private String devName;
    private String opID;

    /**
     * Any index outside 0 to 6 returns null. Index 3 autoboxes the count, so an untouched object
     * reports Integer 0 there rather than null.
     */
    @Override
    public Object get(int index) {
        switch (index) {
            case 0:
                return key;
            case 1:
                return devID;
            case 2:
                return tableName;
            case 3:
                return peopleNum;
            case 4:
                return userID;
            case 5:
                return devName;
            case 6:
                return opID;
            default:
                return null;
        }
    }

    /**
     * The String casts reject other types with ClassCastException, and null clears a string slot.
     * Indices with no matching case are silently ignored.
     */
    @Override
    public void set(int index, Object v) {
        switch (index) {
            case 0:
                key = (String) v;
                break;
            case 1:
                devID = (String) v;
                break;
            case 2:
                tableName = (String) v;
                break;
            case 3:
                // The (int) cast only unboxes an Integer. For example, set(3, 2) stores 2, while
                // set(3, 2L) throws ClassCastException.
                peopleNum = v == null ? 0 : (int) v;
                break;
            case 4:
                userID = (String) v;
                break;
            case 5:
                devName = (String) v;
                break;
            case 6:
                opID = (String) v;
                break;
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getDevID() {
        return devID;
    }

    @Override
    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getOpID() {
        return opID;
    }

    public void setOpID(String opID) {
        this.opID = opID;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("OpenTableArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", tableName=").append(tableName);
        // The count is printed as a plain number, for example peopleNum=0 when it was never
        // assigned.
        sb.append(", peopleNum=").append(peopleNum);
        sb.append(", userID=").append(userID);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
