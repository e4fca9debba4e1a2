/*
 * Shows a dialog where a dish-finish code of up to five characters is typed or scanned, sends it
 * to the service on a client task, and shows the outcome in a text area. onClicked checks the
 * input and queues doTask on the client task module. doTask calls quickFinishFood and passes its
 * text back through the shared info field, which run applies on the UI thread through invokeLater
 * command codes. The running flag keeps a second request from starting while one is pending. The
 * end flag stops focusLost from pulling focus back once the dialog is cancelled.
 */
package com.px.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.listener.FocusListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.thread.StateRunnable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class QuickFinishFoodView implements ConfirmListener, PermissionClientTask,
		StateRunnable, FocusListener {
	private final PxClientModuleManager context;
	private static final String TAG = "QuickFinishFoodView";
	private ValidateInput idInput;
	/**
	 * Captured in onClicked and read later by doTask on the task thread, where NumTool.atoi turns
	 * it into the number sent to the service.
	 */
	private String id;
	private static final int CMD_CLEAR_INPUT = 1;
	private static final int CMD_UPDATE_RESULT = 2;
	private ILabel result;
	/**
	 * Written by onClicked or doTask and shown by run(CMD_UPDATE_RESULT). Each update shows
	 * whatever info holds when run executes, not a copy taken when the command was queued.
	 */
	private String info = "";

	public QuickFinishFoodView(PxClientModuleManager context) {
		super();
		this.context = context;
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout ll = ui.newVerticalLineLayout();
		Font inputFont = ui.newScaleFont(18);
		Font scanFont = ui.newScaleFont(16);
		idInput = new ValidateInput(ui, inputFont, 10,
				ValidateInput.newTextField(ui, inputFont));
		idInput.setEditFilter(new CharEditFilter(true, false, false)
				.setMaxLength(5));
		// Registering this view lets focusLost hand focus back to the input, so scanned codes keep
		// landing in the field.
		idInput.getInput().addFocusListener(this);

		ILineLayout up = ui.newLineLayout();
		LayoutParams labelLayoutParams = new LayoutParams(ui, 90, -2)
				.setGravity(16);
		LayoutParams inputLayoutParams = new LayoutParams(ui, 280, 50)
				.setScaleMargins(ui, 0, 0, 30, 0);
		up.add(ui.newLabel("划菜码:", scanFont), labelLayoutParams);
		up.add(idInput.getView(), inputLayoutParams);

		ll.add(up);

		// 添加划菜结果框
		ILineLayout down = ui.newLineLayout();
		down.add(ui.newLabel("划菜结果:", scanFont), labelLayoutParams);

		ILayout frame = ui.newFrameLayout();
		frame.setBackGroundColor(0xFFF1F1F1);
		frame.addBorder(Color.LIGHT_GRAY, ui.scaleBorder(2));
		result = ui.newTextArea();
		result.setFont(ui.newScaleFont(14));
		result.setVerticalAlignment(1);
		int margin = 10;
		frame.add(result,
				new LayoutParams(-1, -1).setScaleMargins(ui, margin, margin, margin, margin));
		down.add(frame.toJPanel(), new LayoutParams(ui, 280, 120).setScaleMargins(
				ui, 0, 0, 30, 0));

		// 将结果行按顺序加入布局
		ll.add(down, new LayoutParams().setScaleMargins(ui, 0, 15, 0, 0));

		// 将上方的面板布局按順序加入view，添加边界Margin
		view.add(ll, new LayoutParams(17)
				.setEndMargin(ui.scaleFont(-5)).setStartMargin(ui.scaleFont(14)));
		new ConfirmDialogView(context.getMainViewModule(), "划菜", view)
				.setHaveCloseButton(true).setButton("取消", "划菜").setScalexMargin(40)
				.showScale(380, this);
		// Focus is requested after showScale, so the input is ready for a scan as soon as the
		// dialog appears.
		idInput.getInput().requestViewFocus();
	}

	// 扫码划菜
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			// 进行划菜
			if (!running) {
				// Set before the empty check. On empty input it is cleared only by the Runnable
				// given to showToast, so clicks made before then are ignored.
				running = true;
				id = idInput.getText();
				if (StringTool.isEmpty(id)) {
					context.getMainViewModule().showToast(null, "划菜码不能为空", new Runnable() {
						@Override
						public void run() {
							running = false;
						}
					});
				} else {
					info = "划菜中...";
					// The progress text is queued before the task, so it appears while
					// quickFinishFood is still pending.
					context.getUiBuilder().invokeLater(this, CMD_UPDATE_RESULT);
					context.getClientTaskModule().addClientTask(this);
				}
			}
		} else {
			// Cancel marks the dialog as ended so focusLost stops refocusing. Cancel returns true,
			// while the confirm path always falls through to return false.
			end = true;
			return true;
		}
		return false;
	}

	/**
	 * 调用划菜的接口
	 */
	@Override
	public int doTask(PxClient pc, int action) {
		try {
			// The second argument is always 0f. The returned string is appended to both the
			// success and the failure text.
			String errReason = pc.getServiceClient().quickFinishFood(NumTool.atoi(id), 0f);
			int err = pc.getState();
			// A no-permission state is returned as is, skipping the result text and the reset of
			// running. onCancelUpgradePermission clears running if the permission upgrade is
			// cancelled.
			if (pc.isNoPermission(err)) {
				return err;
			}
			if (err == 0) {
				info = "划菜成功\n划菜码为 " + id + "\n" + errReason;
			} else {
				info = "划菜失败\n" + errReason;
			}
			// Clear is queued before the result update, so the field empties for the next scan and
			// then the new result text appears.
			context.getUiBuilder().invokeLater(this, CMD_CLEAR_INPUT);
			context.getUiBuilder().invokeLater(this, CMD_UPDATE_RESULT);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// Reached after success, failure or a caught exception, so a later click can start a new
		// request.
		running = false;
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		running = false;
	}

	private boolean running = false;
	private boolean end = false;

	@Override
	public void run(int state) {
		// Runs on the UI thread for codes queued through invokeLater; any other code does nothing.
		switch (state) {
		case CMD_CLEAR_INPUT:
			// 扫码后将输入框清空
			idInput.setText("");
			break;
		case CMD_UPDATE_RESULT:
			// 显示划菜结果
			result.setText(info);
			break;
		}
	}

	@Override
	public void focusGained(IView view) {
	}

	@Override
	public void focusLost(IView view) {
		if (!end) {
			// 当弹窗没关闭前始终获取输入框焦点
			view.requestViewFocus();
		}
	}
}
