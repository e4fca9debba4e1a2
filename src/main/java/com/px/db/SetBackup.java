/*
 * Pairs a BackUpInfo header with a raw byte payload and serialises both in binary and JSON form.
 * The info instance is final and owned by this object. setInfo copies the given BackUpInfo's state
 * into it instead of replacing the reference, and getInfo hands out that same instance.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class SetBackup extends Saveable<SetBackup> {

    public static final int VERSION = 0;
    public static final SetBackup READER = new SetBackup();

    public SetBackup() {
    }

    @Override
    public SetBackup newObject() {
        return new SetBackup();
    }

    @Override
    public SetBackup[] newArray(int size) {
        return new SetBackup[size];
    }

    /**
     * The payload is written only after info writes successfully, and read follows the same order.
     * A failing header therefore leaves data untouched and returns false.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean result = false;
        try {
            if (info.write(dout)) {
                IOTool.writeByteArray(dout, data);
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public boolean read(DataInput din) {
        boolean result = false;
        try {
            if (info.read(din)) {
                data = IOTool.readByteArray(din);
                result = true;
            }
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * readSaveableNotNull fills the existing info. When it reports false, the whole read fails
     * with null and data is left as it was.
     */
    @Override
    public JsonObject read(JsonObject din) {
        JsonObject result = din;
        try {
            if (!din.readSaveableNotNull("info", info)) {
                result = null;
            } else {
                data = din.readByteArray("data");
            }
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        JsonObject result = dout;
        try {
            dout.put("info", info);
            dout.put("data", data);
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }
    private final BackUpInfo info = new BackUpInfo();
    private byte[] data;

    public BackUpInfo getInfo() {
        return info;
    }

    /**
     * A null argument is ignored. Otherwise the argument is converted with toAo and read back into
     * the held instance.
     */
    public void setInfo(BackUpInfo info) {
        if (info != null) {
            this.info.read(info.toAo());
        }
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
