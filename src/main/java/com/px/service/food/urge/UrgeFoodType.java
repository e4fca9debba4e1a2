/*
 * Urges every urgeable line whose menu food has the requested food type, printing each one.
 * startOrder first requires the type id to equal the code of an entry in the list returned by
 * list(3). If it does not, ret is set to 10083 and false is returned before any line is matched.
 * Plain lines and combo details share checkFood.
 */
package com.px.service.food.urge;

import com.px.Session;
import com.px.dic.Dic;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.table.Table;

import java.util.List;

public class UrgeFoodType extends ServerOrderTravoler {
	private static final String TAG = "UrgeFoodType";

	private final PxModuleManager context;
	private final Session session;
	private final Table t;
	private final String foodTypeId;
	private int ret;

	public UrgeFoodType(Session session, String typeId, Table t, ServerOrder so, PxModuleManager context) {
		super(so);
		this.t = t;
		this.foodTypeId = typeId;
		this.session = session;
		this.context = context;
		ret = 10114;
	}

	@Override
	public boolean startOrder() {
		context.getOpModule().logOp(session, 11, "菜类催菜", t.getName(), order.getBillId());
		Dic tid = null;
		List<Dic> ts = context.getDicModule().list(3);
		if (ts != null) {
			for (int i = 0; i < ts.size(); i++) {
				Dic td = ts.get(i);
				if (td.getCode().equals(foodTypeId)) {
					tid = td;
					break;
				}
			}
		}

		if (tid == null) {
			ret = 10083;
			return false;
		}
		return true;

	}

	@Override
	public void processComboDetail(ComboOrder mo, int i, SingleOrder f) {
		checkFood(mo, f);
	}

	@Override
	public void processFood(int i, SingleOrder f) {
		checkFood(null, f);
	}

	private boolean checkFood(ComboOrder mo, SingleOrder f) {
		boolean yes = false;
		if (UrgeFoodAll.checkUrge(f)) {
			// Lines whose food id is not on the menu are skipped; the match uses the menu food's
			// type, not anything stored on the line.
			Food fd = context.getFoodModule().findFoodById(f.getFoodId());
			if (fd != null) {
				if (foodTypeId.equals(fd.getFoodType())) {
					ret = 0;
					context.getPrintModule().printSingleFoodUrge(order, mo, f, session.getUser(), session);
					yes = true;
				}
			}
		}
		return yes;

	}

	@Override
	public int getRet() {
		return ret;
	}

}
