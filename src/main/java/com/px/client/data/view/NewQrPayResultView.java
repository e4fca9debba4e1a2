package com.px.client.data.view;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.pay.QrPayEvent;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

/**
 * Message panel telling that a table's QR code payment arrived; money is in fen, pay type 6 is
 * WeChat and 7 Alipay.
 */
public class NewQrPayResultView implements ClickListener, MessageViewGeter {

	private final static String TAG = "NewQrPayResultView";

	private final PxClientModuleManager context;
	private final MessageView messageView;
	private final QrPayEvent event;
	private IView view;

	public NewQrPayResultView(PxClientModuleManager context, MessageView messageView, QrPayEvent event) {
		this.context = context;
		this.messageView = messageView;
		this.event = event;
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
			up.add(ui.newScaleLabel("扫码支付", color, 22), new LayoutParams(17));

			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);

			ILabel label = ui.newLabel(2);
			label.setFont(ui.newScaleFont(1, 20));
			String type = event.getPayType() == 6 ? "微信" : event.getPayType() == 7 ? "支付宝" : "";
			label.setText("餐桌\"" + event.getTableName() + "\"(" + event.getSerialId() + ")" + type + "支付成功"
					+ NumTool.floatString2(event.getMoney() / 100f) + "元");
			label.setForeGround(color);
			label.setHorizontalAlignment(0);
			label.setOnClickListener(this);
			down.add(label, new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0));
		}
		return view;
	}

	@Override
	public void onClick(IView view) {
		messageView.close();
	}
}
