/*
 * Serves order, bill and report requests for a client session. Most request methods follow the
 * same steps: pass checkPermission or return the session's ret, read arguments from the
 * StringArrayList starting at index 1, query OrderModule or TempOrderModule, and reply through
 * MessageSender. subProcess routes odd action numbers to private handlers, and most of those reply
 * with the action number plus one on success (11 replies 12, 33 replies 34). Several queries are
 * recorded through OpModule.logOp before any data is built, and writeBillInfo is shared with the
 * paged list reply.
 */
package com.px.order;

import com.chen.io.DataOutput;
import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.DebugTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.CashierInfo;
import com.px.module.OpModule;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.module.TempOrderModule;
import com.px.order.sheet.DailySheetTravoler;
import com.px.order.sheet.FoodSellSheetTravoler;
import com.px.order.sheet.SheetTool;
import com.px.pay.PayMethod;
import com.px.session.BaseHandler;
import com.px.table.Area;
import com.px.table.OpenTable;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.List;

public class OrderHandler extends BaseHandler {
	private static final String TAG = "OrderHandler";
	/**
	 * Taken from the manager once, in the constructor, so every request handled by this instance
	 * uses the same module objects.
	 */
	private final OpModule opModule;
	private final OrderModule orderModule;
	private final TempOrderModule tempOrderModule;

	public OrderHandler(PxModuleManager context) {
		super("161", context);
		opModule = context.getOpModule();
		orderModule = context.getOrderModule();
		tempOrderModule = context.getTempOrderModule();
	}

	/**
	 * Builds the range text for the operation log, for example 1000 and 2000 give "1000->2000".
	 */
	private static String getTimeStr(long startTime,long endTime){
		StringBuilder sb = new StringBuilder(32);
		return sb.append(startTime).append("->").append(endTime).toString();
	}
	
	/**
	 * Same format for paging, for example start 0 and size 20 give "0->20".
	 */
	private static String getIndexStr(int start,int size){
		StringBuilder sb = new StringBuilder(32);
		return sb.append(start).append("->").append(size).toString();
	}
	
	/**
	 * Appends one bill record to dout, and the reader must read it back in the same order. Each
	 * later group of fields is written only for newer client versions: version 7 adds the need
	 * money, 27 adds serial and checker, 72 adds a flag and display name, and 74 adds card and
	 * takeaway data. A throw partway through is only logged, so the record keeps whatever fields
	 * were already written and the caller carries on with the next order.
	 */
	public static void writeBillInfo(PxModuleManager context,DataOutput dout,ServerOrder order,final int version) {
		try {
			dout.writeUTF(order.getBillId());
			dout.writeUTF(order.getTableName());
			dout.writeUTF(NumTool.floatString(order.getBillRealMoney(context.getSetModule().getSet().getRealCalc())));
			dout.writeLong(order.getOpenTime());
			dout.writeLong(order.getFinishTime());
			dout.writeInt(order.getPeople());
			dout.writeUTF(context.getPayModule().getPays(order));
			// Example: a client at version 27 gets the need money, serial id and checker name, but
			// none of the fields from the blocks further down.
			if(version > 6) {//版本号大于6
				dout.writeUTF(NumTool.floatString(SheetTool.getOrderNeed(order)));
			}
			if(version > 26){//版本号大于26
				dout.writeInt(order.getSerialId());
				dout.writeUTF(order.getCheckerName());
			}
			if(version > 71){//版本号大于71
				// Writes 64 when bit 0x400 of the option is set, and 0 otherwise.
				dout.writeInt((order.getOption() & 0x400) == 1024 ? 64 : 0);
				dout.writeUTF(order.getTableInfo().getDisplayName());
			}
			if(version > 73){//版本号大于73添加cardId
				dout.writeUTF(order.getCardId());
				boolean isOut = order.isOut();
				// The id stays empty unless the order is out and has simple info. An empty string
				// is still written, so the field count for these versions never changes.
				String outOrderId = "";
				if(isOut) {
					OutOrderSimpleInfo outOrder = order.getOutOrderSimpleInfo();
					if(outOrder != null)
						outOrderId = outOrder.getId();
				}
				dout.writeBoolean(isOut);
				dout.writeUTF(outOrderId);
			}
		} catch (Throwable e) {
			Log.e(TAG,e);
		}
	}
	
