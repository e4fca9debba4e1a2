/*
 * Declares calls for outside orders: listing by index, by time range or by a ListArg, each with a
 * matching size call; a send request and its confirmation; confirming, cancelling and billing an
 * order by its code; settings; and order types.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.ListArg;
import com.px.order.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import com.px.order.out.OutOrderSet;
import com.px.order.out.OutOrderType;
import com.px.order.out.RequestSendArg;
import com.px.order.out.SendRequestRet;

public interface OutOrderClient extends BaseClient{

	public OutOrderInfo[] list(int from, int size);
	public int size();
	public OutOrderInfo[] list(long startTime, long endTime, int from, int size);
	public int size(long startTime, long endTime);
	/**
	 * requestSend returns a SendRequestRet, while confirmSend and the order-code calls return a
	 * CloudOpRet.
	 */
	public SendRequestRet requestSend(RequestSendArg arg);
	public CloudOpRet confirmSend(ConfirmSender sender);
	public CloudOpRet confirmOutOrder(String orderCode);
	public CloudOpRet cancelOutOrder(String orderCode, String reason);
	public OutOrderSet getSet();
	public int modifySet(OutOrderSet set);
	public OutOrderType[] listType();
	public OutOrderInfo[] list(ListArg arg);
	public CloudOpRet billOutOrder(String orderCode, String billNo);
	public int size(ListArg arg);
	
}
