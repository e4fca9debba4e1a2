/*
 * A mutable tree node holding an element type, its ordered attributes and its child elements,
 * saveable in binary form or as JSON. Binary write emits the type, then the attribute list, then
 * the child list, and read consumes them in the same order, recursing into children through
 * READER. Every value getter goes through getAttr, so with duplicate names the first attribute
 * wins.
 */
package com.chen.ui.reader;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

import java.util.ArrayList;

public class UiElement extends Saveable<UiElement> {

    /**
     * Shared instance passed as the element factory when child lists are read.
     */
    public static final UiElement READER = new UiElement();
    public static final int VERSION = 1;
    private String type = "";
    private ArrayList<UiAttr> attrs = new ArrayList<UiAttr>();
    private ArrayList<UiElement> childs = new ArrayList<UiElement>();


    @Override
    public UiElement newObject() {
        return new UiElement();
    }

    @Override
    public UiElement[] newArray(int size) {
        return new UiElement[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ok = false;
        try {
            dout.writeUTF(type);
            writeSaveableList(dout, attrs);
            writeSaveableList(dout, childs);
            ok = true;

        } catch (Throwable e) {

        }

        return ok;
    }

    /**
     * Any failure gives false, and fields read before the failure keep their new values.
     */
    @Override
    public boolean read(DataInput din) {
        boolean ok = false;
        try {
            type = din.readUTF();
            UiAttr.READER.readList(attrs, din);
            READER.readList(childs, din);

            ok = true;

        } catch (Throwable e) {

        }

        return ok;
    }

    @Override
    public JsonObject read(JsonObject din) {
        try {
            type = din.readUTF("type");
            din.readList("attrs", attrs, UiAttr.READER);
            din.readList("childs", childs, READER);

        } catch (Throwable e) {
            din = null;
        }

        return din;
    }

    @Override
    public JsonObject write(JsonObject dout) {
        try {
            dout.put("type", type);
            dout.put("attrs", attrs);
            dout.put("childs", childs);
        } catch (Throwable e) {
            dout = null;
        }

        return dout;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<UiAttr> getAttrs() {
        return attrs;
    }

    public void setAttrs(ArrayList<UiAttr> attrs) {
        this.attrs = attrs;
    }

    public ArrayList<UiElement> getChilds() {
        return childs;
    }

    public void setChilds(ArrayList<UiElement> childs) {
        this.childs = childs;
    }

    public void addAttr(String name, String value) {
        attrs.add(new UiAttr(name, value));
    }

    public void addUiElement(UiElement uiElement) {
        childs.add(uiElement);
    }

    public String getStringValue(String key) {
        UiAttr attr = getAttr(key);
        return attr == null ? null : attr.getValue();
    }

    /**
     * Only the exact string "true" counts and a missing key gives false; the two-argument form
     * returns the default, but only for a missing key.
     */
    public boolean getBoolValue(String key) {
        String value = getStringValue(key);

        return "true".equals(value);
    }

    public boolean getBoolValue(String key, boolean defaultValue) {
        String value = getStringValue(key);

        return value != null ? "true".equals(value) : defaultValue;
    }

    public int getIntValue(String key, int defaultValue) {
        String value = getStringValue(key);

        // Parsing is left to NumTool.atoi; the default applies only when the key is absent, not
        // when a present value is malformed.
        return value != null ? NumTool.atoi(value) : defaultValue;
    }

    public String getStringValueNotNull(String key) {
        String str = getStringValue(key);

        if (str == null) {
            str = "";
        }

        return str;
    }

    /**
     * Scans the list in order and returns the first attribute whose name equals key. A null key or
     * list gives null, and attr is reset after each miss, so a failed search ends with null.
     */
    public UiAttr getAttr(String key) {
        UiAttr attr = null;
        ArrayList<UiAttr> list = attrs;

        if (list != null && key != null) {
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                attr = list.get(i);
                if (key.equals(attr.getName())) {
                    break;
                }

                attr = null;
            }
        }

        return attr;
    }

    /**
     * Removes only the first attribute with that name, since getAttr stops at the first match, and
     * returns it, or null when none matched.
     */
    public UiAttr removeAttr(String key) {
        UiAttr attr = getAttr(key);
        if (attr != null) {
            attrs.remove(attr);
        }

        return attr;
    }
}
