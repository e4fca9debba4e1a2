/*
 * Turns a bill number and a serving-state label into bill,label. The state applies to a whole bill
 * rather than to one dish serial.
 */
package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

public class CXTChangeOrderStateArgument implements CXTArgument {
	private final String[] callFoodStr = new String[] {
			"即起",
			"等叫",
			"起菜",
			"催菜",
			"单尾"
	};
	
	private String billID;
	private int callFoodState;
	
	public void setBillID(String billID) {
		this.billID = billID;
	}
	public String getBillID() {
		return billID;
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
		
		// The bill number is cut to its last eight characters in place.
		if (billID.length() > 8) {
			billID = billID.substring(billID.length() - 8, billID.length());
		}
		writeFillData.append(billID);
		writeFillData.append(",");
		// Out-of-range states fall back to index 0, e.g. 5 selects the first label. The reset is
		// stored in the field.
		if (callFoodState < 0 || callFoodState >= callFoodStr.length) {
			callFoodState = 0;
		}
		writeFillData.append(callFoodStr[callFoodState]);
		return writeFillData.toString();
	}
	
}
