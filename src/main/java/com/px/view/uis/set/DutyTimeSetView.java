/*
 * Provides a 设置 button that opens a dialog for editing a list of shift time slots in a table, and
 * holds the resulting DutyTime array. Each click rebuilds the table from the stored array,
 * wrapping copies in DutyTimeData rows and keeping at least one row. Row add and remove actions
 * edit the shared datas list and refresh the table. Confirming drops rows with blank names and
 * replaces the stored array; otherwise the array is left as it was. The class is also the table's
 * row factory, making SingleDutyTimeView rows of a fixed scaled height.
 */
package com.px.view.uis.set;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.ColorPanel;
import com.chen.ui.ColumnInfo;
import com.chen.ui.LayoutParams;
import com.chen.ui.TableView;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.duty.DutyTime;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.SimpleViewFactory;

import java.util.ArrayList;
import java.util.List;

public class DutyTimeSetView extends SimpleViewFactory<SingleDutyTimeView>implements ClickListener, ConfirmListener {
	private static final String TAG = "DutyTimeSetView";
	private final PxClientModuleManager context;
	private final ColorPanel button;
	private final Font labelFont;
	private TableView<SingleDutyTimeView, DutyTimeData> table;
	private final List<ColumnInfo> columnInfos = new ArrayList<>();
	private DutyTime[] dutyTimes;
	private final int itemHeight;
	private final List<DutyTimeData> datas = new ArrayList<DutyTimeData>();

	public DutyTimeSetView(PxClientModuleManager context, Font font) {
		super(context.getUiBuilder(), 0, 50, 0, 0);
		this.context = context;
		UiBuilder ui =context.getUiBuilder();
		this.itemHeight = ui.scaleFont(50);
		this.labelFont = ui.newScaleFont(14);
		this.button = new ColorPanel(ui, "设置", font, new Color(0xff807f8c),
				new Color(0xffff8c00), Color.WHITE, Color.WHITE);
		init();
	}

	private void init() {
		button.setOnClickListener(this);
		columnInfos.add(new ColumnInfo("时段名称", 2));
		columnInfos.add(new ColumnInfo("开始时间(分)", 1));
		columnInfos.add(new ColumnInfo("结束时间(分)", 1));
		ColumnInfo action = new ColumnInfo("操作", 0);
		UiBuilder ui =context.getUiBuilder();
		// The action column gets a fixed width, the row buttons plus a scaled margin of 30, while
		// the other three columns share the rest by weight 2:1:1.
		action.setWidth(SingleDutyTimeView.getBillActionWidth(ui) + ui.scaleFont(30));
		columnInfos.add(action);
	}

	public IView getView() {
		return button.getView();
	}

	@Override
	public void onClick(IView v) {
		UiBuilder ui =context.getUiBuilder();
		IFrameLayout view = ui.newFrameLayout();
		table = new TableView<>(ui, this, ui.newScaleFont(14), columnInfos);
		// datas is reused between openings, so it is cleared first; rows wrap dt.copy() results
		// rather than the stored objects.
		datas.clear();
		if (dutyTimes != null) {
			for (int i = 0; i < dutyTimes.length; i++) {
				DutyTime dt = dutyTimes[i];
				if (dt != null) {
					datas.add(new DutyTimeData(dt.copy(), this));
				}
			}
		}
		// A blank row is added when nothing is stored, so the table always has a row to type into.
		if (datas.isEmpty()) {
			datas.add(new DutyTimeData(new DutyTime(), this));
		}
		table.setDatas(datas);
		final int margin=40;
		view.add(table.getView(), new LayoutParams(-1, -1).setScaleMargins(ui, margin, 0, margin, 0));
		new ConfirmDialogView(context.getMainViewModule(), "班次时段", view.toJPanel())
				.setScalexMargin(40)
				.setHaveCloseButton(true).showScale(500, this);
	}

	public DutyTime[] getDutyTimes() {
		return dutyTimes;
	}

	public void setDutyTimes(DutyTime[] dutyTimes) {
		this.dutyTimes = dutyTimes;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			// Walks backwards so that removing index i does not shift the entries still to be
			// checked.
			for (int i = datas.size() - 1; i >= 0; i--) {
				DutyTime dt = datas.get(i).getDutyTime();
				if (StringTool.isEmptyOrBlank(dt.getName())) {
					datas.remove(i);
				}
			}
			if (datas.isEmpty()) {
				// An empty list is stored as null rather than an empty array, which the null check
				// in onClick already handles.
				this.dutyTimes = null;
			} else {
				this.dutyTimes = new DutyTime[datas.size()];
				for (int i = 0; i < datas.size(); i++) {
					dutyTimes[i] = datas.get(i).getDutyTime();
				}
			}
		}
		// Returns true on both confirm and close.
		return true;
	}

	@Override
	public SingleDutyTimeView newView() {
		return new SingleDutyTimeView(context.getUiBuilder(), labelFont, 3, this.columnInfos);
	}

	@Override
	public int getItemWidth(int width, int height) {
		return width;
	}

	@Override
	public int getItemHeight(int width, int height) {
		return itemHeight;
	}

	public void onRemove(DutyTimeData data) {
		if (datas.remove(data)) {
			// Removing the last row puts a blank one back, so the table never becomes empty.
			if (datas.isEmpty()) {
				datas.add(new DutyTimeData(new DutyTime(), this));
			}
			table.setDatas(datas);
		}
	}

	public void onAdd(DutyTimeData data) {
		// The new blank row goes directly below the row whose add action fired; a row not in the
		// list is ignored.
		int off = datas.indexOf(data);
		if (off >= 0) {
			datas.add(off + 1, new DutyTimeData(new DutyTime(), this));
			table.setDatas(datas);
		}

	}

}