	@Override
	protected int list(Session ci,MessageSender message,StringArrayList list){
		int ret;
		// With more than 4 entries the request carries a time range before start and size.
		// Otherwise it carries only start and size, and the log gets an empty time text.
		if(!checkPermission(ci, message, 900, list, 2)){
			ret = ci.getRet();
		}else{
			list.startRead(1);
			int start, size;
			String time;
			ServerOrder[] orders;
			if (list.size() > 4) {
				final long startTime = list.readLong();
				final long endTime = list.readLong();
				start = list.readInt();
				size = list.readInt();
				time = getTimeStr(startTime, endTime);
				orders = orderModule.listOrder(startTime,endTime,start,size);
			} else {
				start = list.readInt();
				size = list.readInt();
				time = "";
				orders = orderModule.listOrder(start,size);
			}
			String index = getIndexStr(start, size);
			opModule.logOp(ci,33,"未结账单查询",index,time);
			DebugTool.FREE_STRING(index);
			DebugTool.FREE_STRING(time);
			final AccessOut dout = new AccessOut(256);
			if (orders != null && orders.length > 0) {
				// size is replaced by the real order count so the header matches the body. When no
				// order comes back, size keeps the requested page size.
				size = orders.length;
				final int version = ci.getVersion();
				for (int i = 0; i < size; i++) {
					final ServerOrder order = orders[i];
					writeBillInfo(context, dout, order, version);
				}
			}
			int dataLen = dout.size();
			int gzipLen = 0;
			int encLen = 0;
			byte[] enc = null;
			// The body is gzipped first and then encrypted. The header carries the raw, gzip and
			// encrypted lengths ahead of the body. With no data all three lengths are 0 and no
			// body is written.
			if (dataLen > 0) {
				final byte[] gzip = dout.toGzip();
				enc = message.getCrypt().encrypt(gzip);
				gzipLen = gzip.length;
				encLen = enc.length;
				DebugTool.MDELETE(gzip);
			}
			ret = message.sendMsg(8, "10", size, dataLen, gzipLen, encLen);
			if (dataLen > 0) {
				ret = message.writeData(enc, 0, encLen);
				DebugTool.MDELETE(enc);
			}
		}
		return ret;
	}
	
