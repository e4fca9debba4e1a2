/*
 * Wraps either a paged view or a grid view behind one API, so callers can fill, repaint and query
 * item views without knowing which widget the platform built. The static factories pick the grid
 * on Android, unless the chained variant is requested, and the paged view otherwise. Each
 * delegating method tests pageView first and falls back to gridView. Paging, auto-fill and model
 * calls do nothing in grid mode, and the keepPage flag is dropped there.
 */
package com.chen.iui;

import com.chen.iui.list.IGridView;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;

import java.util.List;

public class PageViewData<V extends ViewItem<D>, D> implements IViewGetter {
	private static final String TAG = "PageViewData";
	private final IPageView<V, D> pageView;
	private final IGridView<V, D> gridView;

	/**
	 * Leaves gridView null, so every delegating method takes the pageView branch.
	 */
	public PageViewData(IPageView<V, D> pageView) {
		this.pageView = pageView;
		this.gridView = null;
	}

	public PageViewData(IGridView<V, D> gridView) {
		this.gridView = gridView;
		this.pageView = null;
	}

	public static <V extends ViewItem<D>, D> PageViewData<V, D> newPageView(UiBuilder ui, ViewFactory<V> factory) {
		return ui.isAndroid() ? //
				new PageViewData<V, D>(ui.newGridView(factory))//
				: new PageViewData<V, D>(ui.newPageView(factory));
	}

	/**
	 * With isChain true even Android gets the paged view; for example, isAndroid true and isChain
	 * false yields a grid, while isAndroid true and isChain true yields a page view.
	 */
	public static <V extends ViewItem<D>, D> PageViewData<V, D> newPageView(UiBuilder ui, ViewFactory<V> factory, boolean isChain) {
		return ui.isAndroid() && !isChain ? //
				new PageViewData<V, D>(ui.newGridView(factory))//
				: new PageViewData<V, D>(ui.newPageView(factory));
	}

	public final boolean isPageView() {
		return pageView != null;
	}

	@Override
	public IView getIView() {
		return pageView != null ? pageView : gridView;
	}

	public IPageView<V, D> getPageView() {
		return pageView;
	}

	public IGridView<V, D> getGridView() {
		return gridView;
	}

	public void setDatas(List<D> datas) {
		if (pageView != null) {
			pageView.setDatas(datas);
		} else {
			gridView.setDatas(datas);
		}
	}

	public void repaint() {
		if (pageView != null) {
			pageView.repaint();
		} else {
			gridView.repaint();
		}
	}

	/**
	 * The paged view is laid out again before repainting so it picks up changed data; the grid
	 * handles both steps through its own notifyDataSetChanged.
	 */
	public void notifyDataSetChanged() {
		if (pageView != null) {
			pageView.doLayout();
			pageView.repaint();
		} else {
			gridView.notifyDataSetChanged();
		}
	}

	public void setBackGroundColor(int color) {
		if (pageView != null) {
			pageView.setBackGroundColor(color);
		} else {
			gridView.setBackGroundColor(color);
		}
	}

	public void setDatas(List<D> datas, boolean keepPage) {
		if (pageView != null) {
			pageView.setDatas(datas, keepPage);
		} else {
			gridView.setDatas(datas);
		}
	}

	public void setDatas(D[] datas, boolean keepPage) {
		if (pageView != null) {
			pageView.setDatas(datas, keepPage);
		} else {
			gridView.setDatas(datas);
		}
	}

	public void prePage() {
		if (pageView != null) {
			pageView.prePage();
		}
	}

	public void nextPage() {
		if (pageView != null) {
			pageView.nextPage();
		}
	}

	public V getFistItemView() {
		return pageView != null ? pageView.getFistItemView() : gridView.getFistItemView();
	}

	public void setPageViewListener(final PageViewListener pageViewListener) {
		if (pageView != null) {
			pageView.setPageViewListener(pageViewListener);
		} else {
			gridView.setPageViewListener(pageViewListener);
		}
	}

	public void setAutoFull(boolean autoFull) {
		if (pageView != null) {
			pageView.setAutoFull(autoFull);
		}
	}

	/**
	 * In grid mode the grid itself is returned instead of calling toJPanel on it.
	 */
	public IView toJPanel() {
		return pageView != null ? pageView.toJPanel() : gridView;
	}

	public boolean showView(D item) {
		return pageView != null ? pageView.showView(item) : gridView.showView(item);
	}

	public void setModel(final PageViewModel<D> model) {
		if (pageView != null) {
			pageView.setModel(model);
		}
	}

	/**
	 * The grid reports its size through getCount and the paged view through getItemCount.
	 */
	public int getItemCount() {
		return pageView != null ? pageView.getItemCount() : gridView.getCount();
	}
}
