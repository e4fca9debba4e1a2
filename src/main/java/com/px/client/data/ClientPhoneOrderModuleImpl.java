/*
 * Feeds incoming phone orders, preorders, out orders and QR pay results to the client UI, and
 * keeps the pending counts in webOrderCount. onAllModuleAdded registers one listener each for
 * event types 159, 132, 163 and 301. Each listener adjusts the counters, pops a message view with
 * a sound, or both. updatePhoneOrderData seeds the out-order types and all three counters, either
 * from a data group or by querying the server clients. Outside code follows the counts through the
 * add/remove listener methods.
 */
package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.PxClient;
import com.px.client.data.view.NewPhoneOrderView;
import com.px.client.data.view.NewPreordainView;
import com.px.client.data.view.NewQrPayResultView;
import com.px.client.data.view.OutOrderMessageView;
import com.px.client.db.ClientEventListener;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.client.module.ClientPhoneOrderModule;
import com.px.client.module.PxClientModuleManager;
import com.px.db.ListArg;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.OutOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.order.out.OutOrderType;
import com.px.pay.QrPayEvent;
import com.px.preordain.PreordainInfo;
import com.px.user.ClientDevUser;
import com.px.view.MessageView;
import com.px.view.SyncAudioTool;
import com.px.view.data.BaseMessageDialog;

public class ClientPhoneOrderModuleImpl implements ClientPhoneOrderModule{

	private final static String TAG="ClientPhoneOrderModuleImpl";
	
	private PxClientModuleManager context;
	
	private OutOrderType[] outOrderTypes;
	
	private final WebOrderCount webOrderCount=new WebOrderCount();
	
	private NewPhoneOrderView newPhoneOrderView;
	
	@Override
	public int init(ModuleManager mm){
		context=(PxClientModuleManager)mm;
		
		return 0;
	}
	
	@Override
	public void setWrapModule(Module wrapModule){
    }
	
	@Override
	public void destroy(ModuleManager mm){
	}
	
	@Override
	public String getType(){
		return "PhoneOrder";
	}
	
	@Override
	public String getName(){
		return "手机点餐";
	}
	
