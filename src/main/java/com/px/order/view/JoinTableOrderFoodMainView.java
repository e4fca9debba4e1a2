/*
 * Builds the order screen for a group of joined tables: an order list on the left and, on the
 * right, a frame that holds either the food selector or a temporary dialog view. Nearly every
 * interface call is passed to one of these two panels. onShow loads any phone or preordain order,
 * installs the key dispatcher that calls the navigation methods, and registers the food page view
 * for event 144; onClose removes that listener. Quantities from a loaded previous order are
 * totalled per food id and subtracted in getFoodNum. An order captured by reLoad is carried into
 * the new instance and applied once on show.
 */
package com.px.order.view;

import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.px.ErrManager;
import com.px.client.ClientTable;
import com.px.client.module.PxClientModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.view.left.JoinTableOrderListView;
import com.px.order.view.left.SingleItem;
import com.px.order.view.left.SingleLeftItem;
import com.px.order.view.right.FoodSelectView;
import com.px.order.view.right.JoinTableOrderFoodKeyEventDispatcher;
import com.px.preordain.PreordainInfo;

import java.util.HashMap;

public class JoinTableOrderFoodMainView implements IOrderView,RightViewGeter{
	@SuppressWarnings("unused")
	private static final String TAG = "JoinTableOrderFoodMainView";
	protected final PxClientModuleManager context;
	protected final ILineLayout view;
	
	/**
	 * Per food id, the summed quantities of the order given to loadPreOrder; it is emptied on each
	 * onShow.
	 */
	private final HashMap<String, Float> foodNumMap = new HashMap<>();
	
	/**
	 * Set through setPhoneOrder before showing; on show it takes precedence over the preordain
	 * order.
	 */
	private ServerOrder phoneOrder = null;
	/**
	 * Order taken from the previous instance by reLoad; applied once, then set back to null.
	 */
	private ServerOrder preUiOrder = null;
	private final boolean snack;
	/**
	 * True while rightLayout holds a dialog view instead of the food selector.
	 */
	private boolean showDialog = false;
	
	private final PreordainInfo preordainInfo;
	private final JoinTableInfo joinTableInfo;
	private FoodSelectView foodSelectView;
	private JoinTableOrderListView joinTableOrderListView;
	private ILayout rightLayout;
	private final OrderFoodViewModuleImpl orderFoodViewModuleImpl;
	/**
	 * Tables that share this join id; their count becomes the quantity of each added item.
	 */
	private ClientTable[] clientTables;
	
	public JoinTableOrderFoodMainView(final PxClientModuleManager context, OrderFoodViewModuleImpl orderFoodViewModuleImpl, 
			PreordainInfo preordainInfo, JoinTableInfo joinTableInfo) {
		this.context = context;
		this.preordainInfo = preordainInfo;
		this.orderFoodViewModuleImpl = orderFoodViewModuleImpl;
		this.joinTableInfo = joinTableInfo;
		this.snack = context.getClientSetModule().getRSet().isSnack();		
		view = context.getUiBuilder().newLineLayout();
		// Fetched before initView because the panels created there rely on the table count through
		// addFood.
		clientTables = context.getClientTableModule().getClientTablesByJoinId(joinTableInfo.getId());
		initView();
	}
	
	@Override
	public JoinTableInfo getJoinTableInfo() {
		return joinTableInfo;
	}
	
	
	public boolean isSnack() {
		return snack;
	}

	/**
	 * The left list is added first and the right frame second, which sets their order in the line
	 * layout.
	 */
	private void initView() {
		addLeftView();
		addRightView();
		run();
	}

	private void addLeftView() {
		joinTableOrderListView = new JoinTableOrderListView(context, this, joinTableInfo);
		UiBuilder ui = context.getUiBuilder();
		// The list has a fixed scaled width of 290 and a right margin of 10; the right frame below
		// gets width 0, weight 1 and a right margin of 14.
		view.add(joinTableOrderListView.getView(), 
				new LayoutParams(ui.scaleFont(290), -1).setMargins(0, 0, ui.scaleFont(10), 0));
	}
	
	protected void addRightView() {
		// The last argument is true only when a preordain is present.
		foodSelectView = new FoodSelectView(context, this, false, preordainInfo != null);
		foodSelectView.getView().setLayoutParam(LayoutParams.newFullLayoutParams());
		UiBuilder ui = context.getUiBuilder();
		rightLayout = ui.newFrameLayout();
		rightLayout.add(foodSelectView.getView(), foodSelectView.getView().getLayoutParam());
		view.add(rightLayout, 
				new LayoutParams(0, -1).setWeight(1).setMargins(0, 0, ui.scaleFont(14), 0));
	}
	
