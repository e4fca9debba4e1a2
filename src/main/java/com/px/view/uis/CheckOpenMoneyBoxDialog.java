/*
 * Asks for a user name and password before opening the cash drawer through a ClientPrintModule.
 * showOpenBox stores the request and schedules run on the UI thread. The first run builds the
 * dialog, and later runs redisplay it with a message for the last error code in err. Pressing OK
 * checks the credentials with the service client, then either closes the dialog and opens the
 * drawer, or stores a new err and schedules run again. Cancelling clears both fields and
 * interrupts the thread that called showOpenBox.
 */
package com.px.view.uis;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.PxClient;
import com.px.client.module.ClientPrintModule;
import com.px.client.module.PxClientModuleManager;

import java.util.Arrays;

public class CheckOpenMoneyBoxDialog extends UpgradePermissionDialog {
	private static final String TAG = "CheckOpenMoneyBoxDialog";
	private final PxClientModuleManager context;
	private ConfirmDialogView dialog;
	private ValidateInput userNameInput;
	private ClientPrintModule printModule;
	private ValidateInput passwordInput;
	/**
	 * Written by the permission check and read by run on a later UI pass; 0 means no error.
	 */
	private volatile int err = 0;
	private final PxClient pc;
	private Thread taskThread;
	/**
	 * Stops a second check from starting while one is still in progress.
	 */
	private volatile boolean running = false;
	private int type;

	public CheckOpenMoneyBoxDialog(PxClientModuleManager context, PxClient pc) {
		super(context, pc);
		this.context = context;
		this.pc = pc;
	}

	public void showOpenBox(int type, ClientPrintModule printModule) {
		this.type = type;
		this.printModule = printModule;
		if (passwordInput != null)
			passwordInput.setText("");
		context.getUiBuilder().invokeLater(this);
		// Records the caller's thread so that a cancel in onClicked can interrupt it.
		taskThread = Thread.currentThread();
	}

	@Override
	public boolean onClicked(boolean isOk) {
		boolean isClose = false;
		if (isOk) {
			if (!running) {
				running = true;
				// running is reset here only when the user-name check fails; otherwise
				// checkOpenBoxPermission resets it when it finishes, on this same thread.
				if (checkInput(userNameInput, userNameInput.getText())) {
					checkOpenBoxPermission(pc);
				} else
					running = false;
			}
		} else {
			err = 0;
			userNameInput.setText("");
			userNameInput.setErrValue("");
			passwordInput.setText("");
			passwordInput.setErrValue("");
			taskThread.interrupt();
			isClose = true;
		}

		return isClose;
	}

	@Override
	public void run() {
		// The first pass builds the form and prefills the current user's name; later passes only
		// refresh the error messages.
		if (dialog == null) {
			UiBuilder uiBuilder = context.getUiBuilder();
			ILineLayout inputs = uiBuilder.newVerticalLineLayout();
			LayoutParams labelParams = new LayoutParams(10, -2).setGravity(
					16).setMargins(0, 0, 13, 0);
			addInput(inputs, labelParams);
			IFrameLayout frame = uiBuilder.newFrameLayout();
			int h = 40;
			frame.add(inputs, new LayoutParams(-1, -1).setScaleMargins(
					uiBuilder, h, 0, h, 0));
			dialog = new ConfirmDialogView(context.getMainViewModule(), "权　限",
					frame);
			dialog.setClearViewOnClose(false);
			userNameInput.setText(context.getClientSetModule()
					.getCurrentUserName());
		} else {
			if (StringTool.isEmpty(userNameInput.getText()))
				userNameInput.setText(context.getClientSetModule()
						.getCurrentUserName());
			userNameInput.setErrValue("");
			passwordInput.setErrValue("");
			Log.d(TAG, "error value =%d", err);
			// For example, err 10034 with an empty password field shows the empty-password
			// message, and with any typed text the wrong-password message.
			switch (err) {
			case 10022:
				userNameInput.setErrValue("用户名不存在");
				break;
			case -1:
				userNameInput.setErrValue("无此权限");
				break;
			case 10129:
				userNameInput.setErrValue("异常，请重试！");
				break;
			case 10034:
				if ("".equals(passwordInput.getText()))
					passwordInput.setErrValue("密码不能为空");
				else
					passwordInput.setErrValue("密码错误");
			}
		}
		dialog.showScale(600, 320, this);
		// Codes 10022 and -1 concern the user name, so focus goes there; every other value,
		// including 0 and 10129, focuses the password field.
		if (err == 10022 || err == -1) {
			userNameInput.getInput().requestViewFocus();
			userNameInput.getLayout().doLayout();
			userNameInput.getView().repaint();
		} else if (err == 10034) {
			passwordInput.getInput().requestViewFocus();
			passwordInput.getLayout().doLayout();
			passwordInput.getView().repaint();
		} else {
			passwordInput.getInput().requestViewFocus();
			passwordInput.getLayout().doLayout();
			passwordInput.getView().repaint();
		}
	}

