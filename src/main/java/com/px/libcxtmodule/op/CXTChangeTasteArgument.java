/*
 * Builds serial,taste for a taste change. The serial is converted through StringMatcher and only
 * the first sixteen characters of the taste are kept.
 */
package com.px.libcxtmodule.op;

import com.px.libcxtmodule.StringMatcher;

import java.io.UnsupportedEncodingException;

public class CXTChangeTasteArgument implements CXTArgument {
	private static final String TAG = "CXTChangeTasteArgument";
	
	private String serialNum; // 菜品编码
	private String taste;  // 口味
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public String getSerialNum() {
		return serialNum;
	}
	/**
	 * Stores the taste text, which makeUpData writes as the second field.
	 */
	public void setCallFoodState(String taste) {
		this.taste = taste;
	}
	public String getCallFoodState() {
		return taste;
	}
	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		
		serialNum = StringMatcher.getSerialNum(serialNum);
		writeFillData.append(serialNum);
		writeFillData.append(",");
		// Taste text keeps its head, unlike bill numbers, which keep their tail. A 20-character
		// note loses its last four characters, and the cut text replaces the field.
		if (taste.length() > 16) {
			taste = taste.substring(0, 16);
		}
		writeFillData.append(taste);
		
		return writeFillData.toString();
	}
	
}
