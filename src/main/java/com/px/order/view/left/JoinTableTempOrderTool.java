/*
 * Rebuilds a joined-table order list from a saved temporary ServerOrder. The memo and reason go
 * into the list's method data. Each single order, then each combo order, becomes an item through
 * the matching FoodLabelData. Each item is added with addFood(item, false), and delFood(null) is
 * called once after the last one.
 */
package com.px.order.view.left;

import com.chen.util.Log;
import com.px.food.Food;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.data.FoodLabelData;
import com.px.order.data.SingleFoodLabelData;

public class JoinTableTempOrderTool {
	private static final String TAG = "JoinTableTempOrderTool";
	private final JoinTableOrderListView joinTableOrderListView;

	public JoinTableTempOrderTool(
			JoinTableOrderListView joinTableOrderListView) {
		this.joinTableOrderListView = joinTableOrderListView;
	}

	public void loadTempOrder(ServerOrder tmpOrder, boolean phoneOrder) {
		if (null != tmpOrder) {
			joinTableOrderListView.getMethodData().loadMethod(
					tmpOrder.getMemo(), tmpOrder.getReoptReason());
			ComboOrder[] combos = tmpOrder.getComboFoods();
			SingleOrder[] singles = tmpOrder.getFoods();
			if (null != singles) {
				for (int i = 0; i < singles.length; i++) {
					SingleItem item = loadSingleItem(singles[i]);
					if(null != item) {
						joinTableOrderListView.addFood(item, false);
					}
				}
			}
			if (null != combos) {
				for (int i = 0; i < combos.length; i++) {
					SingleItem item = loadComboItem(combos[i]);
					if (null != item) {
						joinTableOrderListView.addFood(item, false);
					}
				}
			}
			joinTableOrderListView.delFood(null);
		}
	}

	private SingleItem loadSingleItem(SingleOrder so) {
		SingleItem ret = null;
		if (null != so) {
			FoodLabelData data;
			// A temp single is not looked up. Its Food is built from the food info stored in the
			// order itself.
			if(so.isTemp()) {
				Food food = new Food();
				food.getCommodity().copyData(so.getFoodInfo());
				data = new SingleFoodLabelData(joinTableOrderListView.getOrderView().getContext(), food, joinTableOrderListView.getOrderView());
			}else {
				data = joinTableOrderListView.getOrderView().findFood(so.getFoodId(), false);
			}
			
			// An order whose food can't be found is logged and returns null, and the caller skips
			// it.
			if (null != data) {
				ret = data.newOrderView();
				ret.loadSingleData(so);
			} else {
				Log.e(TAG, "loadTmpOrder fail single = %s", so);
			}
		}
		return ret;
	}

	private SingleItem loadComboItem(ComboOrder combo) {
		SingleItem ret = null;
		if (null != combo) {
			String foodId = combo.getFoodId();
			// Combos are looked up with true as the second findFood argument, while regular
			// singles use false.
			FoodLabelData data = joinTableOrderListView.getOrderView().findFood(foodId, true);
			if (null != data) {
				ret = data.newOrderView();
				ret.loadComboData(combo);
			} else {
				Log.e(TAG, "loadTmpOrder fail combo = %s", combo);
			}
		}
		return ret;
	}
}
