/*
 * Renders one held-order entry as a clickable tile with two labels, one on each side, over a
 * painted frame. The frame uses this object as its border painter, so paintChildren redraws a
 * selection-dependent background on every paint. bindViewData fills the labels from a
 * TempOrderData and lays them out again. A click on the frame or on either label is passed to that
 * data's onSelect.
 */
package com.px.order.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.order.data.TempOrderData;

public class TempOrderView implements ViewItem<TempOrderData>,ClickListener,Painter{

	private static final String TAG = "TempOrderView";
	
	private TempOrderData data;
	
	private final ILabel left,right;
	
	private final IFrameLayout frame;
	
	private final Color bkColor,selectColor;
	
	public TempOrderView(UiBuilder ui, Color bkColor, Color selectColor, Font leftLabelFont, Font rightLabelFont) {
		
		this.bkColor = bkColor;
		this.selectColor = selectColor;
		this.data = null;
		
		frame = ui.newFrameLayout();
		// Registers paintChildren as the frame's painter, so the background follows the bound
		// data's selected state.
		frame.setBorder(this);
		frame.setBackGroundColor(0);
		
		Font font = ui.newScaleFont(12);
		
		left = ui.newLabel("",font);
		frame.add(left, new LayoutParams().setMargins(20, 0, 0, 0).setGravity(16));
		
		right = ui.newLabel("", font);
		frame.add(right, new LayoutParams().setMargins(0, 0, 20, 0).setGravity(21));
		
		left.setFont(leftLabelFont);
		right.setFont(rightLabelFont);
		
		frame.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}
	
	@Override
	public void bindViewData(TempOrderData data) {
		this.data = data;
		
		left.setText(this.data.getLeftData());
		right.setText(this.data.getRightData());
		
		frame.doLayout();
		frame.repaint();
	}
	
	@Override
	public void paintChildren(Graphics g, int width, int height) {
		
		// Fills the whole area with selectColor when the bound data is selected, and with bkColor
		// otherwise, including before any data is bound. It then paints white inset by 8 on every
		// side, so only an 8-pixel coloured ring stays visible; for example, a 100x60 tile gets a
		// white 84x44 rectangle at (8,8).
		g.setColor((data != null && data.isSelected())?selectColor:bkColor);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.WHITE);
		
		int bord = 8;
		g.fillRect(bord, bord, width-bord-bord, height-bord-bord);
	}

	@Override
	public IView getView() {
		return frame.toJPanel();
	}

	@Override
	public TempOrderData getViewData() {
		return data;
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击暂存单 %s %s", data.getLeftData(),data.getRightData());
		data.onSelect();
	}
}
