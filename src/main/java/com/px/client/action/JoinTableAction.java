/*
 * Registers the joined-table action group under key JOIN_TABLE: creating and dissolving joins,
 * adding or removing tables, and per-join ordering, dish changes, billing and pre-printing, each a
 * MethodAction made by T and passed to PxMethodActionMap with the caller's ID.
 */
package com.px.client.action;

import static com.chen.db.MethodAction.T;

import com.chen.db.MethodAction;

public class JoinTableAction {
    private static final String TAG = "JoinTableAction";


    public static void addJoinTable(int ID,PxMethodActionMap map){

        // Per their labels, ADD_TABLE and REMOVE_TABLE act on tables inside a join, while
        // REMOVE_JOIN_TABLE removes the join itself; ORDER_AND_GET_CLIENT_ORDER covers what
        // ORDER_FOOD and GET_JOIN_TABLE_CLIENT_ORDER do, in one action.
        MethodAction[] join_tables = {
                T("LIST_JOIN_TABLE", "获取联台列表"),
                T("REMOVE_JOIN_TABLE", "删除联台"),
                T("OPEN_AND_JOIN_TABLE", "批量开台并联台"),
                T("JOIN_TABLE", "联台"),
                T("ADD_TABLE", "往联台中加台"),
                T("REMOVE_TABLE", "删除联台中餐台"),
                T("ORDER_FOOD", "联台下单"),
                T("CANCEL_FOOD", "联台退菜"),
                T("CANCEL_CANCEL_FOOD", "联台取消退菜"),
                T("URGE_FOOD", "联台催菜"),
                T("CANCEL_WAIT", "联台菜品叫起"),
                T("MODIFY_TABLE", "联台改抬头"),
                T("URGE_SINGLE_FOOD", "联台单品催菜"),
                T("GIFT_FOOD", "联台单品赠菜"),
                T("CANCEL_SINGLE_FOOD", "联台单品退菜"),
                T("FINISH_FOOD", "联台划菜"),
                T("CANCEL_GIFT_FOOD", "联台取消赠菜"),
                T("BILL", "联台结账"),
                T("GET_JOIN_TABLE_CLIENT_ORDER", "获取联台结账所需信息"),
                T("PRE_PRINT", "联台预打印"),
                T("CANCEL_FOOD_ACTIVITY", "联台取消时段菜"),
                T("MODIFY_FOOD_NUM", "联台修改菜品数量"),
                T("ORDER_AND_GET_CLIENT_ORDER", "联台下单并获取结账所需信息")

        };
        map.addHandler(ID, "JOIN_TABLE", "联台", join_tables);
    }
}
