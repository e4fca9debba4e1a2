/*
 * Turns one ordered dish into a fifteen-field comma-separated record in fixed order. Each value is
 * first normalized: ids go through StringMatcher, texts are cut to fixed lengths, numbers are
 * capped and the serving state is mapped to a label. Normalized values are written back into the
 * fields. Every field whose length is checked must be non-null before makeUpData is called.
 */
package com.px.libcxtmodule.op;

import com.chen.util.NumTool;
import com.px.libcxtmodule.StringMatcher;

import java.io.UnsupportedEncodingException;

public class CXTOrderFoodArgument implements CXTArgument {
	private static final String TAG = "CXTOrderFoodArgument";
	/**
	 * Labels indexed 0..4, selected by callFoodState.
	 */
	private final String[] callFoodStr = new String[] {
			"即起",
			"等叫",
			"起菜",
			"催菜",
			"单尾"
	};
	
	private String foodID; 
	private String foodName;
	private String billID; 
	private String serialNum; 
	private String tableNum; 
	private String areaName;
	private String unit;
	private double amount; 
	/**
	 * Price is held in hundredths. makeUpData divides it by 100.0 before formatting.
	 */
	private int price; 
	private int peopleNum; 
	private int callFoodState; 
	private String taste; 
	private String waiterID; 
	private String comboFoodName; 
	private String comboSerialNum;
	
	public void setFoodID(String foodID) {
		this.foodID = foodID;
	}
	public String getFoodID() {
		return foodID;
	}
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	public String getFoodName() {
		return foodName;
	}
	public void setBillID(String billID) {
		this.billID = billID;
	}
	public String getBillID() {
		return billID;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setTableNum(String tableNum) {
		this.tableNum = tableNum;
	}
	public String getTableNum() {
		return tableNum;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getUnit() {
		return unit;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public double getAmount() {
		return amount;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getPrice() {
		return price;
	}
	public void setPeopleNum(int peopleNum) {
		this.peopleNum = peopleNum;
	}
	public int getPeopleNum() {
		return peopleNum;
	}
	public void setCallFoodState(int callFoodState) {
		this.callFoodState = callFoodState;
	}
	public int getCallFoodState() {
		return callFoodState;
	}
	public void setTaste(String taste) {
		this.taste = taste;
	}
	public String getTaste() {
		return taste;
	}
	public void setWaiterID(String waiterID) {
		this.waiterID = waiterID;
	}
	public String getWaiterID() {
		return waiterID;
	}
	public void setComboFoodName(String comboFoodName) {
		this.comboFoodName = comboFoodName;
	}
	public String getComboFoodName() {
		return comboFoodName;
	}
	public void setComboSerialNum(String comboSerialNum) {
		this.comboSerialNum = comboSerialNum;
	}
	public String getComboSerialNum() {
		return comboSerialNum;
	}
	
	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		
		// StringMatcher's result replaces foodID in the field before it is appended.
		foodID = StringMatcher.getFoodID(foodID);
		writeFillData.append(foodID);
		writeFillData.append(",");
		// The dish name keeps its first sixteen characters.
		if (foodName.length() > 16) {
			foodName = foodName.substring(0, 16);
		}
		writeFillData.append(foodName);
		writeFillData.append(",");
		// The bill number keeps its last eight characters, as in the other argument classes.
		if (billID.length() > 8) {
			billID = billID.substring(billID.length() - 8, billID.length());
		}
		writeFillData.append(billID);
		writeFillData.append(",");
		serialNum = StringMatcher.getSerialNum(serialNum);
		writeFillData.append(serialNum);
		writeFillData.append(",");
		// The table number keeps its last six characters, e.g. A1-000123 becomes 000123.
		if (tableNum.length() > 6) {
			tableNum = tableNum.substring(tableNum.length() - 6, tableNum.length());
		}
		writeFillData.append(tableNum);
		writeFillData.append(",");
		// Area name and unit are appended with no length check. A null value is written as the
		// text null.
		writeFillData.append(areaName);
		writeFillData.append(",");
		writeFillData.append(unit);
		writeFillData.append(",");
		// The quantity is clamped to 999999 before formatting. Fractional quantities such as 1.5
		// are passed to NumTool as they are.
		if (amount > 999999) {
        	amount = 999999;
        }
		writeFillData.append(NumTool.floatString(amount));
		writeFillData.append(",");
		// The cap is applied in hundredths, so the largest value passed on is 999999 / 100.0 =
		// 9999.99. E.g. 1250 is passed to floatString as 12.5.
		if (price > 999999) {
			price = 999999;
		}
		writeFillData.append(NumTool.floatString(price / 100.0));
		writeFillData.append(",");
		if (peopleNum > 99) {
			peopleNum = 99;
		}
		// Boxing and unboxing leave the int unchanged. The capped count, at most 99, is written as
		// a plain integer.
		writeFillData.append(Integer.valueOf(peopleNum).intValue());
		writeFillData.append(",");
		// An invalid state index falls back to 0, e.g. 9 gives the first label.
		if (callFoodState < 0 || callFoodState >= callFoodStr.length) {
			callFoodState = 0;
		}
		writeFillData.append(callFoodStr[callFoodState]);
		writeFillData.append(",");
		if (taste.length() > 16) {
			taste = taste.substring(0, 16);
		}
		writeFillData.append(taste);
		writeFillData.append(",");
		// The waiter id keeps its first four characters, e.g. W12345 becomes W123.
		if (waiterID.length() > 4) {
			waiterID = waiterID.substring(0, 4);
		}
		writeFillData.append(waiterID);
		writeFillData.append(",");
		// The combo name is cut from the front to sixteen characters, like the dish name.
		if (comboFoodName.length() > 16) {
			comboFoodName = comboFoodName.substring(0, 16);
		}
		writeFillData.append(comboFoodName);
		writeFillData.append(",");
		// The combo serial goes through the same StringMatcher conversion as the dish serial. It
		// ends the record with no trailing comma.
		comboSerialNum = StringMatcher.getSerialNum(comboSerialNum);
		writeFillData.append(comboSerialNum);

		return writeFillData.toString();
	}
	
	
}
