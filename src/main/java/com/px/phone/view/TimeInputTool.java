/*
 * Builds or resets a RangeTimeInput to one span: the start is the current time minus
 * TimeTool.getTimeOff(current), and the end is that start plus 86,400,000 ms minus 999.
 */
package com.px.phone.view;

import com.chen.awt.Font;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.RangeTimeInput;

public class TimeInputTool {
	private static final String TAG = "TimeInputTool";

	public static RangeTimeInput newRangeTimeInput(PxClientModuleManager context, Font font) {
		long current = TimeTool.currentTimeMillis();
		long off = TimeTool.getTimeOff(current);
		RangeTimeInput rangeTimeInput = new RangeTimeInput(context.getMainViewModule(), font,
				current - off - 0 * 24 * 3600 * 1000L,
				current - off + 24 * 3600 * 1000L - 999);// 结束时间
		return rangeTimeInput;
	}

	/**
	 * Sets the same span as newRangeTimeInput on an existing input.
	 */
	public static void initTimeInput(RangeTimeInput input) {
		long current = TimeTool.currentTimeMillis();
		long off = TimeTool.getTimeOff(current);
		input.setStartTime(current - off - 0 * 24 * 3600 * 1000L);
		input.setEndTime(current - off + 24 * 3600 * 1000L - 999);// 结束时间
	}
}
