/*
 * Renders one device row in a device list and turns its button into rename, manage or unbind
 * actions. The factory supplies the UI builder, the shared images and the context. bindViewData
 * stores the DeviceItemData, and updateViewData refreshes the labels, the images and the button's
 * text and id. onClick dispatches on the clicked view's id: manage opens a popup whose two buttons
 * route back through onClick, rename runs a SimplePreCheckTask before showing an inline editor,
 * and unbind asks for confirmation. A rename updates the model and the label first, then queues a
 * PermissionClientTask to save it, and undoes both if the call fails.
 */
package com.px.more.view.device;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.DevUserClient;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.user.DevUser;
import com.px.view.uis.ConfirmListener;

public class DeviceItemView implements ViewItem<DeviceItemData>, ClickListener {
	private static final String TAG = "DeviceItemView";

	/**
	 * Command ids are stored as view ids on the row button and on the popup buttons. onClick
	 * switches on them, so they must stay distinct.
	 */
	private static final int CMD_MANAGE = 0,
			CMD_EDITE_NAME = 1, CMD_RELIEVE = 2;

	/**
	 * Holds the popup opened by onClickManager, so that the next click closes it before acting; it
	 * is set back to null afterwards.
	 */
	private IView dialog;

	private final DeviceItemViewFactory factory;

	private final ILineLayout view;

	private final IFrameLayout icon;
	private final ILabel devName;
	private final ILabel mac1;
	private final ILabel mac2;
	private final ILabel state;
	private final IFrameLayout currentCashier;
	private final ILabel buttonManager;

	private final ILayout main;

	/**
	 * Current row data, set by bindViewData. Every action reads the DevUser from it, so the row
	 * must be bound before any click.
	 */
	private DeviceItemData pCCashierItemData;
	/**
	 * Last main-device flag applied to the button. It starts false, which matches the
	 * constructor's label and id 0 (CMD_MANAGE), so the button's text and id change only when this
	 * flag flips.
	 */
	private boolean mainDev = false;

	public DeviceItemView(DeviceItemViewFactory factory) {
		this.factory = factory;

		UiBuilder ui = factory.getUiBuilder();

		// The row uses a weight count of 5: the name and the details column take weight 2 each,
		// and the current-device image cell takes weight 1. The icon and the button have fixed
		// scaled sizes.
		view = ui.newLineLayout();
		view.setWeightCount(5);

		icon = ui.newFrameLayout();
		icon.setBackImageMode((byte) 1);
		view.add(icon.toJPanel(), new LayoutParams(ui, 28, 28).setGravity(
				16).setScaleMargins(ui, 20, 0, 0, 0));

		devName = ui.newScaleBoldLabel(" ", new Color(0xFF414259), 16);
		view.add(
				devName,
				new LayoutParams(ui, 0, -2).setGravity(
						16).setWeight(2)
						.setScaleMargins(ui, 10, 0, 10, 0));

		ILayout center = ui.newVerticalLineLayout();
		Font font = ui.newScaleFont(14);
		mac1 = ui.newLabel("", font);
		mac2 = ui.newLabel("", font);
		state = ui.newLabel("", font);
		LayoutParams lp = new LayoutParams(-1,
				-2).setScaleMargins(ui, 0, 2, 0, 2);
		center.add(mac1, lp);
		center.add(mac2, lp);
		center.add(state, lp);
		view.add(center,
				new LayoutParams(ui, 0, -2)
						.setGravity(16).setWeight(2));

		currentCashier = ui.newFrameLayout();
		currentCashier.setBackImageMode((byte) 1);
		currentCashier.setBackGroundColor(0);
		ILayout iconLayout = ui.newFrameLayout();
		view.add(iconLayout,
				new LayoutParams(ui, 0, -1).setWeight(1));
		iconLayout.add(currentCashier.toJPanel(),
				new LayoutParams(ui, 74, 58).setGravity(16));

		buttonManager = ui.newScaleLabel("管理", Color.WHITE, 16);
		buttonManager.setId(0);
		buttonManager.setCursor(12);
		buttonManager.setHorizontalAlignment(0);
		buttonManager.setBackGround(new Color(0xFF48465A));
		buttonManager.setOnClickListener(this);
		view.add(buttonManager,
				new LayoutParams(ui, 90, 40).setGravity(16)
						.setScaleMargins(ui, 0, 0, 20, 0));

		// The factory acts as the border painter and draws a gray line along the row's bottom
		// pixel row.
		view.setBorder(factory);

		main = ui.newFrameLayout();
		main.add(this.view.toJPanel(), new LayoutParams(
				-1, -1));

	}

	@Override
	public IView getView() {
		return main;
	}

	@Override
	public void bindViewData(DeviceItemData pCCashierItemData) {
		this.pCCashierItemData = pCCashierItemData;
		updateViewData();
	}

