/*
 * Gives random access to elements packed by UiElementTool.write(List). Each path maps to an offset
 * inside the data area. findUiElement or findIntUiElement seeks the shared AccessOut to dataOff
 * plus that offset and decodes one tree with the shared string table.
 */
package com.chen.ui.reader;

import com.chen.util.AccessOut;
import com.chen.util.Log;

import java.util.Map;

public class UiElementGroup {

    private static final String TAG = "UiElementGroup";

    private final Map<String, FileUiElement> elementMap;
    private final String[] map;
    private final int dataOff;
    private final AccessOut ao;

    public UiElementGroup(Map<String, FileUiElement> elementMap, String[] map, AccessOut ao,
                          int dataOff) {
        this.elementMap = elementMap;
        this.map = map;
        this.dataOff = dataOff;
        this.ao = ao;
    }

    /**
     * Synchronized because both finders move the position of the same AccessOut before reading; an
     * unknown path, or a read failure (which is logged), gives null.
     */
    public synchronized UiElement findUiElement(String path) {
        FileUiElement element = elementMap.get(path);

        if (element != null) {
            final UiElement t = new UiElement();
            try {
                ao.setPos(element.getOff() + dataOff);
                return UiElementTool.read(t, ao, map);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }

        return null;
    }

    public synchronized IntUiElement findIntUiElement(String path) {
        FileUiElement element = elementMap.get(path);

        if (element != null) {
            final IntUiElement t = new IntUiElement();
            try {
                ao.setPos(element.getOff() + dataOff);
                return IntUiElementTool.read(t, ao, map);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }

        return null;
    }

    public Map<String, FileUiElement> getElementMap() {
        return elementMap;
    }
}