	@Override
	protected int count(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 900, list, 0)){
			ret = ci.getRet();
		}else{
			int retSize;
			// More than 2 entries means a time range was sent and the count is limited to it.
			// Otherwise every order is counted.
			if(list.size() > 2){
				list.startRead(1);
				retSize = orderModule.countOrder(list.readLong(),list.readLong());
			}else{
				retSize = orderModule.countOrder();
			}
			ret = message.sendMsg(10,retSize);
		}
		return ret;
	}

	/**
	 * Unknown actions fall through to BaseHandler.subProcess.
	 */
	@Override
	protected int subProcess(Session ci, MessageSender message,
			StringArrayList list, int action) {
		int ret;
		switch(action){
		case 11:
			ret = getDailySheet(ci,message,list);
			break;
		case 13:
			ret = getFoodSellSheet(ci,message,list);
			break;
		case 15:
			ret = getOpFoodSheet(ci,message,list);
			break;
		case 17:
			ret = getBillSheet(ci,message,list);
			break;
		case 19:
			ret = getBillInfo(ci,message,list);
			break;
		case 21:
			ret = getOpenTable(ci,message,list);
			break;
		case 23:
			ret = genSerial(ci,message,list);
			break;
		case 25:
			ret = addTempOrder(ci,message,list);
			break;
		case 27:
			ret = listTempOrder(ci,message,list);
			break;
		case 29:
			ret = sizeTempOrder(ci,message,list);
			break;
		case 31:
			ret = removeTempOrder(ci,message,list);
			break;
		case 33:
			ret = listOrder(ci,message,list);
			break;
		case 35:
			ret = listTableOrder(ci,message,list);
			break;
		case 37:
			ret = getOutOrderInfo(ci,message,list);
			break;
		case 41:
			ret = setUserCustomSerialToServerDB(ci,message,list);
			break;
		case 43:
			ret = updateTempSerialId(ci,message,list);
			break;
		case 47:
			ret = setMergePrint(ci,message,list);
			break;
		default:
			ret = super.subProcess(ci, message, list, action);
			break;
		}
		return ret;
	}

	/**
	 * Lists single food lines whose option shares any bit with the requested type. Bit 8 adds "退"
	 * and bit 4 adds "赠" to the log label, so type 12 logs "退赠菜查询" and matches lines that have
	 * either bit.
	 */
	private int getOpFoodSheet(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 504, list,3)){
			ret = ci.getRet();
		}else{
			list.startRead(1);
			long startTime = list.readLong();
			long endTime = list.readLong();
			int type = list.readInt();
			StringBuilder sb = new StringBuilder();
			if((type & 8) > 0){
				sb.append("退");
			}
			if((type & 4) > 0){
				sb.append("赠");
			}
			String action = sb.append("菜查询").toString();
			String time = getTimeStr(startTime,endTime);
			opModule.logOp(ci,31,action,time);
			DebugTool.FREE_STRING(action);
			DebugTool.FREE_STRING(time);

			OpFoodSheet opFoodSheet = new OpFoodSheet();
			ArrayList<OpFoodDetail> opFoodDetails = new ArrayList<OpFoodDetail>();
			
			opFoodSheet.setStartTime(startTime);
			opFoodSheet.setEndTime(endTime);
			opFoodSheet.setType(type);
			
			ServerOrder[] orders = orderModule.listOrder(startTime, endTime);

			for(int i = 0; i < orders.length; i++){
				// A throw inside one order is logged and skips the rest of that order's foods.
				// Earlier matches stay in the list and the loop moves on to the next order.
				try {
					ServerOrder o = orders[i];
					SingleOrder[] singleOrders = o.getFoods();
					if(singleOrders != null){
						for(int j = 0; j < singleOrders.length; j++){
							SingleOrder so = singleOrders[j];
							if((so.getOption() & type) > 0){
								OpFoodDetail opFoodDetail = new OpFoodDetail();
								opFoodDetail.setBillId(o.getBillId());
								opFoodDetail.setFoodId(so.getFoodId());
								opFoodDetail.setFoodName(so.getName());
								opFoodDetail.setFoodType(so.getFoodType());
								opFoodDetail.setMemo(so.getMemo());
								opFoodDetail.setNum(so.getNum());
								opFoodDetail.setOpName(so.getOpName());
								opFoodDetail.setPrice(so.getPrice());
								opFoodDetail.setReason(so.getReason());
								opFoodDetail.setTabeDisplayName(o.getTableDisplayName());
								opFoodDetail.setTabeName(o.getTableName());
								opFoodDetail.setTime(so.getOpTime());
								opFoodDetails.add(opFoodDetail);
							}
						}
					}					
				} catch (Throwable e) {
					Log.e(TAG,e);
				}
				
			}

			opFoodSheet.setDetails(opFoodDetails.toArray(new OpFoodDetail[opFoodDetails.size()]));
			// A trailing int picks the reply form: 1 sends gzipped data, and anything else sends
			// the sheet as a saveable string.
			if(list.readInt() == 1)
				ret = message.sendMsgWithDataGzip(16, opFoodSheet, ci.getVersion());
			else {
				String data = Saveable.saveableToString(ci.getVersion(), opFoodSheet);
				ret = message.sendMsg(16, data);
				DebugTool.MFREE(data);
			}
				DebugTool.MDELETE(opFoodSheet);
		}
		return ret;
	}
	
	/**
	 * Daily report over a time range, filtered by base64-encoded area and number id arrays and a
	 * type from 0 to 3. Any other type gets 10008 before anything is logged or travelled.
	 * DailySheetTravoler visits each order in the range, and the table count is filled in
	 * afterwards.
	 */
	private int getDailySheet(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 501, list,3)){
			ret = ci.getRet();
		}else{
			list.startRead(1);
			final long startTime = list.readLong();
			final long endTime = list.readLong();
			final String areaBase64 = list.readUTF();
			final String numberBase64 = list.readUTF();
			final int type = list.readInt();
			if(type >= 0 && type <= 3){
			final String[] numberIds = IOTool.base64ToStringArray(numberBase64);
			final String[] areaIds = IOTool.base64ToStringArray(areaBase64);
			final String time = getTimeStr(startTime, endTime);
			opModule.logOp(ci, 27, "日报表查询", time);
			DebugTool.FREE_STRING(time);
			final DailySheetTravoler dst = new DailySheetTravoler(context,startTime,endTime,areaIds,numberIds,type);
			orderModule.travelOrder(startTime, endTime, dst);
			
			//统计桌台数
			int tableSize = 0;
			// With selected areas the table count is the sum of their sizes. An id that
			// findByID does not find adds nothing to the count.
			if(areaIds != null && areaIds.length > 0){
				// Example: two found areas holding 5 and 8 tables give a count of 13.
				for(int i = 0; i < areaIds.length; i++){
					Area area = context.getTableModule().findByID(areaIds[i]);
					if(area != null)
						tableSize += area.size();
				}
			}else{//未指定区域则统计全部桌台
				tableSize = context.getTableModule().tableSize();
			}
			dst.tableCount = tableSize;
			
			ret = message.sendMsg(12,Saveable.saveableToString(ci.getVersion(), dst));
			}else{
				ret = message.sendMsg(10008);
			}
		}
		return ret;
	}
	
	private int getFoodSellSheet(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 900, list,2)){
			ret = ci.getRet();
		}else{
			list.startRead(1);
			final long startTime = list.readLong();
			final long endTime = list.readLong();

			final String time = getTimeStr(startTime, endTime);
			opModule.logOp(ci, 28, "菜品销售查询", time);
			
			// Without the optional filter entries (more than 5 in the list), the ids stay null and
			// type stays 0.
			String[] numberIds = null;
			String[] areaIds = null;
			int type = 0;
			//数据过滤
			if(list.size() > 5){
				areaIds = IOTool.base64ToStringArray(list.readUTF());
				numberIds = IOTool.base64ToStringArray(list.readUTF());
				type = list.readInt();
				// This reply goes out after the query has already been logged.
				if(type < 0 || type > 3)
					return message.sendMsg(10008);
			}
			
			final FoodSellSheetTravoler fst = new FoodSellSheetTravoler(startTime,endTime,areaIds,numberIds,type);
			orderModule.travelOrder(startTime, endTime, fst);

			ret = message.sendMsg(14,Saveable.saveableToString(ci.getVersion(), fst));
		}
		return ret;
	}
	
	/**
	 * Builds one Bill per order in the range with money totals and a payment split, then sends the
	 * BillSheet.
	 */
	private int getBillSheet(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 900, list,2)){
			ret = ci.getRet();
		}else{
			list.startRead(1);
			long startTime = list.readLong();
			long endTime = list.readLong();

			final String time = getTimeStr(startTime, endTime);
			opModule.logOp(ci, 32, "账单明细查询", time);
			
			final ServerOrder[] orders = orderModule.listOrder(startTime, endTime);
			final BillSheet billSheet = new BillSheet();
			billSheet.setStartTime(startTime);
			billSheet.setEndTime(endTime);
			final ArrayList<Bill> bList = new ArrayList<Bill>(512);
			
			for(int i = 0; i < orders.length; i++){
				try {
					ServerOrder order = orders[i];
					Bill bill = new Bill();
					bill.setStartTime(order.getOpenTime());
					bill.setEndTime(order.getFinishTime());
					TableInfo ti = order.getTableInfo();
					bill.setAreaId(ti.getAreaName());
					bill.setTableName(ti.getName());
					bill.setTableDisplayName(ti.getDisplayName());
					bill.setWipe(order.getWipeMony());//抹零
					// Discount here is discount money minus need money, for example 90 and 80 give
					// 10.
					bill.setDiscount(order.getDiscountMony() - order.getNeedMony());//折扣
					bill.setNeed(order.getNeedMony());//应收款
					bill.setBillId(order.getBillId());
					bill.setPeople(order.getPeople());//人数
					bill.setGift(order.getGiftMony());//赠菜
					bill.setReal(order.getRealMoney());//消费
					//收款员
					bill.setCheckerName(order.getCashierInfo().getName());
					//支付
					float crash = -order.getOddChange();
					float coupon = 0f;
					float card = 0f;
					Pay[] pays = order.getPays();
					if(pays != null){
						for(int j = 0; j < pays.length; j++){
							Pay pay = pays[j];
							PayMethod pm = context.getPayModule().getPayMethod(pay);
							// Pays whose method is not found add nothing. Groupon, WeChat, Alipay,
							// net pay, red and VIP score types also go into none of the three
							// totals.
							if(pm != null) {
								switch(pm.getRtype()){
								case PayMethod.TYPE_CASH:
									crash += pay.getMoney();
									break;
								case PayMethod.TYPE_CARD:
									card += pay.getMoney();
									break;
								case PayMethod.TYPE_COUPON:
									coupon += pay.getMoney();
									break;
								case PayMethod.TYPE_GROUPON:
								case PayMethod.TYPE_WEIXIN:
								case PayMethod.TYPE_ALIPAY:
								case PayMethod.TYPE_NET_PAY:
								case PayMethod.TYPE_RED:
								case PayMethod.TYPE_VIP_SCORE:
									break;
								default:
									Log.e(TAG, "invalid payMethodType %d",pm.getRtype());
									break;
								}
							}
						}
					}
					bill.setCard(card);
					bill.setCrash(crash);
					bill.setCoupon(coupon);
					//折扣 
					FoodDiscount fd = new FoodDiscount();
					order.getDiscCounts(fd);
					bill.setDiscounts(fd);
					bList.add(bill);
				} catch (Throwable e) {
					Log.e(TAG,e);
				}
			}
			
			billSheet.setBills(bList.toArray(new Bill[bList.size()]));
			// Trailing int 1 selects the gzipped reply, and any other value sends a saveable
			// string.
			if(list.readInt() == 1)
				ret = message.sendMsgWithDataGzip(18,billSheet,ci.getVersion());
			else
				ret = message.sendMsg(18,Saveable.saveableToString(ci.getVersion(), billSheet));
		}
		return ret;
	}

	private int getBillInfo(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 900, list,1)){
			ret = ci.getRet();
		}else{
			
			// Entry 1 is the bill id, and an unknown id gets 10097.
			ServerOrder order = orderModule.findOrderByBillId(list.get(1));
			if(order == null)
				ret = message.sendMsg(10097);
			else
				ret = message.sendMsgWithDataGzip(20, order,ci.getVersion());
		}
		return ret;
	}

	/**
	 * Rebuilds table-opening details from a stored order, its cashier info and its base order.
	 */
	private int getOpenTable(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 900, list,1)){
			ret = ci.getRet();
		}else{
			ServerOrder so = orderModule.findOrderByBillId(list.get(1));
			if(so == null){
				ret = 10097;
			}else{
				CashierInfo cash = so.getCashierInfo();
				BaseOrder bo = so.getBaseOrder();
				OpenTable ot = new OpenTable();
				// setOpenerId is called twice, and the base order's opener id set afterwards is
				// the value kept.
				ot.setOpenerId(so.getOpenId());
				ot.setBillId(so.getBillId());
				ot.setCheckTime(cash.getTime());
				ot.setStartTime(bo.getStartTime());
				ot.setOpenerId(bo.getOpenerId());
				ot.setOpenerName(bo.getOpenerName());
				// The cashier's duty id is a string and is converted with NumTool.atoi.
				ot.setDutyId(NumTool.atoi(cash.getDutyId()));
				ot.setPeopleNum(so.getPeople());
				ot.setAreaName(so.getTableInfo().getAreaName());
				ret = message.sendMsgWithDataGzip(22,ot,ci.getVersion());
				DebugTool.MDELETE(ot);
			}
		}
		return ret;
	}

	private int genSerial(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 607, list, 0)){
			ret = ci.getRet();
		}else{
			// Replies with the new serial and the current server time.
			String serial = tempOrderModule.genSerial();
			long time = TimeTool.currentTimeMillis();
			Log.d(TAG,"%s genSerial = %s %d",ci,serial,time);
			ret = message.sendMsg(24, serial, time);
		}
		return ret;
	}

	private int addTempOrder(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 607, list,1)){
			ret = ci.getRet();
		}else{
			Log.d(TAG,"%s addTempOrder %d %s",ci.getUser().getName(),ci.getVersion(),list.get(1));
			// Entry 1 is a base64 order decoded for the session's client version.
			ServerOrder order = ServerOrder.READER.readBase64(list.get(1), ci.getVersion());
			if(order == null){
				ret = message.sendMsg(10008);
			}else if((order.getFoods() == null || order.getFoods().length < 1) && (order.getComboFoods() == null || order.getComboFoods().length < 1)){
				ret = message.sendMsg(10096);
			}else{
				int err = tempOrderModule.addTempOrder(order);
				// A result of 0 from the module replies 26. Any other result is sent back as the
				// reply code.
				ret = message.sendMsg(err == 0 ? 26 : err);
			}
		}
		return ret;
	}
	
	private int sizeTempOrder(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message,900, list, 0)){
			ret = ci.getRet();
		}else{
			int size = tempOrderModule.size();
			ret = message.sendMsg(30, size);
		}
		return ret;
	}

	private int listTempOrder(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message,900, list,2)){
			ret = ci.getRet();
		}else{
			list.startRead(1);
			final int start = list.readInt();
			final int size = list.readInt();
			final ServerOrder[] orders = tempOrderModule.listTempOrder(start,size);
			// With no orders the reply is a header of four zeros and no data.
			int leftSize = orders == null ? 0 : orders.length;
			if(leftSize > 0){
				ret = message.sendMsgWithDataGzip(28,orders,ci.getVersion());
			}else{
				ret = message.sendMsg(28, 0, 0,0, 0);
			}
		}
		return ret;
	}
	
	private int removeTempOrder(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 607, list,1)){
			ret = ci.getRet();
		}else{
			list.startRead(1);
			// The temp order is picked by its int serial id, and the module's non-zero result is
			// passed back as the reply code.
			int serialId = list.readInt();
			Log.d(TAG,"%s delTempOrder %d",ci.getUser().getName(),serialId);
			int err = tempOrderModule.delTempOrder(serialId);
			ret = message.sendMsg(err == 0 ? 32 : err);
		}
		return ret;
	}
	
	/**
	 * Paged list of current orders filtered by option bits: 0x01 normal, 0x02 out, 0x04 billed,
	 * 0x08 reopened (a table id ending in "-反结"). A size below 1 gets 10008.
	 */
	private int listOrder(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 900, list,3)){
			ret = ci.getRet();
		}else{
			list.startRead(1);
			int start = list.readInt();
			int size = list.readInt();
			int option = list.readInt();
			if(size < 1){
				ret = message.sendMsg(10008);
			}else{
				ServerOrder[] orders = orderModule.listOrder();
				if(orders != null && orders.length > 0){
					final int end = orders.length;
					final List<ServerOrder> orderList = new ArrayList<ServerOrder>();
					boolean haveNormal = (option & 0x01) > 0? true : false;
					boolean haveOut = (option & 0x02) > 0? true : false;
					boolean haveBilled = (option & 0x04) > 0? true : false;
					boolean haveReoptArea = (option & 0x08) > 0? true : false;
					// With all four bits set no order is filtered. Otherwise an order is kept only
					// when every category it falls in is enabled, and normal means not out, not
					// billed and not reopened.
					boolean all = haveNormal && haveOut && haveBilled && haveReoptArea;
					for(int i = 0,offset = 0; i < end; i++){
						ServerOrder so = orders[i];
						if(so == null)
							continue;
						if(!all) {
							if(!haveOut && so.isOut())
								continue;
							boolean billed = so.getFinishTime() > 0;
							if(!haveBilled && billed)
								continue;
							boolean isReopt = so.getTableId().endsWith("-反结");
							if((!haveReoptArea && isReopt) 
									|| (!haveNormal && !so.isOut() && !billed && !isReopt))
								continue;
						}
						// offset counts only the orders that passed the filter. For example, start
						// 2 and size 3 over matches m0 to m9 returns m2, m3 and m4, then stops.
						if(offset >= start)
							orderList.add(so);
						offset ++;
						if(orderList.size() >= size)
							break;
					}
					orders = orderList.toArray(new ServerOrder[orderList.size()]);
				}
				// A null or empty result sends the four-zero header instead of data.
				int sentSize = orders == null ? 0 : orders.length;
				ret = sentSize > 0 ? message.sendMsgWithDataGzip(34, orders, ci.getVersion())
						: message.sendMsg(34, 0, 0, 0, 0);
			}
		}
		return ret;	
	}
	
	/**
	 * Sends the order of the named table as a one-element array.
	 */
	private int listTableOrder(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 900, list,1)){
			ret = ci.getRet();
		}else{
			//获取订单
			list.startRead(1);
			String tableName = list.readUTF();
			Table table = context.getTableModule().findTableByName(tableName);
			int err = 0;
			// An unknown table gives 10080. Only tables in the order, pre-print or bill state are
			// answered, and any other state gives 10090.
			if(table == null){
				err = 10080;
			}else{
				switch(table.getState()){
				case Table.STATE_ORDER:
				case Table.STATE_PRE_PRINT:
				case Table.STATE_BILL:
					break;
				default:
					err = 10090;
					break;
				}
			}
			
			ret = (table == null || err != 0) ? message.sendMsg(err) 
					: message.sendMsgWithDataGzip(36, new ServerOrder[]{table.getOrder()}, ci.getVersion());
		}
		return ret;
	}
	
	private int getOutOrderInfo(Session ci,MessageSender message,StringArrayList list){
		int ret;
		if(!checkPermission(ci, message, 900, list,1)){
			ret = ci.getRet();
		}else{
			// Entry 1 is the out order id, which leads to its bill id and then the stored order.
			// When that order is missing the reply is 10227.
			OutOrderInfo outOrder = context.getOutOrderModule().findOutOrder(list.get(1));
			if(outOrder == null) {
				ret = 10163;
			}else{
				ServerOrder order = orderModule.findOrderByBillId(outOrder.getBillId());
				if(order == null) {
					ret = message.sendMsg(10227);
				}else{
					ret = message.sendMsgWithDataGzip(38, order, ci.getVersion());
				}
			}
		}
		return ret;
	}
	
	private int setUserCustomSerialToServerDB(Session ci,MessageSender message,StringArrayList list) {
		int ret;
		if(!checkPermission(ci, message, 607, list,2)){
			ret = ci.getRet(); 
		}else{
			// Entries 1 and 2 are passed to the module unchanged.
			orderModule.saveUserCustomSerialIdToDB(list.get(1), list.get(2));
			ret = message.sendMsg(42);
		}
		return ret;
	}
	
	private int updateTempSerialId(Session ci,MessageSender message,StringArrayList list) {
		int ret;
		if(!checkPermission(ci, message, 607, list,1)){
			ret = ci.getRet();
		}else{
			//获取参数
			list.startRead(1);
			// The single boolean argument is handed straight to the module, and 44 is sent once it
			// returns.
			boolean isRemove = list.readBoolean();
			//更新临时流水号
			tempOrderModule.updateTempSerialId(isRemove);
			ret = message.sendMsg(44);
		}
		return ret;
	}
	
	private int setMergePrint(Session ci,MessageSender message,StringArrayList list) {
		int ret;
		if(!checkPermission(ci, message, 607, list,1)){
			ret = ci.getRet();
		}else{
			list.startRead(1);
			// Stores the merge-print flag through the order module and replies 48.
			boolean ismerge = list.readBoolean();
			orderModule.saveIsMergePrintToDB(ismerge);
			ret = message.sendMsg(48);
		}
		return ret;
	}
}
