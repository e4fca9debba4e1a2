/*
 * Declares the reservation Module for PreordainInfo records. Records are added, saved, listed as a
 * String or by ListArg with a matching count, found by long id and billId, and removed by ListArg.
 * Session-taking calls order, finish, modify and cancel a reservation by userId and return an int.
 */
package com.px.module;

import com.chen.json.JsonObject;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.db.ListArg;
import com.px.order.Pay;
import com.px.pay.Coupon;
import com.px.preordain.PreordainInfo;

public abstract interface PreOrderModule extends com.chen.module.Module {
	public abstract void save(PreordainInfo ordain);

	public abstract void addPreordain(PreordainInfo ordain);

	public abstract String listPreOrder();

	public abstract void clearPreOrdain();

	public abstract int orderPreordain(Session session, String userId,
			String reason);

	/**
	 * Receives pays, coupons and a JsonObject together for one reservation.
	 */
	public abstract void onRecievePay(PreordainInfo info, Pay[] pays,
			Coupon[] coupons, JsonObject json);

	public abstract int count(ListArg arg);

	public abstract PreordainInfo[] listPreordain(ListArg arg);

	public abstract PreordainInfo findPreOrdain(long id, String billId);

	public abstract void removePreordain(ListArg arg);

	/**
	 * The finished flag lets the same call report either outcome.
	 */
	public abstract int finishPreordain(Session session, String userId, boolean finished);

	public abstract int modifyPreordain(Session session, PreordainInfo old,
			StringArrayList foods);

	public abstract int cancelPreordain(Session session, String userId);
}
