/*
 * Urges one order line chosen by detail id and prints it. An id with the combo prefix, such as
 * combo17, sets combo mode with detailId 17: only a combo whose own detail id matches is printed
 * as a whole, and plain lines and combo details are ignored. Otherwise, plain lines and combo
 * details that pass checkUrge and carry that detail id are printed. ret stays 10114 when nothing
 * matches.
 */
package com.px.service.food.urge;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.table.Table;

public class UrgeFoodDetail extends ServerOrderTravoler {
	private static final String TAG = "UrgeFoodDetail";

	private int ret = 10114;
	private final Table table;
	private final Session session;
	private final PxModuleManager context;

	private final boolean combo;
	private final String detailId;

	public UrgeFoodDetail(Session session, String detailId, Table t, ServerOrder so, PxModuleManager c) {
		super(so);
		this.table = t;
		this.session = session;
		this.context = c;
		combo = detailId.startsWith("combo");
		this.detailId = combo ? detailId.substring(5) : detailId;
	}

	@Override
	public boolean startOrder() {
		context.getOpModule().logOp(session, 10, "单项催菜", table.getName(), order.getBillId());
		return true;
	}

	@Override
	public void processComboDetail(ComboOrder mo, int i, SingleOrder f) {
		if (combo) {
			return;
		}
		if (UrgeFoodAll.checkUrge(f)) {
			if (detailId.equals(f.getDetailId())) {
				ret = 0;
				context.getPrintModule().printSingleFoodUrge(order, mo, f, session.getUser(), session);
			}
		}
	}

	@Override
	public boolean processComboFood(int i, ComboOrder co) {
		if (combo) {
			if (co != null) {
				if (detailId.equals(co.getDetailId())) {
					ret = 0;
					context.getPrintModule().printComboFoodUrge(order, co, session.getUser(), session);
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void processFood(int i, SingleOrder f) {
		if (combo) {
			return;
		}

		if (UrgeFoodAll.checkUrge(f)) {
			if (detailId.equals(f.getDetailId())) {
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
