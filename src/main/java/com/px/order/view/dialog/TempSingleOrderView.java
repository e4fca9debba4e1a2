/*
 * Shows one line of a held order as three labels in a row weighted 2:1:1, with a thin light-grey
 * split line beneath them. bindViewData copies the three texts from a TempSingleOrderData and
 * repaints. This view registers no click handling.
 */
package com.px.order.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.order.data.TempSingleOrderData;

public class TempSingleOrderView implements ViewItem<TempSingleOrderData>{

	private static final String TAG = "TempSingleOrderView";
	
	private TempSingleOrderData data;
	
	private final IFrameLayout view;
	
	private final ILabel left,center,right;
	
	public TempSingleOrderView(UiBuilder ui, Font font) {
		
		this.data = null;
		
		this.view = ui.newFrameLayout();
		
		ILineLayout labels = ui.newLineLayout();
		left = newJLabel(ui, font,false);
		// Weight 2 of a total of 4 gives the left label half the row width, indented by 10; the
		// center and right labels split the other half equally.
		labels.add(this.left, new LayoutParams().setWeight(2).setMargins(10, 0, 0, 0));
		
		center = newJLabel(ui,font,true);
		labels.add(this.center, new LayoutParams().setWeight(1));
		
		right = newJLabel(ui, font,true);
		labels.add(this.right, new LayoutParams().setWeight(1));
		
		view.add(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).setGravity(16));
		view.add(ui.newSplitLine(2, 2, Color.LIGHT_GRAY), new LayoutParams(LayoutParams.MATCH_PARENT, 1).setMargins(8, 0, 8, 0).setGravity(80));
	}
	
	@Override
	public void bindViewData(TempSingleOrderData data) {
		this.data = data;
		
		// Data must be non-null here, since it is read at once; it is kept so that getViewData
		// returns the last bound item.
		this.left.setText(this.data.getLeftData());
		this.right.setText(this.data.getRightData());
		this.center.setText(this.data.getCenterData());
		
		view.repaint();
	}
	
	/**
	 * Creates an empty label; only the center and right columns get the alignment change from
	 * setHorizontalAlignment(0).
	 */
	private ILabel newJLabel(UiBuilder ui,Font font,boolean isCenter){
		ILabel ret = ui.newLabel("", font);
		if(isCenter){
			ret.setHorizontalAlignment(0);
		}
		return ret;
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public TempSingleOrderData getViewData() {
		return data;
	}
}
