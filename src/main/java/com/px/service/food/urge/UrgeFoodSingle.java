/*
 * Urges every line of one food by food id and prints each match. Plain lines and combo details
 * must pass checkUrge and carry the food id. A combo whose own food id matches is printed as a
 * whole without that check, and false is returned for it. ret becomes 0 on the first match and
 * stays 10114 if there is none.
 */
package com.px.service.food.urge;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.table.Table;

public class UrgeFoodSingle extends ServerOrderTravoler {
	private static final String TAG = "UrgeFoodSingle";

	private final PxModuleManager context;
	private final Session session;
	private final Table t;
	private final String foodId;
	private int ret;

	public UrgeFoodSingle(Session session, String foodId, Table t, ServerOrder so, PxModuleManager context) {
		super(so);
		this.t = t;
		this.foodId = foodId;
		this.session = session;
		this.context = context;
		ret = 10114;
	}

	@Override
	public boolean startOrder() {
		context.getOpModule().logOp(session, 10, "单品催菜", t.getName(), order.getBillId());
		return true;
	}

	@Override
	public void processComboDetail(ComboOrder mo, int i, SingleOrder f) {
		// Details are matched by their own food id, independent of the combo's.
		if (UrgeFoodAll.checkUrge(f)) {
			if (foodId.equals(f.getFoodId())) {
				ret = 0;
				context.getPrintModule().printSingleFoodUrge(order, mo, f, session.getUser(), session);
			}
		}
	}

	@Override
	public boolean processComboFood(int i, ComboOrder co) {
		if (co != null) {
			if (foodId.equals(co.getFoodId())) {
				ret = 0;
				context.getPrintModule().printComboFoodUrge(order, co, session.getUser(), session);
				return false;
			}
		}
		return true;
	}

	@Override
	public void processFood(int i, SingleOrder f) {
		if (UrgeFoodAll.checkUrge(f)) {
			if (foodId.equals(f.getFoodId())) {
				ret = 0;
				context.getPrintModule().printSingleFoodUrge(order, null, f, session.getUser(), session);
			}
		}
	}

	@Override
	public int getRet() {
		return ret;
	}

}
