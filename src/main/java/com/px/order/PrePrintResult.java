package com.px.order;

import com.px.table.Table;

/**
 * What a pre-print gives back: err 0 on success (errMsg may carry detail on failure), the stored
 * order and its table, the order as calculated for the bill, and the image when one was asked for.
 */
public class PrePrintResult {
	private int err;
	private String errMsg;
	private ServerOrder order;
	private ServerOrder calcOrder;
	private Table table;
	private byte[] png;

	public int getErr() {
		return err;
	}
	public void setErr(int err) {
		this.err = err;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public ServerOrder getOrder() {
		return order;
	}
	public void setOrder(ServerOrder order) {
		this.order = order;
	}
	public ServerOrder getCalcOrder() {
		return calcOrder;
	}
	public void setCalcOrder(ServerOrder calcOrder) {
		this.calcOrder = calcOrder;
	}
	public Table getTable() {
		return table;
	}
	public void setTable(Table table) {
		this.table = table;
	}
	public byte[] getPng() {
		return png;
	}
	public void setPng(byte[] png) {
		this.png = png;
	}
}