	private void updateViewData() {
		// Stays null and is passed to clear images, so a reused row does not keep a previous
		// device's icon or current-device marker.
		CImage image = null;
		DevUser devUser = pCCashierItemData.getDevUser();
		if (devUser.getType() == DevUser.TYPE_PC_POS)
			icon.setBackGroundImage(devUser.isMain() ? factory.getIconMajor()
					: factory.getIconVice());
		else
			icon.setBackGroundImage(image);
		String devname = devUser.getDevName();
		devName.setText(StringTool.isEmpty(devname) ? "未命名" : devname);

		// Non-PC devices show their device id. PC cash registers show up to two MAC addresses; for
		// example, a one-entry array fills the first label and blanks the second, and a null array
		// blanks both.
		if (devUser.getType() != DevUser.TYPE_PC_POS) {
			mac1.setText("设备ID："+devUser.getDevId());
			mac2.setText("");
		} else {
			String[] ms = devUser.getMacs();
			mac1.setText((ms != null && ms.length > 0) ? ("mac地址1："+ms[0]) : "");
			mac2.setText((ms != null && ms.length > 1) ? ("mac地址2："+ms[1]) : "");
		}

		state.setText("状      态："+devUser.getStateName());

		currentCashier.setBackGroundImage(pCCashierItemData
				.isCurrentDevUser() ? factory.getImageCurrent() : image);
		// Button text and id are rewritten only on a change: a main device gets a direct rename
		// command, and any other device gets the manage popup.
		if (mainDev != devUser.isMain()) {
			mainDev = devUser.isMain();
			if (devUser.isMain()) {
				buttonManager.setText("重命名");
				buttonManager.setId(CMD_EDITE_NAME);
			} else {
				buttonManager.setText("管理");
				buttonManager.setId(CMD_MANAGE);
			}
		}

		// Re-lays out the row because label texts and images may have changed size.
		view.doLayout();
	}

	@Override
	public DeviceItemData getViewData() {
		return pCCashierItemData;
	}

	@Override
	public void onClick(IView view) {
		// Any open manage popup is closed first, so choosing rename or unbind inside it also
		// dismisses it.
		if (dialog != null) {
			factory.getContext().getMainViewModule().closeDialog(dialog);
			dialog = null;
		}
		switch (view.getId()) {
		case CMD_MANAGE:
			Log.d(TAG, "点击 管理 %s",pCCashierItemData.getDevUser().getId());
			onClickManager();
			break;
		case CMD_EDITE_NAME:
			Log.d(TAG, "点击 重命名 %s", pCCashierItemData.getDevUser().getId());
			onClickRename();
			break;
		case CMD_RELIEVE:
			Log.d(TAG, "点击 解除绑定 %s",pCCashierItemData.getDevUser().getId());
			onClickRelive();
			factory.getContext().getMainViewModule().closeDialog(view);
			break;
		}
	}

	/**
	 * The new name is applied to the model and the label before the server call. The queued task
	 * then sends it, and any failure is reverted through undoRename.
	 */
	private void onFinishEditName(DevUser dev, final String newDevName) {
		final String oldName = dev.getDevName();
		dev.setDevName(newDevName);
		devName.setText(newDevName);

		factory.getContext().getClientTaskModule()
				.addClientTask(new PermissionClientTask() {

					@Override
					public int doTask(PxClient pc, int action) {
						int err = 0;
						try {
							DevUserClient devUserClient = pc.getDevUserClient();
							devUserClient.modifyDevName(dev.getId(), newDevName);
							err = pc.getState();
							// A no-permission state is returned to the task module unchanged, and
							// the rename is not undone. Other non-zero states are reported and
							// reverted below.
							if (pc.isNoPermission(err)) {
								return err;
							}
						} catch (Throwable e) {
							// An exception is treated as handled: the name is reverted and 0 is
							// returned.
							Log.e(TAG, e);
							undoRename(dev, oldName, "重命名失败");
							return 0;
						}

						if (err != 0) {
							undoRename(dev, oldName, "重命名失败，" + ErrManager.getErrStr(err));
						}

						return 0;
					}

					@Override
					public void onCancelUpgradePermission(int action) {
					}
				});
	}

	/**
	 * Shows why the rename failed and restores the old name on the model and, through
	 * invokeLater, on the label.
	 */
	private void undoRename(DevUser dev, final String oldName, String message) {
		factory.getContext().getMainViewModule().showMessage(message);
		dev.setDevName(oldName);
		// The label update is posted through the UI builder's invokeLater instead of being set
		// directly, because undoRename runs inside the task's doTask.
		factory.getContext().getUiBuilder().invokeLater(new Runnable() {

			@Override
			public void run() {
				devName.setText(oldName);
			}
		});
	}

	/**
	 * Replaced on each rename click.
	 */
	private SimplePreCheckTask task;

	public void onClickRename() {
		// The editor opens from run(), only after the base class's run() has completed.
		task = new SimplePreCheckTask(factory.getContext(), 800003004) {

			@Override
			public void run() {
				super.run();
				DeviceItemView.this.showEditNameView();
			}
		};
		task.doTask();
	}

