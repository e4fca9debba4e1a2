/*
 * Walks a server order and puts on hold, or releases, lines whose detail ids are in detailIds,
 * matching combos by "combo" plus their detail id. Unlike the detail variant, releasing only
 * clears the wait flag. It neither regenerates merge ids nor prints. ret moves from 10122 to 0
 * once any line matches.
 */
package com.px.service.food;

import com.chen.util.ArrayTool;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;

public class WaitFoodMerge extends ServerOrderTravoler {

	private static final String TAG = "WaitFoodMerge";
	private final PxModuleManager context;
	private final PrintSession printSession;
	private final boolean wait;
	private final String[] detailIds;
	private int ret = 10122;

	public WaitFoodMerge(String[] detailIds, ServerOrder order, boolean wait,
	        PrintSession printSession, PxModuleManager context) {
		super(order);
		this.detailIds = detailIds;
		this.wait = wait;
		this.printSession = printSession;
		this.context = context;
	}

	@Override
	protected boolean processComboFood(int id, ComboOrder combo) {
		boolean result = true;
		if (ArrayTool.findObj(detailIds, "combo"
		        + combo.getDetailId()) >= 0) {
			// A combo's merge id is only touched when holding; releasing leaves the combo's merge
			// id as it is.
			if (wait) {
				context.getOrderModule().backMergeId(combo);
			}
			SingleOrder[] foods = combo.getDetails();
			if (foods != null) {
				for (int i = 0; i < foods.length; i++) {
					SingleOrder food = foods[i];
					if (food != null) {
						waitFood(combo, food);
					}
				}
			}
			result = false;
		}

		return result;

	}

	/**
	 * Holding marks the line waiting and restores its merge id. Releasing clears the flag only if
	 * the line was waiting.
	 */
	private void waitFood(ComboOrder combo, SingleOrder so) {
		if (wait) {
			so.waitFood();
			context.getOrderModule().backMergeId(so);
		} else {
			if (so.isWait()) {
				so.cancelWait();
			}
		}
		ret = 0;
	}

	@Override
	protected void processFood(int id, SingleOrder food) {
		if (ArrayTool.findObj(detailIds, food.getDetailId()) >= 0) {
			waitFood(null, food);
		}
	}

	@Override
	protected void processComboDetail(ComboOrder combo, int id, SingleOrder food) {
		if (ArrayTool.findObj(detailIds, food.getDetailId()) >= 0) {
			waitFood(combo, food);
		}
	}

	@Override
	public int getRet() {
		return ret;
	}

}
