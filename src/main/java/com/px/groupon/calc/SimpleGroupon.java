/*
 * Concrete ICGroupon with two shapes. A food voucher binds a food id, with zero money and no
 * excluded ids. A money voucher carries a face value and excluded ids. Count, money and the
 * groupon flag are mutable. newOtherPay builds the single-count money voucher that GrouponCalc
 * uses for other payments.
 */
package com.px.groupon.calc;

import com.chen.util.LongCalc;

public class SimpleGroupon implements ICGroupon {
	private static final String TAG = "SimpleGroupon";
	private final String id;
	private final String name;
	private final String[] excudeFoodIds;
	private long money;
	private final boolean foodGroupon;
	private final String foodId;
	private int num;
	/**
	 * Defaults to false; GrouponCalc places such vouchers ahead of those set to true.
	 */
	private boolean groupon;

	public SimpleGroupon(int num, String id, String name, String foodId) {
		this.num = num;
		this.id = id;
		this.name = name;
		foodGroupon = true;
		this.foodId = foodId;
		excudeFoodIds = null;
		money = 0;
	}

	/**
	 * With no ids passed the varargs array is empty, so nothing is excluded.
	 */
	public SimpleGroupon(int num, String id, String name, long money,
			String... excudeFoodIds) {
		this.num = num;
		this.id = id;
		this.name = name;
		this.excudeFoodIds = excudeFoodIds;
		this.money = money;
		foodGroupon = false;
		foodId = null;
	}

	public SimpleGroupon(int num, String id, String name, double money,
			String... excudeFoodIds) {
		this(num, id, name, LongCalc.doubleToLong(money), excudeFoodIds);
	}

	public static SimpleGroupon newOtherPay(long money) {
		// The String[] cast makes null the array itself rather than a one-element array holding
		// null.
		return new SimpleGroupon(1, "其他支付", "其他支付", money, (String[]) null);
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean isFoodGroupon() {
		return foodGroupon;
	}

	@Override
	public String[] getExcudeFoodIds() {
		return excudeFoodIds;
	}

	@Override
	public String getFoodId() {
		return foodId;
	}

	@Override
	public long getMoneyValue() {
		return money;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "SimpleGroupon{" + name + '}';
	}

	@Override
	public int getCount() {
		return num;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public Object getTag() {
		return null;
	}

	@Override
	public boolean isGroupon() {
		return groupon;
	}

	public void setGroupon(boolean groupon) {
		this.groupon = groupon;
	}
}
