/*
 * Acts as the server's printing module: init opens four database-backed managers for printers,
 * print data, templates and print categories, registers them with the DBManager, and wraps them in
 * a PrintType whose ServerPrintSource checks printers, loads templates and queues tasks. Most
 * print requests go straight to that PrintType. The food-split methods instead walk every printer
 * themselves, merging or area-splitting foods before each per-food call. The set module's database
 * holds three per-page-size bitmasks of replaced template types and a PrintSet of spare-printer
 * pairs and output printer lists. init must run before any other call.
 */
package com.px.print;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.px.client.PrintState;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import com.px.credit.CreditPrintData;
import com.px.db.PrintTimeSet;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.module.DevUserModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import com.px.order.OutOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.TimeFoodSheet;
import com.px.print.argument.BillArgument;
import com.px.print.argument.CreditArgument;
import com.px.print.module.PrintArgument;
import com.px.print.module.PrintModel;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.user.User;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

import java.util.ArrayList;
import java.util.List;

/**
 * Its manager, PrintType and PrintSet fields stay null until init passes its set-module check, and
 * the other methods dereference them without checking.
 */
public class PrintModuleImpl implements PrintModule {
    private static final String TAG = "PrintModuleImpl";
    /**
     * 打印快结码的模板选项位
     */
    public static final int OPTION_PRINT_QUICK_FINISHID = 0x100;
    /**
     * Set in init by casting the given ModuleManager, so init throws ClassCastException for any
     * manager that is not a PxModuleManager. Every lookup of another module goes through it.
     */
    private PxModuleManager context;
    private PrintDevManager printDevManager;
    private PrintManager printManager;
    /**
     * printManager is built with this data manager, and the data manager gets printManager back
     * through setPrintManager, both in init and again in updatePrint.
     */
    private PrintDataManager printDataManager;
    private PrintCategoryManager printCategoryManager;
    private PrintModelManager printModelManager;
    /**
     * Built in init around a ServerPrintSource. The delegating print methods and the food-split
     * paths reach printer checks, templates and task queues only through it.
     */
    private PrintType printType;
    /**
     * The four ManagerInfo records registered in init are kept so destroy can remove the same
     * instances from the DBManager.
     */
    private ManagerInfo printModelManagerInfo;
    private ManagerInfo printDataManagerInfo;
    private ManagerInfo printManagerInfo;
    private ManagerInfo printCategoryManagerInfo;

    /**
     * Bitmask of template types whose last replacement used page size 1: bit n set means type n.
     * The 76 and 80 fields do the same for sizes 2 and 3. All three are persisted under keys of
     * the same names and reloaded in onAllModuleAdded.
     */
    private long lastModifyPrintModel = 0L;
    private long lastModifyPrintModel76 = 0L;
    private long lastModifyPrintModel80 = 0L;
    /**
     * Assigned only in init by loadPrintSet. The spare-printer lookups synchronize on it, and
     * every change is written back as base64 under printAddSet.
     */
    private PrintSet printSet;

    @Override
    public int init(ModuleManager mm) {
        this.context = (PxModuleManager) mm;
        if (context.getSetModule() == null)
            return 1;
        printDevManager = new PrintDevManager();
        final DBManager dm = mm.getDbManager();
        // Each manager opens its own database file path from the DBManager. printManager needs
        // printDataManager and printDevManager, and printCategoryManager needs printManager, so
        // this construction order is required.
        printDataManager = new PrintDataManager(context, dm.getDBFilePath("printData.db"), "printData");
        printManager = new PrintManager(context, dm.getDBFilePath("print.db"), "print", printDataManager,
                printDevManager, this);
        printModelManager = new PrintModelManager(context, dm.getDBFilePath("printModel.db"), "printModel");
        printCategoryManager = new PrintCategoryManager(context, dm.getDBFilePath("printCategory.db"),
                "printCategory", printManager);
        dm.add(printModelManagerInfo = new ManagerInfo("PrintModel", printModelManager.getDB()));
        dm.add(printDataManagerInfo = new ManagerInfo("PrintData", printDataManager.getDB()));
        dm.add(printManagerInfo = new ManagerInfo("Print", printManager.getDB()));
        dm.add(printCategoryManagerInfo = new ManagerInfo("PrintCategory", printCategoryManager.getDB()));
        // Completes the two-way link: printDataManager could not receive printManager at
        // construction because printManager is created after it.
        printDataManager.setPrintManager(printManager);
        this.printType = new PrintType(new ServerPrintSource(context, printManager, printModelManager,
                printDataManager, this));
        // Stored sleep times are applied through setPrintSleepTime, which also sets the static
        // food-split flag. Without a stored set, the current static values of ServerPrintThread
        // and PrintType stay as they are.
        PrintTimeSet set = context.getSetModule().getPtintSleepTime();
        if (set != null)
            setPrintSleepTime(set);
        // Must follow printManager's creation: when the stored set still carries the merge flag,
        // loadPrintSet rewrites printer details through printManager and updatePrint.
        printSet = loadPrintSet();
        context.getServerModule().addHandler(new PrintHandler(context, printDevManager));
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        // Closes printManager, then unregisters the four ManagerInfo records that init added.
        printManager.close();
        DBManager dm = mm.getDbManager();
        dm.remove(printDataManagerInfo);
        dm.remove(printModelManagerInfo);
        dm.remove(printManagerInfo);
        dm.remove(printCategoryManagerInfo);
    }

    @Override
    public void printBill(ServerOrder order, PrintSession printSession, boolean rePrint, boolean openBox) {
        // The user_set_merge_print flag is read from the set database on each call, defaulting to
        // false, so a changed setting applies to the next bill without reinitialising.
        printType.printBill(context.getSetModule().getDB().get("user_set_merge_print", false), order, printSession,
                rePrint, openBox);
    }

    @Override
    public void printFoodLable(ServerOrder order, PrintSession printSession) {
        printType.printFoodLable(order, printSession);
    }

    @Override
    public void printBill(ServerOrder order, Print p, PrintSession printSession, boolean rePrint, boolean openBox) {
        printType.printBill(context.getSetModule().getDB().get("user_set_merge_print", false), order, p, printSession,
                rePrint, openBox);
    }

    @Override
    public byte[] printBillImg(ServerOrder order) {
        return printType.printBillImg(order);
    }

    @Override
    public void printCancelCancelFood(ServerOrder order, ComboOrder combo, SingleOrder food, User user,
                                      PrintSession printSession) {
        printType.printCancelCancelFood(order, combo, food, user, printSession);
    }

