/*
 * Shows data items in an Android GridView whose cells come from a view factory through a wrapping
 * list adapter; the multi-type adapter is chosen when the factory implements IMultiAdapter. Data
 * calls pass straight to that adapter. Spacing, column count and cell size are worked out anew on
 * each layout change from the factory's margin and item-size methods. When the item width changes,
 * a layout pass is queued and the page listener is told, while data changes and showView send it
 * onInfoChange. Visible cells are reached through the tag that each child view carries.
 */
package com.chen.ui.impl.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.list.IGridView;
import com.chen.iui.list.IListAdapter;
import com.chen.iui.list.IMultiAdapter;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.ui.list.BaseListAdapter;
import com.chen.ui.list.MultiWrapListAdapter;
import com.chen.ui.list.WrapListAdapter;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * grid view for android {@link GridView}
 */
public class AndroidGridView<V extends ViewItem<D>, D>
        extends ViewWrap
        implements IGridView<V, D>, View.OnLayoutChangeListener, AbsListView.OnScrollListener {
    private static final String TAG = "AndroidGridView";
    private final GridView gridView;
    private final BaseListAdapter<D> adapter;
    private final ViewFactory<V> factory;
    private int mWidth = 0;
    private PageViewListener pageViewListener;

    public AndroidGridView(UiBuilder uiBuilder, Context context, ViewFactory<V> factory) {
        super(uiBuilder);
        this.factory = factory;
        if (factory instanceof IMultiAdapter) {
            this.adapter = new MultiWrapListAdapter<>();
        } else {
            this.adapter = new WrapListAdapter<>();
        }
        gridView = new GridView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int mode = MeasureSpec.getMode(heightMeasureSpec);
                if (mode != MeasureSpec.EXACTLY) {
                    setMeasuredDimension(0, 0);
                } else
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        // The transparent cache hint and the fully transparent selector keep scrolling and pressed
        // cells from drawing a background of their own.
        gridView.setCacheColorHint(Color.TRANSPARENT);
        this.adapter.setAdapter(factory);
        gridView.setAdapter(this.adapter);
        gridView.addOnLayoutChangeListener(this);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setPadding(0, 0, 0, 0);
    }

    @Override
    public View getContainerView() {
        return gridView;
    }

    @Override
    public void setAdapter(IListAdapter<V> adapter) {
        // Replaces the item source inside the wrapper, while the factory given to the constructor
        // still drives sizes in onLayoutChange.
        this.adapter.setAdapter(adapter);
    }

    @Override
    public void setHorizontalSpacing(int h) {
        gridView.setHorizontalSpacing(h);
    }

    @Override
    public void setVerticalSpacing(int v) {
        gridView.setVerticalSpacing(v);
    }

    @Override
    public void setColumnWidth(int w) {
        gridView.setColumnWidth(w);
    }

    @Override
    public void setNumColumns(int num) {
        gridView.setNumColumns(num);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public D getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The page listener is told after the adapter, so it sees the new data.
        adapter.notifyDataSetChanged();
        if (pageViewListener != null)
            pageViewListener.onInfoChange();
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
    public void setDatas(List<D> list) {
        adapter.setDatas(list);
    }

    @Override
    public void addData(D object) {
        adapter.addData(object);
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
    public void setSelection(int position) {
        gridView.setSelection(position);
    }

    @Override
    public V getViewItem(int position) {
        int first = gridView.getFirstVisiblePosition();
        // Only positions on screen have child views. For example, first visible 10 with 6 children
        // covers positions 10 to 15, and position 12 maps to child 2; any other position gives
        // null.
        int last = first + gridView.getChildCount();
        return position >= first && position < last
                ? (V) gridView.getChildAt(position - first).getTag()
                : null;
    }

    @Override
    public V getFistItemView() {
        return gridView.getChildCount() > 0
                ? (V) gridView.getChildAt(0).getTag()
                : null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        int w = right - left, h = bottom - top;
        int xmg = factory.getXMargin(w);
        int ymg = factory.getYMargin(h);
        setHorizontalSpacing(xmg);
        setVerticalSpacing(ymg);
        int width = factory.getItemWidth(w, h);
        int height = factory.getItemHeight(w, h);
        // Counts the columns that fit when every column but the last adds one gap. With w = 1000,
        // gap 20 and width 220 this gives 1020 / 240 = 4, since four cells and three gaps take
        // 940. xmg + width must not be zero.
        int column = (w + xmg) / (xmg + width);
        // Hands the computed cell size to the adapter, matching the column width set below.
        adapter.setItemSize(width, height);
        setNumColumns(column);
        gridView.setColumnWidth(width);
        // Listener is told only when the item width differs from the last one seen. The grid's
        // own request for a new layout, made while it is laid out, is dropped when the pass ends:
        // it is asked again afterwards, so the items are placed in the new columns.
        if (mWidth != width) {
            mWidth = width;
            uiBuilder.invokeLater(new ViewTask(gridView, ViewTask.ACTION_LAYOUT));
            if (pageViewListener != null)
                pageViewListener.onItemWidthChange(width);
        }
    }

    @Override
    public void setBackGroundColor(int color) {
        gridView.setBackgroundColor(color);
    }

    @Override
    public void setPageViewListener(PageViewListener pageViewListener) {
        this.pageViewListener = pageViewListener;
    }

    @Override
    public boolean showView(D data) {
        // Refreshes the adapter first so the index comes from the current list; an item not in the
        // list gives index -1. The method always returns false.
        adapter.notifyDataSetChanged();
        int offset = adapter.getDatas().indexOf(data);
        gridView.smoothScrollToPosition(offset);
        if (pageViewListener != null)
            pageViewListener.onInfoChange();
        return false;
    }

    /**
     * Reused across calls to getSubViews.
     */
    private List<IView> subViews;

    @Override
    public List<IView> getSubViews() {
        // Returns null when no child is on screen or any step throws; otherwise it returns the one
        // shared list, so a list from an earlier call is overwritten.
        int count = gridView.getChildCount();
        if (count > 0) {
            try {
                List<IView> views = subViews;
                if (views == null) {
                    views = new ArrayList<>(count);
                    subViews = views;
                }
                // the cached list is refilled on every call
                views.clear();
                for (int i = 0; i < count; i++) {
                    View child = gridView.getChildAt(i);
                    V tag = (V) child.getTag();
                    // Children without a tag are skipped, so the list can be shorter than the
                    // child count.
                    if (tag != null)
                        views.add(tag.getView());
                }
                return views;
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "onScrollStateChanged %d", scrollState);
        // When the user starts dragging, the activity's focused view loses focus; the grid's
        // context must be an Activity for this cast.
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            Activity activity = (Activity) view.getContext();
            View v = activity.getCurrentFocus();
            Log.d(TAG, "currentFocus=%s", v);
            if (v != null) v.clearFocus();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Log.d(TAG, "onScroll %d %d %d", firstVisibleItem, visibleItemCount, totalItemCount);
        Log.e(TAG, new Exception());
    }
}
