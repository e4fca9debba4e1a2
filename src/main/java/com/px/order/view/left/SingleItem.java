/*
 * Defines one entry of the order list, which may be a plain dish, a dish inside a combo, the combo
 * itself, a combo edit row or a combo group title. The item types are numbered 1 to 5, and
 * OrderLabelView relies on that order when choosing which view to show. Interface fields are
 * implicitly final, so these type values cannot be reassigned.
 */
package com.px.order.view.left;

import com.chen.awt.Color;
import com.px.client.Order;
import com.px.client.db.IDic;
import com.px.client.db.SingleOrderItem;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜品 数据
 * @see com.px.client.Order
 */
public interface SingleItem extends SingleOrderItem {

	/** 类型 普通菜品 */
	public static int TYPE_FOOD = 1;
	/** 类型 普通套餐菜品 */
	public static int TYPE_COMBO_FOOD = 2;
	/** 类型 套餐*/
	public static int TYPE_COMBO_ITEM = 3;
	/** 类型 套餐编辑*/
	public static int TYPE_COMBO_EDIT = 4;
	/** 类型 套餐选项目*/
	public static int TYPE_COMBO_GROUP_TITLE = 5;
	
	/** 获得类型 */
	public int getItemType();
	
	/** 是套餐 */
	public boolean isCombo();
	
	/** 是否实物 */
	public boolean isRealItem();
	
	/** 是否待处理:等叫 */
	public boolean isWait();
	
	/**
	 * Fills this item from a single-dish order; loadComboData below does the same from a combo
	 * order.
	 */
	public void loadSingleData(SingleOrder order);
	
	public void loadComboData(ComboOrder order);
	
	/** 获得 lable data */
	public FoodLabelData getFoodLabelData();
	
	/** 获得优惠 */
	public float getDiscountMoney();
	
	/** 设置背景 */
	public void setBackGroundColor(Color color);
	
	/** 设置做法 */
	public void setPractice(FoodPractice[] practices);
	
	/** 设置指定规格 */
	public void setSpecification(FoodSpecification specification);

	/** 设置价格*/
	public void setPrice(int price);
	
	/** 获得菜品数量*/
	public float getFoodNum(String authorize);

	/** 设置菜品数量*/
	public void setNum(float num);
	
	/** 加一份数量 */
	public void addOne();
	
	/** 减一份数量 */
	public void decOne();
	/** 获得所有子菜选择 */
	public void getSubs(List<SingleItem> add);
	/** 获得所选的子菜单品选择 */
	public void getSub(List<SingleItem> add);

	/** 获得所有订单 */
	public void getOrder(ArrayList<Order> add);

	/** 获得新订单 */
	public void getNewOrder(ArrayList<SingleOrder> singles ,ArrayList<ComboOrder> combos, boolean order);

	/** 获取套餐数据 */
	public SubComboItem getComboItemData();
	
	/** 获取菜品数据 */
	public SingleLeftItem getFoodData();
	
	/** 更新界面 */
	public void repaint();
	
	/** 获得标注*/
	public String getMethod();  

	/** 设置标注*/
	public void setRemarks(List<IDic> remarks, String memo);
	
	/**
	 * Sets the commission-number id carried by this item.
	 */
	public void setCommisionNumberId(String commisionNumberId);
	
	/** 设置为等叫*/
	public void waitFood();
	
}
