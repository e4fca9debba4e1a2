/*
 * Turns a dish serial number and an integer quantity into serial,quantity. The serial passes
 * through StringMatcher.getSerialNum and the quantity through NumTool.floatString.
 */
package com.px.libcxtmodule.op;

import com.chen.util.NumTool;
import com.px.libcxtmodule.StringMatcher;

import java.io.UnsupportedEncodingException;

public class CXTChangeFoodAmountArgument implements CXTArgument {
	private static final String TAG = "CXTChangeFoodAmountArgument";
	
	private String serialNum;
	private int amount;
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public String getSerialNum() {
		return serialNum;
	}
	/**
	 * Stores the given value as amount, the quantity that makeUpData writes as the second field.
	 */
	public void setCallFoodState(int state) {
		this.amount = state;
	}
	public int getCallFoodState() {
		return amount;
	}
	
	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		
		serialNum = StringMatcher.getSerialNum(serialNum);
		writeFillData.append(serialNum);
		writeFillData.append(",");
		// A quantity above 999999 is clamped and written back. Values at or below the cap,
		// negatives included, pass unchanged.
		if (amount > 999999) {
			amount = 999999;
		}
		writeFillData.append(NumTool.floatString(amount));
		return writeFillData.toString();
	}
	
}
