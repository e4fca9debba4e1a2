/*
 * Static predicates that classify an order against the print settings as table service, snack
 * without card, or snack with card.
 */
package com.px.print.argument;

import com.chen.util.StringTool;
import com.px.order.ServerOrder;
import com.px.print.PrintSource;

public class PrintArgumentTool {

    private static final String TAG = "PrintArgumentTool";

    public static boolean isNotSnack(PrintSource setModule, ServerOrder order) {
        // && binds before ||. The result is true for a pre-order that has a table display name, or
        // for any non-takeout order when snack mode is off.
        return (order.isPreOrder() && StringTool.isNotEmpty(order.getTableDisplayName())
            || !setModule.getSet().isSnack() && !order.isOut());
    }

    public static boolean isSnackNoCard(PrintSource setModule, ServerOrder order) {
        return !order.isPreOrder() && setModule.getSet().isSnack() &&
                (!setModule.getSet().isUseCard() || StringTool.isEmpty(order.getCardId()));
    }

    /**
     * For a non-pre-order in snack mode, this is the exact complement of isSnackNoCard: card use
     * is on and a card ID is present.
     */
    public static boolean isSnackWithCard(PrintSource setModule, ServerOrder order) {
        return !order.isPreOrder() && setModule.getSet().isSnack() && setModule.getSet().isUseCard()&&
                StringTool.isNotEmpty(order.getCardId());
    }
}
