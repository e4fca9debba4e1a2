/*
 * Looks up the cloud pay results stored for one bill id.
 */
package com.px.pay;

public interface CloudPayDb{
	public CloudPayResult[] list(String billId);
}
