/*
 * Holds one order line as plain mutable data behind IScreenSingleOrderItem: quantity, displayed
 * money, display and real names, the realItem flag, code, id, chosen methods, main method,
 * previous money and a gift flag. Setters store values unchanged and getters return them, with no
 * validation or derivation.
 */
package com.px.bill.view.left;

import com.px.client.db.IScreenSingleOrderItem;

public class ScreenSingleOrderItem implements IScreenSingleOrderItem {

	/**
	 * Quantity starts at zero and most strings start empty, so getters on a fresh item return
	 * these rather than null; selectedMethods and method have no initializer and start as null.
	 */
	private float num = 0;
	private String money = "";
	private String name = "";
	private String realName = "";
	private boolean realItem = false;
	private String code="";
	private String id="";
	private String selectedMethods; // 选择的做法
	private String method; // 大做法
	/**
	 * Stored and read only through getOldmoney/setOldmoney, which are not interface overrides, and
	 * it is not included in toString.
	 */
	private String oldmoney="";
	private boolean gift; // 是否为赠品
	@Override
	public float getNum() {
		return num;
	}

	@Override
	public String getMoney() {
		return money;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getRealName() {
		return realName;
	}

	@Override
	public boolean isRealItem() {
		return realItem;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setRealItem(boolean realItem) {
		this.realItem = realItem;
	}

	/**
	 * Builds a one-line summary of name, quantity, money, the realItem flag (labelled 套餐) and
	 * realName; code, id, methods, gift and oldmoney are omitted.
	 */
	@Override
	public String toString() {
		String info = "名称:" + name + " 数量：" + num + " 金额:" + money + " 套餐:"
				+ realItem + " realName:" + realName;
		return info;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}
	
	
	@Override
	public String getSelectedMethods() {
		return selectedMethods;
	}

	/**
	 * 设置选择的做法
	 * @param selectedMethods
	 */
	public void setSelectedMethods(String selectedMethods) {
		this.selectedMethods = selectedMethods;
	}

	@Override
	public String getMethod() {
		return method;
	}

	/**
	 * 设置大做法
	 * @param method
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	@Override
	public boolean isGift() {
		return gift;
	}

	/**
	 * 设置是否为赠
	 * @param gift
	 */
	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public String getOldmoney() {
		return oldmoney;
	}

	public void setOldmoney(String oldmoney) {
		this.oldmoney = oldmoney;
	}
	
}
