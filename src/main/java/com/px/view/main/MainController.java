/*
 * Runs the main screen built from "/main/Main.ui". It has a column of tab buttons, a lower right
 * area that holds a swappable RightViewGeter, a message area, a clock and a draggable top area. A
 * tab click maps to a tab type from 1 to 8, runs a permission pre-check for some types, and moves
 * a highlight painter to the button. It then asks the matching module to show its view. A
 * background task refreshes the clock text views once a second and is stopped in onClose. On a
 * window mode change the right view is reloaded and attached again in initData.
 */
package com.px.view.main;

import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.chen.awt.Color;
import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.IFrame;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.iui.listener.MoveFrameWithMouseListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.reader.UiReaderArg;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.db.CloudNetInfo;
import com.px.ui.EmptyKeyEventDispatcher;
import com.px.view.BaseController;
import com.px.view.MessageView;
import com.px.view.RectPainter;
import com.px.view.TopActionView;

public class MainController extends BaseController {

	private static final String TAG = "MainController";
	private final LayoutParams fullLayoutParams = new LayoutParams(-1, -1);
	private final KeyEventDispatcher emptyKeyEventDispatcher = new EmptyKeyEventDispatcher();
	private final MainControllerListener mainControllerListener;
	private final MessageView messageView;
	/**
	 * The clock task started most recently; onClose stops only this one.
	 */
	private BaseRunTask updateTimeTask;
	private RightViewGeter rightView;
	/**
	 * Reloaded copy of the right view kept across a window mode change; initData attaches it again
	 * and then clears this field.
	 */
	private RightViewGeter oldRightView;
	private TopActionView topActionView;
	/**
	 * Stays -1 until a tab is shown; initData uses it to highlight that tab's button again after
	 * the view is rebuilt.
	 */
	private int currentViewId = -1;
	/**
	 * Tab button that is currently selected, which means it is disabled.
	 */
	private IImageButton current;
	private RectPainter painter;
	private ILayout rightBottom;

	public MainController(PxClientModuleManager context) {
		super(context);
		messageView = new MessageView(context);
		mainControllerListener = new MainControllerListener(context, this);
	}

	@Override
	public void onClose() {
		if (updateTimeTask != null) {
			updateTimeTask.stop();
		}
	}

	@Override
	public void onShow() {
		initTime();
	}

	@Override
	protected String getUiPath() {
		return "/main/Main.ui";
	}

	@Override
	protected UiReaderArg getUiReaderArg() {
		UiReaderArg arg = super.getUiReaderArg();
		arg.setMouseClickListener(new BaseMouseClickListener() {
			@Override
			public void onPresed(CMouseEvent e) {
				Log.d(TAG, "onPresed %s id=%d view=%s", e, e.getSource().getId(), e.getSource());
				// A press on the view with id 10033 opens the action panel (see showActionView).
				if (e.getSource().getId() == 10033) {
					showActionView(e.getSource());
				}
			}
		});
		return arg;
	}

	@Override
	protected void initData() {
		rightBottom = viewTool.findLayout(10034);
		if (rightBottom != null) {
			// Attaches the view saved by onWindowModeChange; with null it only clears the area.
			setRightView(oldRightView);
		}
		oldRightView = null;
		ILayout messageLayout = viewTool.findLayout(10075);
		if (messageLayout != null) {
			messageLayout.add(messageView.getView(), fullLayoutParams);
		}
		initTime();
		initTop();
		initLeft();
		mainControllerListener.initData();
		if (currentViewId > 0) {
			// No animation here, because the layout has just been rebuilt.
			showAnimate(viewTool.findImageButton(currentViewId), false);
		}
	}

	private void initTime() {
		final UpdateTimeTask task = new UpdateTimeTask(viewTool.findTextView(10021), viewTool.findTextView(10020), viewTool
				.findTextView(10022));
		// Each second updateInfo runs on this background thread. The task is posted to the UI
		// thread only when isEnded() was true before that update. The loop runs until the task is
		// stopped.
		context.getClientRuntimeModule().excute(updateTimeTask = new BaseRunTask() {
			@Override
			protected void subRun() {
				while (!stoped) {
					boolean needRun = task.isEnded();
					task.updateInfo();
					if (needRun) {
						context.getUiBuilder().invokeLater(task);
					}
					IOTool.safeSleep(1000);
				}
				Log.d(TAG, "更新时间线程 %x end", hashCode());
			}

			@Override
			public String getThreadName() {
				return "更新时间线程";
			}
		});
	}

	private void initTop() {
		ILayout rightTopLayout = viewTool.findLayout(10031);
		Log.d(TAG, "rightTopLayout=%s", rightTopLayout);
		if (rightTopLayout != null) {
			// Dragging the top right layout moves the main frame.
			MoveFrameWithMouseListener listener = new MoveFrameWithMouseListener(context.getMainViewModule().getFrame());
			rightTopLayout.setMouseMoveListener(listener);
			rightTopLayout.setMouseClickListener(listener);
		}
	}

