/*
 * Builds popup content that announces a new order for a table. The content has a header with a
 * title and a close button, above a clickable message label. Closing only dismisses the
 * MessageView. Clicking the label also switches the main view to tab 2. setTable must be called
 * before getView, because every getView call writes the current table into the label text. A null
 * table is concatenated as "null". The layout is built once and reused, and later calls only
 * rewrite the label.
 */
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
import com.px.client.module.PxClientModuleManager;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class NewPhoneOrderView implements ClickListener, MessageViewGeter {

	private final static String TAG = "NewPhoneOrderView";

	/**
	 * These ids are set on the close button and the label, and onClick routes on them.
	 */
	private final static int CMD_CLOSE = 1, CMD_LINK = 2;
	private final PxClientModuleManager context;
	private final MessageView messageView;
	private IView view;
	private ILabel label;
	private String table;

	public NewPhoneOrderView(PxClientModuleManager context, MessageView messageView) {
		this.context = context;
		this.messageView = messageView;
	}

	@Override
	public IView getView() {
		// The label is kept in a field so that later calls can refresh its text without rebuilding
		// the layout.
		if (view == null) {
			final UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();
			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(0xffd3d3e6);
			IFrameLayout down = ui.newFrameLayout();
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			// The body gets height 0 with weight 1, so it fills whatever space is left below the
			// 50-unit scaled header.
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));

			Color color = new Color(0xff48465a);
			ILabel titleLabel = ui.newScaleLabel("订单信息", color, 22);
			up.add(titleLabel, new LayoutParams(17));

			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);

			label = ui.newLabel(2);
			label.setFont(ui.newScaleFont(1, 20));
			label.setText("餐桌\"" + table + "\"有新的订单，请点击处理!");
			label.setForeGround(color);
			label.setId(CMD_LINK);
			label.setCursor(12);
			label.setHorizontalAlignment(0);
			down.add(label, new LayoutParams(-1, -2).setGravity(16).setScaleMargins(ui, 20, 0, 20, 0));
			label.setOnClickListener(this);
		} else {
			// Rebuilds the text so that a reused view shows the table from the latest setTable.
			label.setText("餐桌\"" + table + "\"有新的订单，请点击处理!");
		}

		return view;
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_CLOSE:
			messageView.close();
			break;
		case CMD_LINK:
			messageView.close();
			context.getMainViewModule().onShowTab(2);
			break;
		}
	}

	public void setTable(String table) {
		this.table = table;
	}

}
