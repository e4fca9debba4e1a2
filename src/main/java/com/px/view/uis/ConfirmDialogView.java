/*
 * Builds and runs a modal confirm/cancel dialog around a view that the caller supplies. Each show
 * variant stores the ConfirmListener and builds the layout once in initFrame. It then hands the
 * frame to UiContext.showDialog and installs the dialog's own key dispatcher, with command keys
 * turned off. Button clicks and quick keys both reach onAction, which asks the listener whether to
 * close. close marks the dialog closed and runs run on the UI thread, which restores the saved key
 * state, closes the dialog, optionally clears the layout and then runs endTask. Layout setters
 * only take effect if they are called before the first show.
 */
package com.px.view.uis;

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
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ui.UiContext;

/**
 * 
 * 描述：确认取消弹出框，包含标题、标题下的线、中间自定义的 UI 和底部的确定、取消按钮
 */
public class ConfirmDialogView implements ClickListener, ConfirmActionListener, Runnable {
	private static final String TAG = "ConfirmDialogView";
	/***取消**/
	public static final int CMD_CANCEL = 1;
	/***确定**/
	public static final int CMD_CONFIRM = 2;
	/***关闭**/
	public static final int CMD_CLOSE = 3;
	private final String title;
	/**
	 * Caller's content, placed by addView between the header and the button row.
	 */
	private final IView view;
	private final UiContext context;
	/**
	 * Set by each show variant before the dialog appears; when null, any cancel or confirm closes
	 * the dialog.
	 */
	private ConfirmListener onConfirm;
	private String cancelStr, confirmStr;
	/**
	 * Built once by initFrame and never reset, so a later show reuses it instead of rebuilding.
	 */
	private IView frame;
	private ILayout mainLayout;
	private LayoutParams frameLayoutParams;
	/**
	 * Confirm button's label, captured by the instance newButton so updateConfirmButton can change
	 * its text; stays null if confirmStr was empty when the frame was built.
	 */
	private ILabel confirmLabel;
	/**
	 * 键盘事件
	 */
	private KeyEventDispatcher keyEventDispatcher = null;
	/**
	 * Dispatcher and command-key flag that were active before show; initEventDispatcher saves them
	 * and recoverKeyEvent puts them back.
	 */
	private KeyEventDispatcher oldKeyEventDispatcher = null;
	private boolean oldCommanEnable;
	/**
	 * Horizontal inset for the subtitle and the split line; defaults to scaleWidth(30).
	 */
	private int xMargin;
	/** 显示线 **/
	private boolean haveSplitLine = true;

	/** 是否显示关闭按钮 **/
	private boolean haveCloseButton = false;
	/** 是否已经关闭 **/
	private boolean closed = false;
	/**
	 * Only matters when both buttons exist; genButtons uses it to order them.
	 */
	private boolean confirmLeft;
	/** 关闭是否移除view 默认 true 关闭以后重复使用需关闭 **/
	private boolean clearViewOnClose = true;
	/** 关闭后执行的任务 在UI线程中运行 **/
	private Runnable endTask;
	/** 背景色 **/
	private int backGroundColor;
	/** 是否使用设置的背景色 **/
	private boolean showBackGroundColor;

	public ConfirmDialogView(UiContext context, String title, IView view) {
		this(context, title, view, false);
	}

	/**
	 * 构造函数
	 * @param context 全局实例
	 * @param title 标题
	 * @param view 中间界面
	 * @param confirmLeft true 确定放在左边面，否则取消放在左边 默认false
	 */
	public ConfirmDialogView(UiContext context, String title, IView view, boolean confirmLeft) {
		super();
		this.title = title;
		this.view = view;
		this.context = context;

		this.onConfirm = null;

		// An empty string hides the matching button, because genButtons checks
		// StringTool.isNotEmpty.
		this.cancelStr = "取消";
		this.confirmStr = "确定";
		this.xMargin = context.getUiBuilder().scaleWidth(30);
		this.confirmLeft = confirmLeft;
	}


	public ConfirmDialogView setHaveCloseButton(boolean haveCloseButton) {
		this.haveCloseButton = haveCloseButton;
		return this;
	}

	/**
	 * 方法描述：设置按钮Label
	 * @param cancelStr
	 * @param confirmStr
	 * @return 方法返回值ConfirmDialogView
	 */
	public ConfirmDialogView setButton(String cancelStr, String confirmStr) {
		this.cancelStr = cancelStr;
		this.confirmStr = confirmStr;
		return this;
	}

	public ConfirmDialogView setxMargin(int xMargin) {
		this.xMargin = xMargin;
		return this;
	}

