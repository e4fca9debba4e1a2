/*
 * Builds one list row with two equal-weight labels side by side and a light gray split line along
 * the bottom. bindViewData fills the labels from a PrintInfoData and repaints, and getViewData
 * returns the last bound item.
 */
package com.px.print.view;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

public class PrintInfoView implements ViewItem<PrintInfoData> {

	private static final String TAG="PrintInfoView";
	private PrintInfoData data=null;
	private final IFrameLayout view;
	private final ILabel left;
	private final ILabel right;
	
	
	public PrintInfoView(UiBuilder ui,Font tf) {
		view = ui.newFrameLayout();
		ILineLayout labels=ui.newLineLayout();
		left = ui.newLabel("", tf);
		// Only the left label gets a start margin; the right one starts right after it.
		labels.add(left,new LayoutParams( ).setWeight(1).setScaleMargins(ui, 30, 0, 0, 0));
		right = ui.newLabel( "" , tf);
		labels.add(right,new LayoutParams( ).setWeight(1));
		view.add(labels,new LayoutParams( -1,-2 ).setGravity(16));
		view.add(ui.newSplitLine(2, 2,Color.LIGHT_GRAY),new LayoutParams( -1,1 ).setScaleMargins(ui, 20, 0, 20, 0).setGravity(80));
	}
	
	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void bindViewData(PrintInfoData viewData) {
		this.data = viewData;
		left.setText(data.getLeftData());
		right.setText(data.getRightData());
		
		this.view.repaint();
	
	}
	
	@Override
	public PrintInfoData getViewData() {
		return data;
	}

}
