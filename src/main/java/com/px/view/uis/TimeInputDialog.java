/*
 * Edits a TimeInput's value in a confirm dialog through numeric fields for year, month and day,
 * plus hour, minute and second unless the input is date-only. show must run before onClicked: it
 * splits the current timestamp into fields in TimeTool.GMT8. onClicked then rebuilds a timestamp
 * in the same zone, checks the minimum year and the TimeInput's checker, and writes the result
 * back. A failed check shows a toast and returns false.
 */
package com.px.view.uis;

import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import com.px.ui.UiContext;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimeInputDialog implements ConfirmListener {
	private static final String TAG = "TimeInputDialog";
	private NumInputView month;
	private NumInputView day;
	private NumInputView hour;
	private NumInputView minute;
	private NumInputView second;
	private final boolean showDateOnly;
	private NumInputView year;
	/**
	 * Year shown when the dialog opened; it is put back into the field when the entered year is
	 * too small.
	 */
	private int oldYearValue;
	private final TimeInput timeInput;
	public TimeInputDialog(TimeInput timeInput) {
		this.timeInput = timeInput;
		showDateOnly = timeInput.isShowDateOnly();
	}

	public void show() {
		UiContext context = timeInput.getContext();
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newLineLayout();
		GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
		c.setTimeInMillis(timeInput.getTime());
		int margin = ui.scaleFont(20);
		// Weights 2 or 3 set relative field widths, so the year field is wider when time fields
		// are present. Calendar months count from 0, hence +1 here and -1 on confirm.
		year = addNumInput(ui, view, oldYearValue = c.get(Calendar.YEAR), 0, 9999, margin,showDateOnly?2:3);
		month = addNumInput(ui, view, c.get(Calendar.MONTH)+1, 1, 12, margin,2);
		day = addNumInput(ui, view, c.get(Calendar.DAY_OF_MONTH), 1, 31, margin,2);
		if(!showDateOnly) {
			hour = addNumInput(ui, view, c.get(Calendar.HOUR_OF_DAY), 0, 23, margin,2);
			minute = addNumInput(ui, view, c.get(Calendar.MINUTE), 0,59, margin,2);
			// The last field gets no right margin.
			second = addNumInput(ui, view, c.get(Calendar.SECOND), 0, 59, 0,2);
		}
		IFrameLayout frame = ui.newFrameLayout();
		frame.add(view,new LayoutParams(-1,-1).setScaleMargins(ui, 25,20,25,20));
		new ConfirmDialogView(timeInput.getContext(), timeInput.getPopUpTitle(), frame).showScale(400, this);
	}
	
	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			int yearValue = year.getValue();
			if (yearValue<timeInput.getMinYear()) {
				year.getNumInput().setText(String.valueOf(oldYearValue));
				timeInput.getContext().showToast("输入年份需大于"+timeInput.getMinYear()+"！");
				return false;
			}
			GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
			// Setting the epoch first zeroes the milliseconds, which set() leaves alone.
			c.setTimeInMillis(0);
			if(showDateOnly) {
				// A date-only value is stored as midnight of that day. The calendar is lenient by
				// default, so month 2 with day 31 rolls over into early March and is not rejected.
				c.set(yearValue, month.getValue()-1, day.getValue(), 0, 0, 0);
			}else {
				c.set(yearValue, month.getValue()-1, day.getValue(), hour.getValue(), minute.getValue(), second.getValue());
			}
			long time = c.getTimeInMillis();
			// A message from the checker stops the confirmation and leaves the TimeInput
			// unchanged.
			String err =timeInput.checkTime(time);
			if(err!=null) {
				timeInput.getContext().showToast(err);
				return false;
			}
			timeInput.setTime(time);
		}
		return true;
	}

	private NumInputView addNumInput(UiBuilder ui, ILineLayout view, int value, int minValue, int maxValue,
			int rightMargin, int weight) {
		NumInputView numInput = new NumInputView(ui,ui.scaleFont(20), value+"");
		view.add(numInput.getView(), new LayoutParams(0, -1).setWeight(weight).setScaleMargins(ui, 0, 0, rightMargin, 0));
		ITextField textField = numInput.getNumInput();
		textField.setFont(ui.newScaleFont(22));
		textField.setHorizontalAlignment(0);
		// Limits each field to its own range, for example 1 to 12 for the month.
		textField.setEditFilter(new NumEditFilter(0, minValue, maxValue));
		textField.setInputType(2);
		return numInput;
	}
}
