/*
 * Shows a confirm dialog listing the free tables for a preorder, preselects the best fit for the
 * party size, and on OK queues a client task that places the preorder on the chosen table. show()
 * builds the layout and collects the tables, then defers matching and filling the page to the UI
 * queue. The selectedTable field is the one selection shared with each TableData: cells read it
 * through getSelectedTable and change it through setSelectedTable, which refreshes the page.
 * onClicked blocks OK until a table is chosen, and doTask reports the result and runs onOk on the
 * UI queue.
 */
package com.px.phone.view.preordain.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.preordain.PreordainInfo;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class SelectTableView extends SimpleViewFactory<TableView> implements ConfirmListener,PermissionClientTask {
	private static final String TAG = "SelectTableView";
	private PageViewWithButton tablesView;
	private Font big, small;
	private int bkColor;
	private Color borderColor;
	private final Runnable onOk;
	private final PxClientModuleManager context;
	private final PreordainInfo preordain;
	/**
	 * Null until findMatchTable or a click sets it; TableData compares it by reference to decide
	 * which cell shows the border.
	 */
	private ClientTable selectedTable;

	public SelectTableView(PxClientModuleManager context, PreordainInfo preordain, Runnable onOk) {
		super(context.getUiBuilder(), 120, 80, 20, 20);
		this.onOk = onOk;
		this.context = context;
		this.preordain = preordain;
	}

	public void show() {
		UiBuilder ui = context.getUiBuilder();
		ILayout view = ui.newFrameLayout();
		ILayout center = ui.newVerticalLineLayout();
		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 20, 30, 26));
		// Fonts and colours must be set before the page view is built, because newView passes them
		// to every TableView it creates.
		big = ui.newScaleFont(1, 16);
		small = ui.newScaleFont(14);
		bkColor = 0xffdedee8;
		borderColor = new Color(0xfff08913);
		LayoutParams p = new LayoutParams(0, 0);
		tablesView = new PageViewWithButton<>(ui, "", this, true, 18, p);
		center.add(tablesView.getView(), new LayoutParams(-1, 0).setWeight(1));
		// Only the table list is gathered here; matching and filling the page wait for the UI
		// queue, after the dialog below is shown.
		List<TableData> datas = getTableDatas();
		ui.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Example: free tables seating 2, 4 and 6 with 3 people gives no exact match, so
				// the 4-seat table is preselected.
				selectedTable = findMatchTable(datas, getPeopleNum());
				tablesView.setDatas(datas);
				tablesView.updatePageView();
			}
		});
		new ConfirmDialogView(context.getMainViewModule(), "选择餐台(" + getPeopleNum() + "人)", view).setScalexMargin(40)
				.setHaveSplitLine(false).showScale(560, this);
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			if (selectedTable == null) {
				context.getMainViewModule().showToast("请先选择桌台！");
				return false;
			}
			context.getClientTaskModule().addClientTask(this);
		}
		return true;
	}

	@Override
	public int doTask(PxClient pc, int action) {
		// A no-permission error is returned unchanged with no toast; any other result gets a toast
		// and is turned into 0.
		int err = pc.getPreOrderClient().orderPreordain(preordain.getOrder().getBillId(),
				selectedTable.getName());
		if (!pc.isNoPermission(err)) {
			if (err != 0)
				context.getMainViewModule().showToast("下单失败，" + ErrManager.getErrStr(err));
			else {
				context.getMainViewModule().showToast("下单成功！");
				// onOk is posted to the UI queue rather than run inside the task.
				context.getUiBuilder().invokeLater(onOk);
			}
			err = 0;
		}
		return err;
	}

	@Override
	public void onCancelUpgradePermission(int action) {
	}

	@Override
	public TableView newView() {
		return new TableView(context.getUiBuilder(), big, small, bkColor, borderColor);
	}

	/**
	 * Keeps only tables whose state is 0; a null table list yields an empty list.
	 */
	private List<TableData> getTableDatas() {
		ClientTable[] clientTables = context.getClientTableModule().listClientTable();
		List<TableData> ret = new ArrayList<>();
		if (clientTables != null) {
			for (int i = 0; i < clientTables.length; i++) {
				ClientTable table = clientTables[i];
				if (table.getState() == 0)
					ret.add(new TableData(table, this));
			}
		}
		return ret;
	}

	public ClientTable getSelectedTable() {
		return selectedTable;
	}

	public void setSelectedTable(ClientTable t) {
		selectedTable = t;
		// The page is refreshed and repainted so the old and new cells redraw their borders.
		tablesView.updatePageView();
		tablesView.getView().repaint();
	}

	/**
	 * An exact seat match wins, first in list order; otherwise the smallest table seating more
	 * people, with the earlier one kept on ties because the test is strict. Returns null when the
	 * list is empty or every table is smaller.
	 */
	private ClientTable findMatchTable(List<TableData> datas, int peopleNum) {
		int size = datas.size();
		for (int i = 0; i < size; i++) {
			TableData t = datas.get(i);
			if (t.getNum() == peopleNum)
				return t.getClientTable();
		}
		TableData ret = null;
		for (int i = 0; i < size; i++) {
			TableData t = datas.get(i);
			if (t.getNum() > peopleNum) {
				if (ret == null || ret.getNum() > t.getNum())
					ret = t;
			}
		}
		return ret == null ? null : ret.getClientTable();
	}

	public int getPeopleNum() {
		// A party of zero or fewer people counts as 1.
		return Math.max(1, preordain.getPreordian().getPeople());
	}
}
