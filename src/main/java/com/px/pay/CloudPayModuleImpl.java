/*
 * Keeps two payment stores for the module framework: one of completed cloud payment results and
 * one of payments still waiting. Each store has its own database file, is registered with the
 * DBManager in init, and is saved and removed in destroy. Most public methods forward straight to
 * one of the two stores. Once every module is added, onAllModuleAdded registers the cloud payment
 * handlers and two message-queue event types with the cloud event module, drops timed-out waiting
 * payments and binds the rest to the current server orders. Queue events are routed by type to
 * RedPayProcess or PrePayProcess, and loadPreRecievePay moves stored results from a web order onto
 * a local bill.
 */
package com.px.pay;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.json.JsonValue;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.module.CloudEventModule;
import com.px.module.CloudPayModule;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.pay.cloud.AliPayProcess;
import com.px.pay.cloud.CloudPayProcess;
import com.px.pay.cloud.PrePayProcess;
import com.px.pay.cloud.RedPayProcess;
import com.px.pay.cloud.WeixinPayProcess;

public class CloudPayModuleImpl implements CloudPayModule, CloudMqEventProcess
{
	private static final String TAG = "CloudPayModuleImpl";

	/**
	 * Store of completed payment results, used by the count, list, add and sync methods and by
	 * loadPreRecievePay.
	 */
	private CloudPayManager successCloudPayManager;
	/**
	 * Store of payments waiting for a result; onAllModuleAdded clears its timed-out entries and
	 * binds the rest to orders.
	 */
	private WaitPayManager waitCloudPayManager;
	private PxModuleManager context;
	/**
	 * Registration handles kept so destroy can save and unregister the same entries; they stay
	 * null if init never ran, which removeManager checks.
	 */
	private ManagerInfo successManagerInfo;
	private ManagerInfo waitManagerInfo;

	public WaitPayManager getWaitCloudPayManager()
	{
		return waitCloudPayManager;
	}

	public CloudPayManager getSuccessCloudPayManager()
	{
		return successCloudPayManager;
	}

	public PxModuleManager getContext()
	{
		return context;
	}

	@Override
	public int init(ModuleManager mm)
	{

		// The cast throws unless the framework passes a PxModuleManager, which getContext and
		// onAllModuleAdded depend on.
		this.context = (PxModuleManager) mm;
		DBManager dm = mm.getDbManager();
		this.waitCloudPayManager = new WaitPayManager(context, dm.getDBFilePath("waitPay.db"), "waitPay");
		this.successCloudPayManager = new CloudPayManager(context, dm.getDBFilePath("cloudPay.db"), "cloudPay");
		// Both stores must already exist here, because each ManagerInfo wraps the database
		// returned by getDB().
		dm.add(successManagerInfo = new ManagerInfo("CloudPayResult", successCloudPayManager.getDB()));
		dm.add(waitManagerInfo = new ManagerInfo("WaitPay", waitCloudPayManager.getDB()));
		return 0;
	}

	@Override
	public void destroy(ModuleManager mm)
	{
		DBManager dm = mm.getDbManager();
		removeManager(dm, successManagerInfo);
		removeManager(dm, waitManagerInfo);
	}

	private void removeManager(DBManager dm, ManagerInfo mi)
	{
		if (mi != null)
		{
			// The database is saved first and only then unregistered from the DBManager.
			mi.saveDB();
			dm.remove(mi);
		}
	}

	@Override
	public int countCloudPay()
	{
		return successCloudPayManager.size();
	}

	@Override
	public int addCloudPay(CloudPayResult cloudPay)
	{
		successCloudPayManager.add(cloudPay);
		return 0;
	}

	@Override
	public CloudPayResult[] listCloudPay(int start, int size)
	{
		return successCloudPayManager.list(start, size);
	}

	@Override
	public CloudPayResult[] listCloudPay(String billId)
	{
		return successCloudPayManager.list(billId);
	}

	@Override
	public String getType()
	{
		return "CloudPay";
	}

