/*
 * Holds three int values, type, rate and value, behind the ICommission interface, with binary and
 * JSON save and load. The static copy methods turn any ICommission, or an array of them, into new
 * Commission objects, which is how Commodity builds its own commission field.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class Commission extends Saveable<Commission> implements ICommission{

    private static final String TAG = "Commission";
    /**
     * Shared instance used to create and read Commission objects; Commodity reads its commission
     * through it.
     */
    public static final Commission READER = new Commission();

    @Override
    public Commission newObject() {
        return new Commission();
    }

    @Override
    public Commission[] newArray(int size) {
        return new Commission[size];
    }

    private int type = 0;
    private int rate = 0;
    private int value = 0;

    @Override
    public boolean write(DataOutput dout) {
        try{
            dout.writeInt(type);
            dout.writeInt(rate);
            dout.writeInt(value);
        }catch(Throwable e){
            return false;
        }
        return true;
    }

    @Override
    public boolean read(DataInput din) {
        try{
            type = din.readInt();
            rate = din.readInt();
            value = din.readInt();
        }catch(Throwable e){
            return false;
        }
        return true;

    }
    @Override
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
    /**
     * Returns a new array of the same length with each element copied by copy(ICommission): null
     * slots stay null, a null array gives null, and any Throwable is logged and also gives null.
     */
    public static Commission[] copy(ICommission[] ipms) {
        if (ipms == null) {
            return null;
        }
        Commission[] ps;
        try {
            ps = new Commission[ipms.length];
            for(int i = 0; i < ps.length; i++) {
                ps[i] = Commission.copy(ipms[i]);
            }
            return ps;
        } catch(Throwable e) {
            Log.e(TAG, e);
            return null;
        }
    }

    /**
     * Builds a fresh Commission from the three getters, so the result shares no state with the
     * source, even when the source is itself a Commission.
     */
    public static Commission copy(ICommission ipm) {
        if (ipm == null) {
            return null;
        }
        Commission p = new Commission();
        p.type = ipm.getType();
        p.rate = ipm.getRate();
        p.value = ipm.getValue();
        return p;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try{
            dout.put("type",type);
            dout.put("rate",rate);
            dout.put("value",value);
        }catch (Throwable e){
            return null;
        }
        return dout;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try{
            type = din.readInt("type");
            rate = din.readInt("rate");
            value = din.readInt("value");
        }catch (Throwable e){
            return null;
        }
        return din;
    }

}
