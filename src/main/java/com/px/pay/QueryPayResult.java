/*
 * Carries the outcome of a payment query and converts it to and from binary and JSON form. It
 * holds a success flag, a code and message, the trade state and its description, a transaction id,
 * a numeric hotel id, a bill id, a begin time as a long and an end time as a string. Binary write
 * and read walk the ten fields in the same fixed order, with types that must match pair by pair:
 * boolean, int, four strings, long, string, long, string. The JSON pair uses keys identical to the
 * field names, underscores included. Failures are caught and signalled by false or a null result
 * instead of being thrown.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class QueryPayResult extends Saveable<QueryPayResult> {

    /**
     * Shared instance through which new objects and arrays of this type are created with newObject
     * and newArray.
     */
    public static final QueryPayResult READER = new QueryPayResult();

    private boolean success = false;
    private int code = 0;
    private String msg = "";
    private String trade_state = "";
    private String trade_state_desc = "";
    private String transaction_id = "";
    private long hotelid = 0;
    private String billid = "";
    private long begintime = 0;
    /**
     * The end time is kept as text while begintime is a long, so the two are serialized with
     * different calls.
     */
    private String time_end = "";
    public QueryPayResult() {
    }

    @Override
    public QueryPayResult newObject() {
        return new QueryPayResult();
    }

    @Override
    public QueryPayResult[] newArray(int size) {
        return new QueryPayResult[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Any exception ends the write early and yields false, so a partial record may already be
        // in the output.
        boolean ok = false;
        try {
            dout.writeBoolean(success);
            dout.writeInt(code);
            dout.writeUTF(msg);
            dout.writeUTF(trade_state);
            dout.writeUTF(trade_state_desc);
            dout.writeUTF(transaction_id);
            dout.writeLong(hotelid);
            dout.writeUTF(billid);
            dout.writeLong(begintime);
            dout.writeUTF(time_end);
            ok = true;
        } catch (Throwable err) {
        }
        return ok;
    }

    @Override
    public boolean read(DataInput din) {
        // Reading depends on the exact order used in write. Adding a field to one method but not
        // the other shifts every later value, for example a long would be read where a string was
        // written.
        boolean ok = false;
        try {
            success = din.readBoolean();
            code = din.readInt();
            msg = din.readUTF();
            trade_state = din.readUTF();
            trade_state_desc = din.readUTF();
            transaction_id = din.readUTF();
            hotelid = din.readLong();
            billid = din.readUTF();
            begintime = din.readLong();
            time_end = din.readUTF();
            ok = true;
        } catch (Throwable err) {
        }
        return ok;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // On success returns the same JSON object. If a key read throws, returns null, while
        // fields read before it keep their new values.
        try {
            success = din.readBoolean("success");
            code = din.readInt("code");
            msg = din.readUTF("msg");
            trade_state = din.readUTF("trade_state");
            trade_state_desc = din.readUTF("trade_state_desc");
            transaction_id = din.readUTF("transaction_id");
            hotelid = din.readLong("hotelid");
            billid = din.readUTF("billid");
            begintime = din.readLong("begintime");
            time_end = din.readUTF("time_end");
        } catch (Throwable err) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Returns the object filled with all ten keys, or null if a put throws.
        try {
            dout.put("success", success);
            dout.put("code", code);
            dout.put("msg", msg);
            dout.put("trade_state", trade_state);
            dout.put("trade_state_desc", trade_state_desc);
            dout.put("transaction_id", transaction_id);
            dout.put("hotelid", hotelid);
            dout.put("billid", billid);
            dout.put("begintime", begintime);
            dout.put("time_end", time_end);
        } catch (Throwable err) {
            dout = null;
        }
        return dout;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTrade_state() {
        return trade_state;
    }

    public void setTrade_state(String trade_state) {
        this.trade_state = trade_state;
    }

    public String getTrade_state_desc() {
        return trade_state_desc;
    }

    public void setTrade_state_desc(String trade_state_desc) {
        this.trade_state_desc = trade_state_desc;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public long getHotelid() {
        return hotelid;
    }

    public void setHotelid(long hotelid) {
        this.hotelid = hotelid;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

}
