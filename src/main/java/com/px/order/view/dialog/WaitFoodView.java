/*
 * Builds a dialog for marking ordered items as waiting. The constructor groups the given items by
 * their food type string, keeping the order in which each type first appears. For each type it
 * adds a header button and a paged grid of SingleItemLabelData wrappers, and keeps every wrapper
 * in datas and every grid in pages. The type button toggles waiting for its group, the clear
 * button resets all groups, and an OK confirmation calls bindData on every wrapper. updateView
 * puts the built layout into the scroll pane.
 */
package com.px.order.view.dialog;

import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.order.data.SingleItemLabelData;
import com.px.order.view.left.SingleItem;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WaitFoodView implements ClickListener,IDialog {

	private static final String TAG = "WaitFoodView";
	
	private final PxClientModuleManager context;
	private final List<PageViewWithButton> pages;
	private ILayout center;
	private IScrollPane scroll;
	/**
	 * Holds the wrappers of all types together, so the clear button and confirmation can reach
	 * every item.
	 */
	private final ArrayList<SingleItemLabelData> datas;
	
	private final ILayout view;

	public WaitFoodView(PxClientModuleManager context, List<SingleItem> data) {
		this.context = context;
		pages = new ArrayList<PageViewWithButton>();
		datas = new ArrayList<SingleItemLabelData>();
		
		UiBuilder ui = context.getUiBuilder();
		view = ui.newVerticalLineLayout();
		
		initView(ui, data);
	}
	
	private void initView(UiBuilder ui,List<SingleItem> data){
		
		// 1 遍历数据 形成 Map<String, List<SingleItem>>
		Map<String, List<SingleItem>> foodTypeMap = new LinkedHashMap<String, List<SingleItem>>();
		for(int i=0;i<data.size();i++){
			SingleItem item = data.get(i);
			String typeStr = item.getFoodData().getTypeStr();
			if(foodTypeMap.containsKey(typeStr) == false){
				List<SingleItem> food = new ArrayList<SingleItem>();
				food.add(item);
				foodTypeMap.put(typeStr, food);
			}else{
				foodTypeMap.get(typeStr).add(item);
			}
		}
		// 2 遍历MAP key 生成Type按钮 增加事件监听
		
		// 3 遍历MAP key 遍历List<SingleItem> 生成等待菜品数据
		
		center = ui.newVerticalLineLayout();
		
		for(String typeName : foodTypeMap.keySet()){
			
			ILineLayout sub = ui.newLineLayout();
			IView subType = DialogTool.newButton(ui, context.getClientDicModule().getValue(3, typeName));
			sub.add(subType);
			
			final List<SingleItemLabelData> foodsListByType = initData(foodTypeMap.get(typeName));
			
			final PaintDicViewFactory factory = new PaintDicViewFactory(ui);
			PageViewWithButton waitFoodPageView = new PageViewWithButton<>(ui, "", factory, false,ui.scaleFont(16),new LayoutParams(0, 0));
			
			subType.setOnClickListener(new ClickListener() {
				@Override
				public void onClick(IView view) {
					// If any item in this type reports not selected, flag becomes true and the
					// whole group is set waiting; only when all items are already selected is the
					// whole group cleared.
					boolean flag = false;
					for(SingleItemLabelData fooddata:foodsListByType){
						if(fooddata.isSelected() == false){
							flag = true;
							break;
						}
					}
					for(SingleItemLabelData fooddata:foodsListByType){
						fooddata.setWait(flag);
					}
					waitFoodPageView.updatePageView();
				}
			});
			
			center.add(sub, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			int foodsListByTypeNum = foodsListByType.size();;
			int i ;
			// The row count is the item count divided by 4, rounded up, so 6 items give 2 rows.
			// The height is 50 per row plus 10 between rows, which is 110 for 2 rows. A group
			// always has at least one item, so there is always at least one row.
			if(foodsListByTypeNum%4 == 0){
				i = foodsListByTypeNum/4;
			}else{
				i = foodsListByTypeNum/4 + 1;
			}
			center.add(waitFoodPageView.getView(),new LayoutParams(ui,LayoutParams.MATCH_PARENT, i*50+(i-1)*10 ).setScaleMargins(ui, 0, 10, 0, 10));
			
			waitFoodPageView.setDatas(foodsListByType);
			pages.add(waitFoodPageView);
		}
		
		scroll = ui.newScrollPane();
		
		scroll.setVerticalUnitIncrement(50);
		// Weight 1 lets the scroll pane take the height left over above the bottom button row.
		view.add(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0).setWeight(1).setScaleMargins(ui, 30,0, 30,0).setWeight(1));
		
		ILineLayout bottom = ui.newLineLayout();
		
		IView clearMethod = DialogTool.newButton(ui, "一键清除");
		bottom.add(clearMethod);
		clearMethod.setOnClickListener(this);
		view.add(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).setScaleMargins(ui, 50, 15, 0, 0));
	}
	
	private  List<SingleItemLabelData> initData(List<SingleItem> data){
		if(data!=null){
			List<SingleItemLabelData> rq = new ArrayList<SingleItemLabelData>();
			for(int i=0;i<data.size();i++)
				rq.add(new SingleItemLabelData(data.get(i)));
			datas.addAll(rq);
			return rq;
		}
		return null;
	}
	
	@Override
	public boolean onClicked(boolean clickOK) {
		// State is written back through bindData only on an OK confirmation; otherwise nothing is
		// written, and the method always returns true.
		if(clickOK==true){
			for(int i=0;i<datas.size();i++)
				datas.get(i).bindData();
		}
		return true;
	}

	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 一键清除");
		// Clears the waiting mark on every item, then refreshes every page so that all grids
		// redraw.
		for(int i=0;i<datas.size();i++)
			datas.get(i).setWait(false);
		for(int i=0;i<pages.size();i++)
			pages.get(i).updatePageView();
	}

	@Override
	public void setSelect(int selectTypeIndex,
			int selectItemIndex) {
		
	}

	@Override
	public ILayout getView() {
		return view;
	}

	@Override
	public void updateView() {
		scroll.setView(center, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

}
