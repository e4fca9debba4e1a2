/*
 * Pairs a combo entry's view item with the frame that hosts it, so a selection change can recolour
 * the frame and hand the view item to the factory.
 */
package com.px.ui;

import com.chen.iui.IFrameLayout;

public class ComboItem <V> {
    private static final String TAG = ComboItem.class.getSimpleName();

    private final V viewItem ;
    private final IFrameLayout view ;

    public ComboItem(V viewItem, IFrameLayout view) {
        this.viewItem = viewItem;
        this.view = view;
    }

    public V getViewItem() {
        return viewItem;
    }

    public IFrameLayout getView() {
        return view;
    }
}
