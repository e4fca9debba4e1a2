/*
 * Wraps a server order and its optional phone order to supply the text a phone-order list shows,
 * using server-order fields whenever the phone order is null. It also cancels an order: onCancel
 * queues this object on the client task module, and doTask later asks the web service to delete
 * the bill. The cancelIng flag is shared between those two methods, so only one delete is pending
 * at a time. onConfirm checks the table the user typed in before it opens the confirm view.
 */
package com.px.phone.view;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.module.ClientTableModule;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.PhoneOrder;
import com.px.order.ServerOrder;
import com.px.table.Table;

public class CloudPhoneOrderData implements ClientTask {

	private static final String TAG = "CloudPhoneOrderData";

	private final PxClientModuleManager context;
	private final PhoneOrder phoneOrder;
	private final ServerOrder order;
	/**
	 * Set by onCancel and cleared at the end of doTask, so repeated cancel clicks while a delete
	 * is queued add no second task.
	 */
	private boolean cancelIng = false;
	private int id;
	private String tableName;

	public CloudPhoneOrderData(PxClientModuleManager context, ServerOrder order) {
		this.context = context;
		this.order = order;
		this.phoneOrder = order.getPhoneOrder();
		ClientTableModule clientTableModule = context.getClientTableModule();
		Table table = phoneOrder == null ? null : clientTableModule.findTable(phoneOrder.getTableName());
		// With no phone order the server order's table name is used. If the phone order's table is
		// found, its display name is used; otherwise the raw phone-order name is kept.
		this.tableName = phoneOrder == null ? order.getTableName() : (table == null ? phoneOrder.getTableName() : table.getDisplayName());
	}

	public long getTime() {
		return order.getOpenTime();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getState() {
		return order.getPhoneOrderState();
	}

	public String getPhoneOrderId() {
		return phoneOrder == null ? order.getBillId() : phoneOrder.getOrderNo();
	}

	public String getPeoleName() {
		if (phoneOrder == null) {
		}
		return "";
	}

	public String getPhone() {
		return phoneOrder == null ? "" : phoneOrder.getTelephone();
	}

	public String getOrderTime() {
		return phoneOrder == null ? TimeTool.time2(order.getOpenTime()) : phoneOrder.getOrderTime();
	}

	public String getMoney() {
		return NumTool.floatString(order.getMoney());
	}

	public String getTableName() {
		return tableName;
	}

	public String getInvoiceTitle() {
		// Invoice type "0" gets the company label "(单位)"; any other type gets the personal label
		// "(个人)". The invoice title follows the label.
		return phoneOrder == null ? "" : ((phoneOrder.getInvoiceType().equals("0") ? "(单位)" : "(个人)") + phoneOrder.getInvoiceTitle());
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public ServerOrder getOrder() {
		return order;
	}

	public PhoneOrder getPhoneOrder() {
		return phoneOrder;
	}

	public String getMoneyPerPeople() {
		// The divisor comes from getPeoleNum, which is at least 1. For example, money 90 with 3
		// people gives "30", and 90 with 0 people gives "90".
		return NumTool.floatString(order.getMoney() / getPeoleNum());
	}

	public int getPeoleNum() {
		// Zero or negative head counts are raised to 1.
		return Math.max(1, phoneOrder == null ? order.getPeople() : phoneOrder.getNumber());
	}

	public void onCancel() {
		// Only orders whose phone-order state is 1 can be cancelled, and only when no cancel is
		// already pending.
		if (!cancelIng && getState() == 1) {
			cancelIng = true;
			context.getClientTaskModule().addClientTask(this);
		}
	}

	public void onConfirm(String tableName) {
		ClientTable table = context.getClientTableModule().findClientTable(tableName);
		if (table == null) {
			context.getMainViewModule().showToast("您输入的餐台号有误！请输入正确的餐台号！");
		} else {
			// A free table (state 0) has its start time stamped. State 4 shows a toast and returns
			// without opening the view. Any other state goes on unchanged.
			switch (table.getState()) {
			case 0:
				table.setStartTime(TimeTool.currentTimeMillis());
				break;
			case 4:
				context.getMainViewModule().showToast("该餐台未清台！请返回餐台界面处理！");
				return;
			}
			// The memo is cleared when there is no phone order; otherwise it is filled from the
			// order's own memo string.
			order.setMemo(phoneOrder == null ? "" : order.getMomoString());
			context.getOrderFoodViewModule().showConfirmPhoneOrderView(table, order);
		}
	}

	@Override
	public void doTask(PxClient pc) {
		try {
			// A non-zero code is shown as a toast with its ErrManager text. Exceptions are only
			// logged.
			int err = pc.getWebServiceClient().delOrder(order.getBillId());
			if (err != 0) {
				context.getMainViewModule().showToast("取消手机点餐失败，" + ErrManager.getErrStr(err));
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		// Reached after success, an error code or an exception, so a later cancel can always be
		// queued again.
		cancelIng = false;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public boolean isAddFood() {
		// Returns true only when a main web id is present and differs from this order's web order
		// id.
		String mainId = order.getMainWebId();
		return StringTool.isNotEmpty(mainId) && !mainId.equals(order.getWebOrderId());
	}
}
