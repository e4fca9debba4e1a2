/*
 * Maps the action codes of quick keys used while ordering dishes to display labels. They cover
 * search, changing quantity, moving through the ordered list, remarks, placing or cancelling the
 * order, and paging both lists. getScope names the ordering state, which groups these bindings
 * apart from those of the other QuickKeyPackage classes. Codes run from 1 to 15 with no gaps.
 */
package com.px.client.set;

public class OrderFoodQuickKey implements QuickKeyPackage {

	public static final int CMD_SEARCH = 1;
	public static final int CMD_ORDER_SEARCH_FOOD = 2;
	public static final int CMD_ADD_FOOD = 3;
	public static final int CMD_DEC_FOOD = 4;
	/**
	 * Codes 5 and 6 move the selection within the ordered list. Codes 12 to 15 page the full dish
	 * list and the ordered list as two separate pairs.
	 */
	public static final int CMD_PRE_FOOD = 5;
	public static final int CMD_NEXT_FOOD = 6;
	public static final int CMD_CLEAR_FOOD = 7;
	public static final int CMD_ORDER_METHOD = 8;
	public static final int CMD_WAIT_FOOD = 9;
	public static final int CMD_CANCEL_ORDER = 10;
	public static final int CMD_ORDER_FOOD = 11;
	public static final int CMD_PRE_FOOD_PAGE = 12;
	public static final int CMD_NEXT_FOOD_PAGE = 13;
	public static final int CMD_PRE_ORDER_FOOD_PAGE = 14;
	public static final int CMD_NEXT_ORDER_FOOD_PAGE = 15;

	@Override
	public String getDesc(int action) {
		// Any code outside 1 to 15, including 0, returns this fallback label.
		String react = "未知";
		switch (action) {
		case CMD_SEARCH:
			react = "定位到菜品搜索框";
			break;
		case CMD_ORDER_SEARCH_FOOD:
			react = "点第一个搜索结果菜品";
			break;
		case CMD_ADD_FOOD:
			react = "增加一份选中已点菜品";
			break;
		case CMD_DEC_FOOD:
			react = "减少一份选中已点菜品";
			break;
		case CMD_PRE_FOOD:
			react = "前一个已点菜品";
			break;
		case CMD_NEXT_FOOD:
			react = "后一个已点菜品";
			break;
		case CMD_CLEAR_FOOD:
			react = "清空菜品";
			break;
		case CMD_ORDER_METHOD:
			react = "显示整单备注界面";
			break;
		case CMD_WAIT_FOOD:
			react = "显示等叫界面";
			break;
		case CMD_CANCEL_ORDER:
			react = "撤台";
			break;
		case CMD_ORDER_FOOD:
			react = "下单";
			break;
		case CMD_PRE_FOOD_PAGE:
			react = "菜品列表上一页";
			break;
		case CMD_NEXT_FOOD_PAGE:
			react = "菜品列表下一页";
			break;
		case CMD_PRE_ORDER_FOOD_PAGE:
			react = "已点菜品列表上一页";
			break;
		case CMD_NEXT_ORDER_FOOD_PAGE:
			react = "已点菜品列表下一页";
			break;
		}
		return react;
	}

	@Override
	public String getScope() {
		return "点菜状态";
	}
}
