/*
 * Represents the extra "编辑菜品" row shown under a combo in the left order list. It only carries the
 * owning ComboLeftItem, which getFoodData returns. It reports item type 4, and ComboEditView draws
 * that kind of row. Every other SingleItem method does nothing or returns 0, false or null, so the
 * row adds no quantity, money, name or orders through this interface, and isRealItem marks it as
 * not being an ordered dish.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.px.client.Order;
import com.px.client.db.IDic;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;

import java.util.ArrayList;
import java.util.List;

public class ComboEditData implements SingleItem {

	private static final String TAG = "ComboEditData";

	/**
	 * Owning combo row; it is the only state, and getFoodData hands it out as the row's
	 * SingleLeftItem.
	 */
	private final ComboLeftItem		comboItem;

	public ComboEditData(ComboLeftItem comboItem) {
		this.comboItem = comboItem;
	}

	@Override
	public SingleLeftItem getFoodData() {
		return comboItem;
	}

	@Override
	public SubComboItem getComboItemData() {
		return null;
	}

	@Override
	public boolean isRealItem() {
		return false;
	}

	@Override
	public void getOrder(ArrayList<Order> newOrders) {
	}

	@Override
	public void getNewOrder(ArrayList<SingleOrder> singleOrders,
						   ArrayList<ComboOrder> comboOrders, boolean newCombo) {
	}

	@Override
	public void setNum(float newNum) {

	}

	@Override
	public float getDiscountMoney() {
		return 0;
	}

	@Override
	public void setBackGroundColor(Color c) {
	}

	@Override
	public void repaint() {
	}

	@Override
	public void waitFood() {
	}

	@Override
	public boolean isWait() {
		return false;
	}

	@Override
	public void addOne() {

	}

	@Override
	public void decOne() {

	}

	@Override
	public String getMethod() {
		return null;
	}


	@Override
	public void setCommisionNumberId(String commisionNumberId) {

	}

	@Override
	public void setPrice(int price) {

	}

	@Override
	public FoodLabelData getFoodLabelData() {
		return null;
	}

	@Override
	public void getSubs(List<SingleItem> singleDatas) {

	}

	@Override
	public void getSub(List<SingleItem> singleDatas) {

	}

	@Override
	public void loadSingleData(SingleOrder so) {

	}

	@Override
	public void loadComboData(ComboOrder combo) {

	}

	@Override
	public float getFoodNum(String foodId) {
		return 0;
	}

	@Override
	public void setSpecification(FoodSpecification specification) {

	}

	@Override
	public void setPractice(FoodPractice[] practices) {

	}

	@Override
	public void setRemarks(List<IDic> methods, String remarksText) {

	}

	@Override
	public boolean isCombo() {
		return false;
	}

	// item type of the combo "edit" row
	@Override
	public int getItemType() {
		return 4;
	}

	@Override
	public float getNum() {
		return 0;
	}

	@Override
	public float getMoney() {
		return 0;
	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public String getRealName() {
		return null;
	}

}
