/*
 * Builds per-item sales rows for the daily sheet, one FoodSellDetail per name-and-price key.
 * Callers feed combos through processComboFood and items through processSingleFood. Each finds or
 * creates the row, then adds quantity, the original amount, and one of gift, free, credit or real
 * takings with discounts. Combo rows and item rows share the output list but use separate key
 * maps, so a combo and an item with the same key stay apart. With gift set, only gift items are
 * recorded.
 */
package com.px.order.sheet;

import com.chen.util.Log;
import com.chen.util.LongCalc;
import com.px.db.Commodity;
import com.px.food.ComboFood;
import com.px.order.ComboOrder;
import com.px.order.FoodDiscount;
import com.px.order.FoodSellDetail;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

import java.util.ArrayList;
import java.util.HashMap;

public class DaySheetFoodProcess {
	private static final String TAG = "DaySheetFoodProcess";
	/**
	 * Combo rows are inserted at the front and item rows appended at the end.
	 */
	private final ArrayList<FoodSellDetail> singleList = new ArrayList<FoodSellDetail>(256);
	private final HashMap<String, FoodSellDetail> singleMap = new HashMap<String, FoodSellDetail>(512);
	private final HashMap<String, FoodSellDetail> comboMap = new HashMap<String, FoodSellDetail>(64);
	private final boolean gift;
	public DaySheetFoodProcess(boolean gift){
		this.gift=gift;
	}
	/**
	 * Real-time priced items key on the order's actual price, others on the catalogue price; for
	 * example, name Tea with price 1200 gives Tea_1200. The same name at two prices gives two
	 * rows.
	 */
	public static String getKey(SingleOrder so) {
		Commodity co = so.getFoodInfo();
		int i = co.isRealTime() ? so.getRealPrice() : co.getPrice();
		return so.getName() + "_" + i ;
	}

	public static String getKey(ComboOrder so) {
		Commodity co = so.getFoodInfo();
		int i = co.isRealTime() ? so.getRealPrice() : co.getPrice();
		return so.getComboInfo().getName() + "_" + i ;
	}
	
	public void processComboFood(ServerOrder order, ComboOrder combo,boolean free,long orderRealNoOther,long orderReal,long otherDiscounts) {
		if (!gift || combo.isGift()) {
			String key = getKey(combo);
			FoodSellDetail fd = comboMap.get(key);
			if (fd == null) {
				fd = new FoodSellDetail();
				singleList.add(0, fd);
				fd.setFoodId(combo.getFoodId());
				comboMap.put(key, fd);
				ComboFood f = combo.getComboInfo();
				if(f!=null){
					fd.setFoodName(f.getName());
					// The stored price is divided by 100, so 1200 becomes 12.0.
					fd.setPrice(f.getPrice() / 100.0f);
					fd.setFoodType(f.getFoodType());
				}else{
					fd.setFoodType("套餐");
					fd.setFoodName(combo.getName());
					if(combo.getNum()>0){
						fd.setPrice(combo.getNeed() / combo.getNum());
					}
					Log.e(TAG, "comboFood not found %s", combo.getFoodId());
				}
			}
			fd.addNum(combo.getNum(),false);
			float need=combo.getOldNeed();
			float discountValue=combo.getAllDiscount();
			// Exactly one bucket takes the amount: gift first, then free order, then old credit,
			// else real takings. The discount value is added for credit and real but not for gift
			// or free.
			if (combo.isGift()){
				fd.addGift( need);
			}
			else if (order.isFree()) {
				fd.addFree(need);
			}
			else {
				if (order.isOldCredit())
					fd.addCredit(need);
				else
				{
					fd.getDiscounts().add(combo.getDiscounts());
					fd.addReal(caclReal(combo, need, free, orderRealNoOther, orderReal, otherDiscounts),false);
				}
				fd.addDiscount(discountValue);
			}
			fd.addNeed(need,false);
		}
	}

