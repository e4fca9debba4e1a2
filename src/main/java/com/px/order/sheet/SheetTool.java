/*
 * Computes the amount due for combo and server orders from the values those orders expose.
 */
package com.px.order.sheet;

import com.px.order.ComboOrder;
import com.px.order.ServerOrder;

public class SheetTool {
    private static final String TAG = "SheetTool";

    public final static boolean COMBO_NEED_USE_FOOD_PRICE = true;

    public static float getComboNeed(ComboOrder comboOrder) {
        return comboOrder.getOldNeed();
    }

    public static float getOrderNeed(ServerOrder serverOrder) {
        float out = 0;
        // Delivery and meal money are added only for out orders that are not old and have simple
        // info. For example, food 100, service 10, send 5 and meal 2 give 117, or 110 without that
        // info.
        if (serverOrder.isOut()) {
            if (!serverOrder.isOld() && serverOrder.getOutOrderSimpleInfo() != null) {
                out = serverOrder.getOutOrderSimpleInfo().getSendMoney() + serverOrder.getOutOrderSimpleInfo().getMealMoney();
            }
        }
        return serverOrder.getFoodNeedMoney() + serverOrder.getServiceChargeValue() + out;
    }
}
