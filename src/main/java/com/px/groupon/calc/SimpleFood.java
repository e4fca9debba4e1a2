/*
 * Plain ICFood that holds price, total money and a per-unit real price as long amounts. The double
 * constructors convert through LongCalc.doubleToLong. Every constructor and setInfo derive
 * realPrice as money divided by num, falling back to price when num is zero, which avoids dividing
 * by zero.
 */
package com.px.groupon.calc;

import com.chen.util.LongCalc;
import com.px.order.FoodDiscount;

public class SimpleFood implements ICFood {
	private static final String TAG = "SimpleFood";
	/**
	 * Carries a caller object, such as the SingleOrder set in GrouponCalc.listFoods, so results
	 * can be mapped back.
	 */
	private Object tag;
	private FoodDiscount foodDiscount;
	private String name = "";
	private final String id;
	private long price, money, realPrice;
	private float num;

	/**
	 * Divides in double before converting, so rounding follows doubleToLong rather than
	 * truncation.
	 */
	public SimpleFood(String id, double price, float num, double money) {
		this.id = id;
		this.price = LongCalc.doubleToLong(price);
		this.num = num;
		this.money = LongCalc.doubleToLong(money);
		this.realPrice = num == 0 ? this.price : LongCalc
				.doubleToLong(money / num);
	}

	public SimpleFood(String id, double price, float num, double money, FoodDiscount foodDiscount) {
		this.id = id;
		this.price = LongCalc.doubleToLong(price);
		this.num = num;
		this.money = LongCalc.doubleToLong(money);
		this.realPrice = num == 0 ? this.price : LongCalc
				.doubleToLong(money / num);
		this.foodDiscount = foodDiscount;
	}

	/**
	 * The cast truncates: money 1000 with num 3 gives realPrice 333.
	 */
	public SimpleFood(String id, long price, float num, long money) {
		this.id = id;
		this.price = price;
		this.num = num;
		this.money = money;
		this.realPrice = num == 0 ? this.price : (long) (money / num);
	}

	/**
	 * Recomputes realPrice so it stays consistent with the new values; name, tag and foodDiscount
	 * are left unchanged.
	 */
	public void setInfo(long price, float num, long money) {
		this.num = num;
		this.money = money;
		this.price = price;
		this.realPrice = num == 0 ? this.price : (long) (money / num);
	}

	@Override
	public long getPrice() {
		return price;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public float getNum() {
		return num;
	}

	@Override
	public long getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "SimpleFood{" + "id=" + id + ", num=" + num + ", money="
				+ money + ", price=" + price + '}';
	}

	@Override
	public long getRealPrice() {
		return realPrice;
	}

	@Override
	public FoodDiscount getFoodDiscount() {
		return foodDiscount;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
}
