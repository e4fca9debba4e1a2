/*
 * Storage contract for out orders: removal, paged listing and counting by time range and state,
 * plus lookup by order id and listing by pid.
 */
package com.px.order.out;

import com.px.order.OutOrderInfo;

public interface IOutOrderDb {
	
	public void remove(long start, long end);
	
	public void remove(long start, long end, int first, int maxNum, int state);
	
	public OutOrderInfo[] list(long start, long end, int first, int maxNum, int state);
	
	public int count(long start, long end, int state);
	
	public OutOrderInfo findByOrderId(String orderId);
	
	public OutOrderInfo[] listOrder(long pid);
}
