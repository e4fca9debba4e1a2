/*
 * Draws one row of the sold-out list for a bound FoodLabelData: the name, the remaining count, the
 * sold-out count and a cancel cell. bindViewData must run before any click, because the click and
 * confirm handlers read the bound item. A click on the cancel cell opens a confirm dialog with
 * this object as its listener, and confirming queues a client task that lifts the food's sold-out
 * state. A click anywhere else on the row asks the bound item to edit its sold-out setting.
 */
package com.px.order.view.soldout;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.order.data.FoodLabelData;
import com.px.view.uis.ConfirmListener;

public class SoldOutFoodView implements ClickListener, ViewItem<FoodLabelData>, ConfirmListener {
	private static final String TAG = "SoldOutFoodView";
	private final ILineLayout view;
	public SoldOutFoodView(UiBuilder uiBuilder) {
		UiBuilder ui = uiBuilder;
		view = uiBuilder.newVerticalLineLayout();
		initView(ui);
	}
	private ILabel newCenterLabel(UiBuilder ui, Font font) {
		ILabel ret = ui.newLabel("", font);
		ret.setOnClickListener(this);
		ret.setHorizontalAlignment(0);
		return ret;
	}
	private void initView(UiBuilder ui) {
		Font font = ui.newScaleFont(14);
		name = ui.newLabel(2);
		name.setFont(font);
		remainNum = newCenterLabel(ui, font);
		soldOutNum = newCenterLabel(ui, font);
		cancel = newCenterLabel(ui, font);
		cancel.setText("取消");
		cancel.setBackGround(new Color(0xFFE5E5F0));
		name.setOnClickListener(this);
		view.setOnClickListener(this);
		ILineLayout up = ui.newLineLayout();
		// Column weights of 5, 3, 3 and 3 match the headings in SoldOutListView, which keeps each
		// cell under its heading.
		up.add(name, new LayoutParams(16).setWeight(5));
		up.add(remainNum, new LayoutParams(16).setWeight(3));
		up.add(soldOutNum, new LayoutParams(16).setWeight(3));
		up.add(cancel, new LayoutParams(0, ui.scaleFont(20 + 10)).setGravity(16).setWeight(3));
		view.setCursor(12);
		view.add(up, new LayoutParams(-1, 0).setScaleMargins(ui, 6 + 2, 3 + 2, 6, 0).setWeight(1));
		view.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY), new LayoutParams(-1, 1).setScaleMargins(ui, 6 + 2, 0, 6 + 2, 0));
	}
	@Override
	public void onClick(IView view) {
		// This is an identity check: only the cancel label takes this branch, and clicks on the
		// name, the count labels or the whole row go to the edit branch.
		if (view == cancel) {
			Log.d(TAG, "点击 取消沽清 %s", foodLabelData.getName());
			foodLabelData.getContext().getMainViewModule().showConfirmDialog("取消沽清确认", "确定要取消沽清 " + foodLabelData.getName() + " 吗？", this);
		} else {
			Log.d(TAG, "点击 修改沽清 %s", foodLabelData.getName());
			foodLabelData.onAddSouldOut(true);
		}
	}
	@Override
	public IView getView() {
		return view.toJPanel();
	}
	@Override
	public void bindViewData(FoodLabelData viewData) {
		foodLabelData = viewData;
		name.setText(viewData.getName());
		// Both counts go through intToFloat2 before they are shown.
		remainNum.setText(NumTool.intToFloat2(viewData.getSoldOutRemain()));
		soldOutNum.setText(NumTool.intToFloat2(viewData.getFood().getSoldOutCount()));
	}
	@Override
	public FoodLabelData getViewData() {
		return foodLabelData;
	}
	@Override
	public boolean onClicked(boolean confirm) {
		if (confirm) {
			foodLabelData.getContext().getClientTaskModule().addClientTask(new PermissionClientTask() {
				@Override
				public int doTask(PxClient pc, int action) {
					// Sends false and a count of 0 for this food's id.
					int err = pc.getFoodClient().soldOut(foodLabelData.getId(), false, 0);
					// Error 10030 gets no toast, just like success; any other nonzero code is
					// shown, and the code is returned in every case.
					if (err != 0 && err != 10030) {
						foodLabelData.getContext().getMainViewModule().showToast("取消沽清失败, " + ErrManager.getErrStr(err));
					}
					return err;
				}
				@Override
				public void onCancelUpgradePermission(int action) {}
			});
		}
		// Returns true whether or not the user confirmed.
		return true;
	}

	private ILabel name, remainNum;
	/**
	 * These two labels are protected, unlike name and remainNum, so subclasses can reach them.
	 */
	protected ILabel soldOutNum, cancel;
	private FoodLabelData foodLabelData;
}
