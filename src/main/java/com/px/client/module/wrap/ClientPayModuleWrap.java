/*
 * Stands in for a ClientPayModule. Each interface method reads the module installed by
 * setWrapModule and forwards the call to it unchanged. When no module is installed, the method
 * returns null or does nothing. The wrapper keeps no pay data of its own, so results depend only
 * on the module that was set last.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.PxClient;
import com.px.client.module.ClientPayModule;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.db.groupon.IGrouponChecker;
import com.px.db.groupon.IGrouponContext;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.service.order.bill.OrderCalcContext;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * 包装
 * </p>
 * 
 */
public class ClientPayModuleWrap extends ModuleWrap implements ClientPayModule
{
	/**
	 * Target of every forwarded call. It stays null until setWrapModule runs, and while it is null
	 * every query here answers null.
	 */
	private ClientPayModule wrapModule = null;

	private ClientPayModule getWrapModule()
	{
		return wrapModule;
	}

	/**
	 * Left empty: the wrapper does not pass this notification on to the wrapped module.
	 */
	@Override
	public void onAllModuleAdded()
	{
	}

	@Override
	public ClientServiceCharge findServiceCharge(long serviceChargeId)
	{
		// Reads the field once so the null check and the call use the same reference.
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findServiceCharge(serviceChargeId)
				: null;
	}

	@Override
	public DisCount getDiscount(String discountId)
	{
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDiscount(discountId) : null;
	}

	@Override
	public DisCount[] getDiscounts()
	{
		// With no module this is null rather than an empty array, so callers that iterate the
		// result need a null check first.
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDiscounts() : null;
	}

	@Override
	public Map<String, String>  getGrouponCheckArg(int grouponType)
	{
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getGrouponCheckArg(grouponType)
				: null;
	}

	@Override
	public IGrouponChecker getGrouponChecker()
	{
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getGrouponChecker() : null;
	}

	@Override
	public IGrouponContext getGrouponContext()
	{
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getGrouponContext() : null;
	}

	@Override
	public OrderCalcContext getOrderCalcContext()
	{
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getOrderCalcContext() : null;
	}

	@Override
	public PayMethod getPayMethod(String id)
	{
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPayMethod(id) : null;
	}

	@Override
	public PayMethod getPayMethodByName(String payMethodTypeName)
	{
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPayMethodByName(payMethodTypeName)
				: null;
	}

	@Override
	public PayMethod[] getPayMethods()
	{
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getPayMethods() : null;
	}

	@Override
	public ClientServiceCharge[] getServiceCharges()
	{
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getServiceCharges() : null;
	}

	@Override
	public List<PayMethod> listPayMethod(
			int flag,
			List<PayMethod> outList)
	{
		// Without a module, the caller's outList is left untouched and null is returned instead of
		// that list.
		ClientPayModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listPayMethod(flag, outList) : null;
	}

	@Override
	public void updatePayData(
			PxClient client,
			PxSaveableArrayDataGroup payData)
	{
		// Without a module the pay data is dropped, not kept for a module installed later.
		ClientPayModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.updatePayData(client, payData);
		}
	}

	@Override
	public void setWrapModule(Module module)
	{
		// A module that does not implement ClientPayModule throws ClassCastException here. Passing
		// null puts the wrapper back into its null-returning state.
		this.wrapModule = (ClientPayModule) module;
	}

}
