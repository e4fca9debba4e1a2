/*
 * Turns orders, foods, combos and other records into queued print jobs. Most public methods either
 * hand off to an argument object's print call or follow one pattern: build a PrintData for a print
 * type, ask printSource.check for a PrintDetail on one printer, filter foods with
 * printSource.checkFood, render bytes with a PrintModel from printSource.getPrintModel, and queue
 * them with printSource.addTask. Two static flags are shared by every instance and choose between
 * label and bill printing, and between whole-order sheets grouped in one job or split into one job
 * per food type. Split helpers expand a food of quantity n into unit copies plus a fractional
 * remainder. Label printing carries a running offset so each label shows its position out of a
 * total.
 */
package com.px.print;

import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.SingleDiscount;
import com.px.credit.Credit;
import com.px.db.Commodity;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivityDetail;
import com.px.food.FoodSpecification;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import com.px.order.JoinTableInfo;
import com.px.order.OutOrderInfo;
import com.px.order.OutOrderSimpleInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.TableInfo;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.TimeFoodSheet;
import com.px.print.argument.BillArgument;
import com.px.print.argument.BillFoodArgument;
import com.px.print.argument.CancelCancelFoodArgument;
import com.px.print.argument.CancelFoodArgument;
import com.px.print.argument.CancelFoodFullArgument;
import com.px.print.argument.CancelWaitSingleArgument;
import com.px.print.argument.CreditPayArgument;
import com.px.print.argument.DaySheetArgument;
import com.px.print.argument.DepositArgument;
import com.px.print.argument.DutySheetArgument;
import com.px.print.argument.FoodFullArgument;
import com.px.print.argument.FoodInfoLableArgument;
import com.px.print.argument.GiftFoodArgument;
import com.px.print.argument.GuestListArgument;
import com.px.print.argument.MergeTableArgument;
import com.px.print.argument.OrderFoodSingleArgument;
import com.px.print.argument.OutOrderArgument;
import com.px.print.argument.PrintArgumentTool;
import com.px.print.argument.SwitchDutyArgument;
import com.px.print.argument.SwitchFoodArgument;
import com.px.print.argument.SwitchTableArgument;
import com.px.print.argument.TableInfoLableArgument;
import com.px.print.argument.TimeFoodSheetArgument;
import com.px.print.argument.UrgeFoodSingleArgument;
import com.px.print.argument.VipChargeArgument;
import com.px.print.argument.VipPayArgument;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;
import com.px.table.Table;
import com.px.user.User;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stateless apart from the PrintSource given at construction. Printer lists, settings, templates
 * and the task queue all come from that source.
 */
public class PrintType {
    /**
     * Log tag for every Throwable caught below. Most entry points catch everything, log it and
     * return, so a failure on one printer or food does not reach the caller.
     */
    private static final String TAG = "PrintType";
    public static final float MIN_MONEY = 0.005f;
    /**
     * Static and mutable, so it affects all instances. When true, printBill prints labels before
     * the bill (not for reprints; in the all-printer overload, not for out orders) and
     * printFoodLable prints them. printFoodSplit and printSingleFoodSplit print labels only when
     * it is false or the order is out.
     */
    public static boolean PRINT_LABEL_BILL = true;
    /**
     * Read only in printOrderFoodFull when the detail is in full-split mode. True renders one job
     * with model 35 that holds a section per food type. False calls printTypeFoodFull, which
     * queues a separate job for each food type.
     */
    public static boolean FOOD_SPLIT_BY_TYPE = true;

    /**
     * The single collaborator for printers, restaurant settings, print models and the task queue.
     * Every queued job goes through it.
     */
    private final PrintSource printSource;

    public PrintType(PrintSource printSource) {
        this.printSource = printSource;
    }

    public PrintSource getPrintSource() {
        return printSource;
    }

    /**
     * Appends the specification string straight after the name with no separator. The bare name is
     * returned when StringTool reports the string as empty.
     */
    public static String getFoodName(SingleOrder so) {
        String sp = so.getSpecificationString();
        return StringTool.isNotEmpty(sp) ? so.getName() + sp : so.getName();
    }

    /**
     * Builds the suffix from the FoodSpecification object, passing null as the second argument,
     * instead of using the order's own specification string. With no specification the bare name
     * is returned.
     */
    public static String getFoodNameNoPractice(SingleOrder so) {
        FoodSpecification sp = so.getSpecification();
        return sp == null ? so.getName() : so.getName() + SingleOrder.getSpecificationString(sp, null);
    }

    /**
     * Passes a count of 1 and the charge record itself to the argument's print call.
     */
    public void printVipCharge(VipCharge vc, String pos) {
        new VipChargeArgument(this, vc, pos).print(1, vc);
    }

    /**
     * Queues through VipPayArgument with a count of 1; money, score and memo are passed through
     * unchanged.
     */
    public void printVipPay(Vip vip, double money, int score, String memo, PrintSession printSession) {
        new VipPayArgument(this, vip, money, score, memo).print(1, printSession);
    }

    public void printCreditPay(Credit credit, double money, String memo, PrintSession printSession) {
        new CreditPayArgument(this, credit, money, memo).print(1, printSession);
    }

    /**
     * Passes money as a float, unlike the double used for VIP and credit payments.
     */
    public void printSwitchDuty(User user, Duty duty, float money, PrintSession printSession) {
        new SwitchDutyArgument(this, user, duty, money).print(printSession);
    }

