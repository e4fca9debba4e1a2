/*
 * Builds a phone-style numeric keypad (rows 1–3, 4–6, 7–9, then 0 and delete) that types into the
 * text field given by setTextField. Each digit label's id is its character code, so onClick turns
 * the id back into the digit, and the delete button uses CMD_DEL. Key presses go through
 * DefaultStringClick with the optional filter, and clicks are ignored while no text field is set.
 */
package com.px.order.view.right;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.EditFilter;
import com.chen.ui.LayoutParams;
import com.px.view.keybarrd.DefaultStringClick;

public class NumKeyBoard implements ClickListener, IViewGetter{
	private static final String TAG = "NumKeyBoard";
	private static final int CMD_DEL = 1;
	private static final int CMD_CONFIRM = 2;
	private final UiBuilder ui;
	private ILayout center;
	private EditFilter filter;
	private ITextField textField;
	private Runnable confirmListener;
	public NumKeyBoard(UiBuilder ui) {
		this.ui = ui;
		init();
	}
	private void init() {
		center = ui.newVerticalLineLayout();
		center.setBackGroundColor(0xffececee);
		//计算边框
		final int border = ui.scaleBorder(1);
		// One LayoutParams is shared by all four rows; side and bottom margins one border wide let
		// the grey background show through as grid lines.
		final LayoutParams lp = new LayoutParams(ui,-1,90).setMargins(border, 0, border, border);
		Font font = ui.newScaleFont(32);
		addLine(ui, center, lp, font,border,1);
		addLine(ui, center, lp, font,border,4);
		addLine(ui, center, lp, font,border,7);
		addLine(ui, center, lp, font,border,0);
	}
	private ILabel newLabel( UiBuilder ui, Font font, String index,int cmd) {
		ILabel label= ui.newLabel(index,font);
		label.setId(cmd);
		label.setBackGround(Color.WHITE);
		label.setCursor(12);
		label.setHorizontalAlignment(0);
		label.setOnClickListener(this);
		return label;
	}
	/**
	 * start is the first digit of the row, and 0 marks the bottom row.
	 */
	private void addLine(UiBuilder ui, ILayout inputLayout, final LayoutParams lp, Font font,int border,int start) {
		ILayout line =ui.newLineLayout();
		inputLayout.add(line,lp);
		for(int i=0;i<3;i++){
			IView view;
			if(start == 0){
				switch (i) {
				// Nothing is added for the first cell, so "0" becomes the leftmost key; weight 2
				// plus one border lets it span two key widths and the gap between them.
				case 0:
					break;
				case 1:
					IView view1 = newLabel(ui,font,"0",'0');
					line.add(view1, new LayoutParams(0,-1).setWeight(2).setMargins(0, 0, border, 0).setWeightAdd(border));
					break;
				default:
					IFrameLayout frame = ui.newFrameLayout();
					frame.setId(CMD_DEL);
					frame.setCursor(12);
					frame.setOnClickListener(this);
					ILayout img =  ui.newFrameLayout();
					img.setBackImageMode((byte) 1);
					img.setBackGroundImage("/img/bill/del.png");
					frame.add(img.toJPanel(),new LayoutParams(ui,46,38).setGravity(17));
					view = frame.toJPanel();
					LayoutParams mlp = new LayoutParams(0,-1).setWeight(1);
					line.add(view,mlp);
					break;
				}
			}else{
				String v = String.valueOf(i+start);
				view = newLabel(ui,font,v,v.charAt(0));
				LayoutParams mlp = new LayoutParams(0, -1).setWeight(1);
				// Only the middle key gets side margins, leaving a border-wide gap on each side of
				// it.
				if(i==1){
					mlp.setMargins(border, 0, border, 0);
				}
				line.add(view, mlp);
			}
		}
	}
	@Override
	public void onClick(IView view) {
		if(textField != null){
			switch (view.getId()) {
			case CMD_DEL:
				// Delete is passed to DefaultStringClick as the key "c".
				DefaultStringClick.onClick(textField, "c", filter);
				break;
			case CMD_CONFIRM:
				if(confirmListener != null){
					confirmListener.run();
				}
				break;
			default:
				// Digit ids are the characters '0' to '9', so they never clash with CMD_DEL or
				// CMD_CONFIRM.
				DefaultStringClick.onClick(textField, String.valueOf((char)view.getId()), filter);
				break;
			}
		}
	}
	@Override
	public IView getIView() {
		return center.toJPanel();
	}
	public void setTextField(ITextField textField) {
		this.textField = textField;
	}
	public void setFilter(EditFilter filter) {
		this.filter = filter;
	}
	public void setConfirmListener(Runnable confirmListener) {
		this.confirmListener = confirmListener;
	}
}
