/*
 * Shows a step-progress strip: a row of top labels, a painted track of circles joined by lines,
 * and a row of bottom labels, with one column per step. The constructor builds the three rows,
 * with the middle frame painted by this object through setBorder. setDatas fills the labels and
 * records how many steps are done. paintChildren reads that count on each repaint to colour the
 * circles and connectors.
 */
package com.px.phone.view.outorder;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.awt.Graphics;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

public class OutOrderStateView implements Painter {
	private static final String TAG = "OutOrderStateView";
	
	private final ILayout view;
	/**
	 * Holds 2*num labels: indexes 0..num-1 are the top row and num..2*num-1 are the bottom row, in
	 * the same column order.
	 */
	private final ILabel[] labels;
	private final int num;
	/**
	 * Number of leading steps drawn in okColor; steps at index okNum and above use normalColor.
	 */
	private int okNum = 0;
	private final Color okColor = new Color(0xfff08914);
	private final Color normalColor = new Color(0xff5d6073);
	private final UiBuilder ui;
	public OutOrderStateView(UiBuilder ui, int num) {
		this.ui = ui;
		this.num = num;
		view = ui.newVerticalLineLayout();
		labels = new ILabel[num * 2];
		ILayout up = ui.newLineLayout();
		ILayout down = ui.newLineLayout();
		ILayout center = ui.newFrameLayout();
		center.setBackGroundColor(0);
		center.setBorder(this);
		
		view.add(up, new LayoutParams(-1, -2));
		view.add(center.toJPanel(), new LayoutParams(-1, ui.scaleFont(18)).setScaleMargins(ui, 0, 5, 0, 5));
		view.add(down, new LayoutParams(-1, -2));
		
		Font font = ui.newScaleFont(14);
		int i;
		LayoutParams lp = new LayoutParams().setWeight(1);
		for (i = 0; i < num; i++) {
			ILabel label = newLabel(ui, font);
			labels[i] = label;
			up.add(label, lp);
		}
		for (i = 0; i < num; i++) {
			ILabel label = newLabel(ui, font);
			labels[i + num] = label;
			down.add(label, lp);
		}
	}
	/**
	 * datas must have at least 2*num entries: datas[i] goes to the top label of column i and
	 * datas[num+i] to the bottom label. Example with num=3 and okNum=2: columns 0 and 1 turn
	 * okColor and column 2 stays normalColor.
	 */
	public void setDatas(String[] datas, int okNum) {
		this.okNum = okNum;
		for (int i = 0; i < num; i++) {
			ILabel up = labels[i], down = labels[num + i];
			Log.d(TAG, "%d ok=%s okNum=%d num=%d", i, Boolean.valueOf(okNum > i),
					Integer.valueOf(okNum), Integer.valueOf(num));
			Color okColor;
			if (okNum > i) {
				okColor = this.okColor;
			} else {
				okColor = normalColor;
			}
			up.setForeGround(okColor);
			down.setForeGround(okColor);
			up.setText(datas[i]);
			down.setText(datas[num + i]);
		}
	}
	private ILabel newLabel(UiBuilder ui, Font font) {
		ILabel label =  ui.newLabel("", font);
		label.setHorizontalAlignment(0);
		return label;
	}
	public IView getView() {
		return view;
	}
	public void paintChildren(Graphics gl, int width, int height) {
		gl.setAntiAlias(true);
		int oneWidth = width / num;
		// Each circle's diameter equals the strip height and sits centred in its column. Example
		// with width 300, num 3 and height 18: oneWidth=100, so circles start at x=41, 141 and
		// 241.
		int off = oneWidth / 2 - height / 2;
		for (int i = 0; i < num; i++) {
			// A connector is okColor only when both of its ends are done (i < okNum-1). The last
			// circle gets lineWidth 0, so no line is drawn after it.
			drawOne(gl, off, height, i < okNum? okColor : normalColor, i < okNum - 1? okColor : normalColor, i < num - 1? oneWidth : 0);
			off += oneWidth;
		}	
	}
	/**
	 * The white disc is filled first and the coloured disc is inset by border on each side, which
	 * leaves a white ring. The connector starts at the circle's right edge and is oneWidth long,
	 * so it runs under the next circle; drawing that circle later covers the overlap.
	 */
	private void drawOne(Graphics gl, int x, int height, Color circleColor, Color lineColor, int lineWidth) {
		gl.setColor(Color.WHITE);
		gl.fillArc(x, 0, height, height, 0, 360);
		gl.setColor(circleColor);
		int border = ui.scaleFont(3);
		gl.fillArc(x + border, border, height - border * 2, height - border * 2, 0, 360);
		if (lineWidth > 0) {//画连接线
			gl.setColor(lineColor);
			// The y position (height-border)/2 with thickness border centres the bar vertically on
			// the circle.
			gl.fillRect(x + height, (height - border) / 2, lineWidth, border);
		}
	}
}
