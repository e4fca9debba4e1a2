package com.px.txt.argument.op;

import com.px.txt.argument.BaseTxtArgument;

/**
 * 设备发来的消息
 */
public class MessageArgument extends BaseTxtArgument {
    private static final String TAG = MessageArgument.class.getSimpleName();

    private String key;// 流水号
    private String devID;// 设备ID
    private String message;// 消息内容

    /**
     * Index order follows the field order above; any other index returns null.
     */
    @Override
    public Object get(int rid) {
        switch (rid) {
            case 0:
                return key;
            case 1:
                return devID;
            case 2:
                return message;
        }
        return null;
    }

    @Override
    public void set(int rid, Object value) {
        switch (rid) {
            case 0:
                key = (String) value;
                break;
            case 1:
                devID = (String) value;
                break;
            case 2:
                message = (String) value;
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

    @Override
    public String toString() {
        return "MessageArgument{" + "key=" + key + ", " + "devID=" + devID + ", " + "message=" + message + "}";
    }
}
