/*
 * Forwards each OrderModule operation (adding, finding, listing, merging and removing orders and
 * join tables, id generation, unbilled totals, saving and the write lock) to a wrapped OrderModule
 * set through setWrapModule. Every method reads the field once into a local and, when it is
 * non-null, calls the same method with the same arguments. Otherwise it falls back: void methods
 * do nothing, int and double results become 0, and arrays, lists, managers, listeners and orders
 * become null. No method adds state or logic of its own, so all behaviour comes from the wrapped
 * module.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.db.DataTravoler;
import com.px.module.OrderModule;
import com.px.order.JoinTableInfo;
import com.px.order.OrderChangeListener;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Table;

import java.util.List;

public class OrderModuleWrap  extends ModuleWrap implements OrderModule {

	// 被包装的对象
	private OrderModule wrapModule = null;

	private OrderModule getWrapModule() {
		return this.wrapModule;
	}

	/**
	 * The cast throws ClassCastException for a Module that is not an OrderModule, leaving the
	 * previous wrapped module in place; passing null switches every method to its fallback value.
	 */
	@Override
	public void setWrapModule(com.chen.module.Module m) {
		this.wrapModule = (OrderModule) m;
	}

	/**
	 * Takes no action and does not pass this hook on to the wrapped module.
	 */
	@Override
	public void onAllModuleAdded() {

	}

	/**
	 * With no wrapped module the food is dropped silently, and the caller gets no signal because
	 * the method returns nothing.
	 */
	@Override
	public void addFood(SingleOrder food) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.addFood(food);
		}
	}

	@Override
	public void addFoods(SingleOrder[] foods) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.addFoods(foods);
		}
	}

	/**
	 * Returns the wrapped module's int unchanged; the 0 fallback cannot be told apart from a 0
	 * that the wrapped module returns.
	 */
	@Override
	public int addJoinTable(ServerOrder order) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.addJoinTable(order) : 0;
	}

	@Override
	public int addJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.addJoinTableByJoinTableId(joinTableId, tables, commissionId) : 0;
	}

	/**
	 * The lock flag is passed through untouched; this wrapper takes no lock of its own, whatever
	 * the flag's value.
	 */
	@Override
	public void addNotChange(ServerOrder order, boolean lock) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.addNotChange(order, lock);
		}
	}

	@Override
	public int addOrder(ServerOrder order) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.addOrder(order) : 0;
	}

	@Override
	public void backMergeId(SingleOrder order) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.backMergeId(order);
		}
	}

	@Override
	public void bindTable() {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.bindTable();
		}
	}

	@Override
	public void checkDayID(long time) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.checkDayID(time);
		}	
	}

	/**
	 * Without a wrapped module both countOrder overloads report 0, so countOrder(start, end) gives
	 * 0 for any start and end.
	 */
	@Override
	public int countOrder(long startTime, long endTime) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.countOrder(startTime, endTime) : 0;
	}

	@Override
	public int countOrder() {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.countOrder() : 0;
	}

	/**
	 * This and the other find methods return null when no module is set, so callers must handle
	 * null even if the wrapped module itself never returns it.
	 */
	@Override
	public ServerOrder findByJoinTableId(long joinTableId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.findByJoinTableId(joinTableId) : null;
	}

	/**
	 * The NoLock variants are forwarded exactly like their locking counterparts; any difference in
	 * locking lies in the wrapped module, not here.
	 */
	@Override
	public ServerOrder findJoinTableByBillIdNoLock(String billId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.findJoinTableByBillIdNoLock(billId) : null;
	}

	@Override
	public ServerOrder findJoinTableByTableName(String tableName) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.findJoinTableByTableName(tableName) : null;
	}

	@Override
	public ServerOrder findMergeByJoinTableId(long joinTableId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.findMergeByJoinTableId(joinTableId) : null;
	}

	@Override
	public ServerOrder findOrderByBillId(String billId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.findOrderByBillId(billId) : null;
	}

	@Override
	public ServerOrder findOrderByBillIdNoLock(String orderId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.findOrderByBillIdNoLock(orderId) : null;
	}

	@Override
	public ServerOrder findOrderByOpenIdNoLock(String openId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.findOrderByOpenIdNoLock(openId) : null;
	}

	@Override
	public ServerOrder findOrderByTable(String tableName) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.findOrderByTable(tableName) : null;
	}

	/**
	 * Id generation happens only in the wrapped module; with none set, the order keeps whatever
	 * bill id it already had.
	 */
	@Override
	public void genBillId(ServerOrder order) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.genBillId(order);
		}
	}

	@Override
	public void genDetailId(SingleOrder order) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.genDetailId(order);
		}
	}

	@Override
	public void genMergeId(SingleOrder order) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.genMergeId(order);
		}
	}

	/**
	 * getMaxBillId and getNextMergeId both fall back to 0 rather than throwing when no module is
	 * set.
	 */
	@Override
	public int getMaxBillId() {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.getMaxBillId() : 0;
	}

	@Override
	public int getNextMergeId() {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.getNextMergeId() : 0;
	}

	@Override
	public OrderChangeListener getOrderChangeListener() {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.getOrderChangeListener() : null;
	}

	@Override
	public Manager<ServerOrder> getOrderManager() {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.getOrderManager() : null;
	}

	@Override
	public int joinTableAddTable(ServerOrder order, Table table) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.joinTableAddTable(order, table) : 0;
	}

	/**
	 * start and size are passed through without range checks; any paging rule, such as for a
	 * negative start, is whatever the wrapped module applies.
	 */
	@Override
	public JoinTableInfo[] listJoinTable(int start, int size) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.listJoinTable(start, size) : null;
	}

	/**
	 * All four listOrder overloads return null, not an empty array, when no module is set, so
	 * iterating the result needs a null check.
	 */
	@Override
	public ServerOrder[] listOrder(long startTime, long endTime) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.listOrder(startTime, endTime) : null;
	}

	@Override
	public ServerOrder[] listOrder(long startTime, long endTime, int start, int size) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.listOrder(startTime, endTime, start, size) : null;
	}

	@Override
	public ServerOrder[] listOrder(int start, int size) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.listOrder(start, size) : null;
	}

	@Override
	public ServerOrder[] listOrder() {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.listOrder() : null;
	}

	/**
	 * The List-returning queries also fall back to null rather than an empty list.
	 */
	@Override
	public List<ServerOrder> listOrderByOrderTime(long beginTime) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.listOrderByOrderTime(beginTime) : null;
	}

	@Override
	public List<ServerOrder> listOrderByWebTime(long webTime) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.listOrderByWebTime(webTime) : null;
	}

	@Override
	public List<ServerOrder> listOrderBybeginTime(long begintime) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.listOrderBybeginTime(begintime) : null;
	}

	@Override
	public ServerOrder[] listOrderNoLock() {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.listOrderNoLock() : null;
	}

	/**
	 * lockWrite and unLockWrite are forwarded separately, each to whichever module is set at that
	 * moment; if setWrapModule runs between them, the unlock reaches a different module than the
	 * lock did.
	 */
	@Override
	public void lockWrite() {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.lockWrite();
		}
	}

	@Override
	public void mergeJoinTableOrder(ServerOrder order) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.mergeJoinTableOrder(order);
		}
	}

	/**
	 * Arguments go to the wrapped module as given; the null fallback means the caller gets no
	 * merged foods array at all, not the input foods.
	 */
	@Override
	public SingleOrder[] mergeOrderByArea(ServerOrder order, SingleOrder[] foods, String[] area) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.mergeOrderByArea(order, foods, area) : null;
	}

	/**
	 * The int literal 0 widens to 0.0 for this double result; notBillMoney behaves the same, and
	 * notBillSize returns int 0.
	 */
	@Override
	public double notBillDeposit(String dutyId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.notBillDeposit(dutyId) : 0;
	}

	@Override
	public double notBillMoney(String dutyId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.notBillMoney(dutyId) : 0;
	}

	@Override
	public int notBillSize(String dutyId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.notBillSize(dutyId) : 0;
	}

	/**
	 * Both removeJoinTable overloads and removeJoinTableByJoinTableId return 0 when no module is
	 * set.
	 */
	@Override
	public int removeJoinTable(long joinTableId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.removeJoinTable(joinTableId) : 0;
	}

	@Override
	public int removeJoinTable(Table table) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.removeJoinTable(table) : 0;
	}

	@Override
	public int removeJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
		OrderModule mmodule = this.getWrapModule();
		return mmodule != null ? mmodule.removeJoinTableByJoinTableId(joinTableId, tables, commissionId) : 0;
	}

	/**
	 * As with addNotChange, the lock flag only travels on to the wrapped module.
	 */
	@Override
	public void removeOrder(ServerOrder sot, boolean lock) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.removeOrder(sot, lock);
		}
	}

	/**
	 * Nothing is persisted by this wrapper itself; both save overloads do nothing until a module
	 * is set.
	 */
	@Override
	public void save(ServerOrder serverOrder) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.save(serverOrder);
		}
	}

	@Override
	public void save() {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.save();
		}
	}

	@Override
	public void saveIsMergePrintToDB(boolean isMergePrint) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.saveIsMergePrintToDB(isMergePrint);
		}
	}

	@Override
	public void saveUserCustomSerialIdToDB(String userCustomBeginSerialId, String userCustomEndSerialId) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.saveUserCustomSerialIdToDB(userCustomBeginSerialId, userCustomEndSerialId);
		}
	}

	@Override
	public void setCurrentID(int i) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.setCurrentID(i);
		}
	}

	/**
	 * Without a wrapped module the traveler dst is never handed any order.
	 */
	@Override
	public void travelOrder(long startTime, long endTime, DataTravoler<ServerOrder> dst) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.travelOrder(startTime, endTime, dst);
		}
	}

	@Override
	public void unLockWrite() {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.unLockWrite();
		}
	}

	@Override
	public void updateJoinTableOrders(JoinTableInfo joinTableInfo) {
		OrderModule mmodule = this.getWrapModule();
		if (mmodule != null) {
			mmodule.updateJoinTableOrders(joinTableInfo);
		}
	}
}
