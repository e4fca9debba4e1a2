/*
 * Declares the order workflow that front ends drive with a Session: ordering food, opening,
 * modifying, switching, merging, cleaning and cancelling tables, marking food finished, urged,
 * waiting or split, and billing. A joinTable-prefixed set mirrors many single-table calls for
 * tables grouped under a join-table id. Most calls return an int status, both orderFood overloads
 * return a ServerOrder, and several take a caller-supplied StringBuilder, which is mutable and can
 * carry text back.
 */
package com.px.module;

import com.chen.json.JsonObject;
import com.chen.util.IntRef;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.client.BillArg;
import com.px.client.QueryInfo;
import com.px.db.BillPreOrderArg;
import com.px.food.CancelOpFoodArg;
import com.px.food.OpFoodArg;
import com.px.listener.OrderServiceListener;
import com.px.order.OutOrderInfo;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;
import com.px.service.order.OrderFoodArg;
import com.px.service.order.bill.OrderCalcContext;
import com.px.service.order.bill.ServerBillArg;
import com.px.table.Table;

public abstract interface OrderServiceModule extends com.chen.module.Module {
	/**
	 * Listeners are added and removed one at a time, but getOrderServiceListener returns a single
	 * object.
	 */
	public abstract void addOrderServiceListener(OrderServiceListener data);

	public abstract void removeOrderServiceListener(OrderServiceListener data);

	public abstract OrderServiceListener getOrderServiceListener();

	/**
	 * The four-argument overload adds a worder flag. Otherwise the parameters match.
	 */
	public abstract ServerOrder orderFood(Session session, OrderFoodArg arg,
			boolean printCloud);

	public abstract int modifyTable(Session session, String sourceTable,
			int persons, String remark);

	/**
	 * Discount, whole price, deposit, change and reduction are passed as separate floats next to
	 * the ServerBillArg. Unlike clientBill, this returns nothing.
	 */
	public abstract void bill(Session session, ServerOrder order,
			float discount, float mholePrice, float deposit, float change,
			float reducePrice, ServerBillArg arg);

	/**
	 * The billIds StringBuilder is supplied by the caller beside the order and amount.
	 */
	public abstract int teOrder(Session session, StringBuilder billIds,
			ServerOrder order, float amount);

	/**
	 * Takes one float per amount, in an array, rather than a single total.
	 */
	public abstract int teBill(String vipId, Session session, float[] amounts);

	public abstract int modifyPreordain(Session session, PreordainInfo oldInfo,
			PreordainInfo info, StringArrayList foods);

	public abstract int autoCleanTable(Session session, Table jti);

	public abstract int autoOpenTable(Session session, Table table, int persons);

	/**
	 * joinTablefinishFood declares the same parameter list, so a caller can switch between them
	 * without changing arguments.
	 */
	public abstract int finishFood(Session session, String foodId,
			boolean finished, String table, float count);

	/**
	 * joinTableUrgeFood declares the same parameters.
	 */
	public abstract int urgeFood(Session session, int type, String eatType,
			String foodId, boolean sendWechat);

	/**
	 * joinTableOpFood takes the same OpFoodArg.
	 */
	public abstract int opFood(Session session, OpFoodArg opFoodArg);

	public abstract int cancelOpFood(Session session, CancelOpFoodArg arg);

	/**
	 * joinTableWaitFood declares the same parameters.
	 */
	public abstract int waitFood(Session session, String foodId,
			boolean barcode, String[] beans);

	public abstract int orderPreordain(Session session, PreordainInfo order,
			String foods);

	public abstract int cancelTable(Session session, String tableName);

	/**
	 * A single boolean flag travels with the count. Its meaning lives in the implementation.
	 */
	public abstract int modifyFoodNum(Session session, String tableName,
			String foodType, float count, boolean flag);

	public abstract int teVipInfoBill(Session session, String content,
			String vipNo, float consumePrice, IntRef amount);

	public abstract int clearFood(Session session, String foodId);

	public abstract ServerOrder orderFood(Session session, OrderFoodArg arg,
			boolean printCloud, boolean worder);

	/**
	 * Takes the price as a float. teOrderFoodModifyPrice takes a String instead, which leaves any
	 * parsing to the implementation.
	 */
	public abstract int modifyFoodPrice(Session session, String foodId,
			String detailId, float price);

	public abstract int cleanTable(Session session, String tableAlias);

	/**
	 * The out-order path spans four calls. orderOutOrder returns an int, cancelOutOrder and
	 * billOutOrder return nothing, and checkOrderOutOrder returns a String without needing a
	 * Session.
	 */
	public abstract int orderOutOrder(Session session, OutOrderInfo out,
			boolean printCloud);

	public abstract void cancelOutOrder(Session session, OutOrderInfo out);

	public abstract String checkOrderOutOrder(OutOrderInfo out);