    @Override
    public void printCancelFood(ServerOrder order, ComboOrder combo, SingleOrder food, User user,
                                PrintSession printSession) {
        printType.printCancelFood(order, combo, food, user, printSession);
    }

    @Override
    public void printCancelWait(ServerOrder order, ComboOrder combo, SingleOrder food, PrintSession printSession) {
        printType.printCancelWait(order, combo, food, printSession);
    }

    @Override
    public void printComboFoodUrge(ServerOrder order, ComboOrder food, User urger, PrintSession printSession) {
        printType.printComboFoodUrge(order, food, urger, printSession);
    }

    @Override
    public void printCreditPay(Credit credit, double money, String memo, PrintSession printSession) {
        printType.printCreditPay(credit, money, memo, printSession);
    }

    @Override
    public void printDaySheet(NewDailySheet dst, PrintSession printSession) {
        printType.printDaySheet(dst, printSession);
    }

    @Override
    public void printDutySheet(Duty duty, PrintSession printSession) {
        printType.printDutySheet(duty, printSession);
    }

    @Override
    public void printTimeFoodSheet(TimeFoodSheet tv, PrintSession printSession) {
        printType.printTimeFoodSheet(tv, printSession);
    }

    @Override
    public void printRowingFoodSplit(ServerOrder order, ComboOrder combo, SingleOrder[] foods,
                                     PrintSession printSession, String printerName) {
        // A null array prints nothing. totalNum is the plain sum of getNum over all foods, so with
        // nums 2 and 3 every per-food call receives 5.
        if (foods == null)
            return;
        int totalNum = 0;
        for (SingleOrder food : foods) {
            totalNum += food.getNum();
        }
        // Only kitchen printers whose name equals printerName are used. If several share that
        // name, each one prints every food.
        Print[] prints = printManager.listKitchenPrints();
        if (prints != null) {
            for (int i = 0, end = prints.length; i < end; i++) {
                Print p = prints[i];
                if (StringTool.equals(p.getName(), printerName)) {
                    for (int j = 0; j < foods.length; j++) {
                        try {
                            // isAddFood is passed as false and the loop index j serves as the
                            // offset, unlike printFoodSplit, which advances by quantity. A food
                            // that throws is logged and the remaining foods still print.
                            this.printRowingFoodSplit(order, combo, foods[j], printSession, false, p, totalNum, j);
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                }
            }
        }

    }

    public void printRowingFoodSplit(ServerOrder order, ComboOrder combo, SingleOrder food, PrintSession printSession,
                                     boolean isAddFood, Print printer, int totalNum, int off) {
        // 打印菜品标签
        if (printer != null) {
            // Labels are printed first, and only when the printer's first PrintDetail lists type
            // 31 among its types. Later details are not consulted.
            PrintDetail[] prints = printer.getPrints();
            boolean isPrint = false;
            if (prints != null && prints.length > 0) {
                if (prints[0] != null) {
                    isPrint = (ArrayTool.findInt(prints[0].getTypes(), 31) >= 0);
                }
            }
            if (isPrint)
                printFoodLabel(order, combo, food, printSession, isAddFood, printer, totalNum + "", off);
        }

        String foodType = food.getFoodType();
        // Builds a type 6 PrintData whose text joins bill id, food id, name and detail id. The
        // food-id argument is empty when food.isPrintAll() is true.
        PrintData pd = new PrintData(0, 6, "点菜分单 " + order.getBillId() + "_" + food.getFoodId() + "_"
                + food.getName() + "_" + food.getDetailId(), order.getAreaName(), foodType, food.isPrintAll() ? ""
                : food.getFoodId(), food.getPrintDetailIds());
        // Overwrites the print detail ids given to the constructor with the printer's IP.
        pd.setPrintDetailIds(printer.getIp());
        // check returns a PrintDetail or null. On null, nothing is rendered or queued.
        PrintDetail p = printType.getPrintSource().check(printer, pd, printSession, order);
        if (p != null) {
            PrintArgument paNormal = printType.getFoodUrgeArgument(order, combo, food, null, isAddFood);
            PrintModel pm = printType.getPrintSource().getPrintModel(6,
                    p.getPrintPageSize(), printer.isDrv());
            // The copy carries the detail's option and its count for type 6. Its bytes come from
            // the type 6 template chosen by the detail's page size and the printer's isDrv flag.
            PrintData copy = pd.copyInfo(p.getOption(), p.getCount(6));
            copy.setData(pm.getPrintdata(p.getOption(), paNormal, printer.isDrv()));
            // isDrv printers receive the data as event 168 through the event module. All other
            // printers have it queued by the print source's addTask.
            if (printer.isDrv())
                context.getEventModule().dataChanged(168, 1, copy);
            else
                printType.getPrintSource().addTask(copy, printer);
        }
    }

    public float printFoodLabel(ServerOrder order, ComboOrder combo, SingleOrder food, PrintSession printSession,
                                boolean isAddFood, Print print, String totalNum, float off) {
        // A null or cancelled food is skipped, and off comes back unchanged.
        if (food != null && !food.isCancel()) {
            // checkFood decides whether this printer takes type 31 for the order's area and this
            // food. When it does not, off is not advanced either.
            if (printType.getPrintSource().checkFood(print, order.getAreaName(), food, 31)) {
                String foodType = food.getFoodType();
                PrintData pd = new PrintData(0, 31, food.getDetailId(), order.getAreaName(),
                        foodType, food.getFoodId(), food.getPrintDetailIds());
                pd.setPrintDetailIds(print.getIp());
                PrintDetail p = printType.getPrintSource().check(print, pd, printSession, order);
                if (p != null) {
                    ArrayList<SingleOrder> sos = new ArrayList<SingleOrder>();
                    StringArrayList splitIds = new StringArrayList();
                    // splitLabelFood fills sos and splitIds in step, so entry j of one pairs with
                    // entry j of the other, working from the food, off and totalNum. Each label is
                    // then rendered from template 32, not 31.
                    PrintType.splitLabelFood(sos, splitIds, food, off, totalNum);
                    PrintModel pm = printType.getPrintSource().getPrintModel(32,
                            p.getPrintPageSize(), print.isDrv());
                    int size = sos.size();
                    if (size > 0) {
                        for (int j = 0; j < size; j++) {
                            SingleOrder single = sos.get(j);
                            PrintArgument paSplit = printType.getFoodUrgeArgument(order, combo, single, null, isAddFood,
                                    splitIds.get(j));
                            PrintData copy = pd.copyInfo(p.getOption(), p.getCount(31));
                            copy.setData(pm.getPrintdata(p.getOption(), paSplit, print.isDrv()));
                            // Every label goes out as event 168 whatever the printer's isDrv flag.
                            // Each copy takes the detail's option and its type 31 count.
                            context.getEventModule().dataChanged(168, 1, copy);
                        }
                    }
                }
                // Advanced by the food's quantity once checkFood passes, even when check returned
                // null. Example: off 2 with a food of num 3 returns 5, the offset the next food's
                // labels start from.
                off += food.getNum();
            }
        }
        return off;
    }

    @Override
    public void printFoodSplit(ServerOrder order, ComboOrder combo, SingleOrder[] foods, PrintSession printSession,
                               boolean isAddFood, boolean mergeSameFood) {
        if (foods == null)
            return;
        // Weighed foods count as one item whatever their weight; all others count by quantity.
        // Example: foods of num 2, a weighed 1.5 and num 1 give totalNum 4.
        int totalNum = 0;
        for (SingleOrder food : foods) {
            if (food.getFoodInfo() != null && food.getFoodInfo().isWeight())
                ++totalNum;
            else
                totalNum += food.getNum();
        }
        // Every printer from listAll is visited, not only kitchen printers. A null list ends the
        // call.
        Print[] prints = printManager.listAll();
        if (prints == null)
            return;
        SingleOrder[] mergeFoods = null;
        // Outside a joined table, mergeFoods is built once and shared by every merging printer in this call.
        for (int i = 0, end = prints.length; i < end; i++) {
            Print p = prints[i];
            // A joined table is printed per printer. The order and foods are copied, the order
            // copy keeps the original join-table orders, and mergeOrderByArea narrows the foods to
            // the area ids of the printer's first PrintDetail, so one printer's copies never reach
            // the next.
            if (order.isJoinTable()) {
                String[] areas = p.getPrints()[0].getAreaIds();
                ServerOrder printOrder = order.copy();
                printOrder.getJoinTableInfo().setOrders(order.getJoinTableInfo().getOrders());
                SingleOrder[] printFoods = new SingleOrder[foods.length];
                for (int j = 0; j < (foods == null ? 0 : foods.length); j++) {
                    printFoods[j] = foods[j].copy();
                }
                printFoods = context.getOrderModule().mergeOrderByArea(printOrder, printFoods, areas);
                // Merging printers get merged foods unless their template prints a quick finish
                // code. Each call receives the merged count as total and the index j as offset.
                if (p.isUsing() && p.checkType(6) && p.getPrints()[0].isMerge()) {
                    SingleOrder[] mFoods = printFoods;
                    if (!isPrintQuickFinishCode(p)) {
                        mFoods = BillArgument.mergeFood(printFoods);
                    }
                    for (int j = 0; j < mFoods.length; j++) {
                        try {
                            printType.printFoodSplit(printOrder, combo == null ? null : combo, mFoods[j],
                                    printSession, isAddFood, p, mFoods.length, j);
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                } else {
                    // The remaining printers get every area food, with the overall totalNum and
                    // the index j as offset.
                    for (int j = 0; j < printFoods.length; j++) {
                        try {
                            printType.printFoodSplit(printOrder, combo == null ? null : combo, printFoods[j],
                                    printSession, isAddFood, p, totalNum, j);
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    }
                }
            } else if (p.isUsing() && p.checkType(6) && p.getPrints()[0].isMerge()) {
                // Same merge rule as the joined branch, but the original order is printed through
                // printSingleFoodSplit.
                SingleOrder[] mFoods = foods;
                if (!isPrintQuickFinishCode(p)) {
                    if (mergeFoods == null)
                        mergeFoods = BillArgument.mergeFood(foods);
                    mFoods = mergeFoods;
                }
                for (int j = 0; j < mFoods.length; j++) {
                    try {
                        printType.printSingleFoodSplit(order, combo == null ? null : combo, mFoods[j],
                                printSession, isAddFood, p, mFoods.length, j);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            } else {
                // off is the running quantity before each food, so foods of num 2, a weighed one
                // and num 1 start at 0, 2 and 3. The increment follows the print call inside try,
                // so a food whose print throws does not advance off.
                int off = 0;
                for (int j = 0; j < foods.length; j++) {
                    try {
                        printType.printSingleFoodSplit(order, combo == null ? null : combo, foods[j], printSession,
                                isAddFood, p, totalNum, off);
                        if (foods[j].getFoodInfo() != null && foods[j].getFoodInfo().isWeight())
                            ++off;
                        else
                            off += foods[j].getNum();
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        }
    }

    @Override
    public void printFoodSplit(ServerOrder order, ComboOrder[] combos, PrintSession printSession, boolean isAddFood,
                               boolean mergeSameFood) {
        // A null combo array prints nothing. Both branches below visit every printer: the joined
        // branch works on per-printer copies, the other on the caller's combos.
        if (combos == null)
            return;
        // 拼台点菜放在一起
        if (order.isJoinTable()) {
            // 套餐改为单品打印

            if (true) {
                Print[] prints = printManager.listAll();
                if (prints == null)
                    return;
                for (int i = 0, end = prints.length; i < end; i++) {
                    Print p = prints[i];
                    // Each printer gets fresh copies of the order and combos, narrowed by
                    // mergeOrderByArea to the areas of its first PrintDetail. The result is cast
                    // back to ComboOrder[].
                    String[] areas = p.getPrints()[0].getAreaIds();
                    ServerOrder printOrder = order.copy();
                    printOrder.getJoinTableInfo().setOrders(order.getJoinTableInfo().getOrders());
                    ComboOrder[] printFoods = new ComboOrder[combos.length];
                    for (int j = 0; j < (combos == null ? 0 : combos.length); j++) {
                        printFoods[j] = (ComboOrder) combos[j].copy();
                    }
                    printFoods = (ComboOrder[]) context.getOrderModule().mergeOrderByArea(printOrder, printFoods, areas);

                    if (p.isUsing() && p.checkType(6)) {
                        ComboOrder[] mCombos = printFoods;
                        // Unless the template prints a quick finish code, the combos are merged,
                        // but the merged array is used only when the first detail merges. Either
                        // way, every chosen combo then has its details merged in place with
                        // mergeFood.
                        if (!isPrintQuickFinishCode(p)) {
                            ComboOrder[] mergeCombos = BillArgument.mergeComboFood(printFoods, false);
                            if (p.getPrints() != null && p.getPrints()[0].isMerge())
                                mCombos = mergeCombos;
                            for (int j = 0; j < mCombos.length; j++) {
                                mCombos[j].setDetails(BillArgument.mergeFood(mCombos[j].getDetails(), false));
                            }
                        }
                        int total = 0;
                        for (int j = 0; j < mCombos.length; j++) {
                            ComboOrder combo = mCombos[j];
                            if (combo != null) {
                                SingleOrder[] foods = combo.getDetails();
                                for (int k = 0; k < foods.length; k++) {
                                    total += foods[k].getNum();
                                }
                            }
                        }
                        // Each detail is printed with its combo's detail count as total and its
                        // index k as offset, so numbering restarts for every combo. A throw skips
                        // only the rest of that combo.
                        for (int j = 0; j < mCombos.length; j++) {
                            try {
                                ComboOrder combo = mCombos[j];
                                if (combo != null) {
                                    SingleOrder[] foods = combo.getDetails();
                                    if (foods != null) {
                                        for (int k = 0; k < foods.length; k++) {
                                            printType.printFoodSplit(printOrder, combo, foods[k], printSession,
                                                    isAddFood, p, foods.length, k);
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }
                    } else {
                        // Printers failing the in-use and type 6 test number details across all
                        // combos: total is the quantity sum of every detail, and off accumulates
                        // quantities. Example: details of nums 1, 2 and 3 give total 6 and offsets
                        // 0, 1 and 3.
                        int total = 0;
                        for (int j = 0; j < printFoods.length; j++) {
                            ComboOrder combo = printFoods[j];
                            if (combo != null) {
                                SingleOrder[] foods = combo.getDetails();
                                for (int k = 0; k < foods.length; k++) {
                                    total += foods[k].getNum();
                                }
                            }
                        }
                        int off = 0;
                        for (int j = 0; j < printFoods.length; j++) {
                            try {
                                ComboOrder combo = printFoods[j];
                                if (combo != null) {
                                    SingleOrder[] foods = combo.getDetails();
                                    if (foods != null) {
                                        for (int k = 0; k < foods.length; k++) {
                                            printType.printFoodSplit(order, combo, foods[k], printSession,
                                                    isAddFood, p, total, off);
                                            off += foods[k].getNum();
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }
                    }

                }
            } else {
                for (int i = 0; i < combos.length; i++) {
                    try {
                        ComboOrder combo = combos[i];
                        if (combo != null)
                            printFoodSplit(order, combo, combo.getDetails(), printSession, isAddFood, true);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        } else {
            // 套餐改为单品打印

            if (true) {
                Print[] prints = printManager.listAll();
                if (prints == null)
                    return;
                // mergeCombos is computed lazily, once per call, and shared by every printer that
                // needs it.
                ComboOrder[] mergeCombos = null;
                for (int i = 0, end = prints.length; i < end; i++) {
                    Print p = prints[i];
                    if (p.isUsing() && p.checkType(6)) {
                        ComboOrder[] mCombos = combos;
                        // Only combos whose combo info type is below 2 get their details merged.
                        // setDetails changes whichever array mCombos points at, which is the
                        // caller's combos when the first detail does not merge, so later printers
                        // see those merged details.
                        if (!isPrintQuickFinishCode(p)) {
                            if (mergeCombos == null)
                                mergeCombos = BillArgument.mergeComboFood(combos, false);
                            if (p.getPrints() != null && p.getPrints()[0].isMerge())
                                mCombos = mergeCombos;
                            for (int j = 0; j < mCombos.length; j++) {
                                ComboOrder co = mCombos[j];
                                if (co.getComboInfo().getType() < 2) {
                                    co.setDetails(BillArgument.mergeFood(co.getDetails(), false));
                                }
                            }
                        }
                        int total = 0;
                        for (int j = 0; j < mCombos.length; j++) {
                            ComboOrder combo = mCombos[j];
                            if (combo != null) {
                                SingleOrder[] foods = combo.getDetails();
                                for (int k = 0; k < foods.length; k++) {
                                    total += foods[k].getNum();
                                }
                            }
                        }
                        // Offsets restart at 0 for each combo and advance by quantity, while total
                        // is that combo's detail count. Example: details of num 2 and 1 print with
                        // offsets 0 and 2 and total 2.
                        for (int j = 0; j < mCombos.length; j++) {
                            try {
                                ComboOrder combo = mCombos[j];
                                if (combo != null) {
                                    SingleOrder[] foods = combo.getDetails();
                                    if (foods != null) {
                                        int off = 0;
                                        for (int k = 0; k < foods.length; k++) {
                                            printType.printFoodSplit(order, combo, foods[k], printSession, isAddFood, p,
                                                    foods.length, off);
                                            off += foods[k].getNum();
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }
                    } else {
                        // Printers failing the in-use and type 6 test print the caller's combos as
                        // they are, numbered across all combos by quantity, as in the joined
                        // branch.
                        int total = 0;
                        for (int j = 0; j < combos.length; j++) {
                            ComboOrder combo = combos[j];
                            if (combo != null) {
                                SingleOrder[] foods = combo.getDetails();
                                for (int k = 0; k < foods.length; k++) {
                                    total += foods[k].getNum();
                                }
                            }
                        }
                        int off = 0;
                        for (int j = 0; j < combos.length; j++) {
                            try {
                                ComboOrder combo = combos[j];
                                if (combo != null) {
                                    SingleOrder[] foods = combo.getDetails();
                                    if (foods != null) {
                                        for (int k = 0; k < foods.length; k++) {
                                            printType.printFoodSplit(order, combo, foods[k], printSession, isAddFood, p,
                                                    total, off);
                                            off += foods[k].getNum();
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < combos.length; i++) {
                    try {
                        ComboOrder combo = combos[i];
                        if (combo != null)
                            this.printFoodSplit(order, combo, combo.getDetails(), printSession, isAddFood, true);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        }

    }

    /**
     * 是否打印快结码
     */
    private boolean isPrintQuickFinishCode(Print print) {
        // A detail counts as printing type 6 when its types list 6, and option bit 2 inverts that
        // test. Example: types {6} with option 2 is skipped, while types {5} with option 2 is
        // used.
        PrintDetail[] prints = print.getPrints();
        if (prints != null) {
            for (int i = 0; i < prints.length; i++) {
                PrintDetail p = prints[i];
                boolean isPrint = ArrayTool.findInt(p.getTypes(), 6) >= 0;
                if ((p.getOption() & 2) > 0)
                    isPrint = !isPrint;
                if (isPrint) {
                    // The first counted detail that has a type 6 template for its page size and
                    // isDrv decides the answer: whether template option bit 0x100, the value of
                    // OPTION_PRINT_QUICK_FINISHID, is set. Details with no such template are
                    // passed over.
                    PrintModel pm = this.printModelManager.getByType(6, p.getPrintPageSize(),
                            print.isDrv());
                    if (pm != null)
                        return (pm.getOption() & 0x100) > 0;
                }
            }
        }
        // With no details, or no deciding template, the result is true, so callers skip merging
        // for that printer.
        return true;
    }

    @Override
    public void printFoodUrge(ServerOrder order, Print print, User urger, PrintSession printSession,
                              SingleOrder[] foods) {
        printType.printFoodUrge(order, print, urger, printSession, foods);
    }

    @Override
    public void printGiftFood(ServerOrder order, ComboOrder combo, SingleOrder food, User user,
                              PrintSession printSession) {
        printType.printGiftFood(order, combo, food, user, printSession);
    }

    @Override
    public void printMergeTable(Table src, Table dst, User user, ServerOrder sot, ServerOrder dot,
                                PrintSession printSession) {
        printType.printMergeTable(src, dst, user, sot, dot, printSession);
    }

    @Override
    public void printOrderFoodFull(ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, int type, Print print,
                                   PrintSession printSession, boolean isAddFood) {
        printType.printOrderFoodFull(order, foods, combos, type, print, printSession, isAddFood);
    }

    @Override
    public void printOrderList(ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, PrintSession printSession,
                               boolean isAddFood) {
        printType.printOrderList(order, foods, combos, printSession, isAddFood);
    }

    @Override
    public void printOrderList(ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, Print print,
                               PrintSession printSession, boolean isAddFood) {
        // Like printBill, reads user_set_merge_print on every call.
        printType.printOrderList(context.getSetModule().getDB().get("user_set_merge_print", false), order, foods,
                combos, print, printSession, isAddFood);
    }

    @Override
    public void printOpFoodFull(ServerOrder order, SingleOrder[] foods, ComboOrder[] combos, int type, Print print,
                                PrintSession printSession, boolean isAddFood) {
        printType.printOpFoodFull(order, foods, combos, type, print, printSession, isAddFood);
    }

    @Override
    public void printPreBill(ServerOrder order, PrintSession printSession) {
        // Reads the same merge flag per call as printBill.
        printType.printPreBill(context.getSetModule().getDB().get("user_set_merge_print", false), order, printSession);
    }

    @Override
    public byte[] printPreBillImg(ServerOrder order) {
        return printType.printPreBillImg(order);
    }

    @Override
    public void printSingleFoodUrge(ServerOrder order, ComboOrder combo, SingleOrder food, User urger,
                                    PrintSession printSession) {
        printType.printSingleFoodUrge(order, combo, food, urger, printSession);
    }

    @Override
    public void printSwitchDuty(User user, Duty duty, float money, PrintSession printSession) {
        printType.printSwitchDuty(user, duty, money, printSession);
    }

    @Override
    public void printSwitchFood(Table src, Table dst, ServerOrder dstOrder, User user, SingleOrder[] foods,
                                PrintSession printSession) {
        printType.printSwitchFood(src, dst, dstOrder, user, foods, printSession);
    }

    @Override
    public void printSwitchTable(Table src, Table dst, User user, ServerOrder ot, PrintSession printSession) {
        printType.printSwitchTable(src, dst, user, ot, printSession);
    }

    @Override
    public void printVipCharge(VipCharge vc) {
        // pos ends as the device name of the last non-empty place name that resolves to a DevUser.
        // It stays empty if none resolves.
        String pos = "";
        DevUserModule devUserModule = context.getDevUserModule();
        String[] placeNames = vc.getPlaceNames();
        if (placeNames != null) {
            for (String devId : placeNames) {
                if (StringTool.isNotEmpty(devId)) {
                    DevUser devUser = devUserModule.findByDevId(devId);
                    if (devUser != null)
                        pos = devUser.getDevName();
                }
            }
            // A non-null array always prints, even with an empty pos. A null array only logs, and
            // no charge slip is printed.
            printType.printVipCharge(vc, pos);
        } else {
            Log.i(TAG, "获取充值收银点信息为空, 不打印会员卡充值小票。");
        }
    }

    @Override
    public void printVipPay(Vip vip, double money, int score, String memo, PrintSession printSession) {
        printType.printVipPay(vip, money, score, memo, printSession);
    }

    @Override
    public void printOutOrder(OutOrderInfo outOrderInfo, PrintSession printSession) {
        printType.printOutOrder(outOrderInfo, printSession);
    }

    @Override
    public String[] getPrintPlace() {
        return printManager.getPrintPlace();
    }

    @Override
    public Print[] listAllPrint() {
        return printManager.listAll();
    }

    @Override
    public PrintCategory[] listAllPrintCategory() {
        return printCategoryManager.listAll();
    }

    @Override
    public void updatePrintCategory(PrintCategory[] printCategories) {
        printCategoryManager.updatePrintCategory(printCategories);
    }

    @Override
    public void updatePrintModule(List<PrintModel> printModels) {
        printModelManager.update(printModels);
    }

    @Override
    public void updatePrint(List<Print> prints) {
        printManager.update(prints);
        // Hands printManager to the data manager again after the update, as init does.
        printDataManager.setPrintManager(printManager);
    }

    @Override
    public Manager<Print> getPrintManager() {
        return printManager.getDB();
    }

    @Override
    public Manager<PrintData> getPrintDataManager() {
        return printDataManager.getDB();
    }

    @Override
    public Manager<PrintModel> getPrintModelManager() {
        return printModelManager.getDB();
    }

    @Override
    public String[] listPrint(int type) {
        return CPrintTool.listPrint(type, context.getAndroidContext());
    }

    @Override
    public int addCloudPrintTask(CloudPrintTask task) {
        return printManager.addCloudPrintTask(task, printDataManager);
    }

    @Override
    public void delPrintDetail(long id, boolean lock) {
        printManager.delPrintDetail(id, lock);
    }

    @Override
    public void addOrModifyPrintDetail(Print print) {
        printManager.addOrModifyPrintDetail(print);
    }

    @Override
    public int delPrintModel(long id) {
        return this.printModelManager.del(id);
    }

    @Override
    public void addOrModifyPrintModel(PrintModel printModel) {
        printModelManager.addOrModify(printModel);
    }

    @Override
    public void setPrintSleepTime(PrintTimeSet set) {
        ServerPrintThread.setSleepTime(set);
        // FOOD_SPLIT_BY_TYPE and the ServerPrintThread sleep time are static, so they change for
        // every user of those classes. Any getFoodOne above 0 turns the flag on.
        PrintType.FOOD_SPLIT_BY_TYPE = set.getFoodOne() > 0;
    }

    @Override
    public int openBox(int id, StringBuilder sb) {
        return this.printManager.openBox(id, sb);
    }

    @Override
    public int clearTask(int id) {
        return this.printManager.clearTask(id);
    }

    @Override
    public String printTest(String ip, int port, String kc) {
        final PrintSource printSource = printType.getPrintSource();
        final String newLine = "\n";
        StringBuilder printData = new StringBuilder();
        // Only the exact string kc selects the kitchen test header. Anything else, null included,
        // gets the cashier header.
        printData.append("kc".equals(kc) ? "厨房端打印测试小票" : "收银端打印测试小票");
        printData.append(newLine);
        printData.append(newLine);
        printData.append(printSource.getRestaurantName());
        printData.append(newLine);
        printData.append(printSource.getAd());
        printData.append(newLine);
        printData.append(printSource.getAddress());
        printData.append(newLine);
        printData.append(printSource.getPhone());
        printData.append(newLine);
        printData.append(newLine);
        printData.append(newLine);
        byte[] data = null;
        try {
            // The slip is encoded as GBK. If that throws, two newline bytes are sent instead, so
            // printTest still reaches the printer.
            data = printData.toString().getBytes("GBK");
        } catch (Throwable e) {
            data = "\n\n".getBytes();
            Log.e(TAG, e);
        }

        return printManager.printTest(data, ip, port);
    }

    @Override
    public String[] getInfo(String ip, int port) {
        return printManager.getNetPrinterInfo(ip, port);
    }

    @Override
    public int newModifyPrint(int id, Print print) {
        return printManager.newModify(id, print);
    }

    @Override
    public int modifyPrint(int id, String name, String ip, String memo, int dataPort, int cmdPort, int place,
                           int state, PrintDetail[] prints, String placeName) {
        return printManager.modify(id, name, ip, memo, dataPort, cmdPort, place, state, prints, placeName);
    }

    @Override
    public int addPrint(String name, String ip, String memo, int dataPort, int cmdPort, int place, int state,
                        PrintDetail[] prints, String placeName) {
        return printManager.add(name, ip, memo, dataPort, cmdPort, place, state, prints, placeName);
    }

    @Override
    public PrintState[] listPrintState() {
        return this.printManager.listPrintState();
    }

    @Override
    public int delPrint(int id) {
        return this.printManager.del(id);
    }

    @Override
    public int delPrint(int id, int detailIndex) {
        return this.printManager.del(id, detailIndex);
    }

    @Override
    public PrintTimeSet getPrintSleepTime() {
        // Rebuilt from the static values on each call. The third field is always 0, and the
        // food-split flag maps to 1 or 0.
        PrintTimeSet ret = new PrintTimeSet(ServerPrintThread.LINE_SLEEP_TIME, ServerPrintThread.PAGE_SLEEP_TIME, 0,
                PrintType.FOOD_SPLIT_BY_TYPE ? 1 : 0, ServerPrintThread.STATE_READ_TIME_OUT);
        return ret;
    }

    @Override
    public String getType() {
        return "Print";
    }

    @Override
    public String getName() {
        return "打印";
    }

    public PrintType getPrintType() {
        return printType;
    }

    @Override
    public void setWrapModule(Module wrapModule) {
    }

    @Override
    public void onAllModuleAdded() {
        // Each bitmask is read as a string from the set database, with null as default, and parsed
        // by NumTool.atol. These are the keys setLastModify writes.
        String value = context.getSetModule().getDB().get("lastModifyPrintModel", null);
        String value76 = context.getSetModule().getDB().get("lastModifyPrintModel76", null);
        String value80 = context.getSetModule().getDB().get("lastModifyPrintModel80", null);
        lastModifyPrintModel = NumTool.atol(value);
        lastModifyPrintModel76 = NumTool.atol(value76);
        lastModifyPrintModel80 = NumTool.atol(value80);
        // When printManager reports old printers, a CloudPrintLoader is run through the runtime
        // module.
        if (this.printManager.isHaveOldPrint()) {
            context.getRuntimeModule().excute(new CloudPrintLoader(context));
        }
    }

    @Override
    public PrintModel getPrintModel(int type, boolean isDefault) {
        // The packed type keeps the template type in its low byte, bit 0x800 as isDrv, and a page
        // size decoded by PrintModel. Example: 0x806 gives rType 6 with isDrv true.
        int rType = type & 0xff;
        int printPageSize = PrintModel.getPrintPageSize(type);
        boolean isDrv = (type & 0x800) > 0;
        // isDefault picks getByTypeDefault; otherwise getByTypeNoDefault is used.
        return isDefault ? printModelManager.getByTypeDefault(rType, printPageSize, isDrv) : printModelManager
                .getByTypeNoDefault(rType, printPageSize, isDrv);
    }

    @Override
    public int addPrintModel(PrintModel printModel) {
        printModelManager.add(printModel);
        return 0;
    }

    @Override
    public int modifyPrintModel(PrintModel printModel) {
        return printModelManager.modify(printModel);
    }

    @Override
    public int addClientPrintTask(int id, int option, int type, byte[] data) {
        return this.printManager.addClientPrintTask(id, option, type, data, printDataManager);
    }

    @Override
    public PrintDetail findPrintDetailByTempId(int tempId) {
        return this.printManager.findPrintDetailByTempId(tempId);
    }

    @Override
    public boolean isNoPrintTempId() {
        return printManager.isNoPrintTempId();
    }

    @Override
    public long[] getAllPrintDetailIds() {
        return printManager.getAllPrintDetailIds();
    }

    @Override
    public int replacePrintModel(PrintModel netModel, PrintModel drvModel) {
        // Only a result of 0 marks the net model's rtype as last modified at its page size. Any
        // other result is returned without marking.
        int ret = printModelManager.replacePrintModel(netModel, drvModel);
        if (ret == 0) {
            int type = netModel.getRtype();
            int size = netModel.getPrintPageSize();
            setLastModify(type, size);
        }
        return ret;
    }

    /**
     * 按模板大小记录模板类型的修改标记并保存
     *
     * @param type 模板类型
     * @param size 模板大小
     */
    public void setLastModify(int type, int size) {
        // Sizes 1, 2 and 3 select one bitmask each. Unless the type's bit is already set there, it
        // is set in that mask and cleared in the other two. Example: type 5 at size 2 sets bit
        // value 32 in the 76 mask and clears it in the others. Any other size changes nothing, yet
        // all three masks are still saved.
        switch (size) {
            case 1:
                boolean isLast58 = isLast(lastModifyPrintModel, type);
                if (!isLast58) {
                    lastModifyPrintModel = addModify(lastModifyPrintModel, type);
                    lastModifyPrintModel76 = delModify(lastModifyPrintModel76, type);
                    lastModifyPrintModel80 = delModify(lastModifyPrintModel80, type);
                }
                break;
            case 2:
                boolean isLast76 = isLast(lastModifyPrintModel76, type);
                if (!isLast76) {
                    lastModifyPrintModel76 = addModify(lastModifyPrintModel76, type);
                    lastModifyPrintModel = delModify(lastModifyPrintModel, type);
                    lastModifyPrintModel80 = delModify(lastModifyPrintModel80, type);
                }
                break;
            case 3:
                boolean isLast80 = isLast(lastModifyPrintModel80, type);
                if (!isLast80) {
                    lastModifyPrintModel80 = addModify(lastModifyPrintModel80, type);
                    lastModifyPrintModel = delModify(lastModifyPrintModel, type);
                    lastModifyPrintModel76 = delModify(lastModifyPrintModel76, type);
                }
                break;
        }
        // All three masks are written as decimal strings and saved on every call, even when
        // nothing changed.
        DB db = context.getSetModule().getDB();
        db.put("lastModifyPrintModel", String.valueOf(lastModifyPrintModel));
        db.put("lastModifyPrintModel76", String.valueOf(lastModifyPrintModel76));
        db.put("lastModifyPrintModel80", String.valueOf(lastModifyPrintModel80));
        db.save();
    }

    /**
     * 加入修改标记
     */
    public long addModify(long modify, int type) {
        // 1L << type is a long shift, so types 0 to 63 each set a bit of their own.
        modify = modify | (1L << type);
        // Example: modify 8 with type 1 returns 10. A type whose bit is already set leaves modify
        // unchanged.
        return modify;
    }

    /**
     * 删除修改标记
     */
    public long delModify(long modify, int type) {
        // The long mask ~(1L << type) keeps every bit but the type's own.
        modify = modify & ~(1L << type);
        // Example: modify 10 with type 3 returns 2. Clearing a bit that is not set leaves modify
        // as it was.
        return modify;
    }

    /**
     * 判断模板是否是最新的
     */
    private boolean isLast(long lastModifyModel, int type) {
        // Same long shift as addModify, so each type from 0 to 63 tests its own bit.
        return ((1L << type) & lastModifyModel) == (1L << type);
    }

    @Override
    public String getPrintDetailsByTempId(String ids) {
        return printManager.getPrintDetailsByTempId(ids);
    }

    @Override
    public long getLastModifyPrintModel() {
        return lastModifyPrintModel;
    }

    @Override
    public long getLastModifyPrintModel76() {
        return lastModifyPrintModel76;
    }

    @Override
    public long getLastModifyPrintModel80() {
        return lastModifyPrintModel80;
    }

    @Override
    public PrintSet getAddPrintSet() {
        return this.printSet;
    }

    @Override
    public int modifyAddPrintSet(PrintSet printSet, int option) {
        // Bit 0x02 copies the spare printer pairs. Bit 0x01 copies the merge flag, output print
        // types, output printers and H5 printers. Option 3 copies both groups. A null set, or an
        // option with neither bit, saves nothing, and 0 is returned in every case.
        if (printSet != null && (option & 0X03) > 0) {
            Log.d(TAG, "modifyAddPrintSet %d %s", option, printSet);
            if ((option & 0x02) > 0)
                this.printSet.setSparePrints(printSet.getSparePrints());
            if ((option & 0x01) > 0) {
                this.printSet.setMergeSameFood(printSet.isMergeSameFood());
                this.printSet.setOutPrintTypes(printSet.getOutPrintTypes());
                this.printSet.setOutPrints(printSet.getOutPrints());
                this.printSet.setH5Prints(printSet.getH5Prints());
            }
            savePrintSet();
        }
        return 0;
    }

    private void savePrintSet() {
        final DB db = context.getSetModule().getDB();
        // Stored with version 1 under printAddSet, the key loadPrintSet reads back.
        db.put("printAddSet", printSet.toBase64WithVersion(1));
        db.save();
    }

    private PrintSet loadPrintSet() {
        final DB db = context.getSetModule().getDB();
        String base64 = db.get("printAddSet", null);
        // A null result gives a fresh set with merging off and output print types 34, 5, 6, 12 and
        // 39. That default is not saved here.
        PrintSet set = PrintSet.READER.readObjectWithVersion(base64);
        if (set == null) {
            set = new PrintSet();
            set.setMergeSameFood(false);
            set.setOutPrintTypes(new int[]{34, 5, 6, 12, 39});
        } else {
            // A stored set with the merge flag on is migrated. The flag is cleared, qualifying
            // details get option bit 0x2000, the printers are saved through updatePrint, and the
            // cleared set is written back so the migration does not repeat on the next load.
            if (set.isMergeSameFood()) {
                // 清除合并同菜设置，并给不合并的打印明细加上选项位 0x2000
                set.setMergeSameFood(false);
                Print[] prints = printManager.listAll();
                if (prints != null) {
                    for (int i = 0; i < prints.length; i++) {
                        Print mPrint = prints[i];
                        PrintDetail[] details = mPrint.getPrints();
                        if (details != null) {
                            for (int j = 0; j < details.length; j++) {
                                PrintDetail mDetail = details[j];
                                // Only details whose printer type sits at index 1 of
                                // PRINT_TYPE_STR, and that do not merge, get the bit.
                                if (ArrayTool.findObj(PrintDetail.PRINT_TYPE_STR, mDetail.getPrinterType()) == 1
                                        && !mDetail.isMerge()) {
                                    int option = mDetail.getOption();
                                    option = option | 0x2000;
                                    mDetail.setOption(option);
                                }
                            }
                        }
                    }
                    updatePrint(ArrayTool.toList(prints));
                }
                db.put("printAddSet", set.toBase64WithVersion(1));
                db.save();
            }
            // Every loaded set, migrated or not, drops H5 and output printer ids that no longer
            // match a PrintDetail.
            checkPrintSet(set);
        }
        return set;
    }

    public PrintSpare findPrintSpare(long srcPrintId) {
        // Returns the first spare entry whose source id matches, or null, while holding the
        // printSet lock.
        synchronized (printSet) {
            PrintSpare[] spares = printSet.getSparePrints();
            if (spares != null) {
                for (int i = 0; i < spares.length; i++) {
                    PrintSpare spare = spares[i];
                    if (spare != null && spare.getPrintId() == srcPrintId) {
                        return spare;
                    }
                }
            }
        }
        return null;
    }

    private boolean haveSparePrint(long srcPrintId, long sparePrintId) {
        synchronized (printSet) {
            PrintSpare[] spares = printSet.getSparePrints();
            if (spares != null) {
                for (int i = 0; i < spares.length; i++) {
                    PrintSpare spare = spares[i];
                    if (spare != null && spare.getPrintId() == srcPrintId) {
                        // True only when the entry for srcPrintId already lists sparePrintId.
                        if (spare.haveSparePrint(sparePrintId))
                            return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int addSparePrint(long srcPrintId, long sparePrintId) {
        // A pair that is already present returns 10256 and changes nothing.
        if (haveSparePrint(srcPrintId, sparePrintId))
            return 10256;
        PrintSpare old = findPrintSpare(srcPrintId);
        if (old == null) {
            PrintSpare spare = new PrintSpare();
            spare.setPrintId(srcPrintId);
            spare.setSparePrintIds(new long[]{sparePrintId});
            // A new source gets a PrintSpare holding the single spare id, appended through add
            // with Integer.MAX_VALUE. An existing source just gains the id. Either way, the set is
            // saved.
            printSet.setSparePrints(spare.add(printSet.getSparePrints(), Integer.MAX_VALUE, spare));
        } else
            old.addSparePrint(sparePrintId);
        savePrintSet();
        return 0;
    }

    @Override
    public int modifySparePrint(long srcPrintId, long sparePrintId, long newSrcPrintId, long newSparePrintId) {
        // Returns 10257 when the old pair is absent and 10256 when the new pair already exists,
        // checked in that order.
        if (!haveSparePrint(srcPrintId, sparePrintId))
            return 10257;
        if (haveSparePrint(newSrcPrintId, newSparePrintId))
            return 10256;
        if (srcPrintId != newSrcPrintId || sparePrintId != newSparePrintId) {
            PrintSpare old = findPrintSpare(srcPrintId);
            if (old != null) {
                old.removeSparePrint(sparePrintId);
                // When the source is unchanged, the spare id is swapped inside the existing entry
                // and saved here. Otherwise the old id is removed, an emptied entry is dropped
                // from the array, and addSparePrint adds the new pair and saves both changes.
                if (srcPrintId == newSrcPrintId) {
                    old.addSparePrint(newSparePrintId);
                    savePrintSet();
                    return 0;
                } else if (old.isEmpty()) {
                    printSet.setSparePrints(old.del(printSet.getSparePrints(), old));
                }
            }
            addSparePrint(newSrcPrintId, newSparePrintId);
        }
        return 0;
    }

    @Override
    public int removeSparePrint(long srcPrintId, long sparePrintId) {
        // A missing pair returns 10257. Otherwise the id is removed, an entry left empty is
        // deleted from the array, and the set is saved.
        if (!haveSparePrint(srcPrintId, sparePrintId))
            return 10257;
        PrintSpare old = findPrintSpare(srcPrintId);
        if (old != null) {
            old.removeSparePrint(sparePrintId);
            if (old.isEmpty()) {
                printSet.setSparePrints(old.del(printSet.getSparePrints(), old));
            }
            savePrintSet();
        }
        return 0;
    }

    public Print findPrintById(long printId) {
        // The long id is narrowed to int for PrintManager.findById.
        return printManager.findById((int) printId);
    }

    @Override
    public void printCreditPrintData(CreditPrintData creditPrintData) {
        // Printing is left to CreditArgument, called with 1 and a null second argument.
        new CreditArgument(printType, creditPrintData).print(1, null);

    }

    private void checkPrintSet(PrintSet set) {
        // Both lists are filtered through checkPrint, which may return a shorter array.
        set.setH5Prints(checkPrint(set.getH5Prints()));
        set.setOutPrints(checkPrint(set.getOutPrints()));
    }

    /**
     * Ids with no matching PrintDetail are overwritten with -1 in the given array, and a compact
     * copy is built if any were dropped. Example: [5, 9, 12] with 9 unknown returns [5, 12]. A
     * null or fully matched array is returned as it came.
     */
    private long[] checkPrint(long[] printIds) {
        long[] ret = printIds;
        if (printIds != null) {
            int size = printIds.length;
            int newSize = 0;
            for (int i = 0; i < size; i++) {
                PrintDetail p = printManager.findPrintDetailBydetailId(printIds[i]);
                if (p == null)
                    printIds[i] = -1;
                else
                    ++newSize;
            }
            if (newSize != size) {
                ret = new long[newSize];
                int off = 0;
                for (int i = 0; i < size; i++) {
                    long id = printIds[i];
                    if (id != -1)
                        ret[off++] = id;
                }
            }
        }
        return ret;
    }

    @Override
    public void printFoodInfoLabel(int num, Food[] foods, ComboFood[] comboFoods, PrintSession printSession,
                                   int printId) {
        printType.printFoodInfoLabel(num, foods, comboFoods, printSession, printId);
    }

    @Override
    public void printTableInfoLabel(int num, Table[] tables, PrintSession printSession, int printId) {
        // The hotel id is turned into a string once and reused in every QR text.
        String hotelId = context.getSetModule().getSet().getHotelId() + "";
        for (int i = 0; i < tables.length; i++) {
            // Each table is looked up again by name. Names the table module does not know print
            // nothing.
            Table mTable = context.getTableModule().findTableByName(tables[i].getName());
            if (mTable != null) {
                for (int j = 0; j < num; j++) {
                    // num copies are printed for each found table, each with QR text built from
                    // the hotel id and the table name.
                    String qrcode = "http://dc.qrmenu.example/?sid=6&hotelid=" + hotelId + "&tn=" + mTable.getName();
                    printType.printTableInfoLabel(mTable, qrcode, printSession, printId);
                }
            }
        }
    }

    /**
     * 点菜催菜(指定打印机)
     */
    @Override
    public void printSingleFoodUrge(ServerOrder order, Print print, ComboOrder combo, SingleOrder food, User urger,
                                    PrintSession printSession) {
        printType.printSingleFoodUrge(order, print, combo, food, urger, printSession);
    }

    public PxModuleManager getContext() {
        return context;
    }

    public void setContext(PxModuleManager context) {
        this.context = context;
    }

    @Override
    public void printDeposit(Deposit deposit, Table table, int peopleNum, PrintSession printSession) {
        printType.printDeposit(deposit, table, peopleNum, printSession);

    }
}
