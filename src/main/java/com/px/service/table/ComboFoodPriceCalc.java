/*
 * Computes the price of one ordered combo from its combo definition and its chosen details. For
 * each category of the definition, it gathers the details that belong to it and sums their
 * quantities per option. Along the way it grows three running totals: option surcharges, practice
 * surcharges and the full priced value of the details; quantity mismatches against the definition
 * are only logged. For price type 2 the final price is the detail total less the standard price;
 * otherwise it is the standard price plus both surcharges, in either case floored at 0 and scaled
 * by 100. The accumulators live in the instance and are reset at the start of each calculation, so
 * one instance handles one combo at a time.
 */
package com.px.service.table;

import com.chen.json.JsonLong;
import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐价格计算器
 */

public class ComboFoodPriceCalc {
	private static final String TAG="ComboFoodPriceCalc";
	private final List<SingleOrder> itemDetails = new ArrayList<>();
	/**
	 * Per-category sum of quantities, keyed by option; it is rebuilt for each category in
	 * calcItemPrice.
	 */
	private final Map<ComboFoodItem, JsonLong> itemMap = new HashMap<>();
	/**
	 * Ordered combo count converted by LongCalc.doubleToLong; it is the divisor in every per-combo
	 * share, so a value of 0 makes those divisions throw ArithmeticException once a detail
	 * matches.
	 */
	private long comboNum;
	// 加价明细
	private long itemAddPrice, practiceAddPrice, totalPrice;

	/**
	 * 计算套餐价格
	 * @param combo 套餐数据
	 * @return 套餐价格
	 */
	public long calcComboPrice(ComboOrder combo) {
		ComboFood cf = combo.getComboInfo();

		SingleOrder[] details = combo.getDetails();
		// 检查数据
		if (details != null) {
			for (int i = 0; i < details.length; i++) {
				SingleOrder so = details[i];
				if (so == null) {
					continue;
				}
				// An unmatched detail is only logged; the price is still computed, and that detail
				// adds nothing unless some category's findItem matches it.
				ComboFoodItem item = cf.findItem(so.getItemid());
				if (item == null) {
					Log.w(TAG, "找不到 %s 的套餐项", so);
				}
			}
		}

		return calcComboPrice(combo, cf);
	}

