/*
 * Holds the five string fields of a login request. Callers reach them through typed getters and
 * setters or through the indexed get and set overrides, where ids 0 to 4 map to key, devID,
 * devNum, userID and pwd in declaration order. Both paths act on the same fields, so a value
 * written with set(3, "u1") is read back by getUserID(), and setUserID("u1") makes get(3) return
 * "u1".
 */
package com.px.txt.argument.op;

import com.px.txt.argument.BaseTxtArgument;

/*** 登录参数***/
public class LoginArgument extends BaseTxtArgument {

    private static final String TAG = "LoginArgument";

    private String key;
    private String devID;//设备ID
    private String devNum;//设备号
    private String userID;//用户ID
    private String pwd;//密码


    /**
     * 根据变量id ,获取对应的值
     *
     * @param varId 变量id
     *
     * @return id 覆盖的对象
     */
    @Override
    public Object get(int varId) {
        // Stays null when varId matches no case, so an id outside 0 to 4, such as -1 or 5, returns
        // null rather than throwing.
        Object obj = null;
        switch (varId) {
            case 0:
                obj = key;
                break;
            case 1:
                obj = devID;
                break;
            case 2:
                obj = devNum;
                break;
            case 3:
                obj = userID;
                break;
            case 4:
                obj = pwd;
                break;
            default:
        }
        return obj;
    }

    /***根据变量id 设置对应的对象*/
    @Override
    public void set(int varId, Object obj) {
        // Each case casts obj to String, so passing an Integer or any other non-String throws
        // ClassCastException, while null simply clears the field. Ids outside 0 to 4 fall to the
        // empty default and change nothing.
        switch (varId) {
            case 0:
                this.key = (String) obj;
                break;
            case 1:
                this.devID = (String) obj;
                break;
            case 2:
                this.devNum = (String) obj;
                break;
            case 3:
                this.userID = (String) obj;
                break;
            case 4:
                this.pwd = (String) obj;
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

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public String toString() {
        // Lists the fields in the same order as their var ids and prints unset fields as the text
        // null, e.g. LoginArgument{key=null, devID=null, ...} for a new instance.
        final StringBuilder sb = new StringBuilder();
        sb.append("LoginArgument{");
        sb.append("key=").append(key);
        sb.append(", devID=").append(devID);
        sb.append(", devNum=").append(devNum);
        sb.append(", userID=").append(userID);
        sb.append(", pwd=").append(pwd);
        sb.append('}');
        return sb.toString();
    }
}
