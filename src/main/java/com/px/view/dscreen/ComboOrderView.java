/*
 * Renders one combo line on the customer display: a grey vertical row whose upper part holds an
 * indented bold name label and whose bottom is a one-pixel split line. The layout is created once
 * in the constructor. bindData refreshes the label from an order item, prefixing gifts with a
 * marker, and returns the panel for placement.
 */
package com.px.view.dscreen;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.ui.LayoutParams;
import com.px.client.db.IScreenSingleOrderItem;

public class ComboOrderView {
	private ILineLayout view;
	private ILabel name;
	public ComboOrderView(UiBuilderWrap ui,Font normalFont,int comboleft,Color fontColor) {
		initView(ui,normalFont,comboleft,fontColor);
	}
	private void initView(UiBuilderWrap ui,Font normalFont,int comboleft,Color fontColor){
		view=ui.newVerticalLineLayout();
		view.setBackGroundColor(new Color(243,243,243).getRGB());
		ILineLayout up=ui.newLineLayout();
		name = ui.newScaleBoldLabel("", fontColor, 21);
		name.setHorizontalAlignment(0);
		// comboleft sets the left indent of the name in pixels, as given by the caller.
		LayoutParams leftParams=new LayoutParams(19).setMargins(comboleft, 0, 0, 0);
		ILayout leftLayout=ui.newFrameLayout();
		leftLayout.add(name, leftParams);
		up.add(leftLayout, new LayoutParams(-1, -2).setGravity(16));
		// Zero height with weight 1 lets the label row fill everything above the split line.
		view.add(up, new LayoutParams(-1, 0).setWeight(1));
		view.add(ui.newSplitLine(1,0,new Color(228,228,228)), new LayoutParams(-1, 1).setMargins(ui.scaleFont(0), 0,ui.scaleFont(0), 0));
	}
	/**
	 * 获取View界面
	 */
	public IView getView(){
		return view.toJPanel();
	}
	/**
	 * 绑定数据
	 */
	public IView bindData(IScreenSingleOrderItem viewData){
		// A null item leaves the previous text in place but still returns the panel.
		if (viewData!=null) {
			boolean isGift = viewData.isGift();
			if (isGift) {
				name.setText("(赠)"+viewData.getRealName());
			}else {
				name.setText(viewData.getRealName());
			}
			view.doLayout();
		}
		return getView();
	}
	/**
	 * 重新绘制界面
	 */
	public void repaint(){
		view.repaint();
	}
}
