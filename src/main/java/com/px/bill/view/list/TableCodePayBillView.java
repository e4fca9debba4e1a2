/*
 * Renders one row of the table-code bill table: one label per text column plus an action area
 * holding a single 关联账单 button. bindViewData fills the labels from the row data's loadDatas(),
 * shades even and odd rows differently, and makes a click anywhere on the row open the detail. The
 * button goes through onClick to bind the row's bill to the payment.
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
import com.chen.ui.ViewItem;
import com.chen.util.Log;

import java.util.List;

public class TableCodePayBillView implements ViewItem<TableCodePayBillData>, ClickListener {
	private static final String TAG = "TableCodePayBillView";
	public static final int CMD_DETAIL = 1;
	public static final int CMD_BIND_ORDER = 2;

	private final ILineLayout view;
	private final ILabel[] labels;
	private TableCodePayBillData data;
	private ILineLayout bts;
	private UiBuilder ui;

	private Color backgroundColor = new Color(0xFF5E5867, true);
	private Color clickColor = new Color(0xFFED8D03);

	public TableCodePayBillView(UiBuilder ui, Font labelFont, int labelSize, List<ColumnInfo> columnInfos) {
		this.view = ui.newLineLayout();
		// labelSize must be less than columnInfos.size(), because the action area uses the entry
		// at index labelSize after the text columns.
		this.labels = new ILabel[labelSize];

		for (int i = 0; i < labelSize; i++) {
			ColumnInfo column = columnInfos.get(i);
			ILabel label = ui.newLabel(0x03);
			labels[i] = label;
			label.setFont(labelFont);
			label.setHorizontalAlignment(0);
			label.setVerticalAlignment(0);
			IFrameLayout frame = ui.newFrameLayout();
			frame.add(label, new LayoutParams(-1, -1));
			view.add(frame,
					column.newLayoutParams(-1).setGravity(16)
							.setScaleMargins(ui, 5, 0, 5, 0));
		}

		// The action area takes the column after the last text column, for example index 8 when
		// there is no card column.
		view.add(newBillActions(ui),
				columnInfos.get(labelSize).newLayoutParams(-1).setScaleMargins(ui, 5, 8, 5, 8));
	}

	private ILineLayout newBillActions(UiBuilder ui) {
		this.ui = ui;
		bts = ui.newLineLayout();
		bts.add(newButton(ui, "关联账单", CMD_BIND_ORDER, this, backgroundColor, clickColor),
				new LayoutParams(0, -1).setWeight(1));
		return bts;
	}

	public static IView newButton(UiBuilder ui, String text, int action, final ClickListener listener, Color backgroundColor,
			Color clickColor) {
		ColorPanel panel = new ColorPanel(ui, text, ui.newScaleFont(13), backgroundColor, clickColor, Color.WHITE,
				Color.WHITE);

		panel.setOnClickListener(listener);
		return panel.setId(action);
	}

	/**
	 * The width of a 13-point four-character label times three, plus 10 scaled pixels; the list
	 * view adds more for its action column.
	 */
	public static int getBillActionWidth(UiBuilder ui) {
		return ui.newLabel("查看明细", ui.newScaleFont(13)).getExpectedSize().width * 3 + ui.scaleFont(10);
	}

	@Override
	public void bindViewData(TableCodePayBillData viewData) {
		this.data = viewData;
		String[] datas = viewData.loadDatas();
		if (datas != null) {
			// Copies only as many strings as both arrays hold. A longer data array leaves its
			// extra entries unshown, and a shorter one leaves the remaining labels with their
			// previous text.
			int end = Math.min(labels.length, datas.length);
			for (int i = 0; i < end; i++)
				labels[i].setText(datas[i]);
		}

		view.setBackGroundColor(viewData.getIndex() % 2 == 0 ? 0x44FFFFFF : 0x22000000);
		// A new listener is set on each bind; it reads the data field at click time, so it acts on
		// the row's current data.
		view.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView view) {
				data.showDetail();
			}
		});

		view.doLayout();
	}

	@Override
	public IView getView() {
		return view.toJPanel();
	}

	@Override
	public TableCodePayBillData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		// The bill number is used only in the log messages below.
		final String billId = data.getBill().getBillNo();
		switch (view.getId()) {
			case CMD_DETAIL:
				Log.d(TAG, "点击 查看明细 %s", billId);
				data.showDetail();
				break;
			case CMD_BIND_ORDER:
				Log.d(TAG, "点击 关联账单 %s", billId);
				data.tableCodePayInfoBindOrder();
				break;

		}
	}

}
