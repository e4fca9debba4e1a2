/*
 * Presents an Android ListView through the IListView interface. One WrapListAdapter is made per
 * instance and installed on the ListView once. The caller's IListAdapter sits inside it, and all
 * data calls (set, add, remove, clear, notify) go to that wrapper, which is what the ListView
 * reads from. Row items are found through the tag of each visible row view.
 */
package com.chen.ui.impl.android;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.chen.iui.UiBuilder;
import com.chen.iui.list.IListAdapter;
import com.chen.iui.list.IListView;
import com.chen.ui.ViewItem;
import com.chen.ui.list.WrapListAdapter;

import java.util.List;

public class AndroidListView<V extends ViewItem<D>, D> extends ViewWrap implements IListView<V, D> {
    private static final String TAG = "AndroidListView";
    /**
     * Stays attached to the ListView for the object's whole life; setAdapter only swaps the inner
     * IListAdapter, so the ListView never receives a new adapter.
     */
    private final WrapListAdapter<V, D> adapter = new WrapListAdapter<V, D>();
    private final ListView listView;

    public AndroidListView(UiBuilder uiBuilder, Context context, IListAdapter<V> adapter) {
        super(uiBuilder);
        listView = new ListView(context);
        // A cache colour hint of 0 makes the list's scroll cache transparent, so the background
        // behind the list still shows while scrolling.
        listView.setCacheColorHint(0);
        this.adapter.setAdapter(adapter);
        listView.setAdapter(this.adapter);
    }

    @Override
    public View getContainerView() {
        return listView;
    }

    @Override
    public void setAdapter(IListAdapter<V> adapter) {
        this.adapter.setAdapter(adapter);
    }

    @Override
    public void setVerticalSpacing(int verticalSpace) {
        listView.setDividerHeight(verticalSpace);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public D getItem(int i) {
        return adapter.getItem(i);
    }

    @Override
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        adapter.notifyDataSetInvalidated();
    }

    @Override
    public void setDatas(D[] datas) {
        adapter.setDatas(datas);
    }

    @Override
    public void setDatas(List<D> datas) {
        adapter.setDatas(datas);
    }

    @Override
    public void addData(D data) {
        adapter.addData(data);
    }

    @Override
    public boolean removeData(D data) {
        return adapter.removeData(data);
    }

    @Override
    public void clearData() {
        adapter.clearData();
    }

    @Override
    public List getDatas() {
        return adapter.getDatas();
    }

    @Override
    public void setSelection(int index) {
        listView.setSelection(index);
    }

    @Override
    public V getViewItem(int index) {
        int first = listView.getFirstVisiblePosition();
        int last = first + listView.getChildCount();
        // Only rows on screen have child views, so the index is mapped to a child by subtracting
        // the first visible position; e.g. first 10 with 5 children covers 10 to 14, index 12
        // reads child 2, and index 15 gives null.
        return index >= first && index < last ? (V) listView.getChildAt(index - first).getTag() : null;
    }

    @Override
    public V getFistItemView() {
        return listView.getChildCount() > 0 ? (V) listView.getChildAt(0).getTag() : null;
    }
}
