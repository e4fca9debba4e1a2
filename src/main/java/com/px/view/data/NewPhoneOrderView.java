/*
 * Builds the new-order notice shown in the MessageView, naming the table set through setTable. The
 * first getView builds a header with a title and close button, plus a clickable notice label.
 * Later calls reuse that view and only refresh the label text, so setTable can be called between
 * shows. Clicking close just closes the MessageView; clicking the notice closes it and shows a
 * toast.
 */
package com.px.view.data;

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

public class NewPhoneOrderView  implements ClickListener,MessageViewGeter
{
	private static final String TAG = "NewPhoneOrderView";
	private final PxClientModuleManager context;
	private final MessageView messageView;
	private IView view;
	/**
	 * Read on every getView call to build the notice text, so set it before each show.
	 */
	private String table;
	/**
	 * Kept so later getView calls can rewrite its text instead of rebuilding the dialog.
	 */
	private ILabel label;
	private static final int CMD_CLOSE = 1;
	private static final int CMD_LINK = 2;
	public NewPhoneOrderView(PxClientModuleManager context, MessageView messageView) {
		super();
		this.context = context;
		this.messageView = messageView;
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

			up.add(ui.newScaleLabel("订单信息",foreColor, 22)
				,new LayoutParams(17));
			IImageButton close = ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(),
					ConfirmDialogView.newCloseLayoutParams(ui)
						.setScaleMargins(ui, 0, 8,8,0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);

			this.label = ui.newScaleBoldLabel("餐台"+this.table+"有新的订单，请点击处理!",foreColor, 22);
			label.setId(CMD_LINK);
			label.setCursor(12);
			down.add(label, new LayoutParams(17));
			label.setOnClickListener(this);
		}else {
			label.setText("餐台"+this.table+"有新的订单，请点击处理!");
		}
		return view;
	}

	/**
	 * Dispatches on the ids given in getView; clicks from views with other ids are ignored.
	 */
	@Override
	public void onClick(IView view) {
		switch(view.getId()) {
		case	CMD_CLOSE:
			messageView.close();
			break;
		case	CMD_LINK:
			messageView.close();
			context.getMainViewModule().showToast("请登录系统查看详情!");
			break;
		}
	}

	public void setTable(String table) {
		this.table = table;
	}

}
