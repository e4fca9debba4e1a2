/*
 * Shows a delivery-options dialog for an outside order, where the user either picks a courier for
 * self delivery or requests the order type's third-party sender after an estimated fee is fetched.
 * The constructor resolves the order type and creates the shared centerView. show() builds the
 * dialog, draws one panel into centerView and displays it. Each panel clears centerView and
 * rebuilds it, and the link label flips selfSend to swap panels. Confirming goes through
 * onClicked, which saves the chosen mode, sends the request on a client task, and then shows a
 * message or the waiting panel.
 */
package com.px.phone.view.outorder.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.db.DB;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.OutOrderInfo;
import com.px.order.out.OutOrderType;
import com.px.order.out.RequestSendArg;
import com.px.order.out.SendRequestRet;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.UserSelectView;

public class SendRequestView implements ClickListener,ConfirmListener{
	private static final int CMD_SWITCH_MODE=100;
	private static final String TAG="SendRequestView";
	protected OutOrderBaseDialog dialog;
	/**
	 * sendMoneyGet becomes true once a fee fetch succeeds, so returning to the third-party panel
	 * reuses the fee stored in outOrderInfo; sendMoneyGetIng stops a second fetch from starting
	 * while one is pending.
	 */
	private boolean sendMoneyGet=false;
	private boolean sendMoneyGetIng=false;
	private boolean selfSend;
	/**
	 * Only showSelfSend creates this; while it stays null, onClicked sends no number id.
	 */
	private UserSelectView userInput;//自行设置的用户选择
	protected final ILayout centerView;
	protected final OutOrderInfo outOrderInfo;
	protected final PxClientModuleManager context;
	private final OutOrderType type;
	private final String senderName;
	private Runnable waitView;
	public SendRequestView(PxClientModuleManager context,OutOrderInfo outOrderInfo){
		this.context=context;
		this.outOrderInfo=outOrderInfo;
		// type can be null, and senderName then falls back to a generic label; every isHaveSender
		// check below tests for null first.
		type = context.getClientPhoneOrderModule().getOutOrderType(outOrderInfo.getType());
		senderName=type==null?"第三方配送":type.getSendName();
		centerView=context.getUiBuilder().newFrameLayout();
	}
	/**
	 * Draws the requested panel directly, without reading the saved send-way setting or the
	 * order's request time.
	 */
	public void show(boolean self){
		dialog=new OutOrderBaseDialog(context.getMainViewModule(), "配送选项", centerView, outOrderInfo);
		if(self){
			showSelfSend();
		}else{
			showThirdMoney();
		}
		dialog.showScale(370, this);
	}
	public void show(){
		dialog=new OutOrderBaseDialog(context.getMainViewModule(), "配送选项", centerView, outOrderInfo);
		// The saved preference is used only when the type has its own sender; otherwise self
		// delivery is the only mode offered.
		if(type!=null&&type.isHaveSender()){
			selfSend=context.getClientSetModule().getSetDb().get("outOrderSendWay", false);
		}else{
			selfSend=true;
		}
		// A positive request time means a third-party request was already sent, so the waiting
		// panel takes priority over both modes.
		if(outOrderInfo.getRequestSendTime()>0){
			showWaitSendRecieve();
		}else if(selfSend){
			showSelfSend();
		}else{
			showThirdMoney();
		}
		dialog.showScale(370, this);
	}
	private void showSelfSend(){
		UiBuilder ui=context.getUiBuilder();
		ILayout layout=ui.newVerticalLineLayout();
		userInput=new UserSelectView(context, false, false, "请选择配送员", ui.newScaleFont(22));
		userInput.setMaxHeight(ui.scaleFont(310));
		ILayout view=ui.newLineLayout();
		view.add(ui.newLabel("选择配送员：",Color.DARK_GRAY, 24), new LayoutParams().setGravity(16));
		view.add(userInput.getView(), new LayoutParams(ui,300,65).setGravity(16));
		centerView.removeAll();
		layout.add(view,new LayoutParams(1).setWeight(1));
		// Without a type sender the link text is empty, so the label shows nothing, though it
		// still carries the switch listener.
		if(type!=null&&type.isHaveSender()){
			layout.add(genButtons("确定配送(将通知用户)", "使用"+senderName+">"), new LayoutParams(-1 , -2));
		}else{
			layout.add(genButtons("确定配送(将通知用户)", ""), new LayoutParams(-1 , -2));
		}
		centerView.add(layout,new LayoutParams(-1,-1).setScaleMargins(ui, 0, 0, 0, 10));
	}
	/**
	 * Draws a background image with a centred label and returns its panel form for use as a
	 * button.
	 */
	private IView newButton(UiBuilder uiBuilder,String img,String buttonStr,Font font,Color color){
		IFrameLayout fl=uiBuilder.newFrameLayout();
		fl.setBackGroundImage(img);
		fl.setBackImageMode((byte) 1);
		ILabel label=uiBuilder.newLabel(buttonStr,font);
		label.setForeGround(color);
		fl.add(label, new LayoutParams(17));
		fl.setCursor(12);
		return fl.toJPanel();
	}
	private ILayout genButtons(String confirmStr,String linkStr){
		UiBuilder ui = context.getUiBuilder();
		ILayout bts=ui.newFrameLayout();
		Font font = ui.newScaleFont(24);
		// Clicks on the confirm button (id 2) go to the dialog, while the link label's clicks come
		// back to onClick here to switch modes.
		IView confirmButton = newButton(ui,"/img/pay_yes.png", confirmStr==null?"确定":confirmStr, font, Color.WHITE);
		confirmButton.setId(2);
		confirmButton.setOnClickListener(dialog);
		bts.add(confirmButton, new LayoutParams(ui,280, 60).setGravity(1));
		IView linkButton = ui.newLabel(linkStr==null?"":linkStr, new Color(0xFFF08914),18);
		linkButton.setId(CMD_SWITCH_MODE);
		linkButton.setOnClickListener(this);
		bts.add(linkButton, new LayoutParams(85).setScaleMargins(ui, 0, 0, 23, 10));
		return bts;
	}
	private void updateSendMoney(final ILabel moneyLabel,final String money,final ILabel unitLabel,final String unit){
		// The update is queued with invokeLater so that the label changes and the relayout run on
		// the UI thread, not in the client task that calls this.
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				moneyLabel.setText(money);
				unitLabel.setText(unit);
				centerView.doLayout();
			}
		});
	}
	private void showThirdMoney(){
		UiBuilder ui=context.getUiBuilder();
		ILayout layout=ui.newVerticalLineLayout();
		ILayout view=ui.newLineLayout();
		view.add(ui.newScaleLabel("预估运费：",Color.DARK_GRAY, 24), new LayoutParams(-2 , -2).setGravity(16));
		// A fee fetched earlier is shown at once; otherwise a placeholder stays until the task
		// below fills it in.
		final ILabel moneyLabel=ui.newScaleLabel(sendMoneyGet?NumTool.floatString(outOrderInfo.getPreSendMoney()):"获取中...", new Color(0xFFF08914), 33);
		view.add(moneyLabel, new LayoutParams().setGravity(16));
		final ILabel unitLabel=ui.newScaleLabel("", new Color(0xFFF08914), 33);
		view.add(unitLabel, new LayoutParams().setGravity(16));
		centerView.removeAll();
		layout.add(view,new LayoutParams(1).setWeight(1));
		layout.add(genButtons("请求"+senderName, "自行配送>"), new LayoutParams(-1 , -2));
		centerView.add(layout,new LayoutParams(-1,-1).setScaleMargins(ui, 0, 0, 0, 10));
		// After a failed fetch sendMoneyGet stays false, so switching away and back starts a new
		// fetch.
		if(!sendMoneyGet&&!sendMoneyGetIng){
			sendMoneyGetIng=true;
			context.getClientTaskModule().addClientTask(new PermissionClientTask() {
				@Override
				public int doTask(PxClient pc, int action) {
					RequestSendArg arg=new RequestSendArg();
					arg.setOrderId(outOrderInfo.getId());
					// 1: third-party delivery, only the estimated fee is requested
					arg.setType(1);
					arg.setGetMoneyOnly(true);
					SendRequestRet ret=pc.getOutOrderClient().requestSend(arg);
					int err=pc.getState();
					// On a permission failure the error code is returned and the in-progress flag
					// stays set; onCancelUpgradePermission clears it if the permission step is
					// cancelled.
					if(!pc.isNoPermission(err)){
						sendMoneyGetIng=false;
						if(ret!=null&&ret.isSuccess()){
							sendMoneyGet=true;
							outOrderInfo.setPreSendMoney(ret.getPreSendMoney());
							updateSendMoney(moneyLabel, NumTool.floatString(ret.getPreSendMoney()), unitLabel, "元");
						}else{
							updateSendMoney(moneyLabel, "获取失败", unitLabel, "");
						}
						return 0;
					}
					return err;
				}
				@Override
				public void onCancelUpgradePermission(int action) {
					sendMoneyGetIng=false;
					updateSendMoney(moneyLabel, "获取失败", unitLabel, "");
				}
			});
		}
	}
	/**
	 * Unlike the other panels, this one relayouts and repaints itself, because onClicked can draw
	 * it into a dialog that is already showing; it has no link, so the mode can no longer be
	 * switched.
	 */
	private void showWaitSendRecieve(){
		UiBuilder ui=context.getUiBuilder();
		ILayout layout=ui.newVerticalLineLayout();
		ILayout view=ui.newLineLayout();
		view.add(ui.newScaleLabel("预估运费：",Color.DARK_GRAY, 24), new LayoutParams(-2 , -2).setGravity(16));
		view.add(ui.newScaleLabel(NumTool.floatString(outOrderInfo.getPreSendMoney()), new Color(0xFFF08914), 33), new LayoutParams().setGravity(16));
		view.add(ui.newScaleLabel("元", new Color(0xFFF08914), 33), new LayoutParams().setGravity(16));
		layout.add(view,new LayoutParams(1).setWeight(1));
		ILayout button=ui.newFrameLayout();
		button.add(ui.newLabel("请等待骑手接单...",ui.newScaleFont(24)), new LayoutParams(17));
		button.addBorder(new Color(0xFF414159),ui.scaleBorder(2));
		layout.add(button.toJPanel(), new LayoutParams(ui,280, 60).setGravity(1));
		layout.add(ui.newScaleLabel("退出仍会为您请求配送", new Color(0xFFF08914), 16), new LayoutParams(1).setScaleMargins(ui, 0, 15, 0, 0));
		centerView.removeAll();
		centerView.add(layout,new LayoutParams(-1,-1).setScaleMargins(ui, 0, 0, 0, 10));
		centerView.doLayout();
		centerView.repaint();
	}
	@Override
	public void onClick(IView view) {
		switch(view.getId()){
		case CMD_SWITCH_MODE:
			switchMode();
			break;
		}
	}
	/**
	 * Switching to third-party mode starts the fee fetch if none has succeeded and none is
	 * pending.
	 */
	private void switchMode(){
		selfSend=!selfSend;
		if(selfSend){
			showSelfSend();
		}else{
			showThirdMoney();
		}
		centerView.doLayout();
		centerView.repaint();
	}
	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			waitView=context.getMainViewModule().showWaiting(null, "请求配送中...");
			if(type!=null&&type.isHaveSender()){
				DB db = context.getClientSetModule().getSetDb();
				// The setting is written and saved only when the mode differs from the stored one.
				if(selfSend!=db.get("outOrderSendWay", false)){
					db.put("outOrderSendWay", selfSend);
					db.save();
				}
			}
			final RequestSendArg arg=new RequestSendArg();
			arg.setOrderId(outOrderInfo.getId());
			// The selected courier is sent whenever the self panel was built, even if the user
			// then switched to third-party mode.
			if(userInput!=null)arg.setNumberId(userInput.getSelectUserId());
			// 2: self delivery, 1: third-party delivery
			arg.setType(selfSend?2:1);
			context.getClientTaskModule().addClientTask(new PermissionClientTask() {
				@Override
				public int doTask(PxClient pc, int action) {
					try{
						final SendRequestRet opRet=pc.getOutOrderClient().requestSend(arg);
						int err=pc.getState();
						// Returning here skips waitView.run, so the waiting indicator stays up
						// until the permission step succeeds or onCancelUpgradePermission runs it.
						if(pc.isNoPermission(err))return err;
						if(opRet!=null&&opRet.isSuccess()){
							// Self delivery only reports success, while third-party delivery
							// redraws the dialog on the UI thread to show that a rider is awaited.
							if(arg.getType()==2){
								context.getMainViewModule().showMessage("请求配送成功");
							}else{
								context.getUiBuilder().invokeLater(new Runnable() {
									@Override
									public void run() {
										showWaitSendRecieve();
									}
								});
							}
						}else{
							context.getMainViewModule().showMessage("请求配送失败，"+(opRet==null?ErrManager.getErrStr(err):opRet.getErrorMsg()));
						}
					}catch(Throwable e){
						Log.e(TAG, e);
					}
					waitView.run();
					return 0;
				}
				@Override
				public void onCancelUpgradePermission(int action) {
					waitView.run();
				}
			});
			return selfSend;
		}
		return true;
	}
}
