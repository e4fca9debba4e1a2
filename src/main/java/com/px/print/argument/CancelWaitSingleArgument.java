/*
 * Builds a kitchen print job, model 6, that calls up a food that was held waiting. It uses
 * PrintType's urge layout without a user, and routes the ticket by detail id, area, food type,
 * food id and print detail ids.
 */
package com.px.print.argument;

import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

public class CancelWaitSingleArgument extends BaseArgument {

    private static final String TAG = "CancelWaitSingleArgument";//叫起上菜


    private final ServerOrder order;
    private final ComboOrder combo;
    private final SingleOrder food;

    public CancelWaitSingleArgument(PrintType printManager, ServerOrder order, ComboOrder combo, SingleOrder food) {
        super(printManager);
        this.order = order;
        this.combo = combo;
        this.food = food;
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        // The last flag is true only when the order count is above 1, for example on the second
        // order of a table.
        return printType.getFoodUrgeArgument(order, combo, food, null, order.getOrderCount() > 1);
    }

    @Override
    protected PrintData buildData() {
        // The 6 here must match getModelType.
        return new PrintData(0, 6, food.getDetailId(), order.getAreaName(), food.getFoodType(), food.getFoodId(), this.food.getPrintDetailIds());
    }

    @Override
    protected int getModelType() {
        return 6;
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }
}