	/**
	 * combo marks an item served inside a combo and is passed through to the count, real and need
	 * totals. A ComboOrder passed with combo set uses its own getOldNeed.
	 */
	public void processSingleFood(ServerOrder order,SingleOrder food,boolean combo,boolean free,long orderRealNoOther,long orderReal,long otherDiscounts) {
		if (!gift || food.isGift()) {
			String key = getKey(food);
			FoodSellDetail foodSellDetail = singleMap.get(key);
			if (foodSellDetail == null) {
				foodSellDetail = new FoodSellDetail();
				singleList.add(foodSellDetail);
				foodSellDetail.setFoodId(food.getFoodId());
				singleMap.put(key, foodSellDetail);
				Commodity f = food.getFoodInfo();
				foodSellDetail.setFoodName(f.getName());
				foodSellDetail.setFoodType(f.getType());
				foodSellDetail.setPrice(f.getPrice() / 100.0f);
			}
			foodSellDetail.addNum(food.getNum(),combo);
			FoodDiscount mfd = food.getDiscounts();
			float need;
			if (combo && food instanceof ComboOrder)
				need=((ComboOrder)food).getOldNeed();
			else
				need=food.getOldNeed(combo);
			float discountValue=food.getAllDiscount();
			if (food.isGift()){
				foodSellDetail.addGift( need);
			}
			else if (order.isFree()) {
				foodSellDetail.addFree(need);
			}
			else {
				if (order.isOldCredit())
					foodSellDetail.addCredit(need);
				else {
					foodSellDetail.getDiscounts().add(mfd);
					foodSellDetail.addReal(caclReal(food, need, free, orderRealNoOther, orderReal, otherDiscounts),combo);
				}
				foodSellDetail.addDiscount(discountValue );
			}
			foodSellDetail.addNeed(need,combo);
		}
	}


	/**
	 * Same as the overload above, except a new row also records the given category name; a row
	 * that already exists keeps the name it was created with.
	 */
	public void processSingleFood(ServerOrder order,SingleOrder food,boolean combo,boolean free,long orderRealNoOther,long orderReal,long otherDiscounts,String printCategoryNmae) {
		if (!gift || food.isGift()) {
			String key = getKey(food);
			FoodSellDetail foodSellDetail = singleMap.get(key);
			if (foodSellDetail == null) {
				foodSellDetail = new FoodSellDetail();
				singleList.add(foodSellDetail);
				foodSellDetail.setFoodId(food.getFoodId());
				singleMap.put(key, foodSellDetail);
				Commodity f = food.getFoodInfo();
				foodSellDetail.setFoodName(f.getName());
				foodSellDetail.setFoodType(f.getType());
				foodSellDetail.setFoodCategoryName(printCategoryNmae);
				foodSellDetail.setPrice(f.getPrice() / 100.0f);
			}
			foodSellDetail.addNum(food.getNum(),combo);
			FoodDiscount mfd = food.getDiscounts();
			float need;
			if (combo && food instanceof ComboOrder)
				need=((ComboOrder)food).getOldNeed();
			else
				need=food.getOldNeed(combo);
			float discountValue=food.getAllDiscount();
			if (food.isGift()){
				foodSellDetail.addGift( need);
			}
			else if (order.isFree()) {
				foodSellDetail.addFree(need);
			}
			else {
				if (order.isOldCredit())
					foodSellDetail.addCredit(need);
				else {
					foodSellDetail.getDiscounts().add(mfd);
					foodSellDetail.addReal(caclReal(food, need, free, orderRealNoOther, orderReal, otherDiscounts),combo);
				}
				foodSellDetail.addDiscount(discountValue );
			}
			foodSellDetail.addNeed(need,combo);
		}
	}


	/**
	 * Returns the working list itself, not a copy, so later processing shows through.
	 */
	public ArrayList<FoodSellDetail> getSingleList(){
		return singleList;
	}

	/**
	 * Splits order-level discounts onto one item in proportion to its amount after its own
	 * discount. Returns 0 for free orders, for gifts, or when either order total is zero, which
	 * also keeps the division below from dividing by zero. Example in LongCalc units: need 1000,
	 * item discount 100, otherDiscounts 300 and orderRealNoOther 3000 give 900*300/3000 = 90, and
	 * real comes from 810.
	 */
	public static float caclReal(SingleOrder so,float needMoney,boolean free,long orderRealNoOther,long orderReal,long otherDiscounts){
		float real=0;
		if (!free&&orderRealNoOther != 0&&orderReal!=0&&!so.isGift()) {
			FoodDiscount discounts=so.getDiscounts();
			long l=discounts==null?0:LongCalc.doubleToLong(discounts.getAllDiscount());
			long need=LongCalc.doubleToLong(needMoney);
			// Integer division truncates, so the share is rounded toward zero.
			long otherDiscount = ((need-l)* otherDiscounts) / orderRealNoOther;
			real = LongCalc.longToFloat(need - l - otherDiscount);
		}
		return real;
	}

	
}
