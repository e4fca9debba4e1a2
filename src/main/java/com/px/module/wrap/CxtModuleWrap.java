/*
 * Passes order, food and table operations through to a CxtModule attached later with
 * setWrapModule. Every forwarding method fetches the target once and calls the method of the same
 * name with the same arguments. When no target is set it skips the call silently. getCxtSet is the
 * only method that returns a value, and it returns null in that case. Void calls are dropped
 * rather than queued, so changes such as orderFood or mergeTable made before a target is attached
 * have no effect. No order of calls is required beyond attaching the target first.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.cxt.CxtSet;
import com.px.module.CxtModule;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.List;

public class CxtModuleWrap extends ModuleWrap implements CxtModule {

	/**
	 * Target of all delegation; null until setWrapModule runs.
	 */
	private CxtModule wrapModule = null;

	private CxtModule getWrapModule() {
		return this.wrapModule;
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// A module of another type fails here with ClassCastException rather than at a later call;
		// passing null clears the target.
		this.wrapModule = (CxtModule) wrapModule;
	}

	/**
	 * The body is empty, so this notification is not forwarded to the target.
	 */
	@Override
	public void onAllModuleAdded() {

	}

	/**
	 * The three changeFoodAmount overloads differ only in parameter types: an order with a flag
	 * and a float amount, a food id with an int amount, or an order with an int. Each forwards to
	 * the matching overload on the target.
	 */
	@Override
	public void changeFoodAmount(ServerOrder serverOrder, boolean bcrline, String food_id, float amount) {
		// Copying the field into a local means the null check and the call use the same reference,
		// even if setWrapModule replaces the field in between.
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeFoodAmount(serverOrder, bcrline, food_id, amount);
		}
	}

	@Override
	public void changeFoodAmount(String food_id, int amount) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeFoodAmount(food_id, amount);
		}
	}

	@Override
	public void changeFoodAmount(ServerOrder orders, int all) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeFoodAmount(orders, all);
		}
	}


	@Override
	public void changeFoodState(ServerOrder serverOrder, int callFoodState, String callFoodMemo, int callFoodCount) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeFoodState(serverOrder, callFoodState, callFoodMemo, callFoodCount);
		}
	}

	@Override
	public void changeFoodState(ServerOrder orders, String[] split, int state) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeFoodState(orders, split, state);
		}
	}

	@Override
	public void changeOrderMemo(ServerOrder sorder) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeOrderMemo(sorder);
		}
	}

	@Override
	public void changePeopleAmount(ServerOrder serverOrder, List<ServerOrder> changeOrders) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changePeopleAmount(serverOrder, changeOrders);
		}
	}

	@Override
	public void changeWeighAmount(String detailid, float wei) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.changeWeighAmount(detailid, wei);
		}
	}

	@Override
	public void combChangeFoodAmount(ServerOrder serverOrder, boolean bcrline, boolean bfj, boolean bdiner,
			String food_id, float amount) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.combChangeFoodAmount(serverOrder, bcrline, bfj, bdiner, food_id, amount);
		}
	}

	/**
	 * Teardown reaches the target only when one is set; otherwise nothing is released.
	 */
	@Override
	public void destory() {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.destory();
		}
	}

	@Override
	public void downLoadData(String[] date) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.downLoadData(date);
		}
	}

	@Override
	public void gainGuQing(String fid, String count) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.gainGuQing(fid, count);
		}
	}

	@Override
	public CxtSet getCxtSet() {
		// A null result can come either from a missing target or from the target's own getCxtSet.
		CxtModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getCxtSet() : null;
	}

	@Override
	public void mergeTable(ServerOrder sorder, ServerOrder dorder) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.mergeTable(sorder, dorder);
		}
	}

	@Override
	public void opOrder(ServerOrder so, boolean addToHead, ArrayList<ServerOrder> sum) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.opOrder(so, addToHead, sum);
		}
	}

	@Override
	public void orderFood(ServerOrder serverOrder) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.orderFood(serverOrder);
		}
	}

	@Override
	public void reCon() {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.reCon();
		}
	}

	@Override
	public void sendDataChanged(int type, CxtSet set) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.sendDataChanged(type, set);
		}
	}

	/**
	 * Without a target the given set is dropped, so a later getCxtSet still returns null.
	 */
	@Override
	public void setCxtSet(CxtSet cxtSet) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.setCxtSet(cxtSet);
		}
	}

	@Override
	public void switchFood(boolean bdetail, String from, ServerOrder src, ServerOrder dest) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.switchFood(bdetail, from, src, dest);
		}
	}

	/**
	 * This overload adds a count and an array of single orders; both are passed on unchanged.
	 */
	@Override
	public void switchFood(boolean bdetail, String to, float count, ServerOrder src, ServerOrder dest,
			SingleOrder[] sinArray) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.switchFood(bdetail, to, count, src, dest, sinArray);
		}
	}

	@Override
	public void switchTabe(ServerOrder sorder, ServerOrder dorder) {
		CxtModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.switchTabe(sorder, dorder);
		}
	}

}
