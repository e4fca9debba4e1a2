/*
 * Accepts a proposed numeric text when NumTool.checkNum approves it for the configured decimal
 * count and its parsed value lies within minValue to maxValue. Unchanged text always passes,
 * skipping both checks.
 */
package com.chen.iui.input;

import com.chen.iui.listener.EditFilter;
import com.chen.util.NumTool;

public class NumEditFilter implements EditFilter {

	private static final String TAG = "NumEditFilter";

	/**
	 * Tolerance that makes both bounds inclusive despite floating-point rounding in the parsed
	 * value.
	 */
	private static final double MIN_DIFF = 0.00001;
	
	public static double MAX_MONEY = 9999999.99;
	
	public static double MAX_WEIGHT = 9999.99;
	
	private int accurace;

	private double maxValue;

	private double minValue;

	public NumEditFilter(int accurace, double minValue, double maxValue) {
		this.accurace = accurace;
		this.maxValue = maxValue;
		this.minValue = minValue;
	}

	@Override
	public boolean checkChange(String pre, String end) {
		if (pre.equals(end)) {
			return true;
		} else if (!NumTool.checkNum(end, getAccurace())) {
			return false;
		}
		double value = NumTool.atod(end);
		// Example: maxValue 9999.99 and input "9999.99" give a difference near 0, below 0.00001,
		// so it passes; "10000" exceeds by 0.01 and fails.
		return (value - getMinValue()) > -MIN_DIFF && (value - getMaxValue()) < MIN_DIFF;
	}

	public int getAccurace() {
		return accurace;
	}

	public void setAccurace(int accurace) {
		this.accurace = accurace;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

}
