/*
 * Declares the contract an order-taking screen offers to its panels and helpers: moving the search
 * focus, reacting to order success or failure, looking up foods and their quantities, adding and
 * removing order items, and handing out the current order, tables, preordain and join-table data.
 * It also lets a panel replace the right-hand area with a dialog view and later bring back the
 * food selector.
 */
package com.px.order.view;

import com.chen.iui.IView;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.left.SingleItem;
import com.px.order.view.right.FoodSelectView;
import com.px.preordain.PreordainInfo;

public interface IOrderView {
	
	public void focusSearch();
	
	public void onOrderFoodOk() ;
	
	public void onOrderFoodFail(int errCode,String[] foodIds) ;
	
	public FoodLabelData findFood(String foodId, boolean combo);
	
	public float getFoodNum(String foodId);

	public PxClientModuleManager getContext();

	public void addFood(SingleItem singleItem, boolean updateView);

	public void delFood(SingleItem singleItem);

	public void setMethod(String method);
	
	public void updateTotal() ;
	
	public boolean haveOrdered(boolean combo, String id);

	public void clearFilter();
	
	public ClientTable[] getClientTables() ;
	
	public ServerOrder getOrder(boolean retOrder) ;
	
	/**
	 * The join-table implementation returns null here, so callers on that screen need
	 * getClientTables instead.
	 */
	public ClientTable getClientTable() ;
	public PreordainInfo getPreordainInfo() ;
	public JoinTableInfo getJoinTableInfo() ;
	
	public void showRightDialog(IView view) ;
	public void showFoodSelectView() ;
	public void updateFoodsView() ;
	
	
	public void switchCurrentItem(SingleItem item);
	
	public boolean isRightShowDialogIng() ;

	public void inputTempFood();

	public boolean isCurrentSelected(SingleItem so);
	
	public void clearFood();
	public FoodSelectView getFoodSelectView() ;
	/**
	 * The join-table screen returns true.
	 */
	public boolean isJoinTableOrderView() ;
	
	
}
