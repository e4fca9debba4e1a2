/*
 * Screen for erasing chosen categories of data over a time range. Each ClearGroupView supplies a
 * bit mask, and onClick merges them and asks for confirmation. onClicked then opens a waiting view
 * and queues this object as a client task, whose doTask sends the clear request. The waiting
 * view's closer is kept in waitView and runs when the task ends or the permission prompt is
 * cancelled. After a successful clear the client goes back to the login view and drops its
 * connection and event listener.
 */
package com.px.more.view.update;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.RangeTimeInput;

import java.util.ArrayList;
import java.util.List;

public class ClearDataView implements BottomView, PermissionClientTask, ClickListener, ConfirmListener {
	private static final String TAG = "ClearDataView";
	private final ILineLayout view;
	private RangeTimeInput rangeTimeInput;
	/**
	 * Bit mask stored by onClick and read later on the task side by clearData, so it holds the
	 * choice made when the button was pressed.
	 */
	private int clearTypes;
	private final List<ClearGroupView> views;
	private final MoreMainView moreMainView;
	/**
	 * Closes the waiting view; clearData and onCancelUpgradePermission both run it.
	 */
	private Runnable waitView;
	private final SimplePreCheckTask task;
	
	public ClearDataView(MoreMainView moreMainView, SimplePreCheckTask task) {
		views = new ArrayList<>();
		this.task = task;
		UiBuilder uiBuilder = moreMainView.getContext().getUiBuilder();
		view = uiBuilder.newVerticalLineLayout();
		this.moreMainView = moreMainView;
		initView(uiBuilder);
	}
	
	public void show() {
		this.moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "清理数据";
	}

	@Override
	public int doTask(PxClient pxClient, int taskId) {
		return clearData(pxClient);
	}
	
