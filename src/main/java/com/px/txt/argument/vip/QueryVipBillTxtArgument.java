/*
 * Holds the four strings of a VIP bill query (key, devID, tableName and vipCardNo) at indices 0 to
 * 3 for get and set, with named accessors over the same fields. An index outside 0 to 3 reads as
 * null and is ignored on write.
 */
package com.px.txt.argument.vip;

import com.px.txt.argument.BaseTxtArgument;

public class QueryVipBillTxtArgument extends BaseTxtArgument {
    private final static String TAG = QueryVipBillTxtArgument.class.getSimpleName();
    private String key;
    private String devID;
    private String tableName;
    private String vipCardNo;

    @Override
    public Object get(int varId) {
        Object obj = null;
        switch (varId) {
            case 0:
                obj = key;
                break;
            case 1:
                obj = devID;
                break;
            case 2:
                obj = tableName;
                break;
            case 3:
                obj = vipCardNo;
                break;
        }
        return obj;
    }

    /**
     * Each value is cast to String; a non-String argument throws ClassCastException, and null
     * clears the field.
     */
    @Override
    public void set(int varId, Object obj) {
        switch (varId) {
            case 0:
                key = (String) obj;
                break;
            case 1:
                devID = (String) obj;
                break;
            case 2:
                tableName = (String) obj;
                break;
            case 3:
                vipCardNo = (String) obj;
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

    public String getVipCardNo() {
        return vipCardNo;
    }

    public void setVipCardNo(String vipCardNo) {
        this.vipCardNo = vipCardNo;
    }

    /**
     * Builds the text with a StringBuilder and appends values without quotes, so a null field
     * prints as key=null and an empty one as key=, unlike the quoted form in the bill classes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BillQueryArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", tableName=").append(tableName);
        sb.append(", vipCardNo=").append(vipCardNo);
        sb.append('}');
        return sb.toString();
    }
}
