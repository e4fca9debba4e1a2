/*
 * Builds a two-column form: the constructor adds a label and then its input for each pair, so even
 * children are labels and each next odd child is that label's input. onMeasure and syncDoLayout
 * both walk children in steps of two on that rule. Labels are right-aligned in a column as wide as
 * the widest label, and inputs take the width to its right, one row per pair.
 */
package com.chen.ui.impl.android.layout;

import android.view.View;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.IViewGetter;
import com.chen.ui.impl.android.AndroidUiBuilder;

public class InputLayout extends BaseLayout {
	private int initx;// 起始x
	private int inity;// 起始y

	private int pady;// line与line之间的距离
	private int lineMinHeight;///输入框的最小高度
	private final IViewGetter[] inputs;

	public InputLayout(AndroidUiBuilder ui, String[] labels, IViewGetter[] inputs, int initx, int inity, int pady) {
		this(ui, labels, inputs, initx, inity, pady, null);
	}

	public InputLayout(AndroidUiBuilder ui, String[] labels, IViewGetter[] inputs, int initx, int inity, int pady,
			Font labelFont) {
		super(ui.getActivity());
		this.initx = initx;
		this.inity = inity;
		this.pady = pady;
		this.inputs = inputs;
		// With either array null no rows are built, though inputs is still kept; otherwise
		// min(labels.length, inputs.length) rows are made.
		if (labels == null || inputs == null) {
			return;
		}
		int size = Math.min(labels.length, inputs.length);
		for (int i = 0; i < size; i++) {
			ILabel lb = ui.newLabel(labels[i], labelFont);

			super.addView(lb.getContainerView());
			super.addView(inputs[i].getIView().getContainerView());
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int x1 = 0, x2 = 0;
		int y = inity;
		int count = getChildCount();
		for (int i = 0; i < count; i += 2) {
			View lb = getChildAt(i);
			View ip = getChildAt(i + 1);
			// Zero specs measure at natural size (UNSPECIFIED), ignoring the parent's specs;
			// height is inity plus, per row, max(lineMinHeight, input height) + pady, the last row
			// included.
			lb.measure(0, 0);
			ip.measure(0, 0);
			if (lb.getMeasuredWidth() > x1)
				x1 = lb.getMeasuredWidth();
			if (ip.getMeasuredWidth() > x2)
				x2 = ip.getMeasuredWidth();
			y += Math.max(lineMinHeight, ip.getMeasuredHeight()) + pady;
		}
		setMeasuredDimension(x1 + x2 + initx * 2, y);
	}

	public Object[] getInputs() {
		return inputs;
	}

	protected void syncDoLayout(final int left, final int top, final int width, final int height) {
		int size = super.getChildCount();
		int xoff = initx;
		int yoff = inity;
		int inputx = 0;

		for (int i = 0; i < size; i += 2) {
			View lb = getChildAt(i);
			if (lb.getMeasuredWidth() > inputx)
				inputx = lb.getMeasuredWidth();
		}

		int rightWidth = width - inputx - initx * 2;
		for (int i = 0; i < size; i += 2) {
			View lb = getChildAt(i);
			View ip = getChildAt(i + 1);
			int rHeight = Math.max(lineMinHeight, ip.getMeasuredHeight());

			// Label x is initx + widest label - its own width, right-aligning it on the input
			// column, 3 below the row top; width 400, initx 10 and widest label 80 put each input
			// at x 90, 300 wide.
			setChildBounds(lb, xoff + inputx - lb.getMeasuredWidth(), yoff + 3, lb.getMeasuredWidth(),
					lb.getMeasuredHeight());
			setChildBounds(ip, initx + inputx, yoff, rightWidth, rHeight);

			yoff += pady + rHeight;

		}
	}

	public void setLineMinHeight(int lineMinHeight) {
		this.lineMinHeight = lineMinHeight;
	}
	
}
