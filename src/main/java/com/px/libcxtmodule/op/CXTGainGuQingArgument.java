package com.px.libcxtmodule.op;

import com.px.libcxtmodule.StringMatcher;

import java.io.UnsupportedEncodingException;

/**
 * 估清查询: record is the food ID whose remaining count is asked for.
 */
public class CXTGainGuQingArgument implements CXTArgument {
	private static final String TAG = "CXTGainGuQingArgument";

	private String foodID;
	public void setFoodID(String foodID) {
		this.foodID = foodID;
	}
	public String getFoodID() {
		return foodID;
	}

	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		foodID = StringMatcher.getFoodID(foodID);
		return foodID;
	}
}
