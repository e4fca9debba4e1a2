/*
 * Shows a "rider accepted" dialog for a delivery order with the rider's name, phone, fee and a
 * live wait time, and a framed cancel button whose clicks go to the dialog. Confirming sends a
 * delivery-cancel request through a permission-checked client task. show must create the dialog
 * before the content is built, because the button's listener and the refresh loop both use it. The
 * view also runs itself on a background thread that rewrites the wait label every 500 ms until the
 * dialog closes.
 */
package com.px.phone.view.outorder.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import com.px.order.out.SenderRecieve;

public class RiderOrderedView extends SendRequestView implements Runnable {

	public RiderOrderedView(PxClientModuleManager context, OutOrderInfo outOrderInfo) {
		super(context, outOrderInfo);
	}
	@Override
	public boolean onClicked(boolean ok) {
		// Only the confirming choice sends the cancel request; both choices return true.
		if (ok) {
			makeRequestSendArg();
		}
		return true;
	}
	@Override
	public void show() {
		// The dialog is created before showSenderRecieve runs because the cancel button registers
		// it as its click listener and run() polls it.
		dialog = new OutOrderBaseDialog(context.getMainViewModule(), "骑手已接单",
				centerView, outOrderInfo);
		showSenderRecieve();
		dialog.showScale(370, this);
	}
	private void showSenderRecieve() {
		UiBuilder ui = context.getUiBuilder();
		ILayout layout = ui.newVerticalLineLayout();
		SenderRecieve sender = outOrderInfo.getSenderRecieve();
		// When the order has no rider data, the READER fallback supplies the name, phone and fee
		// shown below.
		if(sender == null) sender = SenderRecieve.READER;
		ILineLayout up = ui.newLineLayout();
		ILineLayout down = ui.newLineLayout();
		layout.add(up, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 10, 30, 0));
		layout.add(down, new LayoutParams(-1, -2).setScaleMargins(ui, 20, 10, 30, 0));
		Font font = ui.newScaleFont(20);
		// With width 0 and weight 1, the two labels in each row take equal halves; this one params
		// object is shared by all four labels.
		LayoutParams labelLp = new LayoutParams(0, -2).setWeight(1).setScaleMargins(ui, 10, 0, 0, 0);
		up.add(ui.newLabel("骑手：" + sender.getName(), font), labelLp);
		up.add(ui.newLabel("电话：" + sender.getPhone(), font), labelLp);
		// The label is stored in a field so that run() can update it; it is set before the refresh
		// thread is started.
		down.add(waitTimeLabel = ui.newLabel(getWaitString(), font), labelLp);
		down.add(ui.newLabel("运费：" + NumTool.floatString(sender.getMoney()) + "元", font), labelLp);
		ILayout button = ui.newFrameLayout();
		button.add(ui.newLabel("取消配送（可能产生额外费用）", ui.newScaleFont(22)), new LayoutParams(17));
		button.addBorder(new Color(0xff414159), ui.scaleBorder(2));
		button.setOnClickListener(dialog);
		button.setId(2);
		layout.add(button.toJPanel(), new LayoutParams(ui, 380, 60).setGravity(1).setScaleMargins(ui, 0, 65, 0, 0));
		
		// Any earlier content of centerView is dropped, then the view is laid out and repainted so
		// the new rows appear.
		centerView.removeAll();
		centerView.add(layout, new LayoutParams(-1, -1).setScaleMargins(ui, 0, 0, 0, 10));
		centerView.doLayout();
		centerView.repaint();
		
		// refreshes the waiting time label until the dialog is closed
		ThreadTool.excute(this);
	}
	private String getWaitString(){
		// Formats the milliseconds since the rider accepted; for example, acceptance 90000 ms ago
		// passes 90000 to TimeTool.getTime.
		return "已等待：" + TimeTool.getTime(TimeTool.currentTimeMillis() - (outOrderInfo.getSenderRecieve() == null ? 0 : outOrderInfo.getSenderRecieve().getSenderRecieveTime()));
	}
	private ILabel waitTimeLabel;
	private void makeRequestSendArg(){
		final ConfirmSender confirmArg = new ConfirmSender();
		confirmArg.setCancel(true);
		confirmArg.setOrderId(outOrderInfo.getId());
		context.getClientTaskModule().addClientTask(new PermissionClientTask() {
			@Override
			public int doTask(PxClient pc, int action) {
				CloudOpRet opRet = pc.getOutOrderClient().confirmSend(confirmArg);
				int err = pc.getState();
				// In the no-permission state the error code is returned unchanged. Otherwise any
				// failure is shown, using the server message when a result exists or the mapped
				// error text when it is null, and 0 is returned.
				if(!pc.isNoPermission(err)){
					if(opRet == null || !opRet.isSuccess()){
						RiderOrderedView.this.context.getMainViewModule().showMessage("取消配送失败，" + (opRet == null ? ErrManager.getErrStr(err) : opRet.getErrorMsg()));
					}
					err = 0;
				}
				return err;
			}
			@Override
			public void onCancelUpgradePermission(int action) {
			}
		});
	}
	@Override
	public void run() {
		// Sleeps before each update, so the first refresh comes 500 ms after start. The label can
		// be set once more after the dialog closes, before the loop ends.
		while(!dialog.isClosed()){
			IOTool.safeSleep(500);
			waitTimeLabel.setText(getWaitString());
		}
	}
	private static final String TAG = "RiderOrderedView";
}
