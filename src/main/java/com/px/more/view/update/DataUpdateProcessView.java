/*
 * Runs a data update from the server and shows its progress in a modal dialog. show() builds the
 * dialog, turns off the main view's command keys, swaps out its key dispatcher and queues this
 * object as a client task. doTask starts the update, then polls its state every 100 ms on the task
 * thread. It moves the progress bar and posts label changes to the UI thread until the update
 * finishes, fails, needs confirmation or is cancelled. Every way out of the dialog puts the saved
 * key dispatcher back and re-enables the command keys.
 */
package com.px.more.view.update;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.thread.BaseRunTask;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.UpdateClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.UpgradePermissionInfo;

public class DataUpdateProcessView extends BaseRunTask implements ClickListener,
		PermissionClientTask {
	private static final String TAG = "DataUpdateProcessView";

	/**
	 * doTask compares these codes with the state number in field 4 of the server's state array.
	 * When it reads 5, the dialog closes and UpdateConfirmView opens with the client task module's
	 * upgrade permission info.
	 */
	public static final int STATE_WAIT_CONFIRM = 5;

	public static int STATE_NOT_START = 0, STATE_CONN = 1,
			STATE_DOWNLOADING = 2, STATE_UPDATING = 3, STATE_FINISH = 4;

	private final PxClientModuleManager context;

	private IView dialog;
	private ColorProgressBar process;
	private ILabel processValue, processText;
	private ILayout info;
	/**
	 * Holds the dispatcher that show() replaced with null. close() and onClick put it back, so
	 * show() must run before either of them.
	 */
	private KeyEventDispatcher oldKey;

	public DataUpdateProcessView(PxClientModuleManager context) {
		this.context = context;
	}

	/**
	 * Keys are locked before the dialog is built, and the task is queued last, so polling only
	 * starts once the labels and progress bar that doTask writes to exist.
	 */
	public void show() {
		UiBuilder ui = context.getUiBuilder();

		context.getMainViewModule().setCommanKeyEnable(false);
		oldKey = context.getMainViewModule().getKeyEventDispatcher();
		context.getMainViewModule().setKeyEventDispatcher(null);

		IFrameLayout view = ui.newFrameLayout();

		view.setBackGroundImage("/img/more/gengxin/UpdateBG.jpg");
		view.setBackImageMode((byte) 1);

		ILineLayout ll = ui.newVerticalLineLayout();

		info = ui.newFrameLayout();

		Font font = ui.newFont(14);

		info.add(processText = ui.newLabel("数据接收中......", font));
		info.add(processValue = ui.newLabel(" ", font), new LayoutParams(ui,
				100, -2).setGravity(5));
		processValue.setHorizontalAlignment(4);

		// The bar is drawn as the border of an empty panel, and the panel is handed back to the
		// bar through setView.
		process = new ColorProgressBar(Color.WHITE, new Color(-30199));

		ILayout panel = ui.newFrameLayout();

		panel.setBackGroundColor(0);
		panel.setBorder(process);
		process.setView(panel);

		ll.add(panel.toJPanel(), new LayoutParams(-1, 12));
		ll.add(info, new LayoutParams(-1, -2).setMargins(10, 5, 10, 15));

		IImageButton cancel = ui.newImageButton("/img/more/gengxin/CancelUpdate.png", null,
				null);

		ll.add(cancel.getView(), new LayoutParams(180, 50)
				.setGravity(1));

		cancel.setOnClickListener(this);

		view.add(ll, new LayoutParams(-1, -2).setMargins(0, 260, 0, 0));

		context.getMainViewModule().showCenterDialog(dialog = view.toJPanel(),
				600, 400);

		context.getClientTaskModule().addClientTask(this);
	}

	@Override
	public void subRun() {
		process.setMinimum(0);
		process.setMaximum(100);

		for (int i = 1; i < 101 && !stoped; i++) {
			IOTool.safeSleep(200);
			process.setValue(i);
			processValue.setText(process.getProgressText());
		}

		close();
	}

	private void close() {
		close(false, null);
	}

	/**
	 * The keys are restored on the calling thread. The dialog is closed on the UI thread, and the
	 * confirm view is opened after it in the same Runnable, so that view only appears once the
	 * progress dialog is gone.
	 */
	private void close(final boolean showUpdateConfirm,
			final UpgradePermissionInfo info) {
		context.getMainViewModule().setCommanKeyEnable(true);
		context.getMainViewModule().setKeyEventDispatcher(oldKey);

		context.getUiBuilder().invokeLater(new Runnable() {

			@Override
			public void run() {
				context.getMainViewModule().closeDialog(dialog);

				if (showUpdateConfirm)
					showUpdateConfirm(info);
			}
		});
	}

	@Override
	public int doTask(PxClient pc, int action) {
		if (pc != null) {
			// Cleared here so the polling loop below runs even if an earlier run was stopped.
			stoped = false;
			int type = 1;

			final UpdateClient updateClient = pc.getUpdateClient();
			int err = updateClient.netUpdate(type, 7,
					0, true, "");

			if (err == 0) {
				while (!stoped) {
					String[] state = updateClient.getState(type, "");
					int err1 = pc.getState();

					if (err1 == 0) {
						// The array is only used with at least 7 fields: 1 is the total length, 4
						// the state code, 5 the amount received and 6 the error code. Fields 7 and
						// 8, when present, hold the error text and the step text.
						if (state != null && state.length > 6) {
							int len = NumTool.atoi(state[1]), mstate = NumTool
									.atoi(state[4]), size = NumTool
									.atoi(state[5]), errCode = NumTool
									.atoi(state[6]);
							String errStr = state.length > 7 ? state[7] : "", processStr = state.length > 8 ? state[8]
									: "";

							// A non-zero error code shows the message and returns without calling
							// close(), so the dialog stays open until Cancel is pressed.
							if (errCode != 0) {
								updateState("更新失败," + errStr);
								return 0;
							}

							if (mstate == STATE_NOT_START
									|| mstate == STATE_CONN) {
								updateState("连接云服务器......");
							} else if (mstate == STATE_DOWNLOADING) {
								// The bar value is set on this thread, but the label text is set
								// through invokeLater.
								process.setValue(size);
								context.getUiBuilder().invokeLater(
										new Runnable() {
											@Override
											public void run() {
												processValue
														.setText(process
																.getProgressText());
											}
										});

								// A reported length of 0 becomes 1, so the bar's maximum is never
								// 0; for example, len 0 and size 0 give value 0 of maximum 1.
								if (len == 0) {
									len++;
								}

								if (process.getMaximum() != len) {
									process.setMaximum(len);
								}

								String recive;

								if (StringTool.isNotEmpty(processStr)) {
									recive = processStr + "......";
								} else {
									recive = "数据接收中......";
								}

								// The label is only replaced when its text changes, which avoids
								// posting a relayout on every 100 ms poll.
								if (!processText.getText().equals(recive))
									updateState(recive);

							} else if (mstate == STATE_FINISH) {
								close();
								context.getMainViewModule().showToast(
										"数据更新成功");
								return 0;
							} else if (mstate == STATE_WAIT_CONFIRM) {
								close(true, context.getClientTaskModule()
										.getUpgradePermissionInfo());

								return 0;
							}
						}
					} else {
						// A failed state request only updates the text; the loop keeps polling.
						updateState("获取更新状态失败," + ErrManager.getErrStr(err1));
					}

					IOTool.safeSleep(100);
				}

				// Reached only when stoped became true during polling.
				close();
			} else {
				// For a no-permission error the text is left unchanged and the code is returned to
				// the caller as is.
				if (!pc.isNoPermission(err)) {
					updateState("更新失败," + ErrManager.getErrStr(err));
				}
				return err;
			}
		} else {
			// With no client, only the message is shown and the dialog stays open.
			updateState("连接服务器失败");
		}
		return 0;
	}

	/**
	 * The info panel is laid out again after the text changes, because the new text can have a
	 * different length.
	 */
	private void updateState(final String state) {
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				processText.setText(state);
				info.doLayout();
			}
		});
	}

	private void showUpdateConfirm(UpgradePermissionInfo info) {
		new UpdateConfirmView(context, info).show();
	}

	@Override
	public void onClick(IView v) {
		// Cancel stops the polling loop and closes the dialog right away. Like close(), this
		// path restores the command keys and the key dispatcher.
		stop();
		context.getMainViewModule().setCommanKeyEnable(true);
		context.getMainViewModule().setKeyEventDispatcher(oldKey);
		context.getMainViewModule().closeDialog(dialog);
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		close();
	}

	@Override
	public String getThreadName() {
		return "数据更新线程";
	}
}