	public ConfirmDialogView setScalexMargin(int xMargin) {
		// Unlike setxMargin, this passes the value through scaleFont first.
		this.xMargin = context.getUiBuilder().scaleFont(xMargin);
		return this;
	}

	/**
	 * 方法描述：绘制button
	 * @param uiBuilder
	 * @param img 背景图片
	 * @param buttonStr 按钮内部文字
	 * @param font
	 * @param color
	 * @return 方法返回值IView
	 */
	public static IView newButton(UiBuilder uiBuilder, String img, String buttonStr, Font font, Color color) {
		// Same look as the instance overload, but it sets no id and records no confirmLabel, so
		// the caller wires its own click handling.
		final IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = uiBuilder.newLabel(buttonStr, font);
		label.setForeGround(color);
		label.setHorizontalAlignment(0);
		fl.add(label, new LayoutParams(-1, -2).setGravity(16));
		fl.setCursor(12);
		return fl.toJPanel();
	}
	/**
	 * 方法描述：绘制button
	 * @param uiBuilder
	 * @param img 背景图片
	 * @param buttonStr 按钮内部文字
	 * @param font
	 * @param color
	 * @param action 按钮id
	 * @return 方法返回值IView
	 */
	protected IView newButton(UiBuilder uiBuilder, String img, String buttonStr, Font font, Color color, int action) {
		final IFrameLayout fl = uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label = uiBuilder.newLabel(buttonStr, font);
		label.setForeGround(color);
		label.setHorizontalAlignment(0);
		fl.add(label, new LayoutParams(-1, -2).setGravity(16));
		fl.setCursor(12);
		// onClick switches on this id, so the button acts only if it is one of the CMD_ constants.
		fl.setId(action);
		if (CMD_CONFIRM == action) {
			confirmLabel = label;
		}
		return fl.toJPanel();
	}

