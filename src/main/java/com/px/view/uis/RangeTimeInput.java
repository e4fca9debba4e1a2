/*
 * Builds one horizontal row with a leading label, a start TimeInput, a separator label and an end
 * TimeInput, in that order on screen. Reading or setting the range passes straight through to the
 * two TimeInput objects, which hold the values, labels and edit dialogs; the row keeps no time of
 * its own.
 */
package com.px.view.uis;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.px.ui.UiContext;

public class RangeTimeInput {
	private static final String TAG="RangeTimeInput";
	private final ILineLayout view;
	private final TimeInput startTime;
	private final TimeInput endTime;
	/**
	 * 构造范围时间区间
	 */
	public RangeTimeInput (UiContext context,Font font,long startTime ,long endTime) {
		UiBuilder ui = context.getUiBuilder();
		view = ui.newLineLayout();
		// One scaled size is reused as both icon width and icon height for each picker.
		int size = ui.scaleFont(30);
		// Each picker gets its own icon panel, because one view cannot be added to two parents.
		this.startTime = new TimeInput(context,font,ui.newLayoutLabel("/img/bill/date.png").toJPanel(), size,size, startTime,"开始时间设置");
		this.endTime = new TimeInput(context,font,ui.newLayoutLabel("/img/bill/date.png").toJPanel(), size,size, endTime,"结束时间设置");
		
		view.add(newLabel(ui,"时间",font),new LayoutParams(16).setScaleMargins(ui, 0, 0, 15, 0));
		view.add(this.startTime.getView());
		view.add(newLabel(ui,"至",font),new LayoutParams(16).setScaleMargins(ui, 15, 0, 15, 0));
		view.add(this.endTime.getView());
	}

	private ILabel newLabel(UiBuilder ui,String text,Font font) {
		return ui.newLabel(text,font);
	}

	public IView getView() {
		return view;
	}

	public long getStartTime() {
		return startTime.getTime();
	}

	public long getEndTime() {
		return endTime.getTime();
	}

	public void setStartTime(long startTime) {
		this.startTime.setTime(startTime);
	}

	public void setEndTime(long endTime) {
		this.endTime.setTime(endTime);
	}

	/**
	 * Gives callers the picker itself, so they can, for example, attach a TimeInputChecker or
	 * switch it to date-only display.
	 */
	public TimeInput getStartTimeInput() {
		return startTime;
	}

	public TimeInput getEndTimeInput() {
		return endTime;
	}

}
