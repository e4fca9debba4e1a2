/*
 * Serves one protocol handler's requests about settled orders: report sheets, bill lists and
 * counts, reprints, bill reopening (反结), invoice marking and re-queuing bills for cloud upload.
 * subProcess sends each action number to one private method, and BaseHandler's list, count, modify
 * and del overrides handle the rest. Nearly every method first calls checkPermission, returning
 * ci.getRet() if it fails. It then reads its arguments from the StringArrayList, puts the start
 * and end times in order when they come reversed, and records the request through opModule. Data
 * comes from historyDataModule's managers, often by passing a sheet travoler to travelOrder, and
 * the reply goes out through MessageSender. The module references are taken once in the
 * constructor. modify holds the order and table write locks for its whole run, so it can use the
 * NoLock lookups.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.BillArg;
import com.px.cloud.client.PxCloudClient;
import com.px.db.CashierInfo;
import com.px.db.DataTravoler;
import com.px.db.ReUploadOrderArg;
import com.px.db.VipDutyInfo;
import com.px.duty.Duty;
import com.px.duty.DutyInfo;
import com.px.duty.VipDuty;
import com.px.module.HistoryDataModule;
import com.px.module.OpModule;
import com.px.module.OrderModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.sheet.DailySheetTravoler;
import com.px.order.sheet.FoodCommissionInfoSheetTravoler;
import com.px.order.sheet.FoodCommissionSheetTravoler;
import com.px.order.sheet.FoodSellSheetTravoler;
import com.px.order.sheet.NewDailySheetTravoler;
import com.px.order.sheet.SheetTool;
import com.px.order.sheet.TableCommissionInfoSheetTravoler;
import com.px.order.sheet.TableCommissionSheetTravoler;
import com.px.order.sheet.TimeBillSheetTravoler;
import com.px.order.sheet.TimeFoodSheetTravoler;
import com.px.pay.PayMethod;
import com.px.pay.TableCodePayInfo;
import com.px.print.Print;
import com.px.print.PrintDetail;
import com.px.session.BaseHandler;
import com.px.table.Area;
import com.px.table.OpenTable;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;

/** 
 * 历史账单处理
 */
public class HistoryOrderHandler extends BaseHandler {
	/**
	 * Log tag passed to every Log.e and Log.d call in this class.
	 */
	private static final String TAG = "HistoryOrderHandler";
	
	/**
	 * Module references are fetched once from the module manager at construction; modules not
	 * cached here are reached through the inherited context field.
	 */
	private final OpModule opModule;
	private final PrintModule printModule;
	private final TableModule tableModule;
	private final OrderModule orderModule;
	private final HistoryDataModule historyDataModule;
	
	public HistoryOrderHandler(PxModuleManager context) {
		// Registers the handler id "158" with BaseHandler, which also keeps the module manager as
		// context.
		super("158", context);
		this.opModule = context.getOpModule();
		this.printModule = context.getPrintModule();
		this.tableModule = context.getTableModule();
		this.orderModule = context.getOrderModule();
		this.historyDataModule = context.getHistoryDataModule();
	}

	//重载方法继续处理其他协议,可以增加其他需要的协议ID  
	@Override
	protected int subProcess(Session ci, MessageSender message, StringArrayList list, int action) {
		// Most successful replies use the action number plus one, for example 11 gets 12 and 53
		// gets 54; action 27 is the exception and replies with 24.
		switch (action) {
		case 11:// 日报表
			return getDailySheet(ci, message, list);
		case 13:// 菜品销售
			return getFoodSellSheet(ci, message, list);
		case 15:// 查看退，赠菜
			return getOpFoodSheet(ci, message, list);
		case 17:// 交班表
			return getDutySheet(ci, message, list);
		case 19:
			return getOpSheet(ci, message, list);
		// Three actions share one sheet builder, which picks the data source (history, reopened or
		// pending upload) from the action value.
		case 21:
		case 29:
		case 55:
			return getBillSheet(action, ci, message, list);
		case 23:
			return getBillInfo(ci, message, list);
		case 25:
			return printBill(ci, message, list);
		case 27: {
			return listReopt(ci, message, list);
		}
		case 33:
			return getOpenTable(ci, message, list);
		case 35:
			return printSheet(ci, message, list);
		case 37: {
			// 菜品提成查询
			return getFoodCommissionSheet(ci, message, list);
		}
		case 39:
			return getTableCommissionSheet(ci, message, list);
		case 41:
			return getNewDailySheet(ci, message, list);
		case 43://菜品提成详情查询
			return getFoodCommissionInfoSheet(ci, message, list);
		case 45://整桌提成详情查询
			return getTableCommissionInfoSheet(ci, message, list);
		case 47://重复账单删除
			return delSameOrder(ci, message, list);
		case 49:
			return getTimeBillSheet(ci, message, list);
		case 51:
			return getTimeFoodSheet(ci, message, list);
		case 53:
			return reUploadOrder(ci, message, list);
		case 57:
			return printTimeFoodSheet(ci, message, list);
		case 59:
			return modifyBillInvoiceInfo(ci, message, list);
		case 61:
			return listTableCodePayInfo(ci, message, list);
		case 63:
			return updateTableCodePayInfo(ci, message, list);
		}
		// Action numbers not matched above are left to BaseHandler.
		return super.subProcess(ci, message, list, action); 
	}
	
