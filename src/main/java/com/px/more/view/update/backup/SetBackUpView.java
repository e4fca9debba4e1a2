/*
 * Draws one selectable row as a frame holding a left and a right label, with text from a bound
 * SetBackUpData. The view is both the frame's painter and the click listener for the frame and
 * both labels, so a click anywhere calls the data's onSelect, and the next paint reads isSelected
 * to choose the border color.
 */
package com.px.more.view.update.backup;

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

public class SetBackUpView implements ViewItem<SetBackUpData>,ClickListener,Painter{

	private static final String TAG="SetBackUpView";
	
	private final IFrameLayout frame;

	private final ILabel right;
	private final ILabel left;
	private final Color selectColor;
	private final Color bkColor;
	private SetBackUpData data;
	public SetBackUpView(UiBuilder ui,Color bkColor,Color selectColor,Font leftLabelFont,Font rightLabelFont){
		this.bkColor=bkColor;
		this.selectColor=selectColor;
		this.data=null;
		frame=ui.newFrameLayout();
		frame.setBorder(this);
		frame.setBackGroundColor(0);
		left=ui.newLabel("", leftLabelFont);
		frame.add(left, new LayoutParams().setScaleMargins(ui,20,0, 0, 0).setGravity(16));

		right=ui.newLabel("",rightLabelFont);
		frame.add(right, new LayoutParams().setScaleMargins(ui, 0, 0,20, 0).setGravity(21));
		frame.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
	}
	@Override
	public void bindViewData(SetBackUpData viewData) {
		this.data=viewData;
		left.setText(data.getLeftData());
		right.setText(data.getRightData());
		frame.doLayout();
		frame.repaint();
	}
	@Override
	public void paintChildren(Graphics g, int w, int h) {
		// Fills everything with the state color, then paints white inset by bord on all sides,
		// leaving an 8-pixel border: for w=100, h=40 the white area is 84 by 24 at (8,8). With no
		// data bound, the unselected color is drawn.
		g.setColor((data!=null&&data.isSelected())?selectColor:bkColor);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.WHITE);
		int bord=8;
		g.fillRect(bord, bord, w-bord-bord, h-bord-bord);
	}
	@Override
	public IView getView() {
		return frame.toJPanel();
	}
	@Override
	public SetBackUpData getViewData() {
		return data;
	}
	@Override
	public void onClick(IView view) {
		data.onSelect();
	}

}
