/*
 * Shows and runs billing for a joined table: most actions and queries are handed to a left-side
 * list view built in addLeftView, and this class keeps the current join-table record. dataChanged
 * keeps that record in step with client events and either reloads the order or returns to the
 * table screen. updateView posts refreshes of the list and payment input to the UI builder's
 * queue. The delegating methods depend on addLeftView having created the list view first.
 */
package com.px.bill.view;

import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.px.bill.view.left.JoinTableBillOrderListView;
import com.px.client.BillArg;
import com.px.client.db.ClientBillOrder;
import com.px.client.db.ClientEventListener;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.view.uis.UpgradePermissionInfo;

public class JoinTableBillOrderMainView extends BillOrderMainView implements
		RightViewGeter, ClientEventListener
{
	/**
	 * Tag for every Log call in this class.
	 */
	private static final String TAG = "JoinTableBillOrderMainView";
	/**
	 * Replaced by dataChanged when a matching event arrives, so reLoad and getJoinTableInfo always
	 * see the latest record.
	 */
	private JoinTableInfo joinTableInfo;

	protected void addLeftView()
	{
		// Sizes are passed through ui.scaleFont, so 294 scales with the UI; setMinSize keeps the
		// list at least 200 wide.
		joinTableBillOrderListView = new JoinTableBillOrderListView(context,
				this, getClientTable());
		final UiBuilder ui = context.getUiBuilder();
		view.add(joinTableBillOrderListView.getView(), new LayoutParams(
				ui.scaleFont(294), -1).setScaleMargins(ui,
				0, 0, 18, 18).setMinSize(200, 0));
	}

	protected void reset()
	{
		// The superclass is reset before the list view.
		super.reset();
		joinTableBillOrderListView.reset();
	}

	/**
	 * Only type 302 is handled; any other type falls through the switch and does nothing.
	 */
	public void dataChanged(final int type, final int action, final int cid,
			Saveable data)
	{
		Log.d(TAG, "%d, %d, %d, %s", type, action, cid, data);
		switch (type)
		{
			case 302:
				// The cast assumes type 302 always carries a JoinTableInfo.
				final JoinTableInfo joinTable = (JoinTableInfo) data;
				// Skips action 11, null data and events for other join tables; joinTableInfo must
				// be non-null here because its id is read.
				if (action == 11 || joinTable == null
						|| joinTable.getId() != joinTableInfo.getId())
				{
					return;
				}
				joinTableInfo = joinTable;

				// States 2 and 3 reload the order with the event's action; any other state
				// switches the main view back to the tables.
				switch (context.getClientTableModule().getJoinTableState(joinTable.getId()))
				{
					case 2:
					case 3:
						loadOrderInfo(action);
						break;
					default:
						context.getMainViewModule().onShowTable();
						break;
				}
				break;
		}
	}

	public void updateMoney(double needMoney, double singleDiscountMoney)
	{
		joinTableBillOrderListView
				.updateMoney(needMoney, singleDiscountMoney);
	}

	public JoinTableBillOrderMainView(PxClientModuleManager context,
			JoinTableInfo joinTableInfo, BillOrderViewModuleImpl orderFoodViewModuleImpl)
	{
		// No table is passed to the superclass; this view works from joinTableInfo instead.
		super(context, null, orderFoodViewModuleImpl, true);
		this.joinTableInfo = joinTableInfo;
	}

	@Override
	public void getBillArgInfo(BillArg arg)
	{
		joinTableBillOrderListView.getBillArgInfo(arg);
	}

	@Override
	public void updateBillArgInfo(BillArg billArg)
	{
		joinTableBillOrderListView.updateBillArgInfo(billArg);
	}

	@Override
	public void showOrderFoodView()
	{
		joinTableBillOrderListView.showOrderFoodView();
	}

	@Override
	public void urgeFood()
	{
		joinTableBillOrderListView.urgeAllFood();
	}

	@Override
	public void cancelFood()
	{
		joinTableBillOrderListView.cancelAllFood();
	}

	@Override
	public void modifyTable()
	{
		joinTableBillOrderListView.modifyOpenTable();
	}

	@Override
	public void mergeTable()
	{
		joinTableBillOrderListView.mergeTable();

	}

	@Override
	public void switchTable()
	{
		joinTableBillOrderListView.switchTable();
	}

	@Override
	public boolean isHaveSingleDiscount()
	{
		return joinTableBillOrderListView.isHaveSingleDiscount();
	}

	@Override
	public void clearSingleDiscount()
	{
		joinTableBillOrderListView.clearSingleDiscount();
	}

	@Override
	public double getTimeDiscount()
	{
		return joinTableBillOrderListView.getTimeDiscount();
	}

	@Override
	public StringArrayList getWaitFoods()
	{
		return joinTableBillOrderListView.getWaitFoods();
	}

	@Override
	public StringArrayList getNoChangeWeightFoods()
	{
		return joinTableBillOrderListView.getNoChangeWeightFoods();
	}

	@Override
	public RightViewGeter reLoad()
	{
		// Builds a fresh view from the current joinTableInfo, which may be newer than the one
		// given to the constructor.
		return billOrderViewModuleImpl.newJoinTableBillOrderView(joinTableInfo);
	}

	@Override
	public UpgradePermissionInfo getSingleDiscountPermission()
	{
		return joinTableBillOrderListView.getSingleDiscountPermission();
	}

	public void setClientBillOrder(ClientBillOrder clientBillOrder)
	{
		this.clientBillOrder = clientBillOrder;
	}

	@Override
	public JoinTableInfo getJoinTableInfo()
	{
		return joinTableInfo;
	}

	@Override
	protected void updateView(final int action)
	{
		// serverOrder is read when the runnable runs, not when it is queued, so both views show
		// the order as it is then.
		context.getUiBuilder().invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				joinTableBillOrderListView.updateInfo(serverOrder);
				payInputView.updateInfo(serverOrder, action);
			}
		});
	}

}
