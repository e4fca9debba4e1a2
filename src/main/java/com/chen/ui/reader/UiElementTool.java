/*
 * Converts UiElement trees to and from a compact binary form in which each distinct string is
 * stored once in a table and elements refer to it by index. A single tree is written as the
 * version, string count and strings, then the indexed tree. A group adds, after the strings, a
 * directory of paths with offsets into a trailing data block, and readGroup turns that into a
 * UiElementGroup for lookup by path. The toIntUi methods instead map names to their positions in
 * UiReader.ATTR_NAMES and UiMap.TYPES.
 */
package com.chen.ui.reader;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.iui.UiBuilder;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringArrayList;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiElementTool {

    private static final String TAG = "UiElementTool";

    /**
     * Failures are logged and the buffer is returned anyway, holding whatever was written before
     * the error.
     */
    public static AccessOut toAo(UiElement element, int version) {

        AccessOut bout = new AccessOut(4096);
        try {
            bout.writeInt(version);
            write(bout, element, version);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }

        return bout;
    }

    /**
     * Returns the index of value in strs, appending it when first seen; for example adding "a",
     * "b", "a" yields 0, 1, 0 and leaves strs as [a, b].
     */
    private static int addString(HashMap<String, Integer> map, StringArrayList strs, String value) {

        Integer old = map.get(value);

        if (old == null) {
            old = strs.size();
            map.put(value, old);
            strs.add(value);
        }

        return old;
    }

    /**
     * Walks the tree in the same order the indexed write uses (type, each attribute's name and
     * value, then the children), so every string that write looks up is already in map.
     */
    private static void processStr(HashMap<String, Integer> map, StringArrayList strs,
                                   UiElement element) {

        if (element != null) {
            addString(map, strs, element.getType());
            UiAttr attr;
            ArrayList<UiAttr> attrs = element.getAttrs();
            int size = attrs.size(), i;
            for (i = 0; i < size; i++) {
                attr = attrs.get(i);
                addString(map, strs, attr.getName());
                addString(map, strs, attr.getValue());
            }

            ArrayList<UiElement> childs = element.getChilds();

            size = childs.size();
            for (i = 0; i < size; i++) {
                processStr(map, strs, childs.get(i));
            }
        }
    }

    /**
     * Writes the type index, the attribute count, a name index and a value index per attribute,
     * the child count, then each child recursively. map must come from processStr over the same
     * tree; otherwise map.get returns null and unboxing throws NullPointerException.
     */
    private static void write(DataOutput ao, HashMap<String, Integer> map, UiElement element)
            throws IOException {

        if (element != null) {

            ao.writeInt(map.get(element.getType()));

            UiAttr attr;
            ArrayList<UiAttr> attrs = element.getAttrs();

            int size = attrs.size(), i;

            ao.writeInt(size);

            for (i = 0; i < size; i++) {
                attr = attrs.get(i);
                ao.writeInt(map.get(attr.getName()));
                ao.writeInt(map.get(attr.getValue()));
            }

            ArrayList<UiElement> childs = element.getChilds();

            size = childs.size();
            ao.writeInt(size);
            for (i = 0; i < size; i++) {
                write(ao, map, childs.get(i));
            }
        }

    }

    /**
     * Builds a string table for this tree alone, so its indices are local to it; a null element
     * writes nothing, not even a count.
     */
    public static void write(DataOutput ao, UiElement element, int version)
            throws IOException {

        if (element != null) {

            HashMap<String, Integer> map = new HashMap<>();
            StringArrayList strs = new StringArrayList();

            processStr(map, strs, element);

            int size = strs.size();

            ao.writeInt(size);

            for (int i = 0; i < size; i++) {
                ao.writeUTF(strs.get(i));
            }

            write(ao, map, element);
        }
    }

    /**
     * Both streams are closed even when decoding fails; a null AccessOut makes read(DataInput)
     * return null.
     */
    public static UiElement read(UiBuilder ui, String path) {

        InputStream in = ui.getResourceAsStream(path);

        AccessOut ao = IOTool.readAccessOutInputStream(in);
        UiElement uiElement;

        try {
            uiElement = read(ao);

        } finally {
            IOTool.safeClose(in);
            IOTool.safeClose(ao);
        }

        return uiElement;
    }

    /**
     * Returns null when the leading version int cannot be read or when decoding the body fails.
     */
    public static UiElement read(DataInput din) {

        UiElement t = null;
        int version;

        if (din != null) {

            try {
                version = din.readInt();
            } catch (IOException e) {
                return t;
            }

            t = new UiElement();
            if (!read(t, din, version)) {
                t = null;
            }
        }

        return t;
    }

    /**
     * Mirrors the indexed write, reading the type, the attributes and then the children in the
     * same order and recursing per child. Indices resolve through getValue, so a bad index becomes
     * an empty string rather than an exception.
     */
    public static UiElement read(UiElement t, DataInput din, String[] map) throws IOException {

        t.setType(getValue(map, din.readInt()));

        final int attrSize = din.readInt();
        int i;
        String name, value;

        for (i = 0; i < attrSize; i++) {
            name = getValue(map, din.readInt());
            value = getValue(map, din.readInt());
            t.addAttr(name, value);
        }

        final int elementSize = din.readInt();

        for (i = 0; i < elementSize; i++) {
            t.addUiElement(read(new UiElement(), din, map));
        }

        return t;
    }

    private static boolean read(UiElement t, DataInput din, int version) {

        boolean ok = false;

        try {

            final int strSize = din.readInt();
            final String[] map = new String[strSize];

            for (int i = 0; i < strSize; i++) {
                map[i] = din.readUTF();
            }

            read(t, din, map);

            ok = true;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }

        return ok;
    }

    /**
     * With a three-entry table, an index of 3 or -1 logs an error and yields "".
     */
    private static String getValue(String[] map, int index) {
        String s;
        if (index < 0 || index >= map.length) {
            Log.e(TAG, "index out of range %d %d", index, map.length);
            s = "";

        } else {
            s = map[index];
        }

        return s;
    }

    public static AccessOut toAo(List<FileUiElement> elements, int version) {

        AccessOut bout = new AccessOut(40960);
        try {
            bout.writeInt(version);
            write(bout, elements, version);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }

        return bout;
    }

    /**
     * One string table covers all elements. Each tree is written into the separate datas buffer,
     * and the directory records datas.getCount() before that write, so each offset is relative to
     * the start of the data block, which is appended last; trees of 20 and 36 bytes get offsets 0
     * and 20. A null or empty list writes nothing.
     */
    public static void write(DataOutput ao, List<FileUiElement> elements, int version)
            throws IOException {
        if (elements != null && !elements.isEmpty()) {

            HashMap<String, Integer> map = new HashMap<String, Integer>(4096);
            StringArrayList strs = new StringArrayList(4096);

            for (int i = 0; i < elements.size(); i++) {
                processStr(map, strs, elements.get(i).getElement());
            }

            final int size = strs.size();

            Log.d(TAG, "strSize=%d", size);
            ao.writeInt(size);

            for (int i = 0; i < size; i++) {
                ao.writeUTF(strs.get(i));
            }

            ao.writeInt(elements.size());
            AccessOut datas = new AccessOut(4096);
            FileUiElement fileElement;

            for (int i = 0; i < elements.size(); i++) {
                fileElement = elements.get(i);
                ao.writeUTF(fileElement.getPath());
                ao.writeInt(datas.getCount());
                write(datas, map, elements.get(i).getElement());
            }

            ao.write(datas.getBuf(), 0, datas.getCount());
        }
    }


    /**
     * Reads the version (ignored), the string table and the directory, then keeps the same
     * AccessOut. Its position after the directory, the start of the data block, becomes dataOff,
     * so a stored offset of 20 is read at dataOff + 20. Null data, or any error (which is logged),
     * gives null.
     */
    public static UiElementGroup readGroup(byte[] data) {
        if (data != null) {
            try {
                final AccessOut din = new AccessOut(data);
                din.readInt(); // version
                final int strSize = din.readInt();
                final String[] map = new String[strSize];
                int i;
                for (i = 0; i < strSize; i++) {
                    map[i] = din.readUTF();
                }
                final int elementSize = din.readInt();
                Map<String, FileUiElement> elementMap = new HashMap<>(elementSize * 2);
                String path;
                int off;

                for (i = 0; i < elementSize; i++) {
                    path = din.readUTF();
                    Log.d(TAG, "path=%s", path);
                    off = din.readInt();

                    elementMap.put(path, new FileUiElement(path, off));
                }

                return new UiElementGroup(elementMap, map, din, din.getPos());
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }

        return null;
    }

    /**
     * Each attribute's short type is the position of its name in UiReader.ATTR_NAMES as found by
     * ArrayTool.findObj, and the value string is passed through unchanged; a null or empty list
     * gives null, not an empty array.
     */
    public static IntUiAttr[] toIntUIAttr(ArrayList<UiAttr> attrs) {

        IntUiAttr[] attrs1 = null;

        if (attrs != null && !attrs.isEmpty()) {

            attrs1 = new IntUiAttr[attrs.size()];
            UiAttr attr;
            IntUiAttr iattr;
            for (int i = 0; i < attrs1.length; i++) {
                attr = attrs.get(i);
                iattr = new IntUiAttr();
                attrs1[i] = iattr;
                iattr.setValue(attr.getValue());

                iattr.setType((short) ArrayTool.findObj(UiReader.ATTR_NAMES, attr.getName()));
            }

        }

        return attrs1;
    }

    /**
     * Converts recursively and keeps child order. The type is the position of the type name in
     * UiMap.TYPES, and setChilds is called only when there is at least one child.
     */
    public static IntUiElement toIntUiElement(UiElement element) {

        IntUiElement element1 = null;

        if (element != null) {
            element1 = new IntUiElement();

            element1.setType((short) ArrayTool.findObj(UiMap.TYPES, element.getType()));
            element1.setAttrs(toIntUIAttr(element.getAttrs()));

            ArrayList<UiElement> childs = element.getChilds();

            if (childs != null && !childs.isEmpty()) {
                IntUiElement[] mchilds = new IntUiElement[childs.size()];

                for (int i = 0; i < mchilds.length; i++) {
                    mchilds[i] = toIntUiElement(childs.get(i));
                }

                element1.setChilds(mchilds);
            }
        }

        return element1;
    }
}
