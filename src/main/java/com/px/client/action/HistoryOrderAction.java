/*
 * Registers the history-bill action group under key HISTORY_ORDER: report sheets, bill lookups,
 * reprints and upload maintenance, each a MethodAction built by T from a key and Chinese label and
 * passed to PxMethodActionMap with the caller's ID.
 */
package com.px.client.action;

import static com.chen.db.MethodAction.T;

import com.chen.db.MethodAction;

public class HistoryOrderAction {
    private static final String TAG = "HistoryOrderAction";

    public  static void addHistoryOrder(int ID,PxMethodActionMap map) {
        // Most report keys contain SHEET, and reprint keys start with PRINT, except
        // BILL_INVOICE_INFO, whose label is for reprinting an invoice.
        MethodAction[] historyOrders = {
                T("DAILY_SHEET", "获取营业日报表"),
                T("FOOD_SELL_SHEET", "获取菜品销售统计表"),
                T("OPFOOD_SHEET", "获取(退菜|赠菜)明细表"),
                T("DUTY_SHEET", "获取交班统计表"),
                T("ACTION_SHEET", "获取操作日志表"),
                T("BILL_SHEET", "获取账单明细表"),
                T("BILL_INFO", "获取账单信息"),
                T("PRINT", "补打结账单"),
                T("LIST_REOPT", "获取反结单列表"),
                T("BILL_SHEET_REOPT", "获取反结报表"),
                T("PRINT_IMG", "补打结账单为图片"),
                T("OPEN_TABLE_INFO", "获取开台信息"),
                T("PRINT_SHEET", "打印报表"),
                T("FOOD_COMMISSION_SHEET", "获取菜品提成报表"),
                T("TABLE_COMMISSION_SHEET", "获取桌台提成报表"),
                T("NEW_DAILY_SHEET", "获取新营业日报表"),
                T("FOOD_COMMISSION_INFO_SHEET", "获取菜品提成详情表"),
                T("TABLE_COMMISSION_INFO_SHEET", "获取整桌提成详情表"),
                T("DEL_SAME_ORDER", "删除重复账单"),
                T("TIME_BILL_SHEET", "获取时段账单表"),
                T("TIME_FOOD_SHEET", "获取时段菜品销售表"),
                T("REUPLOAD_ORDER", "重新上传账单"),
                T("BILL_SHEET_UPLOAD", "获取待上传账单明细表"),
                T("PRINT_TIME_FOOD_SHEET", "打印时段菜品销售表"),
                T("BILL_INVOICE_INFO", "补打发票")

        };
        // The group ID is passed through unchanged from the caller.
        map.addHandler(ID, "HISTORY_ORDER", "历史账单", historyOrders);

    }
}
