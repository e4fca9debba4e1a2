/*
 * Registers the table-service group of client actions with a caller-supplied PxMethodActionMap. A
 * single static call passes the map the caller's numeric code, the group key "SERVICE", the label
 * "服务" (service) and a fixed array of key/label entries. The entries span table handling (open,
 * merge, switch, clean, cancel), ordering and dish changes, billing and pre-settlement, shift
 * start and end, configuration and print-place selection. The class holds no state, so repeated
 * calls simply rebuild the same array.
 */
package com.px.client.action;

import com.chen.db.MethodAction;

/**
 * Only a static registration method and a tag live here, so no instance is ever needed.
 */
public class ServiceAction {

    /**
     * Set from the simple class name, so it reads "ServiceAction".
     */
    private static final String TAG = ServiceAction.class.getSimpleName();

    /**
     * Follows the same contract as the other group registrars: the what code is forwarded
     * untouched, and map must be non-null or the addHandler call throws a NullPointerException.
     */
    public static void addService(int what,PxMethodActionMap map) {
        // Keys are unique within this array, but labels need not be. MODIFY_FOOD and
        // MODIFY_FOOD_NUM carry the same label, "修改菜品数量" (modify dish quantity). ADD_LISTENER also
        // appears in the WX group with a different label, so keys are unique only inside one
        // group's array, not across groups. ORDER_AND_GET_CLIENT_ORDER is its own entry rather
        // than a pairing of ORDER with GET_CLIENT_ORDER.
        map.addHandler(what, "SERVICE", "服务", new MethodAction[]{
                MethodAction.T("OPEN_TABLE", "开台"),
                MethodAction.T("GET_TABLE_STATE", "获取餐台状态信息"),
                MethodAction.T("MERGE_TABLE", "并台"),
                MethodAction.T("SWITCH_TABLE", "换台"),
                MethodAction.T("CLEAN_TABLE", "清台"),
                MethodAction.T("URGE_FOOD", "催菜"),
                MethodAction.T("CANCEL_TABLE", "撤台"),
                MethodAction.T("CANCEL_ORDER", "撤单"),
                MethodAction.T("ORDER", "下单"),
                MethodAction.T("ADD_FOOD", "加菜"),
                MethodAction.T("CANCEL_FOOD", "退菜"),
                MethodAction.T("SEARCH_FOOD", "搜索菜品"),
                MethodAction.T("SEARCH_FREE_TABLE", "搜索空闲餐台"),
                MethodAction.T("START_DUTY", "开班"),
                MethodAction.T("END_DUTY", "交班"),
                MethodAction.T("ORDER_DETAIL", "获取账单信息"),
                MethodAction.T("LIST_ORDER", "获取账单列表"),
                MethodAction.T("GIFT_FOOD", "赠菜"),
                MethodAction.T("BILL", "结账"),
                MethodAction.T("CALC_BILL", "计算"),
                MethodAction.T("PRE_PRINT", "预结"),
                MethodAction.T("ADD_LISTENER", "添加事件监听"),
                MethodAction.T("GET_DUTY", "获取交班信息"),
                MethodAction.T("LIST_DUTY_NAME", "获取有交班权限的用户列表"),
                MethodAction.T("MODIFY_TABLE", "改台头"),
                MethodAction.T("SET_CONFIG", "设置配置"),
                MethodAction.T("GET_CONFIG", "获取配置"),
                MethodAction.T("UPGRADE_PERMISSION", "提权"),
                MethodAction.T("SWITCH_FOOD", "转菜"),
                MethodAction.T("MODIFY_FOOD", "修改菜品数量"),
                MethodAction.T("GET_CHANGE_VERSION", "获取事件更新次数"),
                MethodAction.T("CANCEL_GIFT_FOOD", "取消赠菜"),
                MethodAction.T("SPLIT_DETAIL", "拆菜"),
                MethodAction.T("QUERY_INFO", "获取营业信息"),
                MethodAction.T("GET_PRINT_PLACE", "获取收银点列表"),
                MethodAction.T("SET_PRINT_PLACE", "设置收银点"),
                MethodAction.T("GET_BILL_ARG","获取结账参数"),
                MethodAction.T("MODIFY_FOOD_NUM","修改菜品数量"),
                MethodAction.T("MODIFY_FOOD_PRICE","修改菜品明细价格"),
                MethodAction.T("FINISH_FOOD","划菜"),
                MethodAction.T("CANCEL_WAIT", "菜品叫起"),
                MethodAction.T("CLEAR_FOOD", "清空菜品"),
                MethodAction.T("CANCEL_CANCEL_FOOD", "取消退菜"),
                MethodAction.T("QUICK_FINISH_FOOD", "划菜码划菜"),
                MethodAction.T("CANCEL_FOOD_ACTIVITY", "取消时段菜"),
                MethodAction.T("MODIFY_DEPOSIT", "修改押金"),
                MethodAction.T("GET_UNBILL_INFO", "获取未结账信息"),
                MethodAction.T("GET_DATAS", "获取数据"),
                MethodAction.T("GET_CLIENT_ORDER", "获取结账所需信息"),
                MethodAction.T("ORDER_AND_GET_CLIENT_ORDER", "下单并获取结账所需信息"),
                MethodAction.T("DELETE_FOOD", "删菜"),
                MethodAction.T("UPDATE_ORDERSINGLEDISCOUNT", "下单后修改单菜折扣"),
                MethodAction.T("JOINTABLE_FINISH_FOOD", "厨房端联台划菜")
        });


    }
}
