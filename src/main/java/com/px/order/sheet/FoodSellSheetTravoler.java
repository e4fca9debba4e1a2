/*
 * Builds a food sales sheet from a stream of server orders, totalling quantities and amounts for
 * each single food and each combo. The caller passes each order to processOrder, which applies the
 * area and staff filters and then sends single lines, combo lines and combo component lines to the
 * two aggregators. Those aggregators create one FoodSellDetail per food id, keep it in a map and a
 * list, and add to it for every later line. end copies both lists into the inherited sheet, so it
 * must be called after the last order.
 */
package com.px.order.sheet;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.px.db.Commodity;
import com.px.db.DataTravoler;
import com.px.food.ComboFood;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.FoodSellDetail;
import com.px.order.FoodSellSheet;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;

public class FoodSellSheetTravoler extends FoodSellSheet implements
		DataTravoler<ServerOrder> {
	private static final String TAG = "FoodSellSheetTravoler";
	/**
	 * Each detail sits in both a map, keyed by food id for lookup, and a list that keeps
	 * first-seen order for end; single foods and combos keep separate totals even if their ids
	 * match.
	 */
	private final HashMap<String, FoodSellDetail> singleMap = new HashMap<String, FoodSellDetail>(
			1024), comboMap = new HashMap<String, FoodSellDetail>(1024);
	private final ArrayList<FoodSellDetail> singleList = new ArrayList<FoodSellDetail>(
			512), comboList = new ArrayList<FoodSellDetail>(100);
	/**
	 * areaIds is matched against the order's area name and numberIds against checker, opener or
	 * waiter ids; type chooses which of those ids are matched.
	 */
	String[] areaIds, numberIds;
	int type;
	/**
	 * Each flag is true only for a non-null, non-empty array, so a null or empty array turns that
	 * filter off.
	 */
	private boolean checkArea, checkUser;

	private FoodSellSheetTravoler() {
	}

	@Override
	public FoodSellSheetTravoler newObject() {
		return new FoodSellSheetTravoler();
	}

	@Override
	public FoodSellSheetTravoler[] newArray(int size) {
		return new FoodSellSheetTravoler[size];
	}

	public FoodSellSheetTravoler(long startTime, long endTime,
			String[] areaIds, String[] numberIds, int type) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.areaIds = areaIds;
		this.numberIds = numberIds;
		this.type = type;
		checkArea = areaIds != null && areaIds.length > 0;
		checkUser = numberIds != null && numberIds.length > 0;
	}

	private void processComboFood(ServerOrder order, ComboOrder[] foods,
			boolean checkId) {
		if (foods == null)
			return;
		final int end = foods.length;
		for (int j = 0; j < end; j++) {
			ComboOrder food = foods[j];
			if (food.isCancel())
				continue;
			// With checkId set, only lines whose waiter id is in numberIds are counted; other
			// lines in the same order are skipped.
			if (!checkId
					|| ArrayTool.findObj(numberIds, foods[j].getWaiterId()) >= 0) {
				final String id = food.getFoodId();
				FoodSellDetail fd = comboMap.get(id);
				if (fd == null) {
					fd = new FoodSellDetail();
					comboList.add(fd);
					fd.setFoodId(id);
					comboMap.put(id, fd);
					ComboFood f = food.getComboInfo();
					if (f != null) {
						fd.setFoodName(f.getName());
						// Example: a combo price of 2500 from combo info becomes 25.0 here.
						fd.setPrice(f.getPrice() / 100f);
					} else {
						fd.setFoodName(food.getName());
						// The num > 0 guard avoids dividing by zero; with zero quantity the price
						// is left unset. Example: need 60 over num 2 gives 30.
						if (food.getNum() > 0)
							fd.setPrice(food.getNeed() / food.getNum());
						Log.e(TAG, "comboFood not found %s", id);
					}
					fd.setFoodType("套餐");
				}
				fd.addNum(food.getNum(), false);
				FoodDiscount mfd = food.getDiscounts();
				// The combo discount is added back, so need is the amount before that discount.
				// Example: need 30 with combo discount 5 gives 35, and an all-discount of 8 then
				// makes real 27.
				float need = food.getNeed()
						+ (mfd == null ? 0f : mfd.getComboDiscount());
				float discount = food.getAllDiscount();
				// In an old-credit order a gift line is not added as gift, but its quantity and
				// need are still counted.
				if (food.isGift()) {
					if(!order.isOldCredit())
					    fd.addGift(need);
				} else {
					if (order.isFree()) {
						fd.addFree(need);
					} else {
						if(order.isOldCredit())
						    fd.addCredit(need);
						else {
						    fd.getDiscounts().add(mfd);
						    fd.addReal(need - discount, false);
						}
						fd.addDiscount(discount);
					}
				}
				// Need is added on every branch, so it also covers gift, free and credit amounts.
				fd.addNeed(need, false);
			}
		}
	}

	private void processFood(ServerOrder order, SingleOrder[] foods,
			boolean checkId, boolean combo) {
		if (foods == null)
			return;
		final int end = foods.length;
		for (int j = 0; j < end; j++) {
			SingleOrder food = foods[j];
			if (food.isCancel())
				continue;
			if (!checkId
					|| ArrayTool.findObj(numberIds, foods[j].getWaiterId()) >= 0) {
				final String id = food.getFoodId();
				FoodSellDetail fd = singleMap.get(id);
				if (fd == null) {
					fd = new FoodSellDetail();
					singleList.add(fd);
					fd.setFoodId(id);
					singleMap.put(id, fd);
					Commodity f = food.getFoodInfo();
					fd.setFoodName(f.getName());
					fd.setFoodType(f.getType());
					fd.setPrice(f.getPrice() / 100f);
				}
				// The combo flag passes to addNum, addReal and addNeed, so component lines reached
				// through a combo are kept apart from food ordered on its own.
				fd.addNum(food.getNum(), combo);
				FoodDiscount mfd = food.getDiscounts();
				float need = food.getNeed()
						+ (mfd == null ? 0f : mfd.getComboDiscount());
				float discount = food.getAllDiscount();
				if (food.isGift()) {
					if(!order.isOldCredit())
					    fd.addGift(need);
				} else {
					if (order.isFree()) {
						fd.addFree(need);
					} else {
						if(order.isOldCredit())
						    fd.addCredit(need);
						else { 
						    fd.getDiscounts().add(mfd);
						    fd.addReal(need - discount, combo);
						}
						fd.addDiscount(discount);
					}
				}
				fd.addNeed(need, combo);
			}
		}

	}

	@Override
	public boolean processOrder(ServerOrder order) {
		try {
			SingleOrder[] foods = order.getFoods();
			ComboOrder[] cbs = order.getComboFoods();
			// Orders with no lines at all are skipped before any filter is checked.
			if (foods == null && cbs == null)
				return true;
			if (checkArea
					&& ArrayTool.findObj(areaIds, order.getAreaName()) < 0)
				return true;
			boolean checkId = false;
			if (checkUser) {
				// Type 0 keeps the whole order if its checker or opener matches, and otherwise
				// counts lines per waiter. Types 1 and 3 need the opener or the checker to match.
				// Type 2 always filters per waiter, and any other value filters nothing.
				switch (type) {
				case 0:
					// neither checker nor opener matched: filter per waiter
					if (ArrayTool.findObj(numberIds, order.getCheckerId()) < 0
							&& ArrayTool.findObj(numberIds, order.getOpenerId()) < 0)
						checkId = true;
					break;
				case 1:
					if (ArrayTool.findObj(numberIds, order.getOpenerId()) < 0)
						return true;
					break;
				case 2:
					checkId = true;
					break;
				case 3:
					if (ArrayTool.findObj(numberIds, order.getCheckerId()) < 0)
						return true;
					break;
				}
			}
			if (foods != null)
				processFood(order, foods, checkId, false);
			if (cbs != null) {
				processComboFood(order, cbs, checkId);
				// Combo component lines go into the single-food totals with combo true, in
				// addition to the combo's own line.
				for (int i = 0; i < cbs.length; i++) {
					SingleOrder[] details = cbs[i].getDetails();
					if (details != null) {
						processFood(order, details, checkId, true);
					}
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return true;
	}

	@Override
	public void end() {
		// Turns the lists into the sheet's arrays in first-seen order; orders processed later are
		// not reflected until end runs again.
		super.setDetails(singleList.toArray(new FoodSellDetail[singleList
				.size()]));
		super.setComboDetails(comboList.toArray(new FoodSellDetail[comboList
				.size()]));
	}
}
