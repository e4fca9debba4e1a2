/*
 * Renders one ordered food line in a list: the name on top, then a row with a memo/price column, a
 * column of state badges and, unless built for snack mode, a waiter/time column, followed by a
 * divider line. The constructor builds the widget tree once, and bindViewData reuses it for each
 * SingleOrderItemData by rewriting texts, colors and the badge set before relaying out. Every
 * label, badge and the root panel send clicks to onClick, which hands them to the bound data, so
 * bindViewData must run before any click.
 */
package com.px.bill.view.left;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.bill.view.data.SingleOrderItemData;
import com.px.food.ComboFood;
import com.px.food.FoodActivityDetail;
import com.px.order.ComboOrder;
import com.px.view.uis.PriceView;

public class SingleOrderItemView implements ViewItem<SingleOrderItemData>,
		ClickListener {

	private static final String TAG = "SingleOrderItemView";

	private final ILabel cancel;
	private final ILabel gift;
	private final ILabel finish;
	private final ILabel name;
	private final ILabel time;
	private final ILabel waiter;
	private final ILabel memo;
	private final ILabel wait;

	private final ILabel discountLabel;
	private final PriceView priceView;
	private final ILineLayout states;
	private final LayoutParams memoLayoutParams;
	private final ILineLayout view;
	private final UiBuilder ui;

	private SingleOrderItemData data;

	public SingleOrderItemView(UiBuilder ui, boolean snack) {

		this.ui = ui;

		name = newJLabel(ui, ui.newScaleFont(1, 18));

		priceView = new PriceView(ui, this);
		final int smallMargin = 3;

		memo = newJLabel(ui, ui.newScaleFont(12));

		discountLabel = newJLabel(ui, ui.newScaleFont(12));
		discountLabel.setForeGround(Color.BLUE);

		// The discount text is appended inside the price view so it sits beside the price.
		priceView.getView().add(discountLabel);

		states = ui.newLineLayout();
		Font stateFont = ui.newScaleFont(16);
		gift = newStateLabel(ui, "赠", stateFont);
		finish = newStateLabel(ui, "划", stateFont);
		cancel = newStateLabel(ui, "退", stateFont);
		wait = newStateLabel(ui, "等", stateFont);

		final int leftSpace = 7;
		final int rightSpace = 6;

		final ILineLayout down = ui.newLineLayout();
		final ILineLayout left = ui.newVerticalLineLayout();
		// Kept as a field so bindViewData can change the memo row height per item.
		memoLayoutParams = new LayoutParams(-1, -2).setScaleMargins(ui, 0,
				smallMargin, 0, 0);
		left.add(memo, memoLayoutParams);
		left.add(priceView.getView(),
				new LayoutParams(-1, -2).setScaleMargins(ui, 0, smallMargin, 0,
						0));

		down.add(left, new LayoutParams().setWeight(1).setScaleMargins(ui,
				leftSpace, 0, 0, 0));
		down.add(states,
				new LayoutParams(80).setScaleMargins(
						ui, 0, 6, rightSpace, 5));
		// In snack mode waiter and time stay null; bindViewData checks time for null before
		// writing either label.
		if (snack) {
			waiter = null;
			time = null;
		} else {
			final ILineLayout orderInfo = ui.newVerticalLineLayout();
			waiter = newJLabel(ui, ui.newScaleFont(12));
			time = newJLabel(ui, ui.newScaleFont(12));
			orderInfo.add(waiter, new LayoutParams(1));
			orderInfo.add(time, new LayoutParams(1)
					.setScaleMargins(ui, 0, smallMargin, 0, 0));
			down.add(orderInfo,
					new LayoutParams(80)
							.setScaleMargins(ui, 0, 0, rightSpace, 0));
		}

		view = ui.newVerticalLineLayout();
		view.toJPanel().setOnClickListener(this);

		view.add(name, new LayoutParams(-1, -2).setScaleMargins(ui, leftSpace,
				5, 0, 0));
		// A height of 0 with weight 1 lets the lower row take all height left under the name.
		view.add(down, new LayoutParams(-1, 0).setScaleMargins(ui, 0, 1, 0, 0)
				.setWeight(1));
		view.add(
				ui.newSplitLine(2, 2, Color.LIGHT_GRAY),
				new LayoutParams(-1, 1).setScaleMargins(ui, 8, 0, 8, 0));
		view.setCursor(12);

	}

	/**
	 * Badges are centered (alignment 0), have white text on a fixed gray-blue background and are
	 * clickable like the other labels.
	 */
	private ILabel newStateLabel(UiBuilder ui, String info, Font stateFont) {
		final ILabel lb = ui.newLabel(info, stateFont);
		lb.setOnClickListener(this);
		lb.setForeGround(Color.WHITE);
		lb.setBackGround(new Color(0xffa5a5b3));
		lb.setHorizontalAlignment(0);
		return lb;
	}

	private ILabel newJLabel(UiBuilder ui, Font font) {
		final ILabel lb = ui.newLabel("", font);
		lb.setOnClickListener(this);
		return lb;
	}

	@Override
	public void bindViewData(SingleOrderItemData item) {

		// Kept so that getViewData and onClick can reach the bound item.
		data = item;

		name.setText(item.getName());

		FoodActivityDetail fad = item.getFoodActivity();
		// Activity pricing is ignored when the order has a non-default specification, so such
		// items fall back to the plain price-times-quantity text.
		if (item.getSingleOrder().getSpecification() != null
				&& !item.getSingleOrder().getSpecification().isDefault()) {
			fad = null;
		}

		if (fad == null) {
			priceView.setPrice(item.getPrice() + "  x "
					+ NumTool.floatString(item.getNum()));
		} else {
			// For a combo, the new price is the main price shifted by the gap between the combo's
			// base price and the activity price, with the sign flipped when the price type is 2.
			// For example, main 3000, combo 2500 and activity 2000 give fix 500, so the new price
			// is 3500, or 2500 for type 2.
			if (item.isCombo()) {
				int mainPrice = item.getIntPrice();
				ComboOrder comboOrder = (ComboOrder) item.getSingleOrder();
				ComboFood comboFood = comboOrder.getComboInfo();
				int childPrice = comboFood.getPrice();
				int activityChildPrice = fad.getPrice();
				int fixPrice = childPrice - activityChildPrice;
				if (comboFood.getPriceType() == 2) {
					fixPrice = -fixPrice;
				}
				int oldPrice = mainPrice;
				int newPrice = mainPrice + fixPrice;
				// The first argument shows the old price after a slash with the quantity, and the
				// second is the new price.
				priceView.setPrice("/" + NumTool.intToFloat2(oldPrice)
						+ "  x " + NumTool.floatString(item.getNum()),
						NumTool.intToFloat2(newPrice));
			} else {
				// For a non-combo item, the slashed figure is activity price plus int price minus
				// specification price; for example, 1800 + 2000 - 200 shows 3600. The current item
				// price is passed as the second argument.
				int oldPrice = item.getIntPrice();
				int oldActivityPrice = fad.getPrice();
				int specificationPrice = item.getSingleOrder()
						.getSpecificationPrice();
				priceView
						.setPrice(
								"/"
										+ NumTool.intToFloat2(oldActivityPrice
												+ oldPrice - specificationPrice)
										+ "  x "
										+ NumTool.floatString(item.getNum()),
								item.getPrice());
			}
		}

		this.discountLabel.setText(item.getDiscountInfo());

		// Badges are cleared on every bind because the same view is reused for different items.
		states.removeAll();

		int size = ui.scaleFont(25);
		boolean finish = item.isFinish();

		// A finished line is drawn gray and gets the 划 badge first, ahead of any other badge.
		Color color = finish ? Color.GRAY : ui.getDefaultLabelColor();
		if (finish)
			states.add(this.finish, new LayoutParams(size, size)
					.setScaleMargins(ui, 5, 0, 5, 0));
		name.setForeGround(color);
		priceView.setForeground(color);

		final String m = item.getMemo();
		memo.setText(m);
		// A non-empty memo gets wrap-content height (-2); otherwise the row collapses to a fixed 8
		// to keep spacing.
		memoLayoutParams.height = StringTool.isNotEmpty(m) ? -2 : 8;

		if (item.isWait())
			states.add(wait, new LayoutParams(size, size).setScaleMargins(ui,
					5, 0, 5, 0));
		// Badge order is finish, wait, then cancel or gift; a cancelled line never shows the gift
		// badge.
		if (item.isCancel())
			states.add(cancel, new LayoutParams(size, size).setScaleMargins(ui,
					5, 0, 5, 0));
		else if (item.isGift())
			states.add(gift, new LayoutParams(size, size).setScaleMargins(ui,
					5, 0, 5, 0));

		if (time != null) {
			time.setText(TimeTool.time5(item.getOrderTime()));
			waiter.setText(item.getOrderName());
		}
		// Relayout is needed because badges were removed and added and the memo height may have
		// changed.
		view.doLayout();

	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public SingleOrderItemData getViewData() {
		return data;
	}

	/**
	 * Every click, whichever label received it, is forwarded with the root panel as the source.
	 */
	@Override
	public void onClick(IView view) {
		data.onClick(getView());
	}
}
