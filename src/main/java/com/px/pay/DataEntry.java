/*
 * A key and value string pair that serializes to binary as key then value and to JSON under the
 * keys key and value, returning false or null instead of throwing on failure.
 */
package com.px.pay;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class DataEntry extends Saveable<DataEntry> {
    /**
     * Shared factory instance whose newObject and newArray create empty entries and entry arrays.
     */
    public final static DataEntry READER = new DataEntry();

    private String key = "";//键
    private String value = "";//值

    public DataEntry() {
    }

    /**
     * Stores the given strings as they are, whereas the no-argument constructor keeps both fields
     * as empty strings.
     */
    public DataEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public DataEntry newObject() {
        return new DataEntry();
    }

    @Override
    public DataEntry[] newArray(int size) {
        return new DataEntry[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        try {
            dout.writeUTF(key);
            dout.writeUTF(value);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Reads key before value to match write; on failure it returns false, and a key read before
     * the failure stays assigned.
     */
    @Override
    public boolean read(DataInput din) {
        try {
            key = din.readUTF();
            value = din.readUTF();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            key = din.readUTF("key");
            value = din.readUTF("value");
            return din;
        } catch (Throwable e) {
        }
        return null;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("key", key);
            dout.put("value", value);
            return dout;
        } catch (Throwable e) {
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
    
}
