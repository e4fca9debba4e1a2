/*
 * Maps configured quick keys to actions on the order-food screen. The constructor loads the key
 * map, and onKeyEvent calls one OrderFoodMainView method per key id. Only events whose ID is 401
 * are handled. Each recognized id consumes the event, and unknown ids pass through untouched.
 */
package com.px.order.view.right;

import com.chen.awt.event.KeyEvent;
import com.px.order.view.OrderFoodMainView;
import com.px.ui.BaseKeyEventDispatcher;

/**
 * 快捷键
 */
public class OrderFoodKeyEventDispatcher extends BaseKeyEventDispatcher {
	private static final String TAG = "OrderFoodKeyEventDispatcher";
	private final OrderFoodMainView orderFoodMainView;
	public OrderFoodKeyEventDispatcher(OrderFoodMainView orderFoodMainView) {
		super("OrderFood");
		this.orderFoodMainView = orderFoodMainView;
		addKeyMap(orderFoodMainView.getContext().getClientSetModule().getQuickKeyManager().getQuickKeys(4));
	}
	@Override
	protected void onKeyEvent(int id, KeyEvent e) {
		//只处理按下事件
		if(e.getID() != 401){
			return;
		}
		switch (id) {
		case 1:
			//搜索
			orderFoodMainView.focusSearch();
			e.consume();
			break;
		case 2:
			//菜品详情
			orderFoodMainView.orderSearchFood();
			e.consume();
			break;
		case 5:
			//上一个菜品
			orderFoodMainView.preFood();
			e.consume();
			break;
		case 6:
			//下一个菜品
			orderFoodMainView.nextFood();
			e.consume();
			break;
		case 3:
			//菜品数量加一
			orderFoodMainView.addSelectedFood();
			e.consume();
			break;
		case 4:
			//菜品数量减一
			orderFoodMainView.decSelectedFood();
			e.consume();
			break;
		case 11:
			//下单
			orderFoodMainView.orderFood();
			e.consume();
			break;
		case 8:
			//做法编辑框
			orderFoodMainView.showEditOrderMethod();
			e.consume();
			break;
		case 7:
			//删除已选菜品
			orderFoodMainView.showClearFood();
			e.consume();
			break;
		case 10:
			//撤单
			orderFoodMainView.showCancelOrder();
			e.consume();
			break;
		case 9:
			//等菜
			orderFoodMainView.showWaitFood();
			e.consume();
			// Ids 12 and 13 page the food list, while 14 and 15 page the ordered-food list.
			break;
		case 12:
			//上一页
			orderFoodMainView.preFoodPage();
			e.consume();
			break;
		case 13:
			//下一页
			orderFoodMainView.nextFoodPage();
			e.consume();
			break;
		case 14:
			//上一页
			orderFoodMainView.preOrderFoodPage();
			e.consume();
			break;
		case 15:
			//下一页
			orderFoodMainView.nextOrderFoodPage();
			e.consume();
			break;
		default:
			break;
		}
	}
 }
