/*
 * Builds the table picker for join-table dialogs. It is a vertical layout holding a paged grid of
 * table tiles, a page-info bar under it, and mouse-wheel paging. The loadTableData calls go
 * through one of three setTables overloads, which rebuild the shared tableDatas list and sort it.
 * showTables then pushes that list into the grid, so a load has to happen before a show for new
 * data to appear. currentTable is only stored here for callers to read and write.
 */
package com.px.table.view;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.PageMouseWhellListener;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.client.ClientTable;
import com.px.client.module.ClientTableModule;
import com.px.client.module.PxClientModuleManager;
import com.px.table.Table;
import com.px.table.view.data.TableData;
import com.px.table.view.data.TableJoinViewFactory;
import com.px.view.uis.PageInfoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JoinTableChoosePageView {
	private static final String TAG = "JoinTableChoosePageView";
	public static final int TYPE_OPTION_ALL = 0;
	public static final int TYPE_OPTION_TYPE = 3;
	/**
	 * The setTables overloads fill this list, and showTables hands it to the grid. getTableDatas
	 * returns this same object, so holders of it see every later reload.
	 */
	private final List<TableData> tableDatas = new ArrayList<TableData>();
	private TableData currentTable;
	protected final PxClientModuleManager context;
	private final ILineLayout view;
	private final IPageView<TableJoinLabelView, TableData> tablesPageView;
	/**
	 * Each load with a non-null array re-reads this from the setting "tableSortType": it is true
	 * only when that value is 1. It never changes which entries are kept.
	 */
	private boolean sortByTableDisplayName = false;
	private final TablePageView tableChoosePageView;

	public JoinTableChoosePageView(final PxClientModuleManager context) {
		this.tableChoosePageView = new TablePageView(context, null);
		this.context = context;
		final UiBuilder ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
		view.setBackGroundColor(-1644820);
		int width = ui.scaleFont(120);
		int height = ui.scaleFont(100);
		int margin = ui.scaleFont(10);
		// Tile width, height and both margins are all scaled from font size. Before scaling, the
		// tile is 120 by 100 with margins of 10.
		tablesPageView = ui.newPageView(new TableJoinViewFactory(ui, width, height, margin, margin));
		view.add(tablesPageView, new LayoutParams(-1, 0).setWeight(1).setMargins(30, 20, 30, 12));

		final IFrameLayout frame = ui.newFrameLayout();
		final PageInfoView bts = new PageInfoView(ui, tablesPageView, true, true, null, ui.scaleHeight(60),
				ui.scaleHeight(30));
		bts.getLabelLayoutParams().setWeight(1).setMargins(22, 0, 0, 0);
		bts.getInfo().setFont(ui.newScaleFont(16));
		// The page-info bar is registered as the grid's page listener, so it is told when the page
		// changes.
		tablesPageView.setPageViewListener(bts);
		frame.add(bts.getView(), new LayoutParams(-1, -2).setMargins(0, 0, 30, 10).setGravity(5));
		view.add(frame, new LayoutParams(-1, -2).setScaleMargins(ui, 10, 0, 10, 0));
		view.addMouseWheelListener(new PageMouseWhellListener(tablesPageView));
	}

	/**
	 * Every entry is built here with the shared tableChoosePageView. A subclass can override this
	 * to supply its own TableData for each kept table.
	 */
	protected TableData newTableData(final ClientTable clientTable, final Table table) {
		return new TableData(tableChoosePageView, clientTable, table);
	}

	public void loadTableData(final ClientTable[] clientTables) {
		setTables(clientTables, true);
	}

	/**
	 * Options 1 and TYPE_OPTION_TYPE reload from tables outside any join table, using the
	 * filtering overload. Option 2 keeps only the tables named in tableNames. Any other option,
	 * TYPE_OPTION_ALL included, leaves tableDatas untouched.
	 */
	public void loadTableData(final int option, final boolean batchOpen, final String[] tableNames) {
		ClientTable[] clientTables = context.getClientTableModule().listClientTable();
		switch (option) {
		case 1:
		case TYPE_OPTION_TYPE:
			clientTables = context.getClientTableModule().getAllClientTablesNotInJoinTable();
			setTables(clientTables);
			break;
		case 2:
			setTables(clientTables, tableNames);
			break;
		}
	}

	/**
	 * Skips null elements, names ending in 反结 or starting with "P", and tables in state 0 or 4.
	 * For example, "P3" in state 1 is dropped and "A1" in state 2 is kept. A null array only
	 * empties the list.
	 */
	protected void setTables(final ClientTable[] tables) {
		tableDatas.clear();
		ClientTableModule tableModule = context.getClientTableModule();
		if (tables != null) {
			for (int i = 0; i < tables.length; i++) {
				ClientTable table = tables[i];
				if (table == null) {
					continue;
				}
				String tableName = table.getName();
				int state = table.getState();
				if (tableName.endsWith("反结") || state == 0
						|| state == 4 || tableName.startsWith("P")) {
					continue;
				}
				tableDatas.add(newTableData(table, tableModule.findTable(tableName)));
			}
			// Arrays.sort on this Object array needs TableData entries to be mutually comparable.
			// The sorted entries go back into the same list object.
			TableData[] datas = tableDatas.toArray(new TableData[tableDatas.size()]);
			sortByTableDisplayName = context.getClientSetModule().getSetDb().get(
					"tableSortType", 0) == 1;
			tableDatas.clear();
			Arrays.sort(datas);
			tableDatas.addAll(Arrays.asList(datas));
		}
		Log.d(TAG, "tablesPageDatas size=%d", tableDatas.size());
	}

	/**
	 * Keeps every element without filtering. No element may be null, because getName is called on
	 * each one directly.
	 */
	protected void setTables(final ClientTable[] clientTables, final boolean isBatchOpen) {
		tableDatas.clear();
		ClientTableModule tableModule = context.getClientTableModule();
		if (clientTables != null) {
			for (int i = 0; i < clientTables.length; i++) {
				ClientTable clinetTable = clientTables[i];
				tableDatas.add(newTableData(clinetTable, tableModule.findTable(clinetTable.getName())));
			}
			TableData[] datas = tableDatas.toArray(new TableData[tableDatas.size()]);
			sortByTableDisplayName = context.getClientSetModule().getSetDb().get(
					"tableSortType", 0) == 1;
			tableDatas.clear();
			Arrays.sort(datas);
			tableDatas.addAll(Arrays.asList(datas));
		}
		Log.d(TAG, "tablesPageDatas size=%d", tableDatas.size());
	}

	protected void setTables(final ClientTable[] clientTables, final String[] tableNames) {
		tableDatas.clear();
		ClientTableModule tableModule = context.getClientTableModule();
		if (clientTables != null) {
			for (int i = 0; i < clientTables.length; i++) {
				ClientTable clinetTable = clientTables[i];
				// Drops null elements and any table whose name findObj does not locate in
				// tableNames (a negative result). With tableNames {"A1"}, only table A1 survives.
				if (clinetTable == null || ArrayTool.findObj(tableNames, clinetTable.getName()) <= -1) {
					continue;
				}
				tableDatas.add(newTableData(clinetTable, tableModule.findTable(clinetTable.getName())));
			}
			TableData[] datas = tableDatas.toArray(new TableData[tableDatas.size()]);
			sortByTableDisplayName = context.getClientSetModule().getSetDb().get(
					"tableSortType", 0) == 1;
			tableDatas.clear();
			Arrays.sort(datas);
			tableDatas.addAll(Arrays.asList(datas));
		}
		Log.d(TAG, "tablesPageDatas size=%d", tableDatas.size());
	}

	public void showTables() {
		tablesPageView.setDatas(tableDatas);
		tablesPageView.repaint();
	}

	/**
	 * Moves the grid to offset off before the data is set, then uses the setDatas form that takes
	 * true. getCurrentOff reads the same offset back from the grid.
	 */
	public void showTables(final int off) {
		tablesPageView.setCurrentOff(off);
		tablesPageView.setDatas(tableDatas, true);
		tablesPageView.repaint();
	}

	public IView getView() {
		return view.toJPanel();
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	public TableData getCurrentTable() {
		return currentTable;
	}

	public void setCurrentTable(final TableData currentTable) {
		this.currentTable = currentTable;
	}

	public boolean isSortByTableDisplayName() {
		return sortByTableDisplayName;
	}

	public List<TableData> getTableDatas() {
		return tableDatas;
	}

	public int getCurrentOff() {
		return tablesPageView.getCurrentOff();
	}
}
