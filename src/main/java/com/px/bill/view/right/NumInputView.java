/*
 * Builds a keypad grid as a vertical layout of horizontal lines of labels. Each label's id is its
 * index in buttons, so onClick maps a tap back to its string and hands it to the
 * StringClickListener. Labels in the last column are collected as money keys, which
 * setMoneyDisable dims and detaches from clicks. The default layout has four columns, with 10, 20,
 * 50 and 100 in the last one.
 */
package com.px.bill.view.right;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class NumInputView implements ClickListener {
	private static final String TAG = "NumInputView";
	private final ILineLayout view;
	private final String[] buttons;
	private StringClickListener stringClickListener;
	
	private boolean moneyDisable = false;
	
	private final Color moneyButtonNormalColor = new Color(0xeeffffff, true);
	private final Color moneyButtonDisableColor = new Color(0x44ffffff, true);
	/**
	 * Labels of the last column in build order; updateMoneyButton restyles exactly these.
	 */
	private final List<ILabel> moneyLabels = new ArrayList<ILabel>();
	
	public NumInputView(UiBuilder ui) {
		this(ui, 4, 10, new String[] { "7", "8", "9", "10","4", "5", "6", "20","1", "2", "3", "50","0", "00", ".", "100" });
	}

	/**
	 * @param column 列数
	 * @param btnMargin 按钮间距
	 * @param buttons 按钮(null为空白)
	 */
	public NumInputView(UiBuilder ui, int column, int btnMargin, String buttons[]) {
		if(column <1)
			throw new RuntimeException("invalid column num");
		boolean isMoneyButton;
		this.buttons = buttons;
		ILineLayout line = null;
		this.view = ui.newVerticalLineLayout();
		ILabel label;
		String btn;
		int end = buttons.length, currentColumn = 0;
		Font font = ui.newScaleFont(1, 22);
		Color btnColor = new Color(0xccffffff, true);
		Color curBtnColor;
		for (int i = 0; i < end; i++) {
			btn = buttons[i];
			// A null entry is skipped without taking a grid cell, so the following buttons shift
			// left, though each label keeps its own array index as its id.
			if (btn == null) {
				continue; // 空按钮
			} else {
				// Computed before the wrap check: when the previous line is full, currentColumn
				// equals column, so this is false and the label lands in column 0 of a new line.
				isMoneyButton = currentColumn == column-1;
				curBtnColor = isMoneyButton? moneyButtonNormalColor:btnColor;
				if (line == null || currentColumn == column) { // 换行
					line = ui.newLineLayout();
					// Lines share the height by equal weight, and every line except the one
					// holding the first entry gets a top margin of btnMargin.
					this.view.add(line, new LayoutParams(-1, 0).setWeight(1).setScaleMargins(ui, 0, (i == 0) ? 0 : btnMargin, 0, 0));
					currentColumn=0;
				}
				label = ui.newLabel(btn, font);
				if(isMoneyButton){
					moneyLabels.add(label);
				}
				label.setBackGround(curBtnColor);
				label.setHorizontalAlignment(0);
				label.setOnClickListener(this);
				// The id is the array index rather than the grid position, so skipped null entries
				// never break the lookup in onClick.
				label.setId(i);
				label.setCursor(12);
				// Equal weights give equal widths; only columns after the first get a left margin.
				line.add(label, new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, (currentColumn == 0) ? 0 : btnMargin, 0, 0, 0));
				currentColumn++;
			}
		}
	}

	public ILineLayout getView() {
		return view;
	}

	@Override
	public void onClick(IView v) {
		if (stringClickListener != null) {
			try{
				// Exceptions from the lookup or from the listener are logged and swallowed, so a
				// failing handler does not propagate out of the click.
				String str= buttons[v.getId()];
			Log.d(TAG, "点击 结账键盘 %s", str);
			stringClickListener.onClick(str);
			}catch(Throwable t){
				Log.e(TAG, t);
			}
		}
	}

	public StringClickListener getStringClickListener() {
		return stringClickListener;
	}

	public void setStringClickListener(StringClickListener stringClickListener) {
		this.stringClickListener = stringClickListener;
	}

	public boolean isMoneyDisable() {
		return moneyDisable;
	}

	public void setMoneyDisable(boolean disable) {
		// Restyles only on an actual change of state.
		if(this.moneyDisable != disable){
			this.moneyDisable = disable;
			updateMoneyButton(disable);
		}
	}

	private void updateMoneyButton(boolean disable) {
		Color color = disable ? moneyButtonDisableColor : moneyButtonNormalColor;
		// Removing the listener makes disabled money keys ignore taps; re-enabling attaches this
		// view again.
		ClickListener clk = disable ? null : this;
		ILabel label;
		for(int i=0;i<moneyLabels.size();i++){
			label = moneyLabels.get(i);
			label.setBackGround(color);
			label.setOnClickListener(clk);
		}
	}
}
