/*
 * Builds a per-order list of commission details from a stream of orders. processOrder receives
 * each ServerOrder and skips orders that are free or carry no commission. It then applies the
 * optional dish-number, area and table-name filters and appends one TableCommissionInfoDetail per
 * match to a buffer. end() publishes that buffer as the inherited details array, which the parent
 * sheet lists and sorts. Nothing appears in details until end() runs.
 */
package com.px.order.sheet;

import com.chen.util.Log;
import com.px.db.DataTravoler;
import com.px.order.FoodCommission;
import com.px.order.ServerOrder;

import java.util.ArrayList;

/**
 * @className   : TableCommissionInfoSheetTravoler
 */
public class TableCommissionInfoSheetTravoler extends TableCommissionInfoSheet implements DataTravoler<ServerOrder> {
    private static final String TAG = "TableCommissionInfoSheetTravoler";

    /**
     * Collects matching details in arrival order between processOrder calls. end() copies this
     * list into details but does not clear it.
     */
    private final ArrayList<TableCommissionInfoDetail> fsList = new ArrayList<>(1024);

    /**
     * Used only by newObject, so an instance made that way keeps the inherited empty-string
     * filters and accepts every order.
     */
    private TableCommissionInfoSheetTravoler() {
    }

    /**
     * The three strings are filters, and an empty string disables its filter. They must be
     * non-null: isEmpty on a null would throw inside processOrder, which logs the error and drops
     * that order.
     */
    public TableCommissionInfoSheetTravoler(long startTime, long endTime, String numberId, String areaId, String tableName) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.numberId = numberId;
        this.areaId = areaId;
        this.tableName = tableName;
    }

    @Override
    public TableCommissionInfoSheetTravoler newObject() {
        return new TableCommissionInfoSheetTravoler();
    }

    @Override
    public TableCommissionInfoSheetTravoler[] newArray(int size) {
        return new TableCommissionInfoSheetTravoler[size];
    }

    private void newTableCommissionDetail(FoodCommission fc, ServerOrder so) {
        // A row passes only when every non-empty filter matches exactly. For example, numberId
        // "A1" with empty area and table keeps every order of dish A1. Note that areaId is
        // compared with the order's area name.
        if ((numberId.isEmpty() || numberId.equals(fc.getNumberId())) &&
                (areaId.isEmpty() || areaId.equals(so.getAreaName())) &&
                (tableName.isEmpty() || tableName.equals(so.getTableName()))) {
            final TableCommissionInfoDetail fd = new TableCommissionInfoDetail();
            fd.setTime(so.getFinishTime());
            // Each matching order counts once, and the need and real amounts are those of the
            // whole order.
            fd.setNum(1);
            fd.setNeed(so.getNeedMony());
            fd.setReal(so.getRealMoney());
            fd.setCommission(fc.getValue());
            fd.setType(fc.getType());
            fd.setNumberId(fc.getNumberId());
            fd.setName(fc.getName());
            fd.setTableId(so.getTableId());
            fd.setTableName(so.getTableName());
            fd.setBillId(so.getBillId());
            fsList.add(fd);
        }
    }

    /**
     * @description 对订单数据进行处理
     */
    @Override
    public boolean processOrder(ServerOrder order) {
        try {
            if (!order.isFree()) {
                final FoodCommission fc = order.getCommission();
                if (fc != null) {
                    newTableCommissionDetail(fc, order);
                }
            }
        } catch (Throwable err) {
            Log.e(TAG, err);
        }
        // Returns true even after a logged error, so one bad order never stops the traversal.
        return true;
    }

    /**
     * @description 遍历结束
     */
    @Override
    public void end() {
        details = fsList.toArray(new TableCommissionInfoDetail[fsList.size()]);
    }
}
