/*
 * Accepts a proposed text only when its length is within maxLength and every character belongs to
 * an enabled class: ASCII digits, upper-case ASCII letters or lower-case ASCII letters. The flags
 * and limit are read on each check, so setter changes apply from the next call.
 */
package com.chen.iui.input;

import com.chen.iui.listener.EditFilter;

public class CharEditFilter implements EditFilter {

	private static final String TAG = "CharEditFilter";

	private boolean number;
	private boolean upLetter;
	private boolean lowLetter;

	/**
	 * Integer.MAX_VALUE means no practical length limit unless the int constructor or setMaxLength
	 * sets one.
	 */
	private int maxLength = Integer.MAX_VALUE;

	public CharEditFilter(boolean number, boolean upLetter, boolean lowLetter) {
		this.number = number;
		this.upLetter = upLetter;
		this.lowLetter = lowLetter;
	}

	public CharEditFilter() {
		this(true, true, true);
	}

	public CharEditFilter(int maxLength) {
		this(true, true, true);
		this.maxLength = maxLength;
	}

	@Override
	public boolean checkChange(String pre, String end) {
		final int len = end.length();
		// Reads the limit through getMaxLength, so a subclass overriding it changes this check.
		if (len > getMaxLength()) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			char c = end.charAt(i);
			// Example: with only number enabled, "12a" fails at 'a'; an empty string passes
			// because the loop never runs; any non-ASCII character fails.
			if ((number && (c >= '0' && c <= '9')) || (upLetter && (c >= 'A' && c <= 'Z'))
					|| (lowLetter && (c >= 'a' && c <= 'z'))) {
			} else {
				return false;
			}
		}
		return true;
	}

	public boolean isNumber() {
		return number;
	}

	public void setNumber(boolean number) {
		this.number = number;
	}

	public boolean isUpLetter() {
		return upLetter;
	}

	public void setUpLetter(boolean upLetter) {
		this.upLetter = upLetter;
	}

	public boolean isLowLetter() {
		return lowLetter;
	}

	public void setLowLetter(boolean lowLetter) {
		this.lowLetter = lowLetter;
	}

	public int getMaxLength() {
		return maxLength;
	}

	/**
	 * Returns this so configuration calls can be chained.
	 */
	public CharEditFilter setMaxLength(int maxLength) {
		this.maxLength = maxLength;
		return this;
	}

}