	@Override
	public void showRightDialog(IView view) {
		// The flag lets showFoodSelectView restore the selector; without it that call does
		// nothing.
		showDialog  = true;
		rightLayout.removeAll();
		rightLayout.add(view, view.getLayoutParam());
		rightLayout.doLayout();
		rightLayout.repaint();
	}
	
	@Override
	public void showFoodSelectView() {
		// Only swaps back if a dialog is showing, so repeated calls are no-ops.
		if(showDialog) {
			showDialog  = false;
			rightLayout.removeAll();
			rightLayout.add(foodSelectView.getView(), foodSelectView.getView().getLayoutParam());
			rightLayout.doLayout();
			rightLayout.repaint();
			focusSearch();
		}
	}
	
	public void run() {
		context.getMainViewModule().updateView();
	}
	
	@Override
	public void addFood(SingleItem singleItem, boolean updateView) {
		// Left items are marked as join-table items and told how many tables there are. Every
		// item's quantity is then overwritten with the table count, e.g. three joined tables give
		// num 3 whatever the item held.
		if(singleItem instanceof SingleLeftItem) {
			((SingleLeftItem)singleItem).setIsJoinTableItem(true);
			((SingleLeftItem)singleItem).setTableNum(clientTables.length);
		}
		singleItem.setNum(clientTables.length);
		joinTableOrderListView.addFood(singleItem, updateView);
		if(updateView)foodSelectView.getView().repaint();
	}
	
	
	@Override
	public void delFood(SingleItem singleItem) {
		joinTableOrderListView.delFood(singleItem);
	}
	
	@Override
	public void setMethod(String method) {
	}
	
	@Override
	public void updateTotal() {
		joinTableOrderListView.delFood(null);
	}
	
	@Override
	public boolean haveOrdered(boolean combo, String id) {
		return joinTableOrderListView.haveOrdered(combo, id);
	}
	

	@Override
	public void clearFilter() {
		foodSelectView.clearFilter();
	}


	@Override
	public ClientTable[] getClientTables() {
		return clientTables;
	}
	
	public void setClientTables(ClientTable[] clientTables) {
		this.clientTables = clientTables;
	}

	@Override
	public ServerOrder getOrder(boolean retOrder) {
		return joinTableOrderListView.getOrder(retOrder);
	}
	
	@Override
	public FoodLabelData findFood(String foodId, boolean combo) {
		return foodSelectView.findFood(foodId, combo);
	}
	
