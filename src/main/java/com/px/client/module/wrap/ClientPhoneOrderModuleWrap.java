/*
 * Forwards each ClientPhoneOrderModule call to the module given to setWrapModule. When none is
 * set, it returns null or skips the call. It holds no phone-order state itself.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.PxClient;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.client.module.ClientPhoneOrderModule;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.out.OutOrderType;

/**
 * <p>
 * 包装
 * </p>
 * 
 */
public class ClientPhoneOrderModuleWrap extends ModuleWrap implements
		ClientPhoneOrderModule
{
	/**
	 * Null until setWrapModule runs. Each method copies it into a local before the null check.
	 */
	private ClientPhoneOrderModule wrapModule = null;

	private ClientPhoneOrderModule getWrapModule()
	{
		return wrapModule;
	}

	@Override
	public void onAllModuleAdded()
	{
	}

	@Override
	public void addWebOrderCountChangeListener(
			WebOrderCountChangeListener listener)
	{
		// A listener added while no module is set is not remembered, so it will not hear count
		// changes from a module installed later.
		ClientPhoneOrderModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.addWebOrderCountChangeListener(listener);
		}
	}

	@Override
	public OutOrderType getOutOrderType(int id)
	{
		ClientPhoneOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getOutOrderType(id) : null;
	}

	@Override
	public OutOrderType[] getOutOrderTypes()
	{
		ClientPhoneOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getOutOrderTypes() : null;
	}

	@Override
	public WebOrderCount getWebOrderCoun()
	{
		ClientPhoneOrderModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getWebOrderCoun() : null;
	}

	@Override
	public void removeWebOrderCountChangeListener(
			WebOrderCountChangeListener listener)
	{
		// Removal is skipped the same way when no module is set.
		ClientPhoneOrderModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.removeWebOrderCountChangeListener(listener);
		}
	}

	@Override
	public void updatePhoneOrderData(
			PxClient client,
			PxSaveableArrayDataGroup cacheData)
	{
		ClientPhoneOrderModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.updatePhoneOrderData(client, cacheData);
		}
	}

	@Override
	public void setWrapModule(Module module)
	{
		// Throws ClassCastException for a module of another type. Null is accepted and turns
		// forwarding off again.
		this.wrapModule = (ClientPhoneOrderModule) module;
	}
}
