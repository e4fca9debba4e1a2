/*
 * Builds the bottom bar of the table screen. On the left are six filter buttons, one for all
 * tables plus one per table state, and updateNum keeps their counts current. On the right is a
 * combo of table operations. A filter click calls tablePageView.onFilterChange with that button's
 * state and moves the highlight. Choosing an operation reaches onSelectItemChanged, which opens
 * the matching dialog or shows a toast. The shared field selected tracks the highlighted filter
 * button.
 */
package com.px.table.view;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.table.view.data.TableData;
import com.px.table.view.dialog.BatchOpenTableDialog;
import com.px.table.view.dialog.JoinTableDialog;
import com.px.table.view.dialog.OpTableDialog;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;

import java.util.ArrayList;
import java.util.List;

public class TableBottomView implements SelectItemChangeListener {
	private static final String TAG = "TableBottomView";
	private static final boolean SHOW_JOIN_TABLE = true;
	/**
	 * These indices match positions in getTableOptions: 0 batch open, 1 join, 2 merge, 3 switch.
	 */
	private static final int CMD_BATCH_OPEN_TABLE = 0;
	private static final int CMD_JOIN_TABLE = 1;
	private static final int CMD_MERGE_TABLE = CMD_JOIN_TABLE + 1;
	private static final int CMD_SWITCH_TABLE = CMD_MERGE_TABLE + 1;
	private final PxClientModuleManager context;
	private final TablePageView tablePageView;
	private final AreaView areaView;
	private final IFrameLayout view;
	private final TableTypeView allTable;
	private final TableTypeView freeTable;
	private final TableTypeView openTable;
	private final TableTypeView orderTable;
	private final TableTypeView prePrintTable;
	private final TableTypeView billedTable;
	/**
	 * Set to allTable in the constructor and never null afterwards, because the click handler
	 * always deselects it.
	 */
	private TableTypeView selected;

