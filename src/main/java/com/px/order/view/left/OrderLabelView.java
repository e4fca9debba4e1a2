/*
 * Renders one row of the order list by keeping one lazily created sub-view per row kind inside a
 * single frame layout. Each bind routes the item to the sub-view for its type. Visibility is
 * changed only when the row moves between kinds. Plain dishes and combo dishes both use the
 * single-dish view, so switching between those two types skips the visibility pass.
 */
package com.px.order.view.left;

import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;

/**
 * 记录单 菜品展示面板
 * 
 */
public class OrderLabelView implements ViewItem<SingleItem> {

	/** TAG */
	@SuppressWarnings("unused")
	private static final String TAG = "OrderLabelView";

	/** LayoutParams */
	private final LayoutParams lp = new LayoutParams(-1, -1);

	/** UiBuilder */
	private final UiBuilder ui;
	
	/** layout */
	private final IFrameLayout layout;

	/** 是否并台 */
	private final boolean isJoinTable;
	
	/** 套餐标题 */
	private ComboGroupTitleView comboGroupTitleView;
	/** 套餐 */
	private ComboItemView comboItemView;
	/** 套餐选项目 */
	private ComboEditView comboEditView;
	/** 单品 */
	private SingleOrderView singleOrderView;
	/** 类型 */
	private int itemType = -1;
	/** 数据 */
	private SingleItem data;
	/**
	 * 
	 * @param ui UiBuilder
	 * @param isJoinTable boolean
	 */
	public OrderLabelView(final UiBuilder ui, boolean isJoinTable) {
		super();
		this.ui = ui;
		this.isJoinTable = isJoinTable;
		layout = ui.newFrameLayout();
	}

	/**
	 * Types 1 and 2 count as one kind because bindData renders both with singleOrderView. Every
	 * other type only matches itself.
	 */
	private boolean isSameType(int oldType, int newType) {
		boolean ret = false;
		switch (oldType) {
		case SingleItem.TYPE_FOOD:
		case SingleItem.TYPE_COMBO_FOOD:
			switch (newType) {
			case SingleItem.TYPE_FOOD:
			case SingleItem.TYPE_COMBO_FOOD:
				ret = true;
				break;
			}
			break;
		default:
			ret = oldType == newType;
			break;
		}

		return ret;
	}
	
	@Override
	public void bindViewData(SingleItem viewData) {
		// itemType starts at -1, which matches no type, so the first bind always updates
		// visibility.
		int oldType = itemType;
		int newType = viewData.getItemType();
		if (oldType != newType) {
			itemType = newType;
			// Even when the kind is unchanged, itemType is still recorded, so a FOOD to COMBO_FOOD
			// switch is remembered without any hiding or showing.
			boolean update = !isSameType(oldType, newType);
			bindData(viewData, update);
		} else {
			bindData(viewData, false);
		}
	}

	/**
	 * 绑定到数据
	 * @param viewData SingleItem
	 * @param update boolean
	 */
	private void bindData(SingleItem viewData, boolean update) {
		data = viewData;
		switch (viewData.getItemType()) {
		case SingleItem.TYPE_FOOD:
		case SingleItem.TYPE_COMBO_FOOD:
			// Each sub-view is created and added to the layout once and then reused; views of
			// other kinds stay in the layout and are only hidden.
			if(singleOrderView == null) {
				singleOrderView = new SingleOrderView(ui, isJoinTable);
				layout.add(singleOrderView.getView(), lp);
			}
			singleOrderView.bindData(viewData.getFoodData());
			break;
		case SingleItem.TYPE_COMBO_ITEM:
			if(comboItemView == null) {
				comboItemView = new ComboItemView(ui);
				layout.add(comboItemView.getView(), lp);
			}
			comboItemView.bindData(viewData.getComboItemData());
			break;
		case SingleItem.TYPE_COMBO_EDIT:
			if(comboEditView == null) {
				comboEditView = new ComboEditView(ui);
				layout.add(comboEditView.getView(), lp);
			}
			comboEditView.bindData(viewData.getFoodData());
			break;
		case SingleItem.TYPE_COMBO_GROUP_TITLE:
			if(comboGroupTitleView == null) {
				comboGroupTitleView = new ComboGroupTitleView(ui);
				layout.add(comboGroupTitleView, lp);
			}
			comboGroupTitleView.bindData(viewData);
			break;
		}
		if (update) {
			// This runs after the matching sub-view exists, so the newly created view also
			// receives its visibility.
			updateHide(viewData.getItemType());
		}
	}

	@Override
	public IView getView() {
		return layout;
	}
	/**
	 * 更新隐藏类型
	 * @param showType int
	 */
	private void updateHide(int showType) {
		// The comparison depends on the numeric order of the type constants: types 1 and 2, both
		// below TYPE_COMBO_ITEM, show the single-dish view.
		updateHide(singleOrderView, showType < SingleItem.TYPE_COMBO_ITEM);
		updateHide(comboItemView, showType == SingleItem.TYPE_COMBO_ITEM);
		updateHide(comboEditView, showType == SingleItem.TYPE_COMBO_EDIT);
		updateHide(comboGroupTitleView, showType == SingleItem.TYPE_COMBO_GROUP_TITLE);
	}

	/**
	 * 更新到
	 * @param viewGetter IViewGetter
	 * @param show boolean
	 */
	private void updateHide(IViewGetter viewGetter, boolean show) {
		// Sub-views that were never created are skipped.
		if(viewGetter != null) {
			IView view = viewGetter.getIView();
			// 0 显示, 4 隐藏
			view.setVisibility(show ? 0 : 4);
		}
	}

	@Override
	public SingleItem getViewData() {
		return data;
	}

}
