/*
 * Builds bill,people,total for a change of diner count. The bill number keeps its last eight
 * characters, the first count is capped at 99 and the second at 9999.
 */
package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

public class CXTChangePeopleAmountArgument implements CXTArgument {
	private static final String TAG = "CXTChangePeopleAmountArgument";
	
	private String billID;
	private int peopleAmount;
	private int allPeoAmount;
	
	public void setBillID(String billID) {
		this.billID = billID;
	}

	public String getBillID() {
		return billID;
	}

	public void setPeopleAmount(int peopleAmount) {
		this.peopleAmount = peopleAmount;
	}

	public int getPeopleAmount() {
		return peopleAmount;
	}

	public void setAllPeoAmount(int allPeoAmount) {
		this.allPeoAmount = allPeoAmount;
	}

	public int getAllPeoAmount() {
		return allPeoAmount;
	}

	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		if (billID.length() > 8) {
			billID = billID.substring(billID.length() - 8, billID.length());
		}
		writeFillData.append(billID);
		writeFillData.append(",");
		// Only upper bounds are enforced, and they are written back to the fields. E.g. 120
		// becomes 99, while -3 stays -3.
		if (peopleAmount > 99) {
			peopleAmount = 99;
		}
		writeFillData.append(peopleAmount);
		writeFillData.append(",");
		// The total cap of 9999 matches the people cap in CXTChangeBillOrderArgument, so 12000
		// becomes 9999.
		if (allPeoAmount > 9999) {
			allPeoAmount = 9999;
		}
		writeFillData.append(allPeoAmount);
		return writeFillData.toString();
	}

	
}
