/*
 * Extends AppContext with the window title, the icon and an on-screen keyboard that has a
 * draggable toggle icon. initKeyBoardIcon creates the keyboard and the icon and wires both to a
 * single MoveWithMouseListener, and gives the keyboard view a separate YMoveWithMouseListener.
 * showKeyBoard, setKeyBoardIcon and setKeyBoardIconVisible do nothing while those objects are
 * null. Each initLayout call notifies the main view module so that its waiting view follows the
 * new window mode.
 */
package com.px.view.main;

import com.chen.awt.event.WindowEvent;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.reader.UiElementGroup;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.Platform;
import com.px.client.module.PxClientModuleManager;
import com.px.view.MoveWithMouseListener;
import com.px.view.YMoveWithMouseListener;
import com.px.view.keybarrd.KeyBoard;

import java.io.File;

public class PxAppContext extends AppContext {
	private static final String TAG = "PxAppContext";
	private KeyBoard keyBoard;
	private IImageButton keyBoardIcon;
	private MoveWithMouseListener listener;
	private boolean showKeyBoardIcon = false;
	private final PxClientModuleManager context;
	private final MainViewModuleImpl mainViewModule;

	public PxAppContext(PxClientModuleManager context, UiElementGroup group, boolean fullScreen, MainViewModuleImpl mainViewModule) {
		super(context.getUiBuilder(), group, fullScreen);
		this.context = context;
		this.mainViewModule = mainViewModule;
	}

	private void initKeyBoardIcon(UiBuilder ui, IFrameLayout base) {
		this.keyBoard = new KeyBoard(ui);
		IView keyBoardView = this.keyBoard.getView();
		int size = ui.scaleFont(36);
		this.keyBoardIcon = ui.newImageButton("/img/keyboard/Home_Btn.png", "/img/keyboard/Home_Btn_close.png", null);

		// The icon is square, sized to the scaled value of 36, with scaled margins of 70, 0, 0, 0.
		LayoutParams keyBoardIconLayoutParams = (new LayoutParams(size, size)).setScaleMargins(ui, 70, 0, 0, 0);
		listener = new MoveWithMouseListener(base, keyBoardIconLayoutParams, keyBoard, keyBoardIcon);
		this.keyBoard.setKeyBoardListener(listener);
		this.keyBoardIcon.getView().setMouseMoveListener(listener);
		this.keyBoardIcon.getView().setMouseClickListener(listener);
		base.add(this.keyBoardIcon.getView(), keyBoardIconLayoutParams);
		// The keyboard is 1026 by 250 in scaled units, with gravity 81 and a scaled bottom margin
		// of 5.
		LayoutParams keyBoardLayoutParams = (new LayoutParams(ui, 1026, 250)).setGravity(81).setMargins(0, 0, 0, ui.scaleFont(5));
		base.add(keyBoardView, keyBoardLayoutParams);
		YMoveWithMouseListener yListeneer = new YMoveWithMouseListener(base, keyBoardLayoutParams);
		keyBoardView.setMouseMoveListener(yListeneer);
		keyBoardView.setMouseClickListener(yListeneer);
		// Reapplies the stored icon visibility flag to the newly created icon.
		this.setKeyBoardIconVisible(this.showKeyBoardIcon);
	}

	@Override
	protected void initLayout(IFrameLayout baseLayout, ILayout contextLayout, ILayout userMainLayout) {
		this.getUi();
		if (!this.getUi().isAndroid()) {
			super.initLayout(baseLayout, contextLayout, userMainLayout);
		} else {
			super.initLayout(baseLayout, contextLayout, userMainLayout);
		}
		// Runs after each layout so the waiting view reloads for the new window mode.
		if(mainViewModule != null) {
			mainViewModule.onWindowModeChange();
		}
	}

	@Override
	public String getTitle() {
		return getTitle("餐饮管家收银端", "收银端");
	}

	@Override
	public String getIcon() {
		return Platform.isMac() ? "/drawable/icon.png"
				: "/drawable/icon_small.png";
	}

	public static String getTitle(String defaultValue, String end) {
		// A Company.txt file in an OEM_Pic directory, relative to the working directory, replaces
		// the default title. The title becomes the file's GBK text followed by end, so contents
		// "ABC" give "ABC" plus end.
		File f = new File("OEM_Pic" + File.separatorChar + "Company.txt");
		return f.isFile() ? FileTool.readString(f, "GBK") + end : defaultValue;
	}

	public void showKeyBoard(boolean show) {
		// Delegates to the listener shared by the keyboard and its icon. Before the keyboard
		// exists, the call is dropped.
		if (this.listener != null) {
			this.listener.showKeyBoard(show);
		}

	}

	public void setKeyBoardIcon(boolean show) {
		if (this.keyBoardIcon != null) {
			this.keyBoardIcon.setEnable(show);
		}

	}

	public void setKeyBoardIconVisible(boolean enable) {
		// The flag is recorded only when the icon exists, so calls made before then are lost.
		if (this.keyBoardIcon != null) {
			this.showKeyBoardIcon = enable;
			this.keyBoardIcon.setVisibility(enable ? 0 : 4);
		}

	}

	@Override
	public void windowClosing(WindowEvent e) {
		Log.d("PxAppContext", "window closing");
		// Closing the window only marks the runtime as quitted. A null context is skipped.
		if (this.context != null) {
			this.context.getClientRuntimeModule().setQuited(true);
		}

	}
	
	@Override
	public void setFrame(IFrame frame) {
		super.setFrame(frame);
	}
}
