/*
 * Declares one call listing CesMessage records by type, start time and order id.
 */
package com.px.cloud.client;

import com.px.cloud.db.CesMessage;

public interface MsgClient {
	public CesMessage[] listMsgs(String aType,long aBeginTime,String aOrderId);
}
