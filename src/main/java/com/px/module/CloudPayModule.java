/*
 * Module contract for cloud payment records and pending payments. Payment results can be added,
 * merged, paged, counted and looked up by order id. updateCloudPay takes a sync time with a batch,
 * matching getCloudPaySyncTime. A separate wait list holds CloudPayInfo entries that are found by
 * type, time and amount and can be cleared of timed-out entries.
 */
package com.px.module;

import com.px.pay.CloudPayInfo;
import com.px.pay.CloudPayResult;

public interface	CloudPayModule	extends com.chen.module.Module
{
	/**
	 * Takes an ip and a time for each of two branches, plus a cloud ip.
	 */
	void loadPreRecievePay( String cxt_branch_ip, long cxt_branch_time,
													String cY_branch_ip, long cY_branch_time,
													String cloud_branch_ip );

	void		addOrModifyCloudPay( CloudPayResult pay );

	int		addCloudPay( CloudPayResult pay );

	CloudPayResult[]	listCloudPay( int start, int count );

	int		countCloudPay();

	CloudPayResult[]	listCloudPay( String orderId );

	long		getCloudPaySyncTime();

	void 		addWaitPay( CloudPayInfo info );

	void 		removeWaitPay( CloudPayInfo info );

	CloudPayInfo 		findWaitPay( long typeMode, String payTime, int amount );

	void		clearTimeOutWaitPay();

	void		updateCloudPay( long lastSyncTime, CloudPayResult[] pays );
}
