/*
 * Turns a dish serial number and a serving-state label into serial,label. The label is chosen by
 * using callFoodState as an index into callFoodStr.
 */
package com.px.libcxtmodule.op;

import com.px.libcxtmodule.StringMatcher;

import java.io.UnsupportedEncodingException;

public class CXTChangeFoodStateArgument implements CXTArgument {
	private static final String TAG = "CXTChangeFoodStateArgument";
	/**
	 * Five labels indexed 0 to 4. makeUpData writes the one at callFoodState.
	 */
	private final String[] callFoodStr = new String[] {
			"即起",
			"等叫",
			"起菜",
			"催菜",
			"单尾"
	};
	
	private String serialNum;
	private int callFoodState;
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setCallFoodState(int callFoodState) {
		this.callFoodState = callFoodState;
	}
	public int getCallFoodState() {
		return callFoodState;
	}
	
	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		
		// StringMatcher's result replaces the serial in the field, so the getter returns the
		// converted value afterwards.
		serialNum = StringMatcher.getSerialNum(serialNum);
		writeFillData.append(serialNum);
		writeFillData.append(",");
		// Any index outside 0..4, e.g. 7 or -1, is reset to 0 and stored, so the first label is
		// sent.
		if (callFoodState < 0 || callFoodState >= callFoodStr.length) {
			callFoodState = 0;
		}
		writeFillData.append(callFoodStr[callFoodState]);
		return writeFillData.toString();
	}
	
}
