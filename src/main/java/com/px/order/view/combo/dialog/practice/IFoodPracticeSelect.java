package com.px.order.view.combo.dialog.practice;

import com.px.client.module.PxClientModuleManager;
import com.px.order.view.dialog.ComboFoodItemWithNum;

import java.util.List;

/**
 * Callback target for selecting combo sub-dishes and their practices; getContext supplies the UI
 * builder and main view used to show dialogs.
 */
public interface IFoodPracticeSelect{
	/**
	 * 添加选择的套餐子菜(加入套餐中)
	 */
	void addItem(ComboFoodItemWithNum item);
	/**
	 * 子菜单修改了属性
	 */
	void onItemChanged();
	/**
	 * 子菜单删除
	 * @param item 要删除的项
	 */
	void delItem(ComboFoodItemWithNum item);
	/**
	 * 子菜单删除
	 * @param items 要删除的项
	 */
	void delItems(List<ComboFoodItemWithNum> items);
	/**
	 * 群点子菜方式选择结束
	 * @param ok true成功,false取消
	 */
	void onSelectedEnd(boolean ok);
	
	PxClientModuleManager getContext();
	
}