	private int clearData(PxClient pxClientuPro) {
		int permissionErrCode;
		// A null client only closes the waiting view and reports 0.
		if (pxClientuPro == null) {
			waitView.run();
			return 0;
		}
		try {
			task.upgradePermission(pxClientuPro);
			permissionErrCode = pxClientuPro.getAdminClient().clearHistoryData(rangeTimeInput.getStartTime(), rangeTimeInput.getEndTime(), clearTypes);
			// A missing-permission code is returned before the waiting view is closed;
			// onCancelUpgradePermission is what closes it if the upgrade is cancelled.
			if (pxClientuPro.isNoPermission(permissionErrCode)) {
				return permissionErrCode;
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			// Any failure, including one from upgradePermission, is reported as code 10004 and
			// shown through ErrManager below.
			permissionErrCode = 10004;
		}
		waitView.run();
		if (permissionErrCode == 0) {
			PxClientModuleManager context = moreMainView.getContext();
			context.getMainViewModule().showToast("清除数据成功！");
			// The two-second pause keeps the success toast on screen before the login view
			// replaces this screen and the connection is closed.
			IOTool.safeSleep(2000L);
			context.getLoginViewModule().showLoginView();
			context.getClientTaskModule().closeConnection();
			context.getClientEventModule().stopListener();
		} else {
			moreMainView.getContext().getMainViewModule().showToast("清除数据失败，" + ErrManager.getErrStr(permissionErrCode));
		}
		return permissionErrCode;
	}
	
	@Override
	public void showOn(IFrameLayout frame) {
		frame.add(view, new LayoutParams().setGravity(17));
	}
	
	@Override
	public void onCancelUpgradePermission(int permissionCode) {
		if (waitView != null) {
			waitView.run();
		}
	}
	
	@Override
	public void onClose() {
	}
	
	private void initView(final UiBuilder uiBuilder) {
		long endTime = TimeTool.currentTimeMillis();
		PxClientModuleManager context = moreMainView.getContext();
		// The default range ends one minute after now and starts at endTime minus
		// TimeTool.getTimeOff(endTime).
		rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), uiBuilder.newScaleFont(18), 
				endTime - TimeTool.getTimeOff(endTime), endTime + 60000L);
		ILineLayout topLine = uiBuilder.newLineLayout();
		topLine.add(rangeTimeInput.getView(), 
				new LayoutParams(16).setScaleMargins(uiBuilder, 0, 0, 20, 0));
		final IImageButton button = uiBuilder.newImageButton("/img/pay_yes.png", null, null);
		button.add(uiBuilder.newScaleLabel("清理数据", Color.WHITE, 22));
		button.setOnClickListener(this);
		topLine.add(button.getView(), 
				new LayoutParams(uiBuilder, 180, 46));
		view.add(topLine, new LayoutParams()
				.setScaleMargins(uiBuilder, 0, 10, 0, 20));
		addGroups(uiBuilder);
	}
	
	private void addGroup(UiBuilder uiBuilder, IView leftView, IView rightView) {
		ILineLayout lineLayout = uiBuilder.newLineLayout();
		// Both halves have zero width and weight 1, so they split the row equally; the row height
		// is the scaled 160.
		lineLayout.add(leftView, new LayoutParams(0, -1).setWeight(1));
		lineLayout.add(rightView, new LayoutParams(0, -1)
				.setWeight(1).setScaleMargins(uiBuilder, 20, 0, 0, 0));
		view.add(lineLayout, new LayoutParams(-1, uiBuilder.scaleFont(160))
				.setScaleMargins(uiBuilder, 0, 10, 0, 0));
	}
	
	private void addGroups(UiBuilder uiBuilder) {
		Color lineColor = new Color(0xFFDCDCFF);
		Color enableColor = new Color(0xFF38364A);
		Color disableColor = new Color(0xFF7B6D74);
		ClearItemGroup groups[] = getGroups();
		for (int i=0; i<groups.length; i++) {
			views.add(new ClearGroupView(uiBuilder, groups[i], lineColor, enableColor, disableColor));
		}
		
		// two groups per row, the last one padded with an empty frame
		for (int i=0; i<views.size(); i+=2) {
			// With the six groups from getGroups, i takes 0, 2 and 4 and each row gets a pair; the
			// padding branch runs only when the count is odd.
			if (i < views.size()-1) {
				addGroup(uiBuilder, views.get(i).getView(), views.get(i+1).getView());
			} else {
				addGroup(uiBuilder, views.get(i).getView(), uiBuilder.newFrameLayout());
			}
		}
	}
	
	/**
	 * Type numbers passed to addItem are bit positions in the clear mask. Each must be unique
	 * across all groups and lie between 0 and 31, because Java keeps only the low five bits of an
	 * int shift distance, so 32 would land on bit 0.
	 */
	private ClearItemGroup[] getGroups() {
		ClearItemGroup data = new ClearItemGroup("配置数据");
		ClearItemGroup user = new ClearItemGroup("用户数据");
		ClearItemGroup order = new ClearItemGroup("账单数据");
		ClearItemGroup update = new ClearItemGroup("更新数据");
		ClearItemGroup log = new ClearItemGroup("日志数据");
		ClearItemGroup groupTakeMeal = new ClearItemGroup("团餐取餐");
		final ClearItemGroup[] ret = {data, user, order, update, log, groupTakeMeal};
		addData(data);
		addUserData(user);
		addOrderData(order);
		addUpdateData(update);
		addLogData(log);
		addGroupTakeMealData(groupTakeMeal);
		return ret;
	}
	
	private void addData(ClearItemGroup group) {
		group.addItem("折扣信息", 10);
		group.addItem("付款方式", 11);
		group.addItem("字典信息", 9);
		group.addItem("系统配置", 24);
		group.addItem("IP过滤", 15);
		group.addItem("登录过滤", 16);
	}
	
	private void addUserData(ClearItemGroup group) {
		group.addItem("用户信息", 5);
		group.addItem("用户组信息", 6);
		group.addItem("会员信息", 19);
		group.addItem("会员充值信息", 21);
		group.addItem("挂账账户信息", 23);
	}
	
	private void addOrderData(ClearItemGroup group) {
		group.addItem("历史账单", 1);
		group.addItem("云账单", 14);
		group.addItem("未结账单", 2);
		group.addItem("web点餐记录", 18);
		group.addItem("反结账单", 20);
	}
	
	private void addUpdateData(ClearItemGroup group) {
		group.addItem("历史版本文件", 17);
		group.addItem("桌台信息", 3);
		group.addItem("菜品信息", 4);
		group.addItem("套餐信息", 25);
		group.addItem("打印机信息", 7);
		group.addItem("打印模版", 22);
	}
	
	private void addLogData(ClearItemGroup group) {
		group.addItem("操作记录", 0);
		group.addItem("云操作记录", 13);
		group.addItem("系统运行日志", 8);
		group.addItem("打印任务", 26);
	}
	
	private void addGroupTakeMealData(ClearItemGroup group) {
		group.addItem("团餐取餐", 28);
	}
	
	@Override
	public void onClick(IView view) {
		clearTypes = getClearTypes();
		PxClientModuleManager context = moreMainView.getContext();
		// An empty mask, from no ticked group or a ticked group with every item unticked, only
		// shows a toast.
		if (clearTypes == 0) {
			context.getMainViewModule().showToast("请选择要清除的数据类型！");
		} else {
			context.getMainViewModule().showConfirmDialog("清理数据确认", "确定要清理勾选数据类型？", this);
		}
	}
	
	private int getClearTypes() {
		int type = 0;
		
		// ORs each group's mask; for example, ticking the order items of type 1 and type 2 gives 2
		// | 4 = 6.
		for (int i=0; i<views.size(); i++) {
			int data = views.get(i).getSelectedTypes();
			type |= data;
		}
		Log.d(TAG, "clearType=%d", type);
		return type;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			PxClientModuleManager context = moreMainView.getContext();
			// waitView is set before the task is queued, so it is ready when clearData runs.
			waitView = context.getMainViewModule().showWaiting(null, "数据清理中...");
			context.getClientTaskModule().addClientTask(this);
		}
		// Returns true for both answers.
		return true;
	}
	
	
}
