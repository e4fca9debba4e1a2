/*
 * Carries the two string fields of an open operation, key and devID. They are reached through
 * typed accessors and through the indexed get and set overrides, where id 0 is key and id 1 is
 * devID, both paths sharing the same fields.
 */
package com.px.txt.argument.op;

import com.px.txt.argument.BaseTxtArgument;

/***打开操作参数***/
public class OpenArgument extends BaseTxtArgument {

    private static final String TAG = "OpenArgument";

    private String key;
    private String devID;//设备ID
    /**
     * 根据变量id ,获取对应的值
     *
     * @param varId 变量id
     *
     * @return id 覆盖的对象
     */
    @Override
    public Object get(int varId) {
        // Any id other than 0 or 1 leaves obj null, so get(2) returns null.
        Object obj = null;
        switch (varId) {
            case 0:
                obj = key;
                break;
            case 1:
                obj = devID;
                break;
            default:
        }
        return obj;
    }

    /***根据变量id 设置对应的对象*/
    @Override
    public void set(int varId, Object obj) {
        // Casts obj to String, so a non-String throws ClassCastException; null clears the field,
        // and other ids change nothing.
        switch (varId) {
            case 0:
                this.key = (String) obj;
                break;
            case 1:
                this.devID = (String) obj;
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

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("OpenArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append('}');
        return sb.toString();
    }
}
