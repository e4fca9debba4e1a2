/*
 * Describes a service charge by id, charge type, discount and value. It implements IServiceCharge,
 * and copy turns any implementation into this concrete class. The binary write and read cover the
 * four fields in the same order, a string then three ints, and report failure as false. JSON
 * output writes the same four keys. isEqual treats two charges as equal only when all four fields
 * match.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class ServiceCharge extends Saveable<ServiceCharge> implements IServiceCharge {
    private static final String TAG = "ServiceCharge";
    /**
     * Values stored in type; a new charge starts as TYPE_RATE.
     */
    public static final int TYPE_RATE = 0;
    public static final int TYPE_ABSOLUTE = 1;
    public static final int TYPE_MIN = 2;
    public static final int TYPE_TIME = 3;
    public static final int TYPE_JOIN_TABLE_TIME = 4;
    public static final ServiceCharge READER = new ServiceCharge();
    private String id = "";
    private int type = TYPE_RATE;
    private int discount = 0;
    private int value = 0;

    @Override
    public ServiceCharge newObject() {
        return new ServiceCharge();
    }

    @Override
    public ServiceCharge[] newArray(int size) {
        return new ServiceCharge[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ok = false;
        try {
            dout.writeUTF(id);
            dout.writeInt(type);
            dout.writeInt(discount);
            dout.writeInt(value);
            ok = true;
        } catch (Throwable err) {
        }
        return ok;
    }

    @Override
    public boolean read(DataInput din) {
        // Fields read before a failure keep their new values even though false is returned.
        boolean ok = false;
        try {
            id = din.readUTF();
            type = din.readInt();
            discount = din.readInt();
            value = din.readInt();
            ok = true;
        } catch (Throwable err) {
        }
        return ok;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getDiscount() {
        return discount;
    }

    @Override
    public int getValue() {
        return value;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * A null array gives null, and null elements become null entries because the single-object
     * copy returns null for them. Any exception is logged and turns the whole result into null:
     * two entries where a getter of the second throws yield null, not a one-element array.
     */
    public static ServiceCharge[] copy(IServiceCharge[] ipms) {
        ServiceCharge[] charges = null;
        if (ipms == null) {
        } else {
            try {
                charges = new ServiceCharge[ipms.length];
                for (int i = 0; i < charges.length; i++) {
                    charges[i] = copy(ipms[i]);
                }
            } catch (Throwable err) {
                Log.e(TAG, err);
                charges = null;
            }
        }
        return charges;
    }

    /**
     * Builds a new instance from the interface getters, so the result does not share the source
     * object's class.
     */
    public static ServiceCharge copy(IServiceCharge ipm) {
        ServiceCharge charge = null;
        if (ipm != null) {
            charge = new ServiceCharge();
            charge.id = ipm.getId();
            charge.type = ipm.getType();
            charge.discount = ipm.getDiscount();
            charge.value = ipm.getValue();
        }
        return charge;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("id", id);
            dout.put("type", type);
            dout.put("discount", discount);
            dout.put("value", value);
        } catch (Throwable err) {
            dout = null;
        }
        return dout;
    }

    /**
     * A null argument gives false. The id is compared by content with equals and the three ints by
     * value.
     */
    public boolean isEqual(ServiceCharge dst) {
        return dst != null && id.equals(dst.getId())
                && discount == dst.getDiscount()
                && type == dst.getType()
                && value == dst.getValue();
    }
}
