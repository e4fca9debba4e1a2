/*
 * Pending-payment list on its own: the same four wait-pay methods that CloudPayModule declares.
 */
package com.px.module;

import com.px.pay.CloudPayInfo;

public interface	CloudPayNoPreModule extends com.chen.module.Module
{
	void 		addWaitPay( CloudPayInfo info );

	void 		removeWaitPay( CloudPayInfo info );

	CloudPayInfo 		findWaitPay( long typeMode, String payTime, int amount );

	void		clearTimeOutWaitPay();
}
