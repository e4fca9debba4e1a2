/*
 * Shows a new-version confirmation dialog with the update description and, when confirmed, starts
 * a client update view. show() only posts run() to the UI thread, where the dialog content is
 * built and displayed.
 */
package com.px.more.view;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.update.ClientUpdateProcessView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class FindNewVersionView implements ConfirmListener, Runnable {
	private static final String TAG = "FindNewVersionView";

	private final PxClientModuleManager context;

	private final String desc;
	
	public FindNewVersionView(PxClientModuleManager context, String desc) {
		this.context = context;
		this.desc = desc;
	}

	public void show() {
		context.getUiBuilder().invokeLater(this);
	}

	@Override
	public boolean onClicked(boolean button) {
		// Only a true result opens ClientUpdateProcessView; true is returned to the dialog either
		// way.
		if(button) {
			new ClientUpdateProcessView(context, true).show();
		}
		return true;
	}

	@Override
	public void run() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		int x = 35;
		view.add(ui.newLabel("更新内容：", ui.newScaleFont(20)), new LayoutParams().setScaleMargins(ui, x, 0, 0, 16));
		ILabel label = ui.newTextArea();
		label.setFont(ui.newScaleFont(18));
		label.setForeGround(ui.getDefaultLabelColor());
		view.add(label, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, x, 10, x, 12));
		view.add(ui.newScaleLabel("马上升级，即刻体验！", new Color(0xFFFD8B19), 22), new LayoutParams().setScaleMargins(ui, x, 12, 0, 12));
		new ConfirmDialogView(context.getMainViewModule(), "发现新版本", view).setButton("以后再说", "立即更新").setHaveCloseButton(true).showScale(600, this);
		// The description is set after the dialog is shown, into the text area laid out with
		// weight 1.
		label.setText(desc);
	}

}
