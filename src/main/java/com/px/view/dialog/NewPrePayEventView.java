/*
 * Shows a notice that a table's prepaid mobile order was placed, and announces it by audio as soon
 * as the object is constructed. playSound derives the vip flag, multi-pay flag and single pay type
 * from the event's pays, then reuses NewCloudPayResultView.playSound; the name that call returns
 * is shown in the label. getView lazily builds a header with a close button and a clickable
 * message. Clicking the message closes the notice and switches the main view to tab 3.
 */
package com.px.view.dialog;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.module.PxClientModuleManager;
import com.px.order.Pay;
import com.px.pay.PrePayEvent;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class NewPrePayEventView implements ClickListener, MessageViewGeter{
	private static final String TAG="NewPrePayEventView";
	private String tableName;
	/**
	 * onClick compares against these ids: CMD_CLOSE only closes, while CMD_LINK also opens tab 3.
	 */
	private static final int CMD_CLOSE=1;
	private static final int CMD_LINK=2;
	private final MessageView messageView;
	private final PxClientModuleManager context;
	private IView view;
	private final PrePayEvent prePayEvent;
	public NewPrePayEventView(PxClientModuleManager context,MessageView messageView,PrePayEvent prePayEvent){
		this.messageView=messageView;
		this.context=context;
		this.prePayEvent=prePayEvent;
		this.tableName=prePayEvent.getTableName();
		playSound();
	}
	
	@Override
	public IView getView() {
		if(view==null){
			UiBuilder ui=context.getUiBuilder();
			ILineLayout layout=ui.newVerticalLineLayout();
			view=layout.toJPanel();
			IFrameLayout up=ui.newFrameLayout();
			up.setBackGroundColor(0xFFD3D3E6);
			IFrameLayout down=ui.newFrameLayout();
			layout.add(up.toJPanel(),new LayoutParams(-1,ui.scaleFont(50)));
			layout.add(down,new LayoutParams(-1,0).setWeight(1).setScaleMargins(ui, 15,0,15,0));
			Color color=new Color(0xFF48465A);
			up.add(ui.newScaleLabel("手机订单提醒",color,22),new LayoutParams(17));
			IImageButton close=ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(),ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui,0, 8, 8,0));
			close.setOnClickListener(this);
			close.setId(CMD_CLOSE);
			ILabel label=ui.newLabel(2);
			label.setForeGround(color);
			label.setFont(ui.newScaleFont(1,22));
			// The choice of text compares the event's raw table name, not the name returned from
			// playSound, against wechat.
			label.setText("wechat".equals(prePayEvent.getTableName())?"有新微餐厅订单已完成支付，已为您自动下单":"餐台"+tableName+"号桌已支付，已自动为您下单");
			label.setId(CMD_LINK);
			label.setCursor(12);
			down.add(label,new LayoutParams(17));
			label.setOnClickListener(this);
		}
		return view;
	}
	
	@Override
	public void onClick(IView v) {
		int id=v.getId();
		switch(id){
		//close 事件
		case CMD_CLOSE:
			messageView.close();
			break;
			//查看详情
		case CMD_LINK:
			messageView.close();
			context.getMainViewModule().onShowTab(3);
			break;
		}
	}
	private void playSound(){
		boolean vip=false;
		boolean multiPay=false;
		// Zero is passed for a single payment without a method and for multiple payments; in both
		// cases playSound adds no method clip.
		int singlePayType=0;
		Pay[] pays=prePayEvent.getPays();
		if(pays!=null){
			if(pays.length>1){
				multiPay=true;
			}else if(pays.length==1){
				if(pays[0]!=null&&pays[0].getPm()!=null){
					singlePayType=pays[0].getPm().getRtype();
				}
			}
			// Any entry whose method rtype is 4, 10 or 11 marks the payment as vip, which makes
			// playSound use the member clip sequence instead of the method-specific one.
			for(int i=0;i<pays.length;i++){
				Pay pay=pays[i];
				if(pay!=null&&pay.getPm()!=null){
					int payType=pay.getPm().getRtype();
					//会员结账
					if(payType==4||payType==11||payType==10){
						vip=true;
					}
				}
			}
		}
		tableName=NewCloudPayResultView.playSound(context,prePayEvent.getTableName(),vip,multiPay,singlePayType);
	}
}
