/*
 * Checks order lines against the menu and against sold-out limits. For foods in sold-out state,
 * map keeps a running total per food id, scaled by 100, so several lines or calls for one food add
 * up before being compared with its remaining count. The boolean checks record the first failure
 * through onErr, which callers read back with getErr and getErrFoodId. addOld, called before the
 * checks, credits quantities an existing order already holds.
 */
package com.px.service.food.order;

import com.chen.util.Log;
import com.px.food.Food;
import com.px.module.FoodModule;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;

import java.util.HashMap;
import java.util.List;

public class FoodChecker {
	private static final String TAG = "FoodChecker";
	/**
	 * Totals persist across calls on this instance, and a rejected amount is never stored.
	 */
	private final HashMap<String, Float> map = new HashMap<String, Float>();
	private final FoodModule foodModule;
	private final float min = 0.001f;

	public FoodChecker(FoodModule foodModule) {
		this.foodModule = foodModule;
	}

	private int err = 0;
	private String errFoodId = null;

	private boolean onErr(int err, String errFoodId) {
		this.err = err;
		this.errFoodId = errFoodId;
		return false;
	}

	/**
	 * Returns the food that would exceed its limit, or null when the food is unknown, not in
	 * sold-out state or still within its limit; it does not check getState or set err.
	 */
	public Food checkFood(String foodId, float num) {
		Food f = foodModule.findFoodByIdNoLock(foodId);
		if (f == null) {
			return null;
		}
		if (f.isSoldOutState()) {
			Float old = map.get(foodId);
			float oldF = old == null ? 0 : old.floatValue();
			// Example: remain 500, previous total 250 and num 3 give n = 550 > 500, so the food is
			// returned and the total stays 250.
			float n = oldF + num * 100;

			if (f.getSoldOutRemain() < n) {
				Log.d(TAG, "%s %s remain=%d num=%f", f.getId(), f.getName(),
						f.getSoldOutRemain(), n);
				return f;
			}
			map.put(foodId, n);
		}
		return null;
	}

	private boolean checkFood(SingleOrder so) {
		String foodId = so.getFoodId();

		// Zero and negative quantities fail here with 10178.
		if (so.getNum() < min) {
			return onErr(10178, foodId);
		} else if (so.isTemp()) {
			// temporary foods are not checked against the menu
		} else {
			Food f = foodModule.findFoodByIdNoLock(foodId);
			if (f == null) {
				return onErr(10087, foodId);
			} else {
				if (f.getState() != 0) {
					return onErr(10192, foodId);
				}
				if (f.isSoldOutState()) {
					Float old = map.get(foodId);
					float oldF = old == null ? 0 : old.floatValue();
					float n = oldF + so.getNum() * 100;

					if (f.getSoldOutRemain() < n) {
						Log.d(TAG, "%s %s remain=%d num=%f", f.getId(),
								f.getName(), f.getSoldOutRemain(), n);

						return onErr(10179, foodId);
					}
					map.put(foodId, n);
				}
			}

		}
		return true;
	}

	public boolean checkFoods(SingleOrder[] so) {
		if (so != null) {
			for (int i = 0; i < so.length; i++) {
				if (so[i] != null) {
					if (!checkFood(so[i])) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public boolean checkComboFoods(List<ComboOrder> cos) {

		if (cos != null) {
			for (int i = 0; i < cos.size(); i++) {
				ComboOrder sco = cos.get(i);
				if (sco.getNum() < min) {
					return onErr(10178, sco.getFoodId());
				}
				SingleOrder[] msos = sco.getDetails();
				for (int j = 0; j < msos.length; j++) {
					if (!checkFood(msos[j])) {
						return false;
					}
				}
			}

		}
		return true;
	}

	public int getErr() {
		return err;
	}

	public String getErrFoodId() {
		return errFoodId;
	}

	/**
	 * Subtracts each old quantity times 100, so the same amounts can be ordered again without
	 * tripping the limit; totals may go negative.
	 */
	public void addOld(SingleOrder[] old) {
		if (old != null) {
			for (int i = 0; i < old.length; i++) {
				SingleOrder so = old[i];
				String foodId = so.getFoodId();
				Food f = foodModule.findFoodByIdNoLock(foodId);
				if (f != null) {
					if (f.isSoldOutState()) {
						Float oldN = map.get(foodId);
						float oldF = oldN == null ? 0 : oldN.floatValue();
						float n = oldF + -so.getNum() * 100;
						map.put(foodId, n);
					}
				}
			}
		}
	}

}
