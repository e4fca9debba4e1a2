/*
 * Holds a payment-result record of two longs, an int and seven strings, and converts it to and
 * from a binary stream read by position and a JSON object keyed by field name, in the same pattern
 * as the other records in this package. Binary write and read must list the fields in the same
 * order with the same types. The JSON keys are the field names exactly as declared, underscores
 * included. Every serializer catches any Throwable and returns false or null on failure, and the
 * class offers only accessors beyond that.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudWeixinPayResult extends Saveable<CloudWeixinPayResult> {

    /**
     * Shared instance created at class load; newObject and newArray on it produce fresh records
     * and arrays.
     */
    public final static CloudWeixinPayResult READER = new CloudWeixinPayResult();

    /**
     * The JSON keys are string literals that repeat these names, so renaming a field does not by
     * itself rename its key, and existing JSON keeps working only while the literals stay
     * unchanged.
     */
    private long total_fee = 0;
    private long begintime = 0;
    private int hotelid = 0;
    private String time_end = "";
    private String src = "";
    private String bank_type = "";
    private String type = "";
    private String transaction_id = "";
    private String billid = "";
    private String paidId = "";

    @Override
    public CloudWeixinPayResult newObject() {
        return new CloudWeixinPayResult();
    }

    @Override
    public CloudWeixinPayResult[] newArray(int size) {
        return new CloudWeixinPayResult[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            dout.writeLong(total_fee);
            dout.writeLong(begintime);
            dout.writeInt(hotelid);
            dout.writeUTF(time_end);
            dout.writeUTF(src);
            dout.writeUTF(bank_type);
            dout.writeUTF(type);
            dout.writeUTF(transaction_id);
            dout.writeUTF(billid);
            dout.writeUTF(paidId);
            ret = true;
        } catch (Throwable err) {

        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            total_fee = din.readLong();
            begintime = din.readLong();
            hotelid = din.readInt();
            time_end = din.readUTF();
            src = din.readUTF();
            bank_type = din.readUTF();
            type = din.readUTF();
            transaction_id = din.readUTF();
            billid = din.readUTF();
            paidId = din.readUTF();
            ret = true;
        } catch (Throwable err) {

        }
        return ret;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            total_fee=din.readLong("total_fee");
            begintime=din.readLong("begintime");
            hotelid=din.readInt("hotelid");
            time_end=din.readUTF("time_end");
            src=din.readUTF("src");
            bank_type=din.readUTF("bank_type");
            type=din.readUTF("type");
            transaction_id=din.readUTF("transaction_id");
            billid=din.readUTF("billid");
            paidId=din.readUTF("paidId");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("total_fee",total_fee);
            dout.put("begintime",begintime);
            dout.put("hotelid",hotelid);
            dout.put("time_end",time_end);
            dout.put("src",src);
            dout.put("bank_type",bank_type);
            dout.put("type",type);
            dout.put("transaction_id",transaction_id);
            dout.put("billid",billid);
            dout.put("paidId",paidId);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public long getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(long total_fee) {
        this.total_fee = total_fee;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public int getHotelid() {
        return hotelid;
    }

    public void setHotelid(int hotelid) {
        this.hotelid = hotelid;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getBank_type() {
        return bank_type;
    }

    public void setBank_type(String bank_type) {
        this.bank_type = bank_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getBillid() {
        return billid;
    }

    public void setBillid(String billid) {
        this.billid = billid;
    }

    public String getPaidId() {
        return paidId;
    }

    public void setPaidId(String paidId) {
        this.paidId = paidId;
    }
}
