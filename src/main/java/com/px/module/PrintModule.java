/*
 * Declares the print service contract of the module set: printers and printer categories, print
 * templates (PrintModel) and print details, spare printers, and many print jobs for orders,
 * dishes, tables, VIP and credit payments, duty shifts and sheets. Most print methods take a
 * PrintSession and return nothing. printBillImg and printPreBillImg instead return bytes for an
 * order. Configuration methods mostly return an int result. It extends Module, so PxModuleManager
 * can register it under the key Print and return it as a PrintModuleWrap.
 */
package com.px.module;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.px.client.PrintState;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import com.px.credit.CreditPrintData;
import com.px.db.PrintTimeSet;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.order.ComboOrder;
import com.px.order.Deposit;
import com.px.order.OutOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.order.sheet.NewDailySheet;
import com.px.order.sheet.TimeFoodSheet;
import com.px.print.CloudPrintTask;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.PrintDetail;
import com.px.print.PrintSession;
import com.px.print.PrintSet;
import com.px.print.module.PrintModel;
import com.px.table.Table;
import com.px.user.User;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

import java.util.List;

public interface PrintModule extends Module {

    /**
     * This overload takes an explicit Print target. The overload below has no Print parameter and
     * otherwise takes the same arguments.
     */
    void printBill(ServerOrder order, Print print, PrintSession session, boolean urgent, boolean isXiuGai);

    /**
     * Returns the bill for an order as bytes instead of sending it through a PrintSession.
     * printPreBillImg is the same idea for the pre-bill.
     */
    byte[] printBillImg(ServerOrder order);

    void printBill(ServerOrder order, final PrintSession session, boolean urgent, boolean isXiuGai);

    void printPreBill(ServerOrder order, final PrintSession session);

    byte[] printPreBillImg(ServerOrder order);

    /**
     * This getter and setter pair holds a PrintTimeSet. SetModule declares its own pair with the
     * same type, spelled getPtintSleepTime.
     */
    PrintTimeSet getPrintSleepTime();

    void setPrintSleepTime(PrintTimeSet printSleepTime);

    Print[] listAllPrint();

    PrintCategory[] listAllPrintCategory();

    PrintState[] listPrintState();

    /**
     * Creates a printer from separate fields, with the port passed as a String. modifyPrint takes
     * the same fields plus the id of the printer to change, while newModifyPrint takes a whole
     * Print instead.
     */
    int addPrint(String name, String printIp, String printPort, int printType, int printPlace,
                 int count, int categoryId, PrintDetail[] printDetails, String place);

    int delPrint(int printId);

    /**
     * This overload of delPrint scopes the delete by category id. The one above takes only the
     * printer id.
     */
    int delPrint(int categoryid, int printId);

    String[] getInfo(String printName, int areaid);

    int clearTask(int id);

    int modifyPrint(int id, String name, String printIp, String printPort, int printType,
                    int printPlace, int count, int categoryId, PrintDetail[] printDetails, String place);

    void updatePrintCategory(PrintCategory[] printCategories);

    void updatePrint(List<Print> printList);

    int newModifyPrint(int printId, Print print);

    /**
     * Takes raw bytes for a printer id on behalf of a client session id. The ids here are ints,
     * while the spare-printer methods below take long ids.
     */
    int addClientPrintTask(int type, int sessionId, int printId, byte[] data);

    int addCloudPrintTask(CloudPrintTask cloudPrintTask);

    int modifyPrintModel(PrintModel printModel);

    int addPrintModel(PrintModel printModel);

    /**
     * Returns void, unlike addPrintModel and modifyPrintModel, which both return an int.
     */
    void addOrModifyPrintModel(PrintModel printModel);

    /**
     * Takes a long id through the parameter printName, not a String name.
     */
    int delPrintModel(long printName);

    int replacePrintModel(PrintModel oldPrintModel, PrintModel printModel);

    void updatePrintModule(List<PrintModel> printModelList);

    /**
     * Selects a template by an int type plus a flag.
     */
    PrintModel getPrintModel(int modeltype, boolean isUseSmallSimpleName);

    long getLastModifyPrintModel();

    long getLastModifyPrintModel76();

    long getLastModifyPrintModel80();

    void addOrModifyPrintDetail(Print print);

    /**
     * Deletes by a long detail id and takes an isTemp flag. getPrintDetailsByTempId takes its temp
     * id as a String, while findPrintDetailByTempId takes an int.
     */
    void delPrintDetail(long detailId, boolean isTemp);

    String getPrintDetailsByTempId(String tempId);

    String[] listPrint(int printCategoryId);

    PrintDetail findPrintDetailByTempId(int tempId);

    boolean isNoPrintTempId();

    void printFoodLable(ServerOrder serverOrder, PrintSession session);

    String[] getPrintPlace();

    void printDaySheet(NewDailySheet sheet, PrintSession session);

