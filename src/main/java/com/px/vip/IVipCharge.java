/*
 * Read-only view of one charge record: ids, card, time, amounts, method, remaining balance and
 * score.
 */
package com.px.vip;

public interface IVipCharge {
	long getId();
	long getUid();
	String getCard();
	long getTime();
	String getName();
	double getMoney();
	double getGiftMoney();
	String getChargeMethod();
	double getRemain();
	long getScore();
}
