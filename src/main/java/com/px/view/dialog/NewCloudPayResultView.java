/*
 * Shows a payment-received notice for a table and can announce it by audio. The constructor first
 * uses calcMoney to derive the amount, the payment-method label and the vip and multi-pay flags
 * from the result's pay-info JSON. For a result with a negative id it then plays the announcement
 * through playSound and takes the table name that call returns; otherwise it may swap in the
 * table's display name. getView lazily builds a header with a close button and a body listing the
 * table, the amount with its method, and the success time. NewPrePayEventView also calls the
 * static playSound to build its audio sequence.
 */
package com.px.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.Pay;
import com.px.pay.CloudPayResult;
import com.px.pay.PayMethod;
import com.px.table.Table;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.SyncAudioTool;
import com.px.view.uis.ConfirmDialogView;

public class NewCloudPayResultView implements ClickListener, MessageViewGeter{
	private static final String TAG="NewCloudPayResultView";
	private String tableName;
	private String payMethodName;
	private double money;
	
	private boolean vip=false;
	private boolean multiPay=false;
	/**
	 * calcMoney sets these three values and playSound consumes them; on the multi-payment path
	 * singlePayType keeps its default of 6.
	 */
	private int singlePayType=6;
	
	private final MessageView messageView;
	private final PxClientModuleManager context;
	private IView view;
	private final CloudPayResult cloudPayResult;
	public NewCloudPayResultView(PxClientModuleManager context,MessageView messageView,CloudPayResult cloudPayResult){
		this.messageView=messageView;
		this.context=context;
		this.cloudPayResult=cloudPayResult;
		this.tableName=cloudPayResult.getTableName();
		// calcMoney must run before playSound, because it sets the vip, multiPay and singlePayType
		// values passed there.
		calcMoney();
		// A negative id selects the audio path, and the name that playSound returns replaces the
		// raw table name.
		if(cloudPayResult.getId()<0){
			tableName=playSound(context,cloudPayResult.getTableName(),vip,multiPay,singlePayType);
		}else if(SyncAudioTool.PLAY_TABLE_DISPLAYNAME){
			//获取桌号
			Table table=context.getClientTableModule().findTable(tableName);
			if(table!=null){
				tableName=table.getDisplayName();
			}
		}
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
			layout.add(down,new LayoutParams(-1,0).setWeight(1));
			Color color=new Color(0xFF48465A);
			up.add(ui.newScaleLabel("亲，有桌位结账啦!",color,22),new LayoutParams(17));
			IImageButton close=ConfirmDialogView.newCloseButton(ui);
			up.add(close.getView(),ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui,0, 8, 8,0));
			close.setOnClickListener(this);
			close.setId(1);
			ILayout center=ui.newVerticalLineLayout();
			Font font=ui.newScaleFont(1,18);
			center.add(newLabel(ui,font,color,(SyncAudioTool.PLAY_TABLE_DISPLAYNAME?"桌　名: ":"桌　号: ")+tableName,2));
			center.add(newLabel(ui,font,color,"金　额: "+NumTool.floatString(getMoney())+"　　【"+getPayName()+"】",2),new LayoutParams().setScaleMargins(ui, 0, 10, 0, 10));
			center.add(newLabel(ui,font,color,"时　间: "+TimeTool.time2(cloudPayResult.getSuccessTime()),2));
			down.add(center,new LayoutParams(17));
		}
		return view;
	}
	private double getMoney(){
		return money;
	}
	private String getPayName(){
		return payMethodName;
	}
	@Override
	public void onClick(IView v) {
		int id=v.getId();
		switch(id){
		//close 事件
		case 1:
			messageView.close();
			break;
		}
	}
	private IView newLabel(UiBuilder ui, Font font, Color color, String str,int id){
		ILabel t=ui.newLabel(str,font);
		t.setId(id);
		t.setOnClickListener(this);
		t.setForeGround(color);
		return t;
	}
	private void calcMoney(){
		String payInfo=cloudPayResult.getPayInfoJson();
		boolean handled=false;
		if(StringTool.isNotEmpty(payInfo)){
			JsonObject pi=JsonObject.parse(payInfo);
			JsonValue vipid=pi.getValue("vipid");
			// vip is true when the JSON has a non-empty vipid; it is set before the type check, so
			// it also holds on the fallback path.
			vip=vipid!=null&&StringTool.isNotEmpty(vipid.asString());
			String type=pi.getString("type");
			
			// The pay list is used only for an H5_PAYMENT payload whose first entry is non-null;
			// any other type, an empty list or a null first entry falls through to the fallback
			// below.
			if("H5_PAYMENT".equals(type)){
				Pay[] pays=pi.readSaveableArray("pays",Pay.READER);
				if(pays!=null&&pays.length>0&&pays[0]!=null){
					handled=true;
					calcMoney(pays);
				}
			}
		}
		if(!handled){
			// Without usable pay entries, the result's money is divided by 100 (for example, 2550
			// becomes 25.5), and the result's own pay type names the method.
			money=cloudPayResult.getMoney()/100.0;
			singlePayType=cloudPayResult.getPayType();
			payMethodName=PayMethod.getTypeName(singlePayType)+"支付";
		}
	}
	/**按支付明细计算金额与支付方式名称*/
	private void calcMoney(Pay[] pays){
		// A single entry supplies the amount directly; its method's rtype names the method, with
		// the result's pay type used when the entry has no method.
		if(pays.length<2){
			Pay pay=pays[0];
			PayMethod pm=pay.getPm();
			money=pay.getMoney();
			int type0=pm==null?cloudPayResult.getPayType():pm.getRtype();
			singlePayType=type0;
			payMethodName=PayMethod.getTypeName(type0)+"支付";
		}else{
			multiPay=true;
			double money=0;
			Pay max=null;
			Pay pay;
			// Sums every non-null entry and keeps the largest. For example, amounts 30 and 50 give
			// 80, labelled with the 50 entry's method plus a trailing 等. On equal amounts the
			// earlier entry stays, because the comparison is strict.
			for(int i=0;i<pays.length;i++){
				pay=pays[i];
				if(pay!=null){
					money+=pay.getMoney();
					if(max==null||pay.getMoney()>max.getMoney()){
						max=pay;
					}
				}
			}
			this.money=money;
			PayMethod pm=max==null?null:max.getPm();
			payMethodName=PayMethod.getTypeName(pm==null?cloudPayResult.getPayType():pm.getRtype())+"支付等";
		}
	}
	/**
	 * Builds an ordered list of audio clips and hands it to SyncAudioTool. getTableInfo adds the
	 * table clips first and returns the table name that the caller then displays.
	 */
	public static String playSound(PxClientModuleManager context,String tableName,boolean vip,boolean multiPay,int singlePayType){
		StringArrayList sounds=new StringArrayList();
		//由table_id获取可以出的话
		tableName=SyncAudioTool.getTableInfo(context,tableName,sounds);
		String sound;
		// On the vip path, the first collected clip leads and the rest follow, ending with
		// tableBill.mp3; if getTableInfo added no clips, tableBill.mp3 itself leads.
		if(vip){
			sound="/audio/tableBill.mp3";
			sounds.add(sound);
			//会员结账和前面的类型支付
			SyncAudioTool.playSound(100, sounds.get(0),sounds.toArray(1));
		}else{
			// On the non-vip path recieved.mp3 leads, followed by the table clips, t.mp3, a method
			// clip only for a single payment of type 6 or 7, and finally bill.mp3.
			sounds.add("/audio/t.mp3");
			if(!multiPay){
				switch(singlePayType){
				case 6:
					sounds.add("/audio/weixin.mp3");
					break;
				case 7:
					sounds.add("/audio/alipay.mp3");
					break;
				}	
			}
			sounds.add("/audio/bill.mp3");
			sound="/audio/recieved.mp3";
			SyncAudioTool.playSound(100, sound,sounds.toArray(0));
		}
		return tableName;
	}
	/**
	 * Plays one pay-type clip with code 97 and an empty lead sound; only types 6 and 7 add a clip,
	 * and the returned name is always empty.
	 */
	public static String playSoundForTableCode(PxClientModuleManager context,String tableName,int payType){
		StringArrayList	sounds=new StringArrayList();
		switch(payType){
		case 6:
			sounds.add("/audio/receivedWeChatPay.mp3");
			break;
		case 7:
			sounds.add("/audio/receivedAlipay.mp3");
			break;
		default:
			
		}
		SyncAudioTool.playSound(97,"",sounds.toArray(0));
		return "";
	}
}
