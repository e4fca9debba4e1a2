/*
 * Builds a simple message dialog for the shared MessageView: a header strip with the title and a
 * close button, and a centered clickable message label. The view is built once, on the first
 * getView, from the title and message set before that; later setter calls do not change it.
 * Clicking close only closes the MessageView. Clicking the message closes it and then calls
 * doAction, which subclasses override.
 */
package com.px.view.data;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class BaseMessageDialog implements ClickListener,MessageViewGeter {
	private static final String TAG = "BaseMessageDialog";

	protected final PxClientModuleManager context;
	private final MessageView messageView;
	private IView view;
	protected String title = "";
	protected String message = "";

	public BaseMessageDialog(PxClientModuleManager context) {
		super();
		this.context = context;
		this.messageView = context.getMainViewModule().getMessageView();
	}

	@Override
	public IView getView() {
		if(view == null) {
			UiBuilder ui = context.getUiBuilder();
			ILineLayout layout = ui.newVerticalLineLayout();
			this.view = layout.toJPanel();
			IFrameLayout up = ui.newFrameLayout();
			up.setBackGroundColor(-2894874);
			IFrameLayout down = ui.newFrameLayout();
			layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			layout.add(down, new LayoutParams(-1, 0).setWeight(1));

			final Color foreColor = new Color(-12040614);

			up.add(ui.newScaleLabel(title,foreColor, 22)
				,new LayoutParams(17));
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(),
					ConfirmDialogView.newCloseLayoutParams(ui)
						.setScaleMargins(ui, 0, 8,8,0));
			close.setOnClickListener(this);
			close.setId(1);


			ILayout center = ui.newVerticalLineLayout();
			final Font font = ui.newScaleFont(1, 18);
			center.add(newLabel(ui, font, foreColor, message, 2),
					new LayoutParams().setScaleMargins(ui, 0, 0, 0, 20));
			down.add(center, new LayoutParams(17));
		}
		return view;
	}
	/**
	 * Protected so subclasses can add more labels. The id decides what onClick does: 1 only
	 * closes, and 2 closes and then calls doAction.
	 */
	protected ILabel newLabel(UiBuilder ui, final Font font, final Color foreColor, String str, int id) {
		ILabel label = ui.newLabel(str,font);
		label.setId(id);
		label.setCursor(12);
		label.setOnClickListener(this);
		label.setForeGround(foreColor);
		return label;
	}

	@Override
	public void onClick(IView view) {
		switch(view.getId()) {
		case	1:
			messageView.close();
			break;
		// doAction runs only after the MessageView has been told to close.
		case	2:
			messageView.close();
			doAction();
			break;
		}
	}

	protected void doAction() {

	}

	/**
	 * Takes effect only if called before the first getView, because the built title label keeps
	 * the string it was given.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * Like setTitle, this must come before the first getView to appear.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
