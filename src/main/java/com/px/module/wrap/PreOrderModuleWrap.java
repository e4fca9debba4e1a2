/*
 * Forwards each PreOrderModule call (adding, cancelling, finishing, listing and saving preordain
 * records) to a delegate held in one field and set through setWrapModule. When no delegate is set,
 * int results are 0, lookups and lists are null, and void calls do nothing. Each method reads the
 * field once into a local, then checks and calls that same reference.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.module.PreOrderModule;

public class PreOrderModuleWrap extends ModuleWrap implements PreOrderModule{
	private PreOrderModule wrapModule = null; 
	private PreOrderModule getWrapModule(){
		return wrapModule;
	}
	/**
	 * A Module that does not implement PreOrderModule throws ClassCastException at this cast. A
	 * null argument clears the delegate.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule){
		this.wrapModule = (PreOrderModule)wrapModule;
	}
	public void onAllModuleAdded(){
	
	}
	public void addPreordain(com.px.preordain.PreordainInfo preordain){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.addPreordain(preordain);
		}
	}
	public int cancelPreordain(com.px.Session session,java.lang.String billId){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.cancelPreordain(session,billId);
		}
		return 0;
	}
	public void clearPreOrdain(){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.clearPreOrdain();
		}
	}
	/**
	 * A count of 0 can mean either no matching records or no delegate.
	 */
	public int count(com.px.db.ListArg listarg){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.count(listarg);
		}
		return 0;
	}
	public com.px.preordain.PreordainInfo findPreOrdain(long begintime,java.lang.String billId){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findPreOrdain(begintime,billId);
		}
		return null;
	}
	public int finishPreordain(com.px.Session session,java.lang.String billId,boolean byBill){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.finishPreordain(session,billId,byBill);
		}
		return 0;
	}
	public java.lang.String listPreOrder(){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.listPreOrder();
		}
		return null;
	}
	public com.px.preordain.PreordainInfo[] listPreordain(com.px.db.ListArg listarg){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.listPreordain(listarg);
		}
		return null;
	}
	/**
	 * The errRet list is passed through for the delegate to fill. Without a delegate it is left as
	 * the caller gave it and the result is 0.
	 */
	public int modifyPreordain(com.px.Session session,com.px.preordain.PreordainInfo newInfo,com.chen.util.StringArrayList errRet){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.modifyPreordain(session,newInfo,errRet);
		}
		return 0;
	}
	/**
	 * Pays, coupons and json reach the delegate unchanged in one call; with no delegate the
	 * received payment is not passed anywhere.
	 */
	public void onRecievePay(com.px.preordain.PreordainInfo preordain,com.px.order.Pay[] pays,com.px.pay.Coupon[] coupons,com.chen.json.JsonObject json){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.onRecievePay(preordain,pays,coupons,json);
		}
	}
	public int orderPreordain(com.px.Session session,java.lang.String billId,java.lang.String tableName){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.orderPreordain(session,billId,tableName);
		}
		return 0;
	}
	public void removePreordain(com.px.db.ListArg listarg){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.removePreordain(listarg);
		}
	}
	public void save(com.px.preordain.PreordainInfo preordain){
		PreOrderModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.save(preordain);
		}
	}
}
