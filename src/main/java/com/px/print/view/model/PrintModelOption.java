/*
 * Describes one toggleable template option: a display name, a value taken from the flag constants
 * below, and a selected state that the UI changes. Each flag is a single power of two, so flags
 * can be combined with bitwise OR and tested with AND. PrintModelPreView finds options by their
 * name and reads their selected state to size label previews.
 */
package com.px.print.view.model;

/**
 * 打印模板可选项
 * 
 */
public class PrintModelOption {

	private static final String TAG = "PrintModelOption";

	/** 是否打印退菜* */
	public static final int OPTION_PRINT_CANCEL_FOOD = 1 << 0;

	/** 是否分单* */
	public static final int OPTION_PRINT_SPLIT_BY_TYPE = 1 << 1;

	/** 是否打印会员信息* */
	public static final int OPTION_PRINT_VIP_INFO = 1 << 2;

	/** 是否顶部显示LOGO* */
	public static final int OPTION_TOP_LOGO = 1 << 3;

	/** 是否底部显示LOGO* */
	public static final int OPTION_BOTTOM_LOGO = 1 << 4;

	/** 金额显示位置 1:顶部 0：底部 */
	public static final int OPTION_PRINT_MONEY = 1 << 5;

	/** 陈列只打印菜信息 1:只打印菜信息 如果不只打印菜信息，那么陈列单包含*: * 暂无菜品 选择桌台 * */
	public static final int OPTION_PRINT_FOOD = 1 << 6;

	/** 是否打印账单 1：打印账单 0：不打印账单 * */
	public static final int OPTION_PRINT_BILLID = 1 << 7;

	/** 是否打印快餐单号 1打印 0不打印 * */
	public static final int OPTION_PRINT_QUICK_FINISHID = 1 << 8;

	/** 是否打印点菜时间 1打印 0不打印 * */
	public static final int OPTION_PRINT_ORDER_TIME = 1 << 9;

	/** 是否打印价格 1打印 0不打印 * */
	public static final int OPTION_PRINT_PRICE = 1 << 10;

	/** 是否打印店名 1打印 0不打印 * */
	public static final int OPTION_PRINT_HOTEL_NAME = 1 << 11;

	/** 是否打印桌号 1打印 0不打印 * */
	public static final int OPTION_PRINT_TABLE_NUM = 1 << 12;

	/** 是否打印序号 1打印 0不打印 * */
	public static final int OPTION_PRINT_SERIAL_NUM = 1 << 13;

	/** 分拣是否详细展示 1：详细展示 0：简单显示 * */
	public static final int OPTION_PRINT_SHOW_DETAIL = 1 << 14;

	/** 菜名分类加*号的方式来展示 1:是 0:否 **/
	public static final int OPTION_PRINT_BY_FOOD_TYPE = 1 << 13;

	/** 菜名按分类打印 1：是 0：否 **/
	public static final int OPTION_PRINT_BY_CATEGORY = 1 << 12;

	/** 外卖单显示顾客信息的标题 */
	public static final int OPTION_OUTER_SHOW_TITLE = 1 << 16;

	/** 外卖细显示店名 */
	public static final int OPTION_OUTER_SHOW_HOTEL_NAME = 1 << 15;

	/** 外卖细显示店家信息 */
	public static final int OPTION_OUTER_SHOW_HOTEL_INFO = 1 << 19;

	/** 外卖单显示下单时间 */
	public static final int OPTION_OUTER_SHOW_ORDER_TIME = 1 << 17;

	/** 外卖单显示接受时间 */
	public static final int OPTION_OUTER_SHOW_RECEIVE_TIME = 1 << 18;

	/** 会员单是否打印签字 */
	public static final int OPTION_VIP_SHOW_SIGN = 1 << 20;

	/** 合单陈列菜是否显示台号 */
	public static final int OPTION_MERGE_ORDER_FOOD_SHOW_BILL_NUM = 1 << 21;

	/** 合单陈列菜是否显示人数 */
	public static final int OPTION_MERGE_ORDER_FOOD_SHOW_PEOPLE_NUM = 1 << 22;

	/** 合单陈列菜是否显示点菜标记 (true:打印时间，false:打印同单) */
	public static final int OPTION_MERGE_ORDER_FOOD_SHOW_ORDER_TIME = 1 << 23;

	/** 预结单是否打印退菜 */
	public static final int OPTION_PRE_BILL_SHOW_CANCEL = 1 << 24;

	/** 标签机菜品是否显示店名 */
	public static final int OPTION_FOOD_INFO_LABEL_SHOW_HOTEL_NAME = 1 << 25;

	/** 标签机菜品是否显示菜品编码 */
	public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_CODE = 1 << 26;

	/** 标签机菜品是否显示菜品名称 */
	public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_NAME = 1 << 27;

	/** 标签机菜品是否显示菜品价格 */
	public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_PRICE = 1 << 28;

	/** 标签机台位信息是否显示台位名称 */
	public static final int OPTION_TABLE_INFO_LABEL_SHOW_TABLE_NAME = 1 << 30;

	/** 标签机台位信息是否显示提示信息 */
	public static final int OPTION_TABLE_INFO_LABEL_SHOW_TIPS = 1 << 29;

	/** 开台记录类型桌号转换菜品是否显示点单信息 */
	public static final long OPTION_TYPE_TABLE_SWITCH_FOOD_SHOW_BILL = 1L << 31;

	private final String optionName;
	/**
	 * Stored as a long so that it can hold OPTION_TYPE_TABLE_SWITCH_FOOD_SHOW_BILL, which is 1L <<
	 * 31 = 2147483648; as an int, 1 << 31 would be negative (-2147483648).
	 */
	private final long optionValue;
	/**
	 * Starts false and is not set by the constructor; callers mark it through setSelected.
	 * PrintModelPreView.checkTableLableInfo reads it for type 52 and 53 templates to choose the
	 * label preview size.
	 */
	private boolean selected;

	/**
	 * The value is stored as given, with no check that it matches one of the flag constants or is
	 * a single bit.
	 */
	public PrintModelOption(String optionName, long optionValue) {
		this.optionName = optionName;
		this.optionValue = optionValue;
	}

	public String getOptionName() {
		return optionName;
	}

	public long getOptionValue() {
		return optionValue;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
