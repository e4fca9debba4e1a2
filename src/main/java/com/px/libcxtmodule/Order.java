/*
 * Static helpers over ServerOrder that fetch all dishes, find a set meal or its details by a
 * "combo"-prefixed detail id, and adjust a requested serving state per item. The set-meal lookups
 * strip the five-character prefix before calling findComboOrderDetail.
 */
package com.px.libcxtmodule;

import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;

public class Order {

	/**
	 * 获取订单的全部单品
	 * @param sorder 
	 */
	public static SingleOrder[] getAllFoods(ServerOrder sorder){
		// sorder must be non-null; a null result from the order is returned as null.
		SingleOrder[] singleOrder=sorder.getAllFoods();
		if(singleOrder==null){
			return singleOrder = null;
		}else{
			return singleOrder;
		}
	}

	
	/**根据套餐detailId获取单品的详细信息
	 * @param sorder
	 * @param detail
	 * @return 
	 */
	
	public static SingleOrder[] getSingleOrder(ServerOrder sorder,String detail){
		SingleOrder[] singleOrders = null;
		// A detail without the "combo" prefix returns null, and a null detail throws before any
		// check.
		if(detail.startsWith("combo")){
			String str = detail.substring(5);
			ComboOrder  comboOrder=  sorder.findComboOrderDetail(str);
			if( null == comboOrder){
				return singleOrders = null;
			}
			SingleOrder[] details = comboOrder.getDetails();
			if( details != null ){
				return details;
			}else{
				return singleOrders = null;
			}
		}else{
			return singleOrders = null;
		}	    	
	}
	/**根据detailID获取套餐信息
	 * @param sorder
	 * @param detail
	 */
	
	public static ComboOrder getOrder(ServerOrder sorder,String detail){
		ComboOrder comboOrder = null;
		// A detail without the prefix leaves comboOrder null, so callers must handle null either
		// way.
		if(detail.startsWith("combo")){
			String str = detail.substring(5);	    	
			comboOrder = sorder.findComboOrderDetail(str);
			if( null == comboOrder){
				return comboOrder = null;
			}
		}
		return comboOrder;	    	
	}
	
	/**
	 * 根据单品条件获取起菜方式
	 * @param singleOrder
	 */
	public static int getCallFoodState(SingleOrder singleOrder,int callFoodState){
		int callFoodStates =callFoodState;
		boolean isSingleOrder =singleOrder!=null;
	    boolean isFirst = callFoodState==3;
		// Only the pair of a requested state 3 and a waiting item becomes 2. For example,
		// (waiting, 3) gives 2, (not waiting, 3) gives 3, and any other state is returned
		// unchanged.
		if(isSingleOrder && isFirst && singleOrder.isWait()){
			return callFoodStates=2;
		}
		return  callFoodStates;
	}
	
	
}