	@Override
	protected int del(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 2))
			return ci.getRet();
		// startRead(1) skips element 0, so the following readInt and readUTF calls consume the
		// arguments in the order the client wrote them.
		list.startRead(1);
		int id = list.readInt();
		String billID = list.readUTF();
		
		// The operation is logged before the id is validated, so rejected requests still appear in
		// the operation log.
		context.getOpModule().logOp(ci, 62, "删除历史账单", "" + id, billID);
		Log.e(TAG, "delOrder %d %s %s", id, billID, ci);
		// The client's id is 1-based: 0 or a negative value is refused with 10008, and 1 becomes
		// index 0 below.
		if (id < 1)
			return message.sendMsg(10008);

		int result = historyDataModule.delHistoryOrder(id - 1, billID);
		// A zero result from the module means success and is answered with 4; any other value is
		// sent back unchanged as the error code.
		return message.sendMsg(result == 0 ? 4 : result);
	}
	

	private int printTimeFoodSheet(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message,
				501, list, 3))
			return ci.getRet();
		
		// Arguments are read sequentially: type, start, end, split time, food type, option; this
		// order must match the client's encoding.
		list.startRead(1);
		int type = list.readInt();
		long startTime = list.readLong();
		long endTime = list.readLong();
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		opModule.logOp(ci, 43, "打印报表" + type,
				String.valueOf(startTime), String.valueOf(endTime));
		
		// The split time, food type and option are read only after logging, but their position in
		// the list is still fixed by the read order.
		int spliteTime = list.readInt();
		String foodType = list.readUTF();
		int option = list.readInt();
		TimeFoodSheetTravoler tv = new TimeFoodSheetTravoler();
		tv.setStartTime(startTime);
		tv.setEndTime(endTime);
		tv.setSplitTime(spliteTime);
		tv.setOption(option);
		tv.setFoodType(foodType);
		// init receives the shop's real-money calculation rule and true here, while the on-screen
		// query in getTimeFoodSheet passes false; checkArg runs after init.
		tv.init(context.getSetModule().getSet().getRealCalc(), true);
		if (!tv.checkArg())
			return message.sendMsg(10008);

		// The travoler collects the time-range data first, and then the filled result is handed to
		// the print module.
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, tv);
		printModule.printTimeFoodSheet(tv, ci);
		return message.sendMsg(58);
	}
	
	private int printSheet(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message,
				501, list, 3))
			return ci.getRet();
		// Same sequential layout as printTimeFoodSheet: type, start, end, then fields that depend
		// on the type.
		list.startRead(1);
		int type = list.readInt();
		long startTime = list.readLong();
		long endTime = list.readLong();
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		opModule.logOp(ci, 43, "打印报表" + type,
				String.valueOf(startTime), String.valueOf(endTime));

		switch (type) {
		// Type 1 prints the new daily sheet: no area filter, one optional staff number id (an
		// empty string means all staff), and detail type 3.
		case 1: {
			String numberId = list.readUTF();

			NewDailySheetTravoler dst = new NewDailySheetTravoler(context,
					startTime, endTime, null, StringTool.isEmpty(numberId) ? null
							: new String[] { numberId }, 3);
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, dst);
			// VipDutyInfo wraps vipInfo, so filling vipDuty from the vip module also fills the
			// vipInfo that is attached to the sheet.
			VipDuty vipInfo = new VipDuty();
			VipDutyInfo vipDuty = new VipDutyInfo(vipInfo);
			context.getVipModule().getVipDuty(startTime, endTime, vipDuty);
			dst.setVipInfo(vipInfo);
			printModule.printDaySheet(dst, ci);
			break;
		}
		// Type 2 prints the shift sheet covering the range; 10164 is returned when no shift is
		// found.
		case 2: {
			Duty duty = context.getDutyModule().getDuty(startTime,
					endTime);
			if (duty == null)
				return message.sendMsg(10164);
			// A shift without stored DutyInfo has its totals built here. The work is done on
			// duty.copy(), so the setters below are applied to the copy.
			if (duty.getDutyInfo() == null) {
				duty = duty.copy();
				String id = duty.getId();
				DutyInfo oldInfo = duty.getDutyInfo();
				DutyInfo info;
				if (oldInfo == null)
					info = new DutyInfo();
				else
					info = oldInfo.copy();

				// The history manager fills info with the shift's totals, using the shift id and
				// its start time.
				historyDataModule.getHistoryOrderManager().
						getDuty(id, duty.getStartTime(), info);
				// The shift end is set to the current time, and the same start and end are copied
				// into the info together with the required money and the name.
				duty.setEndTime(TimeTool.currentTimeMillis());
				duty.setNeedMoney(info.getNeedMoney());
				info.setName(duty.getName());
				info.setStartTime(duty.getStartTime());
				info.setEndTime(duty.getEndTime());
				duty.setDutyInfo(info);
			}

			printModule.printDutySheet(duty, ci);
			break;
		}
		// Type 3 prints the time-sliced food sheet with option fixed to 3 and no food type filter.
		case 3: {
			int spliteTime = list.readInt();
			TimeFoodSheetTravoler tv = new TimeFoodSheetTravoler();
			tv.setStartTime(startTime);
			tv.setEndTime(endTime);
			tv.setSplitTime(spliteTime);
			tv.setOption(3);
			tv.init(context.getSetModule().getSet().getRealCalc(),true);
			if (!tv.checkArg())
				return message.sendMsg(10008);
			historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, tv);
			printModule.printTimeFoodSheet(tv, ci);
			break;
		}
		// Unknown sheet types are answered with 10020 and print nothing.
		default:
			return message.sendMsg(10020);
		}
		return message.sendMsg(36);
	}

	//查询数据
	@Override
	protected int list(Session ci, MessageSender message, StringArrayList list) { 
		//判断权限
		if (!checkPermission(ci, message, 900, list, 2)) 
			return ci.getRet();
		
		int size;
		ServerOrder[] orders;
		// More than four arguments selects range mode: start, end, first index, page size, then
		// optional pay filter, area name and search key at positions 5 to 7.
		if (list.size() > 4) {
			long start = NumTool.atol(list.get(1));
			long end = NumTool.atol(list.get(2));
			opModule.logOp(ci, 33, "历史账单查询", String.valueOf(start), String.valueOf(end));
			if (start > end) {
				long tmp = start;
				start = end;
				end = tmp;
			}
			int first = NumTool.atoi(list.get(3));
			size = NumTool.atoi(list.get(4));
			
			int option_payed = -1;
			if (list.size() > 5 ) {
				option_payed = NumTool.atoi(list.get(5));
				// The pay filter defaults to -1 when absent; any value below -1 is refused with
				// 10008.
				if (option_payed < -1) {
					return message.sendMsg(10008);
				}
			}
			
			String areaName = "";
			if (list.size() > 6) {
				areaName = list.get(6);
			}
			
			String searchKey = "";
			if (list.size() > 7)  {
				searchKey = list.get(7);
			}
			
			orders = historyDataModule.
					getHistoryOrderManager().list(start, end, first, size, option_payed,areaName,searchKey);
		} else {
			// Short form: element 1 is a start index and element 2 a count, with no time range or
			// filters.
			int start = NumTool.atoi(list.get(1));
			size = NumTool.atoi(list.get(2));
			orders = historyDataModule.getHistoryOrderManager().list(start, size);
			opModule.logOp(ci, 33, "历史账单查询", start + "," + size);
		}
		AccessOut dout = new AccessOut(256);
		// Each order is appended to one buffer by OrderHandler.writeBillInfo, using the session's
		// protocol version.
		if (orders != null && orders.length > 0) {
			size = orders.length;
			if (size > 0) {
				for(int i=0;i<size;i++){
					ServerOrder order = orders[i];
					OrderHandler.writeBillInfo(context, dout, order, ci.getVersion());
				}
			}
		}

		int dataLen = dout.size();
		int gzipLen = 0;
		int encLen = 0;
		byte[] enc = null;
		// Only a non-empty buffer is gzipped and then encrypted with the session crypt; empty
		// results send zero lengths and no payload.
		if (dataLen > 0) {
			byte[] gzip = dout.toGzip();
			enc = message.getCrypt().encrypt(gzip);
			gzipLen = gzip.length;
			encLen = enc.length;
		}

		// The header carries the order count, the raw length, the gzip length and the encrypted
		// length, so the client can size its reads before the encrypted block follows.
		int ret = message.sendMsg(Integer.valueOf(8), Integer.valueOf(10), Integer.valueOf(size), Integer.valueOf(dataLen), Integer.valueOf(gzipLen), Integer.valueOf(encLen)   ); 
		if (dataLen > 0) {
			ret = message.writeData(enc, 0, encLen);
		}
		return ret;
	}
	
	private int listTableCodePayInfo(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 900, list, 7))
			return ci.getRet();

		// Fixed layout: start, end, first index, max rows, pay filter, pay money and table number
		// at positions 1 to 7.
		long start = NumTool.atol(list.get(1));
		long end = NumTool.atol(list.get(2));
		opModule.logOp(ci, 80, "吧台码支付信息查询", String.valueOf(start), String.valueOf(end));
		if (start > end) {
			long tmp = start;
			start = end;
			end = tmp;
		}
		int first = NumTool.atoi(list.get(3));
		int max = NumTool.atoi(list.get(4));
			
		int option_payed = NumTool.atoi(list.get(5));
		if (option_payed < -1) {
			return message.sendMsg(10008);
		}
			
		// Pay money and table number are passed to the manager as strings.
		String payMoney = list.get(6);
		String tableNo = list.get(7);
	
		TableCodePayInfo[] tableCodePayInfos = historyDataModule.
				getTableCodePayManager().list(start, end, first, max, option_payed,payMoney,tableNo);
		
		// The matching records are sent as one gzipped data reply with code 62.
		return message.sendMsgWithDataGzip(62, tableCodePayInfos,
				ci.getVersion());
	}
	
	
	/**
	 * Returns a list whose first element is 0 when the bill may be reopened; otherwise the first
	 * element is an error code, or the whole error list returned by the cloud is passed through.
	 */
	private StringArrayList checkVipOrCreditPay(ServerOrder order) {
		StringArrayList ret = new StringArrayList();
		// 判断账单中是否有挂账支付
		boolean haveCreditPay = false;
		Pay[] pays = order.getPays();
		if (pays != null) {
			for (int i = 0; i < pays.length; i++) {
				// Pays whose method cannot be resolved are skipped, and the scan stops at the
				// first credit-type pay.
				PayMethod pm = context.getPayModule().getPayMethod(pays[i]);
				if (pm == null) {
					continue;
				}
				if (pm.getRtype() == PayMethod.TYPE_CREDIT) {
					haveCreditPay = true;
					break;
				}
			}
		}
		if (StringTool.isNotEmpty(order.getVipId()) || haveCreditPay) {
			// 有会员账号,需要从云端去查询是否已经消费,如果消费不能重新结账
			if (!context.getSetModule().getCloudAccount().isUseJson()) {
				ret.add(10154);
				return ret;
			}
			PxCloudClient cloudClient = context.getCloudModule().connCloud();
			if (cloudClient == null) {
				ret.add(10069);
				return ret;
			}
			StringArrayList err;
			int errCode;
			// The cloud client is closed on all three exits: when the call throws (the exception
			// is rethrown), when it returns an error, and on success.
			try {
				err = cloudClient.getCloudUpdateClient().reoptOrder(order.getOpenTime(), order.getBillId());
				errCode = NumTool.atoi(err.get(0));
			} catch (Throwable e) {
				context.getCloudModule().closeCloudClient(cloudClient);
				throw e;
			}
			// A non-zero first element from the cloud returns the cloud's own list, so the caller
			// forwards its code and any extra fields to the client.
			if (errCode != 0) {
				context.getCloudModule().closeCloudClient(cloudClient);
				return err;
			}
			context.getCloudModule().closeCloudClient(cloudClient);
		}
		ret.add(0);
		return ret;
	}

	/**
	 * Builds a new Table from the table snapshot stored in the order, for orders that no longer
	 * sit on a live table. A copy of the commission is used when one is present.
	 */
	private Table getTableFromOrder(ServerOrder order) {
		Table table = new Table();
		TableInfo tableInfo = order.getTableInfo();
		table.setSortId(tableInfo.getId());
		table.setName(tableInfo.getName());
		table.setCommission(tableInfo.getCommission() == null ? null
				: tableInfo.getCommission().copy());
		table.setDisplayName(tableInfo.getDisplayName());
		table.setReal(tableInfo.getReal());
		table.setNumber(tableInfo.getNumber());
		table.setServiceChargeId(tableInfo.getServiceChargeId());
		return table;
	}

	private Table joinTableGetTableFromOrder(ServerOrder order) {
		Table table = new Table();
		String[] tableNames = order.getJoinTableInfo().getTableNames();
		StringBuilder nameSb = new StringBuilder();
		StringBuilder disNameSb = new StringBuilder();
		for (int i = 0; i < (tableNames == null ? 0 : tableNames.length); i++) {
			// Each member name is looked up among the current tables without locking; modify calls
			// this while holding the table write lock.
			Table tempTable = context.getTableModule().findTableByNameNoLock(
					tableNames[i]);
			nameSb.append(",").append(tableNames[i]);
			disNameSb.append(",").append(tempTable.getDisplayName());
		}
		String tableName;
		// Every name is prefixed with a comma, so substring(1) drops the leading one; with no
		// members the name is empty.
		if (nameSb.length() > 0) {
			tableName = nameSb.substring(1);
		} else {
			tableName = "";
		}
		TableInfo tableInfo = order.getTableInfo();
		String tableDisName = new StringBuilder().append(tableInfo.getDisplayName())
				.append("(")
				.append(disNameSb.length() > 0 ? disNameSb.substring(1) : "")
				.append(")").toString();
		table.setSortId(tableInfo.getId());
		table.setName(tableName);
		table.setCommission(tableInfo.getCommission() == null ? null
				: tableInfo.getCommission().copy());
		table.setDisplayName(tableDisName);
		table.setReal(tableInfo.getReal());
		table.setNumber(tableInfo.getNumber());
		table.setServiceChargeId(tableInfo.getServiceChargeId());
		return table;
	}

	/**
	 * Marks the order as reopened and records who did it: the session user, plus the privilege
	 * user's id and name when one is set. The session user must be present, because its id and
	 * name are read unconditionally.
	 */
	public static void endReopt(Session session, ServerOrder order) {
		order.setReopt();
		User privilege = session.getPrivilege();
		User user = session.getUser();
		FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(), 
				user.getDisplayName(), "");
		if (privilege != null) {
			op.setPrivilegeId(privilege.getNumberId());
			op.setPrivilegeName(privilege.getDisplayName());
		}
		order.setReoptInfo(op);
		order.getBaseOrder().setReOpterId(user.getNumberId());
		order.getBaseOrder().setReOpterName(user.getDisplayName());

		// The calculation BillArg is decoded, cleaned and re-encoded with the order's own BillArg
		// version.
		BillArg billArg = order.getCalcBillArg();
		// 去掉代金券或者预付款
		if (order.isReopt() && billArg != null) {
			Pay[] pays = billArg.getPays();
			if (pays != null && pays.length > 0) {
				for (int i = 0; i < pays.length; i++) {
					Pay pay = pays[i];
					if (pay == null) {
						continue;
					}
					// A pay is removed when it is a coupon with a device id, or a prepaid WeiXin
					// or AliPay pay whose method memo is not "pxwct". Removal sets its slot to
					// null and keeps the array length.
					if ((pay.isCoupon() && StringTool.isNotEmpty(pay.getDevId())) ||
							(pay.getPm() != null && 
							!"pxwct".equals(pay.getPm().getMemo()) && 
							(pay.isWeiXin() || pay.isAliPay()) && pay.isPrePay())) {
						pays[i] = null;
					}
				}
				billArg.setPays(pays);
				order.setBillArg(billArg.toBase64(order.getBillArgVersion()));
			}
		}
	}

	// 帐单反结
	@Override
	protected int modify(Session session, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(session, message,
				704, list, 1))
			return session.getRet();
		String billId = list.get(1);
		String reoptReason = "";
		if (list.size() > 2) {
			reoptReason = list.get(2);
		}
		// Order and table write locks are taken in this order and released in reverse in the
		// finally block.
		orderModule.lockWrite();
		tableModule.lockWrite();
		try {
			// 查看账单是否在账单列表
			ServerOrder order = orderModule.findOrderByBillIdNoLock(billId);
			if (order == null) {
				order = historyDataModule.getHistoryOrderManager()
						.findByBillId(billId);
			}
			if (order == null)
				return message.sendMsg(10097);
			// 并台解台逻辑
			if (!order.isJoinTable()) {
				// Single table: if the bill is still in the current list, its table is reopened in
				// place; otherwise a new reopen table is created from history below.
				order = orderModule.findOrderByBillIdNoLock(billId);
				if (order != null) {
					if (order.isOut()) {
						return message.sendMsg(10231);
					}
					Table table = order.getTable();
					if (table == null) {
						Log.e(TAG, "reopt table == null  billId=%s",
								billId);
						return message.sendMsg(10129);
					}
					opModule.logOp(session, 34, "反结",
							table.getName(), billId);
					// Only a table in the billed state may be reopened. Ordering and pre-print
					// states get 10091, and any other state is logged and gets 10129.
					switch (table.getState()) {
					case Table.STATE_ORDER:
					case Table.STATE_PRE_PRINT:
						return message.sendMsg(10091);
					case Table.STATE_BILL:
						// The cloud and vip check runs before anything is changed, so a refusal
						// leaves the order and the table untouched.
						StringArrayList err = checkVipOrCreditPay(order);
						if (NumTool.atoi(err.get(0)) != 0) {
							return message.sendMsg(err);
						}
						// The copy taken before the changes is given to the change listener as the
						// old state.
						ServerOrder old = order.copy();
						// The table goes back to state 3 if the order was pre-printed and to state
						// 2 otherwise.
						table.setState(order.isPrePrint() ? 3
								: 2);
						// The reopen record is added before the vip, the finish time and the vip
						// transaction number are cleared.
						historyDataModule.addReoptOrder(order);
						order.setReoptReason(reoptReason);
						// 去掉会员
						order.clearVip();
						order.setFinishTime(0);
						order.setReopt();
						endReopt(session, order);
						order.setVipTxNo("");
						// The bill is removed from history, and its table-code pay link is
						// cancelled, so it no longer counts as settled.
						historyDataModule.delHistoryOrder(billId);
						historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
						orderModule.getOrderChangeListener().onOrderChange("反结", old, order);
						orderModule.save(order);
						tableModule.markSave();
						// Event 5 is fired for an existing table; the history path below fires
						// event 1 for the table it creates.
						context.getEventModule().tableChanged(5, table);

						return message.sendMsg(6,
								table.getName());
					}
					Log.e(TAG,
							"reopt Table state = %d tableName=%s billId=%s",
							table.getState(), table.getName(), billId);
					return message.sendMsg(10129);
				}
				// 不在当前账单中,从历史账单查找
				order = historyDataModule.getHistoryOrderManager()
						.findByBillId(billId);
				if (order == null) {
					return message.sendMsg(10097);
				}
				if (order.isOut()) {
					return message.sendMsg(10231);
				}
				// History bill: reoptTable creates a "-反结" table in the reopen area and binds the
				// order to it before the order is added back to the current list.
				Table table = getTableFromOrder(order);
				StringArrayList err = reoptTable(table, order);
				if (NumTool.atoi(err.get(0)) != 0) {
					return message.sendMsg(err);
				}
				historyDataModule.delHistoryOrder(billId);
				historyDataModule.addReoptOrder(order);

				order.setReoptReason(reoptReason);
				order.clearVip();
				endReopt(session, order);
				order.setFinishTime(0);
				order.setVipTxNo("");
				orderModule.getOrderChangeListener().onAddOrder("反结", order);
				historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
				// addNotChange is used here instead of save, because the listener has already
				// received onAddOrder for this order.
				orderModule.addNotChange(order, false);
				tableModule.markSave();
				context.getEventModule().tableChanged(1,
						table);

				return message.sendMsg(6, table.getName());
			} else {
				// 并台逻辑
				String[] tableNames = order.getJoinTableInfo().getTableNames();
				ArrayList<ServerOrder> serverOrders = order.getJoinTableInfo()
						.getOrders();
				String[] newTableNames = new String[tableNames.length];
				Table joinTable = joinTableGetTableFromOrder(order);
				StringArrayList joinErr = joinTableReoptTable(joinTable, order);
				if (NumTool.atoi(joinErr.get(0)) != 0) {
					return message.sendMsg(joinErr);
				}
				int i = 0;
				// Members still in the current list are reopened on their own table. Members found
				// only in history get a new reopen table through reoptTable.
				for (ServerOrder orderItem : serverOrders) {
					// 先判断订单是否在订单列表
					ServerOrder tempOrder = orderModule
							.findJoinTableByBillIdNoLock(orderItem.getBillId());
					if (tempOrder != null) {
						if (orderItem.isOut()) {
							return message
									.sendMsg(10231);
						}
						Table table = tempOrder.getTable();
						if (table == null) {
							Log.e(TAG, "reopt table == null  billId=%s",
									billId);
							return message.sendMsg(10129);
						}
						newTableNames[i++] = table.getName();

						opModule.logOp(session, 34, "反结",
								table.getName(), billId);
						// 订单在订单列表
						switch (table.getState()) {
						case Table.STATE_ORDER:
						case Table.STATE_PRE_PRINT:
							return message.sendMsg(10091);
						case Table.STATE_BILL:
							// For members in the current list, the cloud and vip check is run on
							// the parent joined order.
							StringArrayList err = checkVipOrCreditPay(order);
							if (NumTool.atoi(err.get(0)) != 0) {
								return message.sendMsg(err);
							}
							ServerOrder old = tempOrder.copy();
							table.setState(tempOrder.isPrePrint() ? 3
									: 2);
							
							historyDataModule.addReoptOrder(tempOrder);
							tempOrder.setReoptReason(reoptReason);
							tempOrder.clearVip();
							tempOrder.setFinishTime(0);
							tempOrder.setReopt();
							endReopt(session, tempOrder);
							historyDataModule.delHistoryOrder(billId);
							orderModule.getOrderChangeListener().onOrderChange("反结", old, tempOrder);
							historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
							orderModule.save(tempOrder);
							tableModule.markSave();
							context.getEventModule().tableChanged(
									5, table);
							break;
						default:
							Log.e(TAG,
									"reopt Table state = %d tableName=%s billId=%s",
									table.getState(), table.getName(), billId);
							return message.sendMsg(10129);
						}
					} else {
						// 订单不在列表，在历史订单
						Table table = getTableFromOrder(orderItem);
						StringArrayList err = reoptTable(table, orderItem);
						if (NumTool.atoi(err.get(0)) != 0) {
							return message.sendMsg(err);
						}
						historyDataModule.delHistoryOrder(orderItem.getBillId());
						historyDataModule.addReoptOrder(orderItem);
						orderItem.setReoptReason(reoptReason);
						orderItem.clearVip();
						endReopt(session, orderItem);
						orderItem.setFinishTime(0);
						orderModule.getOrderChangeListener().onAddOrder("反结", orderItem);
						historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
						orderModule.addNotChange(orderItem, false);
						tableModule.markSave();
						newTableNames[i++] = table.getName();
						context.getEventModule().tableChanged(
								1, table);
					}
				}
				// The first collected member table becomes the main table name of the joined
				// order.
				order.getJoinTableInfo().setTableNames(newTableNames);
				order.getJoinTableInfo().setMianTableName(newTableNames[0]);
				// replaceAll removes any earlier suffix before one is appended, so the suffix
				// appears only once: "A组" becomes "A组-反结" and "A组-反结" stays "A组-反结".
				order.getJoinTableInfo().setName(
						order.getJoinTableInfo().getName().replaceAll("-反结", "")
								+ "-反结");
				historyDataModule.delHistoryOrder(billId);
				historyDataModule.addReoptOrder(order);
				order.setReoptReason(reoptReason);
				order.clearVip();
				endReopt(session, order);
				order.setFinishTime(0);
				order.setVipTxNo("");
				orderModule.getOrderChangeListener().onAddOrder("反结", order);
				historyDataModule.getTableCodePayManager().cancleAssociation("取消关联", billId);
				orderModule.addNotChange(order, false);
				tableModule.markSave();
				// A joined reopen fires data event 302 with the joint info instead of a table
				// event, and its reply carries an empty table name.
				context.getEventModule().dataChanged(
						302,
						1, order.getJoinTableInfo());
				return message.sendMsg(6, "");
			}
		} finally {
			tableModule.unLockWrite();
			orderModule.unLockWrite();
		}
	}

	/**
	 * Creates a reopen table named "<name>-反结". If a table with that name already exists, it
	 * answers 10130, so a table can have only one open reopen at a time.
	 */
	private StringArrayList reoptTable(Table table, ServerOrder order) {
		StringArrayList ret = new StringArrayList();
		String tableName = table.getName() + "-反结";
		Table old = tableModule.findTableByNameNoLock(tableName);
		if (old != null) {
			ret.add(10130);
			return ret;
		}

		StringArrayList err = checkVipOrCreditPay(order);
		if (NumTool.atoi(err.get(0)) != 0) {
			return err;
		}

		// The reopen area "反结区" is created on first use and given the id "反结", and the new table
		// is added under that id.
		Area area = tableModule.findByName("反结区", false);
		if (area == null) {
			tableModule.addArea("反结区", "0", "", 0, false);
			area = tableModule.findByName("反结区", false);
			area.setId("反结");
		}
		// Example: a table "A1" with sort id "5" becomes "A1-反结" with sort id "5-反结", and the
		// order's table id points to the new sort id.
		String newSortID = table.getSortId() + "-反结";
		table.setName(tableName);
		table.setSortId(newSortID);
		table.setType(Table.TYPE_REOPT);
		table.setUseState(0);

		tableModule.addTable(area.getId(), table, false);

		table.setOrder(order);
		table.setStartTime(order.getBaseOrder().getStartTime());
		// The table state follows the order: pre-print if the order was pre-printed, otherwise
		// ordering.
		table.setState(order.isPrePrint() ? Table.STATE_PRE_PRINT : Table.STATE_ORDER);

		order.setTableId(newSortID);
		ret.add(0);
		return ret;
	}

	private StringArrayList joinTableReoptTable(Table table, ServerOrder order) {
		StringArrayList ret = new StringArrayList();
		String tableName = table.getName() + "-反结";
		Table old = tableModule.findTableByNameNoLock(tableName);
		if (old != null) {
			ret.add(10130);
			return ret;
		}

		StringArrayList err = checkVipOrCreditPay(order);
		if (NumTool.atoi(err.get(0)) != 0) {
			return err;
		}

		Area area = tableModule.findByName("反结区", false);
		if (area == null) {
			tableModule.addArea("反结区", "0", "", 0, false);
			area = tableModule.findByName("反结区", false);
			area.setId("反结");
		}
		String newSortID = table.getSortId() + "-反结";
		table.setName(tableName);
		table.setSortId(newSortID);
		table.setType(Table.TYPE_REOPT);
		table.setUseState(0);

		table.setOrder(order);
		table.setStartTime(order.getBaseOrder().getStartTime());
		table.setState(order.isPrePrint() ? Table.STATE_PRE_PRINT : Table.STATE_ORDER);

		order.setTableId(newSortID);
		ret.add(0);
		return ret;
	}

	
	// 帐单个数查询
	@Override
	protected int count(Session ci, MessageSender message, StringArrayList list) {
		// 判断权限
		if (!checkPermission(ci, message, 900, list, 0))
			return ci.getRet();

		int retSize;
		// More than two arguments counts bills in a time range. The optional pay filter at
		// position 3 must lie between -1 and 12, otherwise 10008 is returned.
		if (list.size() > 2) {
			long start = NumTool.atol(list.get(1));
			long end = NumTool.atol(list.get(2));
			if (start > end) {
				long tmp = end;
				end = start;
				start = tmp;
			}
			
			int option_payed = -1;
			if (list.size() > 3) {
				option_payed = NumTool.atoi(list.get(3));
				if (option_payed < -1 || option_payed > 12) {
					return message.sendMsg(10008);
				}
				
			}
			retSize = historyDataModule.getHistoryOrderManager().count(start, end, option_payed);
		} else
			retSize = historyDataModule.getHistoryOrderManager().size(); // 历史帐单总个数
		return message.sendMsg(10, Integer.valueOf(retSize));
	}

	private int getDutySheet(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 505, list, 2))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}

		opModule.logOp(ci, 30, "交班查询", startTime,
				endTime);
		DutySheet dutySheet = new DutySheet();
		dutySheet.setStartTime(startTime);
		dutySheet.setEndTime(endTime);
		// Shifts overlapping the range come from the duty module, and the sheet is sent back in
		// base64 form with code 18.
		dutySheet.setDutys(context.getDutyModule().listDuty(startTime, endTime));
		return message.sendMsg(18,
				dutySheet.toBase64(ci.getVersion()));
	}

	private int getOpSheet(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 506, list, 2))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		opModule.logOp(ci, 31, "操作查询", String.valueOf(startTime),
				String.valueOf(endTime));
		OpSheet opSheet = new OpSheet();
		opSheet.setStartTime(startTime);
		opSheet.setEndTime(endTime);

		// The operation log entries come from opModule for the range.
		opSheet.setOps(opModule.list(startTime, endTime));
		AccessOut ao = opSheet.toAo(ci.getVersion());
		int dataLen = ao.size();
		int gzipLen = 0;
		int encLen = 0;
		byte[] enc = null;
		if (dataLen > 0) {
			// The serialized sheet is gzipped and then encrypted. The header carries the raw, gzip
			// and encrypted lengths, and the payload follows only when data exists.
			AccessOut gzip = Gzip.encrypt2(ao.getBuf(), 0, ao.size());
			enc = message.getCrypt().encrypt(gzip.getBuf(), 0, gzip.size());
			gzipLen = gzip.size();
			encLen = enc.length;
		}
		int ret = message.sendMsg(20, 0, 1, dataLen,
				gzipLen, encLen); 
		if (dataLen > 0) {
			ret = message.writeData(enc, 0, encLen);
		}
		return ret;
	}

	private int getOpFoodSheet(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 504, list, 3))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		// type & 8 退菜, type & 4 赠菜
		int type = NumTool.atoi(list.get(3));
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}

		opModule.logOp(
				ci,
				31,
				((type & 8) > 0 ? "退" : "")
						+ ((type & 4) > 0 ? "赠" : "") + "菜查询",
				String.valueOf(startTime), String.valueOf(endTime));
		OpFoodSheet opFoodSheet = new OpFoodSheet();
		ArrayList<OpFoodDetail> opFoodDetails = new ArrayList<OpFoodDetail>();
		opFoodSheet.setStartTime(startTime);
		opFoodSheet.setEndTime(endTime);
		opFoodSheet.setType(type);

		ServerOrder[] orders = historyDataModule.getHistoryOrderManager().
				list(startTime, endTime);
		for (int i = 0; i < orders.length; i++) {
			try {
				ServerOrder o = orders[i];
				SingleOrder[] singleOrders = o.getFoods();
				if (singleOrders != null) {
					for (int j = 0; j < singleOrders.length; j++) {
						SingleOrder so = singleOrders[j];
						// An item is listed when its option shares any bit with type; single foods
						// and combos are scanned the same way.
						if ((so.getOption() & type) > 0) {
							OpFoodDetail opFoodDetail = new OpFoodDetail();
							opFoodDetail.setBillId(o.getBillId());
							opFoodDetail.setFoodId(so.getFoodId());
							opFoodDetail.setFoodName(so.getName());
							opFoodDetail.setFoodType(so.getFoodType());
							opFoodDetail.setMemo(so.getMemo());
							opFoodDetail.setNum(so.getNum());
							opFoodDetail.setOpName(so.getOpName());
							// The unit price is derived from the item's total need divided by its
							// quantity; for example, need 30 with num 3 gives price 10.
							opFoodDetail.setPrice(so.getNeed() / so.getNum());
							opFoodDetail.setReason(so.getReason());
							opFoodDetail.setTabeDisplayName(o
									.getTableDisplayName());
							opFoodDetail.setTabeName(o.getTableName());
							opFoodDetail.setTime(so.getOpTime());
							opFoodDetails.add(opFoodDetail);
						}
					}
				}
				ComboOrder[] combos = o.getComboFoods();
				if (combos != null) {
					for (int j = 0; j < combos.length; j++) {
						ComboOrder so = combos[j];
						if ((so.getOption() & type) > 0) {
							OpFoodDetail opFoodDetail = new OpFoodDetail();
							opFoodDetail.setBillId(o.getBillId());
							opFoodDetail.setFoodId(so.getFoodId());
							opFoodDetail.setFoodName(so.getName());
							// A combo's food type comes from its combo info, not from the item.
							opFoodDetail.setFoodType(so.getComboInfo()
									.getFoodType());
							opFoodDetail.setMemo(so.getMemo());
							opFoodDetail.setNum(so.getNum());
							opFoodDetail.setOpName(so.getOpName());
							opFoodDetail.setPrice(so.getNeed() / so.getNum());
							opFoodDetail.setReason(so.getReason());
							opFoodDetail.setTabeDisplayName(o
									.getTableDisplayName());
							opFoodDetail.setTabeName(o.getTableName());
							opFoodDetail.setTime(so.getOpTime());
							opFoodDetails.add(opFoodDetail);
						}
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		opFoodSheet.setDetails(opFoodDetails.toArray(new OpFoodDetail[opFoodDetails.size()]));
		int ret;
		// A fifth argument "1" asks for a gzipped binary reply; any other value gets base64 text.
		if (list.size() > 4 && list.get(4).equals("1"))
			ret = message.sendMsgWithDataGzip(16,
					opFoodSheet.toAo(ci.getVersion()));
		else
			ret = message.sendMsg(16,
					opFoodSheet.toBase64(ci.getVersion()));
		return ret;
	}
	
	private int getNewDailySheet(Session ci, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(ci, message, 501, list, 3))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		String[] numberIds = null;
		int type = 0;
		// Staff number ids and detail type are read only when more than five arguments are sent;
		// type must be between 0 and 3. Area ids at position 3 are always read.
		if (list.size() > 5) {
			numberIds = IOTool.base64ToStringArray(list.get(4));			
			type = NumTool.atoi(list.get(5));
			if (type < 0 || type > 3) {
				return message.sendMsg(10008);
			}
		}
		String[] areaIds = IOTool.base64ToStringArray(list.get(3));

		opModule.logOp(ci, 27, "新日报表查询",
				String.valueOf(startTime), String.valueOf(endTime));

		NewDailySheetTravoler dst = new NewDailySheetTravoler(context,
				startTime, endTime, areaIds, numberIds, type);
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, dst);
		VipDuty vipInfo = new VipDuty();
		VipDutyInfo vipDuty = new VipDutyInfo(vipInfo);
		context.getVipModule().getVipDuty(startTime, endTime, vipDuty);
		dst.setVipInfo(vipInfo);
		int tableSize = 0;
		// Table count is the sum of the sizes of the requested areas that exist, for example 8 +
		// 12 = 20; without an area filter, all tables are counted.
		if (areaIds != null && areaIds.length > 0) {
			for (int i = 0; i < areaIds.length; ++i) {
				Area area = tableModule.findByID(areaIds[i]);
				if (area != null) {
					tableSize += area.size();
				}
			}
		} else {
			tableSize = tableModule.tableSize();
		}
		dst.setTableCount(tableSize);

		return message.sendMsg(42,
				dst.toBase64(ci.getVersion()));
	}
	
	private int getDailySheet(Session ci, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(ci, message, 501, list, 3))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		String[] numberIds = null;
		int type = 0;
		if (list.size() > 5) {
			numberIds = IOTool.base64ToStringArray(list.get(4));			
			type = NumTool.atoi(list.get(5));
			if (type < 0 || type > 3) {
				return message.sendMsg(10008);
			}
		}
		String[] areaIds = IOTool.base64ToStringArray(list.get(3));

		opModule.logOp(ci, 27, "日报表查询",
				String.valueOf(startTime), String.valueOf(endTime));

		// Same argument layout as the new daily sheet, built with the older sheet travoler and
		// without vip data.
		DailySheetTravoler dst = new DailySheetTravoler(context,
				startTime, endTime, areaIds, numberIds, type);
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, dst);	
        // 营业额中不算赊账
        dst.setTotalReal(dst.getTotalReal() - dst.getCreditMoney());
		int tableSize = 0;
		if (areaIds != null && areaIds.length > 0) {
			for (int i = 0; i < areaIds.length; ++i) {
				Area area = tableModule.findByID(areaIds[i]);
				if (area != null) {
					tableSize += area.size();
				}
			}
		} else {
			tableSize = tableModule.tableSize();
		}
		dst.tableCount = tableSize;

		return message.sendMsg(12,
				dst.toBase64(ci.getVersion()));
	}
	
	private int getFoodSellSheet(Session ci, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(ci, message, 502, list, 2))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		opModule.logOp(ci, 28, "菜品销售查询",
				String.valueOf(startTime), String.valueOf(endTime));

		String[] numberIds = null;
		String[] areaIds = null;
		int type = 0;
		int version = 1;
		// Area and staff filters and type are read only when more than five arguments are sent;
		// type must be between 0 and 3.
		if (list.size() > 5) {
			areaIds = IOTool.base64ToStringArray(list.get(3));
			numberIds = IOTool.base64ToStringArray(list.get(4));
			type = NumTool.atoi(list.get(5));
			if (type < 0 || type > 3) {
				return message.sendMsg(10008);
			}
		}
		// An optional sixth argument sets the encoding version of the reply; without it, version 1
		// is used instead of the session's version.
		if (list.size() > 6)
			version = NumTool.atoi(list.get(6));
		 
		FoodSellSheetTravoler fst = new FoodSellSheetTravoler(
				startTime, endTime, areaIds, numberIds,
				type);
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
		return message.sendMsg(14,
				fst.toBase64(version));
	}
	
	private int getBillSheet(int action, Session ci, MessageSender message,
			StringArrayList list) {

		boolean reopt = action == 29;
		// Reopened-bill queries need permission 507, and the other two bill queries need 503.
		if (!checkPermission(ci, message, reopt ? 507
				: 503, list, 2))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}

		ServerOrder[] orders;
		String actionStr;
		switch (action) {
		case 29:
			actionStr = "反结账单明细查询";
			orders = historyDataModule.getReoptOrderManager().list(startTime, endTime);
			break;
		case 55:
			actionStr = "待上传账单明细查询";
			// Action 55 reads bills waiting for cloud upload from upload manager 1, and casts the
			// result to ServerOrder[].
			orders=(ServerOrder[])context.getCloudUploadModule().getManager(1)
			.list(startTime, endTime);
			break;
		default:
			actionStr = "账单明细查询";
			orders = historyDataModule.getHistoryOrderManager().list(startTime, endTime);
			break;
		}

		opModule.logOp(ci, 32, actionStr, 
				String.valueOf(startTime), String.valueOf(endTime));
		BillSheet billSheet = new BillSheet();
		billSheet.setStartTime(startTime);
		billSheet.setEndTime(endTime);
		ArrayList<Bill> bList = new ArrayList<Bill>(512);
		PayRealCalc payRealCalc = context.getSetModule().getSet().getRealCalc();
		for (int i = 0; i < orders.length; i++) {
			try {
				ServerOrder order = orders[i];
				Bill bill = new Bill();
				bill.setStartTime(order.getOpenTime());
				bill.setEndTime(order.getFinishTime());
				TableInfo ti = order.getTableInfo();
				bill.setAreaId(ti.getAreaName());
				bill.setTableName(ti.getName());
				bill.setTableDisplayName(ti.getDisplayName());
				bill.setWipe(order.getWipeMony());
				// The discount stored on the bill is the discount amount minus the amount due.
				bill.setDiscount(order.getDiscountMony() - order.getNeedMony());
				bill.setNeed(SheetTool.getOrderNeed(order));
				bill.setBillId(order.getBillId());
				bill.setPeople(order.getPeople());
				bill.setGift(order.getGiftMony());
				bill.setReal((float) order.getBillRealMoney(payRealCalc));
				bill.setServiceCharge(order.getServiceChargeValue());
				FoodDiscount discounts = new FoodDiscount();
				order.getDiscCounts(discounts);
				bill.setDiscounts(discounts);
				bill.setReoptReason(order.getReoptReason());
				bill.setFreeReason(order.getFreeReason());
				bill.setOverFlowGroupon(order.getOverFlowGroupon());
				bill.setVipId(order.getVipId());
				bill.setCreditId(order.getCreditId());
				if (order.isFree()) {
					bill.setFreeMoney(order.getOldRealMoney());
				}
				bill.setCheckerName(order.getCheckerName());
				bill.setWaiterId(order.getWaiterId() + "|"
						+ order.getWaiterName());
				// Cash starts at minus the change given; for example, a cash pay of 100 with 8
				// change counts as 92 cash.
				float crash = -order.getOddChange(), coupon = 0, card = 0, groupon = 0, vipCard = 0, credit = 0;
				Pay[] pays = order.getPays();
				if (pays != null) {
					for (int j = 0; j < pays.length; j++) {
						Pay p = pays[j];
						PayMethod pm = context.getPayModule()
								.getPayMethod(p);
						if (pm != null) {
							// Pays are summed by the method's rtype. WeiXin, AliPay, net pay, vip
							// score and vip gift are not counted in any of the six totals here,
							// and unknown types are logged.
							switch (pm.getRtype()) {
							case PayMethod.TYPE_CASH:
								crash += p.getMoney();
								break;
							case PayMethod.TYPE_COUPON:
								coupon += p.getMoney();
								break;
							case PayMethod.TYPE_GROUPON:
								groupon += p.getMoney();
								break;
							case PayMethod.TYPE_CARD:
								card += p.getMoney();
								break;
							case PayMethod.TYPE_VIP:
								vipCard += p.getMoney();
								break;
							case PayMethod.TYPE_CREDIT:
								credit += p.getMoney();
								break;
							case PayMethod.TYPE_WEIXIN:
							case PayMethod.TYPE_ALIPAY:
							case PayMethod.TYPE_NET_PAY:
							case PayMethod.TYPE_VIP_SCORE:
							case PayMethod.TYPE_VIP_GIFT:
								break;
							default:
								Log.e(TAG, "invalid payMethodType %d",
										pm.getRtype());
								break;
							}
						}
					}
				}
				bill.setCard(card);
				bill.setCrash(crash);
				bill.setCoupon(coupon);
				bill.setGroupon(groupon);
				bill.setVipCard(vipCard);
				bill.setCreditMoney(credit);
				bList.add(bill);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}

		billSheet.setBills(bList.toArray(new Bill[bList.size()]));

		// Replies are 22, 30 or 56, matching the request actions 21, 29 and 55. A third argument
		// "1" switches to a gzipped binary reply.
		int ok = action + 1;
		return list.size() > 3 && list.get(3).equals("1") ? message
				.sendMsgWithDataGzip(ok, billSheet.toAo(ci.getVersion()))
				: message.sendMsg(ok, 
						billSheet.toBase64(ci.getVersion()));
	}

	private int getBillInfo(Session ci, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(ci, message, 900, list, 1))
			return ci.getRet();
		// Looks up the bill by id in history only, and replies with the full order as gzipped
		// data.
		ServerOrder order = historyDataModule.getHistoryOrderManager().
				findByBillId(list.get(1));
		if (order == null) {
			return message.sendMsg(10097);
		}
		return message.sendMsgWithDataGzip(
				24, order.toAo(ci.getVersion()));
	}
	
	private int printBill(Session ci, MessageSender message,
			StringArrayList list) {
		//判断权限并打印账单信息
		if (!checkPermission(ci, message, 300004, list, 1))
			return ci.getRet();
		ServerOrder order = historyDataModule.getHistoryOrderManager().
				findByBillId(list.get(1));
		if (order == null)
			return 10097;
		// A second argument "1" returns the bill as a rendered image instead of printing it; a
		// null image is answered with 10004.
		if (list.size() > 2 && list.get(2).equals("1")) {
			byte[] png = printModule.printBillImg(order);
			return png == null ? message.sendMsg(10004)
					: message.sendMsgWithDataGzip(26, png, 0,
							png.length);
		}
		// A joined bill is printed separately for each printer. Foods are merged by the areas of
		// that printer's first detail, and a printer is used only if its types include 2 and it
		// has items to print.
		if (order.isJoinTable()) {
			ServerOrder printOrder = order.copy();

			
			SingleOrder[] foods = order.copy().getFoods();
			if (foods == null) {
				foods = new SingleOrder[0];
			}

			ComboOrder[] combos = order.copy().getComboFoods();
			if (combos == null) {
				combos = new ComboOrder[0];
			}
			Print[] prints = context.getPrintModule().listAllPrint();
			for (int i = 0; i < (prints == null ? 0 : prints.length); i++) {
				PrintDetail p = prints[i].getPrints()[0];
				SingleOrder[] printFoods = orderModule.mergeOrderByArea(
						printOrder, foods, p.getAreaIds());
				ComboOrder[] printCombos = null;
				if (combos.length > 0) {
					printCombos = (ComboOrder[]) orderModule.mergeOrderByArea(printOrder,
							combos, p.getAreaIds());
				}
				// printOrder is reused for every printer, but its foods and combos are replaced on
				// each pass, so nothing carries over from the previous printer.
				printOrder.setFoods(printFoods);
				printOrder.setComboFoods(printCombos);
				boolean typeFlag = ArrayTool.findInt(p.getTypes(),
						2) >= 0;
				if ((printFoods.length > 0 || (printCombos != null && printCombos.length > 0))
						&& typeFlag) {
					printModule.printBill(printOrder, prints[i], ci, true, false);
				}
			}
		} else {
			printModule.printBill(order, ci, true, false);
		}
		return message.sendMsg(26);
	}
	
	private int modifyBillInvoiceInfo(Session session, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(session, message, 900, list, 1))
			return session.getRet();
		// The order write lock is taken before the transaction begins. The transaction is
		// committed in finally, on every exit path including not-found and exceptions.
		orderModule.lockWrite();
		DBManager dbManager = context.getDbManager();
		try {
			long startTime = TimeTool.currentTimeMillis();
			dbManager
					.beginTransaction("历史账单补打发票");
			// 查看账单是否在账单列表
			orderModule.findOrderByBillIdNoLock(list
					.get(1));
			ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
			ServerOrder billOrder = historyDataModule
					.getHistoryOrderManager().findByBillId(list.get(1));
			orders.add(billOrder);
			if (billOrder == null) {
				return message.sendMsg(10097);
			}
			// Bit 0x400 is set on the history bill's option, and the bill is then queued for cloud
			// upload with type 0 and written back to history.
			billOrder.setOption(billOrder.getOption()
					| 0x400);
			context.getCloudUploadModule().addUploadData(
					0, orders
							.toArray(new Saveable[0]));
			historyDataModule
					.getHistoryOrderManager()
					.updateOrder(
							"历史账单补打发票",
							billOrder);
			// The log records the start and end time of the update instead of the bill id.
			opModule.logOp(session,
					79,
					"历史账单补打发票", startTime,
					TimeTool.currentTimeMillis());
			return message.sendMsg(60);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return message.sendMsg(10004);
		} finally {
			dbManager
					.commitTransaction("历史账单补打发票");
			orderModule.unLockWrite();
		}
	}
	
	// 反结订单列表
	private int listReopt(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 507, list, 1))
			return ci.getRet();
		// Lists the reopen records for one bill id; an empty or missing result is answered with
		// 10097, and matches are sent with code 24.
		ServerOrder[] orders = historyDataModule.getReoptOrderManager().
				listOrder(list.get(1));
		if (orders == null || orders.length < 1) {
			return message.sendMsg(
					10097);
		}
		return message.sendMsgWithDataGzip(
				24, orders, ci.getVersion());
	}
	
	private int getOpenTable(Session ci, MessageSender message,
			StringArrayList list) {
		// 判断操作权限
		if (!checkPermission(ci, message, 900, list, 1))
			return ci.getRet();
		String billId = list.get(1);
		ServerOrder so = historyDataModule.getHistoryOrderManager().
				findByBillId(billId);
		if (so == null)
			return 10097;
		// Builds the open-table view from the history bill's cashier info and base order.
		CashierInfo cash = so.getCashierInfo();
		BaseOrder bo = so.getBaseOrder();
		OpenTable ot = new OpenTable();
		ot.setOpenerId(so.getOpenId());
		ot.setBillId(so.getBillId());
		ot.setCheckTime(cash.getTime());
		ot.setStartTime(bo.getStartTime());
		// setOpenerId is called twice; the value from the base order, set second, is the one kept.
		ot.setOpenerId(bo.getOpenerId());
		ot.setOpenerName(bo.getOpenerName());
		// The cashier's duty id is stored as text and converted with atoi.
		ot.setDutyId(NumTool.atoi(cash.getDutyId()));
		ot.setPeopleNum(so.getPeople());
		ot.setAreaName(so.getTableInfo().getAreaName());    
		return message.sendMsgWithDataGzip(
				34, ot.toAo(ci.getVersion()));
	}

	private int getFoodCommissionSheet(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 502, list, 3))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		// option is passed unchanged to the sheet travoler, which decides how it is used.
		int option = NumTool.atoi(list.get(3));
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
 
		opModule.logOp(ci, 47, "菜品提成查询",
				String.valueOf(startTime), String.valueOf(endTime));
		FoodCommissionSheetTravoler fst = new FoodCommissionSheetTravoler(
				startTime, endTime, option);
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
		return message.sendMsgWithDataGzip(
				38, fst.toAo(ci.getVersion()));
	}
	
	private int getFoodCommissionInfoSheet(Session ci, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(ci, message, 502, list, 5))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		// The detail query is filtered by staff number id, food type id and food id, passed as raw
		// strings.
		String numberId = list.get(3);
		String foodTypeId = list.get(4);
		String foodId = list.get(5);
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}

		opModule.logOp(ci, 47, "菜品提成详情查询",
				String.valueOf(startTime), String.valueOf(endTime));
		FoodCommissionInfoSheetTravoler fst = new FoodCommissionInfoSheetTravoler(
				startTime, endTime, numberId, foodTypeId, foodId);
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
		return message.sendMsgWithDataGzip(
				44, fst.toAo(ci.getVersion()));
	}

	private int getTableCommissionInfoSheet(Session ci, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(ci, message, 502, list, 5))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		// The detail query is filtered by staff number id, area id and table name.
		String numberId = list.get(3);
		String areaId = list.get(4);
		String tableName = list.get(5);		
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}

		opModule.logOp(ci, 47, "整桌提成详情查询",
				String.valueOf(startTime), String.valueOf(endTime));
		TableCommissionInfoSheetTravoler fst = new TableCommissionInfoSheetTravoler(
				startTime, endTime, numberId, areaId, tableName);
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
		return message.sendMsgWithDataGzip(
				46, fst.toAo(ci.getVersion()));
	}
	private int getTableCommissionSheet(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 502, list, 3))
			return ci.getRet();
		long startTime = NumTool.atol(list.get(1));
		long endTime = NumTool.atol(list.get(2));
		// As for the food commission sheet, option is passed unchanged to the table travoler.
		int option = NumTool.atoi(list.get(3));
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
 
		opModule.logOp(ci, 48, "整桌提成查询",
				String.valueOf(startTime), String.valueOf(endTime));
		TableCommissionSheetTravoler fst = new TableCommissionSheetTravoler(
				startTime, endTime, option);
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, fst);
		return message.sendMsgWithDataGzip(
				40, fst.toAo(ci.getVersion()));
	}
	
	private int delSameOrder(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 0))
			return ci.getRet();
		Log.d(TAG, "delSameOrder %s", ci);
		// The history module removes duplicate bills; a zero result is answered with 48, and any
		// other value is sent as the error code.
		int err = historyDataModule.delSameHistoryOrder();
		return message.sendMsg((err == 0 ? 48 : err));			
	}
	
	private int getTimeFoodSheet(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 100100,list, 1))
			return ci.getRet();
		TimeFoodSheetTravoler tv = new TimeFoodSheetTravoler();
		// Query arguments arrive as one base64 record, which the travoler reads with the session
		// version and then validates; the stream is closed in finally even on the early 10008
		// return.
		AccessOut ao = IOTool.base64ToInput(list.get(1));
		try {			
			if (!tv.read(ao, ci.getVersion()) ||
					!tv.checkArg())
				return message.sendMsg(10008);
		} finally {
			IOTool.safeClose(ao);
		}
		// Here init receives false, while the print paths pass true.
		tv.init(context.getSetModule().getSet().getRealCalc(), false);
		long startTime = tv.getStartTime();
		long endTime = tv.getEndTime();
		
		opModule.logOp(ci, 55, "时段菜品销售查询", 
				startTime + "->" + endTime, String.valueOf(tv.getSplitTime()));
		
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, tv);
		
		return message.sendMsgWithDataGzip(52, 
				tv.toAo(ci.getVersion()));
	}
	
	private int getTimeBillSheet(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 100101, list, 1))
			return ci.getRet();
		// Same decoding as the time food sheet, with no init step, and the result is sent with
		// code 50.
		TimeBillSheetTravoler tv = new TimeBillSheetTravoler(context);
		AccessOut ao = IOTool.base64ToInput(list.get(1));
		try {			
			if (!tv.read(ao, ci.getVersion()) ||
					!tv.checkArg())
				return message.sendMsg(10008);
		} finally {
			IOTool.safeClose(ao);
		}
		long startTime = tv.getStartTime();
		long endTime = tv.getEndTime();
		
		opModule.logOp(ci, 56, "时段账单查询", 
				startTime + "->" + endTime, String.valueOf(tv.getSplitTime()));

		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, tv);
		
		return message.sendMsgWithDataGzip(50, tv,
				ci.getVersion());
	}
	
	private int reUploadOrder(Session ci, MessageSender message, 
			StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 1))
			return ci.getRet();
		// The re-upload argument is decoded from base64 with the session version; a missing or
		// invalid argument is answered with 10008.
		ReUploadOrderArg arg = ReUploadOrderArg.READER.readBase64(list.get(1),
				ci.getVersion());
		if (arg == null || !arg.checkValid())
			return message.sendMsg(10008);
		
		opModule.logOp(ci, 60, "重新上传账单", arg.toBase64WithVersion(ci.getVersion()));
		
		int num = reUploadOrder(arg);
		// The reply carries the number of bills queued for upload.
		return message.sendMsg(54, num);
	}
	
	private int updateTableCodePayInfo(Session ci, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(ci, message,
				3001, list, 1))
			return ci.getRet();
		// The record to update is decoded from base64; a missing record is answered with 10008.
		TableCodePayInfo tableCodePayInfo = TableCodePayInfo.READER.readBase64(list.get(1),
				ci.getVersion());

		if (tableCodePayInfo == null) {
			return message.sendMsg(10008);
		}

		opModule.logOp(ci, 81, "更新吧台码支付信息",
				tableCodePayInfo.toBase64WithVersion(ci.getVersion()));
		// The update is stored with an empty first argument, and the reply is 64.
		historyDataModule.getTableCodePayManager().updateTableCodePayInfo("", tableCodePayInfo);
		return message.sendMsg(64);
	}
	
	/**
	 * Collects history bills for re-upload. Type 1 takes listed bill ids, type 2 a time range, and
	 * type 3 a numeric bill-id range; any other type collects nothing.
	 */
	private int reUploadOrder(ReUploadOrderArg arg) {
		final int type = arg.getType();
		final ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
		
		// Types 1 and 3 keep the range from 0 to Long.MAX_VALUE, so the whole history is traversed
		// and filtered by bill id.
		long startTime = 0, endTime = Long.MAX_VALUE ;

		// 按时间段上传
		if (type == 2) {
			startTime = arg.getStartTime();
			endTime = arg.getEndTime();
		}

		DataTravoler<ServerOrder> travoler = new DataTravoler<ServerOrder>() {
			@Override
			public boolean processOrder(ServerOrder order) {
				switch (type) {
				case 1: {
					if (ArrayTool.findObj(arg.getBillIds(), order.getBillId()) >= 0)
						orders.add(order);
				}
					break;
				case 2: {
					orders.add(order);
				}
					break;
				case 3: {
					long id = NumTool.atol(order.getBillId());
					// Bill ids are converted with atol and compared inclusively; for example, with
					// a range from 100 to 105, bill "103" is included.
					if (id >= arg.getStartBillId()
							&& id <= arg.getEndBillId())
						orders.add(order);
				}
					break;
				}
				return true;
			}

			@Override
			public void end() {
			}
		};
		historyDataModule.getHistoryOrderManager().travelOrder(startTime, endTime, travoler);
		// Bills are queued only when at least one matched, using the request type as the upload
		// type.
		if (orders.size() > 0)
			context.getCloudUploadModule().addUploadData(type,
					orders.toArray(new Saveable[0]));

		return orders.size();
	}

}
