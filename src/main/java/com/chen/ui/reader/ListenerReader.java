/*
 * Records which listener kinds an element declares as bits in one int, and later attaches the
 * matching listeners from a UiReaderArg to the built view. processListener sets the bits while
 * attributes are read, and the query methods let readers such as LayoutUiReader react to them.
 * reset clears the bits before the next element.
 */
package com.chen.ui.reader;

import com.chen.iui.ITextField;
import com.chen.iui.IView;

public class ListenerReader {

    /**
     * Each constant is a distinct power of two, so flags combine with | and are tested with &; for
     * example click plus key gives 9.
     */
    private static final int CLICK = 1;
    private static final int MOUSE_CLICK = 2;
    private static final int MOUSE_MOVE = 4;
    private static final int KEY = 8;
    private static final int EDIT = 16;
    private static final int FOCUS = 32;
    private int listeners;


    void reset() {
        listeners = 0;
    }

    /**
     * Does nothing without an arg or without any bit set; an edit listener is attached only when
     * the view is an ITextField.
     */
    void bindListener(IView view, UiReaderArg arg) {
        if (arg != null && listeners != 0) {
            if (isClickListener()) view.setOnClickListener(arg.getClickListener());
            if (isMouseClickListener()) view.setMouseClickListener(arg.getMouseClickListener());
            if (isMouseMoveListener()) view.setMouseMoveListener(arg.getMouseMoveListener());
            if (isFocusListener()) view.addFocusListener(arg.getFocusListener());
            if (isKeyListener()) view.setKeyListener(arg.getKeyListener());
            if (isEditListener() && view instanceof ITextField) {
                ((ITextField) view).addEditListener(arg.getEditListener());
            }
        }
    }

    boolean isClickListener() {
        return (listeners & CLICK) > 0;
    }

    boolean isMouseClickListener() {
        return (listeners & MOUSE_CLICK) > 0;
    }

    boolean isMouseMoveListener() {
        return (listeners & MOUSE_MOVE) > 0;
    }

    boolean isKeyListener() {
        return (listeners & KEY) > 0;
    }

    boolean isFocusListener() {
        return (listeners & FOCUS) > 0;
    }

    boolean isEditListener() {
        return (listeners & EDIT) > 0;
    }

    boolean haveListener() {
        return listeners > 0;
    }

    /**
     * Returns true for every recognised type even when its value is not "true", so the attribute
     * counts as consumed; only the exact string "true" sets the bit, and nothing here clears bits
     * except reset.
     */
    boolean processListener(short type, String value) {

        boolean result = true;

        switch (type) {
            default:
                result = false;
                break;

            case 19:
                processValue(value, CLICK);
                break;

            case 20:
                processValue(value, MOUSE_MOVE);
                break;

            case 21:
                processValue(value, MOUSE_CLICK);
                break;

            case 22:
                processValue(value, KEY);
                break;

            case 23:
                processValue(value, FOCUS);
                break;

            case 24:
                processValue(value, EDIT);
                break;
        }

        return result;
    }


    private void processValue(String value, int listener) {
        if (value.equals("true")) {
            listeners |= listener;
        }
    }

}
