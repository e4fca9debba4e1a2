/*
 * Turns one element and its children into a layout view. newView asks the subclass for a fresh
 * ILayout through getLayout(UiBuilder) and clears the per-element state. processAttr then applies
 * attributes and collects border settings, processChilds reads and adds each child, and getView
 * returns either the layout or its toJPanel() form. The fields are reused from element to element,
 * so newView must run first for each one, because every other method dereferences layout.
 */
package com.chen.ui.reader;

import com.chen.awt.Color;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.shape.CirclePainter;
import com.chen.ui.bind.BackGroundImgBind;
import com.chen.ui.reader.tool.ImageAttr;

public abstract class LayoutUiReader extends BaseUiReader {

    private static final String TAG = "LayoutUiReader";
    private static final boolean DEBUG = false;

    /**
     * Colour and size are only collected during attribute parsing; getView adds a border only when
     * a colour was seen and the size is above zero.
     */
    private Color borderColor;
    private int borderSize;
    protected ILayout layout;
    protected boolean toJpanel;

    private String reason;

    @Override
    protected void newView(UiBuilder ui, IntUiElement uiElement) {
        layout = getLayout(ui);

        // Starts from DEBUG, which is false here, so panel wrapping turns on only through
        // attributes, listeners, a border, a cursor or the arg flag.
        toJpanel = DEBUG;
        borderSize = 0;
        borderColor = null;
    }

    @Override
    protected void processChilds(IViewReader viewReader, IntUiElement uiElement, UiReaderArg arg) {
        ILayout mLayout = layout;

        IView view;
        IntUiElement[] childs = uiElement.getChilds();
        if (childs != null) {
            final int count = childs.length;

            for (int i = 0; i < count; i++) {
                view = viewReader.readView(childs[i], arg);
                if (view != null) {
                    mLayout.add(view, view.getLayoutParam());
                }
            }
        }
    }

    @Override
    protected boolean processAttr(IViewReader viewReader, short type, String value, UiReaderArg arg) {

        final boolean result;

        switch (type) {
            default:
                result = false;
                break;

            // The value is parsed as a base-16 long and then narrowed to int, so ff000000
            // (4278190080) fits and becomes -16777216; a value that is not hex throws
            // NumberFormatException out of this method.
            case 31:
                toJpanel = true;
                layout.setBackGroundColor((int) Long.parseLong(value, 16));
                result = true;
                break;

            case 43:
                toJpanel = true;
                layout.setBackGroundImage(value);
                result = true;
                break;

            case 44:
                layout.setBackImageMode(ImageAttr.parseImageMode(value));
                result = true;
                break;

            case 55:
                borderSize = BaseUiReader.getBorderSize(viewReader.getUi(), value);
                result = true;
                break;

            case 56:
                borderColor = viewReader.getColor(value);
                result = true;
                break;

            case 65:
                arg.addBind(value, new BackGroundImgBind(layout));
                result = true;
                break;

            // Always reports the attribute as handled, even when parsePainter yields null and no
            // border is set.
            case 63: {
                Painter painter = parsePainter(value, viewReader);
                if (painter != null) {
                    layout.setBorder(painter);
                }

                result = true;
                break;
            }
        }

        return result;
    }


    @Override
    protected IView getView(UiReaderArg arg) {

        // A click listener forces the panel form; cursor 12 is set only when no cursor was given
        // (cursor below zero).
        if (listenerReader.isClickListener()) {
            toJpanel = true;

            if (cursor < 0) {
                layout.setCursor(12);
            }

        } else if (listenerReader.haveListener() && !toJpanel) {
            toJpanel = true;
            layout.setBackGroundColor(0);
        }

        if (borderColor != null && borderSize > 0) {
            toJpanel = true;
            layout.addBorder(borderColor, borderSize);
        }

        if ((arg.isToJpanelAll() || (cursor >= 0)) && !toJpanel) {
            toJpanel = true;
            layout.setBackGroundColor(0);
        }

        IView result;

        if (toJpanel) {
            result = layout.toJPanel();
        } else {
            result = layout;
        }

        return result;
    }

    public ILayout getLayout() {
        return layout;
    }

    /**
     * Only the first space-separated token is checked for the Circle prefix, and a second token is
     * read as the colour: "Circle X" gives a CirclePainter with getColor("X"), while "Circle"
     * alone or any other shape gives null.
     */
    private Painter parsePainter(String value, IViewReader viewReader) {
        Painter result = null;
        String[] args = value.split(" ");

        if (args[0].startsWith("Circle")) {
            if (args.length > 1) {
                result = new CirclePainter(null, viewReader.getColor(args[1]));
            }

        }

        return result;
    }

    protected abstract ILayout getLayout(UiBuilder ui);
}
