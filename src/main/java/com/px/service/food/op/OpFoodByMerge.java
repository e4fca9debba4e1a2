/*
 * Flags a quantity of an order line or combo with an int option, as the detail-based operation
 * does, but moves every operated entry to a merge id the caller supplies. Before the move, the
 * entry's previous merge id is saved with setOldMergeId. The instance hooks validate the quantity,
 * split off a new line or combo for partial amounts, register it, switch its merge id and call the
 * static helpers. The non-list core stamps the line, sets its single discount to 100 and, for
 * option 8, returns stock without printing. The list-taking core prints gift tickets and collects
 * option-8 lines for the caller. Merge ids are never generated here, only assigned.
 */
package com.px.service.food.op;

import com.chen.util.TimeTool;
import com.px.food.Food;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.FoodOpInfo;
import com.px.order.OrderTool;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.print.PrintSession;
import com.px.service.order.OrderDetailProcess;
import com.px.table.Table;
import com.px.user.User;

import java.util.List;

public class OpFoodByMerge extends OrderDetailProcess
{

    private static final String TAG = "OpFoodByMerge";
    public static boolean isPrint = true;
    private final Table table;
    private final float num;
    private final String reason;
    private final User user;
    private final User privilege;
    private final PrintSession printSession;
    private final int option;
    private final PxModuleManager context;
    /**
     * The target group is kept as an int and written as its decimal string, e.g. 42 becomes "42".
     */
    private final int mergeId;

    public OpFoodByMerge(PxModuleManager context, int option, Table table, float num, String reason,
            User user, User privilege, PrintSession printSession, int mergeId)
    {
        this.table = table;
        this.num = num;
        this.reason = reason;
        this.user = user;
        this.privilege = privilege;
        this.printSession = printSession;
        this.option = option;
        this.context = context;
        this.mergeId = mergeId;
    }

    @Override
    protected int onFindComboSingleOrder(ServerOrder sorder, SingleOrder so)
    {
        // Lines inside a combo are refused with 10122 and the order is left unchanged.
        return 10122;
    }

    @Override
    protected int onFindSingleOrder(ServerOrder sorder, SingleOrder singleOrder)
    {
        // Returns 10116 for a gift or cancelled line, or when checkNum refuses num.
        if (!checkOpNum(singleOrder, num))
        {
            return 10116;
        }

        // For the whole quantity, the original line is flagged and then moved to mergeId. For part
        // of it, a line of num units is split off, flagged, registered with the server order and
        // the order module, and then moved.
        if (singleOrder.numEqual(num))
        {
            //数量相等
            opFood(context, option, reason, table, sorder, null, singleOrder, user, privilege,
                    printSession);

            // The current merge id must be read into the old merge id before setMergeId overwrites
            // it, or the previous group is lost.
            singleOrder.setOldMergeId(singleOrder.getMergeId());
            singleOrder.setMergeId(String.valueOf(mergeId));
        }
        else
        {
            SingleOrder so = OrderTool.splitSinglerOrder(singleOrder, num);
            opFood(context, option, reason, table, sorder, null, so, user, privilege, printSession);

            sorder.addFood(so);
            context.getOrderModule().addFood(so);

            // The split line's old merge id records whatever merge id it carries right after the
            // split.
            so.setOldMergeId(so.getMergeId());
            so.setMergeId(String.valueOf(mergeId));
        }
        return 0;
    }

