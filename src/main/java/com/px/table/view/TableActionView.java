/*
 * A single entry in the table-operation drop-down: a frame holding a label with the bound text.
 * The frame gets a border in the select colour while the mouse is over it and loses it when the
 * mouse leaves.
 */
package com.px.table.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class TableActionView extends BaseMouseClickListener implements ViewItem<String> {
	private static final String TAG = "TableActionView";
	private final ILayout layout;
	private final ILabel label;
	private final Color selectColor;
	private final int borderSize;
	private String data;

	public TableActionView(final UiBuilder ui, final Font font, final Color selectColor) {
		layout = ui.newFrameLayout();
		label = ui.newLabel("", font);
		this.selectColor = selectColor;
		this.borderSize = ui.scaleBorder(2);
		layout.add(label, new LayoutParams(17));
		layout.toJPanel().setLayoutParam(new LayoutParams(ui, -1, 38));
		// The instance registers itself as the listener, so its mouseEntered and mouseExited
		// overrides act on this frame.
		layout.toJPanel().setMouseClickListener(this);
	}

	@Override
	public void bindViewData(final String viewData) {
		label.setText(this.data = viewData);
	}

	@Override
	public IView getView() {
		return layout.toJPanel();
	}

	@Override
	public String getViewData() {
		return data;
	}

	@Override
	public void mouseExited(final CMouseEvent event) {
		layout.setBorder(null);
		layout.repaint();
	}

	@Override
	public void mouseEntered(final CMouseEvent event) {
		layout.addBorder(selectColor, borderSize);
		layout.repaint();
	}

}
