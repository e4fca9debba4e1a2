/*
 * Builds a warning panel the first time it is needed, with a heading row holding a close button
 * above a clickable message label. Clicks on either control go to the shared message view. Call
 * setWarnInfo before getView. Later getView calls reuse the cached panel and only rewrite the
 * label text.
 */
package com.px.more.view.device;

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

	private static final int CMD_CLOSE = 1;
	private static final int CMD_LINK = 2;

	private final MessageView messageView;
	private final PxClientModuleManager context;

	private IView view;
	private ILabel label;
	/**
	 * Read on each getView call. If it is still null, string concatenation puts the text "null" in
	 * front of the suffix.
	 */
	private String warning;

	public CxtWarningView(PxClientModuleManager context, MessageView messageView) {
		this.context = context;
		this.messageView = messageView;
	}

	@Override
	public IView getView() {
		// The panel is built only on the first call, and label is only assigned here, so the else
		// branch needs that first call to have run.
		if (view == null) {
			final UiBuilder ui = context.getUiBuilder();
			final ILineLayout layout = ui.newVerticalLineLayout();
			view = layout.toJPanel();

			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(0xFFD3D3E6);
			IFrameLayout down = ui.newFrameLayout();

			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));

			Color color = new Color(0xFF48465A);

			up.add(ui.newScaleLabel("厨信通告警信息", color, 22),
					new LayoutParams(17));
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(
					close.getView(),
					ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(
							ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);

			label = ui.newScaleBoldLabel(warning+"  请手动处理!", color, 22);
			label.setId(CMD_LINK);
			label.setCursor(12);
			down.add(label,
					new LayoutParams(17));
			label.setOnClickListener(this);
		} else {
			label.setText(warning+"  请手动处理!");
		}
		return view;
	}

	@Override
	public void onClick(IView v) {
		// The ids set on the close button and the label pick the action. Both close the message
		// view, and a label click also asks the main view module to show tab 2.
		switch (v.getId()) {
		case CMD_CLOSE: {
			messageView.close();
			break;
		   }
		case CMD_LINK: {
			messageView.close();
			context.getMainViewModule().onShowTab(2);
			break;
		   }
		}
	}
	
	/**
	 * The new text is only shown on the next getView call, which writes it into the label.
	 */
	public void setWarnInfo(String warning2){
		this.warning = warning2;
	}
}