    @Override
    protected int onFindComboOrder(ServerOrder sorder, ComboOrder comboOrders)
    {

        if (!checkOpNum(comboOrders, num))
        {
            return 10116;
        }
        // Each detail is checked at the combo's ratio, e.g. 1 of 4 combos gives 0.25, so a detail
        // of 8 units must accept 2. The first failure returns 10116 with nothing changed.
        float rate = num / comboOrders.getNum();
        SingleOrder[] details = comboOrders.getDetails();
        if (details != null)
        {
            for (int i = 0; i < details.length; i++)
            {
                SingleOrder so = details[i];
                if (so != null)
                {
                    float itemNum = rate * so.getNum();
                    if (!checkOpNum(so, itemNum))
                    {
                        return 10116;
                    }
                }
            }
        }

        // Here the merge ids are switched before opComboFood flags the combo, the reverse of the
        // single-line branch.
        if (comboOrders.numEqual(num))
        {
            //全部
            comboOrders.setOldMergeId(comboOrders.getMergeId());
            comboOrders.setMergeId(String.valueOf(mergeId));
            opComboFood(context, option, reason, table, sorder, comboOrders, user, privilege,
                    printSession);
        }
        else
        {
            // 部分
            ComboOrder newComboOrder = OrderTool.splitComboOrder(comboOrders, num);

            // Registers the split combo's details with the order module and copies the first
            // detail's id onto the combo; a null or empty detail array skips this step.
            SingleOrder[] foods = newComboOrder.getDetails();
            if (foods != null && foods.length > 0)
            {
                context.getOrderModule().addFoods(foods);
                newComboOrder.setDetailId(foods[0].getDetailId());
            }

            sorder.addCombo(newComboOrder);
            // The old merge id is taken from the source combo, not the new one, so it records the
            // group the split units came from.
            newComboOrder.setOldMergeId(comboOrders.getMergeId());
            newComboOrder.setMergeId(String.valueOf(mergeId));

            opComboFood(context, option, reason, table, sorder, newComboOrder, user, privilege,
                    printSession);

        }
        return 0;
    }

    private boolean checkOpNum(SingleOrder singleOrder, float num)
    {
        // Gift or cancelled entries are never operated on again; checkNum decides whether the
        // quantity fits. Combos pass through here too.
        return !singleOrder.isGift() && !singleOrder.isCancel() && singleOrder.checkNum(num);
    }

