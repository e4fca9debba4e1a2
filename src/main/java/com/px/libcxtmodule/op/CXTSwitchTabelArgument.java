/*
 * Builds bill,orgTable,newTable,newArea for moving a whole bill to another table, with no dish
 * serial. The bill number and both table numbers keep their last eight characters and the area
 * name its last ten. Each value is written back into its field.
 */
package com.px.libcxtmodule.op;

import java.io.UnsupportedEncodingException;

public class CXTSwitchTabelArgument implements CXTArgument {
	private static final String TAG = "CXTSwitchTabelArgument";
	
	private String orgTableNum;
	private String newTableNum;
	private String billID;
	private String newAreaName;
	
	public void setBillID(String billID) {
		this.billID = billID;
	}

	public String getBillID() {
		return billID;
	}

	public void setOrgTableNum(String orgTableNum) {
		this.orgTableNum = orgTableNum;
	}

	public String getOrgTableNum() {
		return orgTableNum;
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
		if (billID.length() > 8) {
			billID = billID.substring(billID.length() - 8, billID.length());
		}
		writeFillData.append(billID);
		writeFillData.append(",");
		// Table numbers here allow eight characters, not the six used in CXTSwitchFoodArgument and
		// CXTOrderFoodArgument. E.g. 123456789 becomes 23456789.
		if (orgTableNum.length() > 8) {
			orgTableNum = orgTableNum.substring(orgTableNum.length() - 8, orgTableNum.length());
		}
		writeFillData.append(orgTableNum);
		writeFillData.append(",");
		if (newTableNum.length() > 8) {
			newTableNum = newTableNum.substring(newTableNum.length() - 8, newTableNum.length());
		}
		writeFillData.append(newTableNum);
		writeFillData.append(",");
		// newAreaName's setter sits at the end of the class. It must be called before makeUpData,
		// because length() is called on the field here.
		if (newAreaName.length() > 10) {
			newAreaName = newAreaName.substring(newAreaName.length() - 10, newAreaName.length());
		}
		writeFillData.append(newAreaName);
		
		return writeFillData.toString();
	}

	public String getNewAreaName() {
		return newAreaName;
	}

	public void setNewAreaName(String newAreaName) {
		this.newAreaName = newAreaName;
	}

}
