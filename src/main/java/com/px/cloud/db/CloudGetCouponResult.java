/*
 * Wraps a coupon lookup response: a numeric code, a message and a CloudCouponInfo payload. The
 * binary form writes code and msg directly and hands the payload to writeSaveable. Reading gets it
 * back at the same position through CloudCouponInfo.READER.readCheckObject. The versioned
 * overloads pass their version number through, so the nested record is written and read with the
 * layout for that version. In JSON the payload is nested under the "data" key.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudGetCouponResult extends Saveable<CloudGetCouponResult> {
    public static final CloudGetCouponResult READER = new CloudGetCouponResult();
    private int code = 0;
    private String msg = "";
    /**
     * Has no initializer, so it is null until setData or a read assigns it.
     */
    private CloudCouponInfo data;

    @Override
    public CloudGetCouponResult newObject() {
        return new CloudGetCouponResult();
    }

    @Override
    public CloudGetCouponResult[] newArray(int len) {
        return new CloudGetCouponResult[len];
    }

    @Override
    public boolean write(DataOutput dout) {
        // Returns true only if code, msg and the nested payload are all written; any Throwable
        // gives false.
        boolean bRet = false;
        try {
            dout.writeInt(code);
            dout.writeUTF(msg);
            // The payload goes last, after code and msg. read picks it up at that same point with
            // readCheckObject.
            writeSaveable(dout, data);
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public boolean write(DataOutput dout, int versionDes) {
        boolean bRet = false;
        try {
            dout.writeInt(code);
            dout.writeUTF(msg);
            // versionDes is forwarded so the nested coupon record uses the layout that read(din,
            // versionSrc) expects when given the same number.
            writeSaveable(dout, data, versionDes);
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public boolean read(DataInput din) {
        boolean bRet = false;
        try {
            // Reads code, then msg, then the payload, matching write. On failure it returns false
            // with the earlier fields already assigned.
            code = din.readInt();
            msg = din.readUTF();
            data = CloudCouponInfo.READER.readCheckObject(din);
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public boolean read(DataInput din, int versionSrc) {
        boolean bRet = false;
        try {
            code = din.readInt();
            msg = din.readUTF();
            // versionSrc is forwarded to the nested reader, so the nested record must have been
            // written with the same version.
            data = CloudCouponInfo.READER.readCheckObject(din, versionSrc);
            bRet = true;
        } catch (Throwable e) {
        }
        return bRet;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            code = din.readInt("code");
            msg = din.readUTF("msg");
            // CloudCouponInfo.READER is passed as the reader for the nested "data" object.
            data = din.readSaveable("data", CloudCouponInfo.READER);
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        // Returns dout on success, or null if any put throws; data is put as an object, not
        // flattened.
        try {
            dout.put("code", code);
            dout.put("msg", msg);
            dout.put("data", data);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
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

    public CloudCouponInfo getData() {
        return data;
    }

    public void setData(CloudCouponInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("CloudGetCouponResult{");
        sb.append("code=").append(code);
        sb.append(", msg=").append(msg);
        sb.append(", data=").append(data);
        sb.append('}');
        return sb.toString();
    }
}
