/*
 * Walks a server order and puts on hold, or releases, every line whose detail id is in detailIds.
 * A combo matches when "combo" plus its detail id is listed. It then gets its merge id restored
 * (hold) or regenerated (release), and all its non-null details are handled together. ret starts
 * at 10122 and becomes 0 once any line is handled, so callers can tell whether anything matched.
 */
package com.px.service.food;

import com.chen.util.ArrayTool;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.ServerOrderTravoler;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;

public class WaitFoodDetail extends ServerOrderTravoler {

	private static final String TAG = "WaitFoodDetail";
	private final PxModuleManager context;
	private final PrintSession printSession;
	private final boolean wait;
	private final String[] detailIds;
	private int ret = 10122;

	public WaitFoodDetail(String[] detailIds, ServerOrder order, boolean wait,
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
		// A matched combo returns false and an unmatched one returns true, so the traversal learns
		// which combos were handled here as a whole.
		if (ArrayTool.findObj(detailIds, "combo"
				+ combo.getDetailId()) >= 0) {
			if (wait) {
				context.getOrderModule().backMergeId(combo);
			} else {
				context.getOrderModule().genMergeId(combo);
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
	 * Holding always marks the line waiting and restores its merge id. Releasing acts only on
	 * lines that are already waiting: it clears the wait, gives a fresh merge id and prints the
	 * cancellation. combo is null for standalone lines.
	 */
	private void waitFood(ComboOrder combo, SingleOrder so) {
		if (wait) {
			so.waitFood();
			context.getOrderModule().backMergeId(so);
		} else {
			if (so.isWait()) {
				so.cancelWait();
				context.getOrderModule().genMergeId(so);
				context.getPrintModule().printCancelWait(order, combo, so,
						printSession);
			}
		}
		// Set even when a release finds the line not waiting, so a match alone counts as success.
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
