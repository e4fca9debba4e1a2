/*
 * Builds a kitchen print job, model 33, for one food whose return is being undone. It reuses
 * PrintType's urge layout on a copy of the food that is stamped with the acting user and the
 * current time. The PrintData routes the ticket by detail id, area, food type, food id and the
 * food's print detail ids.
 */
package com.px.print.argument;

import com.chen.util.TimeTool;
import com.px.order.ComboOrder;
import com.px.order.FoodOpInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.PrintArgument;
import com.px.user.User;

public class CancelCancelFoodArgument extends BaseArgument {

    private static final String TAG = "CancelCancelFoodArgument";//取消已退菜列表

    private final ServerOrder order;
    private final ComboOrder combo;
    private final SingleOrder food;
    private final User user;

    public CancelCancelFoodArgument(PrintType printManager, ServerOrder order, ComboOrder combo, SingleOrder food, User user) {
        super(printManager);
        this.order = order;
        this.combo = combo;
        this.food = food;
        this.user = user;
    }

    @Override
    protected PrintArgument buildArgument(int option) {
        // The operator info is set on a copy, so the food held by the order keeps its real
        // operation record.
        SingleOrder mfood = food.copy();
        FoodOpInfo op = new FoodOpInfo();
        op.setOpTime(TimeTool.currentTimeMillis());
        op.setOpId(user.getNumberId());
        op.setOpName(user.getDisplayName());
        mfood.setOpInfo(op);
        return printType.getFoodUrgeArgument(order, combo, mfood, user, false);
    }

    @Override
    protected PrintData buildData() {
        // The food type comes through getFoodInfo(), so the food must carry commodity info here.
        // The other argument classes call getFoodType().
        return new PrintData(0, 33, food.getDetailId(), order.getAreaName(), food.getFoodInfo().getType(), food.getFoodId(), this.food.getPrintDetailIds());
    }

    @Override
    protected int getModelType() {
        // Must match the 33 passed to PrintData above.
        return 33;
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }
}
