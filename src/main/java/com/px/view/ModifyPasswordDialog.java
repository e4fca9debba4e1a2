/*
 * Builds a dialog with old, new and confirm password fields and sends the change through the
 * client task queue. Pressing OK validates the new password pair. If the pair is valid, it shows a
 * waiting indicator and queues this object, whose doTask calls updatePwd with the old and new
 * passwords. showResult reports the outcome as a toast and closes the dialog only on success.
 * Afterwards the waiting indicator is dismissed and run is posted to the UI thread to set the
 * old-password field's error value.
 */
package com.px.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.PasswordEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

/**
 * 修改密码对话框
 * 
 */
public class ModifyPasswordDialog implements ConfirmListener,
		PermissionClientTask, Runnable {
	private static final String TAG = "ModifyPasswordDialog";
	private ConfirmDialogView dialog;
	private ValidateInput passwordInput;
	private PasswordEditFilter passwordFilter;
	private String newPwd;
	private Runnable waitView;
	private String errValue = "";
	private final PxClientModuleManager context;

	public ModifyPasswordDialog(PxClientModuleManager context) {
		this.context = context;
	}

	/**
	 * Builds one form row: a fixed-width label cell in which a weighted empty spacer pushes the
	 * optional red asterisk and the label to the right edge, then the input taking all remaining
	 * width; rows given the same labelWidth line their inputs up.
	 */
	public static IView newInputLine(UiBuilder ui, Font font, String label,
			boolean need, int labelWidth, int margin, IView input) {
		ILineLayout line = ui.newLineLayout();
		ILabel textLabel = ui.newLabel(label, font);
		ILineLayout left = ui.newLineLayout();
		left.add(ui.newFrameLayout(), new LayoutParams(0, 1).setWeight(1));
		if (need) {
			ILabel needLabel = ui.newLabel("* ", font);
			needLabel.setForeGround(Color.RED);
			left.add(needLabel);
		}
		left.add(textLabel);
		line.add(left, new LayoutParams(labelWidth, -2).setGravity(16)
				.setMargins(0, 0, margin, 0));
		line.add(input, new LayoutParams(0, -1).setWeight(1));
		return line;
	}

	/**
	 * 构造显示画面内容
	 * 
	 */
	public void show() {
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		ILineLayout center = ui.newVerticalLineLayout();
		int height = ui.scaleFont(60);
		Font font = ui.newScaleFont(18);
		// Kept in a field because doTask reads the old password from it and run writes its error
		// value.
		passwordInput=new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, true));
		ValidateInput newPasswordInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, true));
		ValidateInput passwordConfirmInput = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, true));
		passwordInput.setEditFilter(new CharEditFilter(16));
		int minLength = 6;
		int maxLength = 10;
		// Both filters hold the new and confirm inputs and the same 6 to 10 length bounds, with
		// the second flagged as the confirm field; the first is kept so onClicked can ask it for
		// the checked password.
		newPasswordInput.setEditFilter(passwordFilter = new PasswordEditFilter(newPasswordInput, passwordConfirmInput, false, minLength, maxLength));
		passwordConfirmInput.setEditFilter(new PasswordEditFilter(newPasswordInput, passwordConfirmInput, true, minLength, maxLength));
		LayoutParams lp = new LayoutParams(-1, height).setMargins(0, 20, 0, 0);
		// Label width is measured from the old-password prompt plus 20; the other two prompts also
		// have six characters, so all three rows share one label column.
		int labelWidth = ui.newLabel("请输入旧密码", font).getExpectedSize().width + 20;
		ILineLayout down = ui.newLineLayout();
		center.add(newInputLine(ui, font, "请输入旧密码", false, labelWidth, 20, passwordInput.getView()), lp);
		center.add(newInputLine(ui, font, "请输入新密码", false, labelWidth, 20, newPasswordInput.getView()), lp);
		center.add(newInputLine(ui, font, "再次输入密码", false, labelWidth, 20, passwordConfirmInput.getView()), lp);
		// An empty row that only adds spacing below the three inputs.
		center.add(down, new LayoutParams(-1, height).setMargins(0, 30, 0, 0));
		int margin = ui.scaleFont(30);
		view.add(center, new LayoutParams(-1, -1).setMargins(margin, margin, margin, margin));
		dialog = new ConfirmDialogView(context.getMainViewModule(), getTitle(), view.toJPanel()).setScalexMargin(margin);
		dialog.showScale(480, this);
	}

	public boolean onClicked(boolean ok) {
		if (ok) {
			// checkPassword yields null when the pair fails validation; in that case nothing is
			// queued and the dialog stays on screen.
			newPwd = passwordFilter.checkPassword();
			if (newPwd != null) {
				waitView = context.getMainViewModule().showWaiting(null, "密码修改中...");
				context.getClientTaskModule().addClientTask(this);
			}
			// OK always returns false and Cancel returns true; on success the dialog is closed by
			// showResult instead.
			return false;
		}
		return true;
	}

	private String getTitle() {
		return "修改密码";
	}

	public static void showResult(PxClientModuleManager context,ConfirmDialogView dialog, int err) {
		if (err != 0) {
			// Error 10034 gets a message saying the original password was wrong; other codes use
			// ErrManager's text.
			context.getMainViewModule().showToast("修改密码失败,"
					+ (err == 10034  ? "原始密码输入错误" : ErrManager.getErrStr(err)) + "!");
		} else {
			dialog.close();
			context.getMainViewModule().showToast("修改密码成功！");
		}
	}

	public void run() {
		passwordInput.setErrValue(errValue);
	}

	public int doTask(PxClient client, int action) {
		String pwd = passwordInput.getText();
		try {
			int err = 0;
			if (err == 0) {
				errValue = "";
				err = client.getUserClient().updatePwd(pwd, newPwd);
				// A permission error returns early, before the result is shown or the waiting view
				// is dismissed; onCancelUpgradePermission below dismisses it.
				if (client.isNoPermission(err)) {
					return err;
				}
				if(err == 0){
					// Only a successful change updates the locally stored password for the current
					// user.
					context.getClientSetModule().setCurrentUserPassword(newPwd);
				}
				showResult(context, dialog, err);
			} else {
				errValue = "密码错误！";
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		if (waitView != null) {
			waitView.run();
		}
		// errValue is empty after a server call, so run clears any error shown on the old-password
		// field.
		context.getUiBuilder().invokeLater(this);
		return 0;
	}

	public void onCancelUpgradePermission(int action) {
		if (waitView != null) {
			waitView.run();
		}
	}
}
