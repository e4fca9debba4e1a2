/*
 * Holds an operation reply of key, devID, message and a boolean success. The indexed get and set
 * cover only ids 0 to 2, for the three strings, so success can be read or written solely through
 * isSuccess and setSuccess. It also does not appear in toString.
 */
package com.px.txt.argument.op;

import com.px.txt.argument.BaseTxtArgument;

/***操作返回确认参数***/
public class OpResponseArgument extends BaseTxtArgument {

    private static final String TAG = "OpResponseArgument";

    private String key;
    private String devID;//设备ID
    private String message;//消息内容
    /**
     * Defaults to false and lies outside the var id scheme, so generic code that uses get or set
     * never sees it.
     */
    private boolean success;//是否成功

    /**
     * 根据变量id ,获取对应的值
     *
     * @param varId 变量id
     *
     * @return id 覆盖的对象
     */
    @Override
    public Object get(int varId) {
        // Returns null for any id outside 0 to 2, including 3.
        Object obj = null;
        switch (varId) {
            case 0:
                obj = key;
                break;
            case 1:
                obj = devID;
                break;
            case 2:
                obj = message;
                break;
            default:
        }
        return obj;
    }

    /***根据变量id 设置对应的对象*/
    @Override
    public void set(int varId, Object obj) {
        // Non-String values throw ClassCastException from the cast; ids other than 0 to 2 are
        // ignored.
        switch (varId) {
            case 0:
                this.key = (String) obj;
                break;
            case 1:
                this.devID = (String) obj;
                break;
            case 2:
                this.message = (String) obj;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Prints key, devID and message only.
        final StringBuilder sb = new StringBuilder();
        sb.append("OpResponseArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", message=").append(message);
        sb.append('}');
        return sb.toString();
    }
}
