/*
 * Holds the string keys under which settings and flags are persisted, plus two integer table sort
 * values. Changing a key's string makes values saved under the old string unreachable.
 */
package com.px.view;

/**
 * 在持久化时，使用的关键字
 * 
 */
public interface PxKey {
	/**
	 * 安装后的初始化标志
	 */
	public static final String INI_KEY = "inited";
	public static final String UUID_KEY = "uuid";

	public static final String PRINT_DEV_ID = "printDevId";
	/**
	 * 最大的vip卡号长度
	 */
	public static final String MAX_VIP_LENGTH = "maxVipLength";
	public static final String SHOW_VIP_MONEY_NOT_ENOUGH_DIALOG = "showVipMoneyNotEnoughDialog";
	/**
	 * The stored string differs from the constant name, so search for orderLockScreenType when
	 * tracing stored values.
	 */
	public static final String ORDER_AFTER_LOCK_SCREEN_TYPE = "orderLockScreenType";
	public static final String CARD_NUM_KEYBOARD_KEY = "cardNumKeyboard";
	/**
	 * 本地设置
	 */
	public final static String LOCAL_SET_KEY = "localSet";

	public final static String SERIAL_KEY = "serial_";
	/**
	 * 套餐打印是否合并
	 */
	public final static String FOOD_MERGE_PRINT = "foodMergePrint";
	/**
	 * 浏览器路径
	 */
	public final static String BROWSER_PATH = "browserPath";

	public static final String SET_BEGIN_SERIAL_NUMBER = "setBeginSerialNumber";

	public static final String SET_END_SERIAL_NUMBER = "setEndSerialNumber";
	/**
	 * 启动引导app版本号
	 */
	public final static String LAST_GUIDE_APP_VERSION = "lastGuideAppVersion";
	/**
	 * 所有打印模板
	 */
	public final static String SHOW_ALL_PRINT_MODEL = "showAllPrintModel";
	/**
	 * 打印模板设置
	 */
	public final static String SHOW_PRINT_MODEL_SET = "showPrintModelSet";

	public final static String SHOW_PRINT_MODEL_BORDER = "showPrintModelBorder";

	public final static String SHOW_NO_VIP_PRINT_MODEL = "showNoVipPrintModel";

	public final static String SHOW_CLEAR_PRINT_TASK = "showClearPrintTask";
	/**
	 * 显示顶部按钮
	 */
	public final static String SHOW_TOP_ACTIONS = "showTopAction";

	public final static String SHOW_PRINT_TIME_FOOD = "showPrintTimeFood";

	public final static String SHOW_WAIT_PAY_PHONE = "showWaitPayPhone";

	public final static String SHOW_WAIT_PAY_PREORDAIN = "showWaitPayPreOrdain";

	public final static String LINE_PAY_ITEM_NUM = "linePayItemNum";
	/**
	 * 外卖自配送
	 */
	public final static String OUT_ORDER_SELF_SEND_KEY = "outOrderSendWay";

	public final static String ROOT_START_DUTY = "rootStartDuty";
	/**
	 * 桌台排序类型
	 */
	public final static String TABLE_SORT_TYPE_KEY = "tableSortType";
	/**
	 * 根据服务端ID排序
	 */
	public final static int TABLE_SORT_TYPE_ID = 0;
	/**
	 * 根据桌台编号排序
	 */
	public final static int TABLE_SORT_TYPE_DISPLAYNAME = 1;

	public static final String DOUBLE_SCREEN_FIRST_KEY = "doubleScreenFirst";
	
	
	public static final String GROUPON_TEST = "grouponTest";
	/**
	 * 全屏按钮
	 */
	public static final String FULL_SCREEN = "fullScreen";
}
