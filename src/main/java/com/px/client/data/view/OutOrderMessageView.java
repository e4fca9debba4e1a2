/*
 * Builds popup content for takeout-order events selected by a numeric type. The constructor calls
 * initData, which fills the title and message for that type. getView lays out a header with the
 * title and a close button, above one clickable message label. Clicking the message closes the
 * MessageView and runs doAction, which switches on the same type. It either opens a tab or shows a
 * dialog built from the same OutOrderInfo. A type missing from both switches leaves the title and
 * message null and makes the click do nothing beyond closing. Adding a type therefore means
 * extending both initData and doAction.
 */
package com.px.client.data.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.OutOrderInfo;
import com.px.order.out.SendMoneyChange;
import com.px.order.out.SenderRecieve;
import com.px.phone.view.outorder.dialog.RiderOrderedView;
import com.px.phone.view.outorder.dialog.SendMoneyChangeedView;
import com.px.phone.view.outorder.dialog.SendRequestView;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class OutOrderMessageView implements ClickListener, MessageViewGeter {
	private final static String TAG = "OutOrderMessageView";

	private final PxClientModuleManager context;
	private final OutOrderInfo info;
	private final int type;
	private final MessageView messageView;
	private IView view;
	private String message, title;

	public OutOrderMessageView(PxClientModuleManager context, MessageView messageView, OutOrderInfo info, int type) {
		this.messageView = messageView;
		this.context = context;
		this.info = info;
		this.type = type;
		// Runs in the constructor so that the title and message exist before any getView call
		// reads them.
		initData(type, info);
	}

	@Override
	public IView getView() {
		if (view == null) {
			final UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();
			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(0xffd3d3e6);
			IFrameLayout down = ui.newFrameLayout();
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));

			Color color = new Color(0xff48465a);
			ILabel titleLabel = ui.newScaleLabel(title, color, 22);
			up.add(titleLabel, new LayoutParams(17));

			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			close.setId(1);

			Font font = ui.newScaleFont(1, 18);
			// The message fills the whole body area, so a click anywhere on it runs the action for
			// this type.
			down.add(newLabel(ui, font, color, message, 2), new LayoutParams(-1, -1).setScaleMargins(ui, 10, 10, 10, 20));
		}
		return view;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case 1:
			messageView.close();
			break;
		case 2:
			messageView.close();
			// Closes before acting, so any tab switch or dialog appears after the popup is gone.
			doAction();
			break;
		}
	}

	private IView newLabel(UiBuilder ui, Font font, Color color, String str, int id) {
		ILabel label = ui.newLabel(3);
		label.setText(str);
		label.setFont(font);
		label.setId(id);
		label.setCursor(12);
		label.setOnClickListener(this);
		label.setForeGround(color);
		return label;
	}

	private void doAction() {
		// The cases mirror those in initData. The tab pairs are (2,3) for 30101, (2,4) for 30106,
		// and (2,2) for both 30110 and 30111.
		switch (type) {
		case 30101:
			context.getMainViewModule().onShowTab(2, 3);
			break;
		case 30106:
			context.getMainViewModule().onShowTab(2, 4);
			break;
		case 30110:
		case 30111:
			context.getMainViewModule().onShowTab(2, 2);
			break;
		case 30108:
			new RiderOrderedView(context, info).show();
			break;
		case 30109:
			// Sets the request send time on the shared info to 0 before the dialog reads it.
			info.setRequestSendTime(0);
			new SendRequestView(context, info).show();
			break;
		case 30112:
			new SendMoneyChangeedView(context, info).show();
			break;
		}
	}

	private void initData(int type, OutOrderInfo info) {
		switch (type) {
		case 30101:
			// Only the type name is shown for a new order. The order id appears in the other
			// messages.
			message = "收到一单来自" + info.getTypeName() + "的订单,请及时处理!";
			title = "收到订单";
			break;
		case 30106:
			title = "取消订单";
			message = "您的" + info.getTypeName() + info.getId() + "号订单被取消。原因：" + info.getCancelReason();
			break;
		case 30110:
		case 30111:
			title = "异常提醒";
			// The count in this warning comes from getDistance. 30110 and 30111 produce identical
			// text.
			message = "您外卖设置了自动接单/自动配送，最近三分钟已经有" + info.getDistance() + "笔订单多次尝试后仍处理失败，请检查网络及您的签约权限。";
			break;
		case 30108:
			title = "骑手接单";
			SenderRecieve senderRecieve = info.getSenderRecieve();
			// If the rider data is missing, the error is logged and READER stands in, so getMoney
			// below is never called on null. The message then shows READER's amount.
			if (senderRecieve == null) {
				Log.e(TAG, "OUT_ORDER_SENDER_RECIEVE senderRecieve is null");
				senderRecieve = SenderRecieve.READER;
			}
			message = "您的" + info.getTypeName() + info.getId() + "号订单,骑手已接单,运费" + NumTool.floatString2(senderRecieve.getMoney()) + "元";
			break;
		case 30109:
			title = "无人接单";
			message = "您的" + info.getTypeName() + info.getId() + "号订单无人接单。请重新发起配送或通过其他方式配送。";
			break;
		case 30112:
			title = "配送价格变更";
			SendMoneyChange sendMoneyChange = info.getSendMoneyChange();
			// Uses the same fallback as the rider case. If the change is missing, both the old and
			// the new price come from READER.
			if (sendMoneyChange == null) {
				Log.e(TAG, "OUT_ORDER_SEND_MONEY_CHANGE sendMoneyChange is null");
				sendMoneyChange = SendMoneyChange.READER;
			}
			message = "您的" + info.getTypeName() + info.getId() + "号订单配送价格由" + NumTool.floatString2(sendMoneyChange.getOldSendMoney()) + "元变更为" + NumTool.floatString2(sendMoneyChange.getSendMoney()) + "元,请点击处理。";
			break;
		}
	}
}