	public TableBottomView(final PxClientModuleManager context, final TablePageView tablePageView,
			final AreaView areaView) {
		this.context = context;
		final UiBuilder ui = context.getUiBuilder();
		this.tablePageView = tablePageView;
		this.areaView = areaView;
		areaView.updateMoreView();
		view = ui.newFrameLayout();
		view.setBackGroundImage("/img/top/TopBar_background.png");
		final ILineLayout left = ui.newLineLayout();
		int btHeight = ui.scaleHeight(40);
		view.add(left, new LayoutParams(ui.scaleWidth(800), btHeight).setMargins(ui.scaleWidth(20), ui
				.scaleHeight(10), 0, 0));
		// One params object is shared by all six buttons. Each gets weight 1, and each square icon
		// uses this height for both sides.
		LayoutParams lp = new LayoutParams(0, btHeight).setWeight(1)
				.setMargins(0, 0, ui.scaleWidth(20), 0);
		// The all-tables button passes state -1. The others pass the table state that their click
		// filters on.
		allTable = newTableTypeView(null, -1, lp, left);
		freeTable = newTableTypeView("KongTai_ico.png", 0, lp, left);
		openTable = newTableTypeView("KaiTai_ico.png", 1, lp, left);
		orderTable = newTableTypeView("XiaDan_ico.png", 2, lp, left);
		prePrintTable = newTableTypeView("YuJie_ico.png", 3, lp, left);
		billedTable = newTableTypeView("QingTai_ico.png", 4, lp, left);
		tablePageView.setTableBottomView(this);
		allTable.setSelected(true);
		selected = allTable;

		ILineLayout right = ui.newLineLayout();
		ILabel tableOpInput = ui.newLabel("餐台操作", ui.newScaleFont(14));
		tableOpInput.setHorizontalAlignment(0);
		tableOpInput.setCursor(12);
		CComboBox tableOpBox = new CComboBox<>(context.getMainViewModule(), new TableActionViewFactory(ui, ui
				.newScaleFont(14)), tableOpInput, 5);
		tableOpInput.setOnClickListener(tableOpBox);
		tableOpBox.add(getTableOptions());
		tableOpBox.setSelectItemChangeListener(this);
		right.add(tableOpBox.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, 15, 0, 0, 0));
		view.add(right,
				new LayoutParams(ui.scaleWidth(120), -1).setMargins(0, ui.scaleHeight(10), ui.scaleWidth(25), ui
						.scaleHeight(10)).setGravity(5));
	}

	/**
	 * Only real entries are counted. States 1 to 4 each have their own counter, and every other
	 * state counts as free. For states [0,1,1,4,7], the totals are all 5, free 2, state 1 two,
	 * state 4 one.
	 */
	public void updateNum(final List<TableData> datas) {
		int size = datas.size();
		int freeNum = 0;
		int openNum = 0;
		int orderNum = 0;
		int prePrintNum = 0;
		int billedNum = 0;
		for (int i = 0; i < size; i++) {
			TableData tableData = datas.get(i);
			if (!tableData.isReal()) {
				continue;
			}
			int state = tableData.getClientTable().getState();
			switch (state) {
			case 1:
				openNum++;
				break;
			case 2:
				orderNum++;
				break;
			case 3:
				prePrintNum++;
				break;
			case 4:
				billedNum++;
				break;
			default:
				freeNum++;
				break;
			}
		}
		// The all-tables count is the sum of the five counters, so entries that are not real are
		// excluded from it too.
		allTable.setText("全部(" + (freeNum + openNum + orderNum + prePrintNum + billedNum) + ")");
		freeTable.setText("空台(" + freeNum + ")");
		openTable.setText("已开台(" + openNum + ")");
		orderTable.setText("已下单(" + orderNum + ")");
		prePrintTable.setText("已预结(" + prePrintNum + ")");
		billedTable.setText("待清台(" + billedNum + ")");
	}

	private TableTypeView newTableTypeView(final String imgPath, final int state, final LayoutParams lp,
			final ILineLayout layout) {
		final UiBuilder ui = context.getUiBuilder();
		String s = imgPath == null ? null : "/img/table/" + imgPath;
		final ILineLayout button = ui.newLineLayout();
		Font font = ui.newScaleFont(14);
		final TableTypeView ret = new TableTypeView(ui, " ", s, lp.height, lp.height, font, button);
		button.setCursor(12);
		ret.setView(button);
		button.setBorder(ret);
		layout.add(button.toJPanel(), lp);
		button.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(final IView view) {
				// Clicking the already selected button does nothing. Otherwise the page view is
				// filtered first, and then the highlight moves.
				if (selected != ret) {
					tablePageView.onFilterChange(state);
					selected.setSelected(false);
					ret.setSelected(true);
					selected = ret;
				}
			}
		});
		return ret;
	}

	public IView getView() {
		return view.toJPanel();
	}

	private String[] getTableOptions() {
		return new String[] { "批量开台", "联    台", "并    台", "换    台" };
	}

	@Override
	public void onSelectItemChanged(final Object box) {
		// This listener is registered only on tableOpBox, so the argument is always that combo
		// box.
		CComboBox mBox = (CComboBox) box;
		int index = mBox.getSelectedIndex();
		switch (index) {
		case CMD_BATCH_OPEN_TABLE:
			ClientTable[] tables = context.getClientTableModule().getAllClientTablesNotInJoinTable();
			ArrayList<ClientTable> mTables = new ArrayList<ClientTable>();
			if (tables != null) {
				for (int i = 0; i < tables.length; i++) {
					// Only state-0 tables outside join tables, with names not starting with "P",
					// are offered. If there are none, a toast replaces the dialog.
					if (tables[i].getState() == 0 && !tables[i].getName().startsWith("P")) {
						mTables.add(tables[i]);
					}
				}
			}
			if (mTables.size() > 0) {
				new BatchOpenTableDialog(context, 0, areaView, mTables
						.toArray(new ClientTable[mTables.size()])).show();
			} else {
				context.getMainViewModule().showToast("没有空闲桌台可供批量开台并联台！");
			}
			break;
		case CMD_JOIN_TABLE:
			if (context.getClientTableModule().checkTables()) {
				// Mode 1 with no existing join item starts a new join. The per-item controller's
				// actions use mode 3 to add tables and mode 2 to remove them.
				new JoinTableDialog(context, 1, false, null, areaView).show();
			} else {
				context.getMainViewModule().showToast("没有可进行联台的桌台！");
			}
			break;
		case CMD_MERGE_TABLE:
			// Merge and switch both open OpTableDialog without any pre-check: mode 2 for merge and
			// mode 1 for switch.
			new OpTableDialog(context, 2).show();
			break;
		case CMD_SWITCH_TABLE:
			new OpTableDialog(context, 1).show();
			break;
		}
	}

}
