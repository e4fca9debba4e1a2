/*
 * Builds the notice for one new reservation in the MessageView, from the PreordainInfo passed in.
 * The first getView builds a header with a title and close button, and two clickable centered
 * lines; the second line gives the expected arrival time. The view is then cached and never
 * refreshed, so each new reservation needs a new instance. Clicking close closes the MessageView;
 * clicking either line closes it and shows a toast.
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
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.preordain.PreordainInfo;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class NewPreordainView implements ClickListener,MessageViewGeter  {
	private static final String TAG = "NewPreordainView";
	private final PxClientModuleManager context;
	private final MessageView messageView;
	private IView view;
	/**
	 * Final, and read only when the view is first built.
	 */
	private final PreordainInfo info;

	public NewPreordainView(
			PxClientModuleManager context, MessageView messageView, PreordainInfo info
			) {
		super();
		this.messageView = messageView;
		this.context = context;
		this.info = info;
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

			up.add(ui.newScaleLabel("预订单提醒",foreColor, 22)
				,new LayoutParams(17));
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(),
					ConfirmDialogView.newCloseLayoutParams(ui)
						.setScaleMargins(ui, 0, 8,8,0));
			close.setOnClickListener(this);
			close.setId(1);


			ILayout center = ui.newVerticalLineLayout();
			final Font font = ui.newScaleFont(1, 18);
			// Both lines use id 2, so either one triggers the same close-and-toast path in
			// onClick.
			center.add(newLabel(ui, font, foreColor, "您有1个新的预订单!", 2),
					new LayoutParams().setScaleMargins(ui, 0, 0, 0, 20));
			// info.getPreordian() must be non-null when the view is first built, since its time is
			// read here and formatted with TimeTool.time2.
			center.add(newLabel(ui, font, foreColor, "预计到店时间: "+TimeTool.time2(info.getPreordian().getTime()), 2));
			down.add(center, new LayoutParams(17));
		}
		return view;
	}

	@Override
	public void onClick(IView view) {
		switch(view.getId()) {
		case	1:
			messageView.close();
			break;
		case	2:
			messageView.close();
			context.getMainViewModule().showToast("请登录系统查看详情!");
			break;
		}
	}

	/**
	 * Every label made here reports clicks to this object, and the id chooses the action in
	 * onClick.
	 */
	private IView newLabel(UiBuilder ui, final Font font, final Color foreColor, String str, int id) {
		ILabel label = ui.newLabel(str,font);
		label.setId(id);
		label.setCursor(12);
		label.setOnClickListener(this);
		label.setForeGround(foreColor);
		return label;
	}

}
