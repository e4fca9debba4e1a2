/*
 * Builds a horizontal strip of food-category labels, headed by built-in entries for all foods,
 * time-period foods and combos, with a trailing "more" label for categories that do not fit.
 * Clicking a label slides a highlight bar to it and reports the choice to FoodPageView as an
 * option code plus a type id, while overflow categories are listed in a FoodTypeMoreView popup.
 * current (the highlighted label) and currentDic (the chosen category) are shared by the click,
 * relayout and overflow callbacks. setFoodTypes clears current, so the next onRelayout highlights
 * the first label.
 */
package com.px.order.view.right;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.chen.awt.Color;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineView;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.listener.LineViewListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewFactory;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.client.db.IDic;
import com.px.client.module.ClientFoodModule;
import com.px.client.module.PxClientModuleManager;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.order.data.FoodTypeData;
import com.px.order.view.dialog.FoodTypeMoreView;
import com.px.view.uis.ObjClickListener;
import com.px.view.uis.ObjLabel;
import com.px.view.uis.TopRectPainter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodTypeView implements ViewFactory<ObjLabel<IDic>>,LineViewListener<ObjLabel<IDic>, IDic>,ObjClickListener<ObjLabel<IDic>>{
	private static final String TAG = "FoodTypeView";
	/**
	 * Label under the highlight bar; it is the "more" label when the chosen category sits in the
	 * overflow.
	 */
	private ObjLabel<IDic> current;
	private IDic currentDic;
	private ViewItem moreView;
	//菜品列表页面
	private final FoodPageView foodPageView;
	private final TopRectPainter selectView;
	private final IFrameLayout view;
	private final ILineView<ObjLabel<IDic>, IDic> lineView;
	private final FoodTypeMoreView foodTypeMoreView;
	private final LayoutParams moreTypeLayoutParams;
	private final PxClientModuleManager context;
	/**
	 * The built-in entries all have an empty id and are told apart from server categories by
	 * identity, not by content.
	 */
	private final IDic allType;
	private final IDic activityType;
	private final boolean useComboType;
	private final IDic comboType;
	private final IDic moreType;
	private final int itemAddWidth;
	private final int itemHeight;
	public FoodTypeView(final PxClientModuleManager context,FoodPageView foodPageView,boolean isFastFood,int itemHeight) {
		this.itemHeight = itemHeight;
		this.context = context;
		this.foodPageView = foodPageView;
		useComboType = !isFastFood;
		allType = new IDic("", "全部");
		comboType = new IDic("", "套餐");
		activityType = new IDic("", "时段菜");
		moreType = new IDic("", "更多");
		final UiBuilder ui = context.getUiBuilder();
		view = ui.newFrameLayout();
		itemAddWidth = ui.scaleFont(24);
		lineView = ui.newLineView(this);
		view.add(lineView, new LayoutParams(-1,-1).setScaleMargins(ui, 0, 0, 10, 0));
		lineView.setyStart(5);
		lineView.setLineViewListener(this);
		foodTypeMoreView = new FoodTypeMoreView(context);
		// Width and margins are filled in by updatePopUpLayout before each show; only the height
		// is fixed here.
		moreTypeLayoutParams = new LayoutParams(0, ui.scaleFont(300));
		view.setBackGroundColor(-1723842471);
		Color selectedColor = new Color(-160999);
		selectView = new TopRectPainter(selectedColor,selectedColor,ui.scaleFont(5),view);
		//选中框
		view.setBorder(selectView);
	}

	/**
	 * 判断菜品列表或者套餐列表是否有活动
	 */
	private boolean haveFoodActivity(Food[] cFoods,ComboFood[] combos){
		if(cFoods!=null){
			for(int i=0;i<cFoods.length;i++){
				if(cFoods[i]!=null){
					if(cFoods[i].getFoodActivityDetail()!=null){
						return true;
					}
				}
			}
		}
		if(combos!=null){
			for(int i=0;i<combos.length;i++){
				if(combos[i]!=null){
					if(combos[i].getFoodActivityDetail()!=null){
						return true;
					}
				}
			}
		}
		return false;
	}
	/**
	 * 设置菜品分类
	 */
	public void setFoodTypes(IDic[] foodTypes) {
		//设置菜品分类的方法
		ArrayList<IDic> foodTypeList = new ArrayList<IDic>();
		foodTypeList.add(allType);
		ClientFoodModule clientFoodModule=context.getClientFoodModule();
		Food[] foods =clientFoodModule.getFoods();
		ComboFood[] combos=clientFoodModule.getComboFoods();
		// The time-period entry appears when any food or combo carries an activity detail.
		if(haveFoodActivity(foods, combos)){
			foodTypeList.add(activityType);
		}
		//是否增加套餐分类
		if(useComboType){
			if(combos!=null && combos.length >0){
				foodTypeList.add(comboType);
			}
		}
		// Server order is kept, but only types used by some food are listed, and a type whose
		// content equals the combo label moves the combo entry to its position; with combos
		// present and types [A, 套餐, B], the list goes [全部, 套餐], then [全部, 套餐, A], then [全部, A,
		// 套餐], then [全部, A, 套餐, B].
		if(foodTypes != null){
			HashMap<String, String> typeMap = getTypeMap(foods, combos);
			for(int i =0;i<foodTypes.length; i++){
				IDic dic = foodTypes[i];
				if("套餐".equals(dic.getContent()) && foodTypeList.contains(comboType)){
					foodTypeList.remove(comboType);
					foodTypeList.add(comboType);
				}else if (typeMap.get(dic.getId()) != null) {
					foodTypeList.add(dic);
				}
			}
		}
		// Cleared so that onRelayout selects the first label of the new list.
		current = null;
		lineView.setDatas(foodTypeList,moreType);
		if(foodPageView != null){
			// Option 0 with an empty type, the same as choosing the all entry, but with the
			// refresh flag set.
			foodPageView.onFoodTypeChanged(0, "" , true);
		}
	}
	/**
	 * 改变菜品类型
	 */
	public void changeType(final IDic dic){
		if(foodPageView != null && dic != null){
			Log.d(TAG, "点击菜品分类 %s", dic.getContent());
			final String type;
			final int option;
			currentDic = dic;
			// Option codes are 0 for all, 1 for combos, 2 for time-period foods and 3 for a server
			// category, whose id is passed as the type.
			if(dic == allType){
				option = 0;
				type = "";
			}else if(dic == activityType){
				option = 2;
				type = "";
			}else if(dic == comboType){
				option = 1;
				type = "";
			}else{
				option = 3;
				type = dic.getId();
			}
			foodPageView.onFoodTypeChanged(option, type , false);
		}
	}
	/**
	 * 隐藏更多的view
	 */
	public void hideMoreTypeView(){
		foodTypeMoreView.hideView();
	}
	/**
	 * 显示更多 菜品分类
	 */
	private void showMoreTypeView(){
		updatePopUpData();
		updatePopUpLayout();
		foodTypeMoreView.showView(moreTypeLayoutParams,false);
		// Only on non-Android builds is a layout listener attached, so the popup position is
		// recomputed whenever the strip re-lays out.
		if(context.getUiBuilder().isAndroid()){
			return;
		}
		view.setLayoutListener(new LayoutListener() {
			@Override
			public void onSizeChange(int oldWidth, int oldHeight, int newWidth, int newHeight) {
				
			}
			@Override
			public void onReLayout() {
				updatePopUpLayout();
			}
		});
	}
	/**
	 * 更新弹出框的数据
	 */
	private void updatePopUpData(){
		//没有更多分类
		List<IDic> moreTypes = lineView.getMores();
		// With nothing in the overflow the popup is hidden instead of being filled with an empty
		// list.
		if(moreTypes.isEmpty()){
			foodTypeMoreView.hideView();
			return;
		}
		List<FoodTypeData> datas = new ArrayList<FoodTypeData>(moreTypes.size()+1);
		for(int i =0;i<moreTypes.size(); i++){
			IDic dic = moreTypes.get(i);
			datas.add(new FoodTypeData(dic, this));
		}
		foodTypeMoreView.updateData(datas);
	}
	/**
	 * 更新显示大小
	 */
	private void updatePopUpLayout(){
		LayoutParams lp = moreTypeLayoutParams;
		IFrame frame = context.getMainViewModule().getFrame();
		// The popup matches the strip's width and left edge and sits 5 pixels below its bottom
		// edge, in frame coordinates.
		lp.width = view.getWidth();
		lp.leftMargin = frame.getX(view);
		lp.topMargin = frame.getY(view) + view.getHeight() + 5;
	}
	
	@Override
	public int getXMargin(int width) {
		return 0;
	}
	@Override
	public int getYMargin(int height) {
		return 0;
	}
	@Override
	public void onRelayout() {
		// After setFoodTypes current is null, so the first laid-out label becomes the selection.
		if(current == null && lineView != null){
			ObjLabel<IDic> first = lineView.getFirstItem();
			if(first != null){
				current = first;
				currentDic = first.getObj();
			}
		}
		updateLine();
	}
	/**
	 * 选中框
	 */
	private void updateLine(){
		if(current != null){
			selectView.setWidth(current.getWidth());
			selectView.setxMargin(view.getX(current.getLabel()));
		}
	}
	/**
	 * 更多分类改变
	 */
	public void updateMoreView(){
		// Called after a category is picked in the popup, moving the highlight onto the "more"
		// label.
		if(moreView != null){
			current = (ObjLabel<IDic>) moreView;
			updateLine();
		}
	}
	/**
	 * 初始化菜品分类
	 */
	public void loadFoodData(){
		setFoodTypes(context.getClientDicModule().listDic(3));
	}
	/**
	 * 获取所有的菜品分类的id
	 */
	private HashMap<String, String> getTypeMap(Food[] foods,ComboFood[] combos){
		// Used as a set of the type ids found among foods; the values are placeholders.
		HashMap<String, String> map = new HashMap<String, String>(64);
		if(foods != null){
			for(int i =0; i < foods.length; i++){
				if(foods[i] != null){
					map.put(foods[i].getFoodType(), "");
				}
			}
		}
		return map;
	}

	@Override
	public int getItemWidth(int index, int width) {
		return itemAddWidth;
	}

	@Override
	public int getItemHeight(int index, int height) {
		return itemHeight;
	}

	@Override
	public ObjLabel<IDic> newView() {
		// Every label reports its clicks to this view's onClick.
		final UiBuilder ui = context.getUiBuilder();
		ObjLabel<IDic> label = new ObjLabel<IDic>(ui);
		label.setForeground(Color.WHITE);
		label.setFont(ui.newScaleFont(1,16));
		label.setOnClickListener(this);
		label.getView().setHorizontalAlignment(0);
		label.getView().setCursor(12);
		return label;
	}

	@Override
	public void onClick(ObjLabel<IDic> objLabel) {
		IDic dic = objLabel.getObj();
		// Clicking the label already highlighted does nothing, and clicking "more" opens the popup
		// instead of changing category.
		if(objLabel != current && dic != moreType){
			int from = selectView.getxMargin();
			int to  = view.getX(objLabel.getLabel()) ;
			int ofWidth = selectView.getWidth();
			current = objLabel;
			long animTime = 400;
			int xMove = to - from;
			int dWidth = current.getWidth();
			// The bar is placed at its target and animated in from its old spot: moving from x
			// 100, width 80 to x 250, width 40, the translation starts at -150 and the horizontal
			// scale at 80/40 = 2, both easing to their final values over 400 ms. A zero target
			// width is treated as 1 to avoid dividing by zero.
			TranslateAnimation transAnim = new TranslateAnimation(-xMove, 0, 0, 0);
			transAnim.setInterpolator(new OvershootInterpolator());
			ScaleAnimation scaleAnim = new ScaleAnimation((float)ofWidth/(dWidth==0?1:dWidth), 1, 1, 1);
			AnimationSet animationSet = new AnimationSet(false);
			scaleAnim.setDuration(animTime);
			transAnim.setDuration(animTime);
			animationSet.addAnimation(transAnim);
			animationSet.addAnimation(scaleAnim);
			selectView.moveTo(context, to,dWidth,animationSet);
			changeType(dic);
		}else if(dic == moreType){
			Log.d(TAG, "点击菜品分类更多");
			showMoreTypeView();
		}
	}
	public IView getView() {
		return view.toJPanel();
	}
	@Override
	public void onMoreViewChange(ObjLabel<IDic> moreView, List<ObjLabel<IDic>> views, List<IDic> viewDatas) {
		this.moreView = moreView;
		if(moreView != null){
			// If the chosen category's index is at or past the "more" label's position, that
			// category is hidden in the overflow, so the highlight goes to "more".
			int currentOff = viewDatas.indexOf(currentDic);
			int moreOff = views.indexOf(moreView);
			if(currentOff >= moreOff){
				current = moreView;
			}
		}
		updateLine();
		// An open popup is refreshed so it lists the new overflow.
		if(foodTypeMoreView.isDialogShowing()){
			updatePopUpData();
		}
	}
	public IDic getCurrentDic() {
		return currentDic;
	}
	
}
