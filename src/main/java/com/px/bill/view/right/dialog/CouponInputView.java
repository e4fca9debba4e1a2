/*
 * Runs the coupon check dialog for a coupon pay item. show builds a text field and a "skip" link
 * inside a confirm dialog; confirming queues this object as a permission-aware client task that
 * lists coupons for the typed number and the current bill. The task stores the result and an error
 * text in shared fields, closes the waiting view and posts run to the UI thread. run either shows
 * the error under the input or closes the dialog and passes the coupon array to the item view.
 * show must come first, since every other method uses the input and dialog it creates.
 */
package com.px.bill.view.right.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.bill.view.right.input.CouponInputItemView;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.CloudCouponInfo;
import com.px.cloud.db.CloudGetCouponResult;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

public class CouponInputView implements ConfirmListener, PermissionClientTask, ClickListener, Runnable {

	private static final String TAG = "CouponInputView";

	private final CouponInputItemView couponInputItemView;
	private ValidateInput couponInput;
	private ConfirmDialogView dialog;
	private CloudGetCouponResult coupons;
	/**
	 * Closer returned by showWaiting; it is run once the lookup ends or the permission upgrade is
	 * cancelled.
	 */
	private Runnable waitView;
	/**
	 * Empty means the lookup succeeded; it is written on the task thread and read in run on the UI
	 * thread.
	 */
	private String errValue = "";

	public CouponInputView(CouponInputItemView couponInputItemView) {
		this.couponInputItemView = couponInputItemView;
	}

	public void show() {
		PxClientModuleManager context = couponInputItemView.getContext();
		UiBuilder ui = context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();

		ILineLayout inputs = ui.newVerticalLineLayout();
		ILineLayout down = ui.newLineLayout();
		Font font = ui.newScaleFont(22);
		// 优惠券
		ITextField textField = ui.newTextField("", "手机号/会员号/优惠券号");
		textField.setEmptyBackGround(true);
		textField.setFont(font);
		couponInput = new ValidateInput(ui, font, 8, textField);
		down.add(couponInput.getView(), new LayoutParams(ui, 0, 60).setWeight(1));
		// 不需要验券
		ILineLayout right = ui.newVerticalLineLayout();
		ILabel skipLabel = ui.newScaleLabel("不需要验券", Color.GRAY, 18);
		skipLabel.setCursor(12);
		right.add(skipLabel);
		right.add(ui.newSplitLine(10, 0, Color.GRAY), new LayoutParams(-1, 1));
		down.add(right, new LayoutParams(16).setScaleMargins(ui, 15, 0, 0, 0));

		skipLabel.setOnClickListener(this);
		inputs.add(down, new LayoutParams(-1, -2)
				.setScaleMargins(ui, 0, 20, 0, 0));
		int margin = 40;
		view.add(inputs, new LayoutParams(-1, -2)
				.setGravity(17).setScaleMargins(ui, margin, 0, margin, 0));

		dialog = new ConfirmDialogView(context.getMainViewModule(), "优惠券验券", view);
		dialog.setScalexMargin(40).showScale(320, this);
		// The filter is set after the dialog is shown; any accepted edit clears the error text, so
		// a stale message goes away as soon as the user types.
		couponInput.setEditFilter(new CharEditFilter(LengthEditFilter.MAX_VIP_LENGTH) {
			@Override
			public boolean checkChange(String pre, String end) {
				boolean ok = super.checkChange(pre, end);
				if (ok) {
					couponInput.setErrValue("");
				}
				return ok;
			}
		});
	}

	@Override
	public boolean onClicked(boolean ok) {
		// Confirm always returns false so the dialog stays open; on success run closes it. Cancel
		// returns true and lets it close.
		if (ok) {
			// 检测优惠券输入
			String id = couponInput.getText();
			String billId = this.couponInputItemView.getPayInputView().getBillId();
			// An empty input or a missing bill id is rejected locally, without contacting the
			// server.
			if (StringTool.isEmpty(id) || billId == null) {
				couponInput.setErrValue("没有可用的券");
				return false;
			}
			PxClientModuleManager context = couponInputItemView.getContext();
			waitView = context.getMainViewModule().showWaiting(null, "券查询中...");
			context.getClientTaskModule().addClientTask(this);
			return false;
		}
		return true;
	}

	@Override
	public int doTask(PxClient pc, int action) {
		int errCode = 0;
		try {
			// The field is read again here on the task thread, so the query uses whatever it holds
			// when the task runs.
			coupons = pc.getPayMethodClient().listCoupon(couponInput.getText(),
					couponInputItemView.getPayInputView().getBillId());
			errCode = pc.getState();
			// A missing permission returns the code before waitView.run; the waiting view is closed
			// by the retried task or by onCancelUpgradePermission.
			if (pc.isNoPermission(errCode)) {
				return errCode;
			}
		} catch (Throwable e) {
			// Any exception maps to code 10004, whose text is used below when no coupon result is
			// held.
			errCode = 10004;
		}
		waitView.run();
		if (coupons != null) {
			// Only code 1000 counts as success; any other code shows the server's message, or a
			// default text when that message is empty.
			if (coupons.getCode() != 1000) {
				errValue = coupons.getMsg();
				if (StringTool.isEmpty(errValue)) {
					errValue = "没有可用的券";
				}
			} else {
				CloudCouponInfo data = coupons.getData();
				// A successful reply with no coupons is still reported as "no usable coupon".
				if (data != null && data.getCoupons() != null && data.getCoupons().length > 0) {
					errValue = "";
				} else {
					errValue = "没有可用的券";
				}
			}
		} else {
			errValue = ErrManager.getErrStr(errCode);
		}
		// UI changes are posted via invokeLater rather than made on the task thread; the task
		// itself reports 0.
		couponInputItemView.getContext().getUiBuilder().invokeLater(this);
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
		waitView.run();
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 不需要验券");
		dialog.close();
		// The dialog is closed before the item view is told to go on without a coupon.
		couponInputItemView.onSkipClick();
	}

	@Override
	public void run() {
		if (StringTool.isNotEmpty(errValue)) {// 优惠券错误
			couponInput.setErrValue(errValue);
		} else {// 优惠券成功
			dialog.close();
			// errValue is empty only when data and a non-empty coupon array were present, so this
			// dereference rests on that.
			couponInputItemView.onCouponChecked(coupons.getData().getCoupons());
		}
	}

}
