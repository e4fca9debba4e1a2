/*
 * Holds one bill number and turns it into the record for cancelling a table merge, keeping at most
 * the number's last eight characters.
 */
package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

public class CXTCancelMergeTableArgument implements CXTArgument {
	private static final String TAG = "CXTCancelMergeTableArgument";
	private String orgBillID;  // 合并前的单号
	
	public void setOrgBillID(String orgBillID) {
		this.orgBillID = orgBillID;
	}

	public String getOrgBillID() {
		return orgBillID;
	}

	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		// Keeps the trailing eight characters, e.g. ABCDEFGHIJ becomes CDEFGHIJ. The shortened
		// value overwrites the field, so getOrgBillID returns it afterwards. A null orgBillID
		// throws here.
		if (orgBillID.length() > 8) {
			orgBillID = orgBillID.substring(orgBillID.length() - 8, orgBillID.length());
		}
		writeFillData.append(orgBillID);
		return writeFillData.toString();
	}

}
