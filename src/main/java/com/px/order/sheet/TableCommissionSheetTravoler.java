/*
 * Totals dish commissions across orders into the inherited details of a FoodCommissionSheet. Each
 * non-free order with a commission is keyed by dish number, or by dish number plus day when option
 * is 1. The first order for a key creates a detail, and later ones add their value to it. The map
 * finds a key's detail and the list keeps details in first-seen order. Both hold the same objects,
 * so sums made through the map appear in the list that end() copies into details.
 */
package com.px.order.sheet;

import com.chen.util.Log;
import com.px.db.DataTravoler;
import com.px.order.FoodCommission;
import com.px.order.FoodCommissionDetail;
import com.px.order.FoodCommissionSheet;
import com.px.order.ServerOrder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName : TableCommissionSheetTravoler
 */
public class TableCommissionSheetTravoler extends FoodCommissionSheet implements DataTravoler<ServerOrder> {
    private static final String TAG = "TableCommissionSheetTravoler";

    /**
     * Maps a key (dish number, or dish number plus day bucket) to its running total.
     */
    HashMap<String, FoodCommissionDetail> map = new HashMap<>(1024);
    ArrayList<FoodCommissionDetail> fsList = new ArrayList<>(512);

    private TableCommissionSheetTravoler() {
    }

    /**
     * option 1 groups by dish and day. Any other value groups by dish alone, and each detail keeps
     * the finish time of the first order seen for that dish.
     */
    public TableCommissionSheetTravoler(long startTime, long endTime, int option) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.option = option;
    }

    @Override
    public TableCommissionSheetTravoler newObject() {
        return new TableCommissionSheetTravoler();
    }

    @Override
    public TableCommissionSheetTravoler[] newArray(int size) {
        return new TableCommissionSheetTravoler[size];
    }

    private FoodCommissionDetail newFoodCommissionDetail(FoodCommission fc, long time) {
        final FoodCommissionDetail fd = new FoodCommissionDetail();
        fd.setName(fc.getName());
        fd.setNumberId(fc.getNumberId());
        fd.setValue(fc.getValue());
        fd.setTime(time);
        // Adding here as well as to the map keeps the output in the order keys first appeared.
        fsList.add(fd);
        return fd;
    }

    /**
     * @description 处理订单数据
     */
    @Override
    public boolean processOrder(ServerOrder order) {
        try {
            if (!order.isFree()) {
                long time = order.getFinishTime();
                final FoodCommission fc = order.getCommission();
                if (fc != null) {
                    String key = fc.getNumberId();
                    if (option == 1) {
                        // 按天汇总
                        time = time - (time + 28800000L) % 86400000L;
                        key = key + "_" + time;
                    }
                    FoodCommissionDetail fd = map.get(key);
                    if (fd == null) {
                        map.put(key, newFoodCommissionDetail(fc, time));
                    } else {
                        // Commission values are summed as ints, so a dish's total is the sum of
                        // each order's value.
                        fd.setValue(fc.getValue() + fd.getValue());
                    }
                }
            }
        } catch (Throwable err) {
            Log.e(TAG, err);
        }
        return true;
    }

    /**
     * @description 遍历并处理结束
     */
    @Override
    public void end() {
        details = fsList.toArray(new FoodCommissionDetail[fsList.size()]);
    }
}
