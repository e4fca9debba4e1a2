/*
 * Holds a login reply: key, devID, an int success value, userName and failReason. Typed accessors
 * and the indexed get and set overrides both act on these same fields, with ids 0 to 4 in
 * declaration order. Unlike the request types, id 2 is not a String, so get returns it boxed and
 * set has to unbox it.
 */
package com.px.txt.argument.op;

import com.px.txt.argument.BaseTxtArgument;

/***登陆返回确认参数***/
public class LoginResponseArgument extends BaseTxtArgument {

    private static final String TAG = "LoginResponseArgument";

    private String key;
    private String devID;//设备ID
    /**
     * Stored as an int, not a boolean; nothing in this class gives meaning to particular values,
     * and 0 is both the field default and what set(2, null) stores.
     */
    private int success;//登陆情况
    private String userName;//用户名
    private String failReason;//失败原因
    /**
     * 根据变量id ,获取对应的值
     *
     * @param varId 变量id
     *
     * @return id 覆盖的对象
     */
    @Override
    public Object get(int varId) {
        // Null for unknown ids; for id 2 the int success is autoboxed, so get(2) returns an
        // Integer such as 0 and never null.
        Object obj = null;
        switch (varId) {
            case 0:
                obj = key;
                break;
            case 1:
                obj = devID;
                break;
            case 2:
                obj = success;
                break;
            case 3:
                obj = userName;
                break;
            case 4:
                obj = failReason;
                break;
            default:
        }
        return obj;
    }

    /***根据变量id 设置对应的对象*/
    @Override
    public void set(int varId, Object obj) {
        // Unknown ids are ignored; the String cases throw ClassCastException when given a
        // non-String value.
        switch (varId) {
            case 0:
                this.key = (String) obj;
                break;
            case 1:
                this.devID = (String) obj;
                break;
            case 2:
                // Null maps to 0; otherwise obj must be an Integer, since the (int) cast unboxes
                // it, and a Long or String here throws ClassCastException. Example: set(2, 1)
                // stores 1, set(2, null) stores 0.
                this.success = obj == null ? 0 : (int) obj;
                break;
            case 3:
                this.userName = (String) obj;
                break;
            case 4:
                this.failReason = (String) obj;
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

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("LoginResponseArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", success=").append(success);
        sb.append(", userName=").append(userName);
        sb.append(", failReason=").append(failReason);
        sb.append('}');
        return sb.toString();
    }
}