    /**
     * Exposes the underlying Manager store of Print objects. getPrintModelManager and
     * getPrintDataManager do the same for PrintModel and PrintData.
     */
    Manager<Print> getPrintManager();

    void printTimeFoodSheet(TimeFoodSheet sheet, PrintSession session);

    PrintSet getAddPrintSet();

    int modifyAddPrintSet(PrintSet printSet, int flag);

    void printVipPay(Vip vip, double value, int payInfo, String remark, PrintSession session);

    void printVipCharge(VipCharge vipCharge);

    void printCreditPay(Credit credit, double value, String personName, PrintSession session);

    /**
     * num is the label count and beginNum is the starting number. The food label method below uses
     * the same pair, with separate Food and ComboFood arrays.
     */
    void printTableInfoLabel(int num, Table[] table, PrintSession session, int beginNum);

    void printFoodInfoLabel(int num, Food[] foods, ComboFood[] combos, PrintSession session, int beginNum);

    void printCancelFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User user, PrintSession session);

    void printCancelCancelFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User user, PrintSession session);

    void printGiftFood(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User user, PrintSession session);

    void printCancelWait(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, PrintSession session);

    void printComboFoodUrge(ServerOrder order, ComboOrder comboOrder, User user, PrintSession session);

    /**
     * This overload splits one combo into the given single orders. The overload below takes an
     * array of combos. Both pass first and next flags.
     */
    void printFoodSplit(ServerOrder order, ComboOrder comboOrder, SingleOrder[] splitedOrder, PrintSession session, boolean first, boolean next);

    void printFoodSplit(ServerOrder order, ComboOrder[] combos, PrintSession session, boolean first, boolean next);

    /**
     * This urge overload names the Print target explicitly. The next one does not.
     */
    void printSingleFoodUrge(ServerOrder order, Print print, ComboOrder comboOrder, SingleOrder singleOrder, User user, PrintSession printSession);

    void printSingleFoodUrge(ServerOrder order, ComboOrder comboOrder, SingleOrder singleOrder, User user, PrintSession printSession);

    void printFoodUrge(ServerOrder order, Print printModel, User user, PrintSession printSession, SingleOrder[] foodArray);

    /**
     * Takes the ip, an int port and a character code name, and reports its result as a String
     * rather than an int code.
     */
    String printTest(String ip, int port, String printCharCode);

    void printRowingFoodSplit(ServerOrder order, ComboOrder comboOrder, SingleOrder[] orderFoods, PrintSession printSession, String copyNum);

    /**
     * This overload takes a mergerSimilar flag. The later overload adds a Print target and an
     * isReprint flag instead.
     */
    void printOrderList(ServerOrder order, SingleOrder[] orders, ComboOrder[] combos, PrintSession printSession, boolean mergerSimilar);

    void printSwitchDuty(User user, Duty duty, float amount, PrintSession session);

    /**
     * printOpFoodFull has the same parameter shape as this method. Only the final flag differs:
     * isXg here and isHq there.
     */
    void printOrderFoodFull(ServerOrder order, SingleOrder[] splitedOrder, ComboOrder[] combos, int self, Print print, PrintSession session, boolean isXg);

    /**
     * The caller owns the StringBuilder, and it is mutable. Any text the implementation writes
     * into it is visible to the caller after the call returns.
     */
    int openBox(int cmd,StringBuilder data);

    void printOrderList(ServerOrder order, SingleOrder[] splitedOrder, ComboOrder[] combos, Print print, PrintSession session, boolean isReprint);

    long[] getAllPrintDetailIds();

    Manager<PrintModel> getPrintModelManager();

    int removeSparePrint(long printId, long sparePrintId);

    int addSparePrint(long printId, long sparePrintId);

    /**
     * Takes the existing printer and spare pair first, then the replacement pair. All ids are
     * long.
     */
    int modifySparePrint(long printId, long sparePrintId, long newPrintId, long newSparePrintId);

    Manager<PrintData> getPrintDataManager();

    void printOpFoodFull(ServerOrder order, SingleOrder[] splitedOrder, ComboOrder[] combos, int self, Print print, PrintSession session, boolean isHq);

    void printDutySheet(Duty duty, PrintSession session);

    /**
     * Takes no PrintSession, like printVipCharge.
     */
    void printCreditPrintData(CreditPrintData printData);

    void printOutOrder(OutOrderInfo outOrderInfo, PrintSession session);

    void printSwitchTable(Table fromTable, Table toTable, User user, ServerOrder fromOrder, PrintSession session);

    void printMergeTable(Table fromTable, Table toTable, User user, ServerOrder fromOrder, ServerOrder toOrder, PrintSession session);

    void printSwitchFood(Table fromTable, Table toTable, ServerOrder fromOrder, User user, SingleOrder[] foods, PrintSession session);

    void printDeposit(Deposit deposit, Table table, int action, PrintSession session);
}
