/*
 * Represents a cloud request that can be written to and read back from a binary stream and that
 * reports its outcome to an attached callback. The wire layout is the restaurant id as UTF, then
 * id, type and action as ints, then a length-prefixed payload produced by the payload's own toAo.
 * On reading, the type picks the prototype that decodes the payload through getReader. The
 * deadline, creation time and callback are not serialized, so on a decoded event they stay at zero
 * or null until set.
 */
package com.chen.cloud.async;

import java.io.ByteArrayOutputStream;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.Saveable;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.pay.CloudPayResult;
import com.px.print.CloudPrintTask;
import com.px.query.Query;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

/**
 * 云端有状态控制的事件。
 */
public final class CloudEvent extends Saveable<CloudEvent> implements ICloudEvent {
    /**
     * Prototype built through the private constructor, so all its fields stay at their defaults.
     */
    public static final CloudEvent READER = new CloudEvent();

    private int id;
    private String restaurantID;
    private int type;
    private int action;
    private Saveable obj;
    private long timeOut;
    private long createTime;
    private AsyncEventCallback callBack;

    /**
     * Returns a display label from the fixed strings below; any other action, such as
     * ACTION_PRINT, ACTION_QUERY_CONN or any *_OK code, yields an empty string.
     */
    public String getActionName(){
    	String name = "";
    	switch(action){
    	case ACTION_ADD:
    		name = "\u6dfb\u52a0";
    		break;
    	case ACTION_MODIFY:
    		name = "\u4fee\u6539";
    		break;
    	case ACTION_REMOVE:
    		name = "\u5220\u9664";
    		break;
    	case ACTION_QUERY_PRINT:
    		name = "\u67e5\u8be2\u6253\u5370\u673a";
    		break;
    	case ACTION_UPDATE_ANDROID_CLIENT:
    		name = "\u66f4\u65b0\u5b89\u5353\u5ba2\u6237\u7aef";
    		break;
    	case ACTION_UPDATE_PC_CLIENT:
    		name = "\u66f4\u65b0\u7535\u8111\u5ba2\u6237\u7aef";
    		break;
    	case ACTION_UPDATE_SERVER:
    		name = "\u66f4\u65b0\u670d\u52a1\u5668";
    		break;
    	case ACTION_UPDATE_SET:
    		name = "\u66f4\u65b0\u6240\u6709\u8bbe\u7f6e";
    		break;
    	}
    	
    	return name;
    }

    /**
     * Called only by READER and newObject, which leave every field at its default for read to
     * fill.
     */
    private CloudEvent() {
        // 不许外部构造。
    }

    /**
     * Action and id start at 0 and the callback at null until their setters are called.
     */
    public CloudEvent(String restaurantID, int type, Saveable obj) {
        this.restaurantID = restaurantID;
        this.type = type;
        this.obj = obj;
        // 默认 15 秒后超时
        timeOut = System.currentTimeMillis() + 15000L;
        createTime = System.currentTimeMillis();
    }

    /**
     * @return the restaurantID
     */
    public String getRestaurantID() {
        return restaurantID;
    }

