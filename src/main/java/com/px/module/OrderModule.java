/*
 * Declares the store of open ServerOrder instances. Orders are added, saved, found by bill id,
 * table, open id or join-table id, listed whole, by page or by time range, and removed. Join-table
 * calls group Table objects under a long joinTableId. Bill, merge and detail id generation is
 * exposed as its own calls. Several finders have NoLock twins, and the write lock is taken and
 * released through separate calls.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.db.DataTravoler;
import com.px.order.JoinTableInfo;
import com.px.order.OrderChangeListener;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Table;

import java.util.List;

public abstract interface OrderModule extends com.chen.module.Module {
	public abstract int addOrder(ServerOrder instance);

	public abstract void save(ServerOrder order);

	public abstract void save();

	public abstract int getMaxBillId();

	/**
	 * Hands each order in the time window to the visitor instead of building an array.
	 */
	public abstract void travelOrder(long startTime, long endTime,
			DataTravoler<ServerOrder> visitor);

	public abstract ServerOrder[] listOrder();

	public abstract ServerOrder[] listOrderNoLock();

	public abstract int countOrder();

	public abstract int countOrder(long startTime, long endTime);

	public abstract ServerOrder[] listOrder(int start, int count);

	/**
	 * The isDel flag travels with the order, so one call covers both values of that choice.
	 */
	public abstract void removeOrder(ServerOrder order, boolean isDel);

	public abstract ServerOrder findOrderByBillId(String id);

	public abstract ServerOrder findOrderByBillIdNoLock(String id);

	public abstract ServerOrder findOrderByTable(String table);

	public abstract ServerOrder[] listOrder(long startTime, long endTime);

	public abstract ServerOrder[] listOrder(long startTime, long endTime,
			int start, int count);

	public abstract void bindTable();

	public abstract Manager<ServerOrder> getOrderManager();

	public abstract void mergeJoinTableOrder(ServerOrder joinOrder);

	public abstract ServerOrder findByJoinTableId(long joinTableId);

	/**
	 * The areas parameter is varargs, so a caller may pass none at all, and the implementation
	 * must handle an empty array.
	 */
	public abstract SingleOrder[] mergeOrderByArea(ServerOrder target,
			SingleOrder[] tables, String... areas);

	public abstract ServerOrder findOrderByOpenIdNoLock(String openId);

	/**
	 * Adding and removing tables take the same arguments: an existing joinTableId, the tables, and
	 * the acting user name.
	 */
	public abstract int addJoinTableByJoinTableId(long joinTableId,
			Table[] tables, String userName);

	public abstract int removeJoinTableByJoinTableId(long joinTableId,
			Table[] tables, String userName);

	public abstract int addJoinTable(ServerOrder jto);

	public abstract JoinTableInfo[] listJoinTable(int start, int count);

	public abstract void updateJoinTableOrders(JoinTableInfo jti);

	public abstract ServerOrder findJoinTableByBillIdNoLock(String billId);

	public abstract int removeJoinTable(long joinTableId);

	/**
	 * Bill ids are assigned to a ServerOrder, while merge and detail ids are assigned to a
	 * SingleOrder.
	 */
	public abstract void genBillId(ServerOrder order);

	public abstract void genMergeId(SingleOrder order);

	public abstract void genDetailId(SingleOrder order);

	public abstract void addFood(SingleOrder sfo);

	public abstract void backMergeId(SingleOrder sfo);

	public abstract void addFoods(SingleOrder[] sfos);

	/**
	 * Pair each lockWrite with an unLockWrite on every path, including exceptions.
	 */
	public abstract void lockWrite();

	public abstract void unLockWrite();

	public abstract void checkDayID(long currentTime);

	/**
	 * Like listOrderByOrderTime and listOrderByWebTime, this takes one long time bound and returns
	 * a List rather than the arrays that the listOrder overloads return.
	 */
	public abstract List<ServerOrder> listOrderBybeginTime(long nextDayZero);

	public abstract List<ServerOrder> listOrderByOrderTime(
			long twoDayBeforeZero);

	public abstract void addNotChange(ServerOrder order, boolean save);

	public abstract void setCurrentID(int parseInt);

	/**
	 * notBillMoney, notBillDeposit and notBillSize all key on a table name. The first two return
	 * double and the last returns an int.
	 */
	public abstract double notBillMoney(String tableName);

	public abstract double notBillDeposit(String tableName);

	public abstract int notBillSize(String tableName);

	public abstract ServerOrder findMergeByJoinTableId(long joinTableId);

	public abstract ServerOrder findJoinTableByTableName(String table);

	public abstract int joinTableAddTable(ServerOrder jto, Table table);

	public abstract int getNextMergeId();

	public abstract int removeJoinTable(Table table);

	/**
	 * The custom serial id is paired with a billId.
	 */
	public abstract void saveUserCustomSerialIdToDB(String userCustomSerialId,
			String billId);

	public abstract void saveIsMergePrintToDB(boolean isMergePrint);

	public abstract List<ServerOrder> listOrderByWebTime(long twoDayBeforeZero);

	public abstract OrderChangeListener getOrderChangeListener();
}
