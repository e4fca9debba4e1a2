/*
 * Callback through which a panel reports its new size to a layout.
 */
package com.chen.ui;

public interface LayoutChangeListener {
    /**
     * 组件被重置了大小
     */
    void componentResized(LayoutPanel container, int width, int height);
}