	private void addInput(ILineLayout inputs, LayoutParams labelParams) {
		UiBuilder uiBuilder = context.getUiBuilder();
		// Re-validates the user name on each accepted edit, so its error shows while typing.
		CharEditFilter filter = new CharEditFilter(20) {
			@Override
			public boolean checkChange(String preText, String endText) {
				boolean ret = super.checkChange(preText, endText);
				if (ret)
					checkInput(userNameInput, endText);
				return ret;
			}
		};
		Font font = uiBuilder.newScaleFont(20);
		userNameInput = new ValidateInput(uiBuilder, font, 10,
				ValidateInput.newTextField(uiBuilder, font));
		userNameInput.setEditFilter(filter);
		ILineLayout down = uiBuilder.newLineLayout();
		down.add(newJLabel("用户名", labelParams), labelParams);
		down.add(userNameInput.getView(), new LayoutParams(uiBuilder, 0, 50)
				.setScaleMargins(uiBuilder, 20, 0, 20, 0).setWeight(1));
		inputs.add(down, new LayoutParams(-1, -2).setMargins(0, 20, 0, 0));

		passwordInput = new ValidateInput(uiBuilder, font, 10,
				ValidateInput.newTextField(uiBuilder, font, true));
		passwordInput.setEditFilter(new CharEditFilter(16) {
			@Override
			public boolean checkChange(String preText, String endText) {
				boolean ret = super.checkChange(preText, endText);
				// Clearing the password field also clears its error text.
				if (endText.equals(""))
					passwordInput.setErrValue("");
				return ret;
			}
		});
		down = uiBuilder.newLineLayout();
		down.add(newJLabel("密　码", labelParams), labelParams);
		down.add(passwordInput.getView(), new LayoutParams(uiBuilder, 0, 50)
				.setScaleMargins(uiBuilder, 20, 0, 20, 0).setWeight(1));
		inputs.add(down, new LayoutParams(-1, -2).setScaleMargins(uiBuilder, 0,
				20, 0, 0));
	}

	private void checkOpenBoxPermission(PxClient pc) {
		try {
			String[] ret;
			ret = pc.getServiceClient().upgradePermission(
					userNameInput.getText(), passwordInput.getText());
			// The client's state after the call becomes err, and the permission check runs only
			// when it is 0.
			err = pc.getState();

			boolean checkResult = false;
			if (err == 0)
				checkResult = checkPermission(ret, userNameInput.getText());
			if (checkResult) {
				dialog.close();
				printModule.openMoneyBox();
			} else
				context.getUiBuilder().invokeLater(this);
		} catch (Throwable e) {
			// A thrown error is only logged: the dialog is not shown again, and running is still
			// reset below.
			Log.e(TAG, e);
		}
		running = false;
	}

	private boolean checkPermission(String[] mpermissions, String checkUserName) {
		// Passes if the named user is the logged-in user and already holds local permission 1022.
		// Otherwise the server reply decides: its second element is a comma list, and the user
		// root, or any list containing "1022", passes.
		boolean result = true;
		String currentUserName = context.getClientSetModule()
				.getCurrentUserName();
		// 1022: money box permission
		if (checkUserName.equals(currentUserName)
				&& ArrayTool.findInt(context.getClientSetModule()
						.getPermissions(), 1022) >= 0) {
			err = 0;
		} else {
			if (mpermissions != null && mpermissions.length >= 2) {
				String[] permissions = mpermissions[1].split(",");
				System.out.println(Arrays.toString(permissions));
				if ("root".equals(userNameInput.getText())) {
					err = 0;
					result = true;
				} else if (ArrayTool.findObj(permissions, "1022") < 0) {
					err = -1;
					result = false;
				} else {
					err = 0;
					result = true;
				}
			} else {
				Log.d(TAG, "returned permissions data error");
				// A reply with fewer than two elements fails with err 10129, which run shows as a
				// retry message.
				err = 10129;
				result = false;
			}
		}
		return result;
	}
}
