/*
 * Implements the order-view interface for a sold-out management screen: a fixed-width list of
 * sold-out foods on the left and a food selector filling the rest. The screen holds no order,
 * table or preorder, so most order methods are empty or return null, false or 0. Lookups, search
 * and paging are passed on to the FoodSelectView. run() reloads both panes and refreshes the main
 * view, while updateTotal and clearFood act only on the sold-out list. onShow and onClose go
 * together: onShow registers the selector's page view for client event 144, and onClose removes it
 * again and closes it.
 */
package com.px.order.view.soldout;

import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.OrderViewSet;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.IOrderView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.right.FoodSelectView;
import com.px.preordain.PreordainInfo;

public class SoldOutFoodMainView implements IOrderView, RightViewGeter {
	private static final String TAG = "SoldOutFoodMainView";
	private final ILineLayout view;
	public SoldOutFoodMainView(PxClientModuleManager context) {
		// The context is set before initView, which reads it for the builder and for module calls.
		this.context = context;
		view = context.getUiBuilder().newLineLayout();
		set = context.getOrderFoodViewModule().getOrderViewSet();
		initView();
	}
	private void initView() {
		// The selector is built first because the sold-out list keeps a reference to it and gets
		// its items through it.
		foodSelectView = new FoodSelectView(context, this, true, false);
		soldOutListView = new SoldOutListView(context, foodSelectView);
		UiBuilder ui = context.getUiBuilder();
		// The list gets a scaled width of 290 with a minimum width of 200; the selector's weight
		// of 1 lets it take all the remaining width.
		view.add(soldOutListView.getView(), new LayoutParams(ui.scaleFont(290), -1).setMargins(0, 0, ui.scaleFont(9), 0).setMinSize(200, 0));
		view.add(foodSelectView.getView(), new LayoutParams(0, -1).setWeight(1).setScaleMargins(ui, 0, 0, 6 + 6, 5));
		// Both panes are loaded once during construction.
		run();
	}
	public void run() {
		// Selector data is loaded before the sold-out list, because the list takes its items from
		// the selector through listSouldOutFoods.
		foodSelectView.loadFoodData();
		soldOutListView.loadFoodData();
		context.getMainViewModule().updateView();
	}
	@Override
	public void addFood(SingleItem singleItem, boolean tempFood) {
	}
	@Override
	public void delFood(SingleItem singleItem) {
	}
	@Override
	public void setMethod(String method) {
	}
	@Override
	public void updateTotal() {
		// Rebuilds the sold-out rows from the selector's current data and repaints them, leaving
		// the selector itself unchanged.
		soldOutListView.loadFoodData();
		soldOutListView.getView().repaint();
	}
	@Override
	public boolean haveOrdered(boolean combo, String id) {
		return false;
	}
	@Override
	public void clearFilter() {
		foodSelectView.clearFilter();
	}
	@Override
	public ClientTable getClientTable() {
		return null;
	}
	@Override
	public ServerOrder getOrder(boolean needTempFood) {
		return null;
	}
	@Override
	public FoodLabelData findFood(String foodCode, boolean simple) {
		return foodSelectView.findFood(foodCode, simple);
	}
	@Override
	public float getFoodNum(String foodCode) {
		return 0;
	}
	@Override
	public PxClientModuleManager getContext() {
		return context;
	}
	public void preFoodPage() {
		foodSelectView.preFoodPage();
	}
	public void nextFoodPage() {
		foodSelectView.nextFoodPage();
	}
	@Override
	public void focusSearch() {
		foodSelectView.focusSearch();		
	}
	public void orderSearchFood() {
		foodSelectView.orderSearchFood();
	}
	@Override
	public void clearFood() {
		soldOutListView.clearFood();
	}
	public void orderFood() {
		// Passes the fixed arguments 0 and true to the selector's orderFood.
		foodSelectView.orderFood(0, true);
	}
	@Override
	public boolean isCurrentSelected(SingleItem singleItem) {
		return false;
	}
	@Override
	public void inputTempFood() {
	}
	@Override
	public void onShow() {
		context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
		// Paired with the removal in onClose; without that removal the page view would stay
		// registered for event 144 after the screen closes.
		context.getClientEventModule().addListener(144, foodSelectView.getFoodPageView());
	}
	@Override
	public void onClose() {
		// Unregisters the same page view object that onShow added, then closes it.
		context.getClientEventModule().removeListener(144, foodSelectView.getFoodPageView());
		foodSelectView.getFoodPageView().onClose();
	}
	@Override
	public void onOrderFoodFail(int err, String[] failedFoodNames) {
	}
	@Override
	public IView getView() {
		return view;
	}
	@Override
	public void updateFoodsView() {
		foodSelectView.updateFoodsView();
	}
	@Override
	public void onOrderFoodOk() {
	}
	@Override
	public PreordainInfo getPreordainInfo() {
		return null;
	}
	@Override
	public RightViewGeter reLoad() {
		// Reloading creates a fresh instance from the same context, and that instance loads its
		// data in its constructor.
		return new SoldOutFoodMainView(context);
	}
	@Override
	public void switchCurrentItem(SingleItem singleItem) {
	}
	@Override
	public void showRightDialog(IView dialog) {
	}
	@Override
	public void showFoodSelectView() {
	}
	@Override
	public boolean isRightShowDialogIng() {
		return false;
	}
	@Override
	public ClientTable[] getClientTables() {
		return null;
	}
	@Override
	public JoinTableInfo getJoinTableInfo() {
		return null;
	}
	@Override
	public boolean isJoinTableOrderView() {
		return false;
	}
	@Override
	public FoodSelectView getFoodSelectView() {
		return foodSelectView;
	}

	private final PxClientModuleManager context;
	private final OrderViewSet set;
	private SoldOutListView soldOutListView;
	private FoodSelectView foodSelectView;
}
