/*
 * Shows the dishes of an order grouped by category so the user can mark them as waiting. Each
 * group is a row with a category checkbox and a page of item tiles. `initView` groups the items
 * and builds one row per group. `newFoodTypeView` appends to `checks` and `pageViews` at matching
 * indexes, and `initData` collects every tile's data into `datas`. A category checkbox toggles
 * waiting on its whole group. `updateCheck` syncs a checkbox back from its tiles. `onClicked`
 * writes the marks back only on confirm, and the clear button resets every mark.
 */
package com.px.order.view.dialog.android;

import com.chen.iui.ICheckBox;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.PageViewData;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.SingleItemLabelData;
import com.px.order.view.dialog.DialogTool;
import com.px.order.view.dialog.IDialog;
import com.px.order.view.left.OrderLabelView;
import com.px.order.view.left.SingleItem;
import com.px.ui.PaintSelectViewFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AndroidWaitFoodView implements ClickListener, IDialog {
	@SuppressWarnings("unused")
	private static final String TAG = "AndroidWaitFoodView";
	private final ILayout view;
	private final PxClientModuleManager context;
	/**
	 * Refreshed after confirming, but only when the UI builder reports Android.
	 */
	private final PageViewData<OrderLabelView, SingleItem> orderList;
	private ILayout center;
	private IScrollPane scroll;
	private final List<ICheckBox> checks;
	private final List<IPageView> pageViews;
	/**
	 * Flat list of every tile across all groups; `onClicked` binds them all.
	 */
	private final ArrayList<SingleItemLabelData> datas;
	
	public AndroidWaitFoodView(PxClientModuleManager context,
			List<SingleItem> foodList,PageViewData<OrderLabelView, SingleItem> list) {
		this.context = context;
		this.orderList = list;
		this.checks = new ArrayList<>();
		this.pageViews = new ArrayList<>();
		this.datas = new ArrayList<>();
		
		UiBuilder ui = context.getUiBuilder();
		this.view = ui.newVerticalLineLayout();
		initView(ui, foodList);
	}

	/**
	 * Checks the category box only when every tile in that group is selected. An empty group
	 * counts as all selected.
	 */
	public void updateCheck(int index) {
		ICheckBox typeCheck = checks.get(index);
		IPageView pageView = pageViews.get(index);
		List<SingleItemLabelData> datas = pageView.getViewDatas();
		boolean isSelect = true;
		for (SingleItemLabelData data : datas) {
			if (!data.isSelected()) {
				isSelect = false;
				break;
			}
		}
		typeCheck.setChecked(isSelect);
	}
	
	private IView newFoodTypeView(UiBuilder ui, String typeId, List<SingleItem> foods, int index){
		ILayout line = ui.newLineLayout();
		final ICheckBox typeCheck = ui.newCheckBox(20);
		typeCheck.setFont(ui.newScaleFont(14));
		typeCheck.setText(context.getClientDicModule().getValue(3, typeId));
		line.add(typeCheck, new LayoutParams(ui, 100, 24).setScaleMargins(ui, 0, 0, 15, 0));
		// init pageView data
		final SingleItemLabelData[] foodDatas = initData(foods, index);
		PaintSelectViewFactory factory = new PaintSelectViewFactory(ui, 130, 50, 8, 8).setScaleBorderSize(4);
		final IPageView waitFoodPageView = ui.newPageView(factory);
		typeCheck.setOnClickListener(new ClickListener() {
			@Override
			public void onClick(IView view) {
				// Flips the box by hand and then copies its new state onto every tile in the
				// group, so the whole category is marked or unmarked together.
				typeCheck.setChecked(!typeCheck.isChecked());
				for (SingleItemLabelData fooddata : foodDatas) {
					fooddata.setWait(typeCheck.isChecked());
				}
				waitFoodPageView.doLayout();
				waitFoodPageView.repaint();
			}
		});	
		int foodsListByTypeNum = foodDatas.length;
		int i;
		// Sizes the page for four tiles per row: 50 per row plus 10 between rows. For example, 6
		// dishes give 2 rows, so the height is 2*50 + 1*10 = 110.
		if(foodsListByTypeNum%4==0){
			i = foodsListByTypeNum/4;
		}else{
			i = foodsListByTypeNum/4+1;
		}
		line.add(waitFoodPageView, new LayoutParams(ui, 0, (i*50)+(i-1)*10).setWeight(1));
		waitFoodPageView.setDatas(foodDatas, false);
		// `index` always equals the list size at this point, because groups are numbered in order
		// from 0, so these inserts act as appends.
		checks.add(index, typeCheck);
		pageViews.add(index, waitFoodPageView);
		return line;
	}
	
	private void initView(UiBuilder ui, List<SingleItem> foodList) {
		// `LinkedHashMap` keeps categories in the order they first appear in `foodList`, which
		// decides the order of the rows.
		Map<String,List<SingleItem>> foodTypeMap = new LinkedHashMap<>();
		for(int i=0; i<foodList.size(); i++){
			SingleItem item = foodList.get(i);
			String typeStr = item.getFoodData().getTypeStr();
			List<SingleItem> list = foodTypeMap.get(typeStr);
			if(list==null) { 
				list = new ArrayList<>();
				foodTypeMap.put(typeStr, list);
			}
			list.add(item);
		}
		center = ui.newVerticalLineLayout();
		
		int index = 0;
		for (Iterator<Map.Entry<String, List<SingleItem>>> it = foodTypeMap
				.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, List<SingleItem>> entry = it.next();
			center.add(newFoodTypeView(ui, entry.getKey(), entry.getValue(),
					index++), new LayoutParams(-1, -2)
					.setScaleMargins(ui, 0, 0, 8, 8));
		}
		// The scroll pane is added empty; `center` is placed in it only when `updateView` runs.
		scroll = ui.newScrollPane();
		scroll.setVerticalUnitIncrement(50);
		view.add(scroll, new LayoutParams(-1, 0).setWeight(1)
						.setScaleMargins(ui, 30, 0, 30, 0).setWeight(1));
		IView clearMethod = DialogTool.newButton(ui, "一键清除");
		clearMethod.setOnClickListener(this);
		view.add(clearMethod,
				new LayoutParams().setScaleMargins(ui, 145, 15, 0, 5));
	}

	private SingleItemLabelData[] initData(List<SingleItem> foodList,
			int currentType) {
		// Returns null for a null list; groups built by `initView` always hold at least one item.
		SingleItemLabelData[] waitList = null;
		int waitSize = 0;
		if (foodList != null) {
			waitSize = foodList.size();
			waitList = new SingleItemLabelData[waitSize];
			for (int i = 0; i < waitSize; i++) {
				waitList[i] = new SingleItemLabelData(foodList.get(i), currentType, this);
				datas.add(waitList[i]);
			}
		}
		return waitList;
	}

	@Override
	public boolean onClicked(boolean ok) {
		if (ok) {
			// Marks are copied back only on confirm; cancelling leaves the items as they were.
			for (int i = 0; i < datas.size(); i++) {
				datas.get(i).bindData();
			}
			if(context.getUiBuilder().isAndroid()){
				orderList.notifyDataSetChanged();
			}
		}
		return true;
	}


	@Override
	public void onClick(IView e) {
		Log.d(TAG, "点击 一键清除");
		// Clears every tile and unchecks boxes that were checked. For boxes already unchecked, it
		// calls their select-change listener with (0,0) when one is set.
		for (int i = 0; i < checks.size(); i++) {
			List<SingleItemLabelData> datas = pageViews.get(i).getViewDatas();
			for (SingleItemLabelData data: datas) {
				data.setWait(false);
			}
			pageViews.get(i).doLayout();
			pageViews.get(i).repaint();
			if (checks.get(i).isChecked()) {
				checks.get(i).setChecked(false);
			} else {
				if(checks.get(i).getSelectChangeListener() != null) {
					checks.get(i).getSelectChangeListener().onSelectChange(0,0);
				}
			}
		}
	}

	@Override
	public ILayout getView() {
		return view;
	}

	@Override
	public void updateView() {
		// Attaches the grouped rows to the scroll pane; until this runs the dialog shows only the
		// clear button.
		scroll.setView(center,new LayoutParams(-1,-2));
	}

	@Override
	public void setSelect(int s, int e) {
	}
}
