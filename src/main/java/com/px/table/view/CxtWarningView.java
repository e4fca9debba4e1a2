/*
 * Message panel content with a title bar, a close button and a bold line made of the warning text
 * plus "请手动处理!". getView builds the layout once on the first call and only resets the label text
 * on later calls. This means setWarnInfo must run before getView for the new text to show. A click
 * on the close button or the text closes the owning MessageView.
 */
package com.px.table.view;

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

public class CxtWarningView implements ClickListener, MessageViewGeter {
	private static final String TAG = "CxtWarningView";
	/**
	 * The close button and the warning label share this id, so a click on the message text also
	 * closes it.
	 */
	private static final int CMD_CLOSE = 1;
	private final PxClientModuleManager context;
	private IView view;
	private ILabel label;
	private final MessageView messageView;
	private String info;

	public CxtWarningView(PxClientModuleManager context, MessageView messageView) {
		this.context = context;
		this.messageView = messageView;
	}

	@Override
	public IView getView() {
		if (this.view == null) {
			UiBuilder ui = context.getUiBuilder();
			final ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();

			final IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(-2894874);

			final IFrameLayout down = ui.newFrameLayout();
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));

			Color color = new Color(-12040614);
			up.add(ui.newScaleLabel("厨信通告警信息", color, 22), new LayoutParams(17));
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(
					ui,
					0,
					8,
					8,
					0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);
			
			// The text is built from the info set at this moment; if setWarnInfo was never called,
			// Java string concatenation yields "null  请手动处理!".
			label = ui.newScaleBoldLabel(info + "  请手动处理!", color, 22);
			label.setId(CMD_CLOSE);
			label.setCursor(12);
			down.add(label, new LayoutParams(17));
			label.setOnClickListener(this);
		} else
			label.setText(info + "  请手动处理!");
		return view;
	}

	@Override
	public void onClick(IView view) {
		// Only CMD_CLOSE is handled; clicks carrying any other id are ignored.
		switch (view.getId()) {
		case CMD_CLOSE:
			this.messageView.close();
			break;
		}

	}

	public void setWarnInfo(String table) {
		this.info = table;
	}

}
