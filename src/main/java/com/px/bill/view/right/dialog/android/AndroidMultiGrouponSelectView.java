/*
 * Shows a dialog in which several electronic pay methods can each deduct against the order, with a
 * shared allocation that spreads used amounts over the order's foods. show() builds one
 * GrouponData per enabled method and runs the allocation. It then lays out a paged list with a
 * deduction total, page info and a clear button, and opens the dialog with a subtitle giving the
 * amount still due. The overridden updateTotal, updateDatas, calcUsedMoney and onOrderChanged
 * recompute from grouponCalc and payMethodDatas. Confirm copies every item into the input item
 * view.
 */
package com.px.bill.view.right.dialog.android;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.PayDialog;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.dialog.PayData;
import com.px.bill.view.right.dialog.groupon.BaseCouponSelect;
import com.px.bill.view.right.dialog.groupon.GrouponData;
import com.px.bill.view.right.dialog.groupon.GrouponView;
import com.px.bill.view.right.dialog.groupon.GrouponViewFactory;
import com.px.bill.view.right.dialog.groupon.IMultiGrouponSelect;
import com.px.bill.view.right.dialog.groupon.OrderGrouponCalc;
import com.px.bill.view.right.input.MultiInputItemView;
import com.px.groupon.calc.CalcFood;
import com.px.groupon.calc.ICGroupon;
import com.px.order.Pay;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 多电子支付选择视图 支持多条电子支付信息
 */
