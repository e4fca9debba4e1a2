/*
 * Prints an urge slip for a single food. Building the argument is delegated to
 * PrintType.getFoodUrgeArgument with the order, combo, food and urging user, passing false as the
 * last flag. buildData titles the job with the food's detail id and passes the order's area name,
 * the food type, food id and print detail ids. Model type 11 is used, and the order is exposed
 * through getOrder.
 */
package com.px.print.argument;

import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;
import com.px.user.User;

public class UrgeFoodSingleArgument extends BaseArgument {
    private static final String TAG = "UrgeFoodSingleArgument";

    private final ServerOrder order;
    private final ComboOrder combo;
    private final SingleOrder food;
    private final User urger;

    public UrgeFoodSingleArgument(PrintType printManager, ServerOrder order,
                                  ComboOrder combo, SingleOrder food, User urger) {
        super(printManager);

        this.order = order;
        this.combo = combo;
        this.food = food;
        this.urger = urger;
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        return printType.getFoodUrgeArgument(order, combo, food, urger, false);
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0,
                11,
                food.getDetailId(), order.getAreaName(), food.getFoodType(),
                food.getFoodId(), food.getPrintDetailIds());
    }

    @Override
    protected int getModelType() {
        return 11;
    }

    @Override
    public ServerOrder getOrder() {
        return this.order;
    }
}
