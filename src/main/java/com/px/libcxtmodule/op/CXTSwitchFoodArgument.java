/*
 * Builds serial,orgBill,orgTable,newBill,newTable,newArea for moving a dish between bills. The
 * dish serial goes through StringMatcher, bill numbers keep their last eight characters, table
 * numbers their last six and the area name its last ten. All six fields must be set before
 * makeUpData, and each normalized value is written back into its field.
 */
package com.px.libcxtmodule.op;

import com.px.libcxtmodule.StringMatcher;

import java.io.UnsupportedEncodingException;

public class CXTSwitchFoodArgument implements CXTArgument {
	private static final String TAG = "CXTSwitchFoodArgument";
	
	private String serialNum;
	private String orgBillID;
	private String orgTableNum;
	private String newBillID;
	private String newTableNum;
	private String newAreaName;
	
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setOrgBillID(String orgBillID) {
		this.orgBillID = orgBillID;
	}
	public String getOrgBillID() {
		return orgBillID;
	}
	public void setOrgTableNum(String orgTableNum) {
		this.orgTableNum = orgTableNum;
	}
	public String getOrgTableNum() {
		return orgTableNum;
	}
	public void setNewBillID(String newBillID) {
		this.newBillID = newBillID;
	}
	public String getNewBillID() {
		return newBillID;
	}
	public void setNewTableNum(String newTableNum) {
		this.newTableNum = newTableNum;
	}
	public String getNewTableNum() {
		return newTableNum;
	}
	@Override
	public String makeUpData() throws UnsupportedEncodingException {
		StringBuilder writeFillData = new StringBuilder();
		
		serialNum = StringMatcher.getSerialNum(serialNum);
		writeFillData.append(serialNum);
		writeFillData.append(",");
		// Bill numbers keep their tail, e.g. ABCDEFGHIJ becomes CDEFGHIJ.
		if (orgBillID.length() > 8) {
			orgBillID = orgBillID.substring(orgBillID.length() - 8, orgBillID.length());
		}
		writeFillData.append(orgBillID);
		writeFillData.append(",");
		// Table numbers keep their tail, e.g. T0000123 becomes 000123.
		if (orgTableNum.length() > 6) {
			orgTableNum = orgTableNum.substring(orgTableNum.length() - 6, orgTableNum.length());
		}
		writeFillData.append(orgTableNum);
		writeFillData.append(",");
		if (newBillID.length() > 8) {
			newBillID = newBillID.substring(newBillID.length() - 8, newBillID.length());
		}
		writeFillData.append(newBillID);
		writeFillData.append(",");
		if (newTableNum.length() > 6) {
			newTableNum = newTableNum.substring(newTableNum.length() - 6, newTableNum.length());
		}
		writeFillData.append(newTableNum);
		writeFillData.append(",");
		// The area name keeps its last ten characters, not its first, so a twelve-character name
		// loses its first two.
		if (newAreaName.length() > 10) {
			newAreaName = newAreaName.substring(newAreaName.length() - 10, newAreaName.length());
		}
		writeFillData.append(newAreaName);
		return writeFillData.toString();
	}
	/**
	 * Accessors for the sixth field sit after makeUpData, but makeUpData reads that field. A null
	 * value throws at the length check.
	 */
	public String getNewAreaName() {
		return newAreaName;
	}
	public void setNewAreaName(String newAreaName) {
		this.newAreaName = newAreaName;
	}
}
