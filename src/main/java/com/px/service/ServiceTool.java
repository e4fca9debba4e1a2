/*
 * Recomputes an order's payment results by passing it to BillService together with the calculation
 * context held by the order service module.
 */
package com.px.service;

import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.service.table.BillService;

/**
 * 服务管理工具
 */
public class ServiceTool {
    private static final String TAG = "ServiceTool";

    /**
     * 重新计算订单的各种支付结果
     */
    public static void updateServerRealMoney(PxModuleManager context, ServerOrder order) {
        BillService.updateServerRealMoney(context.getOrderServiceModule().getOrderCalcContext(), order);
    }
}
