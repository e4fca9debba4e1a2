/*
 * Delegates printer lookups, print detail listing, money-box calls and print data updates to the
 * ClientPrintModule passed to setWrapModule. With no module set, the lookups answer null and the
 * actions are skipped without any error. Callers therefore get no signal that nothing happened.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.PxClient;
import com.px.client.module.ClientPrintModule;
import com.px.cloud.db.PrintCategory;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.print.Print;
import com.px.print.PrintDetail;

import java.util.List;

/**
 * <p>
 * 包装
 * </p>

 */
public class ClientPrintModuleWrap extends ModuleWrap implements
		ClientPrintModule
{
	/**
	 * Null until setWrapModule runs, and shared by every method below.
	 */
	private ClientPrintModule wrapModule = null;

	private ClientPrintModule getWrapModule()
	{
		return wrapModule;
	}

	@Override
	public void onAllModuleAdded()
	{
	}

	@Override
	public void doOpenBox()
	{
		ClientPrintModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.doOpenBox();
		}
	}

	@Override
	public Print findPrintByDetailId(long printDetailId)
	{
		ClientPrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findPrintByDetailId(printDetailId)
				: null;
	}

	@Override
	public Print findPrintById(long id)
	{
		ClientPrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.findPrintById(id) : null;
	}

	@Override
	public Print[] listPrint()
	{
		ClientPrintModule mmodule = getWrapModule();
		// Null, not an empty array, when no module is set.
		return mmodule != null ? mmodule.listPrint() : null;
	}

	@Override
	public PrintCategory[] listPrintCategory()
	{
		ClientPrintModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listPrintCategory() : null;
	}

	@Override
	public List<PrintDetail> listPrintDetail()
	{
		ClientPrintModule mmodule = getWrapModule();
		// Null rather than an empty list when no module is set.
		return mmodule != null ? mmodule.listPrintDetail() : null;
	}

	@Override
	public void openMoneyBox()
	{
		ClientPrintModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.openMoneyBox();
		}
	}

	@Override
	public void openMoneyBox(PxClient client)
	{
		ClientPrintModule mmodule = getWrapModule();
		// Each openMoneyBox overload forwards to the matching overload of the wrapped module.
		// Neither one falls back to the other.
		if (mmodule != null)
		{
			mmodule.openMoneyBox(client);
		}
	}

	@Override
	public void updatePrintData(
			PxClient client,
			PxSaveableArrayDataGroup printData)
	{
		ClientPrintModule mmodule = getWrapModule();
		if (mmodule != null)
		{
			mmodule.updatePrintData(client, printData);
		}
	}

	@Override
	public void setWrapModule(Module module)
	{
		// Casts without checking, so a module of another type throws ClassCastException here.
		this.wrapModule = (ClientPrintModule) module;
	}
}
