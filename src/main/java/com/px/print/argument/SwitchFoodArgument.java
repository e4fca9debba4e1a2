/*
 * Static helper for printing foods moved between tables. It builds one food row per moved item and
 * wraps the rows with the source and target table and order details.
 */
package com.px.print.argument;

import com.chen.util.TimeTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.table.Table;
import com.px.user.User;

public class SwitchFoodArgument {

    private static final String TAG = "SwitchFoodArgument";

    public static PrintArgument getFoodSwitchArgument(Table src, Table dst, User user, ServerOrder sorder, ServerOrder dstOrder, SingleOrder[] foods) {
        int size = foods == null ? 0 : foods.length;
        PrintArgument[] foodArguments = new PrintArgument[size];
        for (int i = 0; i < size; i++) {
            // Every row is built against the target order, not the source. A null foods array
            // gives no rows.
            foodArguments[i] = BillFoodArgument.getBillFoodArgument(dstOrder, foods[i], null);
        }
        // The first fourteen values follow the table-merge layout, and the target order's day ID
        // and card ID come after them. The food rows form the single nested array, passed together
        // with 18.
        return new ArrayPrintArgument(new Object[]{
                TimeTool.time2(TimeTool.currentTimeMillis()),
                user.getPrintName(),

                src.getName(),
                src.getDisplayName(),
                src.getArea().getName(),
                sorder.getPeople(),
                sorder.getBillId(),
                TimeTool.time2(sorder.getOpenTime()),

                dst.getName(),
                dst.getDisplayName(),
                dst.getArea().getName(),
                dstOrder.getPeople(),
                dstOrder.getBillId(),
                TimeTool.time2(dstOrder.getOpenTime()),
                dstOrder.getDayID(),
                dstOrder.getCardId()
        }, 18, new PrintArgument[][]{
                foodArguments
        });
    }
}
