/*
 * Holds one payment-method summary line (method id, display name, transaction count and amount)
 * and converts it to and from a binary stream and a JSON object. The PayInfo constructor fills it
 * from a payment record and turns the pay method's rtype into a string id. The binary read must
 * consume fields in exactly the order write produces them: two UTF strings, an int, then a double.
 * The JSON form stores each value under its field name.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.duty.PayInfo;

public class CloudDutyPay extends Saveable<CloudDutyPay> {
    /**
     * Shared static instance that callers can use to reach newObject and newArray without building
     * a throwaway object first.
     */
    public static final CloudDutyPay READER = new CloudDutyPay();
    /**
     * All fields start as empty strings or zeros, so a default-constructed object writes without
     * null strings.
     */
    private String paymethodid = "";
    private String paymethodname = "";
    private int paycount = 0;
    private double payamounts = 0;
    public CloudDutyPay(){

    }
    /**
     * Copies four values from the record, turning the numeric rtype into a decimal string: rtype 3
     * becomes id "3". Both mpay and its getPayMethod() result must be non-null, or the exception
     * reaches the caller.
     */
    public CloudDutyPay(PayInfo mpay) {
        paymethodid = String.valueOf(mpay.getPayMethod().getRtype());
        paymethodname = mpay.getName();
        paycount = mpay.getCount();
        payamounts = mpay.getMoney();
    }

    @Override
    public CloudDutyPay newObject() {
        return new CloudDutyPay();
    }

    @Override
    public CloudDutyPay[] newArray(int len) {
        return new CloudDutyPay[len];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Returns true only after all four values are written. Any Throwable is caught and yields
        // false, and whatever was written before the failure stays on the stream.
        boolean bRet = false;
        try {
            dout.writeUTF(paymethodid);
            dout.writeUTF(paymethodname);
            dout.writeInt(paycount);
            dout.writeDouble(payamounts);
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public boolean read(DataInput din) {
        // Reads in the same order as write. On failure it returns false, and the fields read
        // before the failure keep their new values.
        boolean bRet = false;
        try {
            paymethodid = din.readUTF();
            paymethodname = din.readUTF();
            paycount = din.readInt();
            payamounts = din.readDouble();
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // Returns the same JsonObject on success, or null if any key read throws; fields assigned
        // before the throw stay changed.
        try {
            paymethodid = din.readUTF("paymethodid");
            paymethodname = din.readUTF("paymethodname");
            paycount = din.readInt("paycount");
            payamounts = din.readDouble("payamounts");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Returns dout on success, or null if any put throws.
        try {
            dout.put("paymethodid", paymethodid);
            dout.put("paymethodname", paymethodname);
            dout.put("paycount", paycount);
            dout.put("payamounts", payamounts);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public String getPaymethodid() {
        return paymethodid;
    }

    public void setPaymethodid(String paymethodid) {
        this.paymethodid = paymethodid;
    }

    public String getPaymethodname() {
        return paymethodname;
    }

    public void setPaymethodname(String paymethodname) {
        this.paymethodname = paymethodname;
    }

    public int getPaycount() {
        return paycount;
    }

    public void setPaycount(int paycount) {
        this.paycount = paycount;
    }

    public double getPayamounts() {
        return payamounts;
    }

    public void setPayamounts(double payamounts) {
        this.payamounts = payamounts;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudDutyPay{");
        sb.append("paymethodid=").append(paymethodid);
        sb.append(", paymethodname=").append(paymethodname);
        sb.append(", paycount=").append(paycount);
        sb.append(", payamounts=").append(payamounts);
        sb.append('}');
        return sb.toString();
    }
}
