/*
 * Implements the main window module. It builds the application context on the UI thread, then
 * passes dialog, toast, view, tab and keyboard requests on to it. init stores the module manager.
 * onAllModuleAdded installs the common key dispatcher and queues run. run reads the UI element
 * group and creates the PxAppContext, its UI context and the MainController, then shows the login
 * view and the frame. Many methods use appContext, uiContext or mainController, so they need run
 * to have finished first. The module also owns the secondary-screen view and a lazily built
 * waiting view.
 */
package com.px.view.main;

import com.chen.awt.Dimension;
import com.chen.awt.Font;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.WindowEvent;
import com.chen.awt.event.WindowListener;
import com.chen.dir.Path;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.module.ModuleManager;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.context.BaseUiContextImpl;
import com.chen.ui.reader.UiElementGroup;
import com.chen.ui.reader.UiElementTool;
import com.chen.ui.reader.UiReaderArg;
import com.chen.util.AndroidWrapTool;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.thread.ThreadTool;
import com.px.client.db.ClientLocalSet;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import com.px.client.module.MainViewModule;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.ICustomerDisplay;
import com.px.client.set.QuickKey;
import com.px.ui.BaseKeyEventDispatcher;
import com.px.view.BaseController;
import com.px.view.CommanKeyEventDispatcher;
import com.px.view.MainView;
import com.px.view.MessageView;
import com.px.view.WaitView;
import com.px.view.dscreen.NewDoubleScreenView;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.List;

