/*
 * Shows the day's closed bills as a paged table so that a table-code payment can be linked to one
 * of them. The constructor builds the column list, title bar, table and page footer, then calls
 * query(). query() queues a client task that loads the bills for the business-day window, converts
 * their amounts when the sheet rate is enabled, and posts this object back to the UI thread. There
 * run() turns the bills into row data, which TableCodePayBillView rows created by newView()
 * display. The return button switches back to the bill list with the same pre-check task.
 */
package com.px.bill.view.list;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.ui.TableView;
import com.chen.util.Log;
import com.chen.util.StringArrayWriter;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.BillInfo;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.order.sheet.SheetSet;
import com.px.pay.TableCodePayInfo;
import com.px.view.uis.PageInfoView;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.uis.UpgradePermissionInfo;

import java.util.ArrayList;
import java.util.List;

public class TableCodePayBillListMainView extends SimpleViewFactory<TableCodePayBillView> implements RightViewGeter, Runnable,
		ClickListener {
	private static final String TAG = "TableCodePayBillListMainView";
	private static final int CMD_RETURN = 1;

	private final PxClientModuleManager context;
	/**
	 * payFilter, idFilter and tableWithNum are passed to the history query; userFilter is checked
	 * per bill in run().
	 */
	private String userFilter = "";
	private String idFilter = "";
	private int payFilter = -1;
	private String tableWithNum = "";
	/**
	 * Written by the query task off the UI thread and read by run() after invokeLater posts it.
	 */
	private BillInfo[] bills;
	/**
	 * Number of rows kept after cashier filtering; the footer shows it as the bill count.
	 */
	private int size = 0;

	private final SimplePreCheckTask task;
	private TableCodePayInfo tableCodePayInfo;

	private final int itemHeight;
	private final Font labelFont;

	private final ILineLayout view;
	private final TableView<TableCodePayBillView, TableCodePayBillData> table;
	private final List<ColumnInfo> columnInfos = new ArrayList<>();
	private UpgradePermissionInfo upgradePermissionInfo;
	private IFrameLayout bottom;
	private ILabel pageInfo;
	/**
	 * Set from the server version in query(); when true, run() skips the cashier filter.
	 */
	private boolean noCheckUser = false;
	boolean snack;
	private int labelSize;
	/**
	 * One writer over a labelSize-long buffer, handed to every row data object created in run().
	 */
	private final StringArrayWriter dataWriter;

	public TableCodePayBillListMainView(PxClientModuleManager context, TableCodePayInfo tableCodePayInfo, SimplePreCheckTask task) {
		super(context.getUiBuilder(), 0, 50, 0, 0);
		this.context = context;
		this.tableCodePayInfo = tableCodePayInfo;
		this.task = task;

		UiBuilder ui = context.getUiBuilder();
		itemHeight = ui.scaleFont(50);
		labelFont = ui.newScaleFont(14);

		view = ui.newVerticalLineLayout();
		// Snack mode changes the first column from table number to serial number and allows the
		// optional card column.
		snack = context.getClientSetModule().getRSet().isSnack();
		labelSize = 8;
		columnInfos.add(new ColumnInfo(snack ? "流水号" : "餐台号", 2));
		if (snack && context.getClientSetModule().getRSet().isUseCard()) {
			columnInfos.add(new ColumnInfo("牌号", 1));
			// Snack mode with cards adds the "牌号" column, so there are nine text columns instead
			// of eight; the row view reads the action column at index labelSize.
			labelSize = 9;
		}
		ColumnInfo billId = new ColumnInfo("单号", 0);
		columnInfos.add(billId);
		columnInfos.add(new ColumnInfo("应收金额", 2));
		columnInfos.add(new ColumnInfo("实收金额", 2));
		columnInfos.add(new ColumnInfo("发票", 1));
		columnInfos.add(new ColumnInfo("付款方式", 2));
		columnInfos.add(new ColumnInfo("收银员", 2));
		ColumnInfo billTime = new ColumnInfo("结账时间", 0);
		columnInfos.add(billTime);
		ColumnInfo action = new ColumnInfo("操作", 0);
		columnInfos.add(action);

		// The buffer holds one string per text column, so its length follows labelSize (8, or 9
		// with the card column).
		String[] buffer = new String[labelSize];
		dataWriter = new StringArrayWriter(buffer);

		// The action column fits the row's button area: three widths of a four-character label
		// plus 10 scaled pixels from getBillActionWidth, plus another 30 scaled pixels.
		action.setWidth(TableCodePayBillView.getBillActionWidth(ui) + ui.scaleFont(30));
		// The time and bill-number columns are sized by measuring sample strings in the row font,
		// plus 2 pixels each. The samples are the current time formatted by time2 and a ten-digit
		// number.
		billTime.setWidth(ui.newLabel(TimeTool.time2(TimeTool.currentTimeMillis()), labelFont).getExpectedSize().width + 2);
		billId.setWidth(ui.newLabel("8888888888", labelFont).getExpectedSize().width + 2);

		addTitle(ui);
		IFrameLayout down = ui.newFrameLayout();// 中心界面
		down.setBackGroundColor(0x99FFFFFF);
		ILineLayout center = ui.newVerticalLineLayout();// 中心界面

		ILineLayout top = ui.newVerticalLineLayout();
		center.add(top);

		Font font = ui.newScaleFont(14);
		// The table receives this object, which supplies row views through newView() and item
		// sizes through getItemWidth/getItemHeight.
		table = new TableView<TableCodePayBillView, TableCodePayBillData>(ui, this, font, columnInfos);

		center.add(table.getView(),
				new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, 10, 0, 0));

		// The footer is added after the table exists, because addBottom reads table.getPageView().
		addBottom(context, ui, center);

		/** 下部 */
		down.add(center, new LayoutParams(-1, -1)
				.setScaleMargins(ui, 20, 14, 20, 16));

		view.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));

		// Loading starts in the constructor, so every new instance, including one from reLoad(),
		// fetches its own data.
		query();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onClose() {
		// Detaches all child views before checkLeak is given this object and a label for its
		// report.
		view.removeAllRecursion();
		context.checkLeak(this, "关联账单列表界面");
	}

	@Override
	public IView getView() {
		return view;
	}

	private void addTitle(UiBuilder ui) {
		IFrameLayout frame = ui.newFrameLayout();
		frame.setBackGroundColor(0x99414259);
		frame.add(ui.newScaleBoldLabel("账　单", Color.WHITE, 22), new LayoutParams(17));
		ILineLayout btn = ui.newLineLayout();
		btn.add(newButton(ui, ui.newScaleFont(22), Color.WHITE, "", "返 回", CMD_RETURN),
				new LayoutParams(-2, -1).setWeight(1));
		frame.add(btn,
				new LayoutParams(-2, -1).setGravity(21)
						.setMargins(0, 0, 35, 0));
		view.add(frame.toJPanel(), new LayoutParams(-1, ui.scaleHeight(60)));
	}

	/**
	 * Start of the window: current minus diff plus the configured start offset, moved back a day
	 * when the offset exceeds diff. Example: an offset of 6 h and a diff of 2 h give current + 4
	 * h; since 6 h > 2 h, 24 h is subtracted, giving current − 20 h.
	 */
	protected long getStartTime() {
		long current = TimeTool.currentTimeMillis();
		long startTime = context.getClientSetModule().getRSet().getStartTime();
		long diff = TimeTool.getTimeOff(current);
		long start = current - diff + startTime;
		if (startTime > diff)
			start -= 86400000L;
		return start;
	}

	private void query() {
		final long startTime = getStartTime();
		// getStartTime() is called a second time, so the end is one day (86400000 ms) after a
		// second reading of the clock.
		final long endTime = getStartTime() + 86400000L;
		context.getClientTaskModule().addClientTask(new ClientTask() {
			@Override
			public void doTask(PxClient pc) {
				// Runs on the client task thread; the permission upgrade for the pre-check task
				// happens before the list query.
				TableCodePayBillListMainView.this.task.upgradePermission(pc);

				TableCodePayBillListMainView.this.bills = pc.getHistoryOrderClient().list(startTime, endTime, 0, Integer.MAX_VALUE,
						payFilter, idFilter, tableWithNum);
				checkSheetSet(TableCodePayBillListMainView.this.bills);
				// Servers with a version above 54 make run() skip the cashier filter.
				noCheckUser = pc.getClient().getVersion() > 54;
				// run() updates the table, so it is posted to the UI thread after bills and
				// noCheckUser are both set.
				context.getUiBuilder().invokeLater(TableCodePayBillListMainView.this);
			}
		});
	}

	/**
	 * Returns unchanged for a null or empty array, or when there is no sheet set or its rate is
	 * off; otherwise each bill's amounts are converted in place.
	 */
	private void checkSheetSet(BillInfo[] bills) {
		if (bills == null || bills.length <= 0) {
			return;
		}
		SheetSet sheetSet = context.getClientSetModule().getSheetSet();
		if (sheetSet == null || !sheetSet.isRateEnable()) {
			return;
		}

		for (int i = 0, size = bills.length; i < size; i++) {
			checkSheetSet(sheetSet, bills[i]);
		}

	}

	/**
	 * Null entries are skipped, and only the due and total amounts are converted.
	 */
	private void checkSheetSet(SheetSet sheetSet, BillInfo bill) {
		if (bill != null) {
			bill.setNeedBill(sheetSet.tranMoney(bill.getNeedBill()));
			bill.setTotalBill(sheetSet.tranMoney(bill.getTotalBill()));
		}
	}

	@Override
	public void run() {
		// A local copy keeps the loop on one array even if a later query replaces the field.
		BillInfo[] mBills = bills;

		ArrayList<TableCodePayBillData> datas = new ArrayList<>();
		if (mBills != null) {
			// Walks backwards, so the last bill returned by the server becomes the first row.
			for (int i = mBills.length - 1; i >= 0; i--) {
				final BillInfo bill = mBills[i];
				if (bill == null) {
					continue;
				}
				// 过滤收银员
				if ((noCheckUser || StringTool.isEmpty(userFilter) || userFilter.equals(bill.getCheckName()))) {
					// The row index is the position among kept rows, not in the bill array, so
					// alternate shading stays regular after filtering.
					datas.add(new TableCodePayBillData(context, bill, datas.size(), dataWriter, tableCodePayInfo));
				}
			}
		}
		// Stored before the page view updates, since the footer text built in addBottom reads this
		// field.
		size = datas.size();

		table.setDatas(datas);
		table.updatePageView();
		bottom.doLayout();
	}

	@Override
	public TableCodePayBillView newView() {
		// Each row view gets labelSize text labels plus the action column, all taken from the
		// shared columnInfos.
		return new TableCodePayBillView(context.getUiBuilder(), labelFont, labelSize, columnInfos);
	}

	@Override
	public int getItemWidth(int width, int height) {
		// Rows span the full table width and have a fixed scaled height of 50.
		return width;
	}

	@Override
	public int getItemHeight(int width, int height) {
		return itemHeight;
	}

	private void addBottom(final PxClientModuleManager context, UiBuilder ui, ILineLayout center) {
		bottom = ui.newFrameLayout();

		ILineLayout right = ui.newVerticalLineLayout();

		ui.newScaleFont(1, 20);

		bottom.add(right, new LayoutParams(85));

		pageInfo = ui.newLabel("", labelFont);
		bottom.add(pageInfo);

		// The anonymous subclass appends the filtered bill count to the page text and re-lays out
		// the footer after each update.
		PageInfoView info = new PageInfoView(ui, table.getPageView().getPageView(), false, true, null, ui.scaleFont(90),
				ui.scaleFont(40), ui.scaleFont(50)) {
			@Override
			public void updateInfo(String info) {
				pageInfo.setText(info + "　　共" + TableCodePayBillListMainView.this.size + "单");
				bottom.doLayout();
			}
		};
		table.getPageView().setPageViewListener(info);
		bottom.add(info.getView(), new LayoutParams(17));

		center.add(bottom, new LayoutParams(-1, -2));
	}

	public UpgradePermissionInfo getUpgradePermissionInfo() {
		return upgradePermissionInfo;
	}

	public void setUpgradePermissionInfo(UpgradePermissionInfo upgradePermissionInfo) {
		this.upgradePermissionInfo = upgradePermissionInfo;
	}

	@Override
	public RightViewGeter reLoad() {
		// Builds a new instance with the same payment info and pre-check task, which then runs its
		// own query.
		return new TableCodePayBillListMainView(context, tableCodePayInfo, task);
	}

	/**
	 * The frame and its label both carry the action id and this listener, so a click on either
	 * reaches onClick with the same id.
	 */
	private IView newButton(UiBuilder ui, Font font, Color color, String img, String buttonStr, int action) {
		ILayout frame = ui.newFrameLayout();
		frame.setBackGroundImage(img);
		ILabel label = ui.newLabel(buttonStr, font);
		label.setForeGround(color);
		frame.add(label, new LayoutParams(17));
		frame.setOnClickListener(this);
		label.setOnClickListener(this);
		frame.setId(action);
		label.setId(action);
		frame.setCursor(12);
		return frame.toJPanel();
	}

	@Override
	public void onClick(IView view) {
		switch (view.getId()) {
			case CMD_RETURN:
				Log.d(TAG, "返回关联账单界面");
				// Returns to the bill list view with the same pre-check task and the value 1.
				context.getBillOrderViewModule().showBillListView(task, 1);
				break;

		}
	}
}
