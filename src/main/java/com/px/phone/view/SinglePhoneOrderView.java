/*
 * Renders one phone order as a list row: a number, a state icon and text, order details, an
 * editable table field and cancel and confirm buttons. PhoneOrderView creates rows through newView
 * and binds CloudPhoneOrderData into them with bindViewData. The row keeps that data and routes
 * clicks to its onCancel, onConfirm or a PhoneOrderDetailView. Edits to the table field are
 * accepted and stored on the order only while it is pending (state 1).
 */
package com.px.phone.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class SinglePhoneOrderView implements ViewItem<CloudPhoneOrderData>, ClickListener, EditFilter {
	private static final String TAG = "SinglePhoneOrderView";
	/**
	 * Bound order; null before the first bind and during bindViewData.
	 */
	private CloudPhoneOrderData data;
	private final PhoneOrderView phoneOrderView;
	private final ILineLayout view;
	private final ILabel id;
	private final ILayout state;
	private final ILabel stateText;
	private final ILabel billId;
	private final ILabel people;
	private final ILabel phone;
	private final ValidateInput tableName;
	private final ILabel money;
	private final ILabel orderTime;
	private final PressButton cancel;
	private final PressButton confirm;
	private final static int CMD_CANCEL = 1;
	private final static int CMD_CONFIRM = 2;

	public SinglePhoneOrderView(UiBuilder ui, Font font, PhoneOrderView phoneOrderView) {
		this.phoneOrderView = phoneOrderView;
		this.view = ui.newLineLayout();
		this.id = newLabel(ui, font);
		this.id.setHorizontalAlignment(0);
		view.add(this.id, new LayoutParams(40, -1));
		final int stateHeight = ui.scaleFont(25);
		this.state = ui.newFrameLayout();
		view.add(this.state.toJPanel(), new LayoutParams(stateHeight, stateHeight).setGravity(16));
		stateText = newLabel(ui, font);
		view.add(stateText,
				new LayoutParams(-2, stateHeight).setGravity(16)
						.setScaleMargins(ui, 8, 0, 10, 0));
		this.state.setOnClickListener(this);
		this.state.setBackImageMode((byte) 1);

		{// 中间
			ILineLayout center = ui.newVerticalLineLayout();
			view.add(center, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 10, 5, 0, 5));
			ILineLayout up = ui.newLineLayout();
			ILineLayout down = ui.newLineLayout();
			center.add(up, new LayoutParams(-1, 0).setWeight(4));
			center.add(down, new LayoutParams(-1, 0).setWeight(6));
			final LayoutParams lp = new LayoutParams(0, -1).setWeight(4);
			final LayoutParams centerLp = new LayoutParams(0, -1).setWeight(3).setScaleMargins(ui, 20, 0, 0, 0);
			billId = newLabel(ui, font);
			up.add(billId, lp);
			people = newLabel(ui, font);
			up.add(people, centerLp);
			phone = newLabel(ui, font);
			up.add(phone, lp);

			ILineLayout input = ui.newLineLayout();
			ILabel tableLabel = newLabel(ui, font);
			tableLabel.setText("餐桌：");
			input.add(tableLabel, new LayoutParams(-2, -1));
			// Its edit filter is this row; see checkChange.
			tableName = new ValidateInput(ui, font, 5, ValidateInput.newTextField(ui, font));
			input.add(tableName.getView(),
					new LayoutParams(0, -1).setWeight(1).setMaxSize(ui.scaleFont(200), 0).setScaleMargins(ui, 0, 5, 0,
							5));
			tableName.setEditFilter(this);
			down.add(input, lp);

			money = newLabel(ui, font);
			down.add(money, centerLp);
			orderTime = newLabel(ui, font);
			down.add(orderTime, lp);
		}
		final Color color = new Color(0xFFED8D03);
		cancel = new PressButton(ui, color, "　取消　", CMD_CANCEL);
		confirm = new PressButton(ui, color, "　下单　", CMD_CONFIRM);
		final int normalColor = 0xAA5E5867;
		cancel.setNormalColor(normalColor);
		confirm.setNormalColor(normalColor);
		cancel.setClickListener(this);
		confirm.setClickListener(this);

		final int buttonHeight = ui.scaleFont(40);
		view.add(cancel.getView(), new LayoutParams(-2, buttonHeight)
				.setGravity(16));
		view.add(confirm.getView(), new LayoutParams(-2, buttonHeight)
				.setGravity(16).setScaleMargins(ui, 10, 0, 10, 0));
		// The row, its labels and the state icon share this listener; any click that is not on the
		// two buttons opens the detail view.
		view.setOnClickListener(this);
		view.setCursor(12);
	}

	private ILabel newLabel(UiBuilder ui, Font font) {
		ILabel ret = ui.newLabel(" ", font);
		ret.setOnClickListener(this);
		return ret;
	}

	@Override
	public void bindViewData(final CloudPhoneOrderData viewData) {
		// Cleared first so that checkChange, if tableName.setText below triggers it, does not
		// write the new table name into the previously bound order; data is set again at the end
		// even if a setter throws.
		data = null;
		try {
			id.setText(String.valueOf(viewData.getId()));
			final int mState = viewData.getState();
			view.setBackGroundColor(getBackGroundColor(mState));
			this.billId.setText("单号：" + viewData.getPhoneOrderId());
			this.people.setText("订单人：" + viewData.getPeoleName());
			this.phone.setText("电话：" + viewData.getPhone());
			this.money.setText("金　额：￥" + viewData.getMoney());
			this.orderTime.setText("时间：" + viewData.getOrderTime());
			tableName.setText(viewData.getTableName());
			stateText.setText(getState(mState, viewData));
			state.setBackGroundImage(phoneOrderView.getStateIcon(mState));
			int visibility;
			// Cancel and confirm share one visibility value: 0 only for pending state 1, and 4 for
			// every other state.
			if (mState == 1) {
				visibility = 0;
			} else {
				visibility = 4;
			}
			cancel.setVisibility(visibility);
			confirm.setVisibility(visibility);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		data = viewData;
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public CloudPhoneOrderData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_CANCEL:
			Log.d(TAG, "点击 手机点餐 取消 %s", data.getPhoneOrderId());
			data.onCancel();
			break;
		case CMD_CONFIRM:
			// Confirm sends the field's current text, so a table typed just before clicking is
			// used.
			String table = tableName.getText();
			Log.d(TAG, "点击 手机点餐 确认 %s %s", data.getPhoneOrderId(), table);
			data.onConfirm(table);
			break;
		default:
			Log.d(TAG, "点击 手机点餐 详情 %s", data.getPhoneOrderId());
			new PhoneOrderDetailView(data).show();
			break;
		}
	}

	/**
	 * States 1 and 2 each have their own ARGB color; every other state, 11 included, shares one.
	 */
	private int getBackGroundColor(final int mState) {
		int color;
		switch (mState) {
		case 1:
			color = 0xCCFFFFFF;
			break;
		case 2:
			color = 0x88DD8D2A;
			break;
		default:
			color = 0x77CCCCCC;
			break;
		}
		return color;
	}

	@Override
	public boolean checkChange(String pre, String end) {
		boolean result = true;
		if (data != null && data.getState() != 1) {
			result = false;
		}
		if (result && data != null) {
			data.setTableName(end);
		}
		return result;
	}

	/**
	 * State 1 reads as add-food or pending depending on isAddFood. State 11 is labelled as
	 * awaiting payment even though getStateIcon gives it the cancelled icon. Any other state reads
	 * as cancelled.
	 */
	private String getState(final int mState, CloudPhoneOrderData viewData) {
		String text;
		switch (mState) {
		case 1:
			text = viewData.isAddFood() ? "＋加菜" : "待处理";
			break;
		case 2:
			text = "已确认";
			break;
		case 11:
			text = "待支付";
			break;
		default:
			text = "已取消";
			break;
		}
		return text;
	}

}
