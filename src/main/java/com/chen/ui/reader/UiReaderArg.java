/*
 * Carries optional listeners, a UI context, a bind map and one flag from the caller of
 * ViewReader.readView through to each UiReader. Every field starts as null or false and is changed
 * only through its setter.
 */
package com.chen.ui.reader;

import com.chen.iui.listener.CKeyListener;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.ComboListener;
import com.chen.iui.listener.EditListener;
import com.chen.iui.listener.FocusListener;
import com.chen.iui.listener.MouseClickListener;
import com.chen.iui.listener.MouseMoveListener;
import com.chen.ui.bind.IBind;
import com.chen.ui.context.BaseUiContext;

import java.util.Map;

/**
 * view读取时需要的参数
 */
public class UiReaderArg {
    private static final String TAG = "UiReaderArg";
    /**
     * 事件监听器
     */
    private ClickListener clickListener;
    /**
     * Each listener stays null unless its setter is called, so code receiving this object must
     * allow for that.
     */
    private MouseMoveListener mouseMoveListener;
    private MouseClickListener mouseClickListener;
    private CKeyListener keyListener;
    private FocusListener focusListener;
    private EditListener editListener;
    /**
     * Unlike the other listeners, comboListener has no matching IATTR_ code in UiReader.
     */
    private ComboListener comboListener;
    private BaseUiContext uiContext;
    private boolean toJpanelAll = false;
    /**
     * Stored by reference, so addBind writes into the same map that was passed to setBinderMap,
     * and the caller sees the additions. It stays null until setBinderMap is called.
     */
    private Map<String, IBind> binderMap;

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public boolean isToJpanelAll() {
        return toJpanelAll;
    }

    public void setToJpanelAll(boolean toJpanelAll) {
        this.toJpanelAll = toJpanelAll;
    }


    public MouseClickListener getMouseClickListener() {
        return mouseClickListener;
    }

    public void setMouseClickListener(MouseClickListener mouseClickListener) {
        this.mouseClickListener = mouseClickListener;
    }

    public MouseMoveListener getMouseMoveListener() {
        return mouseMoveListener;
    }

    public void setMouseMoveListener(MouseMoveListener mouseMoveListener) {
        this.mouseMoveListener = mouseMoveListener;
    }

    public CKeyListener getKeyListener() {
        return keyListener;
    }

    public void setKeyListener(CKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public FocusListener getFocusListener() {
        return focusListener;
    }

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public ComboListener getComboListener() {
        return comboListener;
    }

    public void setComboListener(ComboListener comboListener) {
        this.comboListener = comboListener;
    }

    public EditListener getEditListener() {
        return editListener;
    }

    public void setEditListener(EditListener editListener) {
        this.editListener = editListener;
    }

    public BaseUiContext getUiContext() {
        return uiContext;
    }

    public void setUiContext(BaseUiContext uiContext) {
        this.uiContext = uiContext;
    }

    public Map<String, IBind> getBinderMap() {
        return binderMap;
    }

    public void setBinderMap(Map<String, IBind> binderMap) {
        this.binderMap = binderMap;
    }

    public void addBind(String bindName, IBind iBind) {
        // The pair is dropped silently when the name, the bind or the map is null, so binds added
        // before setBinderMap are lost. A repeated name replaces the earlier bind, as Map.put
        // does.
        if (bindName != null && iBind != null && this.binderMap != null) {
            binderMap.put(bindName, iBind);
        }
    }
}
