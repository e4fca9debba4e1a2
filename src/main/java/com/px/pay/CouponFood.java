/*
 * A coupon's food entry, a code and a name, that round-trips through binary and JSON. Coupon's
 * food_include and food_exclude hold arrays of it and use only the code when building GrouponInfo.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CouponFood extends Saveable<CouponFood> {
    /**
     * Shared factory instance; Coupon reads its food arrays through CouponFood.READER.readArray.
     */
    public final static CouponFood READER = new CouponFood();
    
    private String code = "";
    private String name = "";

    @Override
    public CouponFood newObject() {
        return new CouponFood();
    }

    @Override
    public CouponFood[] newArray(int size) {
        return new CouponFood[size];
    }

    /**
     * Writes code then name, and read must consume them in that same order; returns false instead
     * of throwing when writing fails.
     */
    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(code);
            dout.writeUTF(name);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din) {
        try {
            code = din.readUTF();
            name = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Uses the keys code and name that write(JsonObject) produces; a null result signals a failed
     * read.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try {
            code = din.readUTF("code");
            name = din.readUTF("name");
            return din;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("code", code);
            dout.put("name", name);
            return dout;
        } catch (Throwable e) {
        }
        return null;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Produces text such as CouponFood{code=A1, name=Tea}.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CouponFood{");
        sb.append("code=").append(code);
        sb.append(", name=").append(name);
        sb.append('}');
        return sb.toString();
    }

}
