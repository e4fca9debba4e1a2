package com.chen.ui;

import android.view.View;

/**
 * 可以放入{@link Layout}的部件: 一个布局或者一个Android的视图
 */
public interface ViewGeter {
    boolean isLayout();

    /**
     * 是布局时返回布局对象
     */
    Object getLayoutView();

    /**
     * 不是布局时返回放入容器的视图
     */
    View getContainerView();

    Object getViewObject();
}
