/*
 * Holds one bill of the table-code payment list and runs its two server actions. loadDatas turns
 * the bill into column strings; showDetail and tableCodePayInfoBindOrder queue this object as a
 * permission client task with an action code, which doTask sends to getDetail or bindOrder.
 */
package com.px.bill.view.list;

import com.chen.util.NumTool;
import com.chen.util.StringArrayWriter;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.BillInfo;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;
import com.px.pay.TableCodePayInfo;

public class TableCodePayBillData implements PermissionClientTask{
	private static final String TAG = "TableCodePayBillData";
	private final PxClientModuleManager context;
	private final BillInfo bill;
	private final int index;
	/**
	 * Reset at the start of each loadDatas, so the array holds only this bill's columns.
	 */
	private final StringArrayWriter writer;
	private final TableCodePayInfo tableCodePayInfo;

	public TableCodePayBillData(PxClientModuleManager context, BillInfo bill, int index, StringArrayWriter writer, TableCodePayInfo tableCodePayInfo) {
		super();
		this.context = context;
		this.bill = bill;
		this.index = index;
		this.writer = writer;
		this.tableCodePayInfo = tableCodePayInfo;
	}
	public BillInfo getBill() {
		return bill;
	}
	public TableCodePayInfo getTableCodePayInfo() {
		return tableCodePayInfo;
	}
	public int getIndex() {
		return index;
	}
	public String[] loadDatas() {
		writer.reset();
		// Snack mode shows the serial id via NumTool.getID(…, 4), otherwise the table number. A
		// card column appears only when snack and card use are both on, giving 9 columns instead
		// of 8.
		writer.writeUTF(context.getClientSetModule().getRSet().isSnack() ? NumTool.getID(bill.getSerialId(), 4) : bill.getTableNo());
		boolean snack = context.getClientSetModule().getRSet().isSnack();
		boolean useCard = context.getClientSetModule().getRSet().isUseCard();
		if (snack && useCard) {
			writer.writeUTF(bill.getCardId());
		}
		// Out bills in snack mode show the external order id in place of the bill number.
		writer.writeUTF(snack && bill.isOut() ? bill.getOutOrderId() : bill.getBillNo());
		writer.writeUTF(bill.getNeedBill());
		writer.writeUTF(bill.getTotalBill());
		// Only bit 0x40 of the invoice flags decides this column.
		writer.writeUTF((bill.getPrintInvoice() & 0x40) == 0x40 ? "已开发票" : "未开发票");
		writer.writeUTF(StringTool.isNotEmpty(bill.getPayMethods()) ? bill.getPayMethods() : "无付款");
		writer.writeUTF(bill.getCheckName());
		writer.writeTime2(bill.getEndTime());
		return writer.getArray();
	}
	
	public void showDetail() {
		context.getClientTaskModule().addClientTask(this, CMD_DETAIL);
	}
	
	public void tableCodePayInfoBindOrder(){
		context.getClientTaskModule().addClientTask(this, CMD_BIND_ORDER);
	}
	private static final int CMD_DETAIL=1;
	private static final int CMD_BIND_ORDER=2;
	@Override
	public int doTask(PxClient pc, int action) {
		switch (action) {
		case CMD_DETAIL:
			return getDetail(pc);
		case CMD_BIND_ORDER:
			return bindOrder(pc);
		default:
			return 0;
		}
	}
	@Override
	public void onCancelUpgradePermission(int action) {
		
	}
	
	private int getDetail(PxClient pc) {
		ServerOrder order = pc.getHistoryOrderClient().getOrderInfo(bill.getBillNo());
		int err = pc.getState();
		// A no-permission state is returned to the caller; any other result is handled here and
		// reported as 0.
		if (!pc.isNoPermission(err)) {
			if (order == null) {
				context
				.getMainViewModule()
				.showToast("获取账单信息失败，" + ErrManager.getErrStr(err));
			}else {
				new BillDetailPageView(context, order).show();
			}
			err = 0;
		}
		return err;
	}
	
	private int bindOrder(PxClient pc) {
		ServerOrder order = pc.getHistoryOrderClient().getOrderInfo(bill.getBillNo());

		// The fetched order is attached before the update sends the payment info.
		tableCodePayInfo.setServerOrder(order);
		int err = pc.getHistoryOrderClient().updateTableCodeInfo(tableCodePayInfo);
		
		if(err!=0){
			context
	        	.getMainViewModule()
	        	.showToast("关联账单失败，"+ErrManager.getErrStr(pc.getState()));
		}else{
			context.getMainViewModule().showToast("关联账单成功！");
			//刷新账单信息
			context.getUiBuilder().invokeLater(new Runnable() {
				
				@Override
				public void run() {
					context.getBillOrderViewModule().showBillListView(new SimplePreCheckTask(context, 503), 1);
				}
			});
		}
		return 0;
    }

}
