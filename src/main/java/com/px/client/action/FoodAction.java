/*
 * Registers the dish action group under key FOOD, covering sold-out marking, combo dishes, dishes
 * and time-slot dishes, by building MethodAction entries with T and passing them to
 * PxMethodActionMap with the caller's ID.
 */
package com.px.client.action;

import static com.chen.db.MethodAction.T;

import com.chen.db.MethodAction;

public class FoodAction {
    private static final String TAG = "FoodAction";


    public  static void addFood(int ID,PxMethodActionMap map) {

        // Combo, dish and time-slot dish each have their own ADD, MODIFY and LIST keys, and the
        // keys follow a VERB_NOUN pattern.
        MethodAction[] foods = {
                T("SOLD_OUT", "估清菜品"),
                T("LIST_SOLD_OUT", "获取估清信息"),
                T("CLEAR_SOLD_OUT", "清空估清"),
                T("LIST_EXTRA_INFO", "获取菜品额外信息"),
                T("ADD_COMBO_FOOD", "添加套餐"),
                T("MODIFY_COMBO_FOOD", "修改套餐"),
                T("COUNT_COMBO_FOOD", "获取套餐数量"),
                T("LIST_COMBO_FOOD", "获取套餐信息"),
                T("REMOVE_COMBO_FOOD", "删除套餐"),
                T("ADD_FOOD", "添加菜品"),
                T("MODIFY_FOOD", "修改菜品"),
                T("LIST_FOOD", "获取菜品列表"),
                T("ADD_FOOD_ACTIVITY", "添加时段菜"),
                T("MODIFY_FOOD_ACTIVITY", "修改时段菜"),
                T("COUNT_FOOD_ACTIVITY", "获取时段菜数量"),
                T("LIST_FOOD_ACTIVITY", "获取时段菜信息"),
                T("REMOVE_FOOD_ACTIVITY", "删除时段菜")

        };
        map.addHandler(ID, "FOOD", "菜品信息", foods);
    }
}