	private void initLeft() {
		ILayout mainLeftLayout = viewTool.findLayout(10018);
		Log.d(TAG, "mainLeftLayout=%s", mainLeftLayout);
		if (mainLeftLayout != null) {
			// The painter draws the highlight border on the left layout; showAnimate later moves
			// it to the selected button.
			painter = new RectPainter(new Color(-160999), mainLeftLayout);
			mainLeftLayout.setBorder(painter);
		}
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "onClick %s %d", view, view.getId());
		switch (view.getId()) {
			case 10023:
				onShowTab(1, 0);
				break;
			case 10024:
				onShowTab(2, 0);
				break;
			case 10025:
				onShowTab(3, 0);
				break;
			case 10026:
				onShowTab(4, 0);
				break;
			case 10027:
				onShowTab(5, 0);
				break;
			case 10028:
				onShowTab(6, 0);
				break;
			case 10029:
				onShowTab(7, 0);
				break;
			case 10030:
				onShowTab(8, 0);
				break;
			case 10019:
				showCloudNetState();
				break;
		}
	}

	void updateNetSatae() {
		IImageButton bt = viewTool.findImageButton(10019);
		if (bt != null) {
			// The button is disabled while the network is not OK.
			bt.setEnable(mainControllerListener.isNetOK());
		}
	}

	private void showCloudNetState() {
		// There are three outcomes: connection OK, connection failed (STATE_CONN_FAIL), or any
		// other failure state, which points to the server settings.
		if (mainControllerListener.isNetOK()) {
			context.getMainViewModule().showToast("/img/left/wifi_normal.png", "恭喜！当前网络连接正常！");
		} else {
			String img = "/img/left/wifi_disabled.png";
			if (mainControllerListener.getNetInfo().getState() == CloudNetInfo.STATE_CONN_FAIL) {
				context.getMainViewModule().showToast(img, "当前处于单机运行,请检查网络连接！");
			} else {
				context.getMainViewModule().showToast(img, "当前处于单机运行,请检查服务器配置！");
			}
		}
	}

	public void updatePrintSate(boolean printOk) {
		mainControllerListener.updatePrintSate(printOk);
	}

	/**
	 * Types that getPermission maps to a nonzero value go through SimplePreCheckTask first. Its
	 * run() marks itself ended and passes itself on, so modules can use it. Example: type 3 gives
	 * permission 3001, then the pre-check runs, then doShowTab(3, option, task), and finally
	 * showBillListView(task, option).
	 */
	public void onShowTab(final int type, final int option) {
		int permission = getPermission(type);
		if (permission != 0) {
			new SimplePreCheckTask(context, permission) {
				@Override
				public void run() {
					end = true;
					doShowTab(type, option, this);
				}
			}.doTask();
		} else {
			doShowTab(type, option, null);
		}
	}

	private void doShowTab(int type, int option, SimplePreCheckTask task) {
		int viewId = getViewId(type);
		// An unknown type gives -1, so neither the highlight nor the module call happens.
		if (viewId > 0) {
			currentViewId = viewId;
			boolean animation = showAnimate(viewTool.findImageButton(viewId), true);
			doShowTab(type, option, animation, task);
		}
	}

	/**
	 * Returns false when bt is null or already selected. Otherwise it swaps the enabled states and
	 * moves the painter to the button. Example: with the painter at y 100 and the button at y 300,
	 * the translation runs from -200 to 0 over 400 ms with overshoot. The painter itself is then
	 * run as a task on the runtime module.
	 */
	private boolean showAnimate(IImageButton bt, boolean animation) {
		boolean result = true;
		if (bt != current && bt != null) {
			bt.setEnable(false);
			if (current != null) {
				current.setEnable(true);
			}
			current = bt;
			int endY = view.getRealLayout().getY(bt.getView());
			int startY = painter.getyMargin();
			if (animation) {
				Animation ta = new TranslateAnimation(0, 0, startY - endY, 0);
				ta.setDuration(400);
				ta.setInterpolator(new OvershootInterpolator());
				painter.moveTo(endY, ta);
				context.getClientRuntimeModule().excute(painter);
			}
			painter.setView(bt.getView());
		} else {
			result = false;
		}
		return result;
	}

	private void doShowTab(int type, int option, boolean animation, SimplePreCheckTask task) {
		// The keyboard is hidden before every tab switch.
		context.getMainViewModule().showKeyBoard(false);
		switch (type) {
			case 1:
				onShowTable();
				break;
			case 2:
				context.getWebOrderViewModule().showCloudOrderView(option);
				break;
			case 3:
				context.getBillOrderViewModule().showBillListView(task, option);
				break;
			case 4:
				context.getOrderFoodViewModule().showSoldOutFoodView(0);
				break;
			case 5:
				context.getClientDutyModule().showSwitchDutyView();
				break;
			case 6:
				context.getClientDutyModule().showVipView(0, task);
				break;
			case 7:
				context.getClientDutyModule().showPrintView();
				break;
			case 8:
				context.getMoreViewModule().showMoreView();
				break;
			default:
				break;
		}
	}

	/**
	 * A result of 0 means no permission check; only types 3 and 6 need one.
	 */
	private int getPermission(int type) {
		int permission = 0;
		switch (type) {
			case 3:
				permission = 3001;
				break;
			case 6:
				permission = 1001;
				break;
		}
		return permission;
	}

	/**
	 * In snack mode the client's own table is opened directly. A table named by the client uuid
	 * plus a suffix is tried first; if its state is 2 or 3, the bill order view opens for it.
	 * Otherwise the table named by the uuid alone is used. A state 4 table queues a cleanTable
	 * call. A missing table queues a relogin and uses a local one-person table whose name and id
	 * are the uuid. Outside snack mode the table view is shown.
	 */
	private void onShowTable() {
		if (context.getClientSetModule().getRSet().isSnack()) {
			boolean reopt = false;
			ClientTable table = context.getClientTableModule().findClientTable(context.getClientSetModule().getUuid() + "-反结");
			if (table != null && (table.getState() == 2 || table.getState() == 3)) {
				reopt = true;
			} else {
				table = context.getClientTableModule().findClientTable(context.getClientSetModule().getUuid());
			}
			if (table != null) {
				if (table.getState() == 4) {
					final String tableName = table.getName();
					context.getClientTaskModule().addClientTask(new ClientTask() {
						@Override
						public void doTask(PxClient pc) {
							pc.getServiceClient().cleanTable(tableName);
						}
					});
				}
			} else {
				context.getClientTaskModule().addClientTask(new ClientTask() {

					@Override
					public void doTask(PxClient pc) {
						pc.getLoginClient().relogin(pc.getLoginClient(), true);
					}
				});
				table = new ClientTable();
				table.setName(context.getClientSetModule().getUuid());
				table.setNum(1);
				table.setId(table.getName());
			}
			if (reopt) {
				context.getBillOrderViewModule().showBillOrderView(table);
			} else {
				context.getOrderFoodViewModule().showOrderFoodView(table);
			}
		} else {
			context.getTableViewModule().showTableView();
		}
	}

	/**
	 * Inverse of the onClick mapping; any type outside 1 to 8 gives -1.
	 */
	private int getViewId(int type) {
		int result = -1;
		switch (type) {
			case 1:
				result = 10023;
				break;
			case 2:
				result = 10024;
				break;
			case 3:
				result = 10025;
				break;
			case 4:
				result = 10026;
				break;
			case 5:
				result = 10027;
				break;
			case 6:
				result = 10028;
				break;
			case 7:
				result = 10029;
				break;
			case 8:
				result = 10030;
				break;
		}
		return result;
	}

	/**
	 * Failures in the old view's onClose and the new view's onShow are logged and not rethrown.
	 * The area is swapped only if rightBottom was found. The main view module's key dispatcher is
	 * reset to an empty one before onShow runs.
	 */
	public void setRightView(RightViewGeter view) {
		try {
			if (rightView != null) {
				rightView.onClose();
			}
		} catch (Throwable t) {
			Log.e(TAG, t);
		}
		rightView = view;
		if (rightBottom != null) {
			rightBottom.removeAll();
			if (view != null) {
				rightBottom.add(view.getView(), fullLayoutParams);
			}
			rightBottom.doLayout();
			rightBottom.repaint();
		}
		try {
			context.getMainViewModule().setKeyEventDispatcher(emptyKeyEventDispatcher);
			if (view != null) {
				view.onShow();
			}
		} catch (Throwable t) {
			Log.e(TAG, t);
		}
	}

	@Override
	public void onWindowModeChange() {
		super.onWindowModeChange();
		topActionView = null;
		if (rightView != null) {
			oldRightView = rightView.reLoad();
			rightView.onClose();
			rightView = null;
		}
	}

	private void showActionView(IView view) {
		Log.d(TAG, "点击用户姓名，显示功能界面");
		if (topActionView == null) {
			topActionView = new TopActionView(context);
		}
		// The panel is positioned 2 pixels below the user name label, or below the clicked view if
		// the label is missing. Example: a label at y 40 with height 30 gives y 72. The width is
		// 110 scaled by the font scale, with a right margin of 10.
		int w = context.getUiBuilder().scaleFont(110);
		int h = topActionView.getHeight();
		IFrame frame = context.getMainViewModule().getFrame();
		ITextView userNameLabel = viewTool.findTextView(10004);
		if (userNameLabel != null) {
			view = userNameLabel;
		}
		// 功能界面显示在用户姓名下方，右对齐
		int y = frame.getY(view) + view.getHeight() + 2;
		LayoutParams lp = new LayoutParams(w, h).setMargins(0, y, 10, 0).setGravity(5);
		topActionView.showView(lp, false);
		topActionView.updateKeyBoardLabel();
	}

	public MessageView getMessageView() {
		return messageView;
	}

}
