/*
 * Builds the print job for one food item of an order. It delegates the argument layout to the
 * print type's food-urge builder and keys the print record on the item's detail ID, the order area
 * and the food type.
 */
package com.px.print.argument;

import com.px.order.ComboOrder;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;

public class OrderFoodSingleArgument extends BaseArgument {

    private static final String TAG = "OrderFoodSingleArgument";

    private final ServerOrder order;
    private final ComboOrder combo;
    private final SingleOrder food;
    private final boolean isAddFood;

    public OrderFoodSingleArgument(PrintType printManager, ServerOrder order, ComboOrder combo, SingleOrder food, boolean isAddFood) {
        super(printManager);
        this.order = order;
        this.combo = combo;
        this.food = food;
        this.isAddFood = isAddFood;
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        // The fourth parameter is passed as null, and isAddFood is forwarded unchanged.
        return printType.getFoodUrgeArgument(order, combo, food, null, isAddFood);
    }

    @Override
    protected PrintData buildData() {
        return new PrintData(0, 6,
                food.getDetailId(), order.getAreaName(), food.getFoodType(),
                food.isPrintAll() ? "" : food.getFoodId(),
                food.getPrintDetailIds());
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
