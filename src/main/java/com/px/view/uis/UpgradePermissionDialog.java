/*
 * Shows a username and password dialog on the UI thread and blocks the calling thread until the
 * user either gets a successful permission request or cancels, then returns whether it succeeded.
 * show records the caller as taskThread and loops on state, sleeping while it waits, and onClicked
 * switches state and interrupts that thread. In the DO_TASK state the caller runs doTask, which
 * sends the credentials to the service client and then either ends the loop on success or re-posts
 * run so the dialog shows again with an error.
 */
package com.px.view.uis;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.module.PxClientModuleManager;

public class UpgradePermissionDialog implements Runnable, ConfirmListener {
	private static final int STATE_WAIT = 1;
	private static final int STATE_DO_TASK = 2;
	private static final int STATE_END = 3;
	private static final String TAG = "UpgradePermissionDialog";
	private final PxClientModuleManager context;
	private int err = 0;
	private ConfirmDialogView dialog;
	private ValidateInput userNameInput;
	private ValidateInput passwordInput;
	private boolean running = false;
	private boolean reset = false;

	private boolean upgradePermissionOk;
	private Thread taskThread;
	private int state;

	private final PxClient pc;
	private String[] permissions;

	public UpgradePermissionDialog(PxClientModuleManager context,
								   PxClient pc) {
		super();
		this.pc = pc;
		this.context = context;
	}

	private void changeSate(int state) {
		this.state = state;
		// Interrupts the thread looping in show so it can re-read the new state; taskThread is set
		// by show, so this must only run while a show call is active.
		this.taskThread.interrupt();
	}

	public void setErr(int err) {
		this.err = err;
	}

	public boolean show() {
		state = STATE_WAIT;
		upgradePermissionOk = false;
		context.getUiBuilder().invokeLater(this);
		taskThread = Thread.currentThread();
		while (true) {
			switch (state) {
				case STATE_DO_TASK:
					doTask(pc);
					break;
				case STATE_END:
					return upgradePermissionOk;
				default:
					IOTool.safeSleep(5000);
					break;
			}
		}
	}

	protected ILabel newJLabel(String name, LayoutParams labelParams) {
		ILabel ret = context.getUiBuilder().newScaleLabel(name, Color.DARK_GRAY, 20);
		// labelParams is shared by both labels, so its width grows to the widest label text and
		// both inputs start at the same x.
		labelParams.width = Math.max(labelParams.width,
				ret.getExpectedSize().width);
		return ret;
	}