    /**
     * @param restaurantID the restaurantID to set
     */
    public void setRestaurantID(String restaurantID) {
        this.restaurantID = restaurantID;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the obj
     */
    public Saveable getObj() {
        return obj;
    }

    /**
     * @param obj the obj to set
     */
    public void setObj(Saveable obj) {
        this.obj = obj;
    }

    /**
     * @return the action
     */
    public int getAction() {
        return action;
    }

    /**
     * @param action the action to set
     */
    public void setAction(int action) {
        this.action = action;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the timeOut
     */
    public long getTimeOut() {
        return timeOut;
    }

    /**
     * @param timeOut the timeOut to set
     */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * @return the callBack
     */
    public AsyncEventCallback getCallBack() {
        return callBack;
    }

    /**
     * @param callBack the callBack to set
     */
    public void setCallBack(AsyncEventCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Writes in the order read expects and returns false rather than throwing on any failure,
     * which can leave a partly written stream.
     */
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(restaurantID);
            dout.writeInt(id);
            dout.writeInt(type);
            dout.writeInt(action);
            // A zero length marks no payload, and read then skips the payload step.
            if (obj == null) {
                dout.writeInt(0);
            } else {
                AccessOut ao = obj.toAo();
                dout.writeInt(ao.size());
                dout.write(ao.getBuf(), 0, ao.size());
            }

            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Mirrors write: restaurant id, id, type, action, then a length and that many payload bytes.
     * Returns false on any exception or when the payload reader yields null.
     */
    public boolean read(DataInput in) {
        try {
            restaurantID = in.readUTF();
            id = in.readInt();
            type = in.readInt();
            action = in.readInt();
            int len = in.readInt();
            if (len > 0) {
                Saveable reader = getReader(type);
                // A type with no reader, such as TYPE_UPDATE, has its payload bytes skipped so the
                // stream stays aligned, and obj keeps its current value.
                if (reader == null) {
                    in.skipBytes(len);
                } else {

                    byte[] data = readBlock(in, len);
                    AccessOut ao = new AccessOut(data);
                    obj = reader.readObject(ao);
                    if (obj == null) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Same as read, except that the extra type argument goes to the payload's readObject; the
     * event's own type still comes from the stream, and because the parameter shadows the field,
     * this.type is used.
     */
    public boolean read(DataInput in, int type) {
        try {
            restaurantID = in.readUTF();
            id = in.readInt();
            this.type = in.readInt();
            action = in.readInt();
            int len = in.readInt();
            if (len > 0) {
                Saveable reader = getReader(this.type);
                if (reader == null) {
                    in.skipBytes(len);
                } else {

                    byte[] data = readBlock(in, len);
                    AccessOut ao = new AccessOut(data);
                    obj = reader.readObject(ao, type);
                    if (obj == null) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Counterpart of read(DataInput, int): the type argument only selects the payload's toAo
     * variant, and the event's stored type is what gets written.
     */
    public boolean write(DataOutput dout, int type) {
        try {
            dout.writeUTF(restaurantID);
            dout.writeInt(id);
            dout.writeInt(this.type);
            dout.writeInt(action);
            if (obj == null) {
                dout.writeInt(0);
            } else {
                AccessOut ao = obj.toAo(type);
                dout.writeInt(ao.size());
                dout.write(ao.getBuf(), 0, ao.size());
            }

            return true;
        } catch (Throwable e) {
        }

        return false;
    }

    /**
     * Milliseconds since construction; on a decoded event createTime is 0, so the result equals
     * the current epoch time.
     */
    public long getSpendTime() {
        return System.currentTimeMillis() - createTime;
    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, so the scratch buffer never grows with
     * the declared length. For len 20000 the chunks are 8192, 8192, then a fresh 3616-byte array,
     * and the result has 20000 bytes. Any exception propagates to read, which returns false.
     */
    private static byte[] readBlock(DataInput in, int len) throws Exception {
        byte[] buf = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream bout = new ByteArrayOutputStream(buf.length);
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, buf.length);
            byte[] chunk = n == buf.length ? buf : new byte[n];
            in.readFully(chunk);
            bout.write(chunk, 0, n);
            remaining -= n;
        }
        return bout.toByteArray();
    }

    public CloudEvent newObject() {
        return new CloudEvent();
    }

    public CloudEvent[] newArray(int size) {
        return new CloudEvent[size];
    }

    /**
     * Each dispatcher forwards to the callback with this event and does nothing when no callback
     * is set.
     */
    public void onRecieveResult(String[] res) {
        if (callBack != null) {
            callBack.onRecieveResult(this, res);
        }
    }

    public void onTimeOut() {
        if (callBack != null) {
            callBack.onTimeOut(this);
        }
    }

    public void onSend() {
        if (callBack != null) {
            callBack.onSend(this);
        }
    }

    public void onFail(int errCode) {
        if (callBack != null) {
            callBack.onFail(this, errCode);
        }
    }

    /**
     * Fires onTimeOut on every call made after the deadline, so a caller that polls must drop the
     * event once this returns true.
     */
    @Override
    public boolean checkTimeOut() {
        if (timeOut < System.currentTimeMillis()) {
            onTimeOut();
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Shows the remaining time in milliseconds, which turns negative once the deadline has
        // passed, instead of the stored deadline.
        return "CloudEvent{"
               + "restaurantID="
               + restaurantID
               + ", id="
               + id
               + ", type="
               + type
               + ", action="
               + action
               + ", timeOut="
               + (timeOut - System.currentTimeMillis())
               + ", callBack="
               + callBack
               + '}';
    }

    /**
     * Maps an event type to the prototype that decodes its payload; TYPE_UPDATE and any unknown
     * type return null, which read treats as a signal to skip the payload.
     */
    public static Saveable getReader(int type) {
        Saveable s = null;
        switch (type) {
            case CloudEvent.TYPE_ORDER:
                s = ServerOrder.READER;
                break;
            case CloudEvent.TYPE_PRE_ORDER:
                s = PreOrderInfo.READER;
                break;
            case CloudEvent.TYPE_CLOUD_PAY:
                s = CloudPayResult.READER;
                break;
            case CloudEvent.TYPE_CLOUD_PRINT:
                s = CloudPrintTask.READER;
                break;
            case CloudEvent.TYPE_QUERY:
                s = Query.READER;
                break;
            case CloudEvent.TYPE_VIP:
                s = Vip.READER;
                break;
            case CloudEvent.TYPE_VIP_CHARGE:
                s = VipCharge.READER;
        }

        return s;
    }

}
