/*
 * Forwards each PhoneOrderModule call (adding, confirming, cancelling and looking up phone and
 * pre-orders, and exposing their managers) to a delegate held in one field and set through
 * setWrapModule. When no delegate is set, int results are 0, lookups and managers are null, and
 * void calls do nothing. Each method copies the field into a local before testing it, so a single
 * call never mixes two delegates.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.module.PhoneOrderModule;

public class PhoneOrderModuleWrap extends ModuleWrap implements PhoneOrderModule{
	private PhoneOrderModule wrapModule = null; 
	private PhoneOrderModule getWrapModule(){
		return wrapModule;
	}
	/**
	 * The cast fails with ClassCastException if the given Module does not implement
	 * PhoneOrderModule. A null argument is allowed and restores the default results.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule){
		this.wrapModule = (PhoneOrderModule)wrapModule;
	}
	public void onAllModuleAdded(){
	
	}
	public void addPhoneOrder(com.px.table.Table table,com.px.order.ServerOrder order){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.addPhoneOrder(table,order);
		}
	}
	public void addPreOrder(com.px.order.ServerOrder phoneOrder){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.addPreOrder(phoneOrder);
		}
	}
	public void cancelBilledTablePhoneOrder(java.lang.String tableName){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.cancelBilledTablePhoneOrder(tableName);
		}
	}
	public int cancelPhoneOrder(com.px.Session session,java.lang.String tableName,java.lang.String phoneOrderId){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.cancelPhoneOrder(session,tableName,phoneOrderId);
		}
		return 0;
	}
	public void changePhoneOrderStatus(com.px.order.ServerOrder order,int status){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.changePhoneOrderStatus(order,status);
		}
	}
	/**
	 * The fail and soldOut builders are passed through for the delegate to fill. With no delegate
	 * they come back untouched while the result is 0, so a caller cannot read an empty builder as
	 * success.
	 */
	public int confirmPhoneOrder(com.px.Session session,java.lang.String tableName,java.lang.String billId,java.lang.StringBuilder fail,java.lang.StringBuilder soldOut){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.confirmPhoneOrder(session,tableName,billId,fail,soldOut);
		}
		return 0;
	}
	/**
	 * This overload differs from the one above by its parameter list, so Java picks it by argument
	 * types. Its list and flag reach the delegate unchanged.
	 */
	public void confirmPhoneOrder(com.px.Session session,java.lang.String billId,com.px.order.ServerOrder modify,com.chen.util.StringArrayList list,boolean isPrintKitchen){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.confirmPhoneOrder(session,billId,modify,list,isPrintKitchen);
		}
	}
	public void delPreOrder(com.px.order.ServerOrder order){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.delPreOrder(order);
		}
	}
	public com.px.order.ServerOrder findByBillId(java.lang.String billId){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findByBillId(billId);
		}
		return null;
	}
	public com.px.order.ServerOrder findByPhone(java.lang.String phone){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findByPhone(phone);
		}
		return null;
	}
	public com.px.order.ServerOrder findByTable(java.lang.String tableName){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findByTable(tableName);
		}
		return null;
	}
	/**
	 * Both begintime and billId are handed on as given; null comes back when no delegate is set.
	 */
	public com.px.order.ServerOrder findPreOrder(long begintime,java.lang.String billId){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findPreOrder(begintime,billId);
		}
		return null;
	}
	/**
	 * Gives null when no delegate is set, so any use of the manager must wait until setWrapModule
	 * has run.
	 */
	public com.chen.db.Manager<com.px.order.ServerOrder> getPreWebOrderManager(){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.getPreWebOrderManager();
		}
		return null;
	}
	public com.chen.db.Manager<com.px.order.ServerOrder> getWebOrderManager(){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.getWebOrderManager();
		}
		return null;
	}
	public com.px.order.ServerOrder order(com.px.db.PhoneOrderFoodArg arg){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.order(arg);
		}
		return null;
	}
	public void save(com.px.order.ServerOrder order){
		PhoneOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.save(order);
		}
	}
}
