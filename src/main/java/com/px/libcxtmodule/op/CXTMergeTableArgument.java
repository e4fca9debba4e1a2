/*
 * Builds orgBill,newBill for merging one bill into another. Both numbers keep only their last
 * eight characters.
 */
package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

public class CXTMergeTableArgument implements CXTArgument {
	private static final String TAG = "CXTMergeTableArgument";
	
	private String orgBillID;  // 合并前的单号
	private String newBillID;  // 合并后的单号
	
	public void setOrgBillID(String orgBillID) {
		this.orgBillID = orgBillID;
	}

	public String getOrgBillID() {
		return orgBillID;
	}

	public void setNewBillID(String newBillID) {
		this.newBillID = newBillID;
	}

	public String getNewBillID() {
		return newBillID;
	}
	
	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		
		// Each truncation overwrites its field, so the getters return the shortened numbers after
		// makeUpData runs. A null number throws NullPointerException here.
		if (orgBillID.length() > 8) {
			orgBillID = orgBillID.substring(orgBillID.length() - 8, orgBillID.length());
		}
		writeFillData.append(orgBillID);
		writeFillData.append(",");
		// The same trim is applied to newBillID on its own, e.g. 123456789 becomes 23456789.
		if (newBillID.length() > 8) {
			newBillID = newBillID.substring(newBillID.length() - 8, newBillID.length());
		}
		writeFillData.append(newBillID);
		return writeFillData.toString();
	}

}
