/*
 * Holds one payment record for a bill: the amount in cents, the end-time string, the channel type,
 * the trade state, an originating bill id and an optional attached ServerOrder. The getters turn
 * the type and state codes into display labels and turn the amount and time into numbers. The
 * binary read and write pairs, with and without a version, put the fields in one fixed order and
 * the nested order last, so each read must mirror its write. The JSON pair carries only the scalar
 * fields. Every read and write catches any Throwable and reports failure as false or null.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.order.ServerOrder;

public class TableCodePayInfo extends Saveable<TableCodePayInfo> {
    public static final int VERSION = 49;
    private static final String TAG = "TableCodePayInfo";
    /**
     * Shared prototype instance used as a reader and factory, in the same way ServerOrder.READER
     * is used below to read the nested order.
     */
    public static final TableCodePayInfo READER = new TableCodePayInfo();
    private long id = 0;
    private String billId = "";
    private int total_fee = 0;// 金额（以分为单位）
    /**
     * Kept as text; getTime_endLong parses it with TimeTool.paseTime2 when a numeric time is
     * needed.
     */
    private String time_end = "";
    private String type = "";
    private String trade_state = "";
    private String origi_billid = "";
    /**
     * Null until set or read; only the binary formats carry it, and the JSON read and write leave
     * it out.
     */
    private ServerOrder serverOrder = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public int getTotal_fee() {
        return total_fee;
    }

    public String getTotal_feeStr() {
        // Converts cents to currency units, for example 1234 becomes 12.34 before
        // NumTool.floatString formats it.
        return NumTool.floatString(this.total_fee * 0.01);
    }

    public void setTotal_fee(int total_fee) {
        this.total_fee = total_fee;
    }

    public String getTime_end() {
        return time_end;
    }

    public long getTime_endLong() {
        return TimeTool.paseTime2(this.time_end);
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public ServerOrder getServerOrder() {
        return serverOrder;
    }

    public void setServerOrder(ServerOrder serverOrder) {
        this.serverOrder = serverOrder;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTrade_state() {
        return trade_state;
    }

    public void setTrade_state(String trade_state) {
        this.trade_state = trade_state;
    }

    public String getOrigi_billid() {
        return origi_billid;
    }

    public void setOrigi_billid(String origi_billid) {
        this.origi_billid = origi_billid;
    }

    public String getPayName() {
        // Only "WEIXIN" and "ALIPAY" get a label and any other type gives an empty string; type
        // must be non-null, because equals is called on it.
        return type.equals("WEIXIN") ? "微信支付" : type.equals("ALIPAY") ? "支付宝支付" : "";
    }

    public String getPayState() {
        // Same pattern for the state: only "SUCCESS" and "REFUND" get a label and every other
        // state gives an empty string.
        return trade_state.equals("SUCCESS") ? "支付成功" : trade_state.equals("REFUND") ? "已退款" : "";
    }

    public boolean isWeiXinPay() {
        return this.type.equals("WEIXIN");
    }

    public boolean isALIPAY() {
        return this.type.equals("ALIPAY");
    }

    public boolean isRefund() {
        return this.trade_state.equals("REFUND");
    }

    @Override
    public TableCodePayInfo newObject() {
        return new TableCodePayInfo();
    }

    @Override
    public TableCodePayInfo[] newArray(int size) {
        return new TableCodePayInfo[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        // The field order here is the wire format; read(DataInput) consumes id, billId, total_fee,
        // time_end, type, trade_state, origi_billid and then the order, in exactly this sequence.
        boolean ret = false;
        try {
            dout.writeLong(this.id);
            dout.writeUTF(this.billId);
            dout.writeInt(this.total_fee);
            dout.writeUTF(this.time_end);
            dout.writeUTF(this.type);
            dout.writeUTF(this.trade_state);
            dout.writeUTF(this.origi_billid);
            writeSaveable(dout, this.serverOrder);
            // Reached only when every field was written; a Throwable part way through returns
            // false and leaves the stream partly written.
            ret = true;
        } catch (Throwable throwable) {
        }
        return ret;
    }

    @Override
    public boolean write(DataOutput dout, int version) {
        boolean ret = false;
        try {
            dout.writeLong(this.id);
            dout.writeUTF(this.billId);
            dout.writeInt(this.total_fee);
            dout.writeUTF(this.time_end);
            dout.writeUTF(this.type);
            dout.writeUTF(this.trade_state);
            dout.writeUTF(this.origi_billid);
            // The version is passed down so the nested order is written in the same format that
            // read(DataInput, int) will request.
            writeSaveable(dout, serverOrder, version);
            ret = true;
        } catch (Throwable throwable) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            this.id = din.readLong();
            this.billId = din.readUTF();
            this.total_fee = din.readInt();
            this.time_end = din.readUTF();
            this.type = din.readUTF();
            this.trade_state = din.readUTF();
            this.origi_billid = din.readUTF();
            // Counterpart of writeSaveable in write(DataOutput), so it must stay the last step.
            this.serverOrder = ServerOrder.READER.readCheckObject(din);
            ret = true;
        } catch (Throwable throwable) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din, int version) {
        boolean ret = false;
        try {
            this.id = din.readLong();
            this.billId = din.readUTF();
            this.total_fee = din.readInt();
            this.time_end = din.readUTF();
            this.type = din.readUTF();
            this.trade_state = din.readUTF();
            this.origi_billid = din.readUTF();
            this.serverOrder = ServerOrder.READER.readCheckObject(din, version);
            ret = true;
        } catch (Throwable throwable) {
        }
        return ret;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Returns the same object on success and null on any failure; fields assigned before the
        // failure keep their new values.
        JsonObject ret = din;
        try {
            this.id = din.readLong("id");
            this.billId = din.readUTF("billId");
            this.total_fee = din.readInt("total_fee");
            this.time_end = din.readUTF("time_end");
            this.type = din.readUTF("type");
            this.trade_state = din.readUTF("trade_state");
            this.origi_billid = din.readUTF("origi_billid");
        } catch (Throwable throwable) {
            ret = null;
        }
        return ret;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        JsonObject ret = dout;
        try {
            dout.put("id", this.id);
            dout.put("billId", this.billId);
            dout.put("total_fee", this.total_fee);
            dout.put("time_end", this.time_end);
            dout.put("type", this.type);
            dout.put("trade_state", this.trade_state);
            dout.put("origi_billid", this.origi_billid);
        } catch (Throwable throwable) {
            ret = null;
        }
        return ret;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("TableCodePayInfo{");
        // The id and the attached order are not printed.
        sb.append("billId=").append(billId);
        sb.append(", total_fee=").append(total_fee);
        sb.append(", time_end=").append(time_end);
        sb.append(", type=").append(type);
        sb.append(", trade_state=").append(trade_state);
        sb.append(", origi_billid=").append(origi_billid);
        sb.append('}');
        return sb.toString();
    }
}
