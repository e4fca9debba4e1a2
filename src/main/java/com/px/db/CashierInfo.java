/*
 * Holds one staff record of four strings and a long time value, and moves it to and from a binary
 * stream and a JSON object. The binary pair writes and reads the fields in one fixed order with no
 * names, while the JSON pair stores each field under its own name. Every read and write catches
 * any Throwable and reports failure through its return value instead of throwing.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CashierInfo extends Saveable<CashierInfo> {

    /**
     * Shared instance other code can call to create or read CashierInfo objects; it carries no
     * record of its own.
     */
    public static final CashierInfo READER = new CashierInfo();

    @Override
    public CashierInfo newObject() {
        return new CashierInfo();
    }

    @Override
    public CashierInfo[] newArray(int size) {
        return new CashierInfo[size];
    }

    private String numberId = "";//服务员编号
    private String name = "";//点钟人姓名
    private String dutyId = "";//职务
    private String cashier = "";//收银机号
    private long time = 0;//时间

    @Override
    public boolean write(DataOutput dout) {
        // The field order here must match read(DataInput) exactly, since the stream holds no field
        // names; a field added to one method must go at the same place in the other.
        try{
            dout.writeUTF(numberId);
            dout.writeUTF(name);
            dout.writeUTF(dutyId);
            dout.writeUTF(cashier);
            dout.writeLong(time);
        }catch(Throwable e){
            return false;
        }
        return true;
    }
    @Override
    public boolean read(DataInput din) {
        try{
            numberId = din.readUTF();
            name = din.readUTF();
            dutyId = din.readUTF();
            cashier = din.readUTF();
            time = din.readLong();
        }catch(Throwable e){
            return false;
        }
        return true;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // On failure this returns null, but fields read before the failing key keep their new
        // values, so the object can be left half updated.
        try{
            numberId = din.readUTF("numberId");
            name = din.readUTF("name");
            dutyId = din.readUTF("dutyId");
            cashier = din.readUTF("cashier");
            time = din.readLong("time");
        }catch (Throwable e){
            return null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try{
            dout.put("numberId",numberId);
            dout.put("name",name);
            dout.put("dutyId",dutyId);
            dout.put("cashier",cashier);
            dout.put("time",time);
        }catch (Throwable e){
            return null;
        }
        return dout;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDutyId() {
        return dutyId;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
