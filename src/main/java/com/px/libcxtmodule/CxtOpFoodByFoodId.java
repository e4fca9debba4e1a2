/*
 * Finds order lines for a food id that add up to a requested quantity and, for option 8, sends
 * each chosen line's amount change through the context's cxt module. Plain lines are searched
 * first; set meals are searched only when no plain line has the food id. Each search first looks
 * for an eligible line whose quantity equals the request. Failing that, it takes lines in order
 * and splits the one that covers the rest with OrderTool, adding the line returned by the split to
 * the order. Every change call works on a copy of the ServerOrder.
 */
package com.px.libcxtmodule;

import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Table;

public class CxtOpFoodByFoodId {

    /**
     * Scans plain lines for foodId. An eligible line (option bit 8 clear) whose quantity equals
     * num is changed alone with amount 0; if fs is null or no line has foodId, set meals are
     * searched instead.
     */
    public static void opFood(PxModuleManager context, ServerOrder serverOrder, Table table, String foodId, float num, int option, CXTTask cxtTask,CxtModuleImpl cxtModuleImpl) {
        SingleOrder[] fs = serverOrder.getFoods();
        boolean ok = false;
        // combo stays true until any plain line matches foodId, whatever its option or quantity.
        boolean combo = true;

        if (fs != null) {
            for (int i = 0; i < fs.length; i++) {
                SingleOrder so = fs[i];
                if (so.getFoodId().equals(foodId)) {
                    combo = false;
                    if ((so.getOption() & 8) == 0
                            && so.numEqual(num)) {
                        ok = true;
                        opFood(context, option, table, serverOrder, null, so, 0);
                        break;
                    }
                }
            }
        }

        if (combo) {
            opComboFood(context, serverOrder, table, foodId, num, option,cxtTask,cxtModuleImpl);
        } else {
            if (!ok) {
                if (fs != null) {
                    // Greedy fallback over eligible lines in order, with total dropping by each
                    // line taken whole. Example: num 3 over lines of 2 and 2 takes the first
                    // whole, leaving total 1, and splits the second.
                    float total = num;
                    for (int i = 0; i < fs.length; i++) {
                        SingleOrder mso = fs[i];
                        if (mso.getFoodId().equals(foodId)
                                && (mso.getOption() & 8) == 0) {
                            if (mso.numEqual(total)) {
                                opFood(context, option, table, serverOrder, null, mso, 0);
                                break;
                            }
                            // This line covers what is left, so it is split by OrderTool. mso is
                            // sent with its quantity after the split, and the returned line is
                            // added to both the server order and the order module.
                            if  (!(mso.getNum() < total)) {
                                SingleOrder so = OrderTool.splitSinglerOrder(mso,
                                        total);

                                opFood(context, option, table, serverOrder, null, mso, mso.getNum());

                                serverOrder.addFood(so);
                                context.getOrderModule().addFood(so);
                                break;
                            } else {

                                total -= mso.getNum();
                                opFood(context, option, table, serverOrder, null, mso, 0);

                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same exact-match-then-greedy selection as opFood, applied to the lines from getComboFoods.
     */
    private static void opComboFood(PxModuleManager context, ServerOrder serverOrder, Table table, String foodId, float num, int option, CXTTask cxtTask, CxtModuleImpl cxtModuleImpl) {
        ComboOrder[] fs = serverOrder.getComboFoods();
        boolean ok = false;
        for (int i = 0; i < fs.length; i++) {
            ComboOrder so = fs[i];
            if (so.getFoodId().equals(foodId)
                    && (so.getOption() & 8) == 0
                    && so.numEqual(num)) {
                ok = true;
                opComboFood(context, option, table, serverOrder, so, false);
                break;
            }
        }
        if (!ok) {
            float total = num;
            for (int i = 0; i < fs.length; i++) {
                ComboOrder mso = fs[i];
                if (mso.getFoodId().equals(foodId)
                        && (mso.getOption() & 8) == 0) {
                    if (mso.numEqual(total)) {
                        opComboFood(context, option, table, serverOrder, mso, false);
                        break;
                    }
                    if  (!(mso.getNum() < total)) {
                        // Here the line returned by the split is the one changed, with thanTotal
                        // true; it is then added as a combo and its items go to the order module.
                        ComboOrder so = OrderTool.splitComboOrder(mso, total);

                        opComboFood(context, option, table, serverOrder, so, true);
                        serverOrder.addCombo(so);

                        context.getOrderModule().addFoods(so.getDetails());
                        // When the split combo has a detail id, that id is replaced by its first
                        // item's detail id.
                        if (so.getDetailId() != null) {
                            so.setDetailId(so.getDetails()[0].getDetailId());
                        }
                        break;
                    } else {
                        total -= mso.getNum();
                        opComboFood(context, option, table, serverOrder, mso, false);
                    }
                }
            }
        }
    }

    /**
     * Null lines are ignored; table is not passed on.
     */
    public static void opFood(PxModuleManager context, int option, Table table, ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, float num) {

        if (singleOrder != null) {
            opFood(context, option, serverOrder, combo, singleOrder, num);
        }
    }

    /**
     * Acts only for option 8, calling combChangeFoodAmount on a copy of the order with the line's
     * detail id and num.
     */
    private static void opFood(PxModuleManager context, int option, ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, float num) {


        if (option == 8) {
            ServerOrder tuiOrder = serverOrder.copy();
            context.getCxtModule().combChangeFoodAmount(tuiOrder, true, false, false, singleOrder.getDetailId(), num);

        }

    }

    /**
     * Applies opCombFood to every non-null item of the combo.
     */
    public static void opComboFood(PxModuleManager context, int option, Table table, ServerOrder serverOrder, ComboOrder comboOrder, boolean thanTotal) {
        SingleOrder[] foods = comboOrder.getDetails();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder singleOrder = foods[i];
                if (singleOrder != null) {
                    opCombFood(context, option, serverOrder, comboOrder, singleOrder, thanTotal);
                }
            }
        }
    }

    /**
     * For option 8, sends each item's full current quantity with the given thanTotal flag, again
     * on a copy of the order.
     */
    private static void opCombFood(PxModuleManager context, int option, ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, boolean thanTotal) {

        if (option == 8) {
            ServerOrder tuiOrder = serverOrder.copy();
            context.getCxtModule().combChangeFoodAmount(tuiOrder, true, true, thanTotal, singleOrder.getDetailId(), singleOrder.getNum());

        }
    }
}
