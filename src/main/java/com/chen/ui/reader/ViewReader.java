/*
 * Builds a view from a UI element by dispatching on its type code through a UiMap, and turns color
 * strings into Color objects.
 */
package com.chen.ui.reader;

import com.chen.awt.Color;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;

public class ViewReader implements IViewReader {
    private static final String TAG = "ViewReader";
    private final UiBuilder ui;

    private final UiMap map;

    public ViewReader(UiBuilder ui) {
        this.ui = ui;
        this.map = new UiMap();
    }

    @Override
    public final UiBuilder getUi() {
        return ui;
    }

    @Override
    public IView readView(IntUiElement uiElement, UiReaderArg extralArg) {
        IView iView = null;
        if (uiElement != null) {
            short type = uiElement.getType();
            // A null element and an unmapped type both yield null, but only the unmapped type is
            // logged.
            UiReader reader = map.findUiReader(type);
            if (reader != null) {
                iView = reader.readView(this, uiElement, extralArg);
            } else {
                Log.e(TAG, "not find reader %s", type);
            }
        }
        return iView;
    }

    @Override
    public final Color getColor(String colorStr) {
        Color color;
        if (colorStr.length() > 0) {
            char c = colorStr.charAt(0);
            if (c < '0' || c > '9') {
                color = map.findColor(colorStr);
                if (color != null) {
                    return color;
                }
            }
        }
        // Strings that start with a digit, or that are not in the map, are parsed as hex. Long is
        // used because eight digits such as "ffffffff" overflow int; the cast keeps the low 32
        // bits, giving -1 in that case. An empty string or an unknown name throws
        // NumberFormatException.
        color = new Color((int) Long.parseLong(colorStr, 16), true);
        return color;
    }
}
