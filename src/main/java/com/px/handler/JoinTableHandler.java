/*
 * Handles join-table requests, where several tables share one bill. subProcess routes each request
 * id to a method, and unknown ids go to BaseHandler. Each method checks a permission code, reads
 * its fields from the request list starting at index 1, and calls the order, table or join-table
 * services. It replies with the request id plus one on success, or with the error code it got.
 * Food ordering is screened per bill by sameOpChecker, which is registered as a timed task when
 * the handler is built.
 */
package com.px.handler;

import com.chen.awt.image.BufferedImage;
import com.chen.message.MessageSender;
import com.chen.qrcode.QrTool;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.BASE64;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.thread.TimeTask;
import com.px.Session;
import com.px.db.CheckOpResult;
import com.px.db.SameOpChecker;
import com.px.food.CancelOpFoodArg;
import com.px.food.OpFoodArg;
import com.px.module.OrderModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.order.ComboOrder;
import com.px.order.JoinTableInfo;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillService;
import com.px.service.table.ServiceJoinTable;
import com.px.session.BaseHandler;
import com.px.table.Table;

public class JoinTableHandler extends BaseHandler {
	private static final String TAG = "JoinTableHandler";
	/**
	 * Screens repeated order requests per bill id; orderFood and orderAndgetOrder both pass
	 * through it before anything is ordered.
	 */
	private final SameOpChecker sameOpChecker = new SameOpChecker("JoinTableHandler");

	public JoinTableHandler(PxModuleManager context) {
		super("171", context);

		// Registers the checker to run every 10 * 60 * 1000 = 600000 ms, which is ten minutes.
		TimeTask t = new TimeTask(sameOpChecker, 10 * 60 * 1000L);
		context.getRuntimeModule().addTimeTask(t);
	}

	/**
	 * Handlers reply on success with dataId + 1, for example 11 → 12 and 53 → 54; prePrint is the
	 * exception and may answer 50 or 52.
	 */
	@Override
	protected int subProcess(Session session, MessageSender message, StringArrayList list, int dataId) {
		switch (dataId) {
			case 11:
				return listJoinTable(session, message, list);

			case 13:
				return removeJoinTable(session, message, list);

			case 15:
				return openAndJoinTable(session, message, list);

			case 17:
				return joinTable(session, message, list);

			case 19:
				return addTable(session, message, list);

			case 21:
				return removeTable(session, message, list);

			case 23:
				return orderFood(session, message, list);

			case 25:
				return cancleFood(session, message, list);

			case 37:
				return giftFood(session, message, list);

			case 39:
				return cancelSingleFood(session, message, list);

			// Both ids share urgeFood, which branches on dataId to pick the field layout and the
			// reply code.
			case 29:
			case 35: {
				return urgeFood(session, message, list, dataId);
			}

			case 31: {
				return waitFood(session, message, list);
			}

			case 33: {
				return modifyTable(session, message, list);
			}

			case 41: {
				return finishFood(session, message, list);
			}

			case 27: {
				return cancelCancelFood(session, message, list);
			}

			case 43: {
				return cancelGiftFood(session, message, list);
			}

			case 45: {
				return ServiceJoinTable.bill(context, session, message, list);
			}

			case 47: {
				return ServiceJoinTable.getJoinTableOrder(context, session, message, list);
			}

			case 49: {
				return prePrint(session, message, list);
			}

			case 51: {
				return cancelFoodActivity(session, message, list);
			}

			case 53: {
				return modifyFood(session, message, list);
			}

			case 55: {
				return orderAndgetOrder(session, message, list);
			}
		}

		return super.subProcess(session, message, list, dataId);
	}

