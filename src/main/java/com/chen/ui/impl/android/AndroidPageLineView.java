/*
 * Adapts a PageLineView layout to the IPageLineView interface. The constructor builds the layout
 * from the Android UI builder, a view factory and the given more-button width, then each method
 * forwards to that one layout, which holds the data, listener and offsets.
 */
package com.chen.ui.impl.android;

import com.chen.iui.IPageLineView;
import com.chen.iui.listener.LineViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.impl.android.layout.PageLineView;

import java.util.List;

public class AndroidPageLineView<V extends ViewItem<D>, D> extends LayoutWrap implements IPageLineView<V, D> {
    private static final String TAG = "AndroidPageLineView";
    private final PageLineView<V, D> lineView;

    public AndroidPageLineView(AndroidUiBuilder uiBuilder, ViewFactory<V> factory, int moreBtnWidth) {
        super(new PageLineView<V, D>(uiBuilder, factory, moreBtnWidth), uiBuilder);
        // Typed handle on the layout that LayoutWrap stores, read back once super has run.
        lineView = (PageLineView<V, D>) layout;
    }

    @Override
    public void setyStart(int ystart) {
        lineView.setyStart(ystart);
    }

    @Override
    public void setLineViewListener(LineViewListener<V, D> listener) {
        lineView.setLineViewListener(listener);
    }

    @Override
    public void setDatas(List<D> datas) {
        lineView.setDatas(datas);
    }

    public void setxStart(int xStart) {
        lineView.setxStart(xStart);
    }

    @Override
    public List<D> getMores() {
        return lineView.getMores();
    }

    @Override
    public V getFirstItem() {
        return lineView.getFirstItem();
    }

    @Override
    public void reLayout() {
        // Uses Android's requestLayout, so the relayout runs on a later layout pass rather than
        // inside this call.
        lineView.requestLayout();
    }

    @Override
    public int getDataOff() {
        return lineView.getDataOff();
    }

    @Override
    protected String getLayoutName() {
        return "AndroidPageLineView{ size=" + lineView.getItemCount() + "}";
    }

}
