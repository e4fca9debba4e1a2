/*
 * Declares the payment configuration for three record kinds: DisCount discounts,
 * ClientServiceCharge service charges and PayMethod methods. Each kind has paged list, count,
 * find, add, modify, remove, bulk update and addOrModify calls. Discounts and pay methods use
 * String ids, and service charges use long ids. A GrouponChecker is read and replaced through its
 * own pair of calls.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.order.Pay;
import com.px.order.ServerOrder;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.GrouponChecker;
import com.px.pay.PayMethod;

public abstract interface PayModule extends com.chen.module.Module {
	/**
	 * Resolves a method from a Pay record. The finders below resolve from an id, a name or an int
	 * payment.
	 */
	public abstract PayMethod getPayMethod(Pay pay);

	public abstract DisCount[] listDiscount(int start, int count);

	public abstract int countDiscount();

	public abstract DisCount findDiscountById(String id);

	public abstract int addDiscount(DisCount discount);

	public abstract int modifyDiscount(DisCount discount);

	public abstract int removeDiscount(String id);

	public abstract ClientServiceCharge[] listServiceCharge(int start, int count);

	public abstract int countServiceCharge();

	public abstract ClientServiceCharge findServiceCharge(long id);

	public abstract int addServiceCharge(ClientServiceCharge serviceCharge);

	public abstract int modifyServiceCharge(ClientServiceCharge serviceCharge);

	public abstract int removeServiceCharge(long id);

	/**
	 * Gives back the order's pays as one String rather than as objects.
	 */
	public abstract String getPays(ServerOrder order);

	public abstract PayMethod findPayMethodById(String id);

	public abstract PayMethod findPayMethodByName(String name);

	public abstract PayMethod[] listPayMethod(int start, int count);

	public abstract int countPayMethod();

	public abstract int addPayMethod(PayMethod method);

	public abstract int modifyPayMethod(PayMethod method);

	public abstract int removePayMethod(String id);

	public abstract void updateDiscount(DisCount[] discounts);

	public abstract void updateServiceCharge(ClientServiceCharge[] datas);

	/**
	 * The addOrModify calls return nothing, while add and modify each return an int.
	 */
	public abstract void addOrModifyPayMethod(PayMethod method);

	public abstract void addOrModifyDiscount(DisCount dis);

	public abstract void addOrModifyServiceCharge(ClientServiceCharge serviceCharge);

	/**
	 * Only discounts and pay methods expose a Manager. Service charges have no such getter.
	 */
	public abstract Manager<DisCount> getDiscountManager();

	public abstract GrouponChecker getGrouponChecker();

	public abstract void updateGrouponChecker(GrouponChecker groupChecker);

	public abstract Manager<PayMethod> getPayMethodManager();

	/**
	 * findValidPayMethod and findPayMethod take the same int payment. The word Valid is the only
	 * outward difference, so check the implementation before choosing one.
	 */
	public abstract PayMethod findValidPayMethod(int payment);

	public abstract PayMethod findPayMethod(int payment);

	public abstract void updatePayMethod(PayMethod[] change);
}
