/*
 * Builds the food parts of a day report from server orders, optionally limited to one checker id.
 * For each accepted order, processOrder first works out order-level amounts: the food discounts,
 * the bill's real money without service charge, and the discount that no single line accounts for.
 * These amounts go to every line, so each line's real value can be derived. Single and combo lines
 * are totalled twice, by food type and by print category, through maps that cache food key to
 * bucket. Separately, they go to three DaySheetFoodProcess instances: one for sold food, one for
 * gifts and one for cancelled lines. The getters expose the live result lists.
 */
package com.px.order.sheet;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.chen.util.StringTool;
import com.px.cloud.db.PrintCategory;
import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.FoodSellDetail;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FoodSheetTravoler implements DataTravoler<ServerOrder> {
	private static final String TAG = "FoodSheetTravoler";
	/**
	 * The food maps cache a food key or id to its bucket, while the type maps hold the one bucket
	 * per type name or category name; several foods therefore share one FoodSellDetail.
	 */
	private final HashMap<String, FoodSellDetail> foodTypeMap = new HashMap<String, FoodSellDetail>(
			1024), foodCategoryMap = new HashMap<String, FoodSellDetail>(1024);
	private final HashMap<String, FoodSellDetail> typeTypeMap = new HashMap<String, FoodSellDetail>(
			64), typeCategoryMap = new HashMap<String, FoodSellDetail>(64);
	private final ArrayList<FoodSellDetail> foodTypeList = new ArrayList<FoodSellDetail>(
			64), foodCategoryList = new ArrayList<FoodSellDetail>(64);
	private final PxModuleManager context;
	private final String numberId;
	/**
	 * Only giftProcess is built with true; foodProcess and cancelProcess differ only in which
	 * lines they receive.
	 */
	private final DaySheetFoodProcess foodProcess, giftProcess, cancelProcess;
	private final PayRealCalc payRealCalc;
	private final PrintCategory[] printCategories;
	/**
	 * Filled lazily on the first lookup, from the printCategories array that was read once in the
	 * constructor.
	 */
	private Map<String, PrintCategory> printCategoryMap = null;

	public FoodSheetTravoler(PxModuleManager context, String numberId) {
		this.context = context;
		this.foodProcess = new DaySheetFoodProcess(false);
		this.giftProcess = new DaySheetFoodProcess(true);
		this.cancelProcess = new DaySheetFoodProcess(false);
		// An empty or null id becomes null, which turns the checker filter off.
		this.numberId = !StringTool.isNotEmpty(numberId) ? null : numberId;
		payRealCalc = context.getSetModule().getSet().getRealCalc();
		printCategories = context.getPrintModule().listAllPrintCategory();
	}

	/**
	 * Sends each non-cancelled line to both the type totals and the category totals; cancelled
	 * lines are not counted in either.
	 */
	private void processFoods(ServerOrder order, SingleOrder[] foods,
			boolean combo, boolean free, long orderRealNoOther, long orderReal,
			long otherDiscounts) {
		if (foods == null)
			return;
		final int end = foods.length;
		for (int j = 0; j < end; j++) {
			SingleOrder food = foods[j];
			if (food.isCancel())
				continue;
			processFoodType(order, food, combo, free, orderRealNoOther,
					orderReal, otherDiscounts);
			processFoodCategory(order, food, combo, free, orderRealNoOther,
					orderReal, otherDiscounts);
		}
	}

	private void processCombos(ServerOrder order, ComboOrder[] cos,
			boolean free, long orderRealNoOther, long orderReal,
			long otherDiscounts) {
		if (cos == null)
			return;
		// Combo lines go through the same path with combo set to true. ComboOrder is passed where
		// SingleOrder is expected, so it is a subtype of it.
		processFoods(order, cos, true, free, orderRealNoOther, orderReal,
				otherDiscounts);
	}

	private void processComboFood(ServerOrder order, ComboOrder[] combos,
			boolean free, long orderRealNoOther, long orderReal,
			long otherDiscounts) {
		if (combos == null)
			return;
		processSingleFood(order, combos, true, free, orderRealNoOther,
				orderReal, otherDiscounts);
	}

	private void processSingleFood(ServerOrder order, SingleOrder[] foods,
			boolean combo, boolean free, long orderRealNoOther, long orderReal,
			long otherDiscounts) {
		if (foods == null)
			return;
		final int end = foods.length;
		for (int j = 0; j < end; j++) {
			SingleOrder food = foods[j];
			if (food == null)
				continue;
			// Cancelled lines reach only cancelProcess and are kept out of the sold and gift
			// lists.
			if (food.isCancel()) {
				cancelProcess.processSingleFood(order, food, combo, free,
						orderRealNoOther, orderReal, otherDiscounts);
				continue;
			}
			// A null food info throws here; the exception is caught in processOrder and stops the
			// rest of that order.
			PrintCategory printCategory = getFoodCategoryName(food.getFoodInfo()
					.getId());
			String s = printCategory == null ? "默认打印大类" : printCategory
					.getName();
			foodProcess.processSingleFood(order, food, combo, free,
					orderRealNoOther, orderReal, otherDiscounts, s);
			giftProcess.processSingleFood(order, food, combo, free,
					orderRealNoOther, orderReal, otherDiscounts);
		}
	}

	private void processFoodType(ServerOrder order, SingleOrder food,
			boolean combo, boolean free, long orderRealNoOther, long orderReal,
			long otherDiscounts) {
		// The cache uses DaySheetFoodProcess.getKey, but the bucket is chosen by type name, so
		// distinct keys with the same type add to one row.
		String key = DaySheetFoodProcess.getKey(food);
		FoodSellDetail foodTypeDetail = foodTypeMap.get(key);
		if (foodTypeDetail == null) {
			String foodType;
			// A combo takes its type from its combo info rather than from the line itself.
			if (combo && food instanceof ComboOrder) {
				foodType = ((ComboOrder) food).getComboInfo().getFoodType();
			} else
				foodType = food.getFoodType();
			foodTypeDetail = typeTypeMap.get(foodType);
			if (foodTypeDetail == null) {
				foodTypeDetail = new FoodSellDetail();
				foodTypeList.add(foodTypeDetail);
				foodTypeDetail.setFoodId(context.getDicModule().getId(
						3, foodType));
				typeTypeMap.put(foodType, foodTypeDetail);
				foodTypeDetail.setFoodName(foodType);
			}
			foodTypeMap.put(key, foodTypeDetail);
		}
		float n = food.getNum();
		foodTypeDetail.addNum(n, combo);
		final float need;
		// Combos use the ComboOrder form of getOldNeed, and single lines pass the combo flag to
		// getOldNeed.
		if (combo && food instanceof ComboOrder) {
			need = ((ComboOrder) food).getOldNeed();
		} else
			need = food.getOldNeed(combo);
		float mdiscount = food.getAllDiscount();
		// Gift lines count as gift even in old-credit orders, and they add no discount.
		if (food.isGift()) {
			foodTypeDetail.addGift(need);
		} else {
			if (order.isFree()) {
				foodTypeDetail.addFree(need);
			} else {
				if (order.isOldCredit()) {
					foodTypeDetail.addCredit(need);
				} else {
					FoodDiscount dis = food.getDiscounts();
					foodTypeDetail.getDiscounts().add(dis);
					// caclReal spreads the order-level figures from processOrder over this line to
					// get its real amount.
					final float real = DaySheetFoodProcess.caclReal(food, need,
							free, orderRealNoOther, orderReal, otherDiscounts);
					foodTypeDetail.addReal(real, combo);
				}
				foodTypeDetail.addDiscount(mdiscount);
			}
		}
		foodTypeDetail.addNeed(need, combo);
	}

	private PrintCategory getFoodCategoryName(String id) {
		Map<String, PrintCategory> mMap = printCategoryMap;
		// The map is built only once, so print categories changed later are not seen by this
		// instance.
		if (mMap == null) {
			mMap = new HashMap<String, PrintCategory>(256);
			printCategoryMap = mMap;
			final PrintCategory[] mCategories = printCategories;
			if (mCategories != null) {
				final int end = mCategories.length;
				for (int i = 0; i < end; i++) {
					PrintCategory mPrintCategory = mCategories[i];
					if (mPrintCategory != null) {
						String[] ids = mPrintCategory.getFoodIds();
						if (ids != null) {
							for (int j = 0; j < ids.length; j++) {
								// If a food id appears in more than one category, the category
								// that comes last in the array wins.
								mMap.put(ids[j], mPrintCategory);
							}
						}
					}
				}
			}
		}
		return mMap.get(id);
	}

	private void processFoodCategory(ServerOrder order, SingleOrder food,
			boolean combo, boolean free, long orderRealNoOther, long orderReal,
			long otherDiscounts) {
		final String id = food.getFoodId();
		// Unlike the type totals, category totals are cached by plain food id.
		FoodSellDetail foodTypeDetail = foodCategoryMap.get(id);
		if (foodTypeDetail == null) {
			PrintCategory foodCategory = getFoodCategoryName(id);
			String foodCategoryName;
			if (foodCategory == null)
				foodCategoryName = "默认打印大类";
			else
				foodCategoryName = foodCategory.getName();
			foodTypeDetail = typeCategoryMap.get(foodCategoryName);
			if (foodTypeDetail == null) {
				foodTypeDetail = new FoodSellDetail();
				foodCategoryList.add(foodTypeDetail);
				// The default row uses the default label as its id, while other rows use the
				// category id as a string.
				foodTypeDetail
						.setFoodId(String.valueOf(foodCategory == null ? "默认打印大类"
								: foodCategory.getId()));
				typeCategoryMap.put(foodCategoryName, foodTypeDetail);
				foodTypeDetail.setFoodName(foodCategoryName);
			}
			foodCategoryMap.put(id, foodTypeDetail);
		}
		float n = food.getNum();
		foodTypeDetail.addNum(n, combo);
		final float need;
		if (combo && food instanceof ComboOrder) {
			need = ((ComboOrder) food).getOldNeed();
		} else
			need = food.getOldNeed(combo);
		float mdiscount = food.getAllDiscount();
		if (food.isGift()) {
			foodTypeDetail.addGift(need);
		} else {
			if (order.isFree()) {
				foodTypeDetail.addFree(need);
			} else {
				if (order.isOldCredit()) {
					foodTypeDetail.addCredit(need);
				} else {
					FoodDiscount dis = food.getDiscounts();
					foodTypeDetail.getDiscounts().add(dis);
					final float real = DaySheetFoodProcess.caclReal(food, need,
							free, orderRealNoOther, orderReal, otherDiscounts);
					foodTypeDetail.addReal(real, combo);
				}
				foodTypeDetail.addDiscount(mdiscount);
			}
		}
		foodTypeDetail.addNeed(need, combo);
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			if (numberId == null || numberId.equals(order.getCheckerId())) {
				FoodDiscount foodDiscount = new FoodDiscount();
				order.getDiscCounts(foodDiscount);
				// otherDiscounts is the part of the discount that no line accounts for. Example:
				// orderNeed 100, mDiscounts 10 and orderReal 85 give otherDiscounts 5 and
				// orderRealNoOther 90.
				final long mDiscounts = LongCalc.doubleToLong(foodDiscount
						.getAllDiscount()), orderNeed = LongCalc
						.doubleToLong(order.getOldRealMoney()), orderReal = LongCalc
						.doubleToLong(order.getBillRealMoney(payRealCalc)
								- order.getServiceChargeValue()), otherDiscounts = orderNeed
						- mDiscounts - orderReal, orderRealNoOther = orderNeed
						- mDiscounts;
				final boolean isFree = order.isFree();
				// The first two passes fill the type and category totals and the last two fill the
				// per-food lists. Each pass skips null arrays itself, so an order with no combos
				// is fine.
				processFoods(order, order.getFoods(), false, isFree,
						orderRealNoOther, orderReal, otherDiscounts);
				processCombos(order, order.getComboFoods(), isFree,
						orderRealNoOther, orderReal, otherDiscounts);
				processSingleFood(order, order.getFoods(), false, isFree,
						orderRealNoOther, orderReal, otherDiscounts);
				processComboFood(order, order.getComboFoods(), isFree,
						orderRealNoOther, orderReal, otherDiscounts);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}

	/**
	 * The getters return the live lists; they grow as orders are processed, since end does no
	 * final step.
	 */
	public ArrayList<FoodSellDetail> getFoodTypeList() {
		return foodTypeList;
	}

	public ArrayList<FoodSellDetail> getFoodCategoryList() {
		return foodCategoryList;
	}

	public ArrayList<FoodSellDetail> getFoodList() {
		return foodProcess.getSingleList();
	}

	public ArrayList<FoodSellDetail> getGiftList() {
		return giftProcess.getSingleList();
	}

	public ArrayList<FoodSellDetail> getCancelList() {
		return cancelProcess.getSingleList();
	}

	/**
	 * No final work is needed, because every total is updated as each order is processed.
	 */
	@Override
	public void end() {
	}
}
