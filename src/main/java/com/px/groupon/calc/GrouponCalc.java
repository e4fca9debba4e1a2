/*
 * Splits a set of selected vouchers across an order's food lines and a service charge. allocate()
 * merges food lines with the same id into CalcFood entries and splits the vouchers into food
 * vouchers and money vouchers. Food vouchers are applied to their matching food first. Money
 * vouchers then go to foods in order of fewest usable vouchers, with a recount and resort whenever
 * a voucher is used up, and whatever remains goes to the service-charge entry. The voucher list,
 * service charge and other-payment amount are instance state, so they must be set before
 * allocate() is called.
 */
package com.px.groupon.calc;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.ServiceCharge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GrouponCalc {
	private static final String TAG = "GrouponCalc";

	// 已分配完毕的菜品的券数量标记，排序后位于末尾
	private static final int FINISH_GROUPON_NUM = 999999;

	public static final boolean FOOD_FIRST = false;

	/**
	 * Sorts ascending by candidate-voucher count, so foods with the fewest usable vouchers are
	 * served first and sentinel-marked foods sink to the end.
	 */
	private static final Comparator<CalcFood> FOOD_SORTER = new Comparator<CalcFood>() {

		@Override
		public int compare(CalcFood o1, CalcFood o2) {
			return Integer.compare(o1.getGrouponNum(), o2.getGrouponNum());
		}
	};

	/**
	 * Holds its own list; setCheckedGroupons replaces the contents rather than keeping the
	 * caller's list.
	 */
	private final List<ICGroupon> checkedGroupons = new ArrayList<ICGroupon>();
	private ServiceCharge serviceCharge = null;
	private long serviceChargeMoney = 0;
	private long otherPayMoney = 0;
	private final ICFood[] foods;

	/**
	 * The food array is kept as given and may be null; in that case the sums return 0 and allocate
	 * returns null.
	 */
	public GrouponCalc(ICFood[] foods, List<ICGroupon> checkedGroupons) {
		this.foods = foods;
		setCheckedGroupons(checkedGroupons);
	}

	/**
	 * Passing null just empties the selection.
	 */
	public final void setCheckedGroupons(List<ICGroupon> checkedGroupons) {
		this.checkedGroupons.clear();
		if (checkedGroupons != null)
			this.checkedGroupons.addAll(checkedGroupons);
	}

	/**
	 * serviceChargeMoney becomes the money of the service-charge entry built in allocate, and
	 * serviceCharge is handed to each food-voucher use.
	 */
	public void setServiceCharge(long serviceChargeMoney,
			ServiceCharge serviceCharge) {
		this.serviceChargeMoney = serviceChargeMoney;
		this.serviceCharge = serviceCharge;
	}

	public long getOtherPayMoney() {
		return otherPayMoney;
	}

	public void setOtherPayMoney(long otherPayMoney) {
		this.otherPayMoney = otherPayMoney;
	}

	/**
	 * Adds up the quantity of every line with this id, since one food can appear on several lines;
	 * foodId must not be null because equals is called on it.
	 */
	public float getFoodNum(String foodId) {
		float ret = 0;
		ICFood[] mFoods = foods;
		if (mFoods != null) {
			int size = mFoods.length;
			for (int i = 0; i < size; i++) {
				ICFood food = mFoods[i];
				if (foodId.equals(food.getId())) {
					ret += food.getNum();
				}
			}
		}
		return ret;
	}

	/**
	 * Lines whose id findObj cannot locate in the exclude list (negative result) count toward the
	 * total, which is converted from long with LongCalc.
	 */
	public float getRemainMoney(String[] excudeFoodIds) {
		long ret = 0;
		ICFood[] mFoods = foods;
		if (mFoods != null) {
			int size = mFoods.length;
			for (int i = 0; i < size; i++) {
				ICFood food = mFoods[i];
				if (ArrayTool.findObj(excudeFoodIds, food.getId()) < 0) {
					ret += food.getMoney();
				}
			}
		}
		return LongCalc.longToFloat(ret);
	}

	public void calcMaxUse() {
		if (checkedGroupons.isEmpty()) {
			Log.d(TAG, "券为空");
		} else {
			int size = checkedGroupons.size();
			for (int i = 0; i < size; i++) {
				ICGroupon gc = checkedGroupons.get(i);
				double money = calcMaxUseDouble(gc);
				Log.d(TAG, "%s 可抵金额 %f", gc.getName(), money);
			}
		}
	}

	public double calcMaxUseDouble(ICGroupon groupon) {
		return LongCalc.longToDouble(calcMaxUse(foods, groupon));
	}

	public long calcMaxUse(ICGroupon groupon) {
		return calcMaxUse(foods, groupon);
	}

	/**
	 * Upper bound of what a voucher could cover; face value and count are not applied here. A food
	 * voucher sums the money of its food's lines, and a money voucher sums every line not
	 * excluded. Example: A=3000, B=2000, a money voucher excluding B gives 3000.
	 */
	public static long calcMaxUse(ICFood[] foods, ICGroupon groupon) {
		if (foods == null) {
			return 0;
		} else {
			int size = foods.length;
			long ret = 0;
			if (groupon.isFoodGroupon()) {
				String foodId = groupon.getFoodId();
				for (int i = 0; i < size; i++) {
					ICFood food = foods[i];
					if (foodId.equals(food.getId())) {
						ret += food.getMoney();
					}
				}
			} else {
				String[] excudes = groupon.getExcudeFoodIds();
				for (int i = 0; i < size; i++) {
					ICFood food = foods[i];
					if (ArrayTool.findObj(excudes, food.getId()) < 0) {
						ret += food.getMoney();
					}
				}
			}
			return ret;
		}
	}

	/**
	 * Returns null when no vouchers are selected or foods is null. Lines sharing an id are merged,
	 * and the first line's price seeds the CalcFood.
	 */
	public CalcFood[] allocate() {
		CalcFood[] foods = null;
		final List<ICGroupon> mGroupons = checkedGroupons;
		final ICFood[] mFoods = this.foods;
		if (mGroupons.isEmpty()) {
			Log.d(TAG, "券为空");
		} else if (mFoods == null) {
			Log.d(TAG, "菜品为空");
		} else {
			int foodCount = mFoods.length;
			Map<String, CalcFood> map = new HashMap<>(foodCount * 2 + 8);
			for (int i = 0; i < foodCount; i++) {
				ICFood food = mFoods[i];
				String id = food.getId();
				CalcFood old = map.get(id);
				if (old == null) {
					old = new CalcFood(id, food.getPrice());
					map.put(id, old);
				}
				old.addFood(food);
			}
			foods = allocate(map, mGroupons, serviceCharge);
		}
		return foods;
	}

	/**
	 * Vouchers with a count of zero or less are skipped. Those with isGroupon false are inserted
	 * at index 0, so they come before the rest, in reverse of their input order.
	 */
	private CalcFood[] allocate(Map<String, CalcFood> map,
			List<ICGroupon> mGroupons, ServiceCharge serviceCharge) {
		List<CalcGroupon> moneyGroupons = new ArrayList<>();
		List<ICGroupon> foodGroupons = new ArrayList<>();
		int grouponNum = mGroupons.size();
		for (int i = 0; i < grouponNum; i++) {
			ICGroupon groupon = mGroupons.get(i);
			if (groupon.getCount() <= 0) {
				continue;
			} else if (groupon.isFoodGroupon()) {
				if (groupon.isGroupon()) {
					foodGroupons.add(groupon);
				} else {
					foodGroupons.add(0, groupon);
				}
			} else {
				if (groupon.isGroupon()) {
					moneyGroupons.add(new CalcGroupon(groupon));
				} else {
					moneyGroupons.add(0, new CalcGroupon(groupon));
				}
			}
		}

		// Added after the loop so the other-payment entry sits ahead of every money voucher.
		if (otherPayMoney > 0) {
			moneyGroupons.add(0, new CalcGroupon(SimpleGroupon
					.newOtherPay(otherPayMoney)));// 默认优先使用其他支付
		}

		// The service charge is modelled as a one-unit food that is kept out of the map, so it
		// takes part only in the final money-voucher pass.
		CalcFood serviceChargeFood = new CalcFood("服务费", 0);
		serviceChargeFood.setMoney(serviceChargeMoney);
		serviceChargeFood.setNum(1);

		// Food vouchers run first, so foods they fully cover are already finished when
		// money-voucher candidates are counted.
		allocateFoodGroupons(map, foodGroupons, serviceCharge,
				serviceChargeFood);
		return allocateMoneyGroupons(map, moneyGroupons, serviceChargeFood);
	}

	private void allocateFoodGroupons(Map<String, CalcFood> map,
			List<ICGroupon> foodGroupons, ServiceCharge serviceCharge,
			CalcFood serviceChargeFood) {
		int size = foodGroupons.size();
		for (int i = 0; i < size; i++) {
			ICGroupon foodGroupon = foodGroupons.get(i);
			String foodId = foodGroupon.getFoodId();
			CalcFood food = map.get(foodId);
			if (food != null) {
				food.useFoodGroupon(foodGroupon, serviceCharge,
						serviceChargeFood);
			}
		}
	}

	/**
	 * The array has one slot more than the map; the last slot holds the service-charge entry,
	 * which lies outside the sort range and outside the per-food pass.
	 */
	private CalcFood[] allocateMoneyGroupons(Map<String, CalcFood> map,
			List<CalcGroupon> moneyGroupons, CalcFood serviceChargeFood) {
		int foodSize = map.size();
		Iterator<CalcFood> cFoods = map.values().iterator();
		final CalcFood[] foodList = new CalcFood[foodSize + 1];
		{
			int off = 0;

			while (cFoods.hasNext()) {
				CalcFood food = cFoods.next();
				if (!food.isFinish()) {
					food.setGrouponNum(getGrouponNum(moneyGroupons, food));
				} else {
					// Already-covered foods get the sentinel so the sort pushes them to the tail.
					food.setGrouponNum(FINISH_GROUPON_NUM);
				}

				foodList[off++] = food;
			}
			foodList[off] = serviceChargeFood;
		}
		Arrays.sort(foodList, 0, foodSize, FOOD_SORTER);

		allocateMoneyGroupons(foodList, foodSize, false);

		// The service charge takes money vouchers in list order, stopping once it reports
		// finished.
		int grouponSize = moneyGroupons.size();
		for (int i = 0; i < grouponSize; i++) {// 包含要给服务费
			serviceChargeFood.useMoneyGroupon(moneyGroupons.get(i));
			if (serviceChargeFood.isFinish())
				break;
		}
		return foodList;
	}

	/**
	 * When calcGrouponNum is true, candidate counts are recomputed, the range is re-sorted and
	 * trailing sentinel entries are cut off. Foods are then walked in order; once a voucher is
	 * used up, the remaining counts are stale, so the method recurses with a recount and abandons
	 * this loop.
	 */
	private void allocateMoneyGroupons(CalcFood[] foodList, int size,
			boolean calcGrouponNum) {
		if (calcGrouponNum) {
			for (int i = 0; i < size; i++) {
				CalcFood food = foodList[i];
				if (!food.isFinish() && food.getGrouponNum() != FINISH_GROUPON_NUM)
					food.setGrouponNum(food.reCalcGrouponNum());
				else
					food.setGrouponNum(FINISH_GROUPON_NUM);
			}
			Arrays.sort(foodList, 0, size, FOOD_SORTER);

			// Sentinel entries sort last, so shrinking size while the tail holds one drops every
			// finished food.
			while (size > 0) {
				if (foodList[size - 1].getGrouponNum() == FINISH_GROUPON_NUM)
					size--;
				else
					break;
			}
			Log.d(TAG, "newSize=%d", Integer.valueOf(size));
		}

		for (int i = 0; i < size; i++) {
			if (allocateMoneyGroupons(foodList, size, i)) {
				allocateMoneyGroupons(foodList, size, true);
				break;
			}
		}
	}

	/**
	 * Returns true when a voucher became exhausted while serving this food. With one candidate, it
	 * uses that voucher and marks the food with the sentinel. The last food in range takes
	 * vouchers until it is covered and never reports exhaustion. Any other food does the same but
	 * records exhaustion.
	 */
	private boolean allocateMoneyGroupons(CalcFood[] foodList, int foodSize,
			int index) {
		CalcFood food = foodList[index];
		List<CalcGroupon> groupons = food.getGroupons();
		int grouponSize = groupons.size();
		boolean finished = false;
		if (grouponSize > 0) {
			if (grouponSize == 1) {
				CalcGroupon groupon = groupons.get(0);
				food.useMoneyGroupon(groupon);
				food.setGrouponNum(FINISH_GROUPON_NUM);
				finished = groupon.isFinish();
			} else if (foodSize - 1 == index) {
				for (int i = 0; i < grouponSize; i++) {// 该菜品是最后一个，依次使用直到满足
					food.useMoneyGroupon(groupons.get(i));
					if (food.isFinish())
						return finished;
				}
			} else {
				for (int i = 0; i < grouponSize; i++) {
					CalcGroupon groupon = groupons.get(i);
					food.useMoneyGroupon(groupon);
					if (groupon.isFinish()) {
						finished = true;
					}
					if (food.isFinish()) {
						return finished;
					}
				}
			}
		} else {
			// A food with no candidates is marked finished so later passes skip it.
			food.setGrouponNum(FINISH_GROUPON_NUM);
		}
		return finished;
	}

	/**
	 * Rebuilds the food's candidate list from unfinished money vouchers that do not exclude its
	 * id, and returns the count. Example: V1 excludes nothing and V2 excludes "A"; food A gets
	 * [V1], so the count is 1.
	 */
	private int getGrouponNum(List<CalcGroupon> moneyGroupons, CalcFood food) {
		food.getGroupons().clear();
		String id = food.getId();
		int end = moneyGroupons.size();
		for (int i = 0; i < end; i++) {
			CalcGroupon groupon = moneyGroupons.get(i);
			if (!groupon.isFinish()) {
				if (ArrayTool.findObj(groupon.getExcudeFoodIds(), id) < 0) {
					food.addCalcGroupon(groupon);
				}
			}
		}
		return food.getGroupons().size();
	}

	/**
	 * Cancelled and gift lines are skipped; the rest go through the five-argument constructor with
	 * old price, quantity, real amount and discounts.
	 */
	private static void listFoods(List<SimpleFood> sFoods, SingleOrder[] foods) {
		if (foods != null) {
			int size = foods.length;
			for (int i = 0; i < size; i++) {
				SingleOrder food = foods[i];
				if (!food.isCancel() && !food.isGift()) {
					SimpleFood simpleFood = new SimpleFood(food.getFoodId(),
							food.getOldPrice(), food.getNum(), food.getReal(),
							food.getDiscounts());
					simpleFood.setName(food.getName());
					simpleFood.setTag(food);// 记录Entity已便于最终使用优惠计算后的结果
					sFoods.add(simpleFood);
				}
			}
		}
	}

	/**
	 * Regular foods are listed before combo foods, and order must not be null.
	 */
	public static GrouponCalc getGrouponCalc(ServerOrder order,
			List<ICGroupon> checkedGroupons) {
		List<SimpleFood> foods = new ArrayList<>();
		listFoods(foods, order.getFoods());
		listFoods(foods, order.getComboFoods());
		return new GrouponCalc(foods.toArray(new SimpleFood[foods.size()]),
				checkedGroupons);
	}
}