	/**
	 * 方法描述：绘制两个按钮
	 * @return 方法返回值ILineLayout
	 */
	private ILineLayout genButtons() {
		final UiBuilder ui = context.getUiBuilder();
		ILineLayout bts = ui.newLineLayout();
		final Font font = ui.newScaleFont(24);
		IView cancelButton = null;
		IView confirmButton = null;
		// A button is created only for a non-empty label, and both buttons route clicks to
		// onClick.
		if (StringTool.isNotEmpty(cancelStr)) {
			cancelButton = newButton(ui, "/img/pay_no.png", cancelStr, font, ui.getDefaultLabelColor(), CMD_CANCEL);
			cancelButton.setOnClickListener(this);
		}
		if (StringTool.isNotEmpty(confirmStr)) {
			confirmButton = newButton(ui, "/img/pay_yes.png", confirmStr, font, Color.WHITE, CMD_CONFIRM);
			confirmButton.setOnClickListener(this);
		}
		// With two buttons, each gets an equal-weight slot and the first has a scaled 40 margin.
		// With confirmLeft false, cancel goes first and the swap below puts confirm second. With
		// confirmLeft true, confirm goes first and cancel stays in cancelButton for the second
		// slot.
		if (cancelButton != null && confirmButton != null) {
			bts.add(confirmLeft ? confirmButton : cancelButton, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, ui.scaleFont(40), 0));
			// right
			if (!confirmLeft) {
				cancelButton = confirmButton;
			}
			bts.add(cancelButton, new LayoutParams(0, -1).setWeight(1));

		} else {
			// 占用一位
			bts.add(ui.newFrameLayout(), new LayoutParams(0, 0).setWeight(1));
			// With one button, it sits at weight 2 between two weight-1 spacers and takes half the
			// row; the swap makes confirmButton refer to whichever button exists.
			if (cancelButton != null) {
				confirmButton = cancelButton;
			}
			bts.add(confirmButton, new LayoutParams(0, -1).setWeight(2).setScaleMargins(ui, 20, 0, 20, 0));
			bts.add(ui.newFrameLayout(), new LayoutParams(0, 0).setWeight(1));
		}
		return bts;
	}

	protected void addView(UiBuilder ui, final ILayout mainView, IView view) {
		int margin = ui.scaleFont(10);
		// Weight 1 lets the custom view take the height the header and buttons leave over; every
		// side gets a scaled margin of 10.
		mainView.add(view, new LayoutParams(-1, -2).setWeight(1).setMargins(margin, margin, margin, margin));
	}

	/**
	 * 底部两个按钮
	 * @param ui
	 * @param mainView
	 */
	protected void addButtons(UiBuilder ui, final ILayout mainView) {
		final ILineLayout bts = genButtons();
		// The button row spans the full width at height 60, with margins 40, 0, 40, 30 passed
		// through setScaleMargins.
		mainView.add(bts, new LayoutParams(ui, -1, 60).setScaleMargins(ui, 40, 0, 40, 30));
	}

	public static IImageButton newCloseButton(UiBuilder ui) {
		return ui.newImageButton(ui.loadCImage("/img/bill/close_btn_3.png"), null, ui.loadCImage("/img/bill/close_btn_1.png"), ui.loadCImage("/img/bill/close_btn_2.png"));
	}

	public static LayoutParams newCloseLayoutParams(UiBuilder ui) {
		int size = ui.scaleFont(22);
		// A square of scaleFont(22); initFrame replaces the gravity set here.
		return new LayoutParams(size, size).setGravity(5);
	}

	private void initFrame(String subTitle) {

		// This guard limits construction to one build per instance. subTitle, the close button,
		// the split line, the background and the button labels are read only on the first call.
		if (frame == null) {
			final UiBuilder ui = context.getUiBuilder();
			final ILayout mainView = ui.newVerticalLineLayout();
			this.mainLayout = mainView;
			final IFrameLayout top = ui.newFrameLayout();
			top.add(ui.newLabel(title, ui.newScaleFont(1, 24)), new LayoutParams(17).setMargins(0, ui.scaleFont(20), 0, 0));
			// 关闭按钮
			if (haveCloseButton) {
				final IImageButton closeButton = newCloseButton(ui);
				// The close button reports CMD_CLOSE, which closes the dialog in onClick without
				// asking the listener.
				top.add(closeButton.getView(), newCloseLayoutParams(ui).setGravity(21).setScaleMargins(ui, 0, 20, 40, 0));
				closeButton.setId(CMD_CLOSE);
				closeButton.setOnClickListener(this);
			}

			mainView.add(top, new LayoutParams(-1, -2));
			if (subTitle != null) {
				mainView.add(ui.newLabel(subTitle, ui.newScaleFont(18)), new LayoutParams().setMargins(xMargin, ui.scaleFont(6), 0, 0));
			}

			if (this.haveSplitLine) {
				mainView.add(ui.newSplitLine(ui.scaleBorder(1), 0, new Color(0xFFCCCCCC)), new LayoutParams(-1, 1).setMargins(xMargin, ui.scaleFont(6), xMargin, 0));
			}

			addView(ui, mainView, view);
			addButtons(ui, mainView);
			if (showBackGroundColor) {
				mainView.setBackGroundColor(backGroundColor);
			}
			frame = mainView.toJPanel();
			// The whole frame also listens for clicks; onClick hides the keyboard on every click
			// but acts only on the three command ids.
			frame.setOnClickListener(this);
			// Created once here and reused by every later show; it routes dialog quick keys to
			// onAction.
			keyEventDispatcher = new ConfirmViewKeyEventDispatcher(context.getDialogQuicks(), this);
		}
	}

	public void show(int width, int height, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		show(0, 0, width, height, true, null);
	}

	public void showScale(int width, int height, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		final UiBuilder ui = context.getUiBuilder();
		show(0, 0, ui.scaleFont(width), ui.scaleFont(height), true, null);
	}

	public void showScale(int height, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		final UiBuilder ui = context.getUiBuilder();
		// Width defaults to scaleFont(600).
		show(0, 0, ui.scaleFont(600), ui.scaleFont(height), true, null);
	}

	public void show(LayoutParams layoutParams, boolean emptyBackGround, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		initFrame(null);
		context.showDialog(frame, layoutParams, emptyBackGround, false);
		initEventDispatcher();
	}

	public void show(int width, int height, ConfirmListener onConfirm, String subTitle) {
		this.onConfirm = onConfirm;
		show(0, 0, width, height, true, subTitle);
	}

	public void show(int x, int y, int width, int height, ConfirmListener onConfirm) {
		this.onConfirm = onConfirm;
		show(x, y, width, height, false, null);
	}

	private void show(int x, int y, int width, int height, boolean center, String subTitle) {

		initFrame(subTitle);
		// A centred dialog passes false as showDialog's third flag, the one show(LayoutParams,
		// ...) calls emptyBackGround. A dialog placed by top-left margins x and y passes true.
		if (center) {
			this.frameLayoutParams = new LayoutParams(width, height).setGravity(17);
			context.showDialog(frame, frameLayoutParams, false, false);
		} else {
			this.frameLayoutParams = new LayoutParams(width, height).setMargins(x, y, 0, 0);
			context.showDialog(frame, frameLayoutParams, true, false);
		}
		initEventDispatcher();
	}

	private void initEventDispatcher() {
		// Resets closed so that isClosed reflects the current show.
		closed = false;
		oldKeyEventDispatcher = context.getKeyEventDispatcher();
		context.setKeyEventDispatcher(keyEventDispatcher);
		oldCommanEnable = context.isCommanKeyEnable();
		context.setCommanKeyEnable(false);
	}

	public void close() {
		// closed becomes true at once, even when the teardown is deferred to the UI thread through
		// invokeLater.
		closed = true;
		final UiBuilder ui = context.getUiBuilder();
		if (ui.isUiThread()) {
			run();
		} else {
			ui.invokeLater(this);
		}
	}

	@Override
	public void onAction(boolean confirm) {
		Log.d(TAG, title + " 点击’" + (confirm ? confirmStr : cancelStr) + "'按钮");
		boolean close;
		if (onConfirm != null) {
			try {
				// The listener's return value decides whether to close, and false keeps the dialog
				// open. A thrown exception is logged and treated as true, so the dialog still
				// closes.
				close = onConfirm.onClicked(confirm);
			} catch (Throwable ex) {
				close = true;
				Log.e(TAG, ex);
			}
		} else {
			close = true;
		}
		if (close) {
			close();
		}
	}

	@Override
	public void onClick(IView v) {
		// The keyboard is hidden for every click, including ids that fall through to default.
		context.showKeyBoard(false);
		switch (v.getId()) {
		case CMD_CANCEL:
			onAction(false);
			break;
		case CMD_CONFIRM:
			onAction(true);
			break;
		case CMD_CLOSE:
			// Closes directly; the listener is not called.
			Log.d(TAG, title + " 点击’关闭'按钮");
			close();
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		// Key state is restored first, so endTask runs after the earlier dispatcher is back in
		// place, when recoverKeyEvent's condition held.
		recoverKeyEvent();
		context.closeDialog(frame);
		if (clearViewOnClose) {
			// Removes children recursively while frame stays set, so a later show reuses whatever
			// is left in the layout.
			mainLayout.removeAllRecursion();
		}
		// 运行任务
		if (endTask != null) {
			endTask.run();
		}

	}

	/**
	 * 方法描述：恢复键盘事件
	 */
	private void recoverKeyEvent() {

		KeyEventDispatcher current = context.getKeyEventDispatcher();
		// Restores state only if this dialog's dispatcher is still current or none is set. If
		// another dispatcher took over meanwhile, it and the command-key flag are left untouched.
		if (keyEventDispatcher == current || current == null) {
			context.setKeyEventDispatcher(oldKeyEventDispatcher);
			context.setCommanKeyEnable(oldCommanEnable);
		}
	}

	public ConfirmDialogView setHaveSplitLine(boolean haveSplitLine) {
		this.haveSplitLine = haveSplitLine;
		return this;
	}

	public void showScale(int width, int height, int bottom, ConfirmListener onConfirm, String subTitle) {
		this.onConfirm = onConfirm;
		UiBuilder ui = context.getUiBuilder();
		final LayoutParams lp = new LayoutParams(ui.scaleFont(width), ui.scaleFont(height)).setGravity(17);
		// Stores the negated scaled bottom value in endMargin; for example, a bottom of 40 gives
		// -scaleHeight(40).
		lp.endMargin = -ui.scaleHeight(bottom);
		initFrame(subTitle);
		context.showDialog(frame, lp, false, false);
		initEventDispatcher();

	}

	public void showScale(int width, int height, ConfirmListener onConfirm, String subTitle) {
		this.onConfirm = onConfirm;
		final UiBuilder ui = context.getUiBuilder();
		show(0, 0, ui.scaleFont(width), ui.scaleFont(height), true, subTitle);
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClearViewOnClose(boolean clearViewOnClose) {
		this.clearViewOnClose = clearViewOnClose;
	}

	/**
	 * 方法描述：更新高度
	 * @param height 方法返回值void
	 */
	public void updateHeight(int height) {
		// Changes the LayoutParams recorded by the private show, so this only works after a
		// size-based centred or positioned show. For example, a height of 300 becomes
		// scaleFont(300).
		frameLayoutParams.height = context.getUiBuilder().scaleFont(height);
		context.updateView();
	}

	/**
	 * 方法描述：刷新当前界面
	 */
	public void updateView() {
		context.updateView();
	}

	public void setBackGroundColor(int backGroundColor) {
		this.backGroundColor = backGroundColor;
		// initFrame applies this colour only when it builds the frame.
		showBackGroundColor = true;
	}

	public void updateConfirmButton(String confirmStr) {
		if (confirmLabel != null) {
			// Has no effect before the frame is built or when no confirm button was created.
			confirmLabel.setText(confirmStr);
		}
	}

	/**
	 * 方法描述：设置关闭回执任务
	 * @param endTask
	 */
	public void setEndTask(Runnable endTask) {
		// Runs on the UI thread as the last step of run, after the dialog is closed.
		this.endTask = endTask;
	}
}
