/*
 * Forwards every EventModule call (listener registration, change notifications for data, credit,
 * tables, join tables, orders, print state, sold-out food, VIPs and shout messages, and the change
 * and listener counters) to a delegate EventModule installed through setWrapModule. Each method
 * reads the delegate once into a local variable and calls through when it is present. Otherwise it
 * does nothing, or returns null for the change-count string and 0 for the listener sizes. Until
 * setWrapModule runs, the wrapper quietly absorbs events and listener registrations instead of
 * failing.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.px.client.PrintState;
import com.px.client.SoldOutInfo;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.listener.StateChangeListener;
import com.px.module.EventModule;
import com.px.order.JoinTableInfo;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.vip.Vip;

public class EventModuleWrap extends ModuleWrap implements EventModule {
	/**
	 * Delegate that receives each forwarded call; it stays null until setWrapModule is called, and
	 * while it is null every method below falls back to its no-op or default result.
	 */
	private EventModule wrapModule = null;
	
	private EventModule getWrapModule() {
		return this.wrapModule;
	}
	
	/**
	 * The cast makes a Module that does not implement EventModule fail with ClassCastException
	 * here, when it is installed, rather than on a later forwarded call; passing null clears the
	 * delegate and returns the wrapper to no-op mode.
	 */
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (EventModule) wrapModule;
	}
	/**
	 * Empty, so the wrapper does no setup of its own after all modules are added.
	 */
	public void onAllModuleAdded() {
	}
	/**
	 * A listener added while no delegate is set is dropped, not queued, so it is not registered
	 * when a delegate later arrives; removeListener likewise has no effect in that state.
	 */
	public void addListener(StateChangeListener stateChangeListener) {
		// Copying the field into a local means the null check and the call use the same reference
		// even if setWrapModule replaces the field in between; every method below follows this
		// pattern.
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.addListener(stateChangeListener);
		}
	}
	public void cloudNetChanged(CloudNetInfo cloudNetInfo) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.cloudNetChanged(cloudNetInfo);
		}
	}
	public void creditChanged(Credit credit) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.creditChanged(credit);
		}
	}
	/**
	 * The four dataChanged overloads each forward to the delegate overload with the same parameter
	 * list, passing the type, action, user and data through unchanged.
	 */
	public void dataChanged(int type, Saveable data) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.dataChanged(type, data);
		}
	}
	public void dataChanged(DevUser dev, int type, Saveable data) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.dataChanged(dev, type, data);
		}
	}
	public void dataChanged(DevUser dev, int type, int action, Saveable data) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.dataChanged(dev, type, action, data);
		}
	}
	public void dataChanged(int type, int action, Saveable data) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.dataChanged(type, action, data);
		}
	}
	public void foodActivityChanged(int num) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.foodActivityChanged(num);
		}
	}
	public void foodSoldOutChanged(SoldOutInfo soldOutInfo) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.foodSoldOutChanged(soldOutInfo);
		}
	}
	/**
	 * Returns null when no delegate is set, so a caller that uses the string must handle null.
	 */
	public String getEventChangeCount() {
		EventModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getEventChangeCount() : null);
	}
	/**
	 * The caller's list is filled only by the delegate; with no delegate it is left exactly as
	 * passed in.
	 */
	public void getEventChangeCount(StringArrayList arrayList) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.getEventChangeCount(arrayList);
		}
	}
	/**
	 * A result of 0 means either no listeners or no delegate; the two cases are not told apart
	 * here or in getTotalListenerSize.
	 */
	public int getListenerSize() {
		EventModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getListenerSize() : 0);
	}
	public int getTotalListenerSize() {
		EventModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getTotalListenerSize() : 0);
	}
	public void joinTableChanged(int action, JoinTableInfo joinTableInfo) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.joinTableChanged(action, joinTableInfo);
		}
	}
	public void joinTableDataChanged(int action, ServerOrder queueOrder) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.joinTableDataChanged(action, queueOrder);
		}
	}
	public void outOrderChanged(ServerOrder outOrder) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.outOrderChanged(outOrder);
		}
	}
	public void preOrderChanged(PreOrderInfo preOrder) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.preOrderChanged(preOrder);
		}
	}
	public void printStateChanged(PrintState printState) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.printStateChanged(printState);
		}
	}
	public void removeListener(StateChangeListener stateChangeListener) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.removeListener(stateChangeListener);
		}
	}
	public void shoutDataChaned(int action, ShoutMessage info) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.shoutDataChaned(action, info);
		}
	}
	public void tableChanged(int action, Table table) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.tableChanged(action, table);
		}
	}
	public void vipChanged(Vip vip) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.vipChanged(vip);
		}
	}
	public void webOrderChanged(WebOrderInfo webInfo) {
		EventModule mmodule = this.getWrapModule();
		if(mmodule != null) {
			mmodule.webOrderChanged(webInfo);
		}
	}
}
