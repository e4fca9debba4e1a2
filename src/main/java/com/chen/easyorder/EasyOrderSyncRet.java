/*
 * Carries the result of one mall sync run: an error text, the total count, the inserted, updated
 * and failed counts, and a message. It converts that result to and from a binary stream in a fixed
 * field order and to and from a JSON object with one key per field. The binary methods return
 * false and the JSON methods return null on any Throwable, so no exception reaches the caller.
 */
package com.chen.easyorder;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * @类名: EasyOrderSyncRet
 * @描述: 微商城同步返回值
 */
public class EasyOrderSyncRet extends Saveable<EasyOrderSyncRet> {
    public static final EasyOrderSyncRet READER = new EasyOrderSyncRet();

    //错误信息
    private String error = "";
    //总数
    private int total = 0;
    //插入数量
    private int insert = 0;
    //更新数量
    private int update = 0;
    //失败数量
    private int failure = 0;
    //返回信息
    private String msg = "";

    @Override
    public EasyOrderSyncRet newObject() {
        return new EasyOrderSyncRet();
    }

    @Override
    public EasyOrderSyncRet[] newArray(int size) {
        return new EasyOrderSyncRet[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // The layout is the error string, then four ints in the order total, insert, update,
        // failure, then msg; read must consume exactly the same sequence.
        boolean result = false;
        try {
            dout.writeUTF(error);
            dout.writeInt(total);
            dout.writeInt(insert);
            dout.writeInt(update);
            dout.writeInt(failure);
            dout.writeUTF(msg);
            result = true;
        }catch (Throwable throwable){}
        return result;
    }

    @Override
    public boolean read(DataInput din) {
        boolean result = false;
        // On a failure midway, fields read before the failing one already hold new values while
        // later ones keep their previous values.
        try {
            error = din.readUTF();
            total = din.readInt();
            insert = din.readInt();
            update = din.readInt();
            failure = din.readInt();
            msg = din.readUTF();
            result = true;
        }catch (Throwable throwable){}
        return result;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Counts come from readInt by key. If any key read throws, the method returns null instead
        // of din.
        try {
            error = din.readUTF("error");
            total = din.readInt("total");
            insert = din.readInt("insert");
            update = din.readInt("update");
            failure = din.readInt("failure");
            msg = din.readUTF("msg");
        }catch (Throwable throwable){
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Returns dout with six keys added, or null if any put throws; keys put before the failure
        // remain in the object.
        try {
            dout.put("error", error);
            dout.put("total", total);
            dout.put("insert", insert);
            dout.put("update", update);
            dout.put("failure", failure);
            dout.put("msg", msg);
        }catch (Throwable throwable){
            dout = null;
        }
        return dout;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getInsert() {
        return insert;
    }

    public void setInsert(int insert) {
        this.insert = insert;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public int getFailure() {
        return failure;
    }

    public void setFailure(int failure) {
        this.failure = failure;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
