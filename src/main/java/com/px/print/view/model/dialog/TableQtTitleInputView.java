/*
 * Opens a dialog to edit the title shown on table labels, prefilled from the first title label in
 * the print set view. On confirm the title is checked and applied at once to the local print
 * source and the view. It is then saved on the restaurant client in a queued permission task whose
 * outcome is only logged. onClick must run before setDefaultValue or onClicked, since it creates
 * nameInput.
 */
package com.px.print.view.model.dialog;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.print.view.model.impl.ClientPrintSource;
import com.px.print.view.model.impl.ViewPrintSet;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.List;

public class TableQtTitleInputView implements ClickListener, ConfirmListener {
	private static final String TAG = "TableQtTitleInputView";
	private final PxClientModuleManager context;
	private final ClientPrintSource clientPrintSource;
	private final ViewPrintSet viewPrintSet;

	private ValidateInput nameInput;

	public TableQtTitleInputView(PxClientModuleManager context, ClientPrintSource clientPrintSource,
			ViewPrintSet viewPrintSet) {
		this.context = context;
		this.clientPrintSource = clientPrintSource;
		this.viewPrintSet = viewPrintSet;
	}

	@Override
	public void onClick(IView view) {
		UiBuilder ui = context.getUiBuilder();
		ILayout frame = ui.newFrameLayout();
		ILayout input = ui.newVerticalLineLayout();
		frame.add(input, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui, 30, 0, 30, 0));
		ILayout up = ui.newLineLayout();
		Font font = ui.newScaleFont(18);
		nameInput = new ValidateInput(ui, font, 5, ui.scaleFont(5), ValidateInput.newTextField(ui, font));
		up.add(ui.newLabel("输入标签名称", font), new LayoutParams(-2, -2).setGravity(16));
		up.add(nameInput.getView(), new LayoutParams(0, -1).setWeight(1));
		input.add(up, new LayoutParams(ui, -1, 50));
		setDefaultValue();
		new ConfirmDialogView(context.getMainViewModule(), "设置标签名称", frame).showScale(630, 300, this);
		// Selecting the whole prefilled text and focusing the field after the dialog opens lets
		// typing replace the old title directly.
		nameInput.getInput().setSelection(0, nameInput.getText().length());
		nameInput.getInput().requestViewFocus();
	}

	public void setDefaultValue() {
		if (viewPrintSet != null) {
			List<ILabel> labels = viewPrintSet.getTabQtTitle();
			// Leaves the field empty when there is no print set view or it has no title labels;
			// only the first label is used.
			if (labels != null && labels.size() > 0) {
				ILabel label = labels.get(0);
				nameInput.setText(label.getText());
			}
		}
	}

	@Override
	public boolean onClicked(boolean isOkButton) {
		boolean result = false;
		if (isOkButton) {
			final String qtTitle = nameInput.getText();
			// Empty input returns false with a message, and input longer than 9 characters returns
			// false with a field error. The length counts chars, so 9 Latin letters are also the
			// limit.
			if (StringTool.isEmpty(qtTitle)) {
				context.getMainViewModule().showMessage("标签名称不能为空");
				return result;
			} else {
				int qtTitleLength = qtTitle.length();
				if (qtTitleLength > 9) {
					nameInput.setErrValue("不能超过9个汉字！");
					return result;
				}
			}
			// The local source and the view change before the save runs, so they show the new
			// title whatever the save's outcome.
			clientPrintSource.setTableQtTitle(qtTitle);
			viewPrintSet.setTabQtTileView(qtTitle);
			context.getClientTaskModule().addClientTask(new PermissionClientTask() {
				@Override
				public int doTask(PxClient pc, int action) {
					int err = pc.getRestaurantClient().setTableQtTitle(qtTitle);
					// Outside the no-permission case, the result is only logged and 0 is returned;
					// a no-permission code is passed back unchanged.
					if (!pc.isNoPermission(err)) {
						Log.i(TAG, err == 0 ? "不干胶标签：桌台码保存标题成功！"
								: "不干胶标签：桌台码保存标题失败," + ErrManager.getErrStr(err));
						err = 0;
					}
					return err;
				}

				@Override
				public void onCancelUpgradePermission(int action) {
				}
			});
		}
		// Reached on OK after the checks pass, and on cancel.
		return true;
	}
}
