/*
 * A list adapter that also gives each item's width, height and margins by position.
 */
package com.chen.ui;

import com.chen.iui.list.IListAdapter;

public interface ViewFactory<V extends ViewItem> extends IListAdapter<V> {
    int getItemWidth(int position, int maxItemX);

    int getItemHeight(int position, int maxItemY);

    int getXMargin(int position);

    int getYMargin(int position);
}
