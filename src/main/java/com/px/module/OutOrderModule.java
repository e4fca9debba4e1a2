/*
 * Declares the out-order Module. OutOrderInfo records are added, found by id, listed by ListArg,
 * and counted in total or by time window and status. Cancel, bill and confirm calls take a Session
 * and return a CloudOpRet. Settings are read with getSet and changed with modifySet, and order
 * types are read with listType and replaced with update.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.Session;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.ListArg;
import com.px.order.OutOrderInfo;
import com.px.order.out.ConfirmSender;
import com.px.order.out.OutOrderSet;
import com.px.order.out.OutOrderType;
import com.px.order.out.RequestSendArg;
import com.px.order.out.SendRequestRet;

public abstract interface OutOrderModule extends com.chen.module.Module {
	public abstract Manager<OutOrderInfo> getOutOrderManager();

	public abstract int addOutOrder(OutOrderInfo o);

	public abstract OutOrderInfo findOutOrder(String id);

	public abstract OutOrderInfo[] list(ListArg arg);

	public abstract CloudOpRet cancelOutOrder(Session session, String userId,
			String reason);

	public abstract CloudOpRet billOutOrder(Session session, String userId,
			String reason);

	/**
	 * Takes an explicit flag, while checkAuto takes none.
	 */
	public abstract void checkOutOrder(boolean check);

	public abstract int modifySet(Session session, OutOrderSet set);

	/**
	 * Returns a SendRequestRet, whereas confirmSend returns a CloudOpRet.
	 */
	public abstract SendRequestRet requestSend(Session session,
			RequestSendArg arg);

	/**
	 * Filters by begin and end time plus a status. The no-argument size() applies no filter.
	 */
	public abstract int size(long begin, long end, int status);

	public abstract int size();

	public abstract OutOrderSet getSet();

	public abstract OutOrderType[] listType();

	public abstract void checkAuto();

	public abstract void update(OutOrderType[] types);

	public abstract CloudOpRet confirmOutOrder(Session session,
			String outOrderId);

	public abstract CloudOpRet confirmSend(Session session, ConfirmSender sender);
}