public final class AndroidMultiGrouponSelectView extends BaseCouponSelect implements ConfirmListener, ClickListener, IMultiGrouponSelect,
		PayDialog {
	private static final String TAG = "AndroidMultiGrouponSelectView";

	private final String title;
	private final MultiInputItemView inputItemView;
	/** 抵扣合计 */
	private ILabel total;
	/** 团购列表视图 */
	private PageViewData<GrouponView, GrouponData> grouponsView;
	/** 团购数据项 */
	private List<GrouponData> payMethodDatas;
	/** 多电子支付方式 */
	private final List<PayMethod> payMethods;

	public AndroidMultiGrouponSelectView(MultiInputItemView inputItemView, List<PayMethod> payMethods, String title) {
		// The base class is built with the pay input view, and its payInputView is what the rest
		// of this class uses.
		super(inputItemView.getPayInputView());
		this.inputItemView = inputItemView;
		this.payMethods = payMethods;
		this.title = title;
	}

	/** 显示多电子支付团购选择 */
	public void show() {
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		{
			GrouponViewFactory factory = new GrouponViewFactory(ui, ui.getDefaultLabelColor(), new Color(-3024930), new Color(-1209085));
			factory.setScaleDefaultSize(240, 60).setScaleMargin(20, 10);
			grouponsView = PageViewData.newPageView(ui, factory);
		}

		List<GrouponData> datas = getPayMethods(payMethods);
		// This runs before payMethodDatas is assigned, so on the first show the reset loop in
		// reAlloc sees null and skips; items are reset only by later recalculations.
		updateGrouponCalc(datas);
		this.payMethodDatas = datas;
		grouponsView.setDatas(datas);

		{
			grouponsView.notifyDataSetChanged();

			ILineLayout bottom = ui.newLineLayout();
			{
				ILabel label = ui.newScaleLabel("抵扣合计：￥", Color.WHITE, 20);
				bottom.add(label, new LayoutParams(80));

				total = ui.newScaleBoldLabel(" ", Color.WHITE, 22);
				bottom.add(total, new LayoutParams(0, -2).setWeight(1));
			}

			ILineLayout all = ui.newVerticalLineLayout();
			all.add(grouponsView.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

			// Page controls are added only when the view is paged; otherwise the bottom row holds
			// just the total and the clear button.
			if (grouponsView.isPageView()) {
				IPageView<GrouponView, GrouponData> pv = grouponsView.getPageView();
				grouponsView.setBackGroundColor(0x0);
				pv.addMouseWheelListener(new PageMouseWhellListener(pv));
				PageInfoView info = new PageInfoView(ui, pv, true, true, null);
				info.getInfo().setForeGround(Color.WHITE);
				pv.setPageViewListener(info);
				bottom.add(info.getView());
			}

			{
				ILabel clear = ui.newLabel("清 除", ui.newScaleFont(18));
				// 0: 水平居中
				clear.setHorizontalAlignment(0);
				clear.setBackGround(new Color(-2236963));
				// Clicks on the clear label go to onClick, which clears every item while the
				// dialog stays up.
				clear.setOnClickListener(this);
				bottom.add(clear, new LayoutParams(ui, 100, 30).setScaleMargins(ui, 5, 0, 0, 0));
			}

			all.add(bottom, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 12, 0, 14));
			payInputView.showDialog(this, all, title, getSubTitle());
		}

		// Must follow the layout build, since updateTotal writes into total.
		updateTotal();
	}

	/**
	 * Only non-null methods whose enable() is true get an item. Each item receives the input
	 * item's existing pays and the server order's pre-pays.
	 */
	private List<GrouponData> getPayMethods(List<PayMethod> payMethods) {
		List<Pay> pays = inputItemView.getPays();
		PrePayInfo[] prePays = payInputView.getServerOrder().getPrePays();

		List<GrouponData> datas = new ArrayList<GrouponData>();
		if (payMethods != null) {
			int end = payMethods.size();
			for (int i = 0; i < end; i++) {
				PayMethod payMethod = payMethods.get(i);
				if (payMethod != null && payMethod.enable()) {
					datas.add(new GrouponData(payInputView.getContext(), payMethod, pays, prePays, this));
				}
			}
		}
		return datas;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {// 多电子支付更新到录入主界面
			List<PayData> list = new ArrayList<PayData>();
			// The copy gives the list the PayData element type that updatePays takes.
			list.addAll(payMethodDatas);
			inputItemView.updatePays(list);
		}
		return true;
	}

	@Override
	public void updateTotal() {
		double money = 0;
		for (int i = 0; i < payMethodDatas.size(); i++) {
			GrouponData data = payMethodDatas.get(i);
			money += data.getMoney();
		}
		total.setText(NumTool.floatString(money));
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 清除支付");
		clearPays();
	}

	/**
	 * Each item is cleared first, then the allocation is rerun before summing, so the used amount
	 * and the total reflect the cleared entries.
	 */
	private void clearPays() {
		for (int i = 0; i < payMethodDatas.size(); i++) {
			payMethodDatas.get(i).clear();
		}
		reAlloc();
		updateTotal();
		grouponsView.notifyDataSetChanged();
		grouponsView.repaint();
	}

	@Override
	public PayInputView getPayInputView() {
		return payInputView;
	}

	/** 更新团购分摊计算 */
	public void updateGrouponCalc(List<GrouponData> datas) {
		List<ICGroupon> checkedGroupons = new ArrayList<ICGroupon>();
		checkedGroupons.addAll(datas);
		grouponCalc = OrderGrouponCalc.getGrouponCalc(null, payInputView, checkedGroupons, false, true, false);
		reAlloc();
	}

	/** 点单变化时刷新电子支付 */
	@Override
	public void onOrderChanged() {
		// Rebuilds items from the current pays and pre-pays. Here payMethodDatas is assigned
		// before updateGrouponCalc, so reAlloc also resets the new items.
		List<GrouponData> datas = getPayMethods(payMethods);
		payInputView.setDialogSubTitle(getSubTitle());
		this.payMethodDatas = datas;
		updateGrouponCalc(datas);
		grouponsView.setDatas(datas, true);
		grouponsView.notifyDataSetChanged();
		grouponsView.repaint();
		updateTotal();
	}

	/**
	 * Sums getUsedMoney over the allocated foods as a long, and a null result counts as 0. For
	 * example, foods using 300 and 200 give a usedMoney of 500. calcFoods keeps the allocation
	 * result.
	 */
	private void reAlloc() {
		CalcFood[] foods = grouponCalc.allocate();
		this.calcFoods = foods;

		// 计算已用金额，并重置各数据项
		long money = 0;
		if (foods != null) {
			for (int i = foods.length - 1; i >= 0; i--) {
				money += foods[i].getUsedMoney();
			}
		}
		this.usedMoney = money;
		if (payMethodDatas != null) {
			for (int i = 0; i < payMethodDatas.size(); i++) {
				GrouponData data = payMethodDatas.get(i);
				data.reset();
			}
		}
		Log.d(TAG, "reAlloc() money=%d", money);
	}

	@Override
	public long calcUsedMoney() {
		// Runs the same allocation and sum as reAlloc but only returns the result, leaving
		// calcFoods, usedMoney and the items untouched.
		CalcFood[] foods = grouponCalc.allocate();
		long money = 0;
		if (foods != null) {
			for (int i = foods.length - 1; i >= 0; i--) {
				money += foods[i].getUsedMoney();
			}
		}
		return money;
	}

	@Override
	public void updateDatas() {
		reAlloc();
		grouponsView.notifyDataSetChanged();
		grouponsView.repaint();
	}

	private String getSubTitle() {
		// The amount still due for this input item, shown as the dialog subtitle on show and
		// refreshed in onOrderChanged.
		return "(仍需支付：￥" + NumTool.floatString(payInputView.getNeedPayMoney(inputItemView)) + "，系统将自动统计实收)";
	}
}
