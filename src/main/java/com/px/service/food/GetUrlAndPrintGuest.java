/*
 * Background task that first asks the cloud module for a red-packet URL for an order and then
 * prints the guest bill. It stores the pay option on the order before printing. It can target a
 * given printer or, when built without one, pass a null printer. Print failures are caught and
 * logged so they do not escape the task.
 */
package com.px.service.food;

import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.Print;
import com.px.print.PrintSession;

/**
 * 启动线程获取红包URL，并打印客户单
 *
 */
public class GetUrlAndPrintGuest extends BaseRunTask {
    private static final String TAG = "GetUrlAndPrintGuest";

    private final PxModuleManager context;
    private final ServerOrder order;
    private final int option;
    private final SingleOrder[] foods;
    private final ComboOrder[] combos;
    private final Print print;
    private final PrintSession printSession;

    public GetUrlAndPrintGuest(PxModuleManager context, ServerOrder order, int option, SingleOrder[] foods, ComboOrder[] combos, PrintSession printSession) {
        this.context = context;
        this.order = order;
        this.option = option;
        this.foods = foods;
        this.combos = combos;
        this.printSession = printSession;
        // The constructor without a printer leaves print null, and that null is passed on to
        // printOrderList.
        print = null;
    }

    public GetUrlAndPrintGuest(PxModuleManager context, ServerOrder order, int option, SingleOrder[] foods, ComboOrder[] combos, Print print, PrintSession printSession) {
        this.context = context;
        this.order = order;
        this.option = option;
        this.foods = foods;
        this.combos = combos;
        this.print = print;
        this.printSession = printSession;
    }

    @Override
    public void subRun() {
        // 获取url
        context.getCloudModule().getRedUrl(order, option, new StringBuilder());
        order.setPayOption(option);
        try {
            context.getPrintModule().printOrderList(order, foods, combos, print, printSession, false);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public String getThreadName() {
        // The thread name includes the bill id so logs can be traced to an order.
        return "获取账单" + order.getBillId() + "红包Url线程";
    }
}
