/*
 * Builds serial,weight for a weighed dish. It matches the integer quantity record except that the
 * weight is a float formatted by NumTool.floatString.
 */
package com.px.libcxtmodule.op;

import com.chen.util.NumTool;
import com.px.libcxtmodule.StringMatcher;

import java.io.UnsupportedEncodingException;

public class CXTChangeWeighFoodAmountArgument implements CXTArgument {
	private static final String TAG = "CXTChangeWeighFoodAmountArgument";
	
	private String serialNum;
	private float weigh;
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public float getWeigh() {
		return weigh;
	}
	public void setWeigh(float weigh) {
		this.weigh = weigh;
	}
	
	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		
		serialNum = StringMatcher.getSerialNum(serialNum);
		writeFillData.append(serialNum);
		writeFillData.append(",");
		// 1234567.5 is clamped to 999999 and stored back. Negatives and NaN pass through, because
		// the comparison is false for them.
		if (weigh > 999999) {
			weigh = 999999;
		}
		
		writeFillData.append(NumTool.floatString(weigh));
		return writeFillData.toString();
	}
	
}
