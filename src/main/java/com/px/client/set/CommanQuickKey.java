/*
 * Maps the action codes of quick keys that work in every screen state to display labels, and
 * reports that global scope. Codes 1 to 8 each switch to a workspace, and code 9 opens the
 * dish-marking view. getDesc and getScope are the only behaviour, and neither keeps any state.
 */
package com.px.client.set;

public class CommanQuickKey implements QuickKeyPackage {

	public static final int CMD_SHOW_TABLE = 1;
	public static final int CMD_SHOW_PHONE = 2;
	public static final int CMD_SHOW_ORDER_LIST = 3;
	public static final int CMD_SHOW_SOLD_OUT = 4;
	public static final int CMD_SHOW_SWITCH_DUTY = 5;
	public static final int CMD_SHOW_VIP = 6;
	public static final int CMD_SHOW_PRINT = 7;
	public static final int CMD_SHOW_MORE = 8;
	public static final int CMD_SHOW_QUICK_FINISH_FOOD = 9;

	@Override
	public String getScope() {
		return "全局";
	}

	@Override
	public String getDesc(int action) {
		// A code outside 1 to 9, such as the default action 0, falls through the switch and keeps
		// this fallback label.
		String react = "未知";
		switch (action) {
		case CMD_SHOW_TABLE:
			react = "切换到\"餐台\"工作区";
			break;
		case CMD_SHOW_PHONE:
			react = "切换到\"呼叫\"工作区";
			break;
		case CMD_SHOW_ORDER_LIST:
			react = "切换到\"账单\"工作区";
			break;
		case CMD_SHOW_SOLD_OUT:
			react = "切换到\"沽清\"工作区";
			break;
		case CMD_SHOW_SWITCH_DUTY:
			react = "切换到\"交班\"工作区";
			break;
		case CMD_SHOW_VIP:
			react = "切换到\"会员\"工作区";
			break;
		case CMD_SHOW_PRINT:
			react = "切换到\"打印\"工作区";
			break;
		case CMD_SHOW_MORE:
			react = "切换到\"更多\"工作区";
			break;
		case CMD_SHOW_QUICK_FINISH_FOOD:
			react = "显示划菜界面";
			break;

		}
		return react;
	}
}
