/*
 * Draws one titled, framed group of check boxes for a ClearItemGroup and turns its ticks into a
 * bit mask. The title box works as a master switch. Items start unticked, disabled and in the
 * disabled colour, and onSelectChange either ticks and enables all of them or unticks and disables
 * them. getSelectedTypes sets bit 1<<type for each ticked item, but only while the title box is
 * ticked.
 */
package com.px.more.view.update;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.ICheckBox;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;

import java.util.List;

public class ClearGroupView implements Painter, SelectChangeListener {
	private static final String TAG = "ClearGroupView";
	private final ICheckBox main;
	private final ClearItemGroup group;
	private final ILayout view;
	private final int borderSize;
	private final int left = 15;
	private final Color lineColor, enableColor, disableColor;
	
	public ClearGroupView(UiBuilder uiBuilder, ClearItemGroup group, 
			Color lineColor, Color enableFont, Color disableFont) {
		view = uiBuilder.newVerticalLineLayout();
		this.lineColor = lineColor;
		this.enableColor = enableFont;
		this.disableColor = disableFont;
		this.group = group;
		view.setBorder(this);
		
		view.setBackGroundColor(0);
		main = uiBuilder.newCheckBox(uiBuilder.scaleFont(26));
		main.setText(group.getName());
		main.setFont(uiBuilder.newScaleFont(20));
		main.setForeGround(enableFont);
		view.add(main, new LayoutParams().setScaleMargins(uiBuilder, left, 0, 0, 10));
		final List<ClearItem> items = group.getItems();
		addItems(uiBuilder, items);
		// Registered after addItems, so every item already has its check box when the callback
		// reads it.
		main.setSelectChangeListener(this);
		borderSize = uiBuilder.scaleBorder(1);
	}

	@Override
	public void paintChildren(Graphics g, int w, int h) {
		g.setColor(lineColor);
		// frame starts at half the title height, leaving a gap for the title check box
		int hh = main.getHeight() / 2;
		g.fillRect(0, hh, borderSize, h);
		g.fillRect(0, h - borderSize, w, borderSize);
		g.fillRect(w - borderSize, hh, borderSize, h);
		// The top edge is drawn in two pieces, from 0 to left and from 3 pixels past the title
		// box's width to w, which leaves a gap behind the title.
		g.fillRect(0, hh, left, borderSize);
		g.fillRect(left + 3 + main.getWidth(), hh, w, borderSize);
	}
	
	public IView getView() {
		return view.toJPanel();
	}
	
	private void addItems(UiBuilder uiBuilder, List<ClearItem> items) {
		ILayout line = null;
		Font font = uiBuilder.newScaleFont(18);
		int vgap = 5;
		int hgap = 0;
		int height = uiBuilder.scaleFont(22);
		for (int i=0; i<items.size(); i++) {
			// A new row starts at each even index, so items go two per row; five items give rows
			// of 2, 2 and 1.
			if (i % 2 == 0 || line == null) {
				line = uiBuilder.newLineLayout();
				view.add(line, new LayoutParams(-1, height)
					.setScaleMargins(uiBuilder, 20, vgap, hgap, vgap));
			}
			ClearItem item = items.get(i);
			ICheckBox checkBox = uiBuilder.newCheckBox(height);
			checkBox.setFont(font);
			checkBox.setText(item.getName());
			checkBox.setForeGround(disableColor);
			// Stores the box on the item so that onSelectChange and getSelectedTypes can reach it
			// later.
			item.setCheckBox(checkBox);
			checkBox.setEnable(false);
			line.add(checkBox, new LayoutParams(0, height)
						.setWeight(1));
		}
	}
	
	@Override
	public void onSelectChange(int type, int selectedType) {
		// Treats selectedType 1 as ticked and any other value as unticked.
		boolean b = selectedType == 1;
		final List<ClearItem> items = group.getItems();
		for (int i=0; i<items.size(); i++) {
			ICheckBox checkBox = items.get(i).getCheckBox();
			checkBox.setChecked(b);
			checkBox.setEnable(b);
			checkBox.setForeGround(b?enableColor:disableColor);
		}
	}
	
	public int getSelectedTypes() {
		int type = 0;
		if (main.isChecked()) {
			final List<ClearItem> items = group.getItems();
			
			for (int i=0; i<items.size(); i++) {
				ClearItem item = items.get(i);
				if (item.getCheckBox().isChecked()) {
					type |= (1<<item.getType());
				}
			}
		}
		
		return type;
	}
}
