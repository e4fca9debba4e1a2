/*
 * Builds the data backup page shown in the lower area of MoreMainView. The left side lists the
 * backups, newest first. The right side lists per-category counts, a total, the backup time and
 * the user for the selected entry. Server work runs through doTask as client tasks:
 * CMD_LOAD_BACK_UP is queued by show() and CMD_BACK_UP_SET after the user confirms. Results are
 * kept in backUps and pushed to the UI thread by updateBackUps, which also selects the newest
 * entry. Restoring is not a client task here: the recover button opens RecoverSetView for the
 * selected backup.
 */
package com.px.more.view.update;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.util.ArrayTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.PermissionSaver;
import com.px.client.module.PxClientModuleManager;
import com.px.db.BackUpInfo;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.more.view.update.backup.RecoverSetView;
import com.px.more.view.update.backup.SetBackUpData;
import com.px.more.view.update.backup.SetBackUpItemData;
import com.px.more.view.update.backup.SetBackUpItemView;
import com.px.more.view.update.backup.SetBackUpView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.PageViewWithButton;

import java.util.ArrayList;
import java.util.List;

public class LoadSetBackUpView implements PermissionClientTask, BottomView,
		ClickListener {
	private static final String TAG = "LoadSetBackUpView";

	/**
	 * These codes are both task actions for doTask and button action commands read back in
	 * onClick. Only CMD_RECOVER_SET is never passed to doTask.
	 */
	private static final int CMD_LOAD_BACK_UP = 1;
	private static final int CMD_BACK_UP_SET = 2;
	private static final int CMD_RECOVER_SET = 3;

	private final ILineLayout view;
	/**
	 * Kept oldest first, the reverse of the order shown on screen.
	 */
	private BackUpInfo[] backUps = null;

	private PageViewWithButton<SetBackUpView, SetBackUpData> backUpList;
	private IPageView<SetBackUpItemView, SetBackUpItemData> items;
	private ILabel foodNumLabel, moneyLabel, userLabel;
	private ILineLayout rightBottom;
	/**
	 * Changed only through setSelectedOrder, which reloads the right panel when the value changes.
	 */
	private BackUpInfo selectedBackUp;

	private final MoreMainView moreMainView;
	private final PxClientModuleManager context;

	private final PermissionSaver permissionSaver;

	public LoadSetBackUpView(MoreMainView moreMainView) {
		this.moreMainView = moreMainView;
		context = moreMainView.getContext();
		permissionSaver = new PermissionSaver(context);
		view = context.getUiBuilder().newLineLayout();
		selectedBackUp = null;

		addLeft();
		addRight();

		// Called after both panels are built, because it writes to labels and views they create.
		// With no selection it shows an empty list, a total of 0 and empty time and user text.
		loadOrderInfo();
	}

	private void addLeft() {
		UiBuilder ui = context.getUiBuilder();
		final Font rightLabelFont = ui.newScaleFont(14), leftLabelFont = ui
				.newScaleFont(1, 14);
		final Color bkColor = new Color(-1710608), selectColor = new Color(
				-357376);

		// The header built here is replaced with the real count each time updateBackUps runs.
		backUpList = new PageViewWithButton<SetBackUpView, SetBackUpData>(ui,
				"共有" + ArrayTool.arrayLength(backUps) + "个数据备份",
				new ViewFactory<SetBackUpView>() {
					@Override
					public int getItemWidth(int width, int height) {
						return width;
					}

					@Override
					public int getItemHeight(int width, int height) {
						return ui.scaleFont(60);
					}

					@Override
					public SetBackUpView newView() {
						return new SetBackUpView(ui, bkColor, selectColor,
								leftLabelFont, rightLabelFont);
					}

					@Override
					public int getXMargin(int width) {
						return 0;
					}

					@Override
					public int getYMargin(int height) {
						return 0;
					}
				}, true, ui.scaleFont(12), null);

		backUpList.getView().setBackGroundColor(-1710608);
		view.add(backUpList.getView().toJPanel(), new LayoutParams(0, -1)
				.setScaleMargins(ui, 20, 0, 50, 0).setWeight(1));
	}

	private ILabel newILabel(String label, boolean center) {
		ILabel ret = context.getUiBuilder().newLabel(label,
				context.getUiBuilder().newScaleFont(18));

		if (center) {
			ret.setHorizontalAlignment(0);
		}
		return ret;
	}

	private void addRight() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout right = ui.newVerticalLineLayout();
		IFrameLayout top = ui.newFrameLayout();

		top.setBackGroundColor(-1710608);
		ILineLayout center = ui.newLineLayout();
		center.add(newILabel("  类型", false), new LayoutParams().setWeight(2));
		center.add(newILabel("数量", true), new LayoutParams().setWeight(1));
		top.add(center, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 8, 0,
				8));
		right.add(top.toJPanel(), new LayoutParams(-1, -2));

		final Font labelFont = ui.newScaleFont(18);

		items = ui.newPageView(new ViewFactory<SetBackUpItemView>() {
			@Override
			public int getItemWidth(int width, int height) {
				return width;
			}

			@Override
			public int getItemHeight(int width, int height) {
				return ui.scaleFont(40);
			}

			@Override
			public SetBackUpItemView newView() {
				return new SetBackUpItemView(ui, labelFont, false);
			}

			@Override
			public int getXMargin(int width) {
				return 0;
			}

			@Override
			public int getYMargin(int height) {
				return 0;
			}
		});

		PageInfoView pi = new PageInfoView(ui, items, true, true, null);

		items.setPageViewListener(pi);
		items.setBackGroundColor(-1);
		right.add(items.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

		rightBottom = newRightBottom(pi);
		right.add(rightBottom.toJPanel(), new LayoutParams(-1, -2));

		view.add(right, new LayoutParams(0, -1).setScaleMargins(ui, 0, 0, 20, 0)
				.setWeight(1));
	}

	private ILineLayout newRightBottom(PageInfoView pi) {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout ret = ui.newVerticalLineLayout();
		IFrameLayout up = ui.newFrameLayout();
		Font font = ui.newScaleFont(1, 18);

		up.add(foodNumLabel = ui.newLabel("", font));
		up.add(moneyLabel = ui.newLabel("", font), new LayoutParams()
				.setGravity(5));
		ret.add(up, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10, 20));

		IFrameLayout down = ui.newFrameLayout();
		down.add(userLabel = ui.newLabel("", font));
		down.add(pi.getView(), new LayoutParams().setGravity(5));

		ret.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 5, 10,
				20));
		ret.setBackGroundColor(-1);
		return ret;
	}

	public BackUpInfo getSelectedOrder() {
		return selectedBackUp;
	}

	/**
	 * Only a different object triggers a reload and a repaint of the list. Passing the current
	 * selection again does nothing.
	 */
	public void setSelectedOrder(BackUpInfo serverOrder) {
		if (selectedBackUp != serverOrder) {
			selectedBackUp = serverOrder;

			loadOrderInfo();
			backUpList.getView().repaint();
		}
	}

	/**
	 * Lists 13 categories normally and 10 when the restaurant set is in snack mode, which leaves
	 * out area, table and service charge. The total is the sum of the listed rows only, so the
	 * three left-out counts never reach it.
	 */
	private void loadOrderInfo() {
		ArrayList<SetBackUpItemData> datas = new ArrayList<SetBackUpItemData>();
		BackUpInfo info = selectedBackUp;
		int num = 0;
		String user = "", time = "";

		if (info != null) {
			datas.add(new SetBackUpItemData("菜品", info.getFoodNum()));
			datas.add(new SetBackUpItemData("套餐", info.getComboNum()));
			datas.add(new SetBackUpItemData("原因备注", info.getDicNum()));
			datas.add(new SetBackUpItemData("时段菜活动", info.getFoodActivityNum()));

			if (!context.getClientSetModule().getRSet().isSnack()) {
				datas.add(new SetBackUpItemData("分区", info.getAreaNum()));
				datas.add(new SetBackUpItemData("桌台", info.getTableNum()));
			}

			datas.add(new SetBackUpItemData("付款方式", info.getPayMethodNum()));
			datas.add(new SetBackUpItemData("折扣方案", info.getDiscountNum()));

			if (!context.getClientSetModule().getRSet().isSnack()) {
				datas.add(new SetBackUpItemData("服务费", info
						.getServiceChargeNum()));
			}

			datas.add(new SetBackUpItemData("用户", info.getUserNum()));
			datas.add(new SetBackUpItemData("用户组", info.getUserGroupNum()));
			datas.add(new SetBackUpItemData("打印机", info.getPrintNum()));
			datas.add(new SetBackUpItemData("打印模版", info.getPrintModuleNum()));

			user = info.getUserName();

			// The backup time is shown as the span between now and the stored time. The suffix
			// depends on the sign: 前 when the backup is not in the future, 后 when the clock is
			// behind it. For example, a diff of -5000 formats 5000 with 后.
			long current = TimeTool.currentTimeMillis();
			long diff = current - info.getTime();

			if (diff >= 0) {
				time = TimeTool.getTime(diff) + "前";
			} else {
				time = TimeTool.getTime(-diff) + "后";
			}

			for (int i = 0; i < datas.size(); i++) {
				num += datas.get(i).getNum();
			}
		}

		foodNumLabel.setText("备份时间：" + time);
		moneyLabel.setText("总数：" + num);
		userLabel.setText("备 份 员：" + user);
		items.setDatas(datas);
		rightBottom.doLayout();
	}

	@Override
	public int doTask(PxClient pc, int action) {
		permissionSaver.saveUpgradePermissionInfo();
		permissionSaver.upgradePermission(pc);

		if (pc != null) {
			switch (action) {
			case CMD_LOAD_BACK_UP:
				return loadBackUp(pc);
			case CMD_BACK_UP_SET:
				return backUpSet(pc);
			}
		}

		return 0;
	}

	/**
	 * Rebuilds the list from the newest backup to the oldest, numbered from 1. The list is built
	 * on the calling thread and only read inside the posted Runnable. Selecting entry 0 there
	 * always highlights the newest backup after a load or a new backup.
	 */
	private void updateBackUps() {
		final List<SetBackUpData> datas = new ArrayList<SetBackUpData>();

		if (backUps != null) {
			for (int i = backUps.length - 1; i >= 0; i--) {
				datas.add(new SetBackUpData(datas.size() + 1, backUps[i], this));
			}
		}

		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				backUpList.setLabel("共有" + datas.size() + "个数据备份");
				backUpList.setDatas(datas);

				if (datas.size() > 0)
					setSelectedOrder(datas.get(0).getBackUpInfo());

				backUpList.updatePageView();
			}
		});
	}

	/**
	 * The error comes from pc.getState() after the call, not from the returned array. A
	 * no-permission code is returned unchanged. Any other failure becomes a toast and a return of
	 * 0; for example, an error of 3 shows the toast and returns 0.
	 */
	private int loadBackUp(PxClient pc) {
		BackUpInfo[] bks = pc.getAdminClient().listBackUpInfo(0,
				Integer.MAX_VALUE);
		int err = pc.getState();

		if (!pc.isNoPermission(err)) {
			permissionSaver.saveUpgradePermissionInfo();
			if (err == 0) {
				// backUps is replaced only on success, so a failed load keeps the previous list.
				backUps = bks;
				updateBackUps();
			} else {
				context.getMainViewModule().showToast(
						"获取数据备份列表失败，" + ErrManager.getErrStr(err));
			}

			err = 0;
		}

		return err;
	}

	@Override
	public String getTitle() {
		return "数据备份";
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		// The two buttons carry CMD_RECOVER_SET and CMD_BACK_UP_SET as their action commands.
		// onClick tells them apart by v.getId(), so these must stay in step.
		UiBuilder ui = context.getUiBuilder();
		ILineLayout line = ui.newVerticalLineLayout();

		line.add(view, new LayoutParams(-1, 0).setGravity(1)
				.setWeight(1));

		ILineLayout bottoms = ui.newLineLayout();
		int btWidth = ui.scaleFont(200), btHeight = ui.scaleFont(50);
		IImageButton recover = ui.newImageButton("/img/pay_yes.png", null, null);
		IImageButton backUpSet = ui.newImageButton("/img/pay_yes.png", null, null);

		recover.add(ui.newBoldLabel("还原配置", Color.WHITE, 20));
		backUpSet.add(ui.newBoldLabel("备份配置", Color.WHITE, 20));

		bottoms.add(recover.getView(), new LayoutParams(btWidth, btHeight));
		bottoms.add(backUpSet.getView(), new LayoutParams(btWidth, btHeight)
				.setScaleMargins(ui, 30, 0, 0, 0));

		recover.setActionCommand(CMD_RECOVER_SET).setOnClickListener(this);
		backUpSet.setActionCommand(CMD_BACK_UP_SET).setOnClickListener(this);

		line.add(bottoms,
				new LayoutParams(1).setScaleMargins(ui, 0, 20, 0,
						20));
		bottom.add(line, new LayoutParams(-1, -1));
	}

	@Override
	public void onClose() {

	}

	/**
	 * The page is shown first, and the load is queued after it; its results reach the screen
	 * through updateBackUps.
	 */
	public void show() {
		moreMainView.showBottomView(this);
		context.getClientTaskModule().addClientTask(this, CMD_LOAD_BACK_UP);
	}

	/**
	 * The task is queued only when the user presses OK.
	 */
	private void backUpSet() {
		context.getMainViewModule().showConfirmDialog("备份数据", "确认要备份数据吗？",
				new ConfirmListener() {
					@Override
					public boolean onClicked(boolean ok) {
						if (ok) {
							doBackUpSet();
						}

						return true;
					}
				});
	}

	private void doBackUpSet() {
		context.getClientTaskModule().addClientTask(this, CMD_BACK_UP_SET);
	}

	/**
	 * Follows the same error handling as loadBackUp. On success the returned BackUpInfo is merged
	 * into the local list. A null info still shows the success toast but leaves the list
	 * unchanged.
	 */
	private int backUpSet(PxClient pc) {
		BackUpInfo info = pc.getAdminClient().backUpInfo();
		int err = pc.getState();

		if (!pc.isNoPermission(err)) {
			permissionSaver.saveUpgradePermissionInfo();

			if (err == 0) {
				context.getMainViewModule().showToast("备份数据成功");

				if (info != null) {
					// The local list is kept oldest first. With 10 or more already present, every
					// entry shifts down one place and the new backup goes in the last slot, so the
					// oldest is dropped without asking the server again.
					if (backUps == null || backUps.length < 10) {
						backUps = BackUpInfo.READER.add(backUps,
								Integer.MAX_VALUE, info);
					} else {
						for (int i = 0; i < backUps.length - 1; i++) {
							backUps[i] = backUps[i + 1];
						}

						backUps[backUps.length - 1] = info;
					}

					updateBackUps();
				}
			} else {
				context.getMainViewModule().showToast(
						"备份数据失败，" + ErrManager.getErrStr(err));
			}

			err = 0;
		}

		return err;
	}

	/**
	 * The selection is copied to a local before the null check, and nothing happens when no backup
	 * is selected.
	 */
	private void recoverSet() {
		final BackUpInfo info = selectedBackUp;

		if (info != null) {
			new RecoverSetView(context, info).show();
		}
	}

	@Override
	public void onClick(IView v) {
		switch (v.getId()) {
		case CMD_BACK_UP_SET:
			backUpSet();
			break;
		case CMD_RECOVER_SET:
			recoverSet();
			break;
		}
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		moreMainView.back();
	}
}