	@Override
	public float getFoodNum(String foodId) {
		// Subtracts the previous order's count only while the selector holds a preorder: a list
		// total of 5 and 2 already ordered returns 3.
		return joinTableOrderListView.getFoodNum(foodId) - 
				(foodSelectView.getPreOrder() == null ? 0 : getOldFoodNum(foodId));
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

	public void preOrderFoodPage() {
		joinTableOrderListView.preOrderFoodPage();
	}

	public void nextOrderFoodPage() {
		joinTableOrderListView.nextOrderFoodPage();
	}
	
	@Override
	public void focusSearch() {
		foodSelectView.focusSearch();
	}

	public void orderSearchFood() {
		foodSelectView.orderSearchFood();
	}

	public void addSelectedFood() {
		joinTableOrderListView.addSelectedFood();
	}

	public void decSelectedFood() {
		joinTableOrderListView.decSelectedFood();
	}
	
	public void preFood() {
		joinTableOrderListView.preFood();
	}

	public void nextFood() {
		joinTableOrderListView.nextFood();
	}
	
	@Override
	public void clearFood() {
		joinTableOrderListView.clearFood();
		joinTableOrderListView.reset();
	}


	public void showClearFood() {
		joinTableOrderListView.showClearFoodView();
	}

	public void showEditOrderMethod() {
		joinTableOrderListView.showEditOrderMemoView();
	}

	public void showWaitFood() {
		joinTableOrderListView.showWaitFoodView();
	}

	public void showCancelOrder() {
		joinTableOrderListView.cancelOrder();
	}


	public void orderFood() {
		foodSelectView.orderFood(0, true);
	}


	@Override
	public boolean isCurrentSelected(SingleItem singleItem) {
		return joinTableOrderListView.isCurrentSelected(singleItem);
	}

	@Override
	public void inputTempFood() {
		joinTableOrderListView.inputTempFood();
	}

	@Override
	public void onShow() {
		// Cleared first so counts from an earlier show do not carry over.
		foodNumMap.clear();
		foodSelectView.loadFoodData();
		// loadPhoneOrder already applies and clears preUiOrder, so the final loadPreUiOrder call
		// only acts when no phone order was loaded.
		if(phoneOrder != null) {
			loadPhoneOrder(phoneOrder);
		}else if(preordainInfo != null) {
			loadPhoneOrder(preordainInfo.getOrder());
		}
		context.getMainViewModule().setBackGroundImage("/img/di_small.jpg");
		context.getMainViewModule().setKeyEventDispatcher(new JoinTableOrderFoodKeyEventDispatcher(this));
		// Must stay paired with the removeListener in onClose, using the same event id and view.
		context.getClientEventModule().addListener(144, foodSelectView.getFoodPageView());
		joinTableOrderListView.updateTotal();
		joinTableOrderListView.updateTableInfo();
		focusSearch();
		loadPreUiOrder();
	}
	

	@Override
	public void onClose() {
		context.getClientEventModule().removeListener(144, foodSelectView.getFoodPageView());
		foodSelectView.getFoodPageView().onClose();
		context.getMainViewModule().updateOrderFoodInfo(null);
	}
	
	
	@Override
	public void onOrderFoodFail(int errCode,String[] foodIds) {
		String foodName = null;
		// Only the first failing food id is looked up, and its name is appended only for error
		// code 10179 when a name was found.
		if(foodIds != null && foodIds.length > 0) {
			foodName = context.getClientFoodModule().getFoodName(foodIds[0]);
		}
		context.getMainViewModule().showToast("下单失败，"+ErrManager.getErrStr(errCode)+
				(errCode == 10179 &&foodName != null ? "，不足菜品为" + foodName : ""));
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void updateFoodsView() {
		foodSelectView.updateFoodsView();
	}
	
	/**
	 * One-shot: nulling preUiOrder stops the captured order from being applied twice.
	 */
	private void loadPreUiOrder() {
		if(preUiOrder != null) {
			joinTableOrderListView.loadTempOrder(preUiOrder, true);
			preUiOrder = null;
		}
	}
	
	public void loadPhoneOrder(ServerOrder phoneOrder){
		joinTableOrderListView.loadTempOrder(phoneOrder, true);
		loadPreUiOrder();
		foodSelectView.setPhoneOrder(phoneOrder);
	}
	
	/**
	 * Passes false where loadPhoneOrder passes true. Setting the selector's preorder turns on the
	 * subtraction in getFoodNum.
	 */
	public void loadPreOrder(ServerOrder preOrder){
		joinTableOrderListView.loadTempOrder(preOrder, false);
		foodSelectView.setPreOrder(preOrder);
		loadPreUiOrder();
		// Adds onto existing map entries, so repeated lines of one food are summed, e.g. 1 and 2
		// give 3.
		loadMap(preOrder.getAllFoods());
	}
	
	public ServerOrder getPhoneOrder() {
		return foodSelectView.getPhoneOrder();
	}
	
	@Override
	public void onOrderFoodOk() {
		// Dropping the preorder makes getFoodNum stop subtracting the previous quantities.
		foodSelectView.setPreOrder(null);
	}

	@Override
	public PreordainInfo getPreordainInfo() {
		return preordainInfo;
	}

	@Override
	public RightViewGeter reLoad() {
		// The current list order is saved into a fresh instance's preUiOrder, so that instance
		// restores it in its own onShow.
		ServerOrder order = joinTableOrderListView.getOrder(true);
		JoinTableOrderFoodMainView ret = orderFoodViewModuleImpl.newJoinTableOrderFoodView(joinTableInfo);
		ret.preUiOrder = order;
		return ret;
		
	}
	
	@Override
	public void switchCurrentItem(SingleItem item) {
		joinTableOrderListView.switchCurrentItem(item);
	}
	
	/**
	 * A food id that is not in the map counts as 0.
	 */
	private float getOldFoodNum(String foodId) {
		Float num = foodNumMap.get(foodId);
		return num == null ? 0 : num;
	}
	
	private void loadMap(SingleOrder[] allFoods) {
		if(allFoods != null) {
			HashMap<String, Float> _foodNumMap = this.foodNumMap;
			for(int i=0; i<allFoods.length; i++) {
				SingleOrder so = allFoods[i];
				String id = so.getFoodId();
				Float old = _foodNumMap.get(so.getFoodId());
				if(old == null) {
					_foodNumMap.put(id, so.getNum());
				} else {
					_foodNumMap.put(id, old + so.getNum());
				}
			}
		}
	}

	public void setPhoneOrder(ServerOrder phoneOrder) {
		this.phoneOrder = phoneOrder;
	}

	@Override
	public boolean isRightShowDialogIng() {
		return showDialog;
	}

	@Override
	public ClientTable getClientTable() {
		return null;
	}

	@Override
	public boolean isJoinTableOrderView() {
		return true;
	}

	@Override
	public FoodSelectView getFoodSelectView() {
		return foodSelectView;
	}
	
}
