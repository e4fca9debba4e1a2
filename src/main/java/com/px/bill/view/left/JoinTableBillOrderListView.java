/*
 * Shows the bill's order list for a joined table group, using the JoinTableInfo held by the owning
 * JoinTableBillOrderMainView rather than a single table. updateTableInfo fills the table, waiter
 * and open-time labels from the group id. updateInfo first reloads the JoinTableInfo from the main
 * view and then delegates to the superclass, so later label updates and the order-food view work
 * on the group the main view currently holds.
 */
package com.px.bill.view.left;

import com.chen.iui.listener.ClickListener;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.bill.view.JoinTableBillOrderMainView;
import com.px.client.ClientTable;
import com.px.client.module.ClientTableModule;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;

public class JoinTableBillOrderListView extends BillOrderListView implements ClickListener {
	private static final String TAG = "JoinTableBillOrderListView";

	private JoinTableInfo joinTableInfo;

	public JoinTableBillOrderListView(PxClientModuleManager context, JoinTableBillOrderMainView billView,
			ClientTable clientTable) {
		super(context, billView, true);
		this.joinTableInfo = billView.getJoinTableInfo();
		this.view = context.getUiBuilder().newVerticalLineLayout();
		initView();
	}

	@Override
	protected void updateTableInfo() {
		// Each label is written only if it exists; the joined table names are wrapped in
		// parentheses only when non-empty, e.g. group name A with names "1,2" gives "桌台：A( 1,2 )".
		if (joinTableInfo != null) {
			long id = joinTableInfo.getId();
			ClientTableModule clientTableModule = context.getClientTableModule();
			if (tableInfoLabel != null) {
				String names = context.getClientTableModule().getJoinTableNames(id);
				tableInfoLabel.setText("桌台：" + joinTableInfo.getName() + (StringTool.isNotEmpty(names) ? ("( " + names + " )") : names));
			}
			if (waiterLabel != null) {
				waiterLabel.setText("服务员：" + (serverOrder != null && serverOrder.getBaseOrder() != null
						? serverOrder.getBaseOrder().getOpenerName() : ""));
			}

			if (openTimeLabel != null) {
				// The time shown is the earliest open time across the joined tables, as the table
				// module reports it for this group id.
				openTimeLabel.setText("开台时间：" + TimeTool.time(clientTableModule.getJoinTableEarlistOpenTime(id)));
			}
		}
	}

	@Override
	public void showOrderFoodView() {
		context.getOrderFoodViewModule().showJoinTableOrderFoodView(joinTableInfo);
	}

	@Override
	public JoinTableInfo getJoinTableInfo() {
		return this.joinTableInfo;
	}

	@Override
	public void updateInfo(ServerOrder so) {
		// Reloaded before the superclass update runs, so that update sees the group the main view
		// holds now.
		this.joinTableInfo = ((JoinTableBillOrderMainView) billView).getJoinTableInfo();
		super.updateInfo(so);

	}
}
