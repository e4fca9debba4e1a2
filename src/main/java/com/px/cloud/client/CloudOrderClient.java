/*
 * Declares cloud calls for outside orders: changing their state, fetching an unfinished one by id,
 * listing order types, requesting and confirming a send, uploading phone order states and
 * answering recipe messages.
 */
package com.px.cloud.client;

import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import com.px.order.out.OutOrderStateChange;
import com.px.order.out.OutOrderType;
import com.px.order.out.RequestSendArg;
import com.px.order.out.SendRequestRet;

public interface CloudOrderClient {
	public CloudOpRet changeOutOrderState(OutOrderStateChange aOutOrderStateChange);
	public OutOrderInfo getUnFinishedOutOrderInfo(long aOrderId);
	public OutOrderType[] listOutOrderType();
	public SendRequestRet requestSend(RequestSendArg aRequestSendArg);
	public CloudOpRet confirmSend(ConfirmSender aConfirmSender);
	public int uploadPhoneOrderState(String aPhone,int aPlatform,String aOrderCode);
	/**
	 * Takes the same arguments as uploadPhoneOrderState plus an int user flag.
	 */
	public int uploadSnackPhoneOrderState(String aPhone,int aPlatform,String aOrderCode,int aUserFlag);
	/**
	 * Returns void, so the caller gets no result back from this call.
	 */
	public void responseRecipesMessage(long aOrderId, int aExeState, String aExeMessage);
}