    /**
     * Handles one printer for a food transfer. The job is keyed by the destination order's bill id
     * and the destination table's area. Only foods that checkFood accepts for type 16 on this
     * printer are printed, and nothing is queued when none pass. Any exception is logged and
     * swallowed, so the public overload can go on to the next printer.
     */
    private void printSwitchFood(Table src, Table dst, ServerOrder dstOrder, User user, SingleOrder[] foods, Print print, PrintSession printSession) {
        try {
            String areaId = dst.getArea().getId();
            PrintData pd = new PrintData(0, 16, dstOrder.getBillId(), areaId);
            // check runs before the type and area gate below. The detail it returns supplies the
            // option, copy count and page size used later.
            PrintDetail pdt = printSource.check(print, pd, printSession, dstOrder);
            if (!print.checkType(16) || !print.checkArea(areaId))
                return;
            pd.setOption(pdt.getOption());
            pd.setCount(pdt.getCount(16));
            if (foods != null) {
                // Capacity is the full input length. Only accepted foods are added, and their
                // original order is kept.
                ArrayList<SingleOrder> need = new ArrayList<>(foods.length);
                for (int i = 0; i < foods.length; i++) {
                    SingleOrder food = foods[i];
                    if (printSource.checkFood(print, areaId, food, 16))
                        need.add(food);
                }
                if (need.size() > 0) {
                    PrintModel pm = printSource.getPrintModel(16, pdt.getPrintPageSize(), print.isDrv());
                    // The source order is the source table's current order, read at print time,
                    // and the destination order is the one passed in.
                    PrintArgument pa = SwitchFoodArgument.getFoodSwitchArgument(src, dst, user, src.getOrder(), dstOrder, need.toArray(new SingleOrder[need.size()]));
                    byte[] data = pm.getPrintdata(pdt.getOption(), pa, print.isDrv());
                    pd.setData(data);
                    printSource.addTask(pd, print);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Lists every printer once. Same-food merging is applied a single time before the loop, so
     * every printer receives the same merged array.
     */
    public void printSwitchFood(Table src, Table dst, ServerOrder dstOrder, User user, SingleOrder[] foods, PrintSession printSession) {
        try {
            Print[] prints = printSource.listAllPrint();
            // A null printer list is treated as zero printers, so nothing is printed and no
            // exception is raised.
            int i = prints == null ? 0 : prints.length;
            if (i > 0) {
                if (printSource.isMergeSameFood())
                    foods = BillArgument.mergeFood(foods);
                for (int j = 0; j < i; j++) {
                    printSwitchFood(src, dst, dstOrder, user, foods, prints[j], printSession);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "PrintFail", e);
        }
    }

    /**
     * Merges foods and combos (second argument true) only when the source's merge setting is on.
     * GuestListArgument then chooses printers and queues the jobs.
     */
    public void printOrderList(ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, PrintSession printSession, boolean isAddFood) {
        if (printSource.isMergeSameFood()) {
            foods = BillArgument.mergeFood(foods, true);
            combos = BillArgument.mergeComboFood(combos, true);
        }
        new GuestListArgument(this, order, foods, combos, isAddFood).print(printSession);
    }

    /**
     * Guest list for one printer. merge=true always merges. Otherwise the detail's mode decides:
     * normal keeps the arrays, merge merges them, split expands each food into unit copies, and
     * any other mode keeps the arrays. No job is queued when check returns null or no model exists
     * for type 4.
     */
    public void printOrderList(boolean merge, ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, Print print, PrintSession printSession, boolean isAddFood) {
        PrintData pd = new PrintData(0, 4, order.getBillId(), order.getAreaName());
        PrintDetail pdt = printSource.check(print, pd, printSession, order);
        // all stays empty and is passed as the needs argument. getGuestByTypeArgument builds its
        // rows only from sos and cos.
        List<SingleOrder> all = new ArrayList<>();
        if (pdt != null) {
            // These start as empty lists, so null foods or combos produce empty sections instead
            // of a null list further on.
            List<SingleOrder> sos = new ArrayList<>();
            List<ComboOrder> cos = new ArrayList<>();
            if (merge) {
                SingleOrder[] orders = BillArgument.mergeFood(foods);
                ComboOrder[] orders1 = BillArgument.mergeComboFood(combos, false);
                if (orders != null)
                    sos = Arrays.asList(orders);
                if (orders1 != null)
                    cos = Arrays.asList(orders1);
            } else if (pdt.isNormal()) {
                if (foods != null)
                    sos = Arrays.asList(foods);
                if (combos != null)
                    cos = Arrays.asList(combos);
            } else if (pdt.isMerge()) {
                SingleOrder[] orders = BillArgument.mergeFood(foods);
                ComboOrder[] orders1 = BillArgument.mergeComboFood(combos, false);
                if (orders != null)
                    sos = Arrays.asList(orders);
                if (orders1 != null)
                    cos = Arrays.asList(orders1);
            } else if (pdt.isSplit()) {
                splitFood(foods, combos, sos, cos);
            } else {
                if (foods != null)
                    sos = Arrays.asList(foods);
                if (combos != null)
                    cos = Arrays.asList(combos);
            }
            // A null model skips the job silently. Option and count are set only after the data is
            // rendered, and the count comes from the detail's entry for type 4.
            PrintModel pm = printSource.getPrintModel(4, pdt.getPrintPageSize(), print.isDrv());
            if (pm != null) {
                byte[] data = pm.getPrintdata(pdt.getOption(), getGuestByTypeArgument(order, all, sos, cos, isAddFood), print.isDrv());
                pd.setData(data);
                pd.setOption(pdt.getOption());
                pd.setCount(pdt.getCount(4));
                printSource.addTask(pd, print);
            }
        }
    }

    /**
     * CancelFoodFullArgument does its own printer selection and filtering.
     */
    public void printCancelFoodTable(ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, PrintSession printSession) {
        new CancelFoodFullArgument(this, order, foods, combos).print(printSession);
    }

    /**
     * Builds one per-type section. Its only text field is the type name. Food rows go in group 0
     * and combo rows in group 12 of a thirteen-slot group array under argument type 18, and the
     * flag array is empty. The lists are read into arrays straight away, so callers can clear and
     * reuse them afterwards.
     */
    private PrintArgument getFoodSplitByTypeArgument(ServerOrder order, List<SingleOrder> foods, List<ComboOrder> combos, String foodType) {
        // Each food row is built with the order's calculated single discounts, fetched once before
        // the loop.
        int size = foods.size();
        PrintArgument[] foodArguments = new PrintArgument[size];
        SingleDiscount[] singleDiscounts = order.getCalcSingleDiscounts();
        for (int i = 0; i < size; i++) {
            foodArguments[i] = BillFoodArgument.getBillFoodArgument(order, foods.get(i), singleDiscounts);
        }
        PrintArgument[] comboArguments = GuestListArgument.getComboFoodArgument(order, combos.toArray(new ComboOrder[combos.size()]));
        return new ArrayPrintArgument(new Object[]{foodType}, 18, new PrintArgument[][]{foodArguments, null, null, null, null, null, null, null, null, null, null, null, comboArguments}, new boolean[]{});
    }

    /**
     * Builds the guest-list argument. Values are positional, so each index must match what the
     * template reads. Food rows fill group 0, type groupings group 10 and combo rows group 12.
     * Combo rows are also given group sub-arguments by getComboGroupArguments, which works on the
     * array it is passed. The needs argument is not read; the rows come from singleNeeds and
     * comboNeeds.
     */
    public PrintArgument getGuestByTypeArgument(ServerOrder order, List<SingleOrder> needs, List<SingleOrder> singleNeeds, List<ComboOrder> comboNeeds, boolean isAddFood) {
        int size = singleNeeds.size();
        PrintArgument[] foodArguments = new PrintArgument[size];
        SingleDiscount[] singleDiscounts = order.getCalcSingleDiscounts();
        for (int i = 0; i < size; i++) {
            foodArguments[i] = BillFoodArgument.getBillFoodArgument(order, singleNeeds.get(i), singleDiscounts);
        }
        ArrayPrintArgument[] comboArguments = GuestListArgument.getComboFoodArgument(order, comboNeeds.toArray(new ComboOrder[comboNeeds.size()]));
        FoodFullArgument.getComboGroupArguments(comboNeeds.toArray(new ComboOrder[comboNeeds.size()]), comboArguments);
        // The order total appears in three of the money slots. The other money slots are fixed at
        // zero for this sheet.
        float money = order.getMoney();
        String redUrl = order.getRedUrl();
        boolean haveRed;
        // haveRed needs four things together: a non-empty red URL, a base order count of exactly
        // 1, either the guest-print setting or bit 0x1 of the pay option, and an order that is not
        // a joined table. The flags for pay options 1, 2 and 3 further down then compare the whole
        // option value, not single bits.
        if (StringTool.isNotEmpty(redUrl) &&
                order.getBaseOrder().getOrderCount() == 1 &&
                (printSource.getSet().isPrintFinishiFoodUrlOnGuest() || (order.getPayOption() & 0x1) > 0) &&
                !order.isJoinTable()) {
            haveRed = true;
        } else {
            haveRed = false;
        }
        // The invoice title sets two flags: one whenever a title exists, and one only when this is
        // not an add-food print.
        boolean haveInvoiceTitle = StringTool.isNotEmpty(order.getInvoiceTitle());
        final String weiXing = printSource.getWeiXing();
        final String outOption = order.getOutOption();
        final TableInfo table = order.getTableInfo();
        // Inserting or removing an entry shifts every later index and breaks the template binding.
        // The amount after the preordain fields is 0 for free orders, otherwise real money minus
        // the overflow groupon. The last text field is the sum from getMoney over the printed
        // rows. The memo flag calls getMemo().isEmpty() without a null test.
        return new ArrayPrintArgument(new Object[]{printSource.getRestaurantName(),
                order.getOptionString(), table.getName(), table.getDisplayName(), table.getAreaName(), order.getPeople(),
                order.getOpenerName(), order.getWaiterName(), "", order.getBillId(), TimeTool.time2(order.getBaseOrder().getStartTime()),
                "", TimeTool.time2(order.getOrderTime()),
                0f, 0f, 0f, money, 0f,
                money, money, 0f, 0f,
                order.getMemo(), printSource.getAd(), printSource.getAddress(),
                printSource.getPhone(), 0, 0, 0, 0,
                0, 0, weiXing, "", order.getDayID(), "",
                order.getCardId(), TimeTool.time2(TimeTool.currentTimeMillis()),
                "", outOption, "", redUrl,
                NumTool.getID(order.getSerialId(), 4), order.getDepositMoney(),
                0, 0, null, order.getPreordainName(), order.getPreordainPhone(), order.getPreordainName(), order.getPreordainPhone()
                , order.isFree() ? 0f : order.getRealMoney() - order.getOverFlowGroupon(), order.getInvoiceTitle(), printSource.getLogo(), getMoney(singleNeeds, comboNeeds)
        }, 18, new PrintArgument[][]{foodArguments, null, null, null, null, null, null, null, null, null, BillArgument.getFoodTypeArguments(singleNeeds.toArray(new SingleOrder[size]), foodArguments), null, comboArguments},
                new boolean[]{order.isFree(), order.isCredit(), false,
                        false, false, false, false, false, !order.getMemo().isEmpty(),
                        false, false, false, false, weiXing != null && !weiXing.isEmpty(), false,
                        isAddFood, !isAddFood, false, !outOption.isEmpty(), PrintArgumentTool.isSnackWithCard(printSource, order),
                        PrintArgumentTool.isNotSnack(printSource, order), false, haveRed, haveRed && order.getPayOption() == 1,
                        haveRed && order.getPayOption() == 2, haveRed && order.getPayOption() == 3,
                        PrintArgumentTool.isSnackNoCard(printSource, order), order.getDepositMoney() > 0.001, false, false,
                        order.isPreOrdain(), order.isPreOrder(), haveInvoiceTitle, haveInvoiceTitle && !isAddFood});
    }

    /**
     * Sums getNeed for foods and combos whose option has neither bit of 0xc set. Null entries and
     * null lists are skipped. Example: needs 12.5 with option 0 and 8.0 with option 4 give 12.5,
     * because 4 & 0xc is not zero.
     */
    private float getMoney(List<SingleOrder> foods, List<ComboOrder> combos) {
        float ret = 0;
        if (foods != null) {
            for (int i = 0; i < foods.size(); i++) {
                SingleOrder food = foods.get(i);
                if (food == null) continue;
                if ((food.getOption() & 0xc) == 0) {
                    ret += food.getNeed();
                }
            }
        }
        if (combos != null) {
            for (int i = 0; i < combos.size(); i++) {
                ComboOrder food = combos.get(i);
                if (food == null) continue;
                if ((food.getOption() & 0xc) == 0) {
                    ret += food.getNeed();
                }
            }
        }
        return ret;
    }

    /**
     * Groups a whole-order sheet by food type. Distinct types are collected in first-seen order
     * from needs, which also holds combo details, so a type found only inside combos still gets a
     * section. Each section gets that type's single foods plus, for each combo, a copy holding
     * only its matching details. The result is type 34 with the sections as its only group. All
     * money slots are zero, and the red and invoice entries are empty or false.
     */
    public PrintArgument getFoodSplitByTypeArgument(ServerOrder order, List<SingleOrder> needs, List<SingleOrder> singleNeeds, List<ComboOrder> comboNeeds, boolean isAddFood) {
        StringArrayList stypes = new StringArrayList();
        for (int i = 0; i < needs.size(); i++) {
            SingleOrder so = needs.get(i);
            String foodType = so.getFoodType();
            if (!stypes.contains(foodType)) {
                stypes.add(foodType);
            }
        }
        // One section slot per distinct type. Example: needs of types A, B, A give two sections in
        // the order A, B.
        int size = stypes.size();
        PrintArgument[] foodArguments = new PrintArgument[size];
        ArrayList<SingleOrder> fs = new ArrayList<>();
        List<SingleOrder> singleList = new ArrayList<>();
        List<ComboOrder> mCombos = new ArrayList<>();
        for (int i = 0; i < stypes.size(); i++) {
            String foodType = stypes.get(i);
            // fs and mCombos are reused for every type. Clearing them is safe because the private
            // overload copies them into arrays before the next pass.
            fs.clear();
            mCombos.clear();
            if (singleNeeds != null) {
                for (int j = 0; j < singleNeeds.size(); j++) {
                    SingleOrder so = singleNeeds.get(j);
                    if (foodType.equals(so.getFoodType())) {
                        fs.add(so);
                    }
                }
            }

            // A null comboNeeds gives sections with food rows only. Each combo's details must not
            // be null here, since details.length is read directly.
            if (comboNeeds != null) {
                for (int j = 0; j < comboNeeds.size(); j++) {
                    ComboOrder combo = comboNeeds.get(j);
                    SingleOrder[] details = combo.getDetails();
                    for (int k = 0; k < details.length; k++) {
                        if (foodType.equals(details[k].getFoodType())) {
                            singleList.add(details[k]);
                        }
                    }

                    if (singleList.size() > 0) {
                        // setDetails is called on the result of combo.copy(), not on the combo in
                        // comboNeeds, and only when at least one detail matches the current type.
                        ComboOrder mCombo = (ComboOrder) combo.copy();
                        mCombo.setDetails(singleList.toArray(new SingleOrder[singleList.size()]));
                        mCombos.add(mCombo);
                        singleList.clear();
                    }
                }
            }

            foodArguments[i] = getFoodSplitByTypeArgument(order, fs, mCombos, foodType);
        }

        // The same positional layout as the guest list up to the preordain fields, with none of
        // that sheet's trailing fields.
        final String weiXing = printSource.getWeiXing();
        final String outOption = order.getOutOption();
        final TableInfo table = order.getTableInfo();
        return new ArrayPrintArgument(new Object[]{printSource.getRestaurantName(),
                order.getOptionString(), table.getName(), table.getDisplayName(), table.getAreaName(), order.getPeople(),
                order.getBaseOrder().getOpenerName(), order.getBaseOrder().getWaiterName(), "", order.getBillId(), TimeTool.time2(order.getBaseOrder().getStartTime()),
                "", TimeTool.time2(order.getOrderTime()),
                0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f,
                order.getMemo(), printSource.getAd(), printSource.getAddress(),
                printSource.getPhone(), 0, 0, 0, 0,
                0, 0, weiXing, "", order.getDayID(), "",
                order.getCardId(), TimeTool.time2(TimeTool.currentTimeMillis()),
                "", outOption, "", "",
                NumTool.getID(order.getSerialId(), 4), order.getDepositMoney(),
                0, 0, null, order.getPreordainName(), order.getPreordainPhone(), order.getPreordainName(), order.getPreordainPhone()
        }, 34, new PrintArgument[][]{foodArguments},
                new boolean[]{order.isFree(), order.isCredit(), false,
                        false, false, false, false, false, !order.getMemo().isEmpty(),
                        false, false, false, false, weiXing != null && !weiXing.isEmpty(), false,
                        isAddFood, !isAddFood, false, !outOption.isEmpty(), PrintArgumentTool.isSnackWithCard(printSource, order),
                        PrintArgumentTool.isNotSnack(printSource, order), false, false, false, false, false,
                        PrintArgumentTool.isSnackNoCard(printSource, order), order.getDepositMoney() > 0.001, false, false,
                        order.isPreOrdain(), order.isPreOrder()});
    }


    /**
     * Appends to singleNeeds the non-cancelled foods that checkFood accepts for type 5 on this
     * printer. In split mode each accepted food is first expanded into unit copies and any
     * fractional remainder. The food array and its entries must not be null.
     */
    private void getNeeds(Print print, PrintDetail pdt, ServerOrder order, SingleOrder[] foods, List<SingleOrder> singleNeeds) {
        for (int i = 0; i < foods.length; i++) {
            SingleOrder food = foods[i];
            if (food.isCancel())
                continue;
            if (printSource.checkFood(print, order.getAreaName(), food, 5)) {
                if (pdt.isSplit()) {
                    splitFood(singleNeeds, food);
                } else {
                    singleNeeds.add(food);
                }
            }
        }
    }

    /**
     * Whole-order kitchen sheet for one printer. It returns early unless the printer is in use,
     * accepts type 5 and the order's area, and there is at least one food or combo. Merge mode
     * merges the inputs before filtering. needs collects every accepted single food and combo
     * detail, and a job is queued only when it is non-empty. The type parameter is not read by
     * this method.
     */
    public void printOrderFoodFull(ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, int type, Print print, PrintSession printSession, boolean isAddFood) {
        try {
            if (print.isUsing() && print.checkType(5)) {
                String areaId = order.getAreaName();
                if (print.checkArea(areaId) && (ArrayTool.arrayLength(foods) != 0 || ArrayTool.arrayLength(combos) != 0)) {
                    PrintData pd = new PrintData(0, 5, "点菜整单 " + order.getBillId(), areaId);
                    PrintDetail pdt = printSource.check(print, pd, printSession, order);
                    if (pdt != null) {
                        pd.setOption(pdt.getOption());
                        pd.setCount(pdt.getCount(5));
                        List<SingleOrder> needs = new ArrayList<>();
                        // These stay null when the matching input is null. Later code turns a null
                        // list into a null array, and the by-type paths test for null.
                        List<SingleOrder> singleNeeds = null;
                        List<ComboOrder> comboNeeds = null;
                        if (foods != null) {
                            if (pdt.isMerge()) {
                                foods = BillArgument.mergeFood(foods);
                            }
                            singleNeeds = new ArrayList<>(foods.length);
                            getNeeds(print, pdt, order, foods, singleNeeds);
                            needs.addAll(singleNeeds);
                        }

                        if (combos != null) {
                            if (pdt.isMerge()) {
                                combos = BillArgument.mergeComboFood(combos, false);
                            }
                            comboNeeds = new ArrayList<>();
                            // singles is shared across combos and cleared after each copy is made.
                            // A combo with no accepted details adds nothing to comboNeeds.
                            List<SingleOrder> singles = new ArrayList<>(16);
                            for (int i = 0; i < combos.length; i++) {
                                ComboOrder combo = combos[i];
                                if (combo == null || combo.getDetails() == null)
                                    continue;
                                getNeeds(print, pdt, order, combo.getDetails(), singles);
                                if (!singles.isEmpty()) {
                                    needs.addAll(singles);
                                    // A combo enters comboNeeds as a copy with its details
                                    // replaced by the accepted ones, so only the foods this
                                    // printer handles are listed under it.
                                    ComboOrder mcombo = (ComboOrder) combo.copy();
                                    mcombo.setDetails(singles.toArray(new SingleOrder[singles.size()]));
                                    comboNeeds.add(mcombo);
                                    singles.clear();
                                }
                            }
                        }

                        if (!needs.isEmpty()) {
                            PrintModel pm = printSource.getPrintModel(5, pdt.getPrintPageSize(), print.isDrv());
                            // Full-split mode prints by food type. The flag decides between one
                            // combined job and one job per type.
                            if (pdt.isFullSplit()) {
                                if (FOOD_SPLIT_BY_TYPE) {
                                    // pm is replaced with the model for type 35 on this path. The
                                    // job still keeps print type 5 and the option and count set
                                    // above.
                                    pm = printSource.getPrintModel(35, pdt.getPrintPageSize(), print.isDrv());
                                    byte[] data = pm.getPrintdata(pdt.getOption(), getFoodSplitByTypeArgument(order, needs, singleNeeds, comboNeeds, isAddFood), print.isDrv());
                                    pd.setData(data);
                                    printSource.addTask(pd, print);
                                } else {
                                    // The pd passed in already carries option and count, and
                                    // printTypeFoodFull uses it for the first food type only.
                                    printTypeFoodFull(print, pd, pdt, order, needs, singleNeeds, comboNeeds, pm, isAddFood);
                                }
                            } else {
                                // The combos parameter is overwritten with the filtered copies, so
                                // the list argument sees only what this printer accepted.
                                SingleOrder[] singles = singleNeeds == null ? null : singleNeeds.toArray(new SingleOrder[singleNeeds.size()]);
                                combos = comboNeeds == null ? null : comboNeeds.toArray(new ComboOrder[comboNeeds.size()]);
                                byte[] data = pm.getPrintdata(pdt.getOption(),
                                        FoodFullArgument.getFoodListArgument(printSource, order, singles, combos, null, isAddFood, null), print.isDrv());
                                pd.setData(data);
                                printSource.addTask(pd, print);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Queues one job per distinct food type, in first-seen order from needs. The first type uses
     * the pd supplied by the caller. Later types get a new PrintData whose label adds "_" and the
     * type name, with option and count taken from the detail. pd is set to null after each
     * addTask, so the next type gets a new object instead of overwriting data in a job that is
     * already queued.
     */
    private void printTypeFoodFull(Print print, PrintData pd, PrintDetail pdt, ServerOrder order, List<SingleOrder> needs, List<SingleOrder> singleNeeds, List<ComboOrder> comboNeeds, PrintModel pm, boolean isAddFood) {
        String areaId = order.getAreaName();
        StringArrayList stypes = new StringArrayList();
        for (int i = 0; i < needs.size(); i++) {
            SingleOrder so = needs.get(i);
            String foodType = so.getFoodType();
            if (!stypes.contains(foodType)) {
                stypes.add(foodType);
            }
        }
        List<SingleOrder> singleList = new ArrayList<>();
        List<ComboOrder> mCombos = new ArrayList<>();
        // singleList is used twice in each pass: first for this type's single foods, which are
        // turned into an array, and then for each combo's matching details.
        for (int i = 0; i < stypes.size(); i++) {
            SingleOrder[] singles = null;
            String foodType = stypes.get(i);
            singleList.clear();
            mCombos.clear();
            if (singleNeeds != null) {
                for (int j = 0; j < singleNeeds.size(); j++) {
                    SingleOrder so = singleNeeds.get(j);
                    if (foodType.equals(so.getFoodType())) {
                        singleList.add(so);
                    }
                }
                // Clearing after building the array leaves singleList empty for the combo loop. A
                // type found only in combos leaves singles null.
                if (singleList.size() > 0) {
                    singles = singleList.toArray(new SingleOrder[singleList.size()]);
                    singleList.clear();
                }
            }

            if (comboNeeds != null) {
                for (int j = 0; j < comboNeeds.size(); j++) {
                    ComboOrder combo = comboNeeds.get(j);
                    SingleOrder[] details = combo.getDetails();
                    for (int k = 0; k < details.length; k++) {
                        if (foodType.equals(details[k].getFoodType())) {
                            singleList.add(details[k]);
                        }
                    }

                    if (singleList.size() > 0) {
                        ComboOrder mCombo = (ComboOrder) combo.copy();
                        mCombo.setDetails(singleList.toArray(new SingleOrder[singleList.size()]));
                        mCombos.add(mCombo);
                        singleList.clear();
                    }
                }
            }

            // pd is non-null only on the first pass, when the caller's object with option and
            // count already set is used.
            if (pd == null) {
                pd = new PrintData(pdt.getOption(), 5, "分类点菜整单 " + order.getBillId() + "_" + foodType, areaId);
                pd.setCount(pdt.getCount(5));
            }

            byte[] data = pm.getPrintdata(pdt.getOption(),
                    FoodFullArgument.getFoodListArgument(printSource, order, singles, mCombos.toArray(new ComboOrder[mCombos.size()]), null, isAddFood, foodType), print.isDrv());
            pd.setData(data);
            printSource.addTask(pd, print);
            pd = null;
        }
    }

    /**
     * Skips cancelled foods. callFood changes the food's state before anything is printed. A
     * truncated quantity below 2 (1.9 becomes 1) goes through CancelWaitSingleArgument. Otherwise
     * every printer is checked for type 6, and each printer that accepts gets its own copy of the
     * job.
     */
    public void printCancelWait(ServerOrder order, ComboOrder combo, SingleOrder food, PrintSession printSession) {
        if (food.isCancel()) return;
        food.callFood();
        if ((int) food.getNum() < 2) {
            new CancelWaitSingleArgument(this, order, combo, food).print(printSession);
        } else {
            // The food type here comes from getFoodInfo().getType(), while other paths use
            // getFoodType().
            String foodType = food.getFoodInfo().getType();
            PrintData pd = new PrintData(0, 6, food.getDetailId(),
                    order.getAreaName(), foodType, food.getFoodId(), food.getPrintDetailIds());
            Print[] prints = printSource.listAllPrint();
            PrintArgument paNormal = null;
            for (int i = 0; i < prints.length; i++) {
                Print print = prints[i];
                PrintDetail p = printSource.check(print, pd, printSession, order);
                if (p == null) continue;
                // The argument is built once, on the first printer that accepts, and reused for
                // the rest. Its add-food flag is true when the order count is above 1.
                if (paNormal == null) {
                    paNormal = getFoodUrgeArgument(order, combo, food, null, order.getOrderCount() > 1);
                }
                // copyInfo makes a separate PrintData per printer with that printer's option and
                // type 6 count, so pd works only as a template.
                PrintData copy = pd.copyInfo(p.getOption(), p.getCount(6));
                PrintModel pm = printSource.getPrintModel(6, p.getPrintPageSize(), print.isDrv());
                copy.setData(pm.getPrintdata(p.getOption(), paNormal, print.isDrv()));
                printSource.addTask(copy, print);
            }
        }
    }

    /**
     * Prints one label per unit for a food on one printer and returns the updated running offset.
     * Cancelled, null and unaccepted foods leave the offset unchanged. Once a food passes that
     * gate, the offset grows by its quantity even when check returns null, so later labels keep
     * their numbering. Example: num 2, off 1, total "5" gives labels at positions 2 and 3 of 5 and
     * returns 3.
     */
    public float printFoodLabel(ServerOrder order, ComboOrder combo, SingleOrder food, PrintSession printSession, boolean isAddFood, Print print, String totalNum, float off) {
        if (food != null && !food.isCancel() && printSource.checkFood(print, order.getAreaName(), food, 31)) {
            String foodType = food.getFoodType();
            PrintData pd = new PrintData(0, 31, food.getDetailId(),
                    order.getAreaName(), foodType, food.getFoodId(), food.getPrintDetailIds());
            PrintDetail p = printSource.check(print, pd, printSession, order);
            if (p != null) {
                ArrayList<SingleOrder> sos = new ArrayList<>();
                StringArrayList splitIds = new StringArrayList();
                splitLabelFood(sos, splitIds, food, off, totalNum);
                PrintArgument paSplit;
                // Label data is rendered with model 32 while the job keeps print type 31 and the
                // type 31 copy count.
                PrintModel pm = printSource.getPrintModel(32, p.getPrintPageSize(), print.isDrv());
                int size = sos.size();
                if (size > 0) {
                    for (int j = 0; j < size; j++) {
                        SingleOrder single = sos.get(j);
                        // Each label gets its own split id from splitIds at the same index, so
                        // both lists must be filled in step.
                        paSplit = getFoodUrgeArgument(order, combo, single, null, isAddFood, splitIds.get(j));
                        PrintData copy = pd.copyInfo(p.getOption(), p.getCount(31));
                        copy.setData(pm.getPrintdata(p.getOption(), paSplit, print.isDrv()));
                        printSource.addTask(copy, print);
                    }
                }
            }
            off += food.getNum();
        }
        return off;
    }

    /**
     * Prints one label for the whole food instead of one per unit. Its split id is the food's own
     * quantity over the total, such as 3 over 5 for num 3, and does not use the offset. The offset
     * is still increased by the quantity so it keeps counting across foods.
     */
    public float printSingleFoodLabel(ServerOrder order, ComboOrder combo, SingleOrder food, PrintSession printSession, boolean isAddFood, Print print, String totalNum, float off) {
        if (food != null && !food.isCancel() && printSource.checkFood(print, order.getAreaName(), food, 31)) {
            String foodType = food.getFoodType();
            PrintData pd = new PrintData(0, 31, food.getDetailId(),
                    order.getAreaName(), foodType, food.getFoodId(), food.getPrintDetailIds());
            PrintDetail p = printSource.check(print, pd, printSession, order);
            if (p != null) {
                PrintArgument paSplit;
                PrintModel pm = printSource.getPrintModel(32, p.getPrintPageSize(), print.isDrv());
                String splitId = "(" + NumTool.floatString2(food.getNum()) + "/" + totalNum + ")";
                paSplit = getFoodUrgeArgument(order, combo, food, null, isAddFood, splitId);
                PrintData copy = pd.copyInfo(p.getOption(), p.getCount(31));
                copy.setData(pm.getPrintdata(p.getOption(), paSplit, print.isDrv()));
                printSource.addTask(copy, print);
            }
            off += food.getNum();
        }
        return off;
    }

    /**
     * Fills list and splitIds in step. A weight food outside a combo gives one entry with position
     * 1 + off. A quantity above 1 adds the same unit copy object num times, with need divided per
     * unit, plus a remainder copy. Example: num 2.5, need 25, off 0 gives two unit entries at need
     * 10 (positions 1 and 2) and a remainder of 0.5 at need 5 (position 2.5). Returns true for
     * weight foods and when a remainder is added.
     */
    protected static boolean splitLabelFood(ArrayList<SingleOrder> list, StringArrayList splitIds, SingleOrder so, float off, String totalNum) {
        boolean hasRemain = true;
        // The quantity is truncated here, before the null test on so below.
        int num = (int) so.getNum();
        String numStr = totalNum;
        if (so != null && so.getFoodInfo() != null && so.getFoodInfo().isWeight() && !so.isCombo()) {
            list.add(so);
            splitIds.add("(" + NumTool.floatString2(1f + off) + "/" + numStr + ")");
        } else if (num > 1) {
            SingleOrder copy = so.copy();
            copy.setNum(1);
            copy.setNeed(so.getNeed() / so.getNum());
            // Every unit entry is the same copy instance, so changing one list entry changes them
            // all.
            for (int i = 0; i < num; i++) {
                list.add(copy);
                splitIds.add("(" + NumTool.floatString2(i + 1 + off) + "/" + numStr + ")");
            }
            float remain = so.getNum() - num;
            // The 0.001 threshold stops float residue such as 3.0004 from producing an extra
            // remainder label.
            if (remain > 0.001) {
                SingleOrder copy1 = so.copy();
                copy1.setNum(remain);
                copy1.setNeed(so.getNeed() / so.getNum() * remain);
                list.add(copy1);
                splitIds.add("(" + NumTool.floatString2(so.getNum() + off) + "/" + numStr + ")");
                return true;
            }
            hasRemain = false;
        } else {
            list.add(so);
            splitIds.add("(" + NumTool.floatString2(so.getNum() + off) + "/" + numStr + ")");
            hasRemain = false;
        }
        return hasRemain;
    }

    /**
     * Prints labels on this printer only when its first print detail lists type 31. It then always
     * tries a type 6 ticket on the same printer. The job label joins bill id, food id, name and
     * detail id. The food id field is left empty when the food is marked print-all.
     */
    public void printRowingFoodSplit(ServerOrder order, ComboOrder combo, SingleOrder food, PrintSession printSession, boolean isAddFood, Print printer, int totalNum, int off) {
        if (printer != null) {
            PrintDetail[] prints = printer.getPrints();
            if (prints != null && prints.length > 0 && prints[0] != null && ArrayTool.findInt(prints[0].getTypes(), 31) >= 0) {
                printFoodLabel(order, combo, food, printSession, isAddFood, printer, totalNum + "", off);
            }
        }

        String foodType = food.getFoodType();
        PrintData pd = new PrintData(0, 6,
                "点菜分单 " + order.getBillId() + "_" + food.getFoodId() + "_" + food.getName() + "_" + food.getDetailId(),
                order.getAreaName(), foodType, food.isPrintAll() ? "" : food.getFoodId(), food.getPrintDetailIds());
        PrintDetail p = printSource.check(printer, pd, printSession, order);
        if (p != null) {
            // No unit splitting on this path: one ticket carries the food's full quantity.
            PrintArgument paNormal = getFoodUrgeArgument(order, combo, food, null, isAddFood);
            PrintModel pm = printSource.getPrintModel(6, p.getPrintPageSize(), printer.isDrv());
            PrintData copy = pd.copyInfo(p.getOption(), p.getCount(6));
            copy.setData(pm.getPrintdata(p.getOption(), paNormal, printer.isDrv()));
            printSource.addTask(copy, printer);
        }
    }

    /**
     * Labels are printed here when the label-before-bill flag is off or the order is out. A food
     * below quantity 2 with no given printer goes through OrderFoodSingleArgument. Otherwise, for
     * each printer in split mode, the unit argument is queued once with its copy count multiplied
     * by the number of units, and any remainder is queued once. Example: num 3.5 with count 1
     * gives one job with count 3 and one remainder job with count 1.
     */
    public void printFoodSplit(ServerOrder order, ComboOrder combo, SingleOrder food, PrintSession printSession, boolean isAddFood, Print printer, int totalNum, int off) {
        if (!PRINT_LABEL_BILL || order.isOut()) {
            printFoodLabel(order, combo, food, printSession, isAddFood, printer, totalNum + "", off);
        }
        if ((int) food.getNum() < 2 && printer == null) {
            new OrderFoodSingleArgument(this, order, combo, food, isAddFood).print(printSession);
        } else {
            String foodType = food.getFoodType();
            PrintData pd = new PrintData(0, 6,
                    "点菜分单 " + order.getBillId() + "_" + food.getFoodId() + "_" + food.getName() + "_" + food.getDetailId(),
                    order.getAreaName(), foodType, food.isPrintAll() ? "" : food.getFoodId(), food.getPrintDetailIds());
            Print[] prints;
            // A given printer limits printing to that one device. Otherwise every printer is
            // checked.
            if (printer != null) {
                prints = new Print[]{printer};
            } else {
                prints = printSource.listAllPrint();
            }
            for (int i = 0; i < prints.length; i++) {
                Print print = prints[i];
                PrintDetail p = printSource.check(print, pd, printSession, order);
                if (p == null) continue;
                PrintArgument paNormal;
                PrintModel pm = printSource.getPrintModel(6, p.getPrintPageSize(), print.isDrv());
                if (p.isSplit()) {
                    ArrayList<SingleOrder> sos = new ArrayList<>();
                    boolean diff = splitFood(sos, food);
                    if (sos.size() > 0) {
                        paNormal = getFoodUrgeArgument(order, combo, sos.get(0), null, isAddFood);
                        // When a remainder exists it is the last list entry, so it is left out of
                        // the unit multiplier and printed on its own below.
                        addSplitPrintTask(pm, p, paNormal, pd, sos.size() - (diff ? 1 : 0), print);
                    }
                    if (diff) {
                        paNormal = getFoodUrgeArgument(order, combo, sos.get(sos.size() - 1), null, isAddFood);
                        addSplitPrintTask(pm, p, paNormal, pd, 1, print);
                    }
                } else {
                    paNormal = getFoodUrgeArgument(order, combo, food, null, isAddFood);
                    addSplitPrintTask(pm, p, paNormal, pd, 1, print);
                }
            }
        }
    }

    /**
     * Same flow as printFoodSplit, except the PrintData also carries the food's print category,
     * which check can use when choosing printers.
     */
    public void printSingleFoodSplit(ServerOrder order, ComboOrder combo, SingleOrder food, PrintSession printSession, boolean isAddFood, Print printer, int totalNum, int off) {
        if (!PRINT_LABEL_BILL || order.isOut()) {
            printFoodLabel(order, combo, food, printSession, isAddFood, printer, totalNum + "", off);
        }
        if ((int) food.getNum() < 2 && printer == null) {
            new OrderFoodSingleArgument(this, order, combo, food, isAddFood).print(printSession);
        } else {
            String foodType = food.getFoodType();
            PrintData pd = new PrintData(0, 6,
                    "点菜分单 " + order.getBillId() + "_" + food.getFoodId() + "_" + food.getName() + "_" + food.getDetailId(),
                    order.getAreaName(), foodType, food.isPrintAll() ? "" : food.getFoodId(), food.getPrintDetailIds(),food.getPrintCategory());
            Print[] prints;
            if (printer != null) {
                prints = new Print[]{printer};
            } else {
                prints = printSource.listAllPrint();
            }
            for (int i = 0; i < prints.length; i++) {
                Print print = prints[i];
                PrintDetail p = printSource.check(print, pd, printSession, order);
                if (p == null) continue;
                PrintArgument paNormal;
                PrintModel pm = printSource.getPrintModel(6, p.getPrintPageSize(), print.isDrv());
                if (p.isSplit()) {
                    ArrayList<SingleOrder> sos = new ArrayList<>();
                    boolean diff = splitFood(sos, food);
                    if (sos.size() > 0) {
                        paNormal = getFoodUrgeArgument(order, combo, sos.get(0), null, isAddFood);
                        // Weight foods are not split, so sos holds one entry, diff is false and
                        // one job is queued.
                        addSplitPrintTask(pm, p, paNormal, pd, sos.size() - (diff ? 1 : 0), print);
                    }
                    if (diff) {
                        paNormal = getFoodUrgeArgument(order, combo, sos.get(sos.size() - 1), null, isAddFood);
                        addSplitPrintTask(pm, p, paNormal, pd, 1, print);
                    }
                } else {
                    paNormal = getFoodUrgeArgument(order, combo, food, null, isAddFood);
                    addSplitPrintTask(pm, p, paNormal, pd, 1, print);
                }
            }
        }
    }

    /**
     * Prints identical copies by multiplying the type 6 copy count by times, so the data is
     * rendered once however many units there are.
     */
    private void addSplitPrintTask(PrintModel pm, PrintDetail p, PrintArgument printArgument, PrintData pd, int times, Print print) {
        PrintData copy = pd.copyInfo(p.getOption(), p.getCount(6) * times);
        copy.setData(pm.getPrintdata(p.getOption(), printArgument, print.isDrv()));
        printSource.addTask(copy, print);
    }

    /**
     * Weight foods are added as they are. A quantity above 1 adds the same unit copy num times,
     * with need divided per unit, then a remainder copy when more than 0.001 is left over.
     * Anything else is added as it is. Returns true only when a remainder was appended; that entry
     * is then last, which printFoodSplit relies on.
     */
    private static boolean splitFood(List<SingleOrder> list, SingleOrder so) {
        boolean hasRemain = false;
        if (so.getFoodInfo().isWeight()) {
            list.add(so);
        } else {
            int num = (int) so.getNum();
            if (num > 1) {
                SingleOrder copy = so.copy();
                copy.setNum(1);
                copy.setNeed(so.getNeed() / so.getNum());
                for (int i = 0; i < num; i++) {
                    list.add(copy);
                }
                float remain = so.getNum() - num;
                if (remain > 0.001) {
                    SingleOrder copy1 = so.copy();
                    copy1.setNum(remain);
                    copy1.setNeed(so.getNeed() / so.getNum() * remain);
                    list.add(copy1);
                    hasRemain = true;
                }
            } else {
                list.add(so);
            }
        }
        return hasRemain;
    }

    /**
     * Renders a bill into bytes without queueing it: model 15 when the first food is a VIP food,
     * otherwise 2, with page size 3, option 0 and no driver. Returns null after logging any error.
     */
    public byte[] printBillImg(ServerOrder order) {
        try {
            SingleOrder[] foods = order.getAllFoods();
            int type = 2;
            if (foods != null && foods.length > 0 && foods[0].isVip())
                type = 15;
            boolean merge = printSource.isMergeSameFood();
            PrintArgument pa = BillArgument.getBillArgument(this, order, merge, false, printSource.isPrintGuest());
            return printSource.getPrintModel(type, 3, false).getPrintdata(0, pa, false);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Runs printFoodLabel over the foods, carrying the offset. A food that throws is logged and
     * skipped, and its quantity is not added because off is reassigned only on a normal return.
     */
    private float printLabel(ServerOrder order, ComboOrder combo, PrintSession printSession, SingleOrder[] foods, Print print, String totalNum, float off) {
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                try {
                    off = printFoodLabel(order, combo, foods[i], printSession, false, print, totalNum, off);
                } catch (Throwable e) {
                    Log.e(TAG, "PrintFail", e);
                }
            }
        }
        return off;
    }

    /**
     * Label total for one printer: the sum of quantities of non-null, non-cancelled foods that
     * checkFood accepts for type 31, with combo details added by recursion. It uses the same tests
     * as printFoodLabel, so the denominator matches the labels actually printed.
     */
    private float getPrintNum(Print print, String areaId, SingleOrder[] foods, ComboOrder[] combos) {
        float ret = 0f;
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder food = foods[i];
                if (food == null || food.isCancel())
                    continue;
                if (printSource.checkFood(print, areaId, food, 31))
                    ret += food.getNum();
            }
        }
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder combo = combos[i];
                if (combo == null)
                    continue;
                ret += getPrintNum(print, areaId, combo.getDetails(), null);
            }
        }
        return ret;
    }

    /**
     * Prints every label for one printer, numbered across the whole order. Single foods come
     * first, then each combo's details, with one running offset. Example: foods with quantities 2
     * and 1 plus a combo with one detail of 1 give a total of 4 and positions 1, 2, 3, 4. Nothing
     * prints when the total is below 0.001.
     */
    private void printLabel(Print print, ServerOrder order, PrintSession printSession) {
        SingleOrder[] foods = order.getFoods();
        ComboOrder[] combos = order.getComboFoods();
        float totalNum = getPrintNum(print, order.getAreaName(), foods, combos);
        if (totalNum < 0.001)
            return;
        // The total is raised by 0.0001 before formatting and is then shared as a string by every
        // label.
        String totalNumStr = NumTool.floatString2(totalNum + 0.0001);
        float off = printLabel(order, null, printSession, foods, print, totalNumStr, 0f);
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboOrder combo = combos[i];
                if (combo == null)
                    continue;
                off = printLabel(order, combo, printSession, combo.getDetails(), print, totalNumStr, off);
            }
        }
    }


    /**
     * Runs printLabel for each non-null printer that is in use.
     */
    private void printLable(ServerOrder order, PrintSession printSession) {
        Print[] prints = printSource.listAllPrint();
        if (prints != null && prints.length > 0) {
            for (int i = 0; i < prints.length; i++) {
                Print print = prints[i];
                if (print == null || !print.isUsing())
                    continue;
                printLabel(print, order, printSession);
            }
        }
    }

    /**
     * Prints labels first when the flag is set, this is not a reprint and the order is not out.
     * The model is 15 when the order has a VIP id, otherwise 2. The bill goes to every printer
     * with print type 2. openBox is passed on only for first prints, never for reprints.
     */
    public void printBill(boolean merge, ServerOrder order, PrintSession printSession, boolean rePrint, boolean openBox) {
        try {
            if (PRINT_LABEL_BILL && !rePrint && !order.isOut())
                printLable(order, printSession);
            int type;
            if (StringTool.isNotEmpty(order.getVipId())) {
                type = 15;
            } else {
                type = 2;
            }
            Print[] prints = printSource.listAllPrint();
            int i = prints == null ? 0 : prints.length;
            for (int j = 0; j < i; j++) {
                printBill(merge, order, prints[j], type, 2, false, printSession, !rePrint && openBox);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Prints labels only, on every in-use printer, and only while the flag is set.
     */
    public void printFoodLable(ServerOrder order, PrintSession printSession) {
        try {
            if (PRINT_LABEL_BILL)
                printLable(order, printSession);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Prints the bill on printer p only, but labels still go to every in-use printer through
     * printLable. This label condition does not test order.isOut().
     */
    public void printBill(boolean merge, ServerOrder order, Print p, PrintSession printSession, boolean rePrint, boolean openBox) {
        try {
            if (PRINT_LABEL_BILL && !rePrint)
                printLable(order, printSession);
            int type;
            if (StringTool.isNotEmpty(order.getVipId())) {
                type = 15;
            } else {
                type = 2;
            }
            printBill(merge, order, p, type, 2, false, printSession, !rePrint && openBox);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Pre-bill on every printer with print type 3. The model is 17 when the first plain food is a
     * VIP food. Otherwise, if there are combos, the first detail of the first combo decides. The
     * pre-print flag is set and openBox is always false.
     */
    public void printPreBill(boolean merge, ServerOrder order, PrintSession printSession) {
        try {
            SingleOrder[] foods = order.getFoods();
            int type = 3;
            if (foods != null && foods.length > 0 && foods[0].isVip()) {
                type = 17;
            } else if (order.getComboFoods() != null && order.getComboFoods().length > 0) {
                foods = order.getComboFoods()[0].getDetails();
                if (foods != null && foods.length > 0 && foods[0].isVip())
                    type = 17;
            }
            Print[] prints = printSource.listAllPrint();
            int i = prints == null ? 0 : prints.length;
            for (int j = 0; j < i; j++) {
                printBill(merge, order, prints[j], type, 3, true, printSession, false);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Same model choice as printPreBill, rendered straight to bytes with page size 3, option 0 and
     * no driver. Returns null on error.
     */
    public byte[] printPreBillImg(ServerOrder order) {
        try {
            SingleOrder[] foods = order.getFoods();
            int type = 3;
            if (foods != null && foods.length > 0 && foods[0].isVip()) {
                type = 17;
            } else if (order.getComboFoods() != null && order.getComboFoods().length > 0) {
                foods = order.getComboFoods()[0].getDetails();
                if (foods != null && foods.length > 0 && foods[0].isVip())
                    type = 17;
            }
            boolean merge = printSource.isMergeSameFood();
            PrintArgument pa = BillArgument.getBillArgument(this, order, merge, true, printSource.isPrintGuest());
            return printSource.getPrintModel(type, 3, false).getPrintdata(0, pa, false);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Queues one bill or pre-bill for one printer. The print type sets the detail check and copy
     * count; modelType picks the template. Merge mode adds option bit 0x2000. Split mode
     * temporarily swaps the order's arrays, and the finally block puts them back even when
     * building the argument throws.
     */
    private void printBill(boolean merge, ServerOrder order, Print print, int modelType, int type, boolean prePrint, PrintSession printSession, boolean openBox) {
        try {
            PrintData pd = new PrintData(0, type, order.getBillId(), order.getAreaName());
            PrintDetail pdt = printSource.check(print, pd, printSession, order);
            if (pdt != null) {
                // Option changes go to the object from pdt.copy(), not to the detail that check
                // returned.
                PrintDetail copy = pdt.copy();
                boolean split = false;
                SingleOrder[] srcFoods = order.getFoods();
                ComboOrder[] srcCombos = order.getComboFoods();
                if (merge) {
                    copy.setOption(copy.getOption() | 0x2000);
                } else if (pdt.isSplit()) {
                    List<SingleOrder> sos = new ArrayList<>();
                    List<ComboOrder> cos = new ArrayList<>();
                    // In split mode the order's own food and combo arrays are replaced with the
                    // expanded lists while the bill is built, then set back.
                    splitFood(srcFoods, srcCombos, sos, cos);
                    split = true;
                    order.setFoods(sos.toArray(new SingleOrder[sos.size()]));
                    order.setComboFoods(cos.toArray(new ComboOrder[cos.size()]));
                }
                PrintArgument pa;
                try {
                    pa = BillArgument.getBillArgument(this, order, copy, prePrint, printSource.isPrintGuest());
                } finally {
                    if (split) {
                        order.setFoods(srcFoods);
                        order.setComboFoods(srcCombos);
                    }
                }
                PrintModel pm = printSource.getPrintModel(modelType, copy.getPrintPageSize(), print.isDrv());
                if (pm != null) {
                    pd.setData(pm.getPrintdata(copy.getOption(), pa, print.isDrv()));
                    pd.setOption(copy.getOption());
                    pd.setCount(copy.getCount(type));
                    // The copy count has already been taken using the original type. Without
                    // openBox the job's type is then changed to 32.
                    if (!openBox) {
                        pd.setType(32);
                    }
                    printSource.addTask(pd, print);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * SwitchTableArgument receives the order being moved along with both tables and the user.
     */
    public void printSwitchTable(Table src, Table dst, User user, ServerOrder ot, PrintSession printSession) {
        new SwitchTableArgument(this, src, dst, user, ot).print(printSession);
    }

    public void printMergeTable(Table src, Table dst, User user, ServerOrder sot, ServerOrder dot, PrintSession printSession) {
        new MergeTableArgument(this, src, dst, user, sot, dot).print(printSession);
    }

    /**
     * Sends one urge list per call to one printer with type 10. Foods are merged first when the
     * setting is on. Only foods that are not cancelled, not finished and accepted by checkFood are
     * included, and nothing is queued when none remain.
     */
    public void printFoodUrge(ServerOrder order, Print print, User urger, PrintSession printSession, SingleOrder[] foods) {
        try {
            if (printSource.isMergeSameFood())
                foods = BillArgument.mergeFood(foods);
            PrintData pd = new PrintData(0, 10, order.getBillId(), order.getAreaName());
            PrintDetail pdt = printSource.check(print, pd, printSession, order);
            if (pdt == null) return;
            pd.setOption(pdt.getOption());
            pd.setCount(pdt.getCount(10));
            if (foods != null) {
                ArrayList<SingleOrder> need = new ArrayList<>(foods.length);
                for (int i = 0; i < foods.length; i++) {
                    SingleOrder food = foods[i];
                    if (!food.isCancel() && !food.isFinished() && printSource.checkFood(print, order.getAreaName(), food, 10))
                        need.add(food);
                }
                if (need.size() > 0) {
                    PrintArgument pa = FoodFullArgument.getFoodListArgument(printSource, order, need.toArray(new SingleOrder[need.size()]), null, urger, false, null);
                    PrintModel pm = printSource.getPrintModel(10, pdt.getPrintPageSize(), print.isDrv());
                    pd.setData(pm.getPrintdata(pdt.getOption(), pa, print.isDrv()));
                    printSource.addTask(pd, print);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Sends one single-food urge for each combo detail that is neither finished nor cancelled.
     * Each goes through UrgeFoodSingleArgument, which chooses its own printers.
     */
    public void printComboFoodUrge(ServerOrder order, ComboOrder food, User urger, PrintSession printSession) {
        SingleOrder[] foods = food.getDetails();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                SingleOrder f = foods[i];
                if (f.isFinished() || f.isCancel())
                    continue;
                printSingleFoodUrge(order, food, f, urger, printSession);
            }
        }
    }


    public void printSingleFoodUrge(ServerOrder order, ComboOrder combo, SingleOrder food, User urger, PrintSession printSession) {
        new UrgeFoodSingleArgument(this, order, combo, food, urger).print(printSession);
    }

    /**
     * Type 11 urge for one printer. A non-null food prints its single-food argument. If the food
     * is null but a combo is given, every combo detail is listed with no cancelled or finished
     * filter. If both are null, check still runs but no task is queued.
     */
    public void printSingleFoodUrge(ServerOrder order, Print print, ComboOrder combo, SingleOrder food, User urger, PrintSession printSession) {
        try {
            PrintData pd = new PrintData(0, 11, order.getBillId(), order.getAreaName());
            PrintDetail pdt = printSource.check(print, pd, printSession, order);
            if (pdt == null) return;
            pd.setOption(pdt.getOption());
            pd.setCount(pdt.getCount(11));
            if (food != null) {
                PrintArgument pa = new UrgeFoodSingleArgument(this, order, combo, food, urger).getPrintArgument(11);
                PrintModel pm = printSource.getPrintModel(11, pdt.getPrintPageSize(), print.isDrv());
                pd.setData(pm.getPrintdata(pdt.getOption(), pa, print.isDrv()));
                printSource.addTask(pd, print);
            } else if (combo != null) {
                SingleOrder[] orders = combo.getDetails();
                PrintArgument pa = FoodFullArgument.getFoodListArgument(printSource, order, orders, null, urger, false, null);
                PrintModel pm = printSource.getPrintModel(11, pdt.getPrintPageSize(), print.isDrv());
                pd.setData(pm.getPrintdata(pdt.getOption(), pa, print.isDrv()));
                printSource.addTask(pd, print);
            }

        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public void printCancelFood(ServerOrder order, ComboOrder combo, SingleOrder food, User user, PrintSession printSession) {
        new CancelFoodArgument(this, order, combo, food, user).print(printSession);
    }

    public void printCancelCancelFood(ServerOrder order, ComboOrder combo, SingleOrder food, User user, PrintSession printSession) {
        new CancelCancelFoodArgument(this, order, combo, food, user).print(printSession);
    }

    public void printGiftFood(ServerOrder order, ComboOrder combo, SingleOrder food, User user, PrintSession printSession) {
        new GiftFoodArgument(this, order, combo, food, user).print(printSession);
    }

    /**
     * Uses an empty split id, which is the form used by ordinary kitchen tickets.
     */
    public PrintArgument getFoodUrgeArgument(ServerOrder order, ComboOrder combo, SingleOrder food, User urger, boolean isAddFood) {
        return getFoodUrgeArgument(order, combo, food, urger, isAddFood, "");
    }

    /**
     * Builds the argument for a single food ticket or label, with no group rows. Real-time foods
     * are priced as need over quantity, rounded, and 0 when the quantity is 0; the VIP price
     * equals the normal price. Other foods use getRealPrice and getRealVipPrice, which return
     * hundredths, so 1250 becomes 12.5. The split id goes into the text field after the serial id.
     */
    public PrintArgument getFoodUrgeArgument(ServerOrder order, ComboOrder combo, SingleOrder food, User urger, boolean isAddFood, String splitId) {
        final Commodity foodInfo = food.getFoodInfo();
        float price, vipPrice;
        if (foodInfo.isRealTime()) {
            if (food.getNum() == 0) {
                price = 0;
            } else {
                price = NumTool.roundFloat(food.getNeed() / food.getNum());
            }
            vipPrice = price;
        } else {
            // Joined-table weight foods are priced on an equal share: the quantity is divided by
            // the number of table names, the prices are computed, then the quantity is set back.
            // Example: num 3 across 3 tables is priced on 1. The food object is changed during
            // this block.
            if (order != null && order.isJoinTable() && foodInfo.isWeight()) {
                JoinTableInfo joinTableInfo = order.getJoinTableInfo();
                float num = food.getNum();
                food.setNum(num / joinTableInfo.getTableNames().length);
                final int sp = food.getRealPrice(foodInfo);
                final int vipsp = food.getRealVipPrice(foodInfo);
                vipPrice = vipsp / 100f;
                price = sp / 100f;
                food.setNum(num);
            } else {
                final int sp = food.getRealPrice(foodInfo);
                final int vipsp = food.getRealVipPrice(foodInfo);
                vipPrice = vipsp / 100f;
                price = sp / 100f;
            }
        }
        final String outOption = order.getOutOption();
        final TableInfo table = order.getTableInfo();
        boolean isCombo = combo != null;
        final String practice = food.getPracticeValue();
        String outOrderSource;

        String takeId = null;
        String sendRequest = null;
        String acctivity = "";
        // Take id, send request and activity come from the out-order info when present. Out orders
        // without it get a fixed send-request text and no take id.
        OutOrderSimpleInfo outInfo = order.getOutOrderSimpleInfo();
        if (outInfo != null) {
            takeId = outInfo.getTakeId();
            sendRequest = outInfo.getSendRequest();
            acctivity = outInfo.getAcctivity();
        } else if (order.isOut()) {
            sendRequest = "立即送达";
        }
        // Only out orders with a table display name get a source text, wrapped in full-width
        // parentheses. Everything else gets an empty string.
        if (order.isOut() && order.getTableDisplayName() != null) {
            outOrderSource = "（" + order.getTableDisplayName() + "）";
        } else {
            outOrderSource = "";
        }
        String foodName = getFoodName(food);
        // Positional fields must match the template indexes. Line totals are quantity times the
        // computed unit price. The combo name and price are null and 0 for stand-alone foods. The
        // last name field uses the full name for out foods and the name without practice
        // otherwise. getMethod, getMemo and getReason are tested with isEmpty and so must not be
        // null.
        return new ArrayPrintArgument(new Object[]{foodName, food.getOptionString(), price, vipPrice, food.getNum(), food.getUnit(), food.getNum() * price, food.getNum() * vipPrice, food.getDetailId(), food.getMethod(), order.getMemo(), TimeTool.time2(food.getStartTime()), TimeTool.time2(food.getOpTime()), food.getOpName(), order.getWaiterName(), table.getName(), table.getDisplayName(), table.getAreaName(), order.getPeople(), order.getBillId(), TimeTool.time(order.getBaseOrder().getStartTime()), TimeTool.time2(TimeTool.currentTimeMillis()), urger == null ? "" : urger.getPrintName(), food.getReason(), order.getDayID(), order.getCardId(), outOption, printSource.getRestaurantName(), food.getQuickFinishId(), NumTool.getID(order.getSerialId(), 4), splitId, order.getPreordainName(), order.getPreordainPhone(), order.getPreordainName(), order.getPreordainPhone(), combo == null ? null : combo.getComboInfo().getName(), getComboPrice(combo), practice, food.isOut() ? foodName : getFoodNameNoPractice(food), "#" + takeId, sendRequest, outOrderSource, acctivity}, 0, (PrintArgument[][]) null,
                new boolean[]{!food.getMethod().isEmpty(), !order.getMemo().isEmpty(), !food.getReason().isEmpty(), isAddFood, !isAddFood, !outOption.isEmpty() && !order.isOut(), food.isWait(), PrintArgumentTool.isSnackWithCard(printSource, order), PrintArgumentTool.isNotSnack(printSource, order), outOption.isEmpty(), printSource.getSet().isShowQuickFinishId(), printSource.getSet().isShowQuickFinishCode(), PrintArgumentTool.isSnackNoCard(printSource, order), order.isPreOrdain(), order.isPreOrder(), isCombo, !isCombo, practice != null, printSource.getSet().isSnack(), StringTool.isNotEmpty(sendRequest), StringTool.isNotEmpty(takeId), food.isCall(), !printSource.getSet().isSnack(), printSource.getSet().isSnack() && order.getCardId().isEmpty(), printSource.getSet().isSnack() && !order.getCardId().isEmpty(), order.isOut() && StringTool.isNotEmpty(takeId), (!printSource.getSet().isSnack()) && (!order.isOut()), printSource.getSet().isSnack() && !order.getCardId().isEmpty() && StringTool.isNotEmpty(outOption), (!printSource.getSet().isSnack()) && !order.isOut() && (!StringTool.isEmpty(outOption)), printSource.getSet().isSnack() && order.getCardId().isEmpty() && !order.isOut() && StringTool.isNotEmpty(outOption), StringTool.isNotEmpty(acctivity)});
    }

    public void printDaySheet(NewDailySheet dst, PrintSession printSession) {
        new DaySheetArgument(this, dst).print(printSession);
    }

    public void printDutySheet(Duty duty, PrintSession printSession) {
        new DutySheetArgument(this, duty).print(printSession);
    }

    public void printTimeFoodSheet(TimeFoodSheet tv, PrintSession printSession) {
        new TimeFoodSheetArgument(this, tv).print(printSession);
    }

    /**
     * Passes straight through to the source, which builds the argument and chooses printers.
     */
    public void addPrintTask(int modelType, PrintArgumentBuilder argumentBuilder, PrintData printData, PrintSession printSession, ServerOrder order) {
        printSource.addPrintTask(modelType, argumentBuilder, printData, printSession, order);
    }

    /**
     * Queues with a count of 1.
     */
    public void printOutOrder(OutOrderInfo outOrderInfo, PrintSession printSession) {
        new OutOrderArgument(this, outOrderInfo).print(1, printSession);
    }

    /**
     * Unit price shown for a combo. It is 0 for a null or gift combo. Otherwise calcPrice turns
     * need and quantity into hundredths. With an activity detail, the gap between the combo's list
     * price and the activity price is added, with its sign reversed when the price type is 2.
     * Example: unit 3000, list 3500, activity 3000 gives 35.0, or 25.0 for price type 2.
     */
    private double getComboPrice(ComboOrder combo) {
        double viewPrice;
        if (combo != null && !combo.isGift()) {
            float need = combo.getNeed();
            int sp = BillFoodArgument.calcPrice(need, combo.getNum());
            float price = sp / 100f;
            viewPrice = price;
            FoodActivityDetail foodActivityDetail = combo.getFoodActivityDetail();
            if (foodActivityDetail != null) {
                ComboFood comboFood = combo.getComboInfo();
                int diff = comboFood.getPrice() - foodActivityDetail.getPrice();
                if (comboFood.getPriceType() == 2) {
                    diff = -diff;
                }
                viewPrice = (sp + diff) / 100f;
            }
        } else {
            viewPrice = 0;
        }
        return viewPrice;
    }

    /**
     * 打印退菜整单
     */
    public void printOpFoodFull(ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, int type, Print print, PrintSession printSession, boolean isAddFood) {
        // The gate checks the type parameter, but the job is print type 39 with the type 12 copy
        // count, foods are filtered for type 12, and model 49 renders it. Merging follows the
        // source's merge setting, not the detail's mode. Unlike printOrderFoodFull, only cancelled
        // foods are kept.
        try {
            if (print.isUsing() && print.checkType(type)) {
                String areaId = order.getAreaName();
                if (print.checkArea(areaId) && (ArrayTool.arrayLength(foods) != 0 || ArrayTool.arrayLength(combos) != 0)) {
                    PrintData pd = new PrintData(0, 39, "退菜整单 " + order.getBillId(), areaId);
                    PrintDetail pdt = printSource.check(print, pd, printSession, order);
                    if (pdt != null) {
                        pd.setOption(pdt.getOption());
                        pd.setCount(pdt.getCount(12));
                        List<SingleOrder> needs = new ArrayList<>();
                        List<SingleOrder> singleNeeds = null;
                        List<ComboOrder> comboNeeds = null;
                        if (foods != null) {
                            if (printSource.isMergeSameFood()) {
                                foods = BillArgument.mergeFood(foods);
                            }
                            singleNeeds = new ArrayList<>(foods.length);
                            getOpNeeds(print, pdt, order, foods, singleNeeds);
                            needs.addAll(singleNeeds);
                        }

                        if (combos != null) {
                            if (printSource.isMergeSameFood()) {
                                combos = BillArgument.mergeComboFood(combos, false);
                            }
                            comboNeeds = new ArrayList<>();
                            List<SingleOrder> singles = new ArrayList<>(16);
                            for (int i = 0; i < combos.length; i++) {
                                ComboOrder combo = combos[i];
                                if (combo == null || combo.getDetails() == null)
                                    continue;
                                // Combo details go through the same cancelled-only filter. A combo
                                // keeps a copy only when at least one of its details qualifies.
                                getOpNeeds(print, pdt, order, combo.getDetails(), singles);
                                if (!singles.isEmpty()) {
                                    needs.addAll(singles);
                                    ComboOrder mcombo = (ComboOrder) combo.copy();
                                    mcombo.setDetails(singles.toArray(new SingleOrder[singles.size()]));
                                    comboNeeds.add(mcombo);
                                    singles.clear();
                                }
                            }
                        }

                        if (!needs.isEmpty()) {
                            PrintModel pm = printSource.getPrintModel(49, pdt.getPrintPageSize(), print.isDrv());
                            SingleOrder[] singles = singleNeeds == null ? null : singleNeeds.toArray(new SingleOrder[singleNeeds.size()]);
                            combos = comboNeeds == null ? null : comboNeeds.toArray(new ComboOrder[comboNeeds.size()]);
                            byte[] data = pm.getPrintdata(pdt.getOption(),
                                    CancelFoodFullArgument.getArgument(printSource, order, singles, combos), print.isDrv());
                            pd.setData(data);
                            printSource.addTask(pd, print);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * 筛选出本打印机需要打印的已退菜品
     */
    private void getOpNeeds(Print print, PrintDetail pdt, ServerOrder order, SingleOrder[] foods, List<SingleOrder> singleNeeds) {
        // The reverse of getNeeds: it keeps only cancelled foods and checks them against type 12
        // instead of type 5. In split mode they are expanded the same way.
        for (int i = 0; i < foods.length; i++) {
            SingleOrder food = foods[i];
            if (!food.isCancel())
                continue;
            if (printSource.checkFood(print, order.getAreaName(), food, 12)) {
                if (pdt.isSplit())
                    splitFood(singleNeeds, food);
                else
                    singleNeeds.add(food);
            }
        }
    }

    /**
     * 打印菜品信息标签
     */
    public void printFoodInfoLabel(int num, Food[] foods, ComboFood[] comboFoods, PrintSession printSession, int printId) {
        // Prints num labels for each food, then num for each combo food, each as a separate print
        // call with the same printId. A num of 0 or less prints nothing.
        if (ArrayTool.arrayLength(foods) > 0) {
            for (int i = 0; i < foods.length; i++) {
                for (int j = 0; j < num; j++) {
                    new FoodInfoLableArgument(this, foods[i], null, false).print(printSession, printId);
                }
            }
        }

        if (ArrayTool.arrayLength(comboFoods) > 0) {
            for (int i = 0; i < comboFoods.length; i++) {
                for (int j = 0; j < num; j++) {
                    new FoodInfoLableArgument(this, null, comboFoods[i], true).print(printSession, printId);
                }
            }
        }
    }

    /**
     * 打印台位标签
     */
    public void printTableInfoLabel(Table table, String qrcode, PrintSession printSession, int printId) {
        // Hands the table, QR code text and printId to TableInfoLableArgument.
        new TableInfoLableArgument(this, table, qrcode).print(printSession, printId);
    }

    /**
     * Same as the other addPrintTask, but passes printId on to the source.
     */
    public void addPrintTask(int modelType, PrintArgumentBuilder argumentBuilder, PrintData printData, PrintSession printSession, ServerOrder order, int printId) {
        printSource.addPrintTask(modelType, argumentBuilder, printData, printSession, order, printId);
    }

    /**
     * Package-private; DepositArgument does the printing.
     */
    void printDeposit(Deposit deposit, Table table, int peopleNum, PrintSession printSession) {
        new DepositArgument(this, deposit, table, peopleNum).print(printSession);
    }

    /**
     * Expands plain foods into sos and each combo's details into a combo copy appended to cos. It
     * does nothing when either output list is null, and skips null combos and combos with null
     * details. Cancelled foods are not filtered out. The food array entries must not be null,
     * since splitFood reads their food info.
     */
    private void splitFood(SingleOrder[] foods, ComboOrder[] combos, List<SingleOrder> sos, List<ComboOrder> cos) {
        if (sos == null || cos == null)
            return;
        if (foods != null) {
            for (int i = 0; i < foods.length; i++)
                splitFood(sos, foods[i]);
        }
        if (combos != null) {
            // singles is reused for every combo and cleared after each copy is made, so no combo's
            // details carry into the next.
            List<SingleOrder> singles = new ArrayList<>(16);
            for (int i = 0; i < combos.length; i++) {
                ComboOrder combo = combos[i];
                if (combo == null || combo.getDetails() == null)
                    continue;
                {
                    SingleOrder[] details = combo.getDetails();
                    for (int j = 0; j < details.length; j++)
                        splitFood(singles, details[j]);
                }
                if (!singles.isEmpty()) {
                    ComboOrder mcombo = (ComboOrder) combo.copy();
                    mcombo.setDetails(singles.toArray(new SingleOrder[singles.size()]));
                    cos.add(mcombo);
                    singles.clear();
                }
            }
        }
    }
}
