/*
 * Shows an image in a centered dialog on the main view, with a title row and a close button above
 * it. show() hands this object to the UI builder's invokeLater. run() then builds the layout,
 * sizes the dialog and installs a key dispatcher that reports confirm or cancel back to this
 * object. A click on the close button (onClick) and a confirm action (onAction) both call close().
 * close() restores the saved key dispatcher and closes the dialog, so it relies on run() having
 * set both fields first.
 */
package com.px.print.view.model;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmActionListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

/**
 * 图片预览
 * 
 */
public class ImageView implements Runnable, ClickListener, ConfirmActionListener {

	private static final String TAG = "ImageView";

	private final PxClientModuleManager context;
	private final CImage img;
	private final String title;

	public ImageView(PxClientModuleManager context, String title, CImage img) {
		this.context = context;
		this.img = img;
		this.title = title;
	}

	public void show() {
		context.getUiBuilder().invokeLater(this);
	}

	/**
	 * Both fields are null until run() has executed; close() reads them to undo what run() did.
	 */
	private IView view;
	private KeyEventDispatcher oldKeyEventDispatcher;

	private void close() {
		context.getMainViewModule().setKeyEventDispatcher(oldKeyEventDispatcher);
		context.getMainViewModule().closeDialog(view);
	}

	@Override
	public void run() {
		UiBuilder ui = context.getUiBuilder();
		// 框架布局
		IFrameLayout main = ui.newFrameLayout();
		main.setBackImageMode((byte) 1);
		main.setBackGroundImage(ui.loadCImage("/img/bill/paper.png"));
		// 按钮和标题
		ILineLayout center = ui.newVerticalLineLayout();
		int margin = 10;
		main.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, margin, margin, margin, margin));
		// 标题
		IFrameLayout titleLayout = ui.newFrameLayout();
		titleLayout.add(ui.newLabel(title, ui.newScaleFont(1, 28)), new LayoutParams(17));
		IImageButton close = ConfirmDialogView.newCloseButton(ui);
		titleLayout.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui));
		close.setOnClickListener(this);
		int titleHeight = titleLayout.getExpectedSize().height;
		center.add(titleLayout, new LayoutParams(-1, titleHeight));

		// Vertical space used by everything except the image: the title row plus the scaled margin
		// at top and bottom.
		int otherHeight = titleHeight + ui.scaleFont(margin) * 2;

		// The dialog height is capped at the scaled 700. For example, a 900-pixel image with a
		// 40-pixel title and a scaled margin of 10 needs 960; if scaleHeight(700) is 700, height
		// becomes 700 and the scroll branch below is taken.
		int height = Math.min(ui.scaleHeight(700), img.getHeight() + otherHeight);

		IFrameLayout frame = ui.newFrameLayout();

		// 背景图片
		frame.setBackGroundImage(img);

		if (height < img.getHeight() + otherHeight) {
			// 滚动面板
			frame.add(ui.newFrameLayout(), new LayoutParams(img.getWidth(), img.getHeight()));
			IScrollPane scroll = ui.newScrollPane(frame, new LayoutParams(img.getWidth(), img.getHeight()));
			scroll.setVerticalUnitIncrement(25);
			center.add(scroll, new LayoutParams(img.getWidth() + ui.scaleFont(20), 0).setWeight(1).setGravity(
					1));
		} else {
			center.add(frame.toJPanel(), new LayoutParams(img.getWidth(), img.getHeight()).setGravity(
					1));
		}

		// 显示窗口
		oldKeyEventDispatcher = context.getMainViewModule().getKeyEventDispatcher();

		context.getMainViewModule().setKeyEventDispatcher(
				new ConfirmViewKeyEventDispatcher(context.getMainViewModule().getDialogQuicks(), this));

		// view is assigned here so that close() can find the dialog. The width is never less than
		// the scaled 300, even for narrow images.
		context.getMainViewModule().showCenterDialog(view = main.toJPanel(),
				Math.max(img.getWidth() + ui.scaleFont(60), ui.scaleFont(300)), height);
	}

	@Override
	public void onClick(IView view) {
		close();
	}

	@Override
	public void onAction(boolean confirm) {
		close();
	}
}
