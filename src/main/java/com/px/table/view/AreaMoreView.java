/*
 * Pop-up dialog that shows a list of area items in a paged grid, with previous and next page
 * buttons under it. The class serves its own page view as the item factory, the page listener and
 * the button click listener. The constructor creates the page view and the scaled font and sizes.
 * initView builds the layout and the buttons. updateData hands new items to the page view, and
 * onInfoChange then shows or enables the buttons to match the page count.
 */
package com.px.table.view;

import com.chen.awt.Font;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewFactory;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.PopUpDialog;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.SelectItemView;
import com.px.view.uis.SimpleViewFactory;

import java.util.List;

public class AreaMoreView
		extends PopUpDialog
		implements ViewFactory<SelectItemView>, PageViewListener, ClickListener {
	private static final String TAG = "AreaMoreView";
	/**
	 * Only the previous button gets this id, so onClick treats a click with any other id as a
	 * request for the next page.
	 */
	private static final int CMD_PRE_PAGE = 1;
	private final int margin;
	private final int itemWidth;
	private final int itemHeight;
	private final IPageView<SelectItemView, SelectItemData> pageView;
	private IImageButton prePage;
	private IImageButton nextPage;
	private final Font btFont;

	public AreaMoreView(PxClientModuleManager context) {
		super(context.getMainViewModule());
		UiBuilder ui = context.getUiBuilder();
		this.pageView = ui.newPageView(this);

		btFont = ui.newScaleFont(18);
		// Margin and item sizes are scaled through the UiBuilder and then reused by the item size
		// and margin callbacks.
		margin = ui.scaleFont(10);
		itemWidth = ui.scaleFont(140);
		itemHeight = ui.scaleFont(38);
	}

	@Override
	public ILayout initView() {
		UiBuilder ui = uiContext.getUiBuilder();
		ILineLayout ret = ui.newVerticalLineLayout();
		ret.add(pageView, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 10, 10, 10, 10));

		int btWidth = ui.scaleFont(120);
		int btHeight = ui.scaleFont(40);
		prePage = ui.newImageButton("/img/MoreUpBtn.png", "/img/MoreUpBtn2.png", null);
		nextPage = ui.newImageButton("/img/MoreDownBtn.png", "/img/MoreDownBtn2.png", null);
		prePage.setId(CMD_PRE_PAGE);
		prePage.setOnClickListener(this);
		nextPage.setOnClickListener(this);

		ILineLayout btns = ui.newLineLayout();
		btns.add(prePage.getView(), new LayoutParams(btWidth, btHeight));
		btns.add(nextPage.getView(), new LayoutParams(btWidth,
				btHeight).setScaleMargins(ui, 30, 0, 0, 0));
		ret.add(btns,
				new LayoutParams().setScaleMargins(ui, 0, 5, 0, 10).setGravity(1));
		// The listener is set only after both buttons exist, because onInfoChange uses them
		// without a null check.
		pageView.setPageViewListener(this);
		return ret;
	}

	@Override
	public int getItemWidth(int xSpace, int col) {
		// Width comes from SimpleViewFactory using the base item width, the margin and the free
		// horizontal space; the column index is ignored.
		return SimpleViewFactory.getItemSize(itemWidth, margin, xSpace);
	}

	@Override
	public int getItemHeight(int ySpace, int row) {
		return SimpleViewFactory.getItemSize(itemHeight, margin, ySpace);
	}

	@Override
	public SelectItemView newView() {
		return new SelectItemView(uiContext.getUiBuilder(), btFont);
	}

	@Override
	public int getXMargin(int row) {
		return margin;
	}

	@Override
	public int getYMargin(int col) {
		return margin;
	}

	public void updateData(List<SelectItemData> viewDatas) {
		pageView.setDatas(viewDatas);
	}

	@Override
	public void onInfoChange() {
		// 只有一页时隐藏翻页按钮
		if (pageView.getPageCount() < 2) {
			prePage.setVisibility(4);
			nextPage.setVisibility(4);
		} else {
			prePage.setVisibility(0);
			nextPage.setVisibility(0);
			// Current page is compared as 1-based. On page 1 of 3, previous is disabled and next
			// is enabled; on page 3 of 3, next is disabled because 3 > 3 is false.
			prePage.setEnable(pageView.getCurrentPage() > 1);
			nextPage.setEnable(pageView.getPageCount() > pageView.getCurrentPage());
		}
	}

	@Override
	public void onItemWidthChange(int itemWidth) {
	}

	@Override
	public void onClick(IView view) {
		if (view.getId() == CMD_PRE_PAGE) {
			pageView.prePage();
		} else {
			pageView.nextPage();
		}

	}

}