	private long calcComboPrice(ComboOrder combo, ComboFood cf) {
		itemAddPrice = practiceAddPrice = totalPrice = 0;
		itemDetails.clear();
		itemMap.clear();

		comboNum = LongCalc.doubleToLong(combo.getNum());
		// 分套餐项进行计算
		SingleOrder[] details = combo.getDetails();
		ComboFoodItem[] items = cf.getItems();
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] == null)
					continue;
				calcItemPrice(items[i], details, cf);
			}
		}

		long stdPrice = cf.getPrice() * 100L;
		long price;
		// Price type 2 ignores the surcharge totals and takes the detail total minus the standard
		// price; the other types ignore the detail total.
		if (cf.getPriceType() == 2) {
			price = Math.max(0, totalPrice - stdPrice);
		} else {
			// 套餐标准价格 + 加价
			price = Math.max(0, itemAddPrice + stdPrice + practiceAddPrice);
		}
		Log.d(TAG, "%s price=%d comboNum=%d itemAddPrice=%d practiceAddPrice=%d comboPrice=%d", cf.getName(), price,
				comboNum, itemAddPrice, practiceAddPrice, stdPrice);
		return price * 100;
	}

	/**
	 * 计算分类的价格
	 *
	 * @param item 类别
	 * @param details 明细
	 * @param cf 套餐对象
	 */
	private int calcItemPrice(ComboFoodItem item, SingleOrder[] details, ComboFood cf) {
		itemDetails.clear();
		itemMap.clear();

		// 先计算计算 多菜价格
		for (int i = 0; details != null && i < details.length; i++) {
			SingleOrder so = details[i];
			ComboFoodItem child = so == null ? null : item.findItem(so.getItemid());
			if (child == null)
				continue;
			long itemNum = LongCalc.doubleToLong(so.getNum());
			// 做法价格
			practiceAddPrice += getPracticeAddPrice(so, itemNum);
			// 菜品总价
			totalPrice += getTotalPrice(so, itemNum);

			// 属于此类的菜品
			itemDetails.add(so);
			// 先计算总量
			JsonLong old = itemMap.get(child);
			if (old == null) {
				old = new JsonLong(itemNum);
				itemMap.put(child, old);
			} else {
				old.setValue(old.getValue() + itemNum);
			}
		}
		// 再添加其他
		for (Map.Entry<ComboFoodItem, JsonLong> entry : itemMap.entrySet()) {
			ComboFoodItem key = entry.getKey();
			long itemNum = entry.getValue().getValue();
			// 添加菜品的加价
			itemAddPrice += getItemAddPrice(key, itemNum);
			// Per-combo quantity scaled by 100: with comboNum 200 and itemNum 200 it is 100, which
			// matches an option whose num is 100.
			long singlePrice = (100 * itemNum / comboNum);

			if (cf.getType() > 2 && item.isMulti()) {
				// 可重复选项目，单项数量不一定是 1
				if (singlePrice % key.getNum() != 0) {
					Log.w(TAG, "%s 可重复选套餐单项数量不匹配 %d %d", key, singlePrice, key.getNum());
				}
			} else if (Math.abs(singlePrice - key.getNum()) > 0) {
				// 单项数量 判断
				Log.w(TAG, "%s 套餐单项数量不匹配 %d %d", key, singlePrice, key.getNum());
			}
		}
		// 统计类别菜品的总量
		long totalItemNum = 0;
		int comboType = cf.getType();
		for (Map.Entry<ComboFoodItem, JsonLong> entry : itemMap.entrySet()) {
			ComboFoodItem key = entry.getKey();
			long itemNum = entry.getValue().getValue();
			// 数量计算
			long dcnt = 100 * itemNum / comboNum;
			// Converts each option's per-combo quantity into selections scaled by 100; for
			// example, dcnt 200 with num 100 adds 200.
			totalItemNum += 100 * dcnt / key.getNum();
		}
		// 多选套餐需要判断下各个项目的数量
		if (comboType <= 2) {
			if (totalItemNum != 100) {
				Log.w(TAG, "%s 简易套餐单项数量不为 1， totalItemNum=%d", item, totalItemNum);
			}
		} else if (totalItemNum != item.getNum()) {
			Log.w(TAG, "%s 多选套餐单项数量不为需要选择的数量， totalItemNum=%d needNum=%s", item, totalItemNum, item.getNum());
		}
		// Always returns 0, since mismatches are only logged.
		return 0;
	}

	/**
	 * 获取做法的加价
	 * @param so ，明细
	 * @param itemNum ，数量
	 * @return 做法加价
	 */
	private long getPracticeAddPrice(SingleOrder so, long itemNum) {
		long addPrice = 0;
		// 做法加价
		FoodPractice[] practices = so.getPractices();
		if (practices != null && practices.length >= 1) {
			long newPrice;
			long price;
			FoodSpecification spec = so.getSpecification();
			if (spec == null) {
				price = so.getFoodInfo().getPrice();
			} else {
				price = spec.getPrice();
			}
			// 做法价格
			newPrice = SingleOrder.getPrice(practices, (int) price, false, so.getNum() * itemNum / comboNum);
			// Only the difference made by the practices is added, weighted by the per-combo share
			// itemNum * 100 / comboNum.
			addPrice += (newPrice - price) * itemNum * 100 / comboNum;
		}
		return addPrice;
	}

	/**
	 * 取菜品的加价
	 * @param child 套餐明细项
	 * @param itemNum 数量
	 * @return 加价
	 */
	private long getItemAddPrice(ComboFoodItem child, long itemNum) {
		// Example: itemNum 200, addPrice 3, comboNum 100 and num 100 give 200 * 3 * 10000 / 10000
		// = 600.
		int price = child.getAddPrice();
		if (price == 0)
			return 0;
		// The division comes last, so a quantity below one combo's worth keeps its share of the
		// surcharge.
		return itemNum * price * 10000 / (comboNum * child.getNum());
	}

	/**
	 * 取套餐明细的总价
	 * @param so 明细
	 * @param itemNum 数量
	 * @return 套餐明细的总价
	 */
	private long getTotalPrice(SingleOrder so, long itemNum) {
		long price;
		FoodSpecification spec = so.getSpecification();
		if (spec == null) {
			price = so.getFoodInfo().getPrice();
		} else {
			price = spec.getPrice();
		}
		long newPrice = SingleOrder.getPrice(so.getPractices(), (int) price, false, so.getNum() * itemNum / comboNum);
		// Full priced value including practices, weighted the same way as the practice surcharge.
		return newPrice * itemNum * 100 /comboNum;
	}
}
