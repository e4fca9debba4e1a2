/*
 * Shows the wipe-off (抹零) row: a dialog to enter an amount knocked off the bill, checked against a
 * wipe limit. When an entry goes over the limit, a permission-upgrade task is queued. Once a user
 * with a high enough limit approves, that task applies the amount and recalculates. The amount
 * passes into and out of the bill as BillArg's wipe value, and the task field also raises the
 * limit that getMaxWipe reports.
 */
package com.px.bill.view.right.input;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.EditListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.bill.view.right.StringClickListener;
import com.px.client.BillArg;
import com.px.client.BillCalcResult;
import com.px.client.db.SimplePreCheckTask;
import com.px.view.keybarrd.DefaultStringClick;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.UpgradePermissionInfo;

public class WipeInputItemView extends InputItemView implements ConfirmListener, StringClickListener, EditListener, Runnable {

	private static final String TAG = "WipeInputItemView";
	private String pre ;
	private ILabel maxWipeLabel;
	private ValidateInput wipeInput ;
	private ILayout dialogView;

	@Override
	protected int[] getPermission() {
		return new int[]{711};
	}

	@Override
	public void onClick() {

			// The dialog opens only when both pre-checks pass.
			if(checkFree()&&checkSpacePay()){
				super.onClick();
			}

	}

	/**
	 * A negative limit means no limit. After a permission upgrade, the approving user's limit is
	 * used when it is the larger one; when that user's limit is negative, it removes the limit.
	 */
	private double getMaxWipe(){

		double max = getContext().getClientSetModule().getMaxWipe();
		if(max >= 0 && task != null && task.getUpgradePermissionInfo() != null){
			double x = getContext().getClientUserModule().getMaxWipe(task.getUpgradePermissionInfo().getName());
			max = x >= 0 ? Math.max(x , max) : x;
		}
		return max;
	}
	@Override
	public void doShowView() {

		String maxWipeText = getWipeString();

		// The dialog view is built once and reused; later openings only refresh the texts.
		if(dialogView == null){
			UiBuilder ui = getContext().getUiBuilder();
			ILineLayout t = ui.newLineLayout();
			t.add(ui.newScaleLabel("金额" , Color.WHITE , 20), new LayoutParams(16));
			Font font = ui.newScaleFont(24);

			wipeInput = new ValidateInput(ui ,font, 10, ValidateInput.newTextField(ui, font,8194));
			wipeInput.getInput().addEditListener(this);
			t.add(wipeInput.getView(), new LayoutParams(ui,300,60).setScaleMargins(ui ,20,0,20,0));

			maxWipeLabel = ui.newScaleLabel(maxWipeText, Color.LIGHT_GRAY, 14);
			t.add(maxWipeLabel, new LayoutParams().setGravity(16));

			ILayout view = ui.newLineLayout();
			view.add(t, new LayoutParams().setGravity(17));
			dialogView = view;

		}else maxWipeLabel.setText(maxWipeText);

		maxWipeLabel.setText(getWipeString());
		// Keeps the current amount as the last accepted text. It is selected in full, so the first
		// keystroke replaces it.
		pre = NumTool.floatString2(getMoney());
		wipeInput.setText(pre);
		getPayInputView().showDialog(this,dialogView, "抹零", "(消费金额：￥"+NumTool.floatString(getPayInputView().getMaxWipeMoney())+")");
		getPayInputView().setStringClickListener(this);
		wipeInput.getInput().setSelection(0, pre.length());
		wipeInput.getInput().requestViewFocus();

	}

	private String getWipeString() {
		double maxWipe = getMaxWipe();
		return "(抹零上限："+(maxWipe < 0 ? "无限制" :"￥"+NumTool.floatString(maxWipe)) +")";
	}

	@Override
	public boolean updateCalcInfo(BillCalcResult result) {
		return false;
	}

	@Override
	public void updateBillArgInfo(BillArg arg, boolean reset) {
		setMoney(arg.getWipe());
	}

	@Override
	public void getBillArgInfo(ClientBillArg arg) {
		arg.getBillArg().setWipe((float) getMoney());
	}
	private void upgradePermission(int[] permissions , final double wipe){
		task = new SimplePreCheckTask(getContext(),permissions){

			@Override
			protected boolean checkPermission(UpgradePermissionInfo info , String[] permissions) {

				if(super.checkPermission(info,permissions)){

					// The approving user passes only if their own limit is negative or covers the
					// amount, with a 0.0001 margin.
					double maxWipe = WipeInputItemView.this.getContext().getClientUserModule().getMaxWipe(getUpgradePermissionInfo().getName());
					if(maxWipe < 0 || wipe < maxWipe +0.0001){

						return true ;
					}

				}
				return false ;
			}

			@Override
			public void run() {

				// After the base task work, the pending amount is applied and the pay view
				// recalculates with the wipe flag set.
				super.run();
				WipeInputItemView.this.permissionOk = true;
				WipeInputItemView.this.setMoney(wipe);
				WipeInputItemView.this.getPayInputView().closeDialog();
				WipeInputItemView.this.getPayInputView().setChangeByWipe(true);
				WipeInputItemView.this.getPayInputView().calc();
			}
		};
		super.getContext().getClientTaskModule().addClientTask(task);
	}

	@Override
	public boolean onClicked(boolean point) {
		if (point) {
			double d = NumTool.atod(wipeInput.getText());
			// An unchanged amount falls through and returns true without recalculating.
			if(NumTool.haveMoney(d-getMoney())){

				double maxWipe = getMaxWipe() ;
				// An amount above the largest allowed wipe empties the input and keeps the dialog
				// open.
				if(d>getPayInputView().getMaxWipeMoney()+0.001){
					pre = "";
					wipeInput.setText("");
					return false;
				}
				// With a limit of 5, an entry of 5.00005 is accepted, while 6 starts a permission
				// upgrade and keeps the dialog open.
				if(maxWipe < 0 || d < maxWipe + 0.0001){
					super.setMoney(d);
					getPayInputView().setChangeByWipe(true);
					getPayInputView().calc();
					return true ;
				}
				upgradePermission(getPermission(), d);
				return false ;
			}
		}
		return true;

	}

	@Override
	public void onClick(String str) {
		if (wipeInput != null) {
			DefaultStringClick.onClick(wipeInput.getInput(), str);
		}
	}

	@Override
	public void onUpdate(ITextField input) {
		String text = wipeInput.getText();
		// An empty or unchanged text is ignored. Text that fails the number check or is above
		// 999999 is put back to the last accepted value by run(), after the current edit has been
		// handled.
		if (pre.equals(text)||text.isEmpty()) {
			return;
		}
		if (NumTool.checkNum(text, 2)&&NumTool.atod(text)<= 999999.0) {
			pre = text;
		} else {
			Log.d(TAG, "%s checkFail", text);
			getContext().getUiBuilder().invokeLater(this);
		}
	}

	@Override
	public void run() {
		wipeInput.setText(pre);
	}

	@Override
	protected String getMoneyString(double money) {
		// Wipe reduces the bill, so it is shown as a negative amount.
		return "(-￥"+NumTool.floatString(money)+")";
	}

	@Override
	public double getPayMoney() {
		return super.getMoney();
	}
}
