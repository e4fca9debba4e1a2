/*
 * Builds a kitchen print job, model 12, for cancelling a food that is being cooked. It uses
 * PrintType's urge layout with the acting user and the food unchanged, and routes it by detail id,
 * area, food type, food id and print detail ids.
 */
package com.px.print.argument;

import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;
import com.px.user.User;

public class CancelFoodArgument extends BaseArgument {

    private static final String TAG = "CancelFoodArgument";//取消正在做的菜列表

    private final ServerOrder order;
    private final ComboOrder combo;
    private final SingleOrder food;
    private final User user;

    public CancelFoodArgument(PrintType printManager, ServerOrder order, ComboOrder combo, SingleOrder food, User user) {
        super(printManager);
        this.order = order;
        this.combo = combo;
        this.food = food;
        this.user = user;
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        // Unlike the cancel-of-a-return job, no copy is made, so the layout shows the food's own
        // stored operator.
        return printType.getFoodUrgeArgument(order, combo, food, user, false);
    }

    @Override
    protected PrintData buildData() {
        // The model number 12 here has to agree with getModelType.
        return new PrintData(0, 12, food.getDetailId(), order.getAreaName(), food.getFoodType(), food.getFoodId(), this.food.getPrintDetailIds());
    }

    @Override
    protected int getModelType() {
        return 12;
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }
}
