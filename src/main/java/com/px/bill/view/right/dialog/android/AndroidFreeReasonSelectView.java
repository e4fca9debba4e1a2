/*
 * Shows a dialog with a dictionary-backed single-value input for the free-order reason, prefilled
 * with the item's current reason. On confirm, a non-blank reason is written back to the free input
 * item; a blank one shows a message instead.
 */
package com.px.bill.view.right.dialog.android;

import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.StringTool;
import com.px.bill.view.right.PayInputView;
import com.px.bill.view.right.input.FreeInputItemView;
import com.px.client.db.IDic;
import com.px.client.module.PxClientModuleManager;
import com.px.view.DicInfoInputView;
import com.px.view.uis.ConfirmListener;

/**
 * 免单原因选择视图
 */
public class AndroidFreeReasonSelectView implements ConfirmListener {
	private static final String TAG = "AndroidFreeReasonSelectView";

	private final String title;
	private final FreeInputItemView inputItemView;
	private final PayInputView payInputView;

	/** 免单原因输入面板 */
	private DicInfoInputView opReasonInput;
	private String freeReason = null;

	public AndroidFreeReasonSelectView(FreeInputItemView inputItemView, String title) {
		this.inputItemView = inputItemView;
		this.payInputView = inputItemView.getPayInputView();
		this.title = title;
	}

	/** 显示选择 */
	public void show() {
		PxClientModuleManager context = payInputView.getContext();
		UiBuilder ui = payInputView.getContext().getUiBuilder();
		{
			// Seeded from the item, so reopening the dialog shows the previously saved reason.
			freeReason = inputItemView.getFreeReason();
		}

		// 8: 免单原因字典
		IDic[] freeReasons = context.getClientDicModule().listDic(8);
		opReasonInput = DicInfoInputView.newSingleInputView(ui, freeReasons, freeReason, "输入其他免单原因", 180, 50, 8, 8, false);
		opReasonInput.initData(context.getClientDicModule().listDic(8));
		ILineLayout view = ui.newVerticalLineLayout();
		view.add(opReasonInput.getView(), new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 0, 0, 10));
		payInputView.showDialog(this, view, title);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			freeReason = opReasonInput.getSingleValue();
			if (StringTool.isEmptyOrBlank(freeReason)) {
				inputItemView.getContext().getMainViewModule().showMessage("免单原因不能为空");
				return false;
			} else {
				inputItemView.setFreeReason(freeReason);
			}
		}

		return true;
	}

}
