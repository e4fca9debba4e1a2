/*
 * Holds the reply to a password change: key, devID, an int success code, the pwd string and
 * failReason. These are accessible through typed accessors or through the indexed get and set
 * overrides, with ids 0 to 4 in declaration order. Both paths share the same fields, and id 2 is
 * the one non-String slot.
 */
package com.px.txt.argument.op;

import com.px.txt.argument.BaseTxtArgument;

/***修改密码返回确认参数**/
public class ModifyPwdResponseArgument extends BaseTxtArgument {

    private static final String TAG = "ModifyPwdResponseArgument";

    private String key;
    private String devID;//设备ID
    /**
     * Kept as an int; 0 is both the field default and what set(2, null) stores.
     */
    private int success;//修改密码情况
    private String pwd;//新密码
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
        // Null for unknown ids; id 2 yields the success int boxed as an Integer.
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
                obj = pwd;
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
        switch (varId) {
            case 0:
                this.key = (String) obj;
                break;
            case 1:
                this.devID = (String) obj;
                break;
            case 2:
                // Unboxes obj, so only an Integer works here; any other Number type throws
                // ClassCastException. For example, set(2, 1) stores 1 and set(2, null) stores 0.
                this.success = obj == null ? 0 : (int) obj;
                break;
            case 3:
                this.pwd = (String) obj;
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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    @Override
    public String toString() {
        // Includes success as its numeric value, e.g. success=0 for a fresh instance.
        final StringBuilder sb = new StringBuilder();
        sb.append("ModifyPwdResponseArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", success=").append(success);
        sb.append(", pwd=").append(pwd);
        sb.append(", failReason=").append(failReason);
        sb.append('}');
        return sb.toString();
    }
}
