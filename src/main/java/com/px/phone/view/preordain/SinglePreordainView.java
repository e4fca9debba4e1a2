/*
 * Reusable list row that shows one PreordainData. The constructor builds an index label, a two-row
 * block of order fields, a table-name label and an arrival button once. bindViewData rewrites the
 * texts for each item and hides the table column and the button by changing their saved layout
 * params. A click on the button calls the bound data's onFinish; any other click calls its
 * onClick.
 */
package com.px.phone.view.preordain;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.ViewItem;
import com.chen.util.Log;

public class SinglePreordainView implements ViewItem<PreordainData>,ClickListener {
	
	private static final String TAG = "SinglePreordainView";

	private static final int CMD_FINISH = 1;
	
	private final ILineLayout view;
	
	private PreordainData data;
	
	/**
	 * Each label is created by newLabel, so clicks on the text also reach onClick.
	 */
	private final ILabel id,tableName,
	billId,phone,orderTime,peopleNum,commingTime,userName;
	private final int buttonWidth;
	
	/**
	 * Kept as fields so bindViewData can change weight and width for each bound item without
	 * rebuilding the row.
	 */
	private final LayoutParams tableNameLayoutParams,buttonLayoutParams;
	
	private final PressButton button;
	
	public SinglePreordainView(UiBuilder ui,Font small,Font big){
		view = ui.newLineLayout();
		id = newLabel(ui, ui.newScaleFont(18));
		view.add(id, new LayoutParams(ui.scaleFont(40), -1).setMargins(ui.scaleFont(25), 0, 0, 0));
		
		ILineLayout center = ui.newVerticalLineLayout();
		
		tableName = ui.newLabel("",big);
		// Full button width, restored in bindViewData whenever the item is waiting to finish.
		buttonWidth = ui.scaleFont(80);
		tableName.setHorizontalAlignment(0);
		
		button = new PressButton(ui, new Color(0xFFED8D03),"到店", CMD_FINISH);
		button.setClickListener(this);
		
		view.add(center,new LayoutParams(0, -1).setWeight(9).setScaleMargins(ui, 10, 5, 0, 5));
		tableNameLayoutParams = new LayoutParams(0, -2).setWeight(1).setScaleMargins(ui, 5, 0, 5, 0).setGravity(16);
		view.add(tableName,tableNameLayoutParams);
		// This local shadows the field, so the row layout is reached through this.view below.
		IView view = button.getView();
		buttonLayoutParams = new LayoutParams(ui,0,40).setGravity(16).setScaleMargins(ui, 0, 0, 30, 0);
		this.view.add(view,buttonLayoutParams);
		
		
		
		ILineLayout up = ui.newLineLayout();
		ILineLayout down = ui.newLineLayout();
		
		center.add(up, new LayoutParams(-1, 0).setWeight(4));
		center.add(down, new LayoutParams(-1, 0).setWeight(6));
		
		LayoutParams lp = new LayoutParams(0, -1).setWeight(4);
		LayoutParams centerLp = new LayoutParams(0, -1).setWeight(3).setScaleMargins(ui, 20, 0, 0, 0);
		
		billId = newLabel(ui, small);
		up.add(billId, lp);
		userName = newLabel(ui, small);
		up.add(userName, centerLp);
		phone = newLabel(ui, small);
		up.add(phone, lp);
		
		orderTime = newLabel(ui, small);
		down.add(orderTime, lp);
		peopleNum = newLabel(ui, small);
		down.add(peopleNum, centerLp);
		commingTime = newLabel(ui, small);
		down.add(commingTime, lp);
		
		this.view.setCursor(12);
		this.view.setOnClickListener(this);
	}
	
	private ILabel newLabel(UiBuilder ui,Font font){
		ILabel ret = ui.newLabel(" ",font);
		ret.setOnClickListener(this);
		return ret;
	}
	
	public void bindViewData(PreordainData viewData) {
		// data is null only while the labels are rewritten; it is set to viewData afterwards even
		// if a setter throws, because the catch only logs.
		data = null;
		try{
			id.setText(String.valueOf(viewData.getId()));
			billId.setText("单　　号："+viewData.getPhoneOrderId());
			userName.setText("订单人："+viewData.getPeoleName());
			phone.setText("电　　　　话："+viewData.getPhone());
			peopleNum.setText("人　数："+viewData.getPeopleNum());
			orderTime.setText("下单时间："+viewData.getOrderTime());
			commingTime.setText("预计到店时间："+viewData.getCommingTime());
			tableName.setText(viewData.getTableDisplayName());
			// A weight of 0 collapses the table-name column when the item has no table, and a
			// width of 0 hides the button. Example: with no table and not waiting, both are hidden
			// and the center block takes the space.
			tableNameLayoutParams.weight = viewData.isHaveTable()?1:0;
			buttonLayoutParams.width = viewData.isWaitFinish()?buttonWidth:0;
			view.doLayout();
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		data = viewData;
	}

	public IView getView() {
		return view.toJPanel();
	}

	public PreordainData getViewData() {
		return data;
	}

	/**
	 * CMD_FINISH comes from the button; every other id, including those of the labels and the row
	 * itself, falls to the default branch.
	 */
	public void onClick(IView view) {
		switch (view.getId()) {
		case CMD_FINISH:
			// 已到店 操作
			data.onFinish();
			break;
		default:
			data.onClick();
			break;
		}
	}
	
}
