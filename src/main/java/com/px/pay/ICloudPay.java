/*
 * Read-only accessors for a cloud payment record's bill, amount, times, pay type and stored
 * details.
 */
package com.px.pay;

public interface ICloudPay {

	public String getBillId();
	public long getMoney();
	public long getBegintime();
	public int getPayType();
	public long getSuccessTime();
	public String getPayInfoJson();
	public String getTableName();
}
