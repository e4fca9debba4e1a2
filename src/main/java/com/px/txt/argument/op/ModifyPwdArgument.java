/*
 * Carries a password-change request of six string fields: key, devID, pwd, pwdConfirm, devName and
 * opID. They are reachable through typed accessors and through the indexed get and set overrides,
 * ids 0 to 5 in declaration order. The class only stores the values; nothing here compares pwd
 * with pwdConfirm, so any such check has to happen in the caller.
 */
package com.px.txt.argument.op;

import com.px.txt.argument.BaseTxtArgument;

/***修改密码参数***/
public class ModifyPwdArgument extends BaseTxtArgument {

    private static final String TAG = "ModifyPwdArgument";

    private String key;
    private String devID;//设备ID
    private String pwd;//新密码
    private String pwdConfirm;//确认密码
    private String devName; //设备名称
    private String opID;//操作ID

    /**
     * 根据变量id ,获取对应的值
     *
     * @param varId 变量id
     *
     * @return id 覆盖的对象
     */
    @Override
    public Object get(int varId) {
        // Returns null for ids outside 0 to 5.
        Object obj = null;
        switch (varId) {
            case 0:
                obj = key;
                break;
            case 1:
                obj = devID;
                break;
            case 2:
                obj = pwd;
                break;
            case 3:
                obj = pwdConfirm;
                break;
            case 4:
                obj = devName;
                break;
            case 5:
                // get(5) returns opID; execution then continues into the empty default, which
                // changes nothing.
                obj = opID;
            default:
        }
        return obj;
    }

    /***根据变量id 设置对应的对象*/
    @Override
    public void set(int varId, Object obj) {
        // Each case casts to String, so a non-String obj throws ClassCastException; null clears
        // the field, and unknown ids change nothing.
        switch (varId) {
            case 0:
                this.key = (String) obj;
                break;
            case 1:
                this.devID = (String) obj;
                break;
            case 2:
                this.pwd = (String) obj;
                break;
            case 3:
                this.pwdConfirm = (String) obj;
                break;
            case 4:
                this.devName = (String) obj;
                break;
            case 5:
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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwdConfirm() {
        return pwdConfirm;
    }

    public void setPwdConfirm(String pwdConfirm) {
        this.pwdConfirm = pwdConfirm;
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
        // Prints all six fields in var id order, unset ones as null.
        final StringBuilder sb = new StringBuilder();
        sb.append("ModifyPwdArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", pwd=").append(pwd);
        sb.append(", pwdConfirm=").append(pwdConfirm);
        sb.append(", devName=").append(devName);
        sb.append(", opID=").append(opID);
        sb.append('}');
        return sb.toString();
    }
}
