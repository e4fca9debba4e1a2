/*
 * Forwards each PayModule call (discounts, pay methods, service charges, the groupon checker and
 * the managers behind them) to one delegate PayModule held in a field. The delegate is installed
 * through setWrapModule. Until it is set, or after it is set to null, each call falls back to a
 * fixed default: int results are 0, object and array results are null, and void calls do nothing.
 * Callers therefore cannot tell a missing delegate from a delegate that itself returned 0 or null.
 * Each method reads the field once into a local, so the null check and the forwarded call use the
 * same delegate.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.module.PayModule;

public class PayModuleWrap extends ModuleWrap implements PayModule{
	/**
	 * Receives every forwarded call; it starts as null, and that null value drives all the
	 * fallback returns below.
	 */
	private PayModule wrapModule = null; 
	private PayModule getWrapModule(){
		return wrapModule;
	}
	/**
	 * Narrows the general Module argument with a cast, so a Module that does not implement
	 * PayModule throws ClassCastException here rather than on a later call. A null argument passes
	 * the cast and puts the wrapper back on its default results.
	 */
	public void setWrapModule(com.chen.module.Module wrapModule){
		this.wrapModule = (PayModule)wrapModule;
	}
	public void onAllModuleAdded(){
	
	}
	/**
	 * With no delegate the result is 0, the same value a delegate might report, so a 0 here does
	 * not by itself show whether a delegate exists.
	 */
	public int addDiscount(com.px.pay.DisCount dis){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.addDiscount(dis);
		}
		return 0;
	}
	/**
	 * Void forwarders like this one drop the call without any signal when no delegate is set, so
	 * nothing is stored and no error reaches the caller.
	 */
	public void addOrModifyDiscount(com.px.pay.DisCount discount){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.addOrModifyDiscount(discount);
		}
	}
	public void addOrModifyPayMethod(com.px.pay.PayMethod payMethod){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.addOrModifyPayMethod(payMethod);
		}
	}
	public void addOrModifyServiceCharge(com.px.pay.ClientServiceCharge serviceCharge){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.addOrModifyServiceCharge(serviceCharge);
		}
	}
	public int addPayMethod(com.px.pay.PayMethod payMethod){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.addPayMethod(payMethod);
		}
		return 0;
	}
	public int addServiceCharge(com.px.pay.ClientServiceCharge serviceCharge){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.addServiceCharge(serviceCharge);
		}
		return 0;
	}
	/**
	 * With no delegate every count reads as 0, so an empty store and an unset delegate look the
	 * same to the caller.
	 */
	public int countDiscount(){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.countDiscount();
		}
		return 0;
	}
	public int countPayMethod(){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.countPayMethod();
		}
		return 0;
	}
	public int countServiceCharge(){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.countServiceCharge();
		}
		return 0;
	}
	/**
	 * Lookups return null both when the delegate finds nothing and when no delegate is set; the
	 * caller must null-check the result either way.
	 */
	public com.px.pay.DisCount findDiscountById(java.lang.String discountId){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findDiscountById(discountId);
		}
		return null;
	}
	public com.px.pay.PayMethod findPayMethod(int type){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findPayMethod(type);
		}
		return null;
	}
	public com.px.pay.PayMethod findPayMethodById(java.lang.String payMethodId){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findPayMethodById(payMethodId);
		}
		return null;
	}
	public com.px.pay.PayMethod findPayMethodByName(java.lang.String payMethodName){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findPayMethodByName(payMethodName);
		}
		return null;
	}
	public com.px.pay.ClientServiceCharge findServiceCharge(long serviceChargeId){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findServiceCharge(serviceChargeId);
		}
		return null;
	}
	public com.px.pay.PayMethod findValidPayMethod(int type){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.findValidPayMethod(type);
		}
		return null;
	}
	/**
	 * Returns null without a delegate, so a caller that immediately uses the returned manager gets
	 * a NullPointerException if setWrapModule has not yet supplied one.
	 */
	public com.chen.db.Manager<com.px.pay.DisCount> getDiscountManager(){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.getDiscountManager();
		}
		return null;
	}
	public com.px.pay.GrouponChecker getGrouponChecker(){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.getGrouponChecker();
		}
		return null;
	}
	public com.px.pay.PayMethod getPayMethod(com.px.order.Pay pay){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.getPayMethod(pay);
		}
		return null;
	}
	public com.chen.db.Manager<com.px.pay.PayMethod> getPayMethodManager(){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.getPayMethodManager();
		}
		return null;
	}
	public java.lang.String getPays(com.px.order.ServerOrder order){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.getPays(order);
		}
		return null;
	}
	/**
	 * Start and limit pass through unchanged, since the wrapper applies no paging bounds of its
	 * own. Without a delegate this yields null, not an empty array.
	 */
	public com.px.pay.DisCount[] listDiscount(int start,int limit){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.listDiscount(start,limit);
		}
		return null;
	}
	public com.px.pay.PayMethod[] listPayMethod(int start,int limit){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.listPayMethod(start,limit);
		}
		return null;
	}
	public com.px.pay.ClientServiceCharge[] listServiceCharge(int start,int limit){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.listServiceCharge(start,limit);
		}
		return null;
	}
	public int modifyDiscount(com.px.pay.DisCount discount){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.modifyDiscount(discount);
		}
		return 0;
	}
	public int modifyPayMethod(com.px.pay.PayMethod payMethod){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.modifyPayMethod(payMethod);
		}
		return 0;
	}
	public int modifyServiceCharge(com.px.pay.ClientServiceCharge serviceCharge){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.modifyServiceCharge(serviceCharge);
		}
		return 0;
	}
	public int removeDiscount(java.lang.String disId){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.removeDiscount(disId);
		}
		return 0;
	}
	public int removePayMethod(java.lang.String id){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.removePayMethod(id);
		}
		return 0;
	}
	public int removeServiceCharge(long id){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			return mmodule.removeServiceCharge(id);
		}
		return 0;
	}
	/**
	 * The whole array goes to the delegate in one call rather than element by element, and a null
	 * array is forwarded as it is.
	 */
	public void updateDiscount(com.px.pay.DisCount[] dis){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.updateDiscount(dis);
		}
	}
	public void updateGrouponChecker(com.px.pay.GrouponChecker grouponChecker){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.updateGrouponChecker(grouponChecker);
		}
	}
	public void updatePayMethod(com.px.pay.PayMethod[] pms){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.updatePayMethod(pms);
		}
	}
	public void updateServiceCharge(com.px.pay.ClientServiceCharge[] serviceCharges){
		PayModule mmodule = getWrapModule();
		if(mmodule!=null){
			mmodule.updateServiceCharge(serviceCharges);
		}
	}
}