	/**
	 * Foods can be given as ids while the table is opened, together with persons, deposit and
	 * remark.
	 */
	public abstract int openTable(Session session, String user, int persons,
			String table, float deposit, String remark, String[] foodIds);

	public abstract int cancelFoodActivity(Session session, String foodId,
			String activityId);

	public abstract int preOrder(Session session, ServerOrder order,
			StringArrayList foodIds, PreordainInfo preorder);

	/**
	 * Needs no Session. Everything comes in through PrePrintArg.
	 */
	public abstract PrePrintResult prePrint(PrePrintArg arg);

	/**
	 * Takes one table and a float count. joinTableFinishFood takes an array of tables and no
	 * count.
	 */
	public abstract int quickFinishFood(Session session, int type,
			float count, int mode, String foodId,
			String table, StringBuilder result);

	public abstract OrderCalcContext getOrderCalcContext();

	public abstract int splitFood(Session session, String foodId,
			String billId, float count);

	/**
	 * joinTableOrderFood takes the same arguments plus a joinTableId.
	 */
	public abstract int clientOrder(Session session, StringArrayList foodIds,
			ServerOrder order, int line, boolean queueNo);

	public abstract int clientBill(Session session, String tableName,
			ServerBillArg arg, StringArrayList array);

	public abstract void billPreOrder(BillPreOrderArg billArg);

	public abstract void billOutOrder(Session session, OutOrderInfo out,
			boolean printCloud);

	public abstract int teBillZCMD(Session session, String vipId,
			ServerBillArg arg, IntRef amount);

	public abstract int joinTableOrderFood(Session session,
			StringArrayList foodIds, ServerOrder order, int line,
			long joinTableId, boolean queueNo);

	public abstract int joinTableWaitFood(Session session, String foodId,
			boolean barcode, String[] beans);

	public abstract int joinTablefinishFood(Session session, String foodId,
			boolean finished, String table, float count);

	public abstract int joinTableFinishFood(Session session, int type,
			int mode, String foodId, String[] tables, StringBuilder result);

	public abstract int joinTableUrgeFood(Session session, int type,
			String eatType, String foodId, boolean sendWechat);

	public abstract int joinTableOpFood(Session session, OpFoodArg opFoodArg);

	public abstract int joinTableUrgeSingleFood(Session session, String id,
			String str);

	/**
	 * Has the same parameters as modifyTable.
	 */
	public abstract int joinTablemodifyTable(Session session,
			String sourceTable, int persons, String remark);

	public abstract int updateOrderSingleDiscount(Session session,
			ServerOrder wrapper);

	public abstract int modifyDeposit(Session session, String tableName,
			float deposit, String remark);

	public abstract int mergeTable(Session session, String sourceTable,
			String targetTable);

	public abstract QueryInfo queryInfo();

	/**
	 * addJoinTable and removeJoinTable need an existing joinTableId, while joinTable and
	 * openAndJoinTable take only table names. openAndJoinTable also takes persons, user, deposit
	 * and remark.
	 */
	public abstract int addJoinTable(Session session, long joinTableId,
			String[] tableNames, String userName);

	public abstract int joinTable(Session session, String[] tableNames,
			String userName);

	public abstract int openAndJoinTable(Session session, String[] tableNames,
			int persons, String user, float deposit, String remark);

	public abstract int removeJoinTable(Session session, long joinTableId,
			String[] tableNames, String userName);

	/**
	 * queryBill, queryVipBill and queryXFQDBill all return a String and take an IntRef.
	 */
	public abstract String queryBill(Session session, String tableName,
			IntRef count);

	public abstract int teOrderFoodModifyPrice(Session session, String billId,
			String detailId, String price, IntRef count);

	public abstract int printTableFood(Session session, String tableCode);

	public abstract int switchTable(Session session, String sourceTable,
			String targetTable);

	public abstract int deleteFood(Session session, OpFoodArg arg);

	/**
	 * Runs without a Session. The caller supplies payType, a current time as a long, a table type,
	 * a remark and a JsonObject, and gets back a boolean.
	 */
	public abstract boolean cloudAutoBill(ServerOrder order, BillArg arg,
			int payType, long current, String tableType, String remark,
			JsonObject json);

	public abstract String queryVipBill(Session session, String tableName,
			String card, IntRef count);

	/**
	 * One overload moves a count of one detail between bill ids, with isDetailId selecting how
	 * detailId is read. The other moves several detail ids from a source table to a named table.
	 */
	public abstract int switchFood(Session session, String billId,
			String detailId, String targetBillId, float count,
			boolean isDetailId);

	public abstract String queryXFQDBill(Session session, String tableName,
			IntRef count);

	public abstract int switchFood(Session session, String sourceTable,
			String tableName, String[] operateDetailIds);
}
