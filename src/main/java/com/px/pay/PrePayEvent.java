/*
 * A serializable record naming a table, a bill id, a numeric type and the payments made. It can be
 * written and read as a binary stream, with or without a version, or as JSON. Every writer and
 * reader uses the same field order, type, tableName, billId, pays, so a change to one must be made
 * in all four binary methods to keep old data readable.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.order.Pay;

public class PrePayEvent extends Saveable<PrePayEvent> {

    /**
     * Shared instance used as the factory through newObject and newArray when arrays of these
     * records are read.
     */
    public static final PrePayEvent READER = new PrePayEvent();

    public static final int TYPE_SNACK = 1;
    public static final int TYPE_PREORDAIN = 2;

    private int type;
    private String tableName;
    private String billId;
    private Pay [] pays;

    /**
     * The strings start as "" and pays stays null until it is set or read.
     */
    public PrePayEvent(){
        super();
        this.type = 0;
        this.tableName = "";
        this.billId = "";
    }

    @Override
    public PrePayEvent newObject() {
        return new PrePayEvent();
    }

    @Override
    public PrePayEvent[] newArray(int size) {
        return new PrePayEvent[size];
    }

    /**
     * Any exception is swallowed and reported only as false, so a caller cannot tell which field
     * failed.
     */
    @Override
    public boolean write(DataOutput dout) {
        try{
            dout.writeInt(type);
            dout.writeUTF(tableName);
            dout.writeUTF(billId);
            writeSaveableArray(dout,pays);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    /**
     * The version is passed only to the nested Pay array; the record's own fields are written the
     * same way in both overloads.
     */
    @Override
    public boolean write(DataOutput dout, int version) {
        try{
            dout.writeInt(type);
            dout.writeUTF(tableName);
            dout.writeUTF(billId);
            writeSaveableArray(dout,pays,version);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    /**
     * Must read fields in exactly the order write uses. On failure the fields read so far keep
     * their new values and false is returned.
     */
    @Override
    public boolean read(DataInput din) {
        try{
            type = din.readInt();
            tableName = din.readUTF();
            billId = din.readUTF();
            pays = Pay.READER.readArray(din);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    @Override
    public boolean read(DataInput din, int version) {
        try{
            type = din.readInt();
            tableName = din.readUTF();
            billId = din.readUTF();
            pays = Pay.READER.readArray(din,version);
            return true;
        }catch(Throwable e){
            return false;
        }
    }

    /**
     * Returns null instead of the object when any key fails to read, so callers must check for
     * null.
     */
    @Override
    public JsonObject read(JsonObject din) {
        try{
            type = din.readInt("type");
            tableName = din.readUTF("tableName");
            billId = din.readUTF("billId");
            pays = din.readSaveableArray("pays",Pay.READER);
        }catch(Throwable e){
            din = null;
        }
        return din;
    }

    /**
     * Follows the same null-on-failure rule as read(JsonObject).
     */
    @Override
    public JsonObject write(JsonObject dout) {
        try{
            dout.put("type",type);
            dout.put("tableName",tableName);
            dout.put("billId",billId);
            dout.put("pays",pays);
        }catch(Throwable e){
            dout = null;
        }
        return dout;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public Pay[] getPays() {
        return pays;
    }

    public void setPays(Pay[] pays) {
        this.pays = pays;
    }
}
