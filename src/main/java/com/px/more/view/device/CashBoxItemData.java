/*
 * Row data for one cash box in CashBoxView's list: a display index, the printer the box is linked
 * to, and whether the list is in manage mode, which CashBoxItemView uses to show or hide its
 * delete button.
 */
package com.px.more.view.device;

import com.px.print.Print;

public class CashBoxItemData {
	private static final String TAG = "CashBoxItemData";
	
	private int index;	//序号
	private Print print;
	private boolean inManage=false;
	private final CashBoxView cashBoxView;
	
	public CashBoxItemData(CashBoxView cashBoxView) {
		this.cashBoxView=cashBoxView;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Print getPrint() {
		return print;
	}

	public void setPrint(Print print) {
		this.print = print;
	}
	

	public boolean isInManage() {
		return inManage;
	}

	public void setInManage(boolean inManage) {
		this.inManage = inManage;
	}
	
}
