/*
 * Holds three strings: a table name, a name and a phone. The binary form writes them as three UTF
 * strings in that fixed order, and read restores them in the same order. The JSON form uses keys
 * identical to the field names. Binary failures return false, and JSON failures return null. All
 * fields start as empty strings.
 */
package com.px.cloud.db.event.pos;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class RequestPrePrint extends Saveable<RequestPrePrint>
{
    public final static RequestPrePrint READER = new RequestPrePrint();
    
    /**
     * The three fields default to empty strings instead of null, so a new object serializes with
     * values.
     */
    private String tableName = "";
    private String name = "";
    private String phone = "";
    
    @Override
    public RequestPrePrint newObject()
    {
        return new RequestPrePrint();
    }

    @Override
    public RequestPrePrint[] newArray(int size)
    {
        return new RequestPrePrint[size];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try {
            // Order is tableName, name, phone; read takes them in the same sequence, so reordering
            // one side misassigns values.
            dout.writeUTF(tableName);
            dout.writeUTF(name);
            dout.writeUTF(phone);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din)
    {
        try {
            tableName = din.readUTF();
            name = din.readUTF();
            phone = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din)
    {
        try {
            // If reading "name" throws, tableName is already updated and phone keeps its old
            // value.
            tableName = din.readUTF("tableName");
            name = din.readUTF("name");
            phone = din.readUTF("phone");
        } catch (Throwable e) {
            din = null;
        }
        return din;
    }

    @Override
    public JsonObject write(JsonObject dout)
    {
        try {
            // The keys mirror the field names and must match those used in the JSON read above.
            dout.put("tableName", tableName);
            dout.put("name", name);
            dout.put("phone", phone);
        } catch (Throwable e) {
            dout = null;
        }
        return dout;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