	private void regPhoneEvent(){
		context.getClientEventModule().addListener(159, new ClientEventListener(){

			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data){
				if(data!=null){
					WebOrderInfo info=(WebOrderInfo)data;
					// Type 0 is a new phone order: the count rises and the view is shown. Type 1
					// lowers the count without any UI. Type 2 shows the view again without
					// changing the count.
					switch(info.getType()){
					case 0:
						webOrderCount.addPhoneNum(1);
						showNewPhoneOrderView(info);
						break;
						
					case 1:
						webOrderCount.addPhoneNum(-1);
						break;
						
					case 2:
						showNewPhoneOrderView(info);
						break;
					}
				}
			}
			
		});
	}
	
	private void regPreordainEvent(){
		context.getClientEventModule().addListener(132, new ClientEventListener(){

			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data){
				if(data!=null){
					PreordainInfo info=(PreordainInfo)data;
					// Action 1 always shows the preorder but counts it only when its order time
					// passes checkToday. Action 5 lowers the count only when the new state is
					// canceled or confirmed; other state changes leave it unchanged.
					switch(action){
					case 1:
						showNewPreordainView(info);
						if(checkToday(info)){
							webOrderCount.addPreOrdainNum(1);
						}
						break;
					case 5:
						if(info.getState()==PreordainInfo.STATE_CANCELED
								|| info.getState()==PreordainInfo.STATE_CONFIRMED){
							webOrderCount.addPreOrdainNum(-1);
						}
						break;
					}
				}
			}
			
		});
	}

	private void regOutOrderEvent(){
		context.getClientEventModule().addListener(163, new ClientEventListener(){

			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data){
				if(data!=null){
					switch(action){
					// A new out order is counted only when its order time passes checkToday. The
					// if branch is empty, so no popup appears when auto-accept matches the pay
					// type: pay type 2 with isAutoOrderNet, or pay type 1 with isAutoOrderSend.
					case 30101:{
						OutOrderInfo info=(OutOrderInfo)data;
						
						if(checkToday(info.getOrderTime()))
							webOrderCount.addOutOrderNum(1);
						
						//自动接单
						if((context.getClientSetModule().getOutOrderSet().isAutoOrderNet() 
								&& info.getPayType()==2)
									|| (context.getClientSetModule().getOutOrderSet().isAutoOrderSend() 
											&& info.getPayType()==1)){
						}else
							showNewOutOrderView((OutOrderInfo)data, action);
						break;
					}
					
					case 30106:{
						OutOrderInfo outOrder=(OutOrderInfo)data;
						//外卖取消更新未接单外卖单数量
						if(outOrder.getOldState()==1)
							webOrderCount.addOutOrderNum(-1);
						
						if(!outOrder.isOpByWaiter()){
							if(outOrder.getState()==OutOrderInfo.STATE_CANCEL){
								// The cancel popup gets a fresh OutOrderInfo holding only the
								// cancel reason, id and type name.
								OutOrderInfo info=new OutOrderInfo();
								info.setCancelReason(outOrder.getCancelReason());
								info.setId(outOrder.getId());
								info.setTypeName(outOrder.getTypeName());
								
								showNewOutOrderView(info, action);
							}else{
								//接单
								if(outOrder.getState()==OutOrderInfo.STATE_ORDER){
									MessageView messageView=context.getMainViewModule().getMessageView();
									BaseMessageDialog dialog=new BaseMessageDialog(context);
									dialog.setTitle("外卖接单");
									dialog.setMessage("新的外卖订单，已接单！");
									messageView.show(dialog);
									SyncAudioTool.playSound(4, "/audio/outOrderOrdered.mp3");
								}
							}
						}
						break;
					}
					
					case 30108:
					case 30109:
					case 30110:
					case 30111:
						// These four actions always show the out-order view. Their sound depends
						// on showNewOutOrderView, which plays one only for 30101.
						showNewOutOrderView((OutOrderInfo)data, action);
						break;
						
					//配送员接单 如果没有设置自动配送 则弹出提示消息
					case 30112:
						if(!context.getClientSetModule().getOutOrderSet().isAutoSend())
							showNewOutOrderView((OutOrderInfo)data, action);
						break;
					}
				}
			}
			
		});
	}
	
	private void regQrPayEvent(){
		context.getClientEventModule().addListener(301, new ClientEventListener(){

			@Override
			public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data){
				if(data!=null){
					QrPayEvent event=(QrPayEvent)data;
					String devId=event.getDevId();
					ClientDevUser devUser=context.getClientSetModule().getDevUser();
					// The QR result is shown for 3000 ms when the event names no device, when this
					// client has no device user, or when the device id matches this client's.
					if(StringTool.isEmpty(devId)
							|| devUser==null || devId.equals(devUser.getDevId())){
						context.getMainViewModule().getMessageView().show(new NewQrPayResultView(context, 
								context.getMainViewModule().getMessageView(), event), 3000L);
					}
				}
			}
			
		});
	}
	
	@Override
	public void onAllModuleAdded(){
		regPhoneEvent();
		regPreordainEvent();
		regOutOrderEvent();
		regQrPayEvent();
	}
	
	private boolean checkToday(PreordainInfo info){
		return checkToday(info.getPreordian().getOrderTime());
	}
	
	private boolean checkToday(long time){
		long current=TimeTool.currentTimeMillis();
		// start is now minus TimeTool.getTimeOff(now). Any time at or after start passes, and the
		// same formula sets the query window in updatePhoneOrderData.
		long start=current-TimeTool.getTimeOff(current)-0;
		
		return time>=start;
	}
	
	/**
	 * A group counts only when its out-order types are non-null. webNums holds the phone, preorder
	 * and out-order counts in that order. Missing entries are passed to NumTool.atoi as empty
	 * strings, and a null array sets all three counts to 0.
	 */
	private boolean readGroupData(PxSaveableArrayDataGroup dataGroup){
		boolean res=false;
		if(dataGroup!=null){
			OutOrderType[] outTypes=dataGroup.getOutOrderTypes();
			if(outTypes!=null){
				outOrderTypes=outTypes;
				String[] webNums=dataGroup.getWebNums();
				if(webNums!=null){
					int size=webNums.length;
					webOrderCount.setNum(NumTool.atoi((size>0)?webNums[0]:""), 
							NumTool.atoi((size>1)?webNums[1]:""), 
							NumTool.atoi((size>2)?webNums[2]:""));
				}else{
					webOrderCount.setNum(0, 0, 0);
				}
				res=true;
			}
		}
		return res;
	}
	
	@Override
	public void updatePhoneOrderData(final PxClient pc, PxSaveableArrayDataGroup dataGroup){
		if(!readGroupData(dataGroup)){
			outOrderTypes=pc.getOutOrderClient().listType();
			
			// The counts are zeroed first, so listeners see 0 while the server queries below run.
			webOrderCount.setNum(0,0,0);
			int phoneNum=0;
			long current=pc.getLoginClient().getServerTime();
			// A server time under 10000 is taken as unusable, and the local clock is used instead.
			// For example, a server time of 0 falls back to TimeTool.currentTimeMillis().
			if(current<10000)
				current=TimeTool.currentTimeMillis();
			long start=current-TimeTool.getTimeOff(current)-0;
			
			//phone
			long end=Long.MAX_VALUE;
			ServerOrder[] mPhoneOrders=pc.getWebServiceClient().listOrderInfo(start, end, 0, Integer.MAX_VALUE);
			if(mPhoneOrders!=null){
				for(int i=0;i<mPhoneOrders.length;i++){
					ServerOrder order=mPhoneOrders[i];
					if(order==null)
						continue;
					
					// Only orders whose phone order state is 1 are counted; the rest of the list
					// is ignored.
					if(order.getPhoneOrderState()==1){
						phoneNum++;
					}
				}
			}
			
			ListArg arg=new ListArg();
			arg.setStartTime(start);
			arg.setEndTime(end);
			arg.setSize(Integer.MAX_VALUE);
			arg.setOption(0);
			PreordainInfo[] mOrders=pc.getPreOrderClient().listPreordain(arg);
			int preOrdainNum=ArrayTool.arrayLength(mOrders);
			
			//out order
			arg.setOption(1);
			int outOrderNum=pc.getOutOrderClient().size(arg);
			
			webOrderCount.setNum(phoneNum, preOrdainNum, outOrderNum);
		}
	}
	
	@Override
	public void addWebOrderCountChangeListener(WebOrderCountChangeListener listener){
		webOrderCount.addListener(listener);
	}
	
	@Override
	public void removeWebOrderCountChangeListener(WebOrderCountChangeListener listener){
		webOrderCount.removeListener(listener);
	}

	@Override
	public WebOrderCount getWebOrderCoun(){
		return webOrderCount;
	}
	
	private void showNewPhoneOrderView(WebOrderInfo info){
		MessageView messageView=context.getMainViewModule().getMessageView();
		
		// Created lazily once and then reused; only the table name is reset on each call.
		if(newPhoneOrderView==null)
			newPhoneOrderView=new NewPhoneOrderView(context, messageView);
		
		StringArrayList list=new StringArrayList();
		String tableName=info.getTable();
		// getTableInfo returns the display name and fills list with audio paths. haveOrder.mp3 is
		// appended last, and the whole list plays after table.mp3.
		tableName=SyncAudioTool.getTableInfo(context, tableName, list);
		newPhoneOrderView.setTable(tableName);
		
		messageView.show(newPhoneOrderView);
		
		list.add("/audio/haveOrder.mp3");
		SyncAudioTool.playSound(3, "/audio/table.mp3", list.toArray(0));
	}
	
	private void showNewPreordainView(PreordainInfo info){
		MessageView messageView=context.getMainViewModule().getMessageView();
		
		messageView.show(new NewPreordainView(context, messageView, info));
		
		SyncAudioTool.playSound(98, "/audio/havePreordain.mp3");
	}
	
	private void showNewOutOrderView(OutOrderInfo info, int type){
		MessageView messageView=context.getMainViewModule().getMessageView();
		messageView.show(new OutOrderMessageView(context, messageView, info, type));
		
		// Only new out orders (30101) of the two listed platform types play a sound. Every other
		// action or type shows the view silently.
		if(type==30101){
			switch(info.getType()){
			case OutOrderInfo.TYPE_MEITUAN:
				SyncAudioTool.playSound(5, "/audio/meituan.mp3");
				break;
				
			case OutOrderInfo.TYPE_ELEM:
				SyncAudioTool.playSound(5, "/audio/eleme.mp3");
				break;
			}
		}
	}

	@Override
	public OutOrderType[] getOutOrderTypes(){
		return outOrderTypes;
	}

	@Override
	public OutOrderType getOutOrderType(int type){
		// Linear scan that returns the first entry whose type matches, or null when the array is
		// unset or has no match.
		OutOrderType[] mtypes=outOrderTypes;
		if(mtypes!=null){
			for(int i=0;i<mtypes.length;i++){
				OutOrderType type1=mtypes[i];
				if(type1.getType()==type)
					return type1;
			}
		}
		return null;
	}
	
}
