/*
 * Shows a stored time as clickable label text in a row with an icon, and a click on either the
 * label or the row opens a CalendarInputDialog built on this input. The label is formatted as a
 * date alone or as a full time depending on showDateOnly. An optional TimeInputChecker judges
 * candidate times through checkTime.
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

public class BirthInput implements ClickListener {
	private static final String TAG = "BirthInput";
	private final UiContext context;
	private long time;
	private final ILabel timeLabel;
	private final ILineLayout view;
	private boolean isLunar = false;
	private boolean showDateOnly = false;
	private final String popUpTitle;
	private int minYear = 1970;
	private TimeInputChecker checker;

	public BirthInput(UiContext ui, Font font, IView img, int imgWidth,
			int imgHeight, long time, String popUpTitle) {
		UiBuilder uiBuilder = ui.getUiBuilder();
		this.context = ui;
		this.time = time;
		this.popUpTitle = popUpTitle;
		this.view = uiBuilder.newLineLayout();
		this.timeLabel = uiBuilder.newLabel("", font);
		view.add(timeLabel, new LayoutParams(300, 50));
		view.add(img, new LayoutParams(imgWidth, imgHeight).setGravity(
				16).setScaleMargins(uiBuilder, 15, 0, 0, 0));
		timeLabel.setOnClickListener(this);
		view.setOnClickListener(this);
		view.setBackGroundColor(0);
		// Fills the label once at construction so it is not blank before any setTime call.
		updateTime();
		// hand cursor
		view.setCursor(12);
	}

	public ILabel getTimeLabel() {
		return timeLabel;
	}

	public String getPopUpTitle() {
		return popUpTitle;
	}

	public IView getView() {
		return view.toJPanel();
	}

	public void setTime(long time) {
		if (this.time != time) {
			this.time = time;
			updateTime();
		}
	}

	/**
	 * Also records the calendar flag; when isLunar is true the time is stored but the label keeps
	 * its previous text and is not reformatted.
	 */
	public void setTime(long time, boolean isLunar) {
		if (this.time != time || this.isLunar != isLunar) {
			this.isLunar = isLunar;
			this.time = time;
			if (!isLunar)
				updateTime();
		}
	}

	public long getTime() {
		return time;
	}

	/**
	 * Returns the label's displayed text, not a value recomputed from time.
	 */
	public String getTimeStringValue() {
		return timeLabel.getText();
	}

	private void updateTime() {
		if (showDateOnly)
			timeLabel.setText(TimeTool.date(time));
		else
			timeLabel.setText(TimeTool.time2(time));
	}

	public UiContext getContext() {
		return context;
	}

	@Override
	public void onClick(IView view) {
		// Each click builds a new dialog rather than reusing an earlier one.
		new CalendarInputDialog(this).show();
	}

	public void setShowDateOnly(boolean showDateOnly) {
		if (this.showDateOnly != showDateOnly) {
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
	 * Returns null when no checker is set, otherwise whatever the checker reports for this time.
	 */
	public String checkTime(long time) {
		return checker == null ? null : checker.checkTime(time);
	}

	public int getMinYear() {
		return minYear;
	}

	public void setMinYear(int minYear) {
		this.minYear = minYear;
	}

	public boolean isIsLunar() {
		return isLunar;
	}

	public void setIsLunur(boolean isLunur) {
		this.isLunar = isLunur;
	}

}
