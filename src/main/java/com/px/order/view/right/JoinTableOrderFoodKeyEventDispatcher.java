/*
 * Turns configured quick keys into actions on the join-table order screen. The constructor
 * registers the key map from the quick-key manager, and onKeyEvent maps each key id to one
 * JoinTableOrderFoodMainView call. Events whose ID is not 401 are ignored. Each handled key
 * consumes the event, while unknown ids leave it for other handlers.
 */
package com.px.order.view.right;

import com.chen.awt.event.KeyEvent;
import com.px.order.view.JoinTableOrderFoodMainView;
import com.px.ui.BaseKeyEventDispatcher;

/**
 * 多人点餐主界面按键
 */
public class JoinTableOrderFoodKeyEventDispatcher extends BaseKeyEventDispatcher {
	private static final String TAG = "JoinTableOrderFoodKeyEventDispatcher";
	private final JoinTableOrderFoodMainView joinTableOrderFoodMainView;
	public JoinTableOrderFoodKeyEventDispatcher(JoinTableOrderFoodMainView joinTableOrderFoodMainView) {
		super("JoinTableOrderFood");
		this.joinTableOrderFoodMainView = joinTableOrderFoodMainView;
		// Uses the same quick-key group as OrderFoodKeyEventDispatcher, so both screens share
		// their bindings.
		addKeyMap(joinTableOrderFoodMainView.getContext().getClientSetModule().getQuickKeyManager().getQuickKeys(4));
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
			joinTableOrderFoodMainView.focusSearch();
			e.consume();
			break;
		case 2:
			//菜品详情
			joinTableOrderFoodMainView.orderSearchFood();
			e.consume();
			break;
		case 5:
			//上一个菜品
			joinTableOrderFoodMainView.preFood();
			e.consume();
			break;
		case 6:
			//下一个菜品
			joinTableOrderFoodMainView.nextFood();
			e.consume();
			break;
		case 3:
			//菜品数量加一
			joinTableOrderFoodMainView.addSelectedFood();
			e.consume();
			break;
		case 4:
			//菜品数量减一
			joinTableOrderFoodMainView.decSelectedFood();
			e.consume();
			break;
		case 11:
			//下单
			joinTableOrderFoodMainView.orderFood();
			e.consume();
			break;
		case 8:
			//做法编辑框
			joinTableOrderFoodMainView.showEditOrderMethod();
			e.consume();
			break;
		case 7:
			//删除已选菜品
			joinTableOrderFoodMainView.showClearFood();
			e.consume();
			break;
		case 10:
			//撤单
			joinTableOrderFoodMainView.showCancelOrder();
			e.consume();
			break;
		case 9:
			//等菜
			joinTableOrderFoodMainView.showWaitFood();
			e.consume();
			break;
		// Ids 12 and 13 page the food list, while 14 and 15 page the ordered-food list.
		case 12:
			//上一页
			joinTableOrderFoodMainView.preFoodPage();
			e.consume();
			break;
		case 13:
			//下一页
			joinTableOrderFoodMainView.nextFoodPage();
			e.consume();
			break;
		case 14:
			//上一页
			joinTableOrderFoodMainView.preOrderFoodPage();
			e.consume();
			break;
		case 15:
			//下一页
			joinTableOrderFoodMainView.nextOrderFoodPage();
			e.consume();
			break;
		default:
			break;
		}
	}
 }
