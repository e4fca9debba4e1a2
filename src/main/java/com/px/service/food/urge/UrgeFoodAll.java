/*
 * Walks an order's lines to decide whether a whole-table urge applies, then prints it. ret starts
 * at 10114 and becomes 0 as soon as any visited plain line or combo detail passes checkUrge.
 * endOrder prints only in that case. checkUrge is also the eligibility test used by the other urge
 * traversers.
 */
package com.px.service.food.urge;

import com.chen.util.Log;
import com.px.Session;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.print.Print;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;

public class UrgeFoodAll extends ServerOrderTravoler {
	private static final String TAG = "UrgeFoodAll";

	/**
	 * Null, finished and cancelled lines are not eligible for an urge.
	 */
	public static boolean checkUrge(SingleOrder f) {
		if (f == null) {
			return false;
		}
		if (f.isFinished()) {
			return false;
		}
		if (f.isCancel()) {
			return false;
		}
		return true;
	}

	private final PxModuleManager context;
	private final Session session;
	private final Table t;
	private int ret;

	public UrgeFoodAll(Session session, final Table t, final ServerOrder so, PxModuleManager c) {
		super(so);
		this.t = t;
		this.session = session;
		this.context = c;
		this.ret = 10114;
	}

	@Override
	public boolean startOrder() {
		context.getOpModule().logOp(session, 9, "整桌催菜", t.getName(), order.getBillId());
		return true;
	}

	@Override
	public void processComboDetail(ComboOrder co, int i, SingleOrder f) {
		if (checkUrge(f)) {
			ret = 0;
		}
	}

	@Override
	public void processFood(int i, SingleOrder f) {
		if (checkUrge(f)) {
			ret = 0;
		}
	}

	@Override
	public void endOrder() {
		if (ret == 0) {
			// Every printer from listAllPrint receives the urge, and a null list prints nothing.
			SingleOrder[] foods = order.getAllFoods();
			try {
				PrintModule pm = context.getPrintModule();
				Print[] ps = pm.listAllPrint();

				int pnum = ps == null ? 0 : ps.length;
				User user = session.getUser();
				for (int i = 0; i < pnum; i++) {
					if (!order.isJoinTable()) {
						pm.printFoodUrge(order, ps[i], user, session, foods);
					} else {
						// For a joined-table order, the foods and combos from copy() are merged
						// against a copy of the order looked up by bill id, using the area ids of
						// the printer's first print entry. The combo detail lines are then
						// flattened after the single lines into one array.
						SingleOrder[] fs = order.getFoods();
						ComboOrder[] mcs = order.getComboFoods();
						SingleOrder[] cpy_fs = new SingleOrder[fs == null ? 0 : fs.length];
						ComboOrder[] cpy_mcs = new ComboOrder[mcs == null ? 0 : mcs.length];
						int len1 = fs == null ? 0 : fs.length;
						for (int j = 0; j < len1; j++) {
							cpy_fs[j] = fs[j].copy();
						}
						int len2 = mcs == null ? 0 : mcs.length;
						for (int j = 0; j < len2; j++) {
							cpy_mcs[j] = (ComboOrder) mcs[j].copy();
						}
						ServerOrder copyOrder = context.getOrderModule()
								.findOrderByBillId(order.getBillId()).copy();
						String[] ids = ps[i].getPrints()[0].getAreaIds();
						if (cpy_fs.length > 0) {
							cpy_fs = context.getOrderModule().mergeOrderByArea(copyOrder, cpy_fs, ids);
						}
						if (cpy_mcs.length > 0) {
							cpy_mcs = (ComboOrder[]) context.getOrderModule().mergeOrderByArea(copyOrder, cpy_mcs, ids);
						}
						ArrayList<SingleOrder> all = new ArrayList<SingleOrder>();
						for (int j = 0; j < (cpy_fs == null ? 0 : cpy_fs.length); j++) {
							all.add(cpy_fs[j]);
						}
						for (int j = 0; j < (cpy_mcs == null ? 0 : cpy_mcs.length); j++) {
							SingleOrder fsIn[] = cpy_mcs[j].getDetails();
							for (int k = 0; k < (fsIn == null ? 0 : fsIn.length); k++) {
								all.add(fsIn[k]);
							}
						}
						pm.printFoodUrge(copyOrder, ps[i], user, session, all.toArray(new SingleOrder[all.size()]));
					}
				}

			} catch (Throwable thw) {
				// A print failure is only logged. ret stays 0, so the caller still treats the urge
				// as done.
				Log.e(TAG, "PrintFoodUrgeAll fail", thw);

			}
		}
	}

	@Override
	public int getRet() {
		return ret;
	}

}
