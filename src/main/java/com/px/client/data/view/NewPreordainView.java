/*
 * Builds popup content for a new reservation. A header holds a title and a close button, and a
 * centred column holds two clickable labels. The second label shows the expected arrival time
 * taken from the PreordainInfo. The close button has id 1 and both labels have id 2. Clicking
 * either label therefore closes the MessageView and opens tab 2 with sub-index 1. The info is
 * fixed at construction and the layout is built only on the first getView. Later calls return the
 * same view unchanged.
 */
package com.px.client.data.view;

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
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.preordain.PreordainInfo;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class NewPreordainView implements ClickListener, MessageViewGeter {

	private final static String TAG = "NewPreordainView";

	private final PxClientModuleManager context;
	private final MessageView messageView;
	private IView view;
	private final PreordainInfo info;

	public NewPreordainView(PxClientModuleManager context, MessageView messageView, PreordainInfo info) {
		this.messageView = messageView;
		this.context = context;
		this.info = info;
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
			ILabel titleLabel = ui.newScaleLabel("预订单提醒", color, 22);
			up.add(titleLabel, new LayoutParams(17));

			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
			close.setOnClickListener(this);
			close.setId(1);

			ILayout center = ui.newVerticalLineLayout();
			Font font = ui.newScaleFont(1, 18);
			// The count in this text is fixed at 1, whatever the info holds. The 20-unit bottom
			// margin separates it from the time line.
			center.add(newLabel(ui, font, color, "您有1个新的预订单!", 2), new LayoutParams().setScaleMargins(ui, 0, 0, 0, 20));
			// The time comes from the reservation nested in info, formatted by TimeTool.time2.
			center.add(newLabel(ui, font, color, "预计到店时间: " + TimeTool.time2(info.getPreordian().getTime()), 2));

			// Both labels share id 2, so each one triggers the same navigation in onClick.
			down.add(center, new LayoutParams(17));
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
			context.getMainViewModule().onShowTab(2, 1);
			break;
		}
	}

	/**
	 * Every label made here is clickable and routes to onClick by the id passed in.
	 */
	private IView newLabel(UiBuilder ui, Font font, Color color, String str, int id) {
		ILabel label = ui.newLabel(str, font);
		label.setId(id);
		label.setCursor(12);
		label.setOnClickListener(this);
		label.setForeGround(color);
		return label;
	}
}
