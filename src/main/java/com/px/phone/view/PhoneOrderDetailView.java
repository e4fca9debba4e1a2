/*
 * Builds an order-detail dialog for one phone order. A header shows the table, head count,
 * per-person amount, total, order time and invoice. Below it, a scrolling list shows each food
 * line with unit price, quantity and total. show creates the layout, opens a ConfirmDialogView,
 * and then puts the food list into the scroll pane. The foods and scroll fields are filled by
 * addFoods and read by show, so addFoods must run first.
 */
package com.px.phone.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.view.uis.ConfirmDialogView;

public class PhoneOrderDetailView {

	private static final String TAG = "PhoneOrderDetailView";
	private final CloudPhoneOrderData orderData;
	private ILineLayout foods;
	private IScrollPane scroll;

	public PhoneOrderDetailView(CloudPhoneOrderData orderData) {
		this.orderData = orderData;
	}

	public void show() {
		PxClientModuleManager context = orderData.getContext();
		UiBuilder ui = context.getUiBuilder();
		int margin = 20;
		IFrameLayout view = ui.newFrameLayout();

		ILineLayout center = ui.newVerticalLineLayout();
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, 10, margin, margin));

		Font font = ui.newScaleFont(16);
		this.addTitle(ui, center, font);
		this.addFoods(ui, center, font);
		new ConfirmDialogView(context.getMainViewModule(), "订单详情", view).showScale(700, null);
		// scroll and foods exist only after addFoods has run, so this line must stay after the
		// addFoods call.
		scroll.setView(foods, new LayoutParams(-1, -2));
	}

	private void addTitle(UiBuilder ui, ILineLayout center, Font font) {
		this.addTitle(ui, center, font, new String[] { "餐台：" + orderData.getTableName(), "人数：" + orderData.getPeoleNum(),
				"人均：" + orderData.getMoneyPerPeople(), "金额：" + orderData.getMoney() });
		this.addTitle(ui, center, font, new String[] { "订单时间：" + orderData.getOrderTime(), "发票：" + orderData.getInvoiceTitle() });
	}

	private void addTitle(UiBuilder ui, ILineLayout center, Font font, String[] titles) {
		ILineLayout line = ui.newLineLayout();
		center.add(line, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 5, 0, 5));
		// One LayoutParams with width 0 and weight 1 is shared by every cell, so each title gets
		// an equal share of its row. The first row has four cells and the second has two.
		final LayoutParams lp = new LayoutParams(0, -2).setWeight(1);
		for (int i = 0; i < titles.length; i++) {
			line.add(ui.newLabel(titles[i], font), lp);
		}
	}

	private ILabel newCenterLabel(UiBuilder ui, Font font, String value, Color color) {
		ILabel ret = ui.newLabel(value, font);
		ret.setForeGround(color);
		ret.setHorizontalAlignment(0);
		return ret;
	}

	private ILineLayout newLine(UiBuilder ui, Font font, Color color, String name, String price, String num, String total) {
		ILineLayout ret = ui.newLineLayout();
		// Cells are placed as name, num, price and total, which is not the parameter order. The
		// header and the food rows both go through this method, so their columns line up.
		ret.add(this.newCenterLabel(ui, font, name, color), new LayoutParams(0, -2).setWeight(2));
		ret.add(this.newCenterLabel(ui, font, num, color), new LayoutParams(0, -2).setWeight(1));
		ret.add(this.newCenterLabel(ui, font, price, color), new LayoutParams(0, -2).setWeight(1));
		ret.add(this.newCenterLabel(ui, font, total, color), new LayoutParams(0, -2).setWeight(1));
		return ret;
	}

	private void addFoods(UiBuilder ui, ILineLayout center, Font font) {
		IFrameLayout title = ui.newFrameLayout();
		title.add(this.newLine(ui, ui.newScaleFont(1, 20), Color.WHITE, "菜名", "单价", "数量", "总额"), new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 0, 8, 0, 8));
		title.setBackGroundColor(-7632234);
		center.add(title.toJPanel(), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 10, 0, 5));

		foods = ui.newVerticalLineLayout();
		this.loadFoods(ui, font, foods);
		scroll = ui.newScrollPane();
		scroll.setVerticalUnitIncrement(20);
		// Height 0 with weight 1 makes the scroll pane's height come from its weight share, not
		// from its content.
		center.add(scroll, new LayoutParams(-1, 0).setWeight(1));
	}

	private void loadFoods(UiBuilder ui, Font font, ILineLayout foods) {
		ServerOrder order = orderData.getOrder();
		// Combo detail lines are listed first, then standalone foods. A null combo array is
		// skipped.
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null) {
			for (int i = 0; i < combos.length; i++) {
				this.loadSingles(combos[i].getDetails(), ui, font, foods);
			}
		}
		this.loadSingles(order.getFoods(), ui, font, foods);
	}

	private void loadSingles(SingleOrder[] singles, UiBuilder ui, Font font, ILineLayout foods) {
		if (singles != null) {
			for (int i = 0; i < singles.length; i++) {
				SingleOrder single = singles[i];
				// Null entries in the array produce no row and no split line.
				if (single != null) {
					// Unit price is need divided by num. For example, need 36 with num 3 shows
					// "￥12". A num of 0 or less shows "￥0" rather than dividing. The option string
					// is appended directly to the food name.
					foods.add(this.newLine(ui, font, ui.getDefaultLabelColor(), single.getName() + single.getOptionString(), "￥" + NumTool.floatString(single.getNum() > 0 ? (single.getNeed() / single.getNum()) : 0.0), NumTool.floatString(single.getNum()), "￥" + NumTool.floatString(single.getNeed())), new LayoutParams(-1, -2).setScaleMargins(ui, 0, 5, 0, 10));
					foods.add(ui.newSplitLine(1000, 0, Color.LIGHT_GRAY), new LayoutParams(-1, 1));
				}
			}
		}
	}
}
