/*
 * Wraps one listed bill as a table row and as a client task for its actions. loadDatas fills the
 * shared StringArrayWriter with the row's cells. showDetail, rePrint and rePrintInvoice queue this
 * object with action codes 1, 3 and 4, and doTask later routes each code to the matching private
 * method that calls the history order client. Each handler turns results other than permission
 * errors into a toast and returns 0, so only permission errors reach the caller.
 */
package com.px.bill.view.list;

import com.chen.ui.TableView;
import com.chen.util.NumTool;
import com.chen.util.StringArrayWriter;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.BillInfo;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.ServerOrder;

import java.util.Calendar;

public class BillData implements PermissionClientTask {

	private static final String TAG = "BillData";

	private final PxClientModuleManager context;
	private final BillInfo bill;
	private final int index;
	/**
	 * Reused by every loadDatas call, which resets it first so cells from an earlier call are
	 * dropped.
	 */
	private final StringArrayWriter writer;

	public BillData(PxClientModuleManager context, BillInfo bill, int index, StringArrayWriter writer) {
		super();
		this.context = context;
		this.bill = bill;
		this.index = index;
		this.writer = writer;
	}

	public BillInfo getBill() {
		return bill;
	}

	public int getIndex() {
		return index;
	}

	public String[] loadDatas() {
		writer.reset();
		// The columns depend on the restaurant settings: snack mode shows the serial id through
		// NumTool.getID with 4, and when cards are also used an extra card column is added, so
		// those rows have one more cell.
		writer.writeUTF(context.getClientSetModule().getRSet().isSnack() ? NumTool.getID(bill.getSerialId(), 4) : bill.getTableNo());
		boolean snack = context.getClientSetModule().getRSet().isSnack();
		boolean useCard = context.getClientSetModule().getRSet().isUseCard();
		if (snack && useCard) {
			writer.writeUTF(bill.getCardId());
		}
		writer.writeUTF(snack && bill.isOut() ? bill.getOutOrderId() : bill.getBillNo());
		writer.writeUTF(bill.getNeedBill());
		writer.writeUTF(bill.getTotalBill());
		// Bit 0x40 of the invoice flags marks an invoice as already issued; for example, flags
		// 0x41 show as issued and 0x01 as not issued.
		writer.writeUTF((bill.getPrintInvoice() & 0x40) == 0x40 ? "已开发票" : "未开发票");
		writer.writeUTF(StringTool.isNotEmpty(bill.getPayMethods()) ? bill.getPayMethods() : "无付款");
		writer.writeUTF(bill.getCheckName());
		writer.writeTime2(bill.getEndTime());
		return writer.getArray();
	}

	public void showDetail() {
		context.getClientTaskModule().addClientTask(this, 1);
	}

	public void rePrint() {
		context.getClientTaskModule().addClientTask(this, 3);
	}

	/**
	 * Set by rePrintInvoice before the task is queued so the task can refresh that view
	 * afterwards; it stays null otherwise.
	 */
	private TableView<BillView, BillData> tableView;

	public void rePrintInvoice(TableView<BillView, BillData> tableView) {
		this.tableView = tableView;
		context.getClientTaskModule().addClientTask(this, 4);
	}

	@Override
	public int doTask(PxClient pc, int action) {
		int err;
		switch (action) {
			case 1:
				err = getDetail(pc);
				break;
			case 3:
				err = rePrint(pc);
				break;
			case 4:
				err = rePrintInvoice(pc);
				break;
			default:
				// Unknown action codes are ignored and report success.
				err = 0;
		}
		return err;
	}

	private int getDetail(PxClient pc) {
		ServerOrder order = pc.getHistoryOrderClient().getOrderInfo(bill.getBillNo());
		System.out.println(order);
		// The error code is read from the client state after the call, because getOrderInfo
		// returns only the order; a null order is treated as a failed fetch.
		int err = pc.getState();
		if (!pc.isNoPermission(err)) {
			if (order == null) {
				context.getMainViewModule().showToast("获取账单信息失败，" + ErrManager.getErrStr(err));
			} else {
				new BillDetailPageView(context, order).show();
			}
			err = 0;
		}
		return err;
	}

	private int rePrint(PxClient pc) {
		int err = pc.getHistoryOrderClient().printOrder(bill.getBillNo());
		if (!pc.isNoPermission(err)) {
			if (err != 0) {
				context.getMainViewModule().showToast("补打账单失败，" + ErrManager.getErrStr(pc.getState()));
			} else {
				context.getMainViewModule().showToast("补打账单成功！");
			}
			err = 0;
		}
		return err;
	}

	public void reoptOrder() {
		// In snack mode a bill can be reopened only on the machine whose uuid equals its table
		// number. Otherwise pre-check task 704 runs, and once its base run finishes it opens the
		// ReoptOrder dialog.
		if (context.getClientSetModule().getRSet().isSnack() && !StringTool.equals(bill.getTableNo(), context.getClientSetModule().getUuid())) {
			context.getMainViewModule().showToast("只能反结此电脑结账的账单！");
		} else {
			new SimplePreCheckTask(context, 704) {
				@Override
				public void run() {
					super.run();
					new ReoptOrder(context, bill.getBillNo(), this).show();
				};
			}.doTask();
		}
	}

	private int rePrintInvoice(PxClient pc) {
		try {
			int err;
			if ((bill.getPrintInvoice() & 0x40) == 0x40) {
				context.getMainViewModule().showToast("该账单已经开发票，不能重复开发票。");
				return 0;
			}

			// A null total skips this check; a total of 0 or below blocks the invoice.
			if (bill.getTotalBill() != null && Double.valueOf(bill.getTotalBill()) <= 0) {
				context.getMainViewModule().showToast("实收为零,不能开发票。");
				return 0;
			}

			// The deadline is the bill's end time plus one calendar month. For example, an end on
			// 10 March allows invoicing until 10 April, and Calendar clamps 31 January to the last
			// day of February.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(bill.getEndTime());
			calendar.add(Calendar.MONTH, 1);

			if (calendar.getTimeInMillis() - TimeTool.currentTimeMillis() < 0) {
				context.getMainViewModule().showToast("该账单已超过30天，不能补开发票。");
				return 0;
			}

			err = pc.getHistoryOrderClient().modifyBillInvoiceInfo(bill.getBillNo());
			if (!pc.isNoPermission(err)) {
				if (err != 0) {
					context.getMainViewModule().showToast("补开发票失败，" + ErrManager.getErrStr(pc.getState()));
				} else {
					context.getMainViewModule().showToast("补开发票成功！");
					// Marks the bill as invoiced locally and rebuilds its row so the list shows
					// the new state without a reload.
					bill.setPrintInvoice(0x40);
					loadDatas();
				}
			} else {
				return err;
			}
		} finally {
			// Runs on every exit, including the early returns, and posts a page refresh to the UI
			// thread when a table view was supplied.
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					if (tableView != null) {
						tableView.updatePageView();
					}
				}
			});
		}
		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}
}
