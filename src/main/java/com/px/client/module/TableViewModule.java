/*
 * Contract for the table-status view: getting its window settings, showing it, and setting two
 * not-bill-money text values before a layout call.
 */
package com.px.client.module;

import com.px.client.set.TableViewSet;

/**
 * 显示桌台状态
 */
public interface TableViewModule extends com.chen.module.Module {

    /**
     * 获取桌台主窗口
     * @return 主窗口
     */
    TableViewSet getTableViewSet();

    void showTableView();

    void setNotBillMoneyCount(String count);
    void setNotBillMoneyNum(String num);
    void setNotBillMoneyDoLayout();
}
