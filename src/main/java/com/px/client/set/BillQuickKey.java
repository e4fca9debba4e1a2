/*
 * Maps the numeric action codes of quick keys used while a bill is being settled to display
 * labels, and names that context as the group's scope. The CMD_ constants are the action values a
 * QuickKey stores. getDesc turns one of them back into text, and getScope gives the group heading.
 * The codes run from 1 to 23 without gaps, so a new action needs both a new constant and a
 * matching case.
 */
package com.px.client.set;

public class BillQuickKey implements QuickKeyPackage {

	/**
	 * Codes only have meaning inside this class: the same number names a different action in each
	 * QuickKeyPackage. For example, 5 here is merging tables, but 5 in TableQuickKey is cancelling
	 * an order.
	 */
	public static final int CMD_ORDER = 1;
	public static final int CMD_URGE_FOOD = 2;
	public static final int CMD_CANCEL_FOOD = 3;
	public static final int CMD_MODIFY_TABLE = 4;
	public static final int CMD_MERGE_TABLE = 5;
	public static final int CMD_SWITCH_TABLE = 6;
	public static final int CMD_FULL_DISCOUNT = 7;
	public static final int CMD_PART_DISCOUNT = 8;
	public static final int CMD_WIPE = 9;
	public static final int CMD_SERVICE_CHARGE = 10;
	public static final int CMD_CASH = 11;
	public static final int CMD_CARD = 12;
	public static final int CMD_VIP = 13;
	public static final int CMD_GROUPON = 14;
	public static final int CMD_COUPON = 15;
	public static final int CMD_NET = 16;
	public static final int CMD_CREDIT = 17;
	public static final int CMD_FREE = 18;
	public static final int CMD_PRE_PRINT = 19;
	public static final int CMD_BILL = 20;
	public static final int CMD_PRE_PRINT_IMG = 21;
	public static final int CMD_CANCEL = 22;
	public static final int CMD_OK = 23;

	@Override
	public String getScope() {
		return "结账状态";
	}

	@Override
	public String getDesc(int action) {
		// Any code with no case returns this fallback label. That includes 0, which is the action
		// of a QuickKey built with no arguments.
		String react = "未知";
		switch (action) {
		case CMD_ORDER:
			react = "点菜";
			break;
		case CMD_URGE_FOOD:
			react = "整桌催菜";
			break;
		case CMD_CANCEL_FOOD:
			react = "整单退菜";
			break;
		case CMD_MODIFY_TABLE:
			react = "改台头";
			break;
		case CMD_MERGE_TABLE:
			react = "显示并台界面";
			break;
		case CMD_SWITCH_TABLE:
			react = "显示换台界面";
			break;
		case CMD_FULL_DISCOUNT:
			react = "全单折";
			break;
		case CMD_PART_DISCOUNT:
			react = "方案折";
			break;
		case CMD_WIPE:
			react = "抹零";
			break;
		case CMD_SERVICE_CHARGE:
			react = "服务费";
			break;
		case CMD_CASH:
			react = "现金支付";
			break;
		case CMD_CARD:
			react = "刷卡";
			break;
		case CMD_VIP:
			react = "会员卡";
			break;
		case CMD_GROUPON:
			react = "团购券";
			break;
		case CMD_COUPON:
			react = "优惠券";
			break;
		case CMD_NET:
			react = "网络支付";
			break;
		case CMD_CREDIT:
			react = "挂账";
			break;
		case CMD_FREE:
			react = "免单";
			break;
		case CMD_PRE_PRINT:
			react = "预打";
			break;
		case CMD_BILL:
			react = "结账";
			break;
		case CMD_PRE_PRINT_IMG:
			react = "本地预打";
			break;
		case CMD_CANCEL:
			react = "取消按钮";
			break;
		case CMD_OK:
			react = "确定按钮";
			break;
		}
		return react;
	}

}
