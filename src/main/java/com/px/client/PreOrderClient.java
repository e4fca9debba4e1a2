/*
 * Declares calls for two kinds of advance booking. PreOrderInfo records can be added, listed
 * (paged, optionally by time range), counted, modified, deleted and confirmed. PreordainInfo
 * records are listed and counted by ListArg, and can be ordered, cancelled, modified, fetched and
 * finished.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.db.ListArg;
import com.px.order.PreOrderInfo;
import com.px.preordain.PreordainInfo;

public interface PreOrderClient extends BaseClient{
	public int add(PreOrderInfo preOrder);
	public PreOrderInfo[] list(int from, int size);	
	public int size();
	public int del(String orderId);
	public int modify(PreOrderInfo preOrder);
	public int confirm(String id);
	public PreOrderInfo[] list(long beginTime, long endTime, int from, int size);
	public int size(long beginTime, long endTime);
	public PreordainInfo[] listPreordain(ListArg arg);
	public int count(ListArg arg);
	public int orderPreordain(String orderId, String preOrderId);
	public int cancelPreordain(String orderId);
	public int modifyPreordain(PreordainInfo info);
	public PreordainInfo getPreOrdain(long time, String preordianId);
	public int finishPreordain(String preordianId);
}
