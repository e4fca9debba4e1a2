/*
 * Presents the MainViewModule interface (window control, keyboards, dialogs, toasts, waiting
 * indicators and order display updates) while handing each call to a module supplied through
 * setWrapModule. The methods fall into three groups by the type they call through: MainViewModule
 * itself, then UiContext and BaseUiContext, which the local assignments show are supertypes of
 * MainViewModule. Each method reads the target once, tests it for null and forwards; with no
 * target, object results are null, booleans false, ints 0, and void calls are dropped.
 */
package com.px.client.module.wrap;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.CImage;
import com.chen.iui.IFrame;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.module.ModuleWrap;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.context.BaseUiContext;
import com.chen.ui.reader.UiReaderArg;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import com.px.client.module.MainViewModule;
import com.px.client.set.QuickKey;
import com.px.ui.UiContext;
import com.px.view.BaseController;
import com.px.view.MessageView;
import com.px.view.uis.ConfirmListener;

import java.util.List;

public class MainViewModuleWrap extends ModuleWrap implements MainViewModule {
	/**
	 * Empty, and not forwarded, so the wrapped module's own onAllModuleAdded is not reached
	 * through this wrap.
	 */
	@Override
	public void onAllModuleAdded() {
		
	}
	/**
	 * Single target shared by all three groups of methods; null until setWrapModule runs.
	 */
	private MainViewModule wrapModule;
	
	public MainViewModuleWrap() {
		wrapModule = null;
	}
	
	private MainViewModule getWrapModule() {
		return wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// Throws ClassCastException for a module that is not a MainViewModule, keeping the
		// previous target; null clears the target.
		this.wrapModule = (MainViewModule)wrapModule;
	}