	private void showEditNameView() {
		UiBuilder ui = factory.getUiBuilder();
		IFrameLayout layoutInputName = ui.newFrameLayout();

		final DevUser dev = pCCashierItemData.getDevUser();
		final String name = dev.getDevName() == null ? "" : dev.getDevName();

		final ValidateInput inputName = new ValidateInput(ui,
				ui.newScaleFont(16),
				ui.isAndroid() ? 5 : 10,
				ValidateInput.newTextField(ui, ui.newScaleFont(16)));
		inputName.setText(name);
		// The limit is never below 32 or below the current name's length. For example, a
		// 40-character name allows 40 and a 5-character name allows 32, so an existing long name
		// is not cut.
		inputName.setEditFilter(new LengthEditFilter(Math.max(name.length(), 32)));
		// Selects the whole name so that typing replaces it.
		inputName.getInput().setSelection(0, name.length());
		layoutInputName.add(inputName,
				new LayoutParams(ui, -1, 40));

		final PxClientModuleManager context = factory.getContext();
		IFrame frame = context.getMainViewModule().getFrame();
		// The editor, scaled to 300 by 40, is placed at the name label's position in the frame and
		// raised by a scaled 8 so it covers the label.
		LayoutParams lp = new LayoutParams(ui, 300, 40).setMargins(
				frame.getX(devName),
				frame.getY(devName) - ui.scaleFont(8), 0, 0);

		context.getMainViewModule().showDialog(layoutInputName.toJPanel(), lp,
				true, false, new Runnable() {
					@Override
					public void run() {
						Log.d(TAG, "重命名界面结束 PC收银端%s", dev.getId());
						String newDevName = inputName.getText();
						// Blank input shows an error and keeps the old name. An unchanged name
						// skips the server call entirely.
						if (StringTool.isEmptyOrBlank(newDevName)) {
							context.getMainViewModule().showMessage("设备名称不能为空！");
						} else if (!newDevName.equals(name))
							onFinishEditName(dev, newDevName);
					}
				});
	}

	private void onClickManager() {
		UiBuilder ui = factory.getUiBuilder();

		ILineLayout bts = ui.newLineLayout();
		bts.setBackGroundColor(Color.LIGHT_GRAY.getRGB());
		bts.setWeightCount(2);

		Font font = ui.newScaleFont(14);
		Color pressColor = new Color(0xFFFA8C01);
		Color textColor = Color.WHITE;
		ColorPanel buttonName = new ColorPanel(ui, "重命名", font, new Color(
				0xFF48465A), pressColor, textColor, textColor);
		buttonName.setId(CMD_EDITE_NAME);
		buttonName.setOnClickListener(this);
		bts.add(
				buttonName.getView(),
				new LayoutParams(ui, 90, 40).setScaleMargins(ui, 20, 20, 0, 20));

		ColorPanel buttonRelieve = new ColorPanel(ui, "解除绑定", font, new Color(
				0xFF48465A), pressColor, textColor, textColor);
		buttonRelieve.setId(CMD_RELIEVE);
		buttonRelieve.setOnClickListener(this);
		bts.add(
				buttonRelieve.getView(),
				new LayoutParams(ui, 90, 40).setScaleMargins(ui, 20, 20, 20, 20));

		final PxClientModuleManager context = factory.getContext();
		IFrame frame = context.getMainViewModule().getFrame();
		// The popup is a scaled 240 wide and is right-aligned with the row: x is the row's frame x
		// plus the row width minus 240. Its height stops one pixel short of the row's bottom line.
		int width = ui.scaleFont(240);
		LayoutParams lp = new LayoutParams(width, this.view.getHeight() - 1)
				.setMargins(frame.getX(this.view) + this.view.getWidth()
						- width, frame.getY(this.view), 0, 0);
		// The assignment records the popup in dialog so that onClick can close it.
		context.getMainViewModule().showDialog(dialog = bts.toJPanel(), lp,
				true, false);
	}

	/**
	 * Asks for confirmation, then queues a task that removes the device on the server.
	 */
	private void onClickRelive() {// 解除绑定
		final PxClientModuleManager context = factory.getContext();
		// Captured when the dialog opens, so the removed device stays the one shown then, even if
		// the row is rebound meanwhile.
		final DevUser relieveDev = pCCashierItemData.getDevUser();
		context.getMainViewModule().showConfirmDialog("提示", "是否解除绑定？",
				new ConfirmListener() {

					@Override
					public boolean onClicked(boolean ok) {
						if (ok) {
							context.getClientTaskModule().addClientTask(
									new PermissionClientTask() {

										@Override
										public int doTask(PxClient pc, int action) {
											DevUserClient devUserClient = pc
													.getDevUserClient();
											devUserClient.removeDev(relieveDev.getId());
											int err = pc.getState();
											// Any state other than no permission refreshes the
											// device page and reports 0. A no-permission state is
											// returned as is.
											if (!pc.isNoPermission(err)) {
												factory.getPcCashierView()
														.updatePage();
												err = 0;
											}
											return err;
										}

										@Override
										public void onCancelUpgradePermission(
												int action) {
										}
									});
						}
						// Returns true for both answers; only an OK answer queues the removal.
						return true;
					}
				});
	}
}