	/**
	 * Sets a new total quantity for one merged dish and shares it out across the joined tables'
	 * own orders, changing one matching line per table.
	 */
	private int modifyFood(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 607, list, 3)) {
			return session.getRet();
		}
		list.startRead(1);
		final String billId = list.readUTF();
		String mergeId = list.readUTF();
		float weight = list.readFloat();
		final ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null || !order.isJoinTable()) {
			return message.sendMsg(10016);
		}
		// rel is the weight in hundredths, judging by the later division by 100.0f, so the split
		// below works in whole units and loses nothing to float rounding.
		int rel = NumTool.INT_100(weight);
		JoinTableInfo info = order.getJoinTableInfo();

		String[] tableNames = info.getTableNames();
		// count includes every listed table name, even ones that are later skipped as missing or
		// orderless, so each share is based on all listed tables.
		int count = tableNames == null ? 0 : tableNames.length;
		TableModule tm = context.getTableModule();
		int err = 10016;
		// split the new quantity evenly across the joined tables, spreading the remainder over the first matches
		for (int i = 0, count2 = 0; i < count; i++) {
			Table t = tm.findTableByNameNoLock(tableNames[i]);
			if (t == null) {
				continue;
			}
			ServerOrder o = t.getOrder();
			if (o == null) {
				continue;
			}
			SingleOrder[] fs = o.getFoods();

			for (int j = 0, len = fs == null ? 0 : fs.length; j < len; j++) {
				if (fs[j] == null || !fs[j].getMergeId().equals(mergeId)) {
					continue;
				}
				// The share is routed through String.valueOf and NumTool.atof, so the float handed
				// on is the parsed decimal text of the share.
				float f = NumTool.atof(String.valueOf((((rel / count) + (count2++ < rel % count ? 1 : 0))) / 100.0f));
				err = context.getOrderServiceModule().modifyFoodNum(session, tableNames[i], fs[j].getDetailId(), f, true);
				// Only the first line with this merge id in each table is changed.
				break;
			}
			// The loop stops at the first table whose result is nonzero, and that code becomes the
			// reply.
			if (err != 0) {
				break;
			}
		}
		return message.sendMsg(err == 0 ? 54 : err);
	}

	private int cancelFoodActivity(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 607, list, 2)) {
			return session.getRet();
		}
		list.startRead(1);

		String billId = list.readUTF();
		String detailId = list.readUTF();

		// The service does all the work for this id and returns 0 on success.
		int err = ServiceJoinTable.cancelFoodActivity(context, session, billId, detailId);
		return message.sendMsg(err == 0 ? 52 : err);

	}

	private int listJoinTable(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 900, list, 2)) {
			return session.getRet();
		}
		list.startRead(1);

		// index and number page through the join-table list in OrderModule.listJoinTable.
		int index = list.readInt();
		int number = list.readInt();
		JoinTableInfo[] infos = context.getOrderModule().listJoinTable(index, number);
		if ((infos == null ? 0 : infos.length) > 0) {
			return message.sendMsgWithDataGzip(12, infos, session.getVersion());
		} else {
			// An empty page still gets reply 12, with four zero fields in place of the gzipped
			// data.
			return message.sendMsg(12, 0, 0, 0, 0);
		}
	}

	private int removeJoinTable(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 601, list, 1)) {
			return session.getRet();
		}
		list.startRead(1);
		// The join id alone identifies the group to remove.
		long joinTableId = list.readLong();
		int err = context.getOrderModule().removeJoinTable(joinTableId);
		return message.sendMsg(err == 0 ? 14 : err);
	}

	private int openAndJoinTable(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 601, list, 5)) {
			return session.getRet();
		}
		list.startRead(1);
		// Fields arrive in order: tables, people count, user id, deposit amount and deposit note,
		// all handed on to one service call.
		String[] tableNames = list.readStringArray();
		int peopleNum = list.readInt();
		String userId = list.readUTF();
		float deposit = list.readFloat();
		String depositMemo = list.readUTF();
		int err = context.getOrderServiceModule().openAndJoinTable(session, tableNames, peopleNum, userId, deposit, depositMemo);
		return message.sendMsg(err == 0 ? 16 : err);
	}

	private int joinTable(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 601, list, 1)) {
			return session.getRet();
		}
		list.startRead(1);

		String[] tableNames = list.readStringArray();
		String billId = list.readUTF();

		int err = context.getOrderServiceModule().joinTable(session, tableNames, billId);

		return message.sendMsg(err == 0 ? 18 : err);
	}

	private int removeTable(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 601, list, 2)) {
			return session.getRet();
		}
		list.startRead(1);

		// The join id picks the group; the named tables are detached from it on behalf of userId.
		long joinId = list.readLong();
		String[] tableNames = list.readStringArray();
		String userId = list.readUTF();

		int err = context.getOrderServiceModule().removeJoinTable(session, joinId, tableNames, userId);

		return message.sendMsg(err == 0 ? 22 : err);
	}

	private int addTable(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 601, list, 2)) {
			return session.getRet();
		}
		list.startRead(1);

		// Mirror of removeTable: the same three fields, but the tables are added to the existing
		// join.
		long joinId = list.readLong();
		String[] tableNames = list.readStringArray();
		String userId = list.readUTF();

		int err = context.getOrderServiceModule().addJoinTable(session, joinId, tableNames, userId);

		return message.sendMsg(err == 0 ? 20 : err);
	}

	/**
	 * Orders food for a join group. The order arrives as a serialized ServerOrder read with the
	 * session's protocol version.
	 */
	private int orderFood(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 607, list, 2)) {
			return session.getRet();
		}
		list.startRead(1);

		long joinId = list.readLong();
		ServerOrder order = list.readSaveable(ServerOrder.READER, session.getVersion());

		boolean printKitchen = true;
		// A fourth list entry is an optional print-to-kitchen flag; without it, kitchen printing
		// stays on.
		if (list.size() == 4) {
			printKitchen = list.readBoolean();
		}

		Log.d(TAG, "%s joinOrder %d %s", session.getUser().getName(), session.getVersion(), list.get(1));

		if (order == null) {
			return message.sendMsg(10008);
		}

		// The request is refused with 10096 only when both the single dishes and the combo dishes
		// are absent or empty.
		if ((order.getFoods() == null || order.getFoods().length < 1) && (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
			return message.sendMsg(10096);
		}

		// If the checker already has a record for this bill id, that stored result is sent back
		// instead of ordering again.
		CheckOpResult opResult = sameOpChecker.checkOp(order.getBillId());
		if ((opResult != null) && opResult.isHave()) {
			return opResult.sendResult(message);
		}

		// The request list is cleared so that joinTableOrderFood can fill it with reply fields.
		// Those fields, from index 0, go back through the checker with opResult.
		list.clear();
		context.getOrderServiceModule().joinTableOrderFood(session, list, order, 24, joinId, printKitchen);
		return sameOpChecker.sendResult(message, opResult, list.toArray(0));
	}

	/**
	 * Same steps as orderFood, but the service is told to build reply 56, matching request 55.
	 */
	private int orderAndgetOrder(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 607, list, 2)) {
			return session.getRet();
		}
		list.startRead(1);

		long joinId = list.readLong();
		ServerOrder order = list.readSaveable(ServerOrder.READER, session.getVersion());

		boolean printKitchen = true;
		if (list.size() == 4) {
			printKitchen = list.readBoolean();
		}

		Log.d(TAG, "%s joinOrder %d %s", session.getUser().getName(), session.getVersion(), list.get(1));

		if (order == null) {
			return message.sendMsg(10008);
		}

		if ((order.getFoods() == null || order.getFoods().length < 1) && (order.getComboFoods() == null || order.getComboFoods().length < 1)) {
			return message.sendMsg(10096);
		}

		CheckOpResult opResult = sameOpChecker.checkOp(order.getBillId());
		if ((opResult != null) && opResult.isHave()) {
			return opResult.sendResult(message);
		}

		list.clear();
		context.getOrderServiceModule().joinTableOrderFood(session, list, order, 56, joinId, printKitchen);
		return sameOpChecker.sendResult(message, opResult, list.toArray(0));
	}

	private int cancleFood(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 611, list, 4)) {
			return session.getRet();
		}
		list.startRead(1);

		// OpFoodArg parses the fields from index 1 itself. Here the request's bill id is used
		// unchanged, unlike giftFood and cancelSingleFood.
		OpFoodArg arg = new OpFoodArg(list, 8);
		int err = context.getOrderServiceModule().joinTableOpFood(session, arg);

		return message.sendMsg(err == 0 ? 26 : err);
	}

	private int giftFood(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 611, list, 4)) {
			return session.getRet();
		}
		list.startRead(1);

		String billId = list.readUTF();
		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null || !order.isJoinTable()) {
			return message.sendMsg(10016);
		}
		// The read position is reset so that OpFoodArg parses the full field set, bill id
		// included. The bill id is then replaced by the join-table id, and the operation is marked
		// as by table.
		list.startRead(1);

		OpFoodArg arg = new OpFoodArg(list, 4);
		arg.setBillId(String.valueOf(order.getJoinTableInfo().getId()));
		arg.setByTable(true);
		int err = context.getOrderServiceModule().joinTableOpFood(session, arg);

		return message.sendMsg(err == 0 ? 38 : err);
	}

	private int cancelSingleFood(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 611, list, 4)) {
			return session.getRet();
		}
		list.startRead(1);

		String billId = list.readUTF();
		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null || !order.isJoinTable()) {
			return message.sendMsg(10016);
		}
		list.startRead(1);

		// Same as giftFood but with the 8 passed to OpFoodArg, and a success reply of 40.
		OpFoodArg arg = new OpFoodArg(list, 8);
		arg.setBillId(String.valueOf(order.getJoinTableInfo().getId()));
		arg.setByTable(true);
		int err = context.getOrderServiceModule().joinTableOpFood(session, arg);

		return message.sendMsg(err == 0 ? 40 : err);
	}

	private int urgeFood(Session session, MessageSender message, StringArrayList list, int dataId) {
		if (!checkPermission(session, message, 612, list, 2)) {
			return session.getRet();
		}
		int err;
		// Id 29 urges by type and table; id 35 urges one food line by its detail id.
		if (dataId == 29) {
			list.startRead(1);

			int type = list.readInt();
			String tableName = list.readUTF();
			// The operator passed on is always the empty string.
			String operator = "";
			boolean byTable = list.readBoolean();
			// Type 1 forces urging by table, whatever flag the client sent.
			if (type == 1) {
				byTable = true;
			}

			err = context.getOrderServiceModule().joinTableUrgeFood(session, type, tableName, operator, byTable);
			return message.sendMsg(err == 0 ? 30 : err);
		} else {
			list.startRead(1);

			String tableName = list.readUTF();
			String detailId = list.readUTF();

			err = context.getOrderServiceModule().joinTableUrgeSingleFood(session, tableName, detailId);

			return message.sendMsg(err == 0 ? 36 : err);
		}
	}

	private int waitFood(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 1006, list, 3)) {
			return session.getRet();
		}
		// This method reads by fixed index instead of startRead. The wait flag is true only for
		// the exact text "1", and the food ids come as one base64-encoded string array.
		String tableName = list.get(1);
		boolean wait = list.get(2).equals("1");
		String[] foodIds = IOTool.base64ToStringArray(list.get(3));
		int err = context.getOrderServiceModule().joinTableWaitFood(session, tableName, wait, foodIds);
		return message.sendMsg(err == 0 ? 32 : err);
	}

	private int modifyTable(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 1019, list, 3)) {
			return session.getRet();
		}
		String billId = list.get(1);
		// NumTool.atoi turns the people-count text into an int before the service call.
		int peopleNum = NumTool.atoi(list.get(2));
		String userId = list.get(3);
		int err = context.getOrderServiceModule().joinTablemodifyTable(session, billId, peopleNum, userId);
		return message.sendMsg(err == 0 ? 34 : err);
	}

	private int finishFood(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 1013, list, 4)) {
			return session.getRet();
		}
		list.startRead(1);

		String tablename = list.readUTF();
		String detailId = list.readUTF();
		// The UTF field after the finish flag is read only to step past it to the quantity.
		boolean finish = list.readBoolean();
		list.readUTF();
		float num = list.readFloat();
		int err = context.getOrderServiceModule().joinTablefinishFood(session, tablename, finish, detailId, num);
		return message.sendMsg(err == 0 ? 42 : err);
	}

	/**
	 * Undoes a cancellation for a merged dish. It finds every line with the same merge id in each
	 * joined table's own order and calls cancelOpFood once per line.
	 */
	private int cancelCancelFood(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 611, list, 3)) {
			return session.getRet();
		}
		list.startRead(1);

		String billId = list.readUTF();
		String mergeId = list.readUTF();
		// The quantity field is skipped; each line's own quantity from the table order is used
		// instead.
		list.readFloat();

		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null || !order.isJoinTable()) {
			return message.sendMsg(10016);
		}
		String[] tableNames = order.getJoinTableInfo().getTableNames();

		// Rewinds so that CancelOpFoodArg parses the request from index 1. Its bill, food,
		// quantity and flags are then overwritten for each matched line.
		list.startRead(1);
		CancelOpFoodArg arg = new CancelOpFoodArg(list, 8);
		// err stays 10006 when no line in any table matches. Otherwise it holds the result of the
		// last cancelOpFood call only.
		int err = 10006;
		for (String tableName : tableNames) {
			Table t = context.getTableModule().findTableByName(tableName);
			ServerOrder temp = t.getOrder();
			SingleOrder[] singleOrders = temp.getFoods();

			for (int i = 0, len = singleOrders == null ? 0 : singleOrders.length; i < len; i++) {
				SingleOrder s = singleOrders[i];
				if (s == null || !s.getMergeId().equals(mergeId)) {
					continue;
				}
				arg.setBillId(temp.getBillId());
				arg.setFoodId(s.getDetailId());
				arg.setNum(s.getNum());
				arg.setByDetail(true);
				arg.setByTable(false);

				err = context.getOrderServiceModule().cancelOpFood(session, arg);
			}

			ComboOrder[] comboOrders = temp.getComboFoods();
			for (int i = 0, len = comboOrders == null ? 0 : comboOrders.length; i < len; i++) {
				ComboOrder co = comboOrders[i];
				if (co == null || !co.getMergeId().equals(mergeId)) {
					continue;
				}
				arg.setBillId(temp.getBillId());
				// Combo lines are addressed by their detail id with a "combo" prefix, which keeps
				// them apart from single dishes.
				arg.setFoodId("combo" + co.getDetailId());
				arg.setNum(co.getNum());
				arg.setByDetail(true);
				arg.setByTable(false);

				err = context.getOrderServiceModule().cancelOpFood(session, arg);
			}
		}

		if (err == 0) {
			// A successful result fires data event 302/5 with the join info.
			context.getEventModule().dataChanged(302, 5, order.getJoinTableInfo());
		}
		return message.sendMsg(err == 0 ? 28 : err);
	}

	/**
	 * Undoes a gift for a merged dish across all joined tables. Before each cancelOpFood call,
	 * matched lines are moved to a fresh merge id and keep the old one.
	 */
	private int cancelGiftFood(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermission(session, message, 610, list, 3)) {
			return session.getRet();
		}
		list.startRead(1);

		String billId = list.readUTF();
		String mergeId = list.readUTF();
		list.readFloat();

		ServerOrder order = context.getOrderModule().findOrderByBillId(billId);
		if (order == null || !order.isJoinTable()) {
			return message.sendMsg(10016);
		}
		String[] tableNames = order.getJoinTableInfo().getTableNames();

		list.startRead(1);
		CancelOpFoodArg arg = new CancelOpFoodArg(list, 4);
		int err = 10006;
		// Two new merge ids are drawn once, before the loop: one shared by all matched single
		// lines and one by all matched combos in every table, so each kind stays grouped after the
		// move.
		int mergeMaxId = context.getOrderModule().getNextMergeId();
		int comboMergeId = context.getOrderModule().getNextMergeId();
		for (String tableName : tableNames) {
			Table t = context.getTableModule().findTableByName(tableName);
			ServerOrder temp = t.getOrder();
			SingleOrder[] singleOrders = temp.getFoods();
			for (int i = 0, len = singleOrders == null ? 0 : singleOrders.length; i < len; i++) {
				SingleOrder s = singleOrders[i];
				if (s == null || !s.getMergeId().equals(mergeId)) {
					continue;
				}
				// The old merge id and the new one are set before cancelOpFood runs, so these
				// changes stay on the line even if the call fails.
				s.setOldMergeId(mergeId);
				s.setMergeId(String.valueOf(mergeMaxId));
				arg.setBillId(temp.getBillId());
				arg.setFoodId(s.getDetailId());
				arg.setNum(s.getNum());
				arg.setByDetail(true);
				arg.setByTable(false);

				err = context.getOrderServiceModule().cancelOpFood(session, arg);
				if (err == 0) {
					// After a success, a single line's discount is set to 100 only if it was 0; a
					// combo's is always set to 100.
					if (s.getOrderSingleDiscount() == 0) {
						s.setOrderSingleDiscount(100);
					}

				}
			}

			ComboOrder[] comboOrders = temp.getComboFoods();
			for (int i = 0, len = comboOrders == null ? 0 : comboOrders.length; i < len; i++) {
				ComboOrder co = comboOrders[i];
				if (co == null || !co.getMergeId().equals(mergeId)) {
					continue;
				}
				co.setOldMergeId(mergeId);
				co.setMergeId(String.valueOf(comboMergeId));
				arg.setBillId(temp.getBillId());
				arg.setFoodId("combo" + co.getDetailId());
				arg.setNum(co.getNum());
				arg.setByDetail(true);
				arg.setByTable(false);

				err = context.getOrderServiceModule().cancelOpFood(session, arg);
				if (err == 0) {
					co.setOrderSingleDiscount(100);
				}
			}
		}

		if (err == 0) {
			context.getEventModule().dataChanged(302, 5, order.getJoinTableInfo());
		}
		return message.sendMsg(err == 0 ? 44 : err);
	}

	/**
	 * Builds a pre-print bill for a join-table bill, and returns either a rendered image or a
	 * payment URL with its QR code.
	 */
	private int prePrint(Session session, MessageSender message, StringArrayList list) {
		if (!checkPermissionNoClear(session, message, 1017, list, 1)) {
			return session.getRet();
		}
		OrderModule orderModule = context.getOrderModule();
		list.startRead(1);
		String billId = list.readUTF();
		String billArg = list.readUTF();
		int option = list.readInt();

		String billArgStr = null;
		PrePrintArg arg = new PrePrintArg(session, billId);
		arg.setIsByTable(false);
		// Bit 0 of option asks for an image reply instead of the URL reply.
		arg.setPrintImage((option & 0x01) > 0);

		// The bill argument is base64 data parsed into a ServerBillArg. It is used, and remembered
		// as billArgStr, only when read reports success. The stream is closed either way.
		if (StringTool.isNotEmpty(billArg)) {
			ServerBillArg ba = new ServerBillArg();
			AccessOut ao = IOTool.base64ToInput(billArg);
			try {
				if (ba.read(ao, session.getVersion())) {
					billArgStr = billArg;
					arg.setBillArg(ba);
					arg.setGetPayUrl(ba.isGetCloudUrl());
				}
			} finally {
				IOTool.safeClose(ao);
			}
		}

		PrePrintResult ret = context.getOrderServiceModule().prePrint(arg);
		// Cleared right after the service call, before any of the early returns that follow.
		session.setPuser(null);

		if (ret == null) {
			return 10020;
		}

		if (ret.getErr() != 0) {
			return ret.getErrMsg() == null ? message.sendMsg(ret.getErr()) : message.sendMsg(ret.getErr(), ret.getErrMsg());
		}

		ServerOrder order = ret.getOrder();
		// When the parsed bill argument differs from the stored one, a copy of the old order is
		// taken first. The order is then updated, its real money recalculated, the table change
		// announced, and the order saved. The listener gets both versions, labelled with the
		// pre-print tag.
		if (billArgStr != null && !billArgStr.equals(order.getBillArg())) {
			ServerOrder old = order.copy();
			order.setBillArg(billArgStr);
			order.setBillArgVersion(session.getVersion());
			BillService.updateServerRealMoney(context.getOrderServiceModule().getOrderCalcContext(), order);
			context.getEventModule().tableChanged(5, ret.getTable());
			orderModule.save(order);
			orderModule.getOrderChangeListener().onOrderChange("预打", old, order);
		}
		ServerOrder calcOrder = ret.getCalcOrder();
		// The calculated order is queued for cloud upload as data type 6 with finish time 0,
		// carrying the same bill argument and version.
		if (calcOrder != null) {
			calcOrder.prePrint();
			calcOrder.setFinishTime(0);
			calcOrder.setBillArg(billArgStr);
			calcOrder.setBillArgVersion(session.getVersion());
			context.getCloudUploadModule().addUploadData(6, calcOrder);
		}

		if (arg.isPrintImage()) {
			byte[] bytes = ret.getPng();
			// Reply 52 carries the gzipped PNG bytes; a missing image gives 10004.
			return bytes == null ? message.sendMsg(10004) : message.sendMsgWithDataGzip(52, bytes, 0, bytes.length);
		}

		String url = order.getCloudPayUrl();
		String data = "";
		// With a cloud pay URL, a 256-pixel QR code is drawn, written as PNG and base64-encoded.
		// If rendering fails, the error is logged and data stays empty, so reply 50 still goes out
		// with the URL.
		if (StringTool.isNotEmpty(url)) {
			AccessOut out = new AccessOut(4096);
			BufferedImage qr = QrTool.genQRCodeImage(url, 256);
			try {
				AndroidWrapTool.write(qr, "png", out);
				data = BASE64.encode(out);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return message.sendMsg(50, url, data);
	}

}
