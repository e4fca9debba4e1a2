/*
 * Owns three order stores: settled history orders, re-settled orders and table-code payments. init
 * must run before anything else, because it builds each manager on database files resolved by the
 * DBManager and registers each database under a name; every other method relies on the fields it
 * sets. Most history methods pass a fixed memo string to historyOrderManager, so listeners can
 * tell operations apart.
 */
package com.px.history;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.HistoryDataModule;
import com.px.module.PxModuleManager;
import com.px.order.HistoryOrderManager;
import com.px.order.ServerOrder;
import com.px.order.TableCodePayManager;

public class HistoryDataModuleImpl implements HistoryDataModule {
	private static final String TAG="HistoryDataModuleImpl";
	private HistoryOrderManager historyOrderManager;
	private HistoryOrderManager reoptOrderManager;
	private TableCodePayManager tableCodePayManager;
	@Override
	public void addHistoryOrder(ServerOrder order) {
		// Adds through addNotChange on the history store, so this path differs from addReoptOrder,
		// which stores a copy in the reopt store.
		historyOrderManager.addNotChange("结账", order, true);
	}

	@Override
	public void addReoptOrder(ServerOrder order) {
		reoptOrderManager.addCopy("反结", order);
	}

	@Override
	public int init(ModuleManager mm) {
		PxModuleManager context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
	
		String historyOrderPath = dm.getDBFilePath("historyOrder.db");
		String historyOpenTablePath = dm.getDBFilePath("historyOpenTable.db");
		HistoryOrderChangeLoger orderChangeListener = new HistoryOrderChangeLoger("HistoryOrderLoger");
		// The history store gets factor 1.2f and a logging listener.
		historyOrderManager = new HistoryOrderManager(context,
				historyOrderPath, historyOpenTablePath, 1.2f, true,
				orderChangeListener,"historyOrder");
		// Registers the history database under the name "HistoryOrder" so the DBManager can reach
		// it.
		dm.add(new ManagerInfo("HistoryOrder", historyOrderManager.getDB()));

		String reoptOrderPath = dm.getDBFilePath("reoptOrder.db");
		String reoptOpenTablePath=dm.getDBFilePath("reoptOpenTable.db");
		// The reopt store uses 1.0f and a null listener, so its changes are not logged by
		// HistoryOrderChangeLoger.
		reoptOrderManager = new HistoryOrderManager(context,reoptOrderPath,
				reoptOpenTablePath, 1.0f, true, null,"reoptOrder");
		dm.add(new ManagerInfo("reoptOrder", reoptOrderManager.getDB()));
		tableCodePayManager=new TableCodePayManager(context, true, "tableCodePay");
		dm.add(new ManagerInfo("tableCodePay", tableCodePayManager.getDB()));
		// Always returns 0; a constructor that throws escapes init instead of producing an error
		// code.
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm) {

	}

	@Override
	public String getType() {
		return "HistoryData";
	}

	@Override
	public String getName() {
		return "历史数据";
	}

	@Override
	public void setWrapModule(Module wrapModule) {

	}

	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public HistoryOrderManager getHistoryOrderManager() {
		return historyOrderManager;
	}

	@Override
	public HistoryOrderManager getReoptOrderManager() {
		return reoptOrderManager;
	}
	@Override
	public TableCodePayManager getTableCodePayManager(){
		return tableCodePayManager;
	}

	@Override
	public int getMaxHistoryBillId() {
		return historyOrderManager.getMaxBillId();
	}

	@Override
	public void updateHistoryOrder(ServerOrder order) {
		historyOrderManager.updateOrder("清台", order);
	}

	@Override
	public void delHistoryOrder(String billId) {
		// The one-argument form sends a memo string and returns nothing, while the two-argument
		// form below returns the manager's result and sends no memo.
		historyOrderManager.del("反结", billId);
	}

	@Override
	public int delHistoryOrder(int id, String billId) {
		return historyOrderManager.del(id,billId);
	}

	@Override
	public int delSameHistoryOrder() {
		return historyOrderManager.delSameOrder();
	}
	
	@Override
	public ServerOrder findByBillId(String billId) {
		return historyOrderManager.findByBillId(billId);
	}

	@Override
	public boolean delHistoryOrderByBillId(String billId) {
		// Uses delNoLock, unlike the other delete methods.
		return historyOrderManager.delNoLock(billId);
	}

}
