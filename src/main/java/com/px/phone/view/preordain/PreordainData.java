/*
 * Wraps one fetched preorder for the list and detail views. It pulls the server order and the
 * optional phone order out of the PreordainInfo once, then serves display strings from them,
 * falling back to server-order fields when there is no phone order. The cancel, confirm and finish
 * actions either queue client tasks or open other modules. Closing the detail view, directly or
 * through run, returns control to the owning PreOrderView.
 */
package com.px.phone.view.preordain;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.PhoneOrder;
import com.px.order.ServerOrder;
import com.px.preordain.PreordainInfo;

public class PreordainData implements ClientTask, Runnable
{
	private static final String TAG = "PreordainData";

	private final PxClientModuleManager context;
	private final PreOrderView preOrderView;

	private final PreordainInfo preordain;
	private final ServerOrder order;
	private final PhoneOrder phoneOrder;

	private int id;

	/**
	 * Stops a second cancel task from being queued while one is still pending. doTask clears it.
	 */
	private boolean cancelIng = false;

	public PreordainData(PxClientModuleManager context, PreordainInfo preordain, PreOrderView preOrderView)
	{
		this.preOrderView = preOrderView;

		this.preordain = preordain;

		this.context = context;
		this.order = preordain.getOrder();
		this.phoneOrder = preordain.getPhoneOrder();
	}

	public PreordainInfo getPreordain()
	{
		return preordain;
	}

	public long getTime()
	{
		return preordain.getPreordian().getOrderTime();
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getState()
	{
		// Read from the server order, while isWaipProcess, isHaveTable and isWaitFinish read the
		// preorder's own state.
		return order.getPhoneOrderState();
	}

	public String getPhoneOrderId()
	{
		return phoneOrder == null ? order.getBillId() : phoneOrder.getOrderNo();
	}

	public String getPeoleName()
	{
		return preordain.getPreordian().getName();
	}

	public String getPhone()
	{
		return preordain.getPreordian().getPhone();
	}

	public String getOrderTime()
	{
		return phoneOrder == null ? TimeTool.time2(order.getOpenTime()) : phoneOrder
			.getOrderTime();
	}

	public String getMoney()
	{
		return NumTool.floatString(order.getMoney());
	}

	public String getInvoiceTitle()
	{
		// Invoice type "0" gets the "(单位)" prefix and any other type gets "(个人)". Without a phone
		// order the result is empty.
		return phoneOrder == null ? "" : (phoneOrder.getInvoiceType ().equals("0")? "(单位)":"(个人)")+phoneOrder.getInvoiceTitle();
	}

	public PxClientModuleManager getContext()
	{
		return context;
	}

	public ServerOrder getOrder()
	{
		return order;
	}

	public PhoneOrder getPhoneOrder()
	{
		return phoneOrder;
	}

	public String getMoneyPerPeople()
	{
		// getPeopleNum is never below 1, so a party of 0 divides the amount by 1 instead of by
		// zero.
		return NumTool.floatString(order.getMoney() / getPeopleNum());
	}

	public void onCancel()
	{
		// Only orders whose phone state is 1 can be cancelled.
		if (!cancelIng && getState() == 1)
		{
			cancelIng = true;
			context.getClientTaskModule().addClientTask(this);
		}
	}

	public void onConfirm(String tableName)
	{
		ClientTable table = context.getClientTableModule().findClientTable(tableName);

		if (table == null)
		{
			context.getMainViewModule().showToast("您输入的餐台号有误！请输入正确的餐台号！");
		} else
		{
			// A free table (state 0) gets its start time set now. A table in state 4 blocks the
			// confirmation. Any other state goes on to the confirm view unchanged.
			switch (table.getState())
			{
			case 0:
				table.setStartTime(TimeTool.currentTimeMillis());
				break;
			case 4:
				context.getMainViewModule().showToast("该餐台未清台！请返回餐台界面处理！");
				return;
			}

			// The memo is cleared before the order is handed to the confirm view.
			order.setMemo("");
			context.getOrderFoodViewModule().showConfirmPhoneOrderView(table, order);
		}
	}

	@Override
	public void doTask(PxClient pc)
	{
		// Catching Throwable makes sure cancelIng is reset even when the call throws, so the order
		// can be cancelled again.
		try
		{
			int err = pc.getWebServiceClient().delOrder(order.getBillId());
			if (err != 0)
			{
				context.getMainViewModule().showToast("取消手机点餐失败，" + ErrManager.getErrStr(err));
			}
		} catch (Throwable e)
		{
			Log.e(TAG, e);
		}

		cancelIng = false;
	}

	public boolean isAddFood()
	{
		String mainId = order.getMainWebId();
		// True when the order points to a different main web order, that is, when it adds food to
		// an existing order.
		return StringTool.isNotEmpty(mainId) && !mainId.equals(order.getWebOrderId());
	}

	public int getPeopleNum()
	{
		return Math.max(1, preordain.getPreordian().getPeople());
	}

	public String getCommingTime()
	{
		return TimeTool.time2(preordain.getPreordian().getTime());
	}

	public void onFinish()
	{
		if (isWaitFinish())
		{
			// Queued only for confirmed preorders. Like loadPreordains, the task returns only a
			// no-permission error and turns other failures into a toast and 0.
			context.getClientTaskModule().addClientTask(new PermissionClientTask()
			{
				@Override
				public void onCancelUpgradePermission(int action)
				{
				}

				@Override
				public int doTask(PxClient pc, int action)
				{
					int err = pc.getPreOrderClient().finishPreordain(preordain.getOrder().getBillId());

					if (!pc.isNoPermission(err))
					{
						if (err != 0)
						{
							context.getMainViewModule().showToast("确任顾客到店失败，" + ErrManager.getErrStr(err));
						}

						err = 0;
					}

					return err;
				}
			});
		}
	}

	public void onClick()
	{
		Log.d(TAG, "点击 预定单 %s", getPhoneOrderId());
		preOrderView.showPreordainInfo(this);
	}

	public void onBack()
	{
		preOrderView.onClosePreordainInfo();
	}

	public String getMemo()
	{
		return preordain.getPreordian().getMemo();
	}

	public boolean isWaipProcess()
	{
		return preordain.getState() == PreordainInfo.STATE_WAIT_PROCESS;
	}

	public boolean isHaveTable()
	{
		int state = preordain.getState();
		return state == PreordainInfo.STATE_CONFIRMED || state == PreordainInfo.STATE_FINISHED;
	}

	public boolean isWaitFinish()
	{
		return preordain.getState() == PreordainInfo.STATE_CONFIRMED;
	}

	public String getTableDisplayName()
	{
		return preordain.getPreordian().getTableName();
	}

	/**
	 * Lets this object be posted as a UI task that closes the detail view.
	 */
	@Override
	public void run()
	{
		onBack();
	}
}
