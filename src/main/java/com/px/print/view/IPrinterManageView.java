/*
 * Contract for a printer management screen: it handles clicks and confirm actions, and has
 * lifecycle calls (initView, show, back, close) plus access to its view and key dispatcher. It
 * also holds shared constants: command ids, printer kinds, paper widths and ticket type names.
 */
package com.px.print.view;

import com.chen.awt.KeyEventDispatcher;
import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.px.print.PrintDetail;
import com.px.view.uis.ConfirmActionListener;

public interface IPrinterManageView  extends ClickListener,ConfirmActionListener {
	public static final int CMD_TEST=1000;
	public static final int CMD_NEXT=999;
	public static final int CMD_PRE=888;
	public static final int CMD_CLOSE=-1;
	public static final String[] PRINT_TYPE_STR= new String[] { "打印客户小票", "打印厨房小票", "打印标签小票" };
	/**
	 * First row holds receipt paper widths, second row label sizes.
	 */
	public static final String[][] PRINT_WIDTHS= new String[][] { { "80mm", "76mm", "58mm" }, { "50x40mm", "40x30mm" } };
	public static final int TYPE_DRV = 0;
	public static final int TYPE_NET = 1;
	public static final int TYPE_LABEL = 2;
	/**
	 * TYPE_FRONT and TYPE_BACK share values with TYPE_DRV and TYPE_NET, so callers must know which
	 * set an int refers to.
	 */
	public static final int TYPE_FRONT = 0;
	public static final int TYPE_BACK = 1;
	/**
	 * Rows hold front-desk ticket types, kitchen ticket types and label ticket types. Some entries
	 * are read from PrintDetail.PRINT_TYPE_NANES by index, so that array needs at least 56
	 * entries.
	 */
	public static final String[][] TICKE_TTYPE_STR = new String[][] {
			{"结账单",
					"预结算", "客单",
					"交班",
					"日报表",
			"会员卡充值",
			"会员卡消费",
			"外卖单","时段菜品报表",
			PrintDetail.PRINT_TYPE_NANES[36],
			PrintDetail.PRINT_TYPE_NANES[37],
			PrintDetail.PRINT_TYPE_NANES[38],
			PrintDetail.PRINT_TYPE_NANES[55]},
			{"点菜整单",
			"点菜分单",
			"整桌催菜",
			"单品催菜",
			"退菜单",
			"换台",
					"并台",
					"转菜"},
			{PrintDetail.PRINT_TYPE_NANES[31],
					PrintDetail.PRINT_TYPE_NANES[52],
					PrintDetail.PRINT_TYPE_NANES[53],}
			
	};
	void onbacked();

	void back();

	void show();

	void onNextButtonClicked();
	void initView();
	
	void close();
	IView getView();
	KeyEventDispatcher getPrintStateMainViewKeyEventDispatcher();
}
