/*
 * Shows a dialog saying that the delivery fee for an order has changed. It lists the address and
 * the amount received, then the new fee in large orange text, then asks whether the new price is
 * accepted. The two buttons are a self-delivery option and one named after the order type's
 * delivery service. Accepting queues a permission-checked request-send task for the order, and
 * declining opens a SendRequestView for the same order.
 */
package com.px.phone.view.outorder.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.OutOrderInfo;
import com.px.order.out.OutOrderType;
import com.px.order.out.RequestSendArg;
import com.px.order.out.SendRequestRet;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

/**
 * 配送价格变化的view
 */
public class SendMoneyChangeedView {
	private final PxClientModuleManager context;
	private final OutOrderInfo outOrderInfo;
	
	public SendMoneyChangeedView(PxClientModuleManager context, OutOrderInfo outOrderInfo) {
		this.context = context;
		this.outOrderInfo = outOrderInfo;
	}
	public void show(){
		UiBuilder uiBuilder = context.getUiBuilder();
		// Horizontal margins are scaled by width, while the vertical gaps below are scaled with
		// scaleFont.
		int xMargin = uiBuilder.scaleWidth(30);
		Font font = uiBuilder.newScaleFont(18);
		ILineLayout view = uiBuilder.newVerticalLineLayout();
		view.add(uiBuilder.newLabel("配送至：" + this.outOrderInfo.getAddress(), font),
				new LayoutParams(-2, -2).setMargins(xMargin, uiBuilder.scaleFont(6), xMargin, 0));
		view.add(uiBuilder.newLabel("订单实收：" + NumTool.floatString(outOrderInfo.getPoiRecvMoney()) + "元", font),
				new LayoutParams(-2, -2).setMargins(xMargin, uiBuilder.scaleFont(6), xMargin, 0));
		view.add(uiBuilder.newSplitLine(uiBuilder.scaleBorder(1), 0, new Color(0xffcccccc)), 
				new LayoutParams(-1, 1).setMargins(xMargin, uiBuilder.scaleFont(6), xMargin, 0));
		ILineLayout valueChangeLayout = uiBuilder.newLineLayout();
		// These labels take a colour and a plain size rather than a Font, unlike the ones above
		// that use the shared scaled font.
		valueChangeLayout.add(uiBuilder.newLabel("运费变为：", Color.DARK_GRAY, 26), new LayoutParams(-2, -2)
				.setMargins(xMargin, uiBuilder.scaleFont(40), 0, 0));
		valueChangeLayout.add(uiBuilder.newLabel(NumTool.floatString(outOrderInfo.getSendMoney()), new Color(0xfff08914), 30),
				new LayoutParams(-2, -2).setMargins(0, uiBuilder.scaleFont(40), 0, 0));
		valueChangeLayout.add(uiBuilder.newLabel("元", new Color(0xfff08914), 30),
				new LayoutParams(-2, -2).setMargins(0, uiBuilder.scaleFont(40), xMargin, 0));
		view.add(valueChangeLayout, new LayoutParams(1));
		view.add(uiBuilder.newLabel("是否接受新价格？", font), new LayoutParams(-2, -2).setGravity(1));
		view.setBackGroundColor(0x99414259);
		
		ConfirmDialogView dialogView = new ConfirmDialogView(context.getMainViewModule(), "配送选项", view);
		dialogView.setHaveCloseButton(true);
		dialogView.setHaveSplitLine(false);
		// The type is looked up from the order's type; if it is not found, the button falls back
		// to the generic "third-party delivery" wording.
		OutOrderType type = context.getClientPhoneOrderModule().getOutOrderType(this.outOrderInfo.getType());
		dialogView.setButton("自行配送", "使用" + (type == null ? "第三方配送" : type.getSendName()));
		dialogView.showScale(340, new ConfirmListener() {
			@Override
			public boolean onClicked(boolean ok) {
				if(ok){
					SendMoneyChangeedView.this.makeRequestSendArg();
				} else {
					// Declining does not close the question with no further step; it opens a fresh
					// SendRequestView for the same order and calls show(true).
					new SendRequestView(SendMoneyChangeedView.this.context, SendMoneyChangeedView.this.outOrderInfo).show(true);
				}
				return true;
			}
		});
	}
	private void makeRequestSendArg(){
		// The argument is built before the task is queued and declared final, so the anonymous
		// task can read it when it runs.
		final RequestSendArg sendArg = new RequestSendArg();
		sendArg.setOrderId(outOrderInfo.getId());
		sendArg.setType(1);
		context.getClientTaskModule().addClientTask(new PermissionClientTask() {
			@Override
			public int doTask(PxClient pc, int action) {
				SendRequestRet opRet = pc.getOutOrderClient().requestSend(sendArg);
				int err = pc.getState();
				// The no-permission code is passed back unchanged. Any other outcome returns 0,
				// after showing a failure message that takes the server's text or, when no result
				// came back, the mapped error text.
				if(!pc.isNoPermission(err)){
					if(opRet == null || !opRet.isSuccess()){
						SendMoneyChangeedView.this.context.getMainViewModule().showMessage("选择配送失败，" + (opRet == null ? ErrManager.getErrStr(err) : opRet.getErrorMsg()));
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
}
