/*
 * Builds a notification panel for an out-order event. The constructor picks a title and message
 * text from the numeric event type and the order's fields. getView then lazily lays out a header
 * strip, holding the title and a close button, above a message label. Both the close button and
 * the message label send clicks back to onClick through their ids. Id 1 only closes the hosting
 * MessageView; id 2 closes it and then runs the type-specific follow-up.
 */
package com.px.view.data;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.OutOrderInfo;
import com.px.order.out.SendMoneyChange;
import com.px.order.out.SenderRecieve;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

public class OutOrderMessageView implements ClickListener, MessageViewGeter{
	private static final String TAG="OutOrderMessageView";

	/**
	 * Only initData fills these two fields; for an event type outside its cases, both stay null.
	 */
	private String message;
	private String title;
	
	private final MessageView messageView;
	private final PxClientModuleManager context;
	private IView view;
	private final OutOrderInfo info;
	private final int type;
	/**
	 * The text is computed once here, so later changes to info do not show up in the panel.
	 */
	public OutOrderMessageView(PxClientModuleManager context,MessageView messageView,OutOrderInfo info,int type){
		this.messageView=messageView;
		this.context=context;
		this.info=info;
		this.type=type;
		initData(type,info);
	}
	
	/**
	 * Only the event types that initData handles show the login toast; any other type does nothing
	 * after the panel closes.
	 */
	private void doAction(){
		switch(type){
		case 30101:
		case 30106:
		case 30108:
		case 30109:
		case 30110:
		case 30111:
		case 30112:
			context.getMainViewModule().showToast("请登录系统查看详情!");
			break;
		}
	}
	
	@Override
	public IView getView() {
		// The panel is built on the first call and cached, so later calls return the same panel
		// and the layout runs only once.
		if(view==null){
			UiBuilder ui=context.getUiBuilder();
			ILineLayout layout=ui.newVerticalLineLayout();
			view=layout.toJPanel();
			IFrameLayout up=ui.newFrameLayout();
			up.setBackGroundColor(0xFFD3D3E6);
			IFrameLayout down=ui.newFrameLayout();
			// The header takes full width and a fixed scaled height of 50, while the body gets
			// weight 1 and a zero base height so that it fills whatever space remains.
			layout.add(up.toJPanel(),new LayoutParams(-1,ui.scaleFont(50)));
			layout.add(down,new LayoutParams(-1,0).setWeight(1));
			
			Color color=new Color(0xFF48465A);
			up.add(ui.newScaleLabel(title,color,22),new LayoutParams(17));
			IImageButton close=ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(),ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui,0, 8, 8,0));
			close.setOnClickListener(this);
			// onClick treats id 1 as a plain close.
			close.setId(1);
			
			Font font=ui.newScaleFont(1,18);
			
			// With id 2, a click on the message text closes the panel and then runs doAction.
			down.add(newLabel(ui,font,color,message,2),new LayoutParams(-1, -1).setScaleMargins(ui, 10,10,10,20));
		}
		return view;
	}

	@Override
	public void onClick(IView v) {
		int id=v.getId();
		switch(id){
		//close 事件
		case 1:
			messageView.close();
			break;
			//查看详情
		case 2:
			messageView.close();
			doAction();
			break;
		}
	}
	/**
	 * The label registers this object as its click listener, so the id passed in decides which
	 * onClick branch runs.
	 */
	private IView newLabel(UiBuilder ui, Font font, Color color, String str,int id){
		ILabel t=ui.newLabel(3);
		t.setText(str);
		t.setFont(font);
		t.setId(id);
		t.setCursor(12);
		t.setOnClickListener(this);
		t.setForeGround(color);
		return t;
	}
	private void initData(int type,OutOrderInfo info){
		switch(type){
		case 30101:
		{
			message="收到一单来自"+info.getTypeName()+"的订单,请及时处理!";
			title="收到订单";
			break;
		}
		case 30106:
		{
			title="取消订单";
			message="您的"+info.getTypeName()+info.getId()+"号订单被取消。原因："+info.getCancelReason();
			break;
		}
		case 30108:
		{
			title="骑手接单";
			SenderRecieve senderRecieve=info.getSenderRecieve();
			// A missing rider record is logged and replaced by SenderRecieve.READER, so the fee in
			// the message comes from that fallback object instead of failing on null.
			if(senderRecieve==null){
				Log.e(TAG, "OUT_ORDER_SENDER_RECIEVE senderRecieve is null");
				senderRecieve=SenderRecieve.READER;
			}
			message="您的"+info.getTypeName()+info.getId()+"号订单,骑手已接单,运费"+NumTool.floatString2(senderRecieve.getMoney())+"元";
			break;
		}
		case 30109:
		{
			title="无人接单";
			message="您的"+info.getTypeName()+info.getId()+"号订单无人接单。请重新发起配送或通过其他方式配送。";
			break;
		}
		case 30110:
		case 30111:
		{
			title="异常提醒";
			// Types 30110 and 30111 share one warning text, and the failure count in it is read
			// from info.getDistance().
			message="您外卖设置了自动接单/自动配送，最近三分钟已经有"+info.getDistance()+"笔订单多次尝试后仍处理失败，请检查网络及您的签约权限。";
			break;
		}
		case 30112:{
			title="配送价格变更";
			SendMoneyChange sendMoneyChange=info.getSendMoneyChange();
			// A missing price-change record is logged and replaced by SendMoneyChange.READER, so
			// both the old and new prices then come from that fallback.
			if(sendMoneyChange==null){
				Log.e(TAG, "OUT_ORDER_SEND_MONEY_CHANGE sendMoneyChange is null");
				sendMoneyChange=SendMoneyChange.READER;
			}
			message="您的"+info.getTypeName()+info.getId()+"号订单配送价格由"+NumTool.floatString2(sendMoneyChange.getOldSendMoney())+"元变更为"+NumTool.floatString2(sendMoneyChange.getSendMoney())+"元,请处理。";
			break;
		}
		}
	}
}
