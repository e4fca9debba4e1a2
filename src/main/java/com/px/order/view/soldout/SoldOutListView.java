/*
 * Builds the left pane of the sold-out screen: a title row with a count and a cancel-all label,
 * column headings, a paged list of SoldOutFoodView rows and its own page buttons. loadFoodData
 * pulls the sold-out foods from the FoodSelectView into a reused list and hands that list to the
 * page view. onInfoChange, called by the page view with this pane as its listener, refreshes the
 * page label and the buttons. Cancel-all asks for confirmation only when the last load found at
 * least one item, then queues a client task. On success that task refreshes the shared food data
 * and reloads both the selector and this list on the UI thread.
 */
package com.px.order.view.soldout;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.util.Log;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.FoodLabelData;
import com.px.order.view.right.FoodSelectView;
import com.px.view.uis.ConfirmListener;

import java.util.ArrayList;
import java.util.List;

public class SoldOutListView implements ClickListener, PageViewListener {
	private static final String TAG = "SoldOutListView";
	private final ILineLayout view;
	/**
	 * Click ids: the cancel-all label gets its id through setId, and the page buttons get theirs
	 * as action commands; onClick matches all three against getId.
	 */
	private static final int CMD_CLEAR_SOULD_OUT = 1;
	private static final int CMD_PRE_PAGE = 4;
	private static final int CMD_NEXT_PAGE = 5;
	private IPageView<SoldOutFoodView, FoodLabelData> soldOutList;
	private IImageButton prePage, nextPage;
	private ILabel pageInfo, souldOutTotalLabel;
	/**
	 * This list is reused across loads and passed to setDatas; its size gives the count in the
	 * title and decides whether the cancel-all dialog opens.
	 */
	private final List<FoodLabelData> items = new ArrayList<FoodLabelData>(64);
	private final PxClientModuleManager context;
	private final FoodSelectView foodSelectView;
	public SoldOutListView(PxClientModuleManager context, FoodSelectView foodSelectView) {
		view = context.getUiBuilder().newVerticalLineLayout();
		this.foodSelectView = foodSelectView;
		this.context = context;
		initView();
	}
	private void initView() {
		ILineLayout up = context.getUiBuilder().newVerticalLineLayout();
		addTitle(up);
		addBody(up);
		view.add(up.toJPanel(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(context.getUiBuilder(), 0, 0, 0, 80 + 5));
	}
	private void addTitle(ILineLayout up) {
		UiBuilder ui = context.getUiBuilder();
		Font font = ui.newScaleFont(16);
		ILineLayout title = ui.newLineLayout();
		souldOutTotalLabel = ui.newLabel("", ui.newScaleFont(1, 16));
		title.add(souldOutTotalLabel, new LayoutParams(0, -2).setGravity(16).setWeight(1).setMargins(8, 0, 0, 0));
		ILabel clearAll = ui.newLabel(" 全部取消 ", font);
		clearAll.setId(CMD_CLEAR_SOULD_OUT);
		clearAll.setOnClickListener(this);
		clearAll.setBackGround(new Color(0xFFE5E5F0));
		clearAll.setCursor(12);
		title.add(clearAll, new LayoutParams(-2, ui.scaleFont(30)).setScaleMargins(ui, 5, 6, 5, 6));
		up.add(title, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 6, 0, 5));
		ILineLayout titleLabel = ui.newLineLayout();
		// Heading weights of 5 for the name and 3 for the others match the cells in
		// SoldOutFoodView; every column except the name is centered.
		String[] titles = new String[] { "菜名", "剩余", "沽清", "操作" };
		for (int i = 0; i < titles.length; i++) {
			ILabel label = ui.newLabel(titles[i], font);
			if (i != 0) {
				label.setHorizontalAlignment(0);
			}
			titleLabel.add(label, new LayoutParams().setWeight(i == 0 ? 5 : 3));
		}
		up.add(titleLabel, new LayoutParams(-1, -2).setScaleMargins(ui, 6 + 2, 2, 6, 3));
		up.add(ui.newSplitLine(8, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 2 + 1, 0, 2 + 1, 0));
	}
	private void addBody(ILineLayout up) {
		UiBuilder ui = context.getUiBuilder();
		soldOutList = ui.newPageView(new SoldOutListViewFactory(ui));
		soldOutList.setAutoFull(false);
		up.add(soldOutList, new LayoutParams(-1, 0).setWeight(1));
		// Registering this object as the listener is what sends page changes to onInfoChange.
		soldOutList.setPageViewListener(this);
		int btWidth = ui.scaleFont(50);
		int btHeight = ui.scaleFont(30);
		prePage = ui.newImageButton("/img/UpSquare_1.png", "/img/UpSquare_0.png", null);
		nextPage = ui.newImageButton("/img/DownSquare_1.png", "/img/DownSquare_0.png", null);
		prePage.setActionCommand(CMD_PRE_PAGE).setOnClickListener(this);
		nextPage.setActionCommand(CMD_NEXT_PAGE).setOnClickListener(this);
		ILineLayout bts = ui.newLineLayout();
		pageInfo = ui.newLabel("1/1", ui.newScaleFont(12));
		bts.add(pageInfo, new LayoutParams(16).setScaleMargins(ui, 0, 0, 5, 0));
		bts.add(prePage.getView(), new LayoutParams(btWidth, btHeight));
		bts.add(nextPage.getView(), new LayoutParams(btWidth, btHeight).setScaleMargins(ui, 6 + 2, 0, 6 + 2, 0));
		up.addView(bts, new LayoutParams(-2, -2).setGravity(5).setScaleMargins(ui, 0, 0, 0, 5));
	}
	@Override
	public void onInfoChange() {
		// With 4 pages and page 4 showing, the label reads 4/4, previous is enabled and next
		// disabled; at 1/1 both buttons are disabled.
		int currentPage = soldOutList.getCurrentPage();
		int totalPage = soldOutList.getPageCount();
		pageInfo.setText(currentPage + "/" + totalPage);
		prePage.setEnable(currentPage > 1);
		nextPage.setEnable(currentPage < totalPage);
	}
	@Override
	public void onItemWidthChange(int newWidth) {
	}
	public void clearFood() {
		context.getClientTaskModule().addClientTask(new PermissionClientTask() {
		@Override
		public int doTask(PxClient pc, int action) {
			// Clears every sold-out food on the server in a single call.
			int err = pc.getFoodClient().clearSoldOut();
			if (err != 0) {
				if (!pc.isNoPermission(err)) {// 权限不足时不提示
					context.getMainViewModule().showToast("取消沽清沽清全部菜品失败, " + ErrManager.getErrStr(err));
				}
			} else {
				// The food data is refreshed inside the task, before the UI reload is posted, so
				// the reload reads the state after the clear.
				context.getClientFoodModule().updateFoodData(pc, null);
				// View updates are posted with invokeLater rather than done inside doTask.
				context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						// The selector is reloaded first because loadFoodData reads the sold-out
						// foods from it.
						foodSelectView.loadFoodData();
						foodSelectView.updateFoodsData();
						loadFoodData();
						view.repaint();
					}
				});
			}
			// The server code is returned whether or not a toast was shown.
			return err;
		}
		@Override
		public void onCancelUpgradePermission(int action) {}
		});
	}
	public PxClientModuleManager getContext() {
		return context;
	}
	public void showClearSouldOutFoodView() {
		Log.d(TAG, "点击 取消沽清");
		// When the list is empty, no dialog appears; the check uses items from the most recent
		// loadFoodData, not fresh server data.
		if (items.size() >= 1) {
			context.getMainViewModule().showConfirmDialog("取消沽清确认", "确定要取消沽清全部菜品吗？", new ConfirmListener() {
				@Override
				public boolean onClicked(boolean confirm) {
					if (confirm) {
						clearFood();
					}
					// Returns true for both choices.
					return true;
				}
			});
		}
	}
	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_CLEAR_SOULD_OUT:
			showClearSouldOutFoodView();
			break;
		case CMD_PRE_PAGE:
			Log.d(TAG, "点击 沽清 上一页");
			soldOutList.prePage();
			break;
		case CMD_NEXT_PAGE:
			Log.d(TAG, "点击 沽清 下一页");
			soldOutList.nextPage();
			break;
		}
	}
	public ILineLayout getView() {
		return view;
	}
	public void loadFoodData() {
		// listSouldOutFoods fills items from the selector's data, and the same list object then
		// goes to the title count and to the page view.
		foodSelectView.listSouldOutFoods(items);
		souldOutTotalLabel.setText("已沽清种类：" + items.size());
		soldOutList.setDatas(items);
	}
}
