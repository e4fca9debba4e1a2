/*
 * Declares the main window module, which is also a UiContext: background image, tab switching,
 * centered, full and confirm dialogs, right and full view content, messages, keyboard and double
 * screen control, window mode and position, and controller display. The CMD_SHOW_* constants
 * number eight main screens from 1 to 8.
 */
package com.px.client.module;

import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.module.Module;
import com.chen.ui.RightViewGeter;
import com.chen.ui.reader.UiReaderArg;
import com.px.client.db.IDoubleScreen;
import com.px.client.db.OrderFoodInfo;
import com.px.ui.UiContext;
import com.px.view.BaseController;
import com.px.view.MessageView;
import com.px.view.uis.ConfirmListener;

public interface MainViewModule extends Module,UiContext{

	void setBackGroundImage(CImage image);

	CImage getBackGroundImage();

	void onShowTab(int tab);

	void onShowTab(int tab,int subTab);

	void showCenterDialog(IView view, int pw, int ph);
	
	void showFullDialog(IView view);

	void showConfirmDialog(String title, String message, ConfirmListener l);

	void printLayout();

	void setRightView(RightViewGeter geter);

	void showMessage(String message);
	
	void updateView(ILayout layout);
	
	void closeMainView();
	
	void showSetView();

	void updateOrderFoodInfo(OrderFoodInfo info);

	void updateOrderFoodMemoInfo(OrderFoodInfo info);

	void show(BaseController controller);

	void showConfirmDialog(String title, String msg, int pw, int ph, ConfirmListener l);

	void setFullView(RightViewGeter geter);

	MessageView getMessageView();

	void onShowTable();

	void miniWindow();

	void enableKeyBoard(boolean enable);

	void setKeyBoardVisible(boolean b);

	void switchWindowMode();

    void enableLoginKeyBoard(boolean enable);


    void reMapCommanKey();


	void updatePrintSate(boolean newState);

	void setBackGroundImage(String str);

	void setRightView(RightViewGeter viewGeter,long timeInterval);

	/**
	 * The confirm dialog overloads grow step by step: title and message, then the pw and ph ints,
	 * then confirm and cancel texts, then a boolean test flag; each keeps the ConfirmListener.
	 */
	void showConfirmDialog(String title, String msg, int pw, int ph, ConfirmListener l, String confirm, String cancel);

    void showQuitConfirmView();

	void enableDoubleScreen(boolean enable, boolean folate);

	IDoubleScreen getDoubleScreen();

	IView getView(UiReaderArg uiReaderArg, String name);
	
	void showConfirmDialog(String title, String msg, int pw, int ph, ConfirmListener l, String confirm, String cancel,
			boolean test);

	int getYOnDeskTop();


	int getXOnDeskTop();

	void restoreWindow();

	void setKeyBoardIcon(boolean b);



	/**
	 * These eight ints are distinct and run from 1 to 8; several parallel show methods elsewhere,
	 * such as CMD_SHOW_VIP with ClientDutyModule.showVipView and CMD_SHOW_MORE with
	 * MoreViewModule.showMoreView.
	 */
	public static final int CMD_SHOW_TABLE = 1;
	public static final int CMD_SHOW_PHONE = 2;

	public static final int CMD_SHOW_ORDER_LIST = 3;

    public static final int CMD_SHOW_SOLD_OUT = 4;
	public static final int CMD_SHOW_SWITCH_DUTY = 5;
	public static final int CMD_SHOW_VIP = 6;
	public static final int CMD_SHOW_PRINT = 7;
	public static final int CMD_SHOW_MORE = 8;


}
