/*
 * Accepts a change only when the text is unchanged or its new length is at most the fixed limit.
 */
package com.chen.iui.input;

import com.chen.iui.listener.EditFilter;

public class LengthEditFilter implements EditFilter {

	private static final String TAG = "LengthEditFilter";
	
	public static int MAX_VIP_LENGTH = 16;
	public static final int MAX_PASSWORD_LENGTH = 16;
	
	private final int maxLength;
	
	public LengthEditFilter(int maxLength) {
		this.maxLength = maxLength;
	}
	
	@Override
	public boolean checkChange(String pre, String end) {
		// Unchanged text passes even if already too long, e.g. a 20-character value under a limit
		// of 16.
		return pre.equals(end) || end.length() <= getMaxLength();
	}

	public int getMaxLength() {
		return maxLength;
	}

}
