/*
 * Adapts a LineView layout to the ILineView interface. The constructor builds the LineView from
 * the context and factory, hands it to LayoutWrap, and keeps a typed reference to it; every other
 * method forwards to that one instance, which holds the data, listener, offsets and factory.
 */
package com.chen.ui.impl.android;

import android.content.Context;

import com.chen.iui.ILineView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.LineViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.impl.android.layout.LineView;

import java.util.List;

public class AndroidLineView<V extends ViewItem<D>, D> extends LayoutWrap implements ILineView<V, D> {
    private static final String TAG = "AndroidLineView";
    private final LineView<V, D> lineView;

    public AndroidLineView(UiBuilder uiBuilder, Context context, ViewFactory<V> factory) {
        super(new LineView(context, factory), uiBuilder);
        // The layout field is read back after super has run and cast to the LineView type, so the
        // methods below can make typed calls on it.
        lineView = (LineView<V, D>) layout;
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
    public void setDatas(List<D> datas, D moreData) {
        lineView.setDatas(datas, moreData);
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
        // Relayout goes through Android's requestLayout, so the measure and layout pass happens on
        // a later layout pass, not inside this call.
        lineView.requestLayout();
    }

    @Override
    protected String getLayoutName() {
        return "AndroidLineView{ size=" + lineView.getItemCount() + "}";
    }

    @Override
    public void setViewFactory(ViewFactory<V> factory) {
        lineView.setFactory(factory);
    }

    @Override
    public ViewFactory<V> getViewFactory() {
        return lineView.getFactory();
    }
}
