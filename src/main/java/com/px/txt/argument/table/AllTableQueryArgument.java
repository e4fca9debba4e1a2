/*
 * Holds a query across all tables as four strings: key, devID, devName and opID. Callers reach
 * them through typed accessors or through the indexed get and set overrides, ids 0 to 3 in
 * declaration order. Both routes share the fields, so a value set by id is visible through the
 * matching getter and the reverse.
 */
package com.px.txt.argument.table;

import com.px.txt.argument.BaseTxtArgument;

/*** 所有台号查询参数***/
public class AllTableQueryArgument extends BaseTxtArgument {

    private static final String TAG = "AllTableQueryArgument";

    private String key;
    private String devID;//设备ID
    private String devName; //设备名称
    private String opID; //操作ID

    /**
     * 根据变量id ,获取对应的值
     *
     * @param varId 变量id
     *
     * @return id 覆盖的对象
     */
    @Override
    public Object get(int varId) {
        // Ids outside 0 to 3 leave obj null, so get(4) returns null.
        Object obj = null;
        switch (varId) {
            case 0:
                obj = key;
                break;
            case 1:
                obj = devID;
                break;
            case 2:
                obj = devName;
                break;
            case 3:
                obj = opID;
                break;
            default:
        }
        return obj;
    }

    /***根据变量id 设置对应的对象*/
    @Override
    public void set(int varId, Object obj) {
        // Each case casts to String: a non-String obj throws ClassCastException, null clears the
        // field, and an unknown id is a no-op.
        switch (varId) {
            case 0:
                this.key = (String) obj;
                break;
            case 1:
                this.devID = (String) obj;
                break;
            case 2:
                this.devName = (String) obj;
                break;
            case 3:
                this.opID = (String) obj;
                break;
            default:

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
        // Prints the fields in var id order, null ones as the text null.
        final StringBuilder sb = new StringBuilder();
        sb.append("AllTableQueryArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