	@Override
	public String getName()
	{
		return "云支付";
	}

	@Override
	public void addOrModifyCloudPay(CloudPayResult cloudPay)
	{
		successCloudPayManager.addOrModifyCloudPay(cloudPay);
	}

	@Override
	public long getCloudPaySyncTime()
	{
		return successCloudPayManager.getSyncTime();
	}

	@Override
	public void updateCloudPay(long time, CloudPayResult[] cloudPays)
	{
		successCloudPayManager.updateCloudPayInfo(time, cloudPays);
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
		// context is set only by init, so without init nothing is registered, cleared or bound.
		if (context != null)
		{
			regCloudEventProcess();
			// This module handles events 30002 and 30010 itself through processEvent.
			context.getCloudEventModule().regMqEventProcess(30002, this);
			context.getCloudEventModule().regMqEventProcess(30010, this);
			// Clearing first means the size check and the binding below see only waiting payments
			// that have not timed out.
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
							// Each non-null order is offered to the waiting store; which payments
							// bind is decided by WaitPayManager.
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

	@Override
	public void processEvent(int type, JsonValue eventData)
	{
		// Null data and types other than the two registered in onAllModuleAdded are ignored; the
		// handlers receive the JSON as its string form.
		if (eventData != null)
		{
			if (type == 30002)
			{
				Log.d(TAG, "recieve Mq red Msg data = %s", eventData);
				RedPayProcess.processRedEvent(this, eventData.toString());

			}
			else if (type == 30010)
			{
				Log.d(TAG, "recieve Mq prePay Msg data = %s", eventData);
				PrePayProcess.processPrePayEvent(this, eventData.toString());

			}
		}
	}

	/**
	 * 注册支付处理类
	 */
	private void regCloudEventProcess()
	{

		CloudEventModule cloudEventModule = context.getCloudEventModule();

		// Each handler is registered under the type its own getType() returns.
		CloudPayProcess[] process = { new WeixinPayProcess(this), new RedPayProcess(this), new AliPayProcess(this), new PrePayProcess(this)};

		for (int i = 0; i < process.length; i++)
		{
			CloudPayProcess p = process[i];
			cloudEventModule.regCloudEventProcess(p.getType(), p);
		}
	}

	/**
	 * 加载未分配的收款记录webOrderId_web
	 */
	@Override
	public void loadPreRecievePay(String webOrderId, long webTime, String billId, long startTime, String tableName)
	{
		// Results from a web order are stored under the order id plus "_web"; for example, "A1"
		// gives "A1_web".
		String pid = webOrderId + "_web";
		CloudPayResult[] pays = successCloudPayManager.list(pid);
		if (pays != null)
		{
			boolean haveRedPay = false;
			// The loop walks backwards, so among results with payType 9 only the one nearest the
			// end of the array is moved, while every other matching result is moved. Example: for
			// [p0 type 9, p1 type 2, p2 type 9], p2 and p1 are moved and p0 is skipped.
			for (int i = pays.length - 1; i >= 0; i--)
			{
				CloudPayResult pay = pays[i];
				if (pay != null)
				{
					// Only results whose bill id equals pid exactly are moved.
					if (pid.equals(pay.getBillId()))
					{
						boolean add = false;
						if (pay.getPayType() != 9)
						{
							add = true;
						}
						else
						{
							if (!haveRedPay)
							{
								add = true;
								haveRedPay = true;
							}
						}
						if (add)
						{
							// A begin time that differs from webTime is only logged; the result is
							// still moved.
							if (pay.getBegintime() != webTime)
							{
								Log.w("CloudPayModuleImpl", "pay begingtime missmatch getBegintime=%d webTime=%d", pay.getBegintime(),
										webTime);
							}
							// Rebinds the result to the local bill, table and start time, then
							// persists it through the success store.
							pay.setBillId(billId);
							pay.setTableName(tableName);
							pay.setBegintime(startTime);
							successCloudPayManager.save(pay);
						}
					}
				}
			}
		}
	}
}