	private void addInput(ILineLayout inputs, LayoutParams labelParams) {
		UiBuilder ui = context.getUiBuilder();
		CharEditFilter filter = new CharEditFilter(20) {
			@Override
			public boolean checkChange(String preText, String afterText) {
				boolean ok = super.checkChange(preText, afterText);
				if (ok) {
					// Each accepted edit re-runs the empty-name check, so the error appears or
					// clears as the user types.
					checkInput(userNameInput, afterText);
				}
				return ok;
			}
		};
		Font f = ui.newScaleFont(20);
		userNameInput = new ValidateInput(ui, f, 10,
				ValidateInput.newTextField(ui, f));
		userNameInput.setEditFilter(filter);
		ILineLayout down = ui.newLineLayout();
		down.add(newJLabel("用户名", labelParams), labelParams);
		down.add(userNameInput.getView(), new LayoutParams(ui, 0, 50)
				.setScaleMargins(ui, 20, 0, 20, 0).setWeight(1));
		inputs.add(down, new LayoutParams(-1, -2).setMargins(0, 20, 0, 0));

		passwordInput = new ValidateInput(ui, f, 10,
				ValidateInput.newTextField(ui, f, true));
		passwordInput.setEditFilter(new CharEditFilter(16));
		down = ui.newLineLayout();
		down.add(newJLabel("密　码", labelParams), labelParams);
		down.add(passwordInput.getView(), new LayoutParams(ui, 0, 50)
				.setScaleMargins(ui, 20, 0, 20, 0).setWeight(1));
		inputs.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 20, 0, 0));

	}

	@Override
	public void run() {
		if (dialog == null) {
			UiBuilder ui = context.getUiBuilder();
			ILineLayout inputs = ui.newVerticalLineLayout();
			LayoutParams labelParams = new LayoutParams(10, -2).setGravity(16)
					.setMargins(0, 0, 13, 0);
			addInput(inputs, labelParams);
			IFrameLayout frame = ui.newFrameLayout();
			int margin = 40;
			frame.add(
					inputs,
					new LayoutParams(-1, -1).setScaleMargins(ui, margin, 0, margin, 0));
			dialog = new ConfirmDialogView(context.getMainViewModule(), "权　限", frame);
			dialog.setClearViewOnClose(false);
		} else {
			// After reset, the dialog reopens with both fields and their error texts cleared
			// instead of showing the last error.
			if (reset) {
				reset = false;
				this.userNameInput.setText("");
				this.passwordInput.setText("");
				passwordInput.setErrValue("");
				userNameInput.setErrValue("");
			} else {
				passwordInput.setErrValue("");
				// Maps the last service state to a field error; any other code leaves both fields
				// without an error message.
				switch (err) {
					case -1:
						userNameInput.setErrValue("该用户也无此权限！");
						break;
					case 10022:
						userNameInput.setErrValue("用户名不存在");
						break;
					case 10034:
						passwordInput.setErrValue("密码错误");
						break;
				}
			}
		}
		dialog.showScale(600, 320, this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			if (!running) {
				// running blocks a second submit while a request is pending; it is cleared here on
				// a failed name check and by doTask when the request finishes.
				running = true;
				if (this.checkInput(userNameInput, userNameInput.getText())) {
					changeSate(STATE_DO_TASK);
				} else {
					running = false;
				}
			}
		} else {
			// Cancelling moves to END, so show returns the current upgradePermissionOk.
			changeSate(STATE_END);
			return true;
		}
		return false;
	}

	public void doTask(PxClient pc) {
		try {
			String[] ret = pc.getServiceClient().upgradePermission(
					this.userNameInput.getText(), passwordInput.getText());
			// The service result is judged by pc.getState, with 0 meaning success, and the
			// returned permissions are kept only in that case.
			err = pc.getState();
			if (err == 0) {
				upgradePermissionOk = true;
				permissions = ret;
				state = STATE_END;
				dialog.close();
			} else if (state == STATE_DO_TASK) {
				context.getUiBuilder().invokeLater(this);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// Going back to WAIT stops show from repeating the request, while an END set by success or
		// cancel is kept so show returns.
		if (state == STATE_DO_TASK) {
			state = STATE_WAIT;
		}
		running = false;
	}

	protected boolean checkInput(ValidateInput userNameInput, String name) {
		boolean z;
		if (!StringTool.isNotEmpty(name)) {
			userNameInput.setErrValue("用户名不能为空！");
			z = false;
		} else {
			userNameInput.setErrValue("");
			z = true;
		}
		return z;

	}

	public void reset() {
		reset = true;
		err = 0;
		upgradePermissionOk = false;
	}

	/**
	 * Repeats the request with the stored field texts only when the dialog already succeeded, and
	 * reports whether the service state is then 0.
	 */
	public boolean upgradePermission(PxClient pc) {
		if (this.upgradePermissionOk) {
			pc.getServiceClient().upgradePermission(
					this.userNameInput.getText(), passwordInput.getText());
			if (pc.getState() == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null unless the last dialog succeeded.
	 */
	public UpgradePermissionInfo getUpgradePermissionInfo() {
		return this.upgradePermissionOk ? new UpgradePermissionInfo(
				this.userNameInput.getText(), passwordInput.getText())
				: null;
	}

	public String[] getPermissions() {
		return permissions;
	}

}
