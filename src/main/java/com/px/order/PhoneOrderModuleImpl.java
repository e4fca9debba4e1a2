/*
 * Receives phone (H5) orders from cloud events and MQ messages and keeps them in two order stores,
 * one for web orders and one for pre-orders. Confirmed orders become real table orders. Incoming
 * data flows through processEvent into onPhoneOrder and then order(), which either appends to an
 * open main order or creates a new stored order. The confirm methods accept only orders in
 * phone-order state 1, place them through the order service and then move them to state 2. Cancel
 * paths move them to 4, failures to 5 and accepted pre-orders to 11. Every method reads modules
 * through context, so init must run before anything else.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.module.ModuleManager;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.Session;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.db.PhoneOrderFoodArg;
import com.px.food.Food;
import com.px.module.FoodModule;
import com.px.module.PhoneOrderModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.module.UserModule;
import com.px.order.recipes.RecipesMessageHandler;
import com.px.preordain.PreordainInfo;
import com.px.service.food.order.OrderFoodTool;
import com.px.service.order.OrderFoodArg;
import com.px.session.FakeSession;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public class PhoneOrderModuleImpl implements PhoneOrderModule,CloudMqEventProcess,CloudEventProcess{
	private static final String TAG = "PhoneOrderModuleImpl";
	
	/**
	 * Set only in init; every other method dereferences it.
	 */
	private PxModuleManager context;
	
	/**
	 * Store of received phone orders, searched by bill id, web id, main web id, table and phone;
	 * each status change is saved here.
	 */
	private OrderManager webOrderManager;
	/**
	 * Store of pre-orders; checkTime uses it to reject a repeated web id, and the snack-cancel
	 * path deletes from it.
	 */
	private OrderManager preWebOrderManager;
	
	@Override
	public int init(ModuleManager mm) {
		context=(PxModuleManager)mm;
		DBManager dm = mm.getDbManager();
		// Both stores are created here, so the getters and lookups below require init to have run
		// first.
		webOrderManager=new OrderManager(context,dm.getDBFilePath("webOrder.db"), "webOrder", null, true, 100000000);
		preWebOrderManager=new OrderManager(context,dm.getDBFilePath("preWebOrder.db"), "preWebOrder", null, true, 100000000);
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {

	}

	@Override
	public String getType() {
		return "PhoneOrder";
	}

	@Override
	public String getName() {
		return "手机点餐";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
	}

	@Override
	public void onAllModuleAdded() {
		// The three cloud event type strings reach processEvent(QueryCloudEvent), and MQ codes
		// 30001, 30003 and 30004 reach processEvent(int, JsonValue), both ending in the same three
		// handlers; code 30030 goes to a separate handler.
		context.getServerModule().addHandler(new WebOrderHandler(context,webOrderManager));

		context.getCloudEventModule().regCloudEventProcess(
				"H5",this);
		context.getCloudEventModule().regCloudEventProcess(
				"H5Snack",this);
		context.getCloudEventModule().regCloudEventProcess(
				"H5SnackCancel",this);
		context.getCloudEventModule().regMqEventProcess(
				30001,this);
		
		context.getCloudEventModule().regMqEventProcess(
				30003,this);
		context.getCloudEventModule().regMqEventProcess(
				30004,this);
		context.getCloudEventModule().regMqEventProcess(
				30030,new RecipesMessageHandler(context));
	}
	
	/**
	 * 确认手机点餐
	 * */
	@Override
	public int confirmPhoneOrder(Session session, String tableName, String billId,StringBuilder fail,StringBuilder soldOut) {
		// The table write lock covers the table check, stock use and order placement; the early
		// returns inside try still unlock through finally, while the status change and event run
		// only after unlocking and only on success.
		User user=session.getUser();
		Log.v(TAG,"%s confirmPhoneOrder %s %s",user.getName(),tableName,billId);
		context.getOpModule().logOp(session, 35, "确认手机点餐", tableName, billId);
		
		IntRef errCode=new IntRef();
		ServerOrder phoneOrder;
		
		TableModule tableModule=context.getTableModule();
		tableModule.lockWrite();
		try{
			Table table=OrderFoodTool.checkOrder(context, tableName, errCode, session, true);
			if(errCode.value!=0){
				return errCode.value;
			}
			// The table is checked before the phone order is looked up, so a table error code wins
			// over 10221 or 10199.
			phoneOrder = webOrderManager.findByBillId(billId);
			if(null == phoneOrder){
				return 10221;
			}else if(phoneOrder.getPhoneOrderState() != 1){
				return 10199;
			}
			
			ArrayList<SingleOrder> singleOrders=new ArrayList<SingleOrder>();
			SingleOrder[] fs=phoneOrder.getFoods();
			
			// singleOrders is handed to the argument while still empty; the loop below fills the
			// same list, which is what orderFood then sees.
			OrderFoodArg orderFoodArg=new OrderFoodArg(TimeTool.currentTimeMillis(), table, singleOrders, phoneOrder.getPeople());
			orderFoodArg.setWebTime(phoneOrder.getWebTime());
			orderFoodArg.setWebOrderId(phoneOrder.getWebOrderId());
			PhoneOrder pp=phoneOrder.getPhoneOrder();
			if(pp!=null){
				orderFoodArg.setInvoiceTitle(phoneOrder.getInvoiceTitle());
				orderFoodArg.setMemo(phoneOrder.getMemo());
			}
			long time=orderFoodArg.getTime();
			if(fs!=null){
				FoodModule foodModule=context.getFoodModule();
				UserModule userModule=context.getUserModule();
				for(int i=0;i<fs.length;i++){
					SingleOrder so=fs[i];
					// Temporary items are dropped silently: not ordered, not reported in fail or
					// soldOut.
					if(so.isTemp()){
						continue;
					}
					Food food=foodModule.findFoodById(so.getFoodId());
					StringBuilder sb=null;
					// Missing foods go to fail and foods that useFood rejects go to soldOut, each
					// as comma-separated ids, e.g. missing ids 12 then 15 give fail "12,15".
					if(food==null){
						sb=fail;
					}else if(foodModule.useFood(food,so.getNum())==false){
						sb=soldOut;
					}else{
						OrderFoodTool.clearSingleOrder(context, so, food, user, userModule, time);
						// need is num times real price divided by 100, e.g. 2 × 1500 / 100 = 30.0.
						so.setNeed(so.getNum() * so.getRealPrice() / 100.0f);
						singleOrders.add(so);
					}
					if(sb!=null){
						if(sb.length()>0){
							sb.append(',');
						}
						sb.append(so.getFoodId());
					}
				}
			}
			ServerOrder order=context.getOrderServiceModule().orderFood(session, orderFoodArg, true);
			if(order!=null){
				// Links the web order id and time to the new bill so a payment made in advance is
				// attached to it.
				context.getCloudPayModule().loadPreRecievePay(
						phoneOrder.getWebOrderId(), phoneOrder.getWebTime(),
						order.getBillId(), order.getOpenTime(), order.getTableName());
			}else{
				// No kitchen order was made: the stock taken above goes back, and the early return
				// leaves the phone order unconfirmed.
				FoodModule foodModule=context.getFoodModule();
				for(int i=0;i<singleOrders.size();i++){
					SingleOrder so=singleOrders.get(i);
					foodModule.useFood(foodModule.findFoodById(so.getFoodId()), -so.getNum());
				}
				return 10004;
			}
		}finally{
			tableModule.unLockWrite();
		}
		changePhoneOrderStatus(phoneOrder, 2);
		context.getEventModule().webOrderChanged(newWebOrderInfo(phoneOrder, 1));
		return 0;
	}
	/**
	 * 添加手机点餐
	 * */
	@Override
	public void addPhoneOrder(Table table, ServerOrder order) {
		// Rebuilds an argument from an existing order with default state and no main id, so
		// order() always stores it as a new order.
		PhoneOrderFoodArg arg=new PhoneOrderFoodArg(User.READER,
				table, WebOrderTool.checkFoods(context, order),
				WebOrderTool.checkComboFoods(context, order),
				order.getBillId(),
				TimeTool.currentTimeMillis());
		arg.setWebTime(order.getWebTime());
		arg.setPeopleNum(order.getPeople());
		order(arg);
	}
	
	/**
	 * A normal order older than one hour is dropped, e.g. ordered 10:00 and received 11:30 gives
	 * diff 5400000 > 3600000; pre-orders get one day and are also rejected when their web id is
	 * already in the pre-order store.
	 */
	private boolean checkTime(PhoneOrder phoneOrder,boolean preOrder){
		long orderTime=TimeTool.paseTime2(phoneOrder.getOrderTime());
		long diff=TimeTool.currentTimeMillis()-orderTime;
		if(!preOrder){
			if(diff>3600000L){
				Log.d(TAG, "下单时间超过1小时,丢弃过时数据,时差%s, %s",TimeTool.getTime(diff),phoneOrder);
				return false;
			}
		}else{
			if(diff>86400000L){
				Log.d(TAG, "预下单时间超过1天,丢弃过时数据,时差%s, %s",TimeTool.getTime(diff),phoneOrder);
				return false;
			}
			ServerOrder old=preWebOrderManager.findByWebId(phoneOrder.getOrderNo());
			if(old!=null){
				Log.d(TAG, "预下单已存在");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Nothing is reported when phoneOrder is null or checkTime fails; every other path ends in the
	 * status report at the bottom.
	 */
	private void onPhoneOrder(PhoneOrder phoneOrder,boolean preOrder){
		if(phoneOrder==null){
			return;
		}
		if(!checkTime(phoneOrder,preOrder)){
			return;
		}
		String errMsg="";
		int state=1;
		StringBuilder sb=new StringBuilder();
		ArrayList<SingleOrder> foods=WebOrderTool.checkFoods(
				context,phoneOrder,preOrder,sb);
		ArrayList<ComboOrder> comboFoods=WebOrderTool.checkComboFoods(context, phoneOrder,preOrder,sb);
		// Either food check returning null marks the whole order state 5, with the messages both
		// checks appended to sb as the error text.
		if(foods==null||comboFoods==null){
			state=5;
			errMsg=sb.toString();
			Log.e(TAG, "H5 %s Food check fail",phoneOrder.getOrderNo());
		}else{
			Table table=context.getTableModule().findTableByName(phoneOrder.getTableNo());
			if(table==null){
				// An unknown table name gets a stand-alone Table object carrying only name and
				// sort id; it is only copied into the order.
				table=new Table();
				table.setName(phoneOrder.getTableNo());
				table.setSortId(phoneOrder.getTableNo());
			}
			// The whole PhoneOrder is serialized, gzipped and BASE64-encoded into the argument's
			// info, which order() stores through setVipId.
			AccessOut ao=phoneOrder.toAoWithVersion(73);
			String base64=BASE64.encode(Gzip.encrypt2(ao.getBuf(), 0,ao.size()));
			PhoneOrderFoodArg arg=new PhoneOrderFoodArg(User.READER, table, foods, comboFoods,
					phoneOrder.getOrderNo(), TimeTool.currentTimeMillis());
			arg.setInfo(base64);
			arg.setPhone(phoneOrder.getTelephone());
			arg.setWebTime(NumTool.atol(phoneOrder.getSerialNumber()));
			// Pre-orders get state 11 and no main id, so order() never merges them; normal orders
			// carry the main id so they can join an open main order.
			if(preOrder){
				arg.setState(11);
			}else{
				arg.setMainId(phoneOrder.getMainWxId());
			}
			arg.setPeopleNum(phoneOrder.getNumber());
			arg.setPreOrder(preOrder);
			arg.setMemo(phoneOrder.getMemo());
			ServerOrder order=order(arg);
			if(preOrder){
				// Pre-orders are placed as the user with number id "998"; if none exists, a
				// temporary user named after the cloud account is used.
				User user=context.getUserModule().findByNumberId("998");
				if(user==null){
					user=new User();
					user.setNumberId("998");
					user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
				}
				FakeSession session=new FakeSession(user, "自动下单");
				PreordainInfo pi=new PreordainInfo();
				pi.setState(9999);
				pi.setPreordian(phoneOrder.getPreordain());
				// preOrder receives a copy; on error the stored web order is saved with state 5,
				// otherwise the reported state becomes 11.
				int err=context.getOrderServiceModule().preOrder(session, 
						order.copy(), new StringArrayList(), pi);
				if(err!=0){
					errMsg=ErrManager.getErrStr(err);
					Log.e(TAG, "pre Order %s faill err=%s",order.getWebOrderId(),errMsg);
					state=5;
					order.setPhoneOrderState(5);
					webOrderManager.save(order);
				}else{
					state=11;
				}
			}
		}
		WebOrderTool.changePhoneOrderStatus(context, phoneOrder, state,errMsg);
	}

	@Override
	public void processEvent(int type, JsonValue eventData) {
		// Non-object payloads and any type code other than the three cases are ignored.
		if(eventData.getType()!=JsonValue.TYPE_OBJECT){
			return;
		}
		JsonObject jo=(JsonObject)eventData;
		switch(type){
		case 30001:
			processEventH5(PhoneOrder.READER.readObject(jo));
			break;
		case 30003:
			processEventH5Snack(PhoneOrder.READER.readObject(jo));
			break;
		case 30004:
			processEventH5SnackCancel(PhoneOrder.READER.readObject(jo));
			break;
		}
		
	}
	private void processEventH5(PhoneOrder order){//处理下单
		onPhoneOrder(order, false);
	}
	private void processEventH5Snack(PhoneOrder order){//快点接单
		onPhoneOrder(order, true);
	}
	/**
	 * Returns the stock of every non-temporary item, deletes the pre-order and sets the web order
	 * with the same bill id to state 4, all inside one database transaction that finally commits
	 * even if a step throws.
	 */
	private void processEventH5SnackCancel(PhoneOrder order){//快点取消接单
		if(order!=null){
			ServerOrder preOrder=preWebOrderManager.findByWebId(order.getOrderNo());
			if(preOrder!=null){
				String action="清空预下单菜品";
				DBManager dm=context.getDbManager();
				try{
					dm.beginTransaction(action);
					SingleOrder[] foods=preOrder.getAllFoods();
					if(foods!=null){
						FoodModule foodModule=context.getFoodModule();
						for(int i=foods.length-1;i>=0;i--){
							SingleOrder so=foods[i];
							if(so==null||so.isTemp()){
								continue;
							}
							Food food=foodModule.findFoodById(so.getFoodId());
							// A negative count gives back what useFood took earlier.
							foodModule.useFood(food, -so.getNum());
						}
					}
					Log.d(TAG, "H5SnackCancel del preOrder OK order=%s",order);
					preWebOrderManager.del(preOrder,true);
					// If no web order matches, changePhoneOrderStatus receives null and does
					// nothing.
					changePhoneOrderStatus(webOrderManager.findByBillId(preOrder.getBillId()),4);
				}finally{
					dm.commitTransaction(action);
				}
			}else{
				Log.d(TAG, "H5SnackCancel not found preOrder order=%s",order);
			}
		}
	}

	@Override
	public void processEvent(QueryCloudEvent event) {
		if(event==null){
			return;
		}
		String type=event.getType();
		String data=event.getData();
		// The payload must nest the order as {"message":{"data":{...}}}; if any level is missing,
		// the event is logged and dropped.
		JsonObject obj = JsonObject.parse(data);
		if (obj != null) {
			obj = obj.getJSONObject("message");
		}
		if (obj != null) {
			obj = obj.getJSONObject("data");
		}
		if (obj == null) {
			Log.d(TAG, "%s parseData fail,data=%s",type,data);
			return;
		}
		// The order is parsed before the type is checked, so an unknown type is parsed and then
		// ignored.
		PhoneOrder order=PhoneOrder.READER.readObject(obj);
		if(type.equals("H5")){
			processEventH5(order);
		}else if(type.equals("H5Snack")){
			processEventH5Snack(order);
		}else if(type.equals("H5SnackCancel")){
			processEventH5SnackCancel(order);
		}
	}
	/**
	 * 删除手机点餐
	 */
	@Override
	public int cancelPhoneOrder(Session session, String tableName, String phoneOrderId) {
		Log.v(TAG,"%s removePhoneOrder %s %s",session.getUser().getName(),tableName,phoneOrderId);
		context.getOpModule().logOp(session, 36, "删除手机点餐", tableName, phoneOrderId);
		ServerOrder order=webOrderManager.findByBillId(phoneOrderId);
		if(order==null){
			return 10097;
		}else{
			PhoneOrderModule pom=context.getPhoneOrderModule();
			pom.changePhoneOrderStatus(order, 4);
			context.getEventModule().webOrderChanged(newWebOrderInfo(order, 1));
		}
		return 0;
	}

	@Override
	public ServerOrder findByTable(String tableName) {
		return webOrderManager.findPhoneOrderByTable(tableName);
	}

	@Override
	public ServerOrder findByPhone(String phone) {
		return webOrderManager.findPhoneOrderByPhone(phone);
	}

	@Override
	public ServerOrder findByBillId(String billId) {
		return webOrderManager.findByBillId(billId);
	}

	@Override
	public void save(ServerOrder order) {
		webOrderManager.save(order);
	}

	@Override
	public void changePhoneOrderStatus(ServerOrder order,int status) {
		changePhoneOrderStatus(order, status, "");
	}

	/**
	 * Saves the new state locally before reporting it. A snack-mode shop confirming (state 2)
	 * reports through the snack call with the serial id; otherwise orders that collected several
	 * phone order ids report all of them, and the rest report their single PhoneOrder.
	 */
	public void changePhoneOrderStatus(ServerOrder order,int status,String errMsg) {
		if(order!=null){
			order.setPhoneOrderState(status);
			webOrderManager.save(order);
			String[] ids=order.getPhoneOrderIds();
			if (context.getSetModule().getSet().isSnack()&&status==2) {
				WebOrderTool.changeSnackPhoneOrderStatus(context,
						order.getPhoneOrder(), status, errMsg,
						order.getSerialId());
			} else if(ids!=null&&ids.length>=1){
				WebOrderTool.changePhoneOrderStatus(context, ids, status, errMsg);
			}else{
				WebOrderTool.changePhoneOrderStatus(context, order.getPhoneOrder(), status,errMsg);
			}
		}
	}

	@Override
	public Manager<ServerOrder> getWebOrderManager() {
		return webOrderManager.getDB();
	}

	@Override
	public Manager<ServerOrder> getPreWebOrderManager() {
		return preWebOrderManager.getDB();
	}

	@Override
	public ServerOrder order(PhoneOrderFoodArg arg){
		User user = arg.getUser();
		String mainId=arg.getMainId();
		List<SingleOrder> sos = arg.getFoods();
		List<ComboOrder> comboSos = arg.getComboFoods();
		String webid = arg.getWebid();
		String tableName=arg.getTable().getName();
		Log.v(TAG,"%s webOrder %s %d %d %s",
				user.getName(),tableName,sos.size(),comboSos.size(),
				webid);
		ServerOrder order = null;
		if(StringTool.isNotEmpty(mainId)){
			ServerOrder mainOrder = webOrderManager.findByWebId(mainId);
			if(mainOrder!=null&&mainOrder.getPhoneOrderState()==1){
				order=mainOrder;
			}else{
				mainOrder = webOrderManager.findByMainWebId(mainId);
				if(mainOrder!=null&&mainOrder.getPhoneOrderState()==1){
					order=mainOrder;
				}
			}
		}
		SingleOrder[] foods = sos.toArray(new SingleOrder[sos.size()]);
		ComboOrder[] comboFoods = comboSos.toArray(new ComboOrder[comboSos.size()]);
		// Event type sent at the end: 0 for a new order, 2 when foods were appended.
		int action=0;
		if(order == null){
			order = new ServerOrder();
			order.setDutyId("web");
			order.setTableId(tableName);
			order.setOldTableId(tableName);
			order.getTableInfo().setName(tableName);
			order.setTable(arg.getTable().copy());
			order.setFoods(foods);
			order.setComboFoods(comboFoods);
			order.setStartTime(arg.getTime());
			order.getBaseOrder().setBothStartTime(arg.getTime());
			order.setFinishTime(arg.getTime());
			order.setMemo(arg.getMemo());
			order.addOrderCount();
			order.setVipId(arg.getInfo());
			order.setCreditId(arg.getPhone());
			order.setWebTime(arg.getWebTime());
			order.setWebOrderId(webid);
			order.setMainWebId(mainId);
			order.setPeople(arg.getPeopleNum());
			order.getMemos().add(new Memo(order.getMaxOrderIndex()+1,arg.getMemo()));
			webOrderManager.genBillId(order);
			webOrderManager.add(order);
		}else{
			int maxOrderIndex=order.getMaxOrderIndex();
			// Appended foods and combos get the next order index, e.g. existing maximum 2 gives
			// the new batch index 3, keeping batches apart.
			ServerOrder.addOrderIndex(foods, maxOrderIndex+1);
			ServerOrder.addOrderIndex(comboFoods, maxOrderIndex+1);
			order.addFoods(foods);
			order.addCombos(comboFoods);
			action=2;
			ArrayList<Memo> memos = order.getMemos();
			if(memos!=null){
				memos.add(new Memo(order.getMaxOrderIndex()+1,arg.getMemo()));
			}
		}
		// Each merged web id is recorded so getPhoneOrderIds later reports status changes for all
		// of them.
		order.addPhoneOrderId(webid);
		order.setDiscountMony(order.getMoney());
		// On the merge path this overwrites the main order's state with the argument's state.
		order.setPhoneOrderState(arg.getState());
		webOrderManager.addFoods(foods);
		webOrderManager.save(order);
		// Pre-orders fire no change event; onPhoneOrder handles their follow-up itself.
		if(!arg.isPreOrder()){
			context.getEventModule().webOrderChanged(newWebOrderInfo(order, action));
		}
		return order;
	}

	/**
	 * billCount is the number of stored web orders for the order's original table, counted at the
	 * time the info is built.
	 */
	public WebOrderInfo newWebOrderInfo(ServerOrder so,int type){
		WebOrderInfo wi=new WebOrderInfo();
		wi.setTable(so.getOldTableId());
		wi.setFoodCount(so.countFoods());
		wi.setId(so.getBillId());
		wi.setMoney(so.getMoney());
		wi.setTime(so.getOpTime());
		wi.setType(type);
		wi.setBillCount(webOrderManager.countByTableName(so.getOldTableId()));
		return wi;
	}

	@Override
	public void confirmPhoneOrder(Session session, String billId, ServerOrder modify,StringArrayList list,boolean isPrintKitchen) {
		if (context.getRuntimeModule().isDiskFull()) {
			list.add(10237);
			return ;
		}
		ServerOrder  phoneOrder = webOrderManager.findByBillId(billId);
		if(null == phoneOrder){
			list.add(10221);
		}else if(phoneOrder.getPhoneOrderState() != 1){
			list.add(10199);
		}else{
			PhoneOrder pp=phoneOrder.getPhoneOrder();
			// Without a modified order the phone order is copied with its PhoneOrder memo; a
			// caller's order keeps its edits but takes the web time and id, and a people count
			// below 1 falls back to the phone order's.
			if(modify==null){
				modify=phoneOrder.copy();
				modify.setMemo(pp==null?"":pp.getMemo());
			}else{
				modify.setWebTime(phoneOrder.getWebTime());
				modify.setWebOrderId(phoneOrder.getWebOrderId());
				if(modify.getPeople()<1){
					modify.setPeople(phoneOrder.getPeople());
				}
			}
			// The invoice title always comes from the PhoneOrder, overriding any value in modify.
			modify.setInvoiceTitle(pp==null?"":pp.getInvoiceTitle());
			list.clear();
			int ret=context.getOrderServiceModule().clientOrder(session, list, modify, 28,isPrintKitchen);
			if(ret==0){
				context.getEventModule().webOrderChanged(newWebOrderInfo(phoneOrder, 1));
				changePhoneOrderStatus(phoneOrder,2);
				if(list.size()>1){
					ServerOrder order=context.getOrderModule().findOrderByBillId(list.get(1));
					if(order!=null){
						context.getCloudPayModule().loadPreRecievePay(
								phoneOrder.getWebOrderId(), phoneOrder.getWebTime(),
								order.getBillId(), order.getOpenTime(),
								order.getTableName());
					}
				}
			}
		}
	}

	@Override
	public void addPreOrder(ServerOrder phoneOrder) {
		if(phoneOrder!=null){
			preWebOrderManager.add(phoneOrder);
		}
	}

	@Override
	public ServerOrder findPreOrder(long begintime, String billid) {
		// A match needs the web id to be contained and the web time to equal begintime exactly;
		// otherwise null.
		ServerOrder order=preWebOrderManager.findContainWebId(billid);
		if(order==null||order.getWebTime()!=begintime){
			order=null;
		}
		return order;
	}

	@Override
	public void delPreOrder(ServerOrder order) {
		if(order!=null){
			// The serial id is copied to the web order before status 2, so the snack branch of
			// changePhoneOrderStatus can send it.
			int serialId=order.getSerialId();
			preWebOrderManager.del(order, true);
			ServerOrder order1=webOrderManager.findByBillId(order.getBillId());
			order1.setSerialId(serialId);
			Log.d(TAG, "order=%s",order1);
			changePhoneOrderStatus(order1, 2);
		}
	}

	@Override
	public void cancelBilledTablePhoneOrder(String tableName) {
		Log.v(TAG,"cancelBilledTablePhoneOrder %s",tableName);
		// Takes state-1 orders for the table; the state is checked again per order, and each one
		// is set to 4 and announced.
		List<ServerOrder> orders=webOrderManager.findPhoneOrder(
				1, tableName);
		if(orders==null||orders.isEmpty()){
			return;
		}
		for(int i=0;i<orders.size();i++){
			ServerOrder order=orders.get(i);
			if(order.getPhoneOrderState()!=1){
				continue;
			}
			changePhoneOrderStatus(
					order, 4, "");
			context.getEventModule().webOrderChanged(newWebOrderInfo(
					order, 1));
		}
	}
}
