/*
 * Wraps one typed, versioned byte payload so that a SaveableArrayDataGroup can hold differently
 * typed lists side by side. type selects the entry, version is handed to the reader that decodes
 * data, and data holds the encoded records. The same three fields are written in both binary and
 * JSON form.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class SaveableArrayData extends Saveable<SaveableArrayData> {

    /**
     * Base type codes 1 to 9. PxSaveableArrayDataGroup continues the numbering from 10, so new
     * codes here must not reach that range.
     */
    public static final int TYPE_FOOD = 1;
    public static final int TYPE_COMBO_FOOD = 2;
    public static final int TYPE_USER = 3;
    public static final int TYPE_USER_GROUP = 4;
    public static final int TYPE_DIC = 5;
    public static final int TYPE_RSET = 6;
    public static final int TYPE_HOTEL_INFO = 7;
    public static final int TYPE_AREA = 8;
    public static final int TYPE_CLIENT_TABLE = 9;
    public static final SaveableArrayData READER = new SaveableArrayData();

    @Override
    public SaveableArrayData newObject() {
        return new SaveableArrayData();
    }

    @Override
    public SaveableArrayData[] newArray(int size) {
        return new SaveableArrayData[size];
    }

    /**
     * The binary layout is type, then version, then the byte array, and read expects exactly this
     * order. Exceptions are swallowed and give false.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean result = false;
        try {
            dout.writeInt(type);
            dout.writeInt(version);
            IOTool.writeByteArray(dout, data);
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public boolean read(DataInput din) {
        boolean result = false;
        try {
            type = din.readInt();
            version = din.readInt();
            data = IOTool.readByteArray(din);
            result = true;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * Returns the input object on success and null if any read throws. In the failure case some
     * fields may already be overwritten.
     */
    @Override
    public JsonObject read(JsonObject din) {
        JsonObject result = din;
        try {
            type = din.readInt("type");
            version = din.readInt("version");
            data = din.readByteArray("data");
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }

    /**
     * The keys type, version and data must match the ones read above. A failure returns null
     * rather than throwing.
     */
    @Override
    public JsonObject write(JsonObject dout) {
        JsonObject result = dout;
        try {
            dout.put("type", type);
            dout.put("version", version);
            dout.put("data", data);
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }
    private int type = 0;
    private int version = 0;
    /**
     * Encoded payload. When it is null, the group's getDatas returns an empty array and getData
     * returns null.
     */
    private byte[] data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
