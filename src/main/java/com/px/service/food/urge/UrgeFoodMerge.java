/*
 * Urges lines by merge id instead of detail id, with the same combo prefix handling as
 * UrgeFoodDetail. Unlike UrgeFoodDetail, plain lines and combo details are printed once per
 * printer, each time on a fresh copy of the order merged by that printer's area ids.
 */
package com.px.service.food.urge;

import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.print.Print;
import com.px.table.Table;

public class UrgeFoodMerge extends ServerOrderTravoler {
	private static final String TAG = "UrgeFoodMerge";

	private int ret = 10114;
	private final Table table;
	private final Session session;
	private final PxModuleManager context;

	private final boolean combo;
	private final String mergeId;

	public UrgeFoodMerge(Session session, String mergeId, Table t, ServerOrder so,
			PxModuleManager c) {
		super(so);
		this.table = t;
		this.session = session;
		this.context = c;
		combo = mergeId.startsWith("combo");
		this.mergeId = combo ? mergeId.substring(5) : mergeId;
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

			// A combo detail matches on its combo's merge id, not its own, so every urgeable
			// detail of that combo is printed.
			if (mergeId.equals(mo.getMergeId())) {
				ret = 0;
				Print[] ps = context.getPrintModule().listAllPrint();
				int num = ps == null ? 0 : ps.length;
				for (int j = 0; j < num; j++) {
					ServerOrder copySO = order.copy();
					String[] ids = ps[j].getPrints()[0].getAreaIds();

					ComboOrder[] cpyMCO = (ComboOrder[]) context.getOrderModule().mergeOrderByArea(
							copySO, new ComboOrder[] { mo }, ids);
					SingleOrder[] fs = cpyMCO[0].getDetails();
					// Picks the merged detail with the same detail id to print; if none matches, f
					// stays as it was. f keeps the replacement for later printers, whose search
					// compares the same detail id.
					for (int k = 0; k < (fs == null ? 0 : fs.length); k++) {
						if (fs[k].getDetailId().equals(f.getDetailId())) {
							f = fs[k];
						}
					}
					context.getPrintModule().printSingleFoodUrge(copySO,
							ps[j], cpyMCO[0], f, session.getUser(), session);

				}
			}
		}
	}

	@Override
	public boolean processComboFood(int i, ComboOrder co) {
		if (combo) {
			if (co != null) {
				// In combo mode the whole combo is printed once, on the order itself rather than
				// per printer, and false is returned.
				if (mergeId.equals(co.getMergeId())) {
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
			if (mergeId.equals(f.getMergeId())) {
				ret = 0;
				Print[] ps = context.getPrintModule().listAllPrint();
				int num = ps == null ? 0 : ps.length;
				for (int j = 0; j < num; j++) {
					ServerOrder copySO = order.copy();
					String[] ids = ps[j].getPrints()[0].getAreaIds();

					// Only the first merged line is printed for each printer.
					SingleOrder[] cpySO = context.getOrderModule().mergeOrderByArea(copySO, new SingleOrder[] { f }, ids);
					context.getPrintModule().printSingleFoodUrge(copySO,
							ps[j], null, cpySO[0], session.getUser(), session);
				}
			}
		}
	}

	@Override
	public int getRet() {
		return ret;
	}

}
