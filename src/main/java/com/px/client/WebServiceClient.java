package com.px.client;

import com.chen.message.BaseClient;
import com.px.order.ServerOrder;

/**
 * Client for customer self-ordering through the web service and the urging and removal of dishes.
 */
public interface WebServiceClient extends BaseClient{

    /**
     * 客户点餐
     * @param tableName 餐台名称
     * @param tableRemark   餐台备注
     * @param cart          购物车信息
     * @return
     */
    String[] order(String tableName, String tableRemark,  Order[] cart);

    /**
     * 获得餐台数量
     * @return
     */
    int size();

    /**
     * beginTime and endTime bound the order time range, combined with paging by index and count.
     */
    ServerOrder[] listOrderInfo(long beginTime, long endTime, int index, int count);

    /**
     * 验证接口
     * @param orderId
     * @param info
     * @param forceRecord 强制记录账单
     * @return
     */
    String[] confirmOrder(String orderId, ServerOrder info, boolean forceRecord);
    ServerOrder getOrderInfo(String id);

    BillInfo[] list(int index, int count);

    /**
     * 获得账单详细
     * @param id
     * @return
     */
    String[] getOrderDetail(String id);

    /**
     * Urges a whole order by id; the overloads below narrow by type, table or single dish.
     */
    int urgeFood(String id);


    /**
     * 获取所有账单id
     * @param tableName
     * @return
     */
    String[] getOrderIds(String tableName);

    /**
     * 按类型催菜
     * @return
     */
    int urgeTypeFood(String id, String typeName);


    /**
     * 按餐台和类型催菜
     * @param name
     * @param typeName
     * @return
     */

    int urgeTypeFoodByTable(String name, String typeName);

    /**
     * 按餐台催单个菜品
     * @param name
     * @param foodName
     * @return
     */
    int urgeOneFoodByTable(String name, String foodName);

    /**
     * 催单个菜品
     * @param name
     * @param foodName
     * @return
     */
    int urgeOneFood(String name, String foodName);

    /**
     * Removes by table name, not by order id.
     */
    int delOrder(String tableName);

    int delFood(String tableName, String foodName);

    ClientFood[] searchFood(String keyword, String type);
}
