/*
 * Shows a pop-up row of four buttons that act on one printer: toggle enabled state, clear tasks,
 * delete and open advanced configuration. A click queues a client task whose action is the
 * button's id and closes the pop-up; doTask then calls the print client with the printer's id as a
 * string. After a successful delete the printer's row is removed from PrintStateMainView through
 * invokeLater, and the configuration dialog also opens through invokeLater. The enable toggle
 * first goes through a permission pre-check task and then calls modify.
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.LogicPrint;
import com.px.print.Print;
import com.px.view.uis.PopUpDialog;

public class PrintStateActionView extends PopUpDialog  implements ClickListener , PermissionClientTask{
	private static final String TAG = "PrintStateActionView";

	private static final int CMD_START = 1;
	private static final int CMD_CLEAR_TASK = 2;
	private static final int CMD_DELETE = 3;
	private static final int CMD_MORE_CONFIG = 4;
	private final LogicPrint print;
	private final PrintStateMainView printStateMainView;

	/**
	 * True when the printer's state is not STATE_ENABLE; it picks the first button's caption, and
	 * modify flips it.
	 */
	private boolean state;

	private final PxClientModuleManager context;
	private final UiBuilder ui;

	public PrintStateActionView(LogicPrint print, PrintStateMainView printStateMainView, PxClientModuleManager context) {
		super(context.getMainViewModule());
		this.print = print;
		this.printStateMainView = printStateMainView;
		this.state = print.getPrint().getState() != Print.STATE_ENABLE;
		this.context = context;
		this.ui = this.uiContext.getUiBuilder();
	}

	@Override
	public ILayout initView() {
		IFrameLayout ret = ui.newFrameLayout();
		ret.setBackGroundColor(0);
		final ILayout btGroups = ui.newLineLayout();
		ret.add(btGroups, new LayoutParams(-1, -1));


		final String[] actions = {"启用", "清除任务", "删除", "高级配置"};

		final Font font = ui.newScaleFont(14);
		final Color textColor = Color.WHITE;
		final Color normalColor = new Color(-12040614), pressColor = new Color(-357375);
		int rightMargin = 5;
		for (int i = 0; i < actions.length; i++) {
			final ColorPanel button;
			if (i == 0) {
				button = new ColorPanel(ui, state ? "启用" : "停用", font, normalColor, pressColor, textColor, textColor);
			} else {
				button = new ColorPanel(ui, actions[i], font, normalColor, pressColor, textColor, textColor);
			}
			button.setOnClickListener(this);
			// Ids run from 1 to 4 in the order of actions, matching CMD_START through
			// CMD_MORE_CONFIG.
			button.setId(i + 1);
			// Only the last button drops its right margin; every button has weight 1, so the
			// buttons share the width equally.
			if (i == actions.length-1) {
				rightMargin = 0;
			}
			btGroups.add(button.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 5, 0, rightMargin, 0));
		}
		return ret;
	}


	@Override
	public void onClick(IView v) {
		this.context.getClientTaskModule().addClientTask(this, v.getId());
		this.hideView();
	}

	@Override
	public int doTask(PxClient pc, int action) {
		int ret = 0;
		final int id = this.print.getPrint().getId();
		switch (action) {
			case CMD_START: {
				// The result of modify is not passed back, so doTask returns 0 for this action.
				new SimplePreCheckTask(context, 1200001005) {
					@Override
					public void run() {
						this.end = true;
						modify(pc, id);
					}
				}.doTask();

				break;
			}
			case CMD_CLEAR_TASK: {
				ret = pc.getPrintClient().clearTask(String.valueOf(id));
				break;
			}
			case CMD_DELETE: {
				ret = pc.getPrintClient().del(String.valueOf(id));
				// The row is removed only when the delete call returned 0.
				if (ret == 0) {
					this.ui.invokeLater(new Runnable() {
						@Override
						public void run() {
							printStateMainView.delPrintState(print.getId());
						}
					});
				}
				break;
			}
			case CMD_MORE_CONFIG :{
				this.ui.invokeLater(new Runnable() {
					@Override
					public void run() {
						context.getMainViewModule().showCenterDialog(new PrinterAdvanceConfigView(context, print.getPrint()).getView(),
								ui.scaleFont(600), ui.scaleFont(600));
					}
				});
				break;
			}
		}
		return ret;
	}

	private int modify(final PxClient pc, final int id) {
		final int ret;
		// The flag flips before the request and the printer state is set from it: state false
		// becoming true sends 0, and true becoming false sends 1.
		this.state = !this.state;
		this.print.getPrint().setState(!this.state ? 1 : 0);
		ret = pc.getPrintClient().modify(String.valueOf(id), this.print.getPrint());
		if (ret == 0) {
			// The pop-up's UI context is refreshed only after the request returns 0.
			this.uiContext.updateView();
		}
		return ret;
	}

	@Override
	public void onCancelUpgradePermission(int action) {

	}
}
