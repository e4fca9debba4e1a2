/*
 * Keeps a single store of waiting payments in its own database file, registered with the DBManager
 * as "HisPay"; it has no store of completed results and no event handlers. Each wait-pay method
 * forwards to that store, and onAllModuleAdded clears timed-out entries and binds any that are
 * left to the current server orders.
 */
package com.px.pay;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.module.ModuleManager;
import com.px.module.CloudPayNoPreModule;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;

/**
 * 免预结支付模块
 */
public class CloudPayNoPreModuleImpl implements CloudPayNoPreModule
{
	private static final String TAG = "CloudPayNoPreModuleImpl";

	private WaitPayManager waitCloudPayManager;
	private PxModuleManager context;
	private ManagerInfo waitManagerInfo;

	public WaitPayManager getWaitCloudPayManager()
	{
		return waitCloudPayManager;
	}

	public PxModuleManager getContext()
	{
		return context;
	}

	@Override
	public int init(ModuleManager mm)
	{

		this.context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		// A separate file and table name keep these waiting payments apart from those of
		// CloudPayModuleImpl.
		this.waitCloudPayManager = new WaitPayManager(context, dm.getDBFilePath("hisPayNoPre.db"), "hisPayNoPre");
		dm.add(waitManagerInfo = new ManagerInfo("HisPay", waitCloudPayManager.getDB()));
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm)
	{
		DBManager dm = mm.getDbManager();
		// Only the one registration exists; removeManager skips it when init never ran.
		removeManager(dm, waitManagerInfo);
	}

	private void removeManager(DBManager dm, ManagerInfo mi)
	{
		if (mi != null)
		{
			// The database is saved before it is unregistered.
			mi.saveDB();
			dm.remove(mi);
		}
	}

	@Override
	public String getType()
	{
		return "CloudPayNoPre";
	}

	@Override
	public String getName()
	{
		return "云支付";
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule)
	{

	}

	@Override
	public void addWaitPay(CloudPayInfo payInfo)
	{
		waitCloudPayManager.addWaitPay(payInfo);
	}

	@Override
	public void removeWaitPay(CloudPayInfo payInfo)
	{
		waitCloudPayManager.removeWaitPay(payInfo);
	}

	@Override
	public void clearTimeOutWaitPay()
	{
		waitCloudPayManager.clearTimeOutWaitPay();
	}

	@Override
	public void onAllModuleAdded()
	{
		// context is only set in init; without it nothing is cleared or bound.
		if (context != null)
		{
			// Cleared first so that the size check and the binding consider only entries that have
			// not timed out.
			waitCloudPayManager.clearTimeOutWaitPay();
			if (waitCloudPayManager.size() > 0)
			{
				ServerOrder[] orders = context.getOrderModule().listOrder();
				if (orders != null && orders.length > 0)
				{
					for (int i = 0, size = orders.length; i < size; i++)
					{
						ServerOrder order = orders[i];
						if (order != null)
						{
							waitCloudPayManager.bind(order);
						}
					}
				}
			}
		}
	}

	@Override
	public CloudPayInfo findWaitPay(long beginTime, String billId, int payMethodType)
	{
		return waitCloudPayManager.findWaitPay(beginTime, billId, payMethodType);
	}

}
