/*
 * Forwards HistoryDataModule calls to a delegate set through setWrapModule. These cover adding and
 * updating history orders, adding reopt orders, deleting by time, by kid and bill id, by bill id
 * alone or as same-order duplicates, finding by bill id, reading the maximum bill id, and reaching
 * the history, reopt and table-code-pay managers. Each method reads the delegate once and calls it
 * when it is present. Otherwise void methods do nothing, int methods return 0, boolean methods
 * return false and getters return null.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.module.HistoryDataModule;
import com.px.order.HistoryOrderManager;
import com.px.order.ServerOrder;
import com.px.order.TableCodePayManager;

public class HistoryDataModuleWrap extends ModuleWrap implements HistoryDataModule {
	private HistoryDataModule wrapModule = null;
	
	private HistoryDataModule getWrapModule() {
		return this.wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (HistoryDataModule) wrapModule;
	}
	public void onAllModuleAdded() {
	}
	/**
	 * Orders passed here or to addReoptOrder before a delegate is installed are dropped without
	 * any error.
	 */
	public void addHistoryOrder(ServerOrder order) {
		HistoryDataModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.addHistoryOrder(order);
		}
	}
	public void addReoptOrder(ServerOrder order) {
		HistoryDataModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.addReoptOrder(order);
		}
	}
	/**
	 * This overload returns nothing, while the kid and bill-id overload returns the delegate's
	 * int, or 0 when no delegate is set.
	 */
	public void delHistoryOrder(String time) {
		HistoryDataModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.delHistoryOrder(time);
		}
	}
	public int delHistoryOrder(int kid, String billId) {
		HistoryDataModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.delHistoryOrder(kid, billId) : 0);
	}
	/**
	 * False means either the delegate reported false or no delegate is installed.
	 */
	public boolean delHistoryOrderByBillId(String billId) {
		HistoryDataModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.delHistoryOrderByBillId(billId) : false);
	}
	public int delSameHistoryOrder() {
		HistoryDataModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.delSameHistoryOrder() : 0);
	}
	public ServerOrder findByBillId(String billId) {
		HistoryDataModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.findByBillId(billId) : null);
	}
	public HistoryOrderManager getHistoryOrderManager() {
		HistoryDataModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getHistoryOrderManager() : null);
	}
	/**
	 * Returns 0 with no delegate, which a caller cannot tell apart from a real maximum of 0.
	 */
	public int getMaxHistoryBillId() {
		HistoryDataModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getMaxHistoryBillId() : 0);
	}
	/**
	 * The reopt and table-code-pay managers are returned as the delegate provides them, or null
	 * when it is absent.
	 */
	public HistoryOrderManager getReoptOrderManager() {
		HistoryDataModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getReoptOrderManager() : null);
	}
	public TableCodePayManager getTableCodePayManager() {
		HistoryDataModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getTableCodePayManager() : null);
	}
	public void updateHistoryOrder(ServerOrder item) {
		HistoryDataModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.updateHistoryOrder(item);
		}
	}
}
