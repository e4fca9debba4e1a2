/*
 * Contract for a customer-facing display that shows a total amount and can be cleared.
 */
package com.px.client.set;

public interface ICustomerDisplay {
	public void showTotoalMoney(double totalMoney);
	public void reset();
}
