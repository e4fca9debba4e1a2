/*
 * Holds one table-code payment for a row of TableCodePayInfoMainView and runs the link actions for
 * it. loadDatas() writes the payment fields into the shared writer, followed by the linked order's
 * fields when there is one. bindOrder, changeBindOrder and cancelBindOrder queue this object as a
 * client task with actions 1, 2 and 3. doTask sends 1 and 2 to opening the bill list view for
 * choosing an order, and 3 to clearing the link on the server and refreshing the parent page.
 */
package com.px.bill.view.list;

import com.chen.util.NumTool;
import com.chen.util.StringArrayWriter;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.pay.TableCodePayInfo;

public class TableCodePayInfoData implements PermissionClientTask {
	private static final String TAG = "TableCodePayInfoData";

	private final PxClientModuleManager context;
	private final TableCodePayInfo tableCodePayInfo;
	private final int index;
	private final StringArrayWriter writer;
	private final TableCodePayInfoMainView parentView;

	public TableCodePayInfoData(PxClientModuleManager context, TableCodePayInfo tableCodePayInfo, int index, StringArrayWriter writer,
			TableCodePayInfoMainView parentView) {
		super();
		this.context = context;
		this.tableCodePayInfo = tableCodePayInfo;
		this.index = index;
		this.writer = writer;
		this.parentView = parentView;
	}

	public TableCodePayInfo getTableCodePayInfo() {
		return tableCodePayInfo;
	}

	public int getIndex() {
		return index;
	}

	public String[] loadDatas() {
		// Reset clears the previous row's strings before the nine fields of this row are written.
		writer.reset();
		final boolean snack = context.getClientSetModule().getRSet().isSnack();

		writer.writeUTF(tableCodePayInfo.getBillId());//单号
		writer.writeUTF(tableCodePayInfo.getTotal_feeStr());//支付金额
		writer.writeUTF(tableCodePayInfo.getPayName());//付款方式
		writer.writeUTF(tableCodePayInfo.getTime_end());//交易时间
		writer.writeUTF(tableCodePayInfo.getPayState());//交易状态

		ServerOrder order = tableCodePayInfo.getServerOrder();
		// Without a linked order, the last four columns are written as empty strings. In snack
		// mode the order is shown by NumTool.getID(serial, 4) instead of by table name.
		writer.writeUTF(order == null ? "" : order.getBillId());
		writer.writeUTF(order == null ? "" : (snack ? NumTool.getID(order.getSerialId(), 4) : order.getTableName()));
		writer.writeUTF(order == null ? "" : NumTool.floatString(order.getRealMoney()));
		writer.writeUTF(order == null ? "" : TimeTool.time2(order.getFinishTime()));
		return writer.getArray();
	}

	public void bindOrder() {
		context.getClientTaskModule().addClientTask(this, 1);
	}

	public void changeBindOrder() {// 更换关联
		context.getClientTaskModule().addClientTask(this, 2);
	}

	public void cancelBindOrder() {
		context.getClientTaskModule().addClientTask(this, 3);
	}

	@Override
	public int doTask(PxClient pc, int action) {
		switch (action) {
			// Actions 1 and 2 fall through to the same handler; both open the bill list.
			case 1:
				// 关联订单
			case 2:
				// 更换关联
				return bindOrder(pc);
			case 3:
				return cancelBindOrder(pc);
		}
		return 0;
	}

	private int bindOrder(PxClient pc) {
		// The UI change is posted to the UI thread, since doTask runs as a client task; the return
		// value 0 does not depend on the outcome.
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				context.getBillOrderViewModule().showTableCodePayBillListView(tableCodePayInfo,
						new SimplePreCheckTask(context, 3001));
			}
		});

		return 0;
	}

	private int cancelBindOrder(PxClient pc) {
		// The link is cleared locally before the update call sends the changed info to the server.
		// The page view is refreshed only on success, and on failure the toast shows the text for
		// pc.getState().
		tableCodePayInfo.setServerOrder(null);
		int err = pc.getHistoryOrderClient().updateTableCodeInfo(tableCodePayInfo);
		if (err != 0) {
			context.getMainViewModule().showToast("取消关联失败，" + ErrManager.getErrStr(pc.getState()));
		} else {
			context.getMainViewModule().showToast("取消关联成功！");
			parentView.updatePageView();
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {

	}
}
