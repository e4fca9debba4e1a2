/*
 * Read-only view of a member record: identity, contact and profile fields, score, spend and
 * balance figures, state and timestamps, plus integer codes for type and state.
 */
package com.px.vip;

public interface IVip {
	int TYPE_JF=0;
	int TYPE_YH=1;
	int TYPE_CZ=2;

	int STATE_NORMAL=0;
	int STATE_STOP=1;
	int STATE_EXPIRE=2;
	int STATE_LOST=3;

	long getPid();
	String getId();
	int getType();

	String getPhone();
	String getName();
	String getPwd();
	String getPermission();

	String getIdCard();
	String getSex();
	String getLevel();
	String getDiscount();
	long getBirthDay();

	boolean isUseVipPrice();
	long getScore();
	double getTotalSpend();
	double getCharge();

	int getState();
	long getRegTime();
	long getFinishTime();

	long getMemberId();
	double getRemain();
	long getLastTime();
	long getBindTime();
}