    /**
     * Builds a FoodOpInfo with the current time, the operator's number id and display name, and
     * the reason, adds the privilege user when given, then delegates. A null singleOrder is a
     * no-op; user must not be null.
     */
    public static void opFood(PxModuleManager context, int option, String reason, Table table,
            ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, User user,
            User privilege, PrintSession printSession)
    {
        if (singleOrder != null)
        {
            FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(),
                    user.getDisplayName(), reason);
            if (privilege != null)
            {
                op.setPrivilegeId(privilege.getNumberId());
                op.setPrivilegeName(privilege.getDisplayName());
            }

            opFood(context, option, op, table, serverOrder, combo, singleOrder, user,
                    printSession);
        }
    }

    /**
     * 并台时 赠送取消
     */
    public static void joinTableOpFood(PxModuleManager context, int option, String reason,
            Table table, ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder,
            User user, User privilege, PrintSession printSession)
    {
        // Only the option bits and op info are stamped; this path never touches stock or discount
        // and never prints.
        if (singleOrder != null)
        {
            FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(),
                    user.getDisplayName(), reason);
            if (privilege != null)
            {
                op.setPrivilegeId(privilege.getNumberId());
                op.setPrivilegeName(privilege.getDisplayName());
            }
            singleOrder.setOption(singleOrder.getOption() | option);
            singleOrder.setOpInfo(op);

            if (table.getType() == Table.TYPE_REOPT
                    && !context.getSetModule().getSet().isReoptPrint())
            {
                return;
            }
        }
    }

    /**
     * On a TYPE_REOPT table with reopt printing off, the method returns right after stamping.
     * Otherwise option 8 on a non-temp line returns its quantity to stock through a negative
     * useFood amount. No ticket of either kind is printed on this path, and other options change
     * nothing further.
     */
    private static void opFood(PxModuleManager context, int option, FoodOpInfo op, Table table,
            ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, User user,
            PrintSession printSession)
    {

        singleOrder.setOption(singleOrder.getOption() | option);
        // The discount is set only on this non-list path; the list-taking core leaves it as it
        // was.
        singleOrder.setOrderSingleDiscount(100);
        singleOrder.setOpInfo(op);

        if (table.getType() == Table.TYPE_REOPT
                && !context.getSetModule().getSet().isReoptPrint())
        {
            return;
        }

        if (option == 8)
        {
            //1. 解锁库存
            if (!singleOrder.isTemp())
            {
                Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());
                context.getFoodModule().useFood(food, -singleOrder.getNum());
            }
        }
    }

    /**
     * Creates one FoodOpInfo and sets that same object on the combo and every non-null detail. The
     * combo's merge id is not touched here; the hook sets it before calling.
     */
    public static void opComboFood(PxModuleManager context, int option, String reason, Table table,
            ServerOrder serverOrder, ComboOrder comboOrder, User user, User privilege,
            PrintSession printSession)
    {

        FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(),
                user.getDisplayName(), reason);
        if (privilege != null)
        {
            op.setPrivilegeId(privilege.getNumberId());
            op.setPrivilegeName(privilege.getDisplayName());
        }

        comboOrder.setOption(comboOrder.getOption() | option);
        comboOrder.setOpInfo(op);
        SingleOrder[] foods = comboOrder.getDetails();
        if (foods != null)
        {
            for (int i = 0; i < foods.length; i++)
            {
                SingleOrder singleOrder = foods[i];
                if (singleOrder != null)
                {
                    opFood(context, option, op, table, serverOrder, comboOrder, singleOrder, user,
                            printSession);
                }
            }
        }

    }

    /**
     * Stamps the line the same way as the ten-argument opFood, but hands off to the core that
     * collects option-8 lines into fsList, which may be null.
     */
    public static void opFood(PxModuleManager context, int option, String reason, Table table,
            ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, User user,
            User privilege, PrintSession printSession, List<SingleOrder> fsList)
    {
        if (singleOrder != null)
        {
            FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(),
                    user.getDisplayName(), reason);
            if (privilege != null)
            {
                op.setPrivilegeId(privilege.getNumberId());
                op.setPrivilegeName(privilege.getDisplayName());
            }

            opFood(context, option, op, table, serverOrder, combo, singleOrder, user, printSession,
                    fsList);
        }
    }

    /**
     * Unlike the detail-based list core, this one returns stock even on joined tables. Option-8
     * lines go into fsList when it is non-null; any other option prints a gift ticket directly,
     * and the discount is left unchanged.
     */
    private static void opFood(PxModuleManager context, int option, FoodOpInfo op, Table table,
            ServerOrder serverOrder, ComboOrder combo, SingleOrder singleOrder, User user,
            PrintSession printSession, List<SingleOrder> fsList)
    {

        singleOrder.setOption(singleOrder.getOption() | option);
        singleOrder.setOpInfo(op);

        if (table.getType() == Table.TYPE_REOPT
                && !context.getSetModule().getSet().isReoptPrint())
        {
            return;
        }

        if (option == 8)
        {
            //1. 解锁库存
            if (!singleOrder.isTemp())
            {
                Food food = context.getFoodModule().findFoodById(singleOrder.getFoodId());

                // A line of 3 units calls useFood(food, -3), giving those units back to the food's
                // stock.
                context.getFoodModule().useFood(food, -singleOrder.getNum());

            }

            if (fsList != null)
            {
                fsList.add(singleOrder);
            }
        }
        else
        {
            context.getPrintModule().printGiftFood(serverOrder, combo, singleOrder, user, printSession);
        }

    }

    /**
     * Appends the combo to combosList, which must not be null, and generates no merge id. Details
     * are passed null as fsList, so only the combo itself is collected.
     */
    public static void opComboFood(PxModuleManager context, int option, String reason, Table table,
            ServerOrder serverOrder, ComboOrder comboOrder, User user, User privilege,
            PrintSession printSession, List<ComboOrder> combosList)
    {

        FoodOpInfo op = new FoodOpInfo(TimeTool.currentTimeMillis(), user.getNumberId(),
                user.getDisplayName(), reason);
        if (privilege != null)
        {
            op.setPrivilegeId(privilege.getNumberId());
            op.setPrivilegeName(privilege.getDisplayName());
        }

        comboOrder.setOption(comboOrder.getOption() | option);
        comboOrder.setOpInfo(op);
        combosList.add(comboOrder);
        SingleOrder[] foods = comboOrder.getDetails();
        if (foods != null)
        {
            for (int i = 0; i < foods.length; i++)
            {
                SingleOrder singleOrder = foods[i];
                if (singleOrder != null)
                {
                    opFood(context, option, op, table, serverOrder, comboOrder, singleOrder, user,
                            printSession, null);
                }
            }
        }

    }
}
