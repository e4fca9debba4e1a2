/*
 * Connects pre-order and reservation handling to the module framework and to the cloud event
 * channels. init wires a request handler and a PreordainManager store, and onAllModuleAdded then
 * registers this object for cloud events of type 5, query events of PREORDAIN_TYPE and MQ events
 * 30005. An incoming web reservation is parsed into a PhoneOrder, screened by checkTime, converted
 * by preordain() into a PreordainInfo waiting for payment and passed to the order service;
 * onRecievePay later moves it to waiting-for-processing. Staff actions (confirm, modify, cancel,
 * finish) look the reservation up by bill id, act only in the states each switch allows, persist
 * the change and fire dataChanged(132, ...) so other modules see it.
 */
package com.px.order;

import com.chen.cloud.async.CloudEvent;
import com.chen.db.DBManager;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.message.Message;
import com.chen.module.ModuleManager;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.Session;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.Preordain;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.cloud.listener.CloudEventListener;
import com.px.db.ListArg;
import com.px.module.PreOrderModule;
import com.px.module.PxModuleManager;
import com.px.pay.Coupon;
import com.px.pay.PayMethod;
import com.px.preordain.PreordainInfo;
import com.px.session.FakeSession;
import com.px.session.Managers;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public class PreOrderModuleImpl implements PreOrderModule, CloudEventListener, CloudEventProcess, CloudMqEventProcess {
	private static final String TAG="PreOrderModuleImpl";
	/**
	 * Set by init and used by the later calls that reach other modules, so init must run first.
	 */
	private PxModuleManager context;
	private PreOrderHandler preOrderHandler;
	private PreordainManager preordainManager;
	private static final String PREORDAIN_TYPE="H5YuDing";
	@Override
	public int init(ModuleManager mm) {
		context=(PxModuleManager)mm;
		// Returns 1 before the handler or the store is created when the settings module is absent;
		// 0 means both are ready.
		if(context.getSetModule()==null){
			return 1;
		}
		context.getServerModule().addHandler(preOrderHandler=new PreOrderHandler(context));
		{
			DBManager dm=mm.getDbManager();
			preordainManager=new PreordainManager(context,dm.getDBFilePath("preordain.db"),1.2f,"preordain");
		}
		return 0;
	}
	private void dinit(){
		DebugTool.MDELETE(preOrderHandler);
	}
	@Override
	public void destroy(ModuleManager mm) {

	}

	@Override
	public String getType() {
		return "PreOrder";
	}

	@Override
	public String getName() {
		return "预订";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {

	}

	@Override
	public void onAllModuleAdded() {
		// Three hooks are registered here rather than in init, so every other module already
		// exists: a listener for cloud event type 5, a processor for PREORDAIN_TYPE query events
		// and an MQ processor for type 30005.
		context.getCloudEventModule().regCloudEventListener(5, this);
		context.getCloudEventModule().regCloudEventProcess(PREORDAIN_TYPE, this);
		context.getCloudEventModule().regMqEventProcess(30005, this);
	}
	private void onReceivePreOrderEvent(Message msg,CloudEvent ce){
		int ret;
		// A null payload answers 10008 without looking at the action; actions other than 1 and 5
		// answer 10020.
		if(ce.getObj()!=null){
			switch(ce.getAction()){
				case 1:
				case 5:
					ret=Managers.preOrderManager.addOrModifyPreOrder((PreOrderInfo)ce.getObj());
					break;
				default:
					ret=10020;
					break;
			}
			// Success is reported as the action plus one, e.g. action 5 becomes 6 and action 1
			// becomes 2; a nonzero result from the manager is sent unchanged.
			if(ret==0){
				ret=ce.getAction()+1;
			}
		}else{
			ret=10008;
		}
		// Every path replies with message 125, carrying the event id and the result.
		msg.sendMsg(125,ce.getId(),ret);
	}
	@Override
	public void onReceiveEvent(Message msg, CloudEvent ce) {
		if(5==ce.getType()){
			onReceivePreOrderEvent(msg, ce);
		}
	}

	@Override
	public String listPreOrder() {
		return Managers.preOrderManager.listPreOrder();
	}

	@Override
	public int cancelPreordain(Session session,String billId) {
		PreordainInfo preordain;
		int ret;
		preordain=preordainManager.findByBillId(billId);
		// The logged outcome is worked out before the switch and counts as success only for
		// STATE_WAIT_PROCESS, the one state the switch cancels.
		context.getOpModule().logOp(session, 66,"撤销预订单",preordain!=null&&preordain.getState()==PreordainInfo.STATE_WAIT_PROCESS?"成功":"失败",billId);
		if(preordain==null){
			ret=10160;
		}else{
			switch(preordain.getState()){
			case PreordainInfo.STATE_WAIT_PROCESS:
				preordain.setState(PreordainInfo.STATE_CANCELED);
				// The record is saved before the web order status and the listeners are updated,
				// so both see the canceled state.
				preordainManager.save(preordain);
				WebOrderTool.changePhoneOrderStatus(context,preordain.getPhoneOrder(), 4);/*4为取消*/
				context.getEventModule().dataChanged(132,5,preordain);
				ret=0;
				break;
			case PreordainInfo.STATE_CANCELED:
				ret=10218;
				break;
			case PreordainInfo.STATE_WAIT_PAY:
				ret=10217;
				break;
			default:
				ret=10162;
				break;
			}
		}
		return ret;
	}

	@Override
	public int finishPreordain(Session session,String billId,boolean byBill) {
		PreordainInfo preordain;
		int ret;
		preordain=preordainManager.findByBillId(billId);
		// When finishing comes from checkout (byBill), this upfront log is skipped and only a
		// success is logged, with its own text, inside the confirmed case.
		if(!byBill){
			context.getOpModule().logOp(session, 69,"完成预订单(客人到店)",preordain!=null&&preordain.getState()==PreordainInfo.STATE_CONFIRMED?"成功":"失败",billId);
		}
		if(preordain==null){
			ret=10160;
		}else{
			switch(preordain.getState()){
			case PreordainInfo.STATE_WAIT_PROCESS:
			case PreordainInfo.STATE_WAIT_PAY:
				ret=10220;
				break;
			case PreordainInfo.STATE_CONFIRMED:
				if(byBill){
					context.getOpModule().logOp(session, 69,"结账自动完成预订单(客人到店)","成功",billId);
				}
				preordain.setState(PreordainInfo.STATE_FINISHED);
				// Stamps the real arrival time as the moment it is finished.
				preordain.getPreordian().setRealTime(TimeTool.currentTimeMillis());
				preordainManager.save(preordain);
				context.getEventModule().dataChanged(132,5,preordain);
				ret=0;
				break;
			case PreordainInfo.STATE_CANCELED:
				ret=10218;
				break;
			default:
				ret=10219;
				break;
			}
		}
		return ret;
	}
	@Override
	public int orderPreordain(Session session, String billId, String tableName){
		PreordainInfo preordain;
		int ret;
		preordain=preordainManager.findByBillId(billId);
		// The table name is logged before the lookup, so a failed confirmation is logged too.
		context.getOpModule().logOp(session, 67,"确认预订单",tableName,billId);
		if(preordain==null){
			ret=10160;
		}else{
			switch(preordain.getState()){
			case PreordainInfo.STATE_WAIT_PROCESS:
				// The order service does the confirmation; the web order status and the listeners
				// are updated only when it returns 0.
				ret=context.getOrderServiceModule().orderPreordain(session, preordain, tableName);
				if(ret==0){
					WebOrderTool.changePhoneOrderStatus(context,preordain.getPhoneOrder(), 2,"");
					// If the service already moved the reservation to finished, listeners are sent
					// a copy marked confirmed, while the stored object keeps its finished state.
					if(preordain.getState()==PreordainInfo.STATE_FINISHED){
						preordain=preordain.copy();
						preordain.setState(PreordainInfo.STATE_CONFIRMED);
					}
					context.getEventModule().dataChanged(132,5,preordain);
				}
				break;
			case PreordainInfo.STATE_CANCELED:
				ret=10218;
				break;
			case PreordainInfo.STATE_WAIT_PAY:
				ret=10217;
				break;
			default:
				ret=10162;
				break;
			}
		}
		return ret;
	}
	@Override
	public int count(ListArg arg) {
		return preordainManager.count(arg.getStartTime(),arg.getEndTime(),arg.getOption());
	}
	@Override
	public PreordainInfo[] listPreordain(ListArg arg) {
		return preordainManager.list(arg);
	}
	@Override
	public void addPreordain(PreordainInfo preordain) {
		preordainManager.addNotChange(preordain, true);
	}
	@Override
	public void removePreordain(ListArg listarg){
		preordainManager.removePreordain(listarg);
	}
	@Override
	public int modifyPreordain(Session session,PreordainInfo newInfo,StringArrayList errRet){
		int ret;
		String billId=newInfo.getOrder().getBillId();
		PreordainInfo old=preordainManager.findByBillId(billId);
		context.getOpModule().logOp(session, 68,"修改预订单","",billId);
		if(old==null){
			// Only this not-found path adds a code to errRet here; the state cases below return
			// their codes without recording them.
			ret=errRet.add(10160);
		}else{
			switch(old.getState()){
			case PreordainInfo.STATE_WAIT_PROCESS:
				// On success listeners receive old, the stored record the service was given
				// together with newInfo.
				if((ret=context.getOrderServiceModule().modifyPreordain(session,old,newInfo,errRet))==0){
					context.getEventModule().dataChanged(132,5,old);
				}
				break;
			case PreordainInfo.STATE_CANCELED:
				ret=10218;
				break;
			case PreordainInfo.STATE_WAIT_PAY:
				ret=10217;
				break;
			default:
				ret=10162;
				break;
			}
		}
		return ret;
	}
	@Override
	public void processEvent(QueryCloudEvent event) {
		if(event!=null){
			String type=event.getType();
			String data=event.getData();
			// The payload is expected at message.data; if parsing fails or either level is
			// missing, the event is only logged.
			JsonObject obj=JsonObject.parse(data);
			if(obj!=null){
				obj=obj.getJSONObject("message");
			}
			if(obj!=null){
				obj=obj.getJSONObject("data");
			}
			if(obj==null){
				Log.d(TAG, "%s parseData fail,data=%s", type,data);
			}else{
				PhoneOrder order=PhoneOrder.READER.readObject(obj);
				// Any type is parsed, but only PREORDAIN_TYPE is turned into a reservation.
				if(type.equals(PREORDAIN_TYPE)){
					processPreordain(order);
				}
			}
		}
	}

	@Override
	public void processEvent(int type, JsonValue eventData) {
		// Payloads that are not JSON objects, and types other than 30005, are ignored.
		if(eventData.getType()==JsonValue.TYPE_OBJECT){
			switch(type){
				case 30005:
					processPreordain(PhoneOrder.READER.readObject((JsonObject)eventData));
					break;
			}
		}
	}

	private boolean checkTime(PhoneOrder phoneOrder) {
		// Drops orders placed more than 86400000 ms (24 hours) ago, e.g. one placed 25 hours
		// earlier, and orders whose number is already stored, so a redelivered event does not make
		// a second reservation.
		long time=TimeTool.paseTime2(phoneOrder.getOrderTime());
		long diff=TimeTool.currentTimeMillis()-time;
		if(diff>86400000L){
			Log.d(TAG, "预订下单时间超过1天,丢弃过时数据,时差%s, %s",TimeTool.getTime(diff),phoneOrder);
			return false;
		}
		PreordainInfo old=preordainManager.findByBillId(phoneOrder.getOrderNo());
		if(old!=null){
			Log.d(TAG,"预订下单已存在");
			return false;
		}
		return true;
	}
	
	private void processPreordain(PhoneOrder phoneOrder){
		if(phoneOrder==null){
			return ;
		}
		if(!checkTime(phoneOrder)){
			return;
		}
		int ret;
		String err="";
		// state starts at 11 and becomes 5 on any failure below; err carries the reason text
		// reported with it.
		int state=11;
		if(phoneOrder.getPreordain()==null){
			Log.e(TAG,"preordain %s preordain info check fail",phoneOrder.getOrderNo());
			state=5;
		}else{
			StringBuilder sb=new StringBuilder();
			// Both checks run before the result is tested, so sb gathers messages from both;
			// either returning null fails the order.
			ArrayList<SingleOrder> foods=WebOrderTool.checkFoods(context,phoneOrder, true, sb);
			ArrayList<ComboOrder> comboFoods=WebOrderTool.checkComboFoods(context, phoneOrder, true, sb);
			if(foods==null||comboFoods==null){
				Log.e(TAG,"preordain %s Food check fail",phoneOrder.getOrderNo());
				err=sb.toString();
				state=5;
			}else{
				Table table=context.getTableModule().findTableByName(phoneOrder.getTableNo());
				// An unknown table gets an unsaved placeholder whose name and sort id are the
				// order's table number.
				if(table==null){
					table=new Table();
					table.setName(phoneOrder.getTableNo());
					table.setSortId(phoneOrder.getTableNo());
				}
				PreordainInfo preordain=preordain(phoneOrder, table, foods, comboFoods, TimeTool.currentTimeMillis());
				// Without a user whose number id is 998, a placeholder user with that id is built
				// and named after the cloud account user, so the fake session always has an
				// operator.
				User user=context.getUserModule().findByNumberId("998");
				if(user==null){
					user=new User();
					user.setNumberId("998");
					user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
				}
				FakeSession session=new FakeSession(user,"预订下单");
				// The order service receives both the order and its reservation; a nonzero code is
				// turned into text by ErrManager for the status report.
				if((ret=context.getOrderServiceModule().preOrder(session, preordain.getOrder(),new StringArrayList(), preordain))!=0){
					err=ErrManager.getErrStr(ret);
					Log.e(TAG,"preordain %s faill err=%s",phoneOrder.getOrderNo(),err);
					state=5;
				}
			}
		}
		// Every order that passes checkTime ends here with exactly one status update, success or
		// failure.
		WebOrderTool.changePhoneOrderStatus(context,phoneOrder, state,err);
	}
	/**
	 * 将接收的网络预订转换成本地的预订单
	 * @param phoneOrder
	 * @param table
	 * @param foods
	 * @param comboFoods
	 * @param time
	 * @return
	 */
	private PreordainInfo preordain(PhoneOrder phoneOrder,Table table,List<SingleOrder> foods,List<ComboOrder> comboFoods,long time){
		PreordainInfo ret=new PreordainInfo();
		String tableName=table.getName();
		String webid=phoneOrder.getOrderNo();
		int people=phoneOrder.getNumber();
		ret.setPreordian(phoneOrder.getPreordain());
		ret.setPhoneOrder(phoneOrder);
		//开单默认未支付
		ret.setState(PreordainInfo.STATE_WAIT_PAY);
		Preordain preordian=ret.getPreordian();
		// The web order number becomes the reservation id, the bill id and the web order id, which
		// is what findByBillId and checkTime later match.
		preordian.setId(webid);
		preordian.setTableId(tableName);
		preordian.setTableName(table.getDisplayName());
		preordian.setPeople(people);
		// The reservation's order time is the phone order's serial number parsed as a long by
		// NumTool.atol.
		preordian.setOrderTime(NumTool.atol(phoneOrder.getSerialNumber()));
		ServerOrder order=ret.getOrder();
		order.setFoods(foods.toArray(new SingleOrder[foods.size()]));
		order.setComboFoods(comboFoods.toArray(new ComboOrder[comboFoods.size()]));
		order.setTableId(tableName);
		order.setOldTableId(tableName);
		order.setStartTime(time);
		// The start time is set on the order and, through setBothStartTime, on its base order as
		// well.
		order.getBaseOrder().setBothStartTime(time);
		order.setMemo(preordian.getMemo());
		order.addOrderCount();
		order.setWebTime(preordian.getOrderTime());
		order.setWebOrderId(webid);
		order.setPeople(people);
		order.setBillId(webid);
		return ret;
	}

	@Override
	public PreordainInfo findPreOrdain(long begintime, String billid) {
		return preordainManager.findPreOrdain(begintime,billid);
	}

	@Override
	public void onRecievePay(PreordainInfo preordain, Pay[] pays, Coupon[] coupons,JsonObject json) {
		// Payment is accepted only while waiting for payment; since success moves the state on, a
		// second notice for the same reservation is logged and ignored instead of adding its pays
		// again.
		if(preordain.getState()!=PreordainInfo.STATE_WAIT_PAY){
			Log.e(TAG,"preordain %s recieve pay when state=%d",preordain.getOrder().getBillId(),preordain.getState());
			return;
		}
		if(pays!=null){
			ArrayList<Pay> mpays=preordain.getPays();
			for(int ii=0;ii<pays.length;ii++){
				Pay pay=pays[ii];
				// Null pays and pays of 0.001 or less, e.g. a 0.0 entry, are not added.
				if(pay!=null&&pay.getMoney()>0.001){
					mpays.add(pay);
				}
			}
		}
		if(coupons!=null){
			ArrayList<Coupon> mcoupons=preordain.getCoupons();
			for(int ii=0;ii<coupons.length;ii++){
				Coupon cp=coupons[ii];
				if(cp!=null){
					// Each coupon's pay method is renamed to the coupon's name before the coupon
					// is stored.
					PayMethod pm=cp.getPayMethod();
					if(pm!=null){
						pm.setName(cp.getCoupon_name());
					}
					mcoupons.add(cp);
				}
			}
		}
		/** 支付完成后记录会员信息 */
		preordain.setVipid(json.getString("vipid"));
		preordain.setState(PreordainInfo.STATE_WAIT_PROCESS);
		preordainManager.save(preordain);
		context.getEventModule().dataChanged(132,1,preordain);
	}
	
	@Override
	public void save(PreordainInfo preordain) {
		preordainManager.save(preordain);
	}
	@Override
	public void clearPreOrdain(){
		preordainManager.clear();
	}
}
