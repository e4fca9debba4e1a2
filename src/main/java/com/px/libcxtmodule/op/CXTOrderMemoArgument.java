/*
 * Builds bill,memo for a bill note. The bill number keeps its last eight characters and the memo
 * its first sixteen.
 */
package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

public class CXTOrderMemoArgument implements CXTArgument {
	private static final String TAG = "CXTOrderMemoArgument";
	
	private String billID;
	private String billMemo;
	public void setBillID(String billID) {
		this.billID = billID;
	}
	public String getBillID() {
		return billID;
	}
	public void setBillMemo(String billMemo) {
		this.billMemo = billMemo;
	}
	public String getBillMemo() {
		return billMemo;
	}
	
	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		
		if (billID.length() > 8) {
			billID = billID.substring(billID.length() - 8, billID.length());
		}
		writeFillData.append(billID);
		writeFillData.append(",");
		// The memo is cut at its end, so a 20-character note keeps characters 0..15. The cut value
		// replaces the field.
		if (billMemo.length() > 16) {
			billMemo = billMemo.substring(0, 16);
		}
		writeFillData.append(billMemo);
		return writeFillData.toString();
	}
	
}
