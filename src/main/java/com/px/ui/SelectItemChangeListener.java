package com.px.ui;

/**
 * Listener for a changed combo selection.
 */
public interface SelectItemChangeListener {
    /**
     * 选择项发生变化回调
     * @param obj 仅作标识用
     */
    void onSelectItemChanged(Object obj);
}
