/*
 * A name and value pair for one element attribute, saved either as two UTF strings in binary form
 * or under the name and value keys of a JSON object. READER is a shared instance used as the
 * factory, through newObject and newArray, when attribute lists are read.
 */
package com.chen.ui.reader;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class UiAttr extends Saveable<UiAttr> {

    public static final UiAttr READER = new UiAttr();
    /**
     * Both fields start as empty strings rather than null.
     */
    private String name = "";
    private String value = "";

    public UiAttr() {

    }

    public UiAttr(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public UiAttr newObject() {
        return new UiAttr();
    }

    @Override
    public UiAttr[] newArray(int size) {
        return new UiAttr[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ok = false;
        try {
            dout.writeUTF(name);
            dout.writeUTF(value);
            ok = true;

        } catch (Throwable e) {

        }

        return ok;
    }

    @Override
    public boolean read(DataInput din) {
        // Any failure is swallowed and reported as false; name may already be overwritten when
        // reading value fails.
        boolean ok = false;
        try {
            name = din.readUTF();
            value = din.readUTF();
            ok = true;

        } catch (Throwable e) {

        }

        return ok;
    }

    @Override
    public JsonObject read(JsonObject din) {
        // The JSON forms report failure by returning null instead of the object passed in.
        try {
            name = din.readUTF("name");
            value = din.readUTF("value");

        } catch (Throwable e) {
            din = null;
        }

        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("name", name);
            dout.put("value", value);
        } catch (Throwable e) {
            dout = null;
        }

        return dout;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
