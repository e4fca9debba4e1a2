/*
 * Shows one bill as a table row: a label per column filled from BillData.loadDatas, then a cell
 * with three action buttons. Button clicks reach onClick, which routes on the view id set by
 * newButton and calls the matching BillData method; a click on the row itself shows the detail. A
 * row can be rebound, so bindViewData rewrites the labels, the stripe color and the invoice button
 * each time, using the ui and actionLayout that newBillActions stored.
 */
package com.px.bill.view.list;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.TableView;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

import java.util.List;

public class BillView implements ViewItem<BillData>, ClickListener{
	private static final String TAG = "BillView";
	public static final int CMD_DETAIL = 1;
	public static final int CMD_REOPT = 2;
	public static final int CMD_REPRINT = 3;
	public static final int CMD_REPRINT_INVOICE = 4;
	
	private final ILineLayout view;
	private Color backgroundColor = new Color(0xFF5E5867, true);
	private Color clickColor = new Color(0xFFED8D03);
	private UiBuilder ui;
	private IView invoiceButton;
	private final ILabel[] labels;
	private ILineLayout actionLayout;
	private BillData data;
	private TableView<BillView, BillData> tableView;
	/**
	 * columnInfos must hold at least labelSize + 1 entries: the first labelSize size the label
	 * frames, and the entry at index labelSize sizes the action cell.
	 */
	public BillView(UiBuilder ui,
			Font labelFont,
			int labelSize,
			List<ColumnInfo> columnInfos,
			TableView<BillView, BillData> tableView) {
		this.tableView = tableView;
		this.view = ui.newLineLayout();
		this.labels = new ILabel[labelSize];
		for (int i = 0; i < labelSize; i++) {
			ColumnInfo column = columnInfos.get(i);
			ILabel label = ui.newLabel(3);
			this.labels[i] = label;
			label.setFont(labelFont);
			label.setHorizontalAlignment(0);
			label.setVerticalAlignment(0);
			IFrameLayout frame = ui.newFrameLayout();
			frame.add(label, new LayoutParams(-1, -1));
			this.view.add(frame,
					column.newLayoutParams(-1)
					.setGravity(16)
					.setScaleMargins(ui, 5, 0, 5, 0));
		}
		this.view.add(newBillActions(ui),
				columnInfos.get(labelSize).newLayoutParams(-1)
				.setScaleMargins(ui, 5, 8, 5, 8));
	}
	
	/**
	 * Stores ui for bindViewData, which builds new invoice buttons. Width 0 with weight 1 splits
	 * the cell evenly; only the middle button has side margins, which leaves gaps.
	 */
	private ILineLayout newBillActions(UiBuilder ui) {
		this.ui = ui;
		actionLayout = ui.newLineLayout();
		actionLayout.add(
				newButton(ui, "重新结算", BillView.CMD_REOPT, this, backgroundColor, clickColor),
				new LayoutParams(0, -1).setWeight(1));
		actionLayout.add(
				newButton(ui, "补打账单", BillView.CMD_REPRINT, this, backgroundColor, clickColor),
				new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0));
		actionLayout.add(
				invoiceButton = newButton(ui, "补开发票", BillView.CMD_REPRINT_INVOICE, this, backgroundColor, clickColor),
				new LayoutParams(0, -1).setWeight(1));
		return actionLayout;
	}
	
	/**
	 * The action code becomes the view id, and onClick reads it back; a null listener gives a
	 * button that dispatches nothing.
	 */
	public static IView newButton(
			UiBuilder ui,
			String text, 
			int action, 
			ClickListener listener,
			Color backgroundColor, Color clickColor) {
		ColorPanel ret = new ColorPanel(ui, text, ui.newScaleFont(13), backgroundColor, clickColor, Color.WHITE, Color.WHITE);
		ret.setOnClickListener(listener);
		return ret.setId(action);
	}
	
	/**
	 * Room for three buttons: one 13-point label width times three, plus a scaled 10 for the gaps.
	 */
	public static int getBillActionWidth(UiBuilder ui) {
		return ui.newLabel("查看明细", ui.newScaleFont(13)).getExpectedSize().width * 3 + ui.scaleFont(10);
	}
	
	@Override
	public void bindViewData(BillData viewData) {
		this.data = viewData;
		String[] datas = viewData.loadDatas();
		// Extra strings beyond the label count are dropped; with fewer strings only that many
		// labels are set.
		if (datas!=null) {
			int end = Math.min(labels.length, datas.length);
			for (int i = 0; i < end; i++) {
				labels[i].setText(datas[i]);
			}
		}
		// Stripes by row index: even gets a light tint and odd a dark one, so index 3 is dark.
		view.setBackGroundColor(
				viewData.getIndex() % 2 == 0 ?
						0x44ffffff : 0x22000000);
		// Reads the data field at click time, so it acts on the bill bound now.
		view.setOnClickListener(new ClickListener() {
			
			@Override
			public void onClick(IView view) {
				BillView.this.data.showDetail();
				
			}
		});
		// For out bills the invoice button is replaced by a grey one with no click listener, so
		// that command cannot fire. Other bills get a regular invoice button back, since this
		// view may be reused.
		actionLayout.remove(invoiceButton);
		if (data.getBill().isOut()) {
			// 重新调整界面
			Color greyBackground = new Color(0xFF7F7E8A, true);
			Color greyClick = new Color(0xFF7F7E8A);
			this.invoiceButton = newButton(ui, "补开发票", CMD_REPRINT_INVOICE, null, greyBackground, greyClick);
			invoiceButton.setCursor(0);
		} else {
			this.invoiceButton = newButton(ui, "补开发票", CMD_REPRINT_INVOICE, this, backgroundColor, clickColor);
		}
		actionLayout.add(invoiceButton, new LayoutParams(0, -1).setWeight(1));
		view.doLayout();
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public BillData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		// The bill number is only for the log lines; CMD_DETAIL has no button here, since row
		// clicks call showDetail.
		String billId = data.getBill().getBillNo();
		switch (view.getId()) {
		case CMD_DETAIL: // 查看明细
			Log.d(TAG ,"点击 查看明细 %s", billId);
			data.showDetail();
			break;
		case CMD_REOPT:// 重新结算
			Log.d(TAG ,"点击 重新结算 %s", billId);
			data.reoptOrder();
			break;
		case CMD_REPRINT: // 补打账单
			Log.d(TAG ,"点击 补打账单 %s", billId);
			data.rePrint();
			break;
		case CMD_REPRINT_INVOICE: // 补开发票
			Log.d(TAG ,"点击 补开发票 %s", billId);
			data.rePrintInvoice(tableView);
			break;
		default:
			break;
		}
		
	}
	
}
