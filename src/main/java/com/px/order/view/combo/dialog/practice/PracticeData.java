/*
 * Backs one selectable practice tile whose selected state is simply whether its practice is in a
 * shared list. A click toggles that membership, lays out the page again and reports the whole list
 * to the listener. The surcharge label is fixed at construction from the food or specification
 * price.
 */
package com.px.order.view.combo.dialog.practice;

import com.chen.iui.IPageView;
import com.chen.ui.ViewItem;
import com.chen.util.NumTool;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.SingleOrder;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.SelectItemData;

import java.util.List;

public class PracticeData extends BaseSelectItemData{
	private static final String TAG="PracticeData";
	private final IPageView pageView;
	private final FoodPractice practice;
	private final List<FoodPractice> foodPractices;
	private final String addPrice;
	private final PracticeChangeListener practiceChangeListener;
	
	public PracticeData(IPageView pageView,FoodPractice practice,List<FoodPractice> foodPractices,Food food,FoodSpecification specification,PracticeChangeListener practiceChangeListener){

		this.pageView=pageView;
		this.practice=practice;
		this.foodPractices=foodPractices;
		int addMoney=getAddMoney(food,specification,practice);
		// A zero surcharge gives an empty label, so tiles with no extra charge show no price.
		addPrice=addMoney==0?"":"￥"+NumTool.intToFloat(addMoney);
		this.practiceChangeListener=practiceChangeListener;
	}
	public boolean isSelected() {
		return foodPractices.contains(practice);
	}
	public String getContent(){
		return practice.getName();
	}
	public String getAddPrice(){
		return addPrice;
	}
	
	/**
	 * Every PracticeData built over the same list sees the toggle, because they all share that
	 * list. The page is laid out again before the listener runs.
	 */
	public void onClicked(ViewItem<SelectItemData> view) {
		if(isSelected()){
			foodPractices.remove(practice);
		}else{
			foodPractices.add(practice);
		}
		
		pageView.doLayout();
		if(practiceChangeListener!=null){
			practiceChangeListener.onPracticeChanged(foodPractices);
		}
	}
	/**
	 * Prices this one practice at factor 1.0 and subtracts the base price. The specification price
	 * is used in place of the food price when there is one. An add-money type of 0 skips pricing
	 * and returns 0.
	 */
	private int getAddMoney(Food food,FoodSpecification specification,FoodPractice practice){
		int addMoney=0;
		int type=practice.getAddMoneyType();
		if(type!=0){//如果有加价
			int price=food.getPrice();
			if(specification!=null){
				price=specification.getPrice();
			}
			int newPrice=SingleOrder.getPrice(new FoodPractice[]{practice},price, food.isWeight(), 1.0f);
			addMoney=newPrice-price;
		}
		return addMoney;
	}
}
