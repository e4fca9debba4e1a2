/*
 * Client calls over stored orders. They cover paged BillInfo lists filtered by date range, type,
 * key and waiter, with counts; full ServerOrder lookups and reopening; daily, sales, duty,
 * operator, time-slot and commission report sheets; printing of orders and sheets; re-upload and
 * deletion; invoice state; and table-code payment records. Most report methods take a date range
 * and return a sheet object, but getTimeBillSheet and getTimeFoodSheet take a sheet object as
 * argument and return an int.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.db.ReUploadOrderArg;
import com.px.order.BillSheet;
import com.px.order.DailySheet;
import com.px.order.DutySheet;
import com.px.order.FoodCommissionSheet;
import com.px.order.FoodSellSheet;
import com.px.order.OpFoodSheet;
import com.px.order.OpSheet;
import com.px.order.ServerOrder;
import com.px.order.sheet.FoodCommissionInfoSheet;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.TableCommissionInfoSheet;
import com.px.order.sheet.TimeBillSheet;
import com.px.order.sheet.TimeFoodSheet;
import com.px.pay.TableCodePayInfo;
import com.px.table.OpenTable;

public interface HistoryOrderClient extends BaseClient {

    BillInfo[] list(int offset, int size);

    BillInfo[] list(long startDate, long endDate, int offset, int size, int type, String key);

    BillInfo[] list(long startDate, long endDate, int offset, int size, int type, String key, String waiterId);

    ServerOrder getOrderInfo(String orderId);

    int size();

    /**
     * Counts by date range and type only; the key and waiterId filters of the list overloads have
     * no counterpart here.
     */
    int size(long startDate, long endDate, int type);

    ServerOrder[] listReoptOrder(String tabeId);

    String[] reOpt(String orderId, String operator);

    ServerOrder[] listObject(long startDate, long endDate);

    //收银日报
    DailySheet getDailySheet(long startDate, long endDate, String[] deviceIds, String[] typeIds, int flag);
    //收银日报2
    NewDailySheet getNewDailySheet(long startDate, long endDate, String[] deviceIds, String[] typeIds, int flag);

    //菜品销售汇总报表
    FoodSellSheet getFoodSellSheet(long startDate, long endDate, String[] typeIds, String[] foodIds, int flag, int orderby);

    //收银员交班报表
    DutySheet getDutySheet(long startDate, long endDate);

    BillSheet getBillSheetLarge(long startDate, long endDate);

    //来自足迹
    BillSheet getBillSheetReopt(long startDate, long endDate);
    BillSheet getUploadBillSheetLarge(long startDate, long endDate);

    //操作员销售汇总
    OpSheet getOpSheet(long startDate, long endDate);



    //操作员销售统计
    OpFoodSheet getOpFoodSheet(long startDate, long endDate, int opId);

    //来自足迹
    OpFoodSheet getOpFoodSheetLarge(long startDate, long endDate, int opId);



    OpenTable getOpenTable(String tableId);

    //时段营销报表
    int getTimeBillSheet(TimeBillSheet object);

    //时段商品报表
    int getTimeFoodSheet(TimeFoodSheet object);

    //打印订单
    int printOrder(String orderId);
    /**
     * Returns bytes for the order, where printOrder returns an int.
     */
    byte[] printOrderImg(String orderId);

    //打印报表
    int printSheet(int sheetType, long start, long end, String printerName);

    FoodCommissionSheet getFoodCommissionSheet(long startTime, long endTime, int orderType);

    /**
     * Returns the same FoodCommissionSheet type as getFoodCommissionSheet and takes the same
     * arguments.
     */
    FoodCommissionSheet getTableCommissionSheet(long startTime, long endTime, int orderType);

    //订单重传
    int reUploadOrder(ReUploadOrderArg arg);

    /**
     * 打印时段菜品报表
     ** @param sheetType -订单报表
     ** @param start - 开始时间
     ** @param end   - 结束时间
     ** @param spliteTime - 时段长度
     ** @param foodType  - 菜品类别
     ** @param option  - 选项
     */
    int printSheet(int sheetType, long start, long end, String spliteTime, String foodType, int option);

    //增加删除报表历史
    int delOrder(int type, String  orderId);//type:0历史报表,1清单,2足迹
    int delSameOrder();//删除所有的足迹和历史报表中的同名订单

    int modifyBillInvoiceInfo(String orderId);//打印发票后将开票状态由0-->1

    int updateTableCodeInfo(TableCodePayInfo tableCodePayInfo);//支付时

    /**
     * Paged like the list methods and filtered by date range, flag, waiterId and key.
     */
    TableCodePayInfo[] listTableCodePayInfos(long startDate, long endDate, int offSet , int size , int flag, String waiterId, String key);

    FoodCommissionInfoSheet getFoodCommissionInfoSheet(long startTime, long endTime, String foodId, String waiterId, String key);
    /**
     * Takes the same arguments as getFoodCommissionInfoSheet, foodId included.
     */
    TableCommissionInfoSheet getTableCommissionInfoSheet(long startTime, long endTime, String foodId, String waiterId, String key);

}
