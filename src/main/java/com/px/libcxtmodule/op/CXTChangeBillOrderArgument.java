/*
 * Builds the four-field record bill,state,total,people for a bill change. Each value is trimmed or
 * capped, written back into its field, then joined with commas.
 */
package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

public class CXTChangeBillOrderArgument implements CXTArgument {
	private static final String TAG = "CXTChangeBillOrderArgument";
	
	private String billID;  // 单号
	private int billState = 0;  // 0为开单1为结单
	private int billAmount;  // 单总额
	private int peopleAmount;  // 消费人数
	public void setBillID(String billID) {
		this.billID = billID;
	}
	public String getBillID() {
		return billID;
	}
	public void setBillState(int billState) {
		this.billState = billState;
	}
	public int getBillState() {
		return billState;
	}
	public void setBillAmount(int billAmount) {
		this.billAmount = billAmount;
	}

	public int getBillAmount() {
		return billAmount;
	}

	public void setPeopleAmount(int peopleAmount) {
		this.peopleAmount = peopleAmount;
	}

	public int getPeopleAmount() {
		return peopleAmount;
	}

	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		// The bill number keeps its last eight characters and the field is overwritten, so
		// repeated calls give the same text.
		if (billID.length() > 8) {
			billID = billID.substring(billID.length() - 8, billID.length());
		}
		writeFillData.append(billID);
		writeFillData.append(",");
		// Only 0 writes the open-bill label. Every other value, including negatives, writes the
		// closing label.
		if (billState == 0) {
			writeFillData.append("开单");
			writeFillData.append(",");
		}
		else {
			writeFillData.append("结单");
			writeFillData.append(",");
		}
		// Only the top is capped: 1500 becomes 999, while negatives pass through unchanged. The
		// capped value is stored back in the field.
		if (billAmount > 999) {
			billAmount = 999;
		}
		writeFillData.append(billAmount);
		writeFillData.append(",");
		// The people count is capped at 9999 the same way. E.g. bill ABCDEFGHIJ, state 1, amount
		// 1500 and people 3 give CDEFGHIJ, the closing label, 999, 3.
		if (peopleAmount > 9999) {
			peopleAmount = 9999;
		}
		writeFillData.append(peopleAmount);
		return writeFillData.toString();
	}

}