	@Override
	public void closeMainView() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.closeMainView();
	}

	@Override
	public void enableDoubleScreen(boolean enable, boolean save) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.enableDoubleScreen(enable, save);
	}

	@Override
	public void enableKeyBoard(boolean flag) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.enableKeyBoard(flag);
	}

	@Override
	public void enableLoginKeyBoard(boolean flag) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.enableLoginKeyBoard(flag);
	}

	@Override
	public CImage getBackGroundImage() {
		MainViewModule mmodule = getWrapModule();
		// null here means either no target or no image set on the target; the wrap does not tell
		// them apart.
		return mmodule != null ? mmodule.getBackGroundImage() : null;
	}

	@Override
	public IDoubleScreen getDoubleScreen() {
		MainViewModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDoubleScreen() : null;
	}

	@Override
	public MessageView getMessageView() {
		MainViewModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getMessageView() : null;
	}

	@Override
	public IView getView(UiReaderArg uiArg,
			String uiPath) {
		MainViewModule mmodule = getWrapModule();
		// Without a target nothing is built for uiPath and null comes back, so the result must be
		// checked before use.
		return mmodule != null ? mmodule.getView(uiArg, uiPath) : null;
	}

	@Override
	public int getXOnDeskTop() {
		MainViewModule mmodule = getWrapModule();
		// 0 stands both for a missing target and for a window at the left edge, so a caller
		// placing a dialog 20 pixels right of the window puts it at x = 20 in either case.
		return mmodule != null ? mmodule.getXOnDeskTop() : 0;
	}

	@Override
	public int getYOnDeskTop() {
		MainViewModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getYOnDeskTop() : 0;
	}

	@Override
	public void miniWindow() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.miniWindow();
	}

	@Override
	public void onShowTab(int type) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.onShowTab(type);
	}

	/**
	 * The two onShowTab overloads are forwarded separately, so the wrap supplies no default
	 * option; what the one-argument form means is decided by the target.
	 */
	@Override
	public void onShowTab(int type, int option) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.onShowTab(type, option);
	}

	@Override
	public void onShowTable() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.onShowTable();
	}

	@Override
	public void printLayout() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.printLayout();
	}

	@Override
	public void reMapCommanKey() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.reMapCommanKey();
	}

	@Override
	public void restoreWindow() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.restoreWindow();
	}

	@Override
	public void setBackGroundImage(CImage image) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.setBackGroundImage(image);
	}

	@Override
	public void setBackGroundImage(String path) {
		MainViewModule mmodule = getWrapModule();
		// The path is passed through unchanged; the wrap neither resolves nor checks it.
		if(mmodule != null) mmodule.setBackGroundImage(path);
	}

	@Override
	public void setFullView(RightViewGeter geter) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.setFullView(geter);
	}

	@Override
	public void setKeyBoardIcon(boolean show) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.setKeyBoardIcon(show);
	}

	@Override
	public void setKeyBoardVisible(boolean visible) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.setKeyBoardVisible(visible);
	}

	@Override
	public void setRightView(RightViewGeter geter) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.setRightView(geter);
	}

	@Override
	public void setRightView(RightViewGeter geter,
			long waitTime) {
		MainViewModule mmodule = getWrapModule();
		// waitTime is forwarded as given; the wrap itself does not wait.
		if(mmodule != null) mmodule.setRightView(geter, waitTime);
	}

	@Override
	public void show(BaseController controller) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.show(controller);
	}

	@Override
	public void showCenterDialog(IView dialog, int width,
			int height) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showCenterDialog(dialog, width, height);
	}

	@Override
	public void showConfirmDialog(String title, String msg,
			int width, int height, ConfirmListener listener) {
		MainViewModule mmodule = getWrapModule();
		// Each of the four showConfirmDialog overloads forwards to the overload with the same
		// arguments, so default size, button texts and button order are chosen by the target, not
		// here; with no target the listener is never called.
		if(mmodule != null) mmodule.showConfirmDialog(title, msg, width, height, listener);
	}

	@Override
	public void showConfirmDialog(String title, String msg,
			int width, int height, ConfirmListener listener, String cancelStr,
			String okStr) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showConfirmDialog(title, msg, width, height, listener, cancelStr, okStr);
	}

	@Override
	public void showConfirmDialog(String title, String msg,
			int width, int height, ConfirmListener listener, String cancelStr,
			String okStr, boolean confirmLeft) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showConfirmDialog(title, msg, width, height, listener, cancelStr, okStr, confirmLeft);
	}

	@Override
	public void showConfirmDialog(String title, String msg,
			ConfirmListener listener) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showConfirmDialog(title, msg, listener);
	}

	@Override
	public void showFullDialog(IView dialog) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showFullDialog(dialog);
	}

	@Override
	public void showMessage(String msg) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showMessage(msg);
	}

	@Override
	public void showQuitConfirmView() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showQuitConfirmView();
	}

	@Override
	public void showSetView() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.showSetView();
	}

	@Override
	public void switchWindowMode() {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.switchWindowMode();
	}

	@Override
	public void updateOrderFoodInfo(OrderFoodInfo info) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.updateOrderFoodInfo(info);
	}

	@Override
	public void updateOrderFoodMemoInfo(OrderFoodInfo info) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.updateOrderFoodMemoInfo(info);
	}

	@Override
	public void updatePrintSate(boolean printOk) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.updatePrintSate(printOk);
	}

	@Override
	public void updateView(ILayout designer) {
		MainViewModule mmodule = getWrapModule();
		if(mmodule != null) mmodule.updateView(designer);
	}

	
	/**
	 * 以下为 UiContext 的方法，转交给被包装的模块
	 */
	@Override
	public List<QuickKey> getDialogQuicks() {
		// The assignment to UiContext compiles only because MainViewModule extends UiContext, so
		// these calls need no cast; with no target the result is null, not an empty list.
		UiContext mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDialogQuicks() : null;
	}

	@Override
	public boolean isCommanKeyEnable() {
		UiContext mmodule = getWrapModule();
		// false with no target, the same value as a target that has command keys disabled.
		return mmodule != null ? mmodule.isCommanKeyEnable() : false;
	}

	@Override
	public void setCommanKeyEnable(boolean enable) {
		UiContext mmodule = getWrapModule();
		if(mmodule != null) mmodule.setCommanKeyEnable(enable);
	}

	@Override
	public void showKeyBoard(boolean show) {
		UiContext mmodule = getWrapModule();
		if(mmodule != null) mmodule.showKeyBoard(show);		
	}

	@Override
	public void showLoginKeyBoard(boolean show) {
		UiContext mmodule = getWrapModule();
		if(mmodule != null) mmodule.showLoginKeyBoard(show);				
	}

	@Override
	public Runnable showWaiting(String img, String msg) {
		UiContext mmodule = getWrapModule();
		// The returned Runnable is null when no target is set, so code that later calls run() on
		// it must check for null first.
		return mmodule != null ? mmodule.showWaiting(img, msg) : null;		
	}

	@Override
	public Runnable showWaiting(final String img, String msg,
			final long waitTime) {
		UiContext mmodule = getWrapModule();
		return mmodule != null ? mmodule.showWaiting(img, msg, waitTime) : null;		
	}

	@Override
	public Runnable showWaiting(String img, String msg, long waitTime,
			long opTimeOut) {
		UiContext mmodule = getWrapModule();
		// waitTime and opTimeOut are forwarded unchanged; any timing happens in the target.
		return mmodule != null ? mmodule.showWaiting(img, msg, waitTime, opTimeOut) : null;
	}
	
	/**
	 * 以下为 BaseUiContext 的方法，转交给被包装的模块
	 */

	@Override
	public void closeDialog(IView dialog) {
		// Typed as BaseUiContext for the same reason as the UiContext group: MainViewModule is a
		// subtype, so no cast is needed.
		BaseUiContext mmodule = getWrapModule();
		if(mmodule != null) mmodule.closeDialog(dialog);
	}

	@Override
	public IFrame getFrame() {
		BaseUiContext mmodule = getWrapModule();
		return mmodule != null ? mmodule.getFrame() : null;
	}

	@Override
	public KeyEventDispatcher getKeyEventDispatcher() {
		BaseUiContext mmodule = getWrapModule();
		return mmodule != null ? mmodule.getKeyEventDispatcher() : null;
	}

	@Override
	public UiBuilder getUiBuilder() {
		BaseUiContext mmodule = getWrapModule();
		return mmodule != null ? mmodule.getUiBuilder() : null;
	}

	@Override
	public int getX(IView view) {
		BaseUiContext mmodule = getWrapModule();
		// 0 with no target, the same fallback getXOnDeskTop uses, so view positions collapse to
		// the origin.
		return mmodule != null ? mmodule.getX(view) : 0;
	}

	@Override
	public int getY(IView view) {
		BaseUiContext mmodule = getWrapModule();
		return mmodule != null ? mmodule.getY(view) : 0;
	}

	@Override
	public boolean isDialogShowing(IView dialog) {
		BaseUiContext mmodule = getWrapModule();
		// false with no target, so a caller that shows a dialog only when none is showing goes on
		// to showDialog, which is then dropped as well.
		return mmodule != null ? mmodule.isDialogShowing(dialog) : false;
	}

	@Override
	public void setKeyEventDispatcher(
			KeyEventDispatcher keyEventDispatcher) {
		BaseUiContext mmodule = getWrapModule();
		if(mmodule != null) mmodule.setKeyEventDispatcher(keyEventDispatcher);
	}

	@Override
	public void showDialog(IView dialog,
			LayoutParams layout, boolean emptyBackGround, boolean canTouchOther) {
		BaseUiContext mmodule = getWrapModule();
		if(mmodule != null) mmodule.showDialog(dialog, layout, emptyBackGround, canTouchOther);
	}

	@Override
	public void showDialog(IView dialog,
			LayoutParams layout, boolean emptyBackGround, boolean canTouchOther,
			Runnable closeCallBack) {
		BaseUiContext mmodule = getWrapModule();
		// Without a target the dialog is not shown and this wrap never runs closeCallBack.
		if(mmodule != null) mmodule.showDialog(dialog, layout, emptyBackGround, canTouchOther, closeCallBack);
		}

	@Override
	public void showToast(String msg) {
		BaseUiContext mmodule = getWrapModule();
		if(mmodule != null) mmodule.showToast(msg);
	}

	@Override
	public void showToast(String img, String msg) {
		BaseUiContext mmodule = getWrapModule();
		if(mmodule != null) mmodule.showToast(img, msg);
	}

	@Override
	public void showToast(String img, String msg,
			Runnable toastEndCallBack) {
		BaseUiContext mmodule = getWrapModule();
		// As with the dialog callback, toastEndCallBack is not run by the wrap when no target is
		// set.
		if(mmodule != null) mmodule.showToast(img, msg, toastEndCallBack);
	}

	@Override
	public void updateView() {
		BaseUiContext mmodule = getWrapModule();
		// The no-argument updateView is separate from updateView(ILayout); both go to the same
		// target.
		if(mmodule != null) mmodule.updateView();
	}

}
