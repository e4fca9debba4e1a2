/*
 * Builds a small pager control: a label above two image buttons that page an attached IPageView
 * backwards and forwards. Both buttons report clicks to onClick, which forwards them to the page
 * view given through setPageView, so nothing pages until that call has been made. The label text
 * and the button enable states change only when a caller invokes updateInfo, which reads the page
 * view's counts and applies the unit word set by setUnit.
 */
package com.px.order.view.right;

import com.chen.awt.Color;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.set.OrderViewSet;

public class PageButtonView implements ClickListener {
	private static final String TAG = "PageButtonView";
	private final ILineLayout view;
	public static final int CMD_PRE_PAGE = 1;
	public static final int CMD_NEXT_PAGE = 2;
	private IPageView<?, ?> pageView;
	private IImageButton prePage, nextPage;
	private ILabel info;
	/**
	 * Unit word placed after the item count in the label; setUnit replaces it, and the change
	 * shows at the next updateInfo.
	 */
	private String unit = "道";
	public PageButtonView(UiBuilder ui, OrderViewSet set) {
		view = ui.newVerticalLineLayout();
		initView(ui);
	}
	private void initView(UiBuilder ui) {
		view.add(info = ui.newLabel("共0道,1/1", ui.newScaleFont(14)), new LayoutParams(-1, -2));
		info.setForeGround(Color.WHITE);
		info.setHorizontalAlignment(4);
		ILineLayout buttons = ui.newLineLayout();
		int btWidth = ui.scaleFont(32);
		int btHeight = ui.scaleFont(32);
		// Each button carries its command constant and has this object as its click listener, so
		// clicks on both buttons arrive in onClick.
		prePage = createButton(ui, "/img/pageUp.png", "/img/pageUp_disable.png", CMD_PRE_PAGE);
		nextPage = createButton(ui, "/img/pageDown.png", "/img/pageDown_disable.png", CMD_NEXT_PAGE);
		buttons.add(prePage.getView(), new LayoutParams(btWidth, btHeight));
		buttons.add(nextPage.getView(), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 45, 0, 15 + 7, 0));
		view.add(buttons, new LayoutParams().setGravity(8));
	}
	private IImageButton createButton(UiBuilder ui, String img, String disableImg, int action) {
		IImageButton bt = ui.newImageButton(img, disableImg, img);
		bt.setActionCommand(action).setOnClickListener(this);
		return bt;
	}
	public void setPageView(IPageView<?, ?> pageView) {
		this.pageView = pageView;
	}
	public void updateInfo() {
		// Without an attached page view the label and buttons keep their current state.
		if (pageView != null) {
			int total = pageView.getPageCount();
			int num = pageView.getItemCount();
			int currentPage = pageView.getCurrentPage();
			// With 3 pages and page 1 showing, previous is disabled and next enabled; with a page
			// count of 0 and current page 1, both end up disabled.
			prePage.setEnable(currentPage > 1);
			nextPage.setEnable(currentPage < total);
			// The text gives the item count followed by the unit word, then the current and total
			// page, for example 12 and 2/3.
			info.setText("共" + num + unit + "，" + currentPage + "/" + total);
		}
	}
	@Override
	public void onClick(IView view) {
		// Matches the clicked view's id against the two command constants; any other id is
		// ignored, and without a page view a click does nothing.
		switch (view.getId()) {
		case CMD_PRE_PAGE:
			if (pageView != null) {
				Log.d(TAG, "点击 菜品列表 上一页");
				pageView.prePage();
			}
			break;
		case CMD_NEXT_PAGE:
			if (pageView != null) {
				Log.d(TAG, "点击 菜品列表 下一页");
				pageView.nextPage();
			}
			break;
		}
	}
	public ILineLayout getView() {
		return view;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
