/*
 * Draws one cell of the table picker: three labels on a clickable frame, filled by bindViewData
 * from a TableData. The border appears in borderColor only while that TableData is selected.
 * Clicks are passed on to the bound TableData.
 */
package com.px.phone.view.preordain.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class TableView implements ViewItem<TableData>, ClickListener {
	private static final String TAG = "TableView";
	private final ILabel num, name, displayName;
	private final ILayout view;
	private final Color borderColor;
	/**
	 * Null until bindViewData runs; onClick relies on it being set.
	 */
	private TableData tableData;

	public TableView(UiBuilder ui, Font big, Font small, int bkColor, Color borderColor) {
		num = ui.newLabel("", big);
		name = ui.newLabel("", small);
		displayName = ui.newLabel("", small);
		view = ui.newFrameLayout();
		view.setOnClickListener(this);
		view.add(num, new LayoutParams(1).setScaleMargins(ui, 0, 8, 0, 0));
		view.add(name, new LayoutParams(17).setScaleMargins(ui, 0, 8, 0, 0));
		view.add(displayName, new LayoutParams(81).setScaleMargins(ui, 0, 0, 0, 8));
		view.setBackGroundColor(bkColor);
		view.setCursor(12);
		this.borderColor = borderColor;
	}

	@Override
	public void bindViewData(TableData viewData) {
		tableData = viewData;
		// For example, a 4-seat table reads "4人桌".
		num.setText(viewData.getNum() + "人桌");
		name.setText(viewData.getName());
		displayName.setText(viewData.getDisplayName());
		// Unselected cells pass a null colour; the width is 5 either way.
		view.addBorder(viewData.isSelected() ? borderColor : null, 5);
	}

	@Override
	public IView getView() {
		// Returns the frame converted by toJPanel, not the layout itself.
		return view.toJPanel();
	}

	@Override
	public TableData getViewData() {
		return tableData;
	}

	@Override
	public void onClick(IView view) {
		tableData.onClick();		
	}
}
