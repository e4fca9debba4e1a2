/*
 * Shows a read-only dialog with a bill drawn as it would be printed. show posts run onto the UI
 * thread. run builds a bill print model, renders the order through DrivePrint into an image and
 * places it on a paper background, adding scrolling when the image is tall. While the dialog is
 * open it replaces the main view's key dispatcher; close restores the saved dispatcher and
 * dismisses the dialog, and both the close button and the confirm dispatcher's action lead there.
 */
package com.px.bill.view.list;

import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.print.PrintType;
import com.px.print.argument.BillArgument;
import com.px.print.module.DrivePrint;
import com.px.print.module.PageView;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.datas.AndroidBillModel;
import com.px.print.view.model.impl.datas.BillModel;
import com.px.view.uis.ConfirmActionListener;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

public class BillDetailPageView implements Runnable, ClickListener, ConfirmActionListener {

	private static final String TAG = "BillDetailPageView";

	private final PxClientModuleManager context;
	private final ServerOrder order;
	/**
	 * Set when the dialog is shown and used by close to dismiss it.
	 */
	private IView view;
	/**
	 * The dispatcher active before the dialog opened; close puts it back, so run must happen
	 * before close.
	 */
	private KeyEventDispatcher oldKeyEventDispatcher;

	public BillDetailPageView(PxClientModuleManager context, ServerOrder order) {
		super();
		this.context = context;
		this.order = order;
	}

	public void show() {
		context.getUiBuilder().invokeLater(this);
	}

	private void close() {
		Log.d(TAG, "点击 关闭");
		context.getMainViewModule().setKeyEventDispatcher(oldKeyEventDispatcher);
		context.getMainViewModule().closeDialog(view);
		context.checkLeak(this, "账单详情界面");
	}

	@Override
	public void run() {
		UiBuilder ui = context.getUiBuilder();

		IFrameLayout main = ui.newFrameLayout();
		main.setBackImageMode((byte) 1);
		main.setBackGroundImage(ui.loadCImage("/img/bill/paper.png"));

		IImageButton close = ConfirmDialogView.newCloseButton(ui);
		main.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 15, 15, 0));
		close.setOnClickListener(this);

		int width = 600;

		ILineLayout center = ui.newVerticalLineLayout();
		// Template type 15 is used for orders with a VIP id and type 2 otherwise.
		int type;
		if (StringTool.isEmpty(order.getVipId())) {
			type = 2;
		} else {
			type = 15;
		}
		BillModel builder;
		// On Android the model also receives one of two dash rules of different lengths, the first
		// chosen when the screen is exactly 1366 wide.
		if (ui.isAndroid()) {
			builder = new AndroidBillModel(type, "会员结账单", ui.getScreenSize().getWidth() == 1366.0
					? "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"
					: "\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");
		} else {
			builder = new BillModel(type, "会员结账单");
		}
		PrintModel model = builder.buildModel(120, 1L).toPrintModel(true, true, 0);
		ClientPrintSource clientPrintSource = new ClientPrintSource(context);
		PrintType pt = new PrintType(clientPrintSource);
		PrintArgument arg = BillArgument.getBillArgument(pt, order, false, false, true);
		byte[] printData = model.getPrintdata(0, arg, true);
		DrivePrint dp = new DrivePrint(true);
		// Rendering to an image lets the print layout be shown on screen; the page width and font
		// size are scaled so the result follows the UI scale.
		BufferedImage img = dp.printData(printData, new PageView(0, ui.scaleFont(10), ui.scaleFont(470)), 0, ui.scaleFont(12));
		center.setBackGroundImage(new CImage("", img));
		// Images shorter than the scaled height 640 are placed directly; taller ones are wrapped
		// in a scroll container.
		if (img.getHeight() < ui.scaleFont(640)) {
			main.add(center.toJPanel(), new LayoutParams(img.getWidth(), img.getHeight()).setGravity(1).setScaleMargins(ui, 0, 40, 0, 20));
		} else {
			ILayout ll = ui.newFrameLayout();
			ll.add(center.toJPanel(), new LayoutParams(img.getWidth(), img.getHeight()));
			// Android uses a plain scroll pane. Other platforms use a scroll layout with a
			// vertical bar of scaled width 24, so the container is widened by that amount to keep
			// the whole image visible.
			if (ui.isAndroid()) {
				IScrollPane sp = ui.newScrollPane();
				sp.setView(ll, new LayoutParams(img.getWidth(), img.getHeight()));
				main.add(sp, new LayoutParams(img.getWidth(), -1).setGravity(1).setScaleMargins(ui, 0, 40, 0, 20));
			} else {
				IScrollLayout scrollPane = ui.newScrollLayout(null,//
						null, ll, new LayoutParams(img.getWidth(), img.getHeight()));
				scrollPane.setShowVerticalScroll(true);
				scrollPane.setScrollBarSize(ui.scaleFont(24));
				main.add(scrollPane.toJPanel(), new LayoutParams(img.getWidth() + ui.scaleFont(24), -1).setGravity(1).setScaleMargins(ui, 0, 40, 0, 20));
			}
		}

		// The current dispatcher must be saved before it is replaced, or close would restore the
		// dialog's own dispatcher.
		oldKeyEventDispatcher = context.getMainViewModule().getKeyEventDispatcher();
		context.getMainViewModule().setKeyEventDispatcher(new ConfirmViewKeyEventDispatcher(context.getMainViewModule().getDialogQuicks(), this));
		context.getMainViewModule().showCenterDialog(view = main.toJPanel(), ui.scaleFont(width), ui.scaleFont(700));
	}

	@Override
	public void onClick(IView view) {
		// This listener is registered only on the close button, so any click closes the dialog.
		close();
	}

	@Override
	public void onAction(boolean onlyClose) {
		// Called by the confirm key dispatcher; the onlyClose flag is ignored and the dialog
		// always closes.
		close();
	}
}
