/*
 * Puts a caller's text field in a row with add and decrement image buttons. The constructor lays
 * out the row from inputPosition, then installs a NumEditFilter on the field. Each click steps the
 * parsed text by accuracy, clamps the result to the filter's min and max, and writes it back as an
 * int or through LongCalc.keep2. getValue parses the field's current text, whether typed or
 * stepped.
 */
package com.px.view.uis;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.LongCalc;
import com.chen.util.NumTool;

/**
 * 
 * 描述：数字输入 + -
 */
public class NumInput implements ClickListener {

	private static final String TAG = "NumInput";
	/**
	 * 加
	 */
	private final static int CMD_ADD = 1;
	/***
	 * 减
	 */
	private final static int CMD_DEC = 2;
	public final static int CENTER = 0;
	/**
	 * 按钮在左边
	 */
	public final static int LEFT = 1;
	/**
	 * 
	 * 按钮在右边
	 */
	public final static int RIGHT = 2;
	private final NumEditFilter numEditFilter;
	private final ITextField numInput;
	/** 每次操作增加或者减少的点击数据 默认1 **/
	private int accuracy = 1;
	private final ILineLayout view;
	private IImageButton add;
	private IImageButton dec;
	/**
	 * Chooses how onClick writes the result: true truncates the value to an int.
	 */
	private boolean numInt;
	public NumInput(UiBuilder uiBuilder, ITextField numInput, LayoutParams inputLayoutParams, boolean numInt, int iconSize, int inputPosition, boolean haveBorder) {
		view = uiBuilder.newLineLayout();
		this.numInput = numInput;
		this.numInt = numInt;
		initView(uiBuilder, inputLayoutParams, iconSize, inputPosition, haveBorder);
		// This filter's min and max are also the bounds onClick clamps to, so setMinValue and
		// setMaxValue affect stepping.
		this.numEditFilter = new NumEditFilter(2, 0, Integer.MAX_VALUE);
		numInput.setEditFilter(this.numEditFilter);
		numInput.setInputType(2);
	}

	public NumInput(UiBuilder uiBuilder, ITextField numInput, LayoutParams inputLayoutParams, boolean numInt, int iconSize, int inputPosition) {
		this(uiBuilder, numInput, inputLayoutParams, numInt, iconSize, inputPosition, true);
	}

	private void initView(UiBuilder uiBuilder, LayoutParams inputLayoutParams, int iconSize, int inputPosition, boolean haveBorder) {
		add = uiBuilder.newImageButton("/img/guqing_Add.png", null, "/img/guqing_Add_Press.png");
		dec = uiBuilder.newImageButton("/img/guqing_Dec.png", null, "/img/guqing_Dec_Press.png");
		add.setOnClickListener(this);
		dec.setOnClickListener(this);

		add.setId(CMD_ADD);
		dec.setId(CMD_DEC);
		// LEFT adds the input first and then both buttons, and RIGHT adds both buttons before the
		// input. Any other value, including CENTER, puts the input between them. The first
		// button's scaled margin is 20 when the buttons sit side by side and 0 otherwise.
		switch (inputPosition) {
		case LEFT:
			addInput(uiBuilder, inputLayoutParams, haveBorder);
			addLeft(uiBuilder, iconSize, 20);
			addRight(uiBuilder, iconSize);
			break;
		case RIGHT:
			addLeft(uiBuilder, iconSize, 20);
			addRight(uiBuilder, iconSize);
			addInput(uiBuilder, inputLayoutParams, haveBorder);
			break;
		default:
			addLeft(uiBuilder, iconSize, 0);
			addInput(uiBuilder, inputLayoutParams, haveBorder);

			addRight(uiBuilder, iconSize);
			break;
		}

	}

	private void addLeft(UiBuilder uiBuilder, int iconSize, int margin) {
		// The button that goes first depends on isAddRight: when it is true, decrement goes first
		// and add last.
		view.add((uiBuilder.isAddRight() ? dec : add).getView(), new LayoutParams(iconSize, iconSize).setGravity(16).setScaleMargins(uiBuilder, 0, 0, margin, 0));
	}

	private void addRight(UiBuilder ui, int iconSize) {
		view.add((ui.isAddRight() ? add : dec).getView(), new LayoutParams(iconSize, iconSize).setGravity(16));
	}

	private void addInput(UiBuilder ui, LayoutParams inputLayoutParams, boolean haveBorder) {
		final IFrameLayout fl = ui.newFrameLayout();
		fl.setBackGroundColor(0);
		// Transparent holder for the field, with an optional light-gray border of scaled width 2.
		fl.add(numInput, new LayoutParams(-1, -2).setGravity(17).setScaleMargins(ui, 8, 0, 0, 0));
		if (haveBorder) {
			fl.addBorder(Color.LIGHT_GRAY, ui.scaleBorder(2));
		}
		view.add(fl.toJPanel(), inputLayoutParams);
	}

	private void onClick(boolean isAdd) {
		// For example, text 3 with accuracy 1 becomes 4 on add. Text 0 with min 0 goes to -1 on
		// decrement and is clamped back to 0.
		double num = NumTool.atod(numInput.getText());
		if (isAdd) {
			num += this.accuracy;
		} else {
			num -= this.accuracy;
		}

		double minValue = numEditFilter.getMinValue();
		double maxValue = numEditFilter.getMaxValue();
		if (num < minValue) {
			num = minValue;
		}
		if (num > maxValue) {
			num = maxValue;
		}
		// With numInt the cast truncates, so 2.7 becomes "2"; otherwise the value is cast to float
		// and passed through LongCalc.keep2.
		numInput.setText(this.numInt ? String.valueOf((int) num) : String.valueOf(LongCalc.keep2((float) num)));
		// Puts the caret at the end of the new text.
		numInput.setSelection(numInput.getText().length(), numInput.getText().length());
	}

	public void setNumInt(boolean numInt) {
		this.numInt = numInt;
	}

	public double getValue() {
		return NumTool.atod(numInput.getText());
	}

	public long getLongValue() {
		return LongCalc.doubleToLong(this.getValue());
	}

	/**
	 * 方法描述：设置最大值
	 * @param maxValue max
	 */
	public void setMaxValue(double maxValue) {
		numEditFilter.setMaxValue(maxValue);
	}

	public void setMinValue(double minValue) {
		numEditFilter.setMinValue(minValue);
	}

	public double getMaxValue() {
		return numEditFilter.getMaxValue();
	}

	@Override
	public void onClick(IView v) {
		// Any id other than CMD_ADD, including CMD_DEC, decrements.
		onClick(v.getId() == CMD_ADD);
	}

	/**
	 * @return the container
	 */
	public ILayout getView() {
		return view;
	}

	public void setValue(String value) {
		this.numInput.setText(value);
	}

	/**
	 * A negative step swaps what the two buttons do, and zero leaves the value unchanged apart
	 * from clamping.
	 */
	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

}
