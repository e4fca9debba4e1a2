/*
 * Shows data items in one row, binding each to a view item from a pool that grows through the
 * factory and is reused across layouts. Each layout binds, measures and places items left to right
 * from xStart at yStart until one no longer fits. That slot, or the one before it, then shows the
 * more data and pooled views after it are set GONE. The listener hears of each relayout and of
 * changes to the item holding more; getMores returns data from that item on.
 */
package com.chen.ui.impl.android.layout;

import android.content.Context;

import com.chen.iui.IView;
import com.chen.iui.listener.LineViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.ArrayList;
import java.util.List;

public class LineView<V extends ViewItem<D>, D> extends BaseLayout {
	private static final String TAG = "LineView";
	private int xStart;
	private int yStart;
	private final List<D> viewDatas;
	private final List<V> views;
	private ViewFactory<V> factory;
	private LineViewListener<V, D> lineViewListener;
	private D more;
	private ViewItem<D> moreView;

	public LineView(Context context, ViewFactory<V> factory) {
		super(context);
		this.factory = factory;
		this.viewDatas = new ArrayList<D>(64);
		this.views = new ArrayList<V>(32);
		this.xStart = 0;
		this.lineViewListener = null;
		this.moreView = null;
	}

	/**
	 * A null list keeps the old data and more item but still relays out, using the current size,
	 * so while the width is under 10 nothing happens until the next layout pass.
	 */
	public void setDatas(List<D> datas, D more) {
		if (datas != null) {
			this.viewDatas.clear();
			this.viewDatas.addAll(datas);
			this.more = more;
		}
		syncDoLayout();
	}

	public void syncDoLayout(int width, int height) {
		if (width < 10)
			return;
		int xOff = xStart;
		int xMargin = factory.getXMargin(width);
		int itemHeight = factory.getItemHeight(width, height);
		int itemAddWidth = factory.getItemWidth(width, height);
		V mmoreView = null;

		int i;
		for (i = 0; i < viewDatas.size(); i++) {
			D viewData = viewDatas.get(i);
			V viewItem;
			if (views.size() < i + 1) {
				viewItem = factory.newView();
				views.add(viewItem);
				addView(viewItem.getView().getContainerView());
			} else
				viewItem = views.get(i);
			IView view = viewItem.getView();
			viewItem.bindViewData(viewData);

			view.measureSize();
			view.getContainerView().setVisibility(VISIBLE);
			int psizeWidth = view.getContainerView().getMeasuredWidth();
			// Width 300, xMargin 8, itemAddWidth 10 and xOff 250 with an item 40 wide give 308 >
			// 300, so this item is rebound to more.
			if (xMargin + xOff + psizeWidth + itemAddWidth > width) {
				// no room left: show the "more" item here or in place of the previous item
				viewItem.bindViewData(more);
				view.measureSize();
				psizeWidth = view.getContainerView().getMeasuredWidth();
				int viewHeight = itemHeight <= 0 ? view.getContainerView().getMeasuredHeight() : itemHeight;
				// If more does not fit here either, the previous item shows more at its current
				// left and this one falls into the hidden range; otherwise this item shows more
				// and i++ keeps it visible.
				if (i > 0 && xMargin + xOff + psizeWidth > width) {
					mmoreView = views.get(i - 1);
					mmoreView.bindViewData(more);
					setChildBounds(views.get(i - 1).getView().getContainerView(), views.get(i - 1).getView()
							.getContainerView().getLeft(), yStart, psizeWidth + itemAddWidth, viewHeight);
				} else {
					mmoreView = viewItem;
					setChildBounds(view.getContainerView(), xOff, yStart, psizeWidth + itemAddWidth, viewHeight);
					i++;
				}
				break;
			}

			setChildBounds(view.getContainerView(), xOff, yStart, psizeWidth + itemAddWidth,
					itemHeight <= 0 ? view.getContainerView().getMeasuredHeight() : itemHeight);
			xOff += psizeWidth + xMargin + itemAddWidth;
		}
		// Surplus views are hidden, not removed, so a later layout with more data reuses them.
		for (; i < views.size(); i++) {
			views.get(i).getView().setVisibility(GONE);
		}
		if (lineViewListener != null)
			lineViewListener.onRelayout();

		// Compared by reference; when nothing overflows any more, the listener receives null.
		if (moreView != mmoreView) {
			moreView = mmoreView;
			if (lineViewListener != null)
				lineViewListener.onMoreViewChange(mmoreView, views, viewDatas);
		}
	}

	public int getxStart() {
		return xStart;
	}

	public void setxStart(int xStart) {
		this.xStart = xStart;
	}

	public int getyStart() {
		return yStart;
	}

	public void setyStart(int yStart) {
		this.yStart = yStart;
	}

	public LineViewListener<V, D> getLineViewListener() {
		return lineViewListener;
	}

	public void setLineViewListener(LineViewListener<V, D> lineViewListener) {
		this.lineViewListener = lineViewListener;
	}

	public List<D> getMores() {
		ArrayList<D> ret = new ArrayList<D>();
		if (moreView != null) {
			// Data index equals view index, so this returns the data whose slot went to more and
			// every item after it.
			int off = views.indexOf(moreView);
			for (int i = off; i < viewDatas.size(); i++) {
				ret.add(viewDatas.get(i));
			}
		}
		return ret;
	}

	public V getFirstItem() {
		return viewDatas.isEmpty() || views.isEmpty() ? null : views.get(0);
	}

	@Override
	protected void syncDoLayout(int x, int y, int width, int height) {
		syncDoLayout(width, height);
	}

	public int getItemCount() {
		return viewDatas.size();
	}

	private void syncDoLayout() {
		syncDoLayout(getWidth(), getHeight());
	}

	@Override
	public String toString() {
		return "LineView{" + name + '}';
	}

	public ViewFactory<V> getFactory() {
		return factory;
	}

	public void setFactory(ViewFactory<V> factory) {
		this.factory = factory;
	}
}