public class MainViewModuleImpl extends WindowListener implements
		MainViewModule, Runnable {
	private static final String TAG = "MainViewModuleImpl";
	/**
	 * Taken from appContext in run, so it stays null until the UI has been built.
	 */
	private BaseUiContextImpl uiContext;
	private PxClientModuleManager context;
	private MainController mainController;
	private PxAppContext appContext;
	/**
	 * Gates showKeyBoard. setKeyBoardVisible changes it directly, while enableKeyBoard also
	 * persists it to the local settings.
	 */
	private boolean keyBoardEnable = false;
	/**
	 * Tracks whether the secondary-screen view is active. enableDoubleScreen acts only when the
	 * requested state differs from this value.
	 */
	private boolean doubleScreenEnable = false;
	private BaseKeyEventDispatcher commanKeyEventDispatcher;
	/**
	 * Created on the first showWaiting call and reused afterwards. onWindowModeChange reloads it.
	 */
	private WaitView waitView;
	private NewDoubleScreenView doubleScreen;

	@Override
	public void reMapCommanKey() {
		this.commanKeyEventDispatcher.reMap();
	}

	public MainViewModuleImpl() {
	}

	@Override
	public void updateView(ILayout layout) {
		// Does nothing until run has created appContext. A null layout re-lays out the whole app
		// context instead of a single layout, and the frame is repainted in both cases.
		if (appContext != null) {
			if (layout != null) {
				layout.doLayout();
			} else {
				appContext.doLayout();
			}
			getFrame().repaint();
		}
	}

	@Override
	public void showMessage(String msg) {
		this.showToast(msg);
	}

	@Override
	public void setBackGroundImage(CImage img) {
		appContext.setBackGroundImage(img);
	}

	@Override
	public void setBackGroundImage(String imgPath) {
		ClientLocalSet set = this.context.getClientSetModule().getLocalSet();
		// A non-empty background path saved in the local settings overrides the imgPath argument.
		// For example, with a saved path, any imgPath passed in is ignored.
		String s = !StringTool.isNotEmpty(set.getBkImagePath()) ? imgPath : set
				.getBkImagePath();
		appContext.setBackGroundImage(this.getUiBuilder().loadCImage(s));
	}

	@Override
	public int getXOnDeskTop() {
		return getFrame().getX();
	}

	@Override
	public int getYOnDeskTop() {
		return getFrame().getY();
	}

	@Override
	public void showFullDialog(final IView view) {
		this.uiContext.showFullDialog(view, null);
	}

	@Override
	public void showCenterDialog(final IView view, int width, int height) {
		this.uiContext.showCenterDialog(view, width, height, false, null);
	}

	@Override
	public void setRightView(final RightViewGeter view) {
		this.mainController.setRightView(view);
	}

	@Override
	public void setRightView(final RightViewGeter view, final long waitTime) {
		// A positive wait sleeps on a worker thread and then hops back to the UI thread to apply
		// the view, so the caller is not blocked. A zero or negative wait applies the view at once
		// on the caller's thread.
		if (waitTime > 0L) {
			ThreadTool.excute(new Runnable() {
				@Override
				public void run() {
					IOTool.safeSleep(waitTime);
					MainViewModuleImpl.this.context.getUiBuilder().invokeLater(
							new Runnable() {
								@Override
								public void run() {
									MainViewModuleImpl.this
											.setRightView(view);
								}
							});
				}
			});
		} else {
			this.setRightView(view);
		}

	}

	@Override
	public void miniWindow() {
		IFrame frame = this.appContext.getFrame();
		if (frame != null) {
			frame.setExtendedState(1);
		}

	}

	@Override
	public void restoreWindow() {
		IFrame frame = this.appContext.getFrame();
		if (frame != null) {
			frame.setExtendedState(0);
		}

	}

	@Override
	public void setFullView(final RightViewGeter view) {
		this.appContext.setFullView(view);
		// Clearing the full view with null switches back to the main controller's view and
		// refreshes the layout. A non-null view is only handed to appContext.
		if (view == null) {
			this.appContext.showView(this.mainController, true);
			this.updateView();
		}

	}

	@Override
	public CImage getBackGroundImage() {
		return this.appContext.getBackGroundImage();
	}

	@Override
	public void showConfirmDialog(String title, String msg, int width,
			int height, ConfirmListener confirmListener) {
		// Fills in the default cancel and confirm button labels.
		this.showConfirmDialog(title, msg, width, height, confirmListener,
				"取消", "确定");
	}

	@Override
	public void showConfirmDialog(String title, String msg, int width,
			int height, ConfirmListener confirmListener, String cancelStr,
			String okStr) {
		// confirmLeft defaults to false.
		this.showConfirmDialog(title, msg, width, height, confirmListener,
				cancelStr, okStr, false);
	}

	private void doShowConfirmDialog(final String title, final String msg,
			final int width, final int height,
			final ConfirmListener confirmListener, final String cancelStr,
			final String okStr, final boolean confirmLeft) {
		// Expects to run on the UI thread, and the public showConfirmDialog overload ensures it
		// does. The message view is added to a frame layout with gravity 17 and shown scaled to
		// the given width and height.
		UiBuilder ui = this.getUiBuilder();
		ILayout view = ui.newFrameLayout();
		Font font = ui.newScaleFont(18);
		IView dataView = getDataView(ui, msg, font);
		view.add(dataView, (new LayoutParams()).setGravity(17));
		new ConfirmDialogView(this.context.getMainViewModule(), title, view,
				confirmLeft).setButton(cancelStr, okStr).showScale(width,
				height, confirmListener);
	}

	private IView getDataView(UiBuilder ui, final String msg, Font font) {
		// Character 10 is a line feed. A message with no line break, or whose first break is at
		// position 0, becomes one label. Otherwise each part between breaks becomes its own label
		// in a vertical layout, with margins of 5 above and below. split drops trailing empty
		// parts, so "a\nb" gives two labels and "a\n" gives one.
		int off = msg.indexOf(10);
		IView dataView;
		int i;
		if (off <= 0) {
			dataView = ui.newLabel(msg, font);
		} else {
			ILayout msgView = ui.newVerticalLineLayout();
			String[] msgs = msg.split("\n");

			for (i = 0; i < msgs.length; ++i) {
				ILabel label = ui.newLabel(msgs[i], font);
				msgView.add(label,
						(new LayoutParams(1)).setMargins(0, 5, 0, 5));
			}

			dataView = msgView;
		}
		return dataView;
	}

	@Override
	public void showConfirmDialog(final String title, final String msg,
			final int width, final int height,
			final ConfirmListener confirmListener, final String cancelStr,
			final String okStr, final boolean confirmLeft) {
		// Runs the dialog directly when already on the UI thread, otherwise queues the same call,
		// so worker threads may call it. In the queued case the method returns before the dialog
		// exists.
		if (this.getUiBuilder().isUiThread()) {
			this.doShowConfirmDialog(title, msg, width, height,
					confirmListener, cancelStr, okStr, confirmLeft);
		} else {
			this.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					MainViewModuleImpl.this.doShowConfirmDialog(title, msg,
							width, height, confirmListener, cancelStr, okStr,
							confirmLeft);
				}
			});
		}

	}

	@Override
	public void showConfirmDialog(final String title, final String msg,
			final ConfirmListener confirmListener) {
		// Uses a default size of 600 by 300.
		this.showConfirmDialog(title, msg, 600, 300, confirmListener);
	}

	@Override
	public void closeMainView() {
		// The frame is disposed later on the UI thread. A null frame, which is the case before
		// run, is ignored.
		final IFrame mframe = this.getFrame();
		if (mframe != null) {
			this.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					mframe.dispose();
				}
			});
		}

	}

	@Override
	public void onShowTab(final int type) {
		this.onShowTab(type, 0);
	}

	@Override
	public void onShowTab(final int type, final int option) {
		// Switches back to the main controller's view before selecting the tab. This happens
		// either directly on the UI thread or through invokeLater.
		if (this.context.getUiBuilder().isUiThread()) {
			this.appContext.showView(this.mainController, true);
			this.mainController.onShowTab(type, option);
		} else {
			this.context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					MainViewModuleImpl.this.appContext.showView(
							MainViewModuleImpl.this.mainController, true);
					MainViewModuleImpl.this.mainController.onShowTab(type,
							option);
				}
			});
		}

	}

	@Override
	public void onShowTable() {
		this.onShowTab(1);
	}

	@Override
	public void updatePrintSate(boolean printOk) {
		this.mainController.updatePrintSate(printOk);
	}

	@Override
	public MessageView getMessageView() {
		return this.mainController.getMessageView();
	}

	@Override
	public void enableDoubleScreen(boolean enable, boolean save) {
		// Does nothing when the state does not change, so repeated enables do not build a second
		// view. With save set, the new flag is written to the local settings before the view
		// changes. Any Throwable raised here is only logged.
		boolean wasEnabled = this.doubleScreenEnable;

		try {
			if (wasEnabled != enable) {
				if (save) {
					ClientLocalSet set = this.context.getClientSetModule()
							.getLocalSet();
					set.setDoubleScreen(enable);
					this.context.getClientSetModule().setLocalSet(set);
				}

				this.doubleScreenEnable = enable;
				if (enable) {
					// Sizes the view to the second screen and shows it with the current local
					// settings. It then hands the view's player to the runtime module to run.
					Dimension secondSize = AndroidWrapTool
							.getSecondScreenSize();
					this.doubleScreen = new NewDoubleScreenView(this.context,
							this.context.getUiBuilder(), secondSize.width,
							secondSize.height);
					this.doubleScreen.show(this.context.getClientSetModule()
							.getLocalSet());
					this.context.getClientRuntimeModule().excute(
							this.doubleScreen.getPlayer());
				} else {
					// The field is read into a local before closing and cleared afterwards, so
					// later updates skip the closed view.
					NewDoubleScreenView mDoubleScreen = this.doubleScreen;
					if (mDoubleScreen != null) {
						mDoubleScreen.close();
					}

					this.doubleScreen = null;
				}
			}
		} catch (Throwable e) {
			Log.e("MainViewModuleImpl", e);
		}

	}

	@Override
	public void updateOrderFoodInfo(OrderFoodInfo orderFoodInfo) {
		ICustomerDisplay display = this.context.getDeviceModule()
				.getCustomerDisplay();
		// The customer display acts only when it exists and the runtime reports JNI as ready. It
		// then shows the real money total, or resets when the info is null.
		if (display != null && this.context.getClientRuntimeModule().isJniOk()) {
			if (orderFoodInfo != null) {
				display.showTotoalMoney(orderFoodInfo.getRealMoney());
			} else {
				display.reset();
			}
		}

		NewDoubleScreenView mDoubleScreen = this.doubleScreen;
		// The secondary screen receives the same info, null included, but only while it is
		// enabled.
		if (mDoubleScreen != null && this.doubleScreenEnable) {
			mDoubleScreen.updateOrderFoodInfo(orderFoodInfo);
		}

	}

	@Override
	public void updateOrderFoodMemoInfo(OrderFoodInfo orderFoodInfo) {
		NewDoubleScreenView mDoubleScreen = this.doubleScreen;
		// Unlike updateOrderFoodInfo, null info is not forwarded here.
		if (mDoubleScreen != null && this.doubleScreenEnable
				&& orderFoodInfo != null) {
			mDoubleScreen.updateOrderFoodMemoInfo(orderFoodInfo);
		}

	}

	@Override
	public IDoubleScreen getDoubleScreen() {
		return this.doubleScreen;
	}

	@Override
	public void printLayout() {
		this.appContext.printLayout();
	}

	@Override
	public void switchWindowMode() {
		this.appContext.switchWindowMode();
	}

	@Override
	public void showSetView() {
		this.setFullView(new MainView(this.context));
	}

	@Override
	public void showQuitConfirmView() {
		// Uses the private overload, so the cancel button reads as a go-to-shift-handover label,
		// the OK label is fixed and a close button is added. Confirming turns off the secondary
		// screen without saving, minimises the window and marks the runtime as quitted. The other
		// button opens tab 5. The listener returns true in both cases.
		this.showConfirmDialog("安全退出提示", "确定安全退出？", 600, 300,
				new ConfirmListener() {
					@Override
					public boolean onClicked(boolean okclicked) {
						if (okclicked) {
							MainViewModuleImpl.this.context
									.getMainViewModule().enableDoubleScreen(
											false, false);
							MainViewModuleImpl.this.context
									.getMainViewModule().miniWindow();
							MainViewModuleImpl.this.context
									.getClientRuntimeModule().setQuited(true);
						} else {
							MainViewModuleImpl.this.context
									.getMainViewModule().onShowTab(5);
						}

						return true;
					}
				}, "去交班");
	}

	private void showConfirmDialog(String title, String msg, int width,
			int height, ConfirmListener confirmListener, String cancel) {
		// Builds the message view the same way as getDataView, but the OK label is fixed, a close
		// button is added and confirmLeft is not passed. Unlike the public overloads, it does not
		// switch to the UI thread.
		UiBuilder ui = this.context.getUiBuilder();
		ILayout view = ui.newFrameLayout();
		int off = msg.indexOf(10);
		Font font = ui.newScaleFont(18);
		IView dataView;
		int i;
		if (off <= 0) {
			dataView = ui.newLabel(msg, font);
		} else {
			ILayout msgView = ui.newVerticalLineLayout();
			String[] msgs = msg.split("\n");

			for (i = 0; i < msgs.length; ++i) {
				ILabel label = ui.newLabel(msgs[i], font);
				msgView.add(label,
						(new LayoutParams(1)).setMargins(0, 5, 0, 5));
			}

			dataView = msgView;
		}

		view.add(dataView, (new LayoutParams()).setGravity(17));
		new ConfirmDialogView(this.context.getMainViewModule(), title, view)
				.setButton(cancel, "是").setHaveCloseButton(true)
				.showScale(width, height, confirmListener);
	}

	@Override
	public IView getView(UiReaderArg arg, String uiPath) {
		return this.appContext.getView(arg, uiPath);
	}

	@Override
	public void show(BaseController controller) {
		this.appContext.showView(controller, true);
	}

	@Override
	public int init(ModuleManager mm) {
		// Only stores the manager. The UI is built later in run, which onAllModuleAdded queues.
		// Returns 0.
		this.context = (PxClientModuleManager) mm;
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {
		// Turns off the secondary screen and both keyboards without saving any settings. It then
		// closes the app context and removes the key dispatcher that onAllModuleAdded added.
		this.enableDoubleScreen(false, false);
		this.showKeyBoard(false);
		this.showLoginKeyBoard(false);
		UiBuilder ui = this.context.getUiBuilder();
		this.appContext.close();
		ui.removeKeyEventDispatcher(this.commanKeyEventDispatcher);
	}

	@Override
	public String getType() {
		return "MainView";
	}

	@Override
	public String getName() {
		return "主界面";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
		// The dispatcher has to exist before reMapCommanKey, setCommanKeyEnable or
		// isCommanKeyEnable is called, because all three dereference it.
		this.commanKeyEventDispatcher = new CommanKeyEventDispatcher(
				this.context);
		this.getUiBuilder().addKeyEventDispatcher(this.commanKeyEventDispatcher);
		// Queues run on the UI thread, where the app context and main controller are built.
		this.getUiBuilder().invokeLater(this);
		new MainEventListener(this.context).regEventListener();
	}

	@Override
	public synchronized Runnable showWaiting(String img, String msg,
			long waitTime, long opTimeOut) {
		// Synchronized so that concurrent callers share one WaitView. Returns whatever Runnable
		// WaitView.start gives back.
		if (this.waitView == null) {
			this.waitView = new WaitView(this.context);
		}

		return this.waitView.start(img, msg, waitTime, opTimeOut);
	}

	@Override
	public synchronized Runnable showWaiting(String img, String msg,
			long waitTime) {
		// Uses 61000 as the default operation timeout.
		return this.showWaiting(img, msg, waitTime, 61000L);
	}

	@Override
	public synchronized Runnable showWaiting(String img, String msg) {
		// Uses 1000 as the default wait time and 61000 as the operation timeout.
		return this.showWaiting(img, msg, 1000L, 61000L);
	}

	@Override
	public void setCommanKeyEnable(boolean enable) {
		this.commanKeyEventDispatcher.setEnable(enable);
	}

	@Override
	public boolean isCommanKeyEnable() {
		return this.commanKeyEventDispatcher.isEnable();
	}

	@Override
	public List<QuickKey> getDialogQuicks() {
		return this.context.getClientSetModule().getQuickKeyManager()
				.getQuickKeys(2);
	}

	@Override
	public void showKeyBoard(boolean show) {
		// Ignored unless keyboard use is enabled. Otherwise it shows or hides the keyboard and
		// sets the icon state to match.
		if (this.keyBoardEnable) {
			this.appContext.showKeyBoard(show);
			this.appContext.setKeyBoardIcon(show);
		}
	}

	@Override
	public void showLoginKeyBoard(boolean show) {
		// Only hiding has any effect here. Showing is left to enableLoginKeyBoard.
		if (!show) {
			this.appContext.showKeyBoard(false);
		}
	}

	@Override
	public void enableLoginKeyBoard(boolean enable) {
		this.appContext.showKeyBoard(enable);
	}

	@Override
	public void setKeyBoardVisible(boolean enable) {
		// Unlike enableKeyBoard, this does not persist the setting, and it always shows or hides
		// the keyboard to match the flag.
		this.keyBoardEnable = enable;
		this.appContext.setKeyBoardIconVisible(enable);
		this.appContext.showKeyBoard(this.keyBoardEnable);
	}

	@Override
	public void enableKeyBoard(boolean enable) {
		// Acts only on a change. It persists the flag to the local settings and updates the icon,
		// and it also hides the keyboard when disabling.
		if (this.keyBoardEnable != enable) {
			ClientLocalSet set = this.context.getClientSetModule()
					.getLocalSet();
			set.setKeyBoard(enable);
			this.context.getClientSetModule().setLocalSet(set);
			this.keyBoardEnable = enable;
			this.appContext.setKeyBoardIconVisible(enable);
			if (!enable) {
				this.showKeyBoard(false);
			}
		}

	}

	@Override
	public void setKeyBoardIcon(boolean show) {
		this.appContext.setKeyBoardIconVisible(show);
	}

	@Override
	public UiBuilder getUiBuilder() {
		return this.context.getUiBuilder();
	}

	@Override
	public void closeDialog(final IView view) {
		if (view != null) {
			// Null views are ignored, and the close always runs on the UI thread.
			if (this.context.getUiBuilder().isUiThread()) {
				this.uiContext.closeDialog(view);
			} else {
				this.context.getUiBuilder().invokeLater(new Runnable() {
					@Override
					public void run() {
						MainViewModuleImpl.this.uiContext.closeDialog(view);
					}
				});
			}

		}
	}

	@Override
	public boolean isDialogShowing(IView view) {
		return this.uiContext.isDialogShowing(view);
	}

	@Override
	public void showDialog(IView view, LayoutParams layoutParams,
			boolean emptyBackGround, boolean canTouchOther) {
		this.uiContext.showDialog(view, layoutParams, emptyBackGround,
				canTouchOther);
	}

	@Override
	public void showDialog(IView view, LayoutParams layoutParams,
			boolean emptyBackGround, boolean canTouchOther,
			Runnable closeCallBack) {
		this.uiContext.showDialog(view, layoutParams, emptyBackGround,
				canTouchOther, closeCallBack);
	}

	@Override
	public IFrame getFrame() {
		return this.uiContext.getFrame();
	}

	@Override
	public void updateView() {
		this.uiContext.updateView();
	}

	@Override
	public void showToast(String msg) {
		this.uiContext.showToast(msg);
	}

	@Override
	public void showToast(String img, String msg) {
		this.uiContext.showToast(img, msg);
	}

	@Override
	public void showToast(String img, String msg, Runnable toastEndCallBack) {
		this.uiContext.showToast(img, msg, toastEndCallBack);
	}

	@Override
	public void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
		this.uiContext.setKeyEventDispatcher(keyEventDispatcher);
	}

	@Override
	public KeyEventDispatcher getKeyEventDispatcher() {
		return this.uiContext.getKeyEventDispatcher();
	}

	@Override
	public int getX(IView view) {
		return this.uiContext.getX(view);
	}

	@Override
	public int getY(IView view) {
		return this.uiContext.getY(view);
	}

	@Override
	public void run() {
		UiBuilder ui = this.context.getUiBuilder();
		// Runs on the UI thread through invokeLater. A file at this source-tree path under
		// Path.ROOT_DIR takes precedence. When that file cannot be read, the same name is loaded
		// from the classpath root.
		String filePath = Path.ROOT_DIR
				+ "AllPxClient/LibPxClientModule/src/main/resources/uisInt.db";
		byte[] data = FileTool.readFileF(filePath);
		if (data == null) {
			String path = "/uisInt.db";
			data = IOTool.readInputStream(this.context.getUiBuilder()
					.getResourceAsStream(path));
		}

		Log.d("MainViewModuleImpl", "size=%d", new Object[] { data.length });
		UiElementGroup group = UiElementTool.readGroup(data);
		// The fullScreen setting defaults to true when it has not been set.
		boolean initFull = this.context.getClientSetModule().getSetDb()
				.get("fullScreen", true);
		// Passing this module lets PxAppContext call onWindowModeChange after each layout.
		this.appContext = new PxAppContext(this.context, group, initFull,
				this);
		this.uiContext = this.appContext.getUiContext();
		this.mainController = new MainController(this.context);
		IFrame frame = this.appContext.getFrame();
		// The login view is shown before the frame is made visible.
		this.context.getLoginViewModule().showLoginView();
		ui.onUiShow();
		frame.setVisible(true);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		Log.d("MainViewModuleImpl", "window closing");
		// Closing the window only flags the runtime as quitted. Before init sets the context there
		// is nothing to flag.
		if (this.context != null) {
			this.context.getClientRuntimeModule().setQuited(true);
		}

	}

	// 转变大小的时候自己转变大小
	public void onWindowModeChange() {
		// Called from PxAppContext.initLayout. When no WaitView has been created yet, nothing
		// needs reloading.
		if (this.waitView != null) {
			this.waitView.reLoad();
		}
	}
}
