/*
 * Holds the options for a pre-print request of one bill: a fixed session and bill id, plus
 * changeable settings for the bill argument, table mode, image printing and pay-URL fetching.
 */
package com.px.order;

import com.px.Session;
import com.px.service.order.bill.ServerBillArg;

public class PrePrintArg {
	private static final String TAG="PrePrintArg";
	private final Session session;
	private final String billId;
	private ServerBillArg billArg;
	private boolean isByTable;
	private boolean printImage;
	/**
	 * Defaults: no bill argument, by-table mode on, image printing off and the pay URL requested.
	 */
	private boolean getPayUrl=true;
	public PrePrintArg(Session session,String billId){
		this.session=session;
		this.billId=billId;
		this.billArg=null;
		this.isByTable=true;
		this.printImage=false;
	}
	public Session getSession() {
		return session;
	}
	public String getBillId() {
		return billId;
	}
	public ServerBillArg getBillArg() {
		return billArg;
	}
	public boolean isIsByTable() {
		return isByTable;
	}
	public void setBillArg(ServerBillArg billArg) {
		this.billArg = billArg;
	}
	public void setIsByTable(boolean isByTable) {
		this.isByTable = isByTable;
	}
	public boolean isPrintImage() {
		return printImage;
	}
	public void setPrintImage(boolean printImage) {
		this.printImage = printImage;
	}
	public boolean isGetPayUrl() {
		return getPayUrl;
	}
	public void setGetPayUrl(boolean getPayUrl) {
		this.getPayUrl = getPayUrl;
	}
	
}
