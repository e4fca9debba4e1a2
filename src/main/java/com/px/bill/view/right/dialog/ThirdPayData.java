/*
 * Declares one selectable third-party payment option for a paged list: its label, state, enabled
 * flag, selection, click handling and the amount assigned to it.
 */
package com.px.bill.view.right.dialog;

import com.chen.iui.CImage;
import com.chen.iui.IView;
import com.chen.ui.ViewItem;
import com.px.pay.PayMethod;

public interface ThirdPayData {

	boolean isSelected();
	
	String getContent();
	
	void onClicked(ViewItem<ThirdPayData> item);
	
	String getState();
	
	boolean isEnable();
	void setMoney(double money);
	
	double getMoney();
	
	IView getView();

	CImage getDisableImage();

	PayMethod getPayMethod();

	void clear();
}
