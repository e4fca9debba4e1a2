/*
 * Shows a time value as clickable text followed by an icon in one row; clicking the text or the
 * row opens a TimeInputDialog. The value is kept as a millisecond timestamp, and TimeTool
 * reformats the label whenever the value or the date-only flag changes. The dialog reads the
 * title, context, minimum year and date-only flag from here, validates through checkTime, and
 * writes the result back with setTime.
 */
package com.px.view.uis;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import com.px.ui.UiContext;

public class TimeInput implements ClickListener {
	private static final String TAG="TimeInput";
	private final ILineLayout view;
	private final ILabel timeLabel;
	private final UiContext context;
	private long time;
	/**
	 * Picks TimeTool.date or TimeTool.time2 for the label, and tells the dialog whether to offer
	 * hour, minute and second fields.
	 */
	private boolean showDateOnly = false;
	/**
	 * Optional; while it is null, checkTime passes every time.
	 */
	private TimeInputChecker checker;
	private final String popUpTitle;
	/**
	 * Lowest year the dialog accepts; a smaller year is reset and refused there.
	 */
	private int minYear = 1970;
	public TimeInput (UiContext context, Font font,IView img,int imgw,int imgh,long time,String popUpTitle) {
		UiBuilder ui = context.getUiBuilder();
		this.context = context;
		this.time=time;
		this.popUpTitle=popUpTitle;
		view = ui.newLineLayout();
		this.timeLabel = ui.newLabel("",font);
		view.add(timeLabel,new LayoutParams(16));
		view.add(img,new LayoutParams(imgw,imgh).setGravity(16).setScaleMargins(ui, 15, 0, 0, 0));
		timeLabel.setOnClickListener(this);
		view.setOnClickListener(this);
		
		view.setBackGroundColor(0);
		// The first label text is set here, because setTime refreshes only when the value changes.
		updateTime();
		view.setCursor(12);
	}
	public String getPopUpTitle() {
		return popUpTitle;
	}
	public IView getView() {
		return view.toJPanel();
	}
	public void setTime(long time) {
		if (this.time!=time) {
			this.time=time;
			updateTime();
		}
	}
	
	public long getTime() {
		return time;
	}
	
	/**
	 * Returns the formatted text on display, not the raw timestamp.
	 */
	public String getTimeStringValue() {
		return timeLabel.getText();
	}
	private void updateTime() {
		if(showDateOnly) {
			timeLabel.setText(TimeTool.date(time));
		}else {
			timeLabel.setText(TimeTool.time2(time));
		}
	}
	
	public UiContext getContext() {
		return context;
	}
	@Override
	public void onClick(IView view) {
		// A new dialog is built on each click, so it always starts from the current value and
		// flag.
		new TimeInputDialog(this).show();
	}
	public void setShowDateOnly(boolean showDateOnly) {
		if (this.showDateOnly!=showDateOnly) {
			this.showDateOnly = showDateOnly;
			updateTime();
		}
	}
	public boolean isShowDateOnly() {
		return showDateOnly;
	}
	public void setChecker(TimeInputChecker checker) {
		this.checker = checker;
	}
	/**
	 * 如果检测错误，返回错误信息
	 */
	public String checkTime(long time) {
		return checker==null?null:checker.checkTime(time);
	}
	public int getMinYear() {
		return minYear;
	}
	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}
}
