/*
 * Base class for a chain of printer-setup dialogs, where each page knows its predecessor and swaps
 * the main view's keyboard dispatcher while it is open. show builds the subclass's view via
 * initView, saves the current dispatcher and installs a ConfirmViewKeyEventDispatcher that routes
 * confirm and cancel to onAction. onAction calls onNextButtonClicked or back. back closes this
 * dialog, restores the saved dispatcher and redisplays preView. close instead restores
 * originKeyEventDispatcher, which nothing in this class assigns.
 */
package com.px.print.view;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

public abstract class PrinterManageView implements IPrinterManageView {

	private final static String TAG = PrinterManageView.class
			.getSimpleName();
	/** view */
	protected ILayout view;
	/** 全局PxClientModuleManager */
	protected PxClientModuleManager context;
	/** ui */
	protected UiBuilder ui;
	/** 是否时实施修改,如果不是，配置无需上传即时生效 */
	protected boolean realModify;
	/** 前驱 */
	protected IPrinterManageView preView;
	/** print main view */
	protected PrintStateMainView printStateMainView;
	/** 键盘监听器 */
	protected KeyEventDispatcher oldKeyEventDispatcher;
	/**原来的键盘监听器，方便关闭后再重新设置.*/
	protected KeyEventDispatcher originKeyEventDispatcher;
	/**当前printer data.*/
	protected PrinterConfigData configData;

	/**
	 * No view is built here, so view stays null and getView fails until show has run initView.
	 */
	public PrinterManageView(PxClientModuleManager context, boolean realModify, IPrinterManageView preView, PrintStateMainView printStateMainView) {
		this.context = context;
		this.ui = context.getUiBuilder();
		this.realModify = realModify;
		this.preView = preView;
		this.printStateMainView = printStateMainView;
		
	}
	/**显示当前界面.*/
	@Override
	public void show() {
		initView();
		// The dispatcher is captured before it is replaced, so back can put it back later.
		oldKeyEventDispatcher = context.getMainViewModule()
				.getKeyEventDispatcher();
		context.getMainViewModule().setKeyEventDispatcher(
				new ConfirmViewKeyEventDispatcher(context.getMainViewModule()
						.getDialogQuicks(), this));
		// Width and height are scaled from 600, as is the dialog size for every page that calls
		// show.
		context.getMainViewModule().showCenterDialog(getView(),
				ui.scaleFont(600), ui.scaleFont(600));

	}

	@Override
	public void onAction(boolean confirm) {
		if (confirm) {
			onNextButtonClicked();
		} else {
			back();
		}
	}

	/**回到前驱窗口.*/
	@Override
	public void back() {
		// Order matters: this dialog closes and its dispatcher is restored before the predecessor
		// reappears.
		context.getMainViewModule().closeDialog(getView());
		// 后退时候修改KeyEventDispatcher
		context.getMainViewModule().setKeyEventDispatcher(oldKeyEventDispatcher);
		onbacked();
	}
	/**显示前驱页面.*/
	@Override
	public void onbacked() {
		// Only preView's existing view is shown again, and preView.show is not called, so its
		// initView is not rerun; preView must be non-null.
		context.getMainViewModule().showCenterDialog(
				preView.getView(),
				600, 600);

	}
	
	@Override
	public void close() {
		context.getMainViewModule().closeDialog(getView());
		// 退出时恢复上一级的KeyEventDispatcher
		context.getMainViewModule().setKeyEventDispatcher(
				originKeyEventDispatcher);
	}

	/*************************************************************************
	 * getNewMyImageButton:新建图片按钮
	 * @param text 按钮名称
	 * @param actionCommand 按钮操作命令号
	 * @return (IImageButton) 按钮
	 ************************************************************************/
	protected IImageButton newMyImageButton(String text, int actionCommand) {
		// The images do not depend on actionCommand, and clicks go to this object's onClick.
		IImageButton ret = ui.newImageButton("/img/pay_no.png", null,
				"/img/pay_yes.png");
		ret.add(ui.newLabel(text, ui.newScaleFont(20)));
		ret.setActionCommand(actionCommand);
		ret.setOnClickListener(this);
		return ret;
	}
	
	/**
	 * 获取KeyEventDispatcher
	 * 
	 * @return (KeyEventDispatcher) originKeyEventDispatcher
	 */
	@Override
	public KeyEventDispatcher getPrintStateMainViewKeyEventDispatcher() {
		return originKeyEventDispatcher;
	}

	/**
	 * 生成统一的标题栏，带关闭按钮
	 * @param title
	 * @return
	 */
	public ILayout getTitle(String title) {
		IFrameLayout ret = ui.newFrameLayout();
		ret.add(ui.newLabel(title, ui.newScaleFont(22)),
				new LayoutParams(17));
		final IImageButton close = ConfirmDialogView.newCloseButton(ui);
		// The close button sits inside an 80-wide frame, which gives a larger click target.
		IFrameLayout increasedCloseButton = ui.newFrameLayout();
		// 12: 手形光标
		increasedCloseButton.setCursor(12);
		increasedCloseButton.add(close.getView(), new LayoutParams(ui
				.scaleFont(22), ui.scaleFont(22),
				5));
		ret.add(increasedCloseButton.toJPanel(), new LayoutParams(ui
				.scaleFont(80), -2,
				5));
		// Both the close button and its wrapper use action -1.
		close.setActionCommand(-1);
		close.setOnClickListener(this);
		increasedCloseButton.setId(-1);
		increasedCloseButton.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView view) {
				// A click on the wrapper is forwarded to the real button, so both paths run the
				// same close handling.
				close.getView().doClick();
			}
		});
		return ret;
	}

	/**获取当前View.*/
	@Override
	public IView getView() {
		return view.toJPanel();
	}

}
