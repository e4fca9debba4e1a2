package com.px.view.uis;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;
import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.util.TimeTool;
import com.px.ui.UiContext;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Edits the date of a BirthInput as a solar date or, with the switch on, as a Chinese lunar date
 * whose month and day are picked by name; the value kept is always the solar date at 0:00 GMT+8.
 */
public class CalendarInputDialog implements ConfirmListener, SelectChangeListener {
	private static final String TAG = "CalendarInputDialog";
	public static final String[] LUNAR_CALENDAR_MONTHS = { "正月", "二月", "三月", "四月", "五月", "六月",
			"七月", "八月", "九月", "十月", "冬月", "腊月" };
	public static final String[] LUNAR_CALENDAR_DAYS = { "初一", "初二", "初三", "初四", "初五", "初六",
			"初七", "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八",
			"十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };
	/** The lunar month and day names last stepped to by the inputs. */
	public static String oldMonth;
	public static String oldDay;
	private final BirthInput birthInput;
	private NumInputView year;
	private NumInputView month;
	private NumInputView day;
	private OptionButton lunarSwitch;
	private int oldYearValue;

	public CalendarInputDialog(BirthInput birthInput) {
		this.birthInput = birthInput;
	}

	public void show() {
		UiContext context = birthInput.getContext();
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		lunarSwitch = new OptionButton(ui, -12040614, ui.newScaleFont(1, 18), new Color(-357376),
				new Color(-9606277), "农历", "公历", 0, birthInput.isIsLunar());
		lunarSwitch.setListener(this);
		view.add(lunarSwitch.getView(), new LayoutParams(ui.scaleFont(120), ui.scaleFont(40)).setGravity(1));
		ILineLayout inputs = ui.newLineLayout();
		int margin = ui.scaleFont(20);
		year = addNumInput(ui, inputs, 0, 9999, margin, 3);
		month = addNumInput(ui, inputs, 1, 12, margin, 2);
		day = addNumInput(ui, inputs, 1, 31, 0, 2);
		view.add(inputs, new LayoutParams(LayoutParams.MATCH_PARENT, 0).setWeight(1).setScaleMargins(ui, 0, 15, 0, 0));
		setFields(birthInput.getTime(), birthInput.isIsLunar());
		oldYearValue = year.getValue();
		IFrameLayout frame = ui.newFrameLayout();
		frame.add(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).setScaleMargins(ui, 25, 20, 25, 20));
		new ConfirmDialogView(context, birthInput.getPopUpTitle(), frame).showScale(480, this);
	}

	/** Shows the date of time in the fields, by name when lunar. */
	private void setFields(long time, boolean lunar) {
		GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
		c.setTimeInMillis(time);
		int[] date = { c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH) };
		if (lunar) {
			date = TimeTool.solarToLunar(date[0], date[1], date[2]);
			oldMonth = LUNAR_CALENDAR_MONTHS[date[1] - 1];
			oldDay = LUNAR_CALENDAR_DAYS[date[2] - 1];
		}
		year.setValue(String.valueOf(date[0]));
		setDateType(month, lunar, 0, lunar ? oldMonth : String.valueOf(date[1]), 12);
		setDateType(day, lunar, 1, lunar ? oldDay : String.valueOf(date[2]), 31);
	}

	private static void setDateType(NumInputView input, boolean lunar, int dateType, String text, int max) {
		input.setType(lunar ? 1 : 0);
		input.setCurrentDateType(dateType);
		ITextField field = input.getNumInput();
		field.setEditFilter(lunar ? null : new NumEditFilter(0, 1, max));
		field.setInputType(lunar ? 1 : 2);
		input.setValue(text);
	}

	/** The switch was flipped: the date in the fields is shown in the other calendar. */
	@Override
	public void onSelectChange(int id, int lunar) {
		long time = readTime(lunar != 1);
		setFields(time >= 0 ? time : birthInput.getTime(), lunar == 1);
	}

	/** The solar date in the fields at 0:00 GMT+8, or -1 when a lunar name is not one. */
	private long readTime(boolean lunar) {
		int y = year.getValue();
		int m, d;
		if (lunar) {
			m = Arrays.asList(LUNAR_CALENDAR_MONTHS).indexOf(month.getNumInput().getText()) + 1;
			d = Arrays.asList(LUNAR_CALENDAR_DAYS).indexOf(day.getNumInput().getText()) + 1;
			if (m == 0 || d == 0) {
				return -1;
			}
			ChineseCalendar cc = new ChineseCalendar(TimeZone.GMT_ZONE);
			cc.clear();
			cc.set(ChineseCalendar.EXTENDED_YEAR, y + 2637);
			cc.set(ChineseCalendar.MONTH, m - 1);
			cc.set(ChineseCalendar.IS_LEAP_MONTH, 0);
			cc.set(ChineseCalendar.DAY_OF_MONTH, d);
			GregorianCalendar g = new GregorianCalendar(java.util.TimeZone.getTimeZone("GMT"));
			g.setTimeInMillis(cc.getTimeInMillis());
			y = g.get(Calendar.YEAR);
			m = g.get(Calendar.MONTH) + 1;
			d = g.get(Calendar.DAY_OF_MONTH);
		} else {
			m = month.getValue();
			d = day.getValue();
		}
		GregorianCalendar c = new GregorianCalendar(TimeTool.GMT8);
		c.setTimeInMillis(0);
		c.set(y, m - 1, d, 0, 0, 0);
		return c.getTimeInMillis();
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			int yearValue = year.getValue();
			if (yearValue < birthInput.getMinYear()) {
				year.getNumInput().setText(String.valueOf(oldYearValue));
				birthInput.getContext().showToast("输入年份需大于" + birthInput.getMinYear() + "！");
				return false;
			}
			boolean lunar = lunarSwitch.isTrue();
			long time = readTime(lunar);
			if (time < 0) {
				birthInput.getContext().showToast("请选择农历月份和日期！");
				return false;
			}
			String err = birthInput.checkTime(time);
			if (err != null) {
				birthInput.getContext().showToast(err);
				return false;
			}
			birthInput.setTime(time, lunar);
			if (lunar) {
				birthInput.getTimeLabel().setText(MessageFormat.format("{0}-{1}-{2}", "" + yearValue,
						month.getNumInput().getText(), day.getNumInput().getText()));
			}
		}
		return true;
	}

	private NumInputView addNumInput(UiBuilder ui, ILineLayout view, int minValue, int maxValue,
			int rightMargin, int weight) {
		NumInputView numInput = new NumInputView(ui, ui.scaleFont(20), "");
		view.add(numInput.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT).setWeight(weight).setScaleMargins(ui, 0, 0, rightMargin, 0));
		ITextField textField = numInput.getNumInput();
		textField.setFont(ui.newScaleFont(22));
		textField.setHorizontalAlignment(ITextField.CENTER);
		textField.setEditFilter(new NumEditFilter(0, minValue, maxValue));
		textField.setInputType(2);
		return numInput;
	}
}
