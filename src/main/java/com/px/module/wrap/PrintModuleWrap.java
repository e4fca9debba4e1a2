/*
 * Forwards every PrintModule operation to a delegate module that is installed later through
 * setWrapModule, so other code can hold this object before the real print module exists. Each
 * method reads the delegate once into a local, calls the same method with the same arguments when
 * it is non-null, and otherwise returns a fixed fallback: 0 for int and long results, null for
 * objects, arrays and strings, false for the boolean, and nothing at all for void methods. No
 * argument is checked or changed on the way through, and the wrapper keeps no state of its own
 * besides the delegate reference.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.client.PrintState;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import com.px.credit.CreditPrintData;
import com.px.db.PrintTimeSet;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.module.PrintModule;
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

/**
 * Implements the whole PrintModule interface by delegation on top of ModuleWrap, whose
 * setWrapModule hook is the only way a delegate arrives.
 */
public class PrintModuleWrap extends ModuleWrap implements PrintModule{

	/**
	 * Starts null, so any call made before setWrapModule runs takes the fallback branch; only
	 * setWrapModule writes it.
	 */
	private PrintModule wrapModule = null;
	
	/**
	 * Single read point for the delegate; each forwarding method calls this once and works from
	 * the local copy, so its null check and its forwarded call use the same object even if
	 * setWrapModule runs in between.
	 */
	private PrintModule getWrapModule(){
		return wrapModule;
	}
	
	/**
	 * The cast throws ClassCastException when the module is not a PrintModule, and then the field
	 * keeps its previous value because the assignment never happens; passing null is allowed and
	 * puts the wrapper back into fallback mode; a second call replaces the delegate rather than
	 * chaining to it.
	 */
	@Override
	public void setWrapModule(com.chen.module.Module module) {
		wrapModule = (PrintModule)module;
	}
	/**
	 * Left empty because the delegate only arrives through setWrapModule, so there is nothing to
	 * look up once all modules are registered.
	 */
	@Override
	public void onAllModuleAdded() {
	}
	/**
	 * With no delegate the data bytes are dropped and 0 is returned, which the caller cannot tell
	 * apart from a delegate that itself returns 0.
	 */
	@Override
	public int addClientPrintTask(int orderOrWaitId, int linkCode,int clientId,byte[] data) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.addClientPrintTask(orderOrWaitId, linkCode,clientId, data):0;
	}
	/**
	 * The task is not queued anywhere when the delegate is missing; the caller just receives 0.
	 */
	@Override
	public int addCloudPrintTask(CloudPrintTask task) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.addCloudPrintTask(task):0;
	}
	/**
	 * Void call, so a missing delegate discards the print change silently; nothing reports that it
	 * was skipped.
	 */
	@Override
	public void addOrModifyPrintDetail(Print print) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.addOrModifyPrintDetail(print);
	}
	@Override
	public void addOrModifyPrintModel(PrintModel printModel) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.addOrModifyPrintModel(printModel);
	}
	/**
	 * All nine arguments go through in their declared order, with no check of ip, ports or details
	 * here, so a null details array reaches the delegate as null.
	 */
	@Override
	public int addPrint(String name, String ip, String res, int orderPort,
			int waitPort, int systemId, int type, PrintDetail[] details,
			String openUuid) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.addPrint(name, ip, res, orderPort, waitPort, systemId, type, details, openUuid):0;
		
	}
	@Override
	public int addPrintModel(PrintModel printModel) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.addPrintModel(printModel):0;
	}
	/**
	 * Both ids are passed unchanged as longs; without a delegate nothing is linked and the result
	 * is 0.
	 */
	@Override
	public int addSparePrint(long srcPrintId, long sparePrintId) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.addSparePrint(srcPrintId, sparePrintId):0;
	}
	@Override
	public int clearTask(int type) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.clearTask(type):0;
	}
	/**
	 * Chosen by Java overload resolution when one int is given; the two-int form below is a
	 * separate delegate method with its own fallback of 0.
	 */
	@Override
	public int delPrint(int systemId) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.delPrint(systemId):0;
	}
	@Override
	public int delPrint(int category, int oriId) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.delPrint(category, oriId):0;
	}
	/**
	 * The isTempId flag is forwarded as given; the wrapper does not decide which kind of id it is.
	 */
	@Override
	public void delPrintDetail(long id, boolean isTempId) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.delPrintDetail(id, isTempId);
		
	}
	@Override
	public int delPrintModel(long printModelId) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.delPrintModel(printModelId):0;
	}
	/**
	 * Returns null when no delegate is set, so callers must null-check the result before using it.
	 */
	@Override
	public PrintDetail findPrintDetailByTempId(int templId) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.findPrintDetailByTempId(templId):null;
	}
	@Override
	public PrintSet getAddPrintSet() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getAddPrintSet():null;
	}
	/**
	 * The fallback is null rather than an empty array, so iterating the result without a check
	 * throws NullPointerException when no delegate is present.
	 */
	@Override
	public long[] getAllPrintDetailIds() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getAllPrintDetailIds():null;
	}
	@Override
	public String[] getInfo(String ip, int port) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getInfo(ip, port):null;
	}
	/**
	 * This getter and the 76 and 80 variants below are forwarded separately, and each falls back
	 * to 0 on its own.
	 */
	@Override
	public long getLastModifyPrintModel() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getLastModifyPrintModel():0;
	}
	@Override
	public long getLastModifyPrintModel76() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getLastModifyPrintModel76():0;
	}
	@Override
	public long getLastModifyPrintModel80() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getLastModifyPrintModel80():0;
	}
	/**
	 * Without a delegate the manager is null, so a chained call such as getPrintDataManager()
	 * followed by a method call fails with NullPointerException.
	 */
	@Override
	public Manager<PrintData> getPrintDataManager() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getPrintDataManager():null;
	}
	@Override
	public String getPrintDetailsByTempId(String tmpIds) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getPrintDetailsByTempId(tmpIds):null;
	}
	@Override
	public Manager<Print> getPrintManager() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getPrintManager():null;
	}
	/**
	 * The is80Printer flag is forwarded unchanged; with no delegate the result is null for both
	 * values of the flag.
	 */
	@Override
	public PrintModel getPrintModel(int orderType, boolean is80Printer) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getPrintModel(orderType, is80Printer):null;
	}
	@Override
	public Manager<PrintModel> getPrintModelManager() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getPrintModelManager():null;
	}
	@Override
	public String[] getPrintPlace() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getPrintPlace():null;
	}
	@Override
	public PrintTimeSet getPrintSleepTime() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.getPrintSleepTime():null;
	}
	/**
	 * Falls back to false, which is also a value the delegate may return, so the result alone does
	 * not show whether a delegate exists.
	 */
	@Override
	public boolean isNoPrintTempId() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.isNoPrintTempId():false;
	}
	/**
	 * Like the other list methods here, the fallback is a null array, not an empty one.
	 */
	@Override
	public Print[] listAllPrint() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.listAllPrint():null;
	}
	@Override
	public PrintCategory[] listAllPrintCategory() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.listAllPrintCategory():null;
	}
	@Override
	public String[] listPrint(int systemTypeFlag) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.listPrint(systemTypeFlag):null;
	}
	@Override
	public PrintState[] listPrintState() {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.listPrintState():null;
	}
	/**
	 * The fallback is 0 and the printSet object is neither stored nor inspected here.
	 */
	@Override
	public int modifyAddPrintSet(PrintSet printSet, int systemTypeFlag) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.modifyAddPrintSet(printSet, systemTypeFlag):0;
	}
	/**
	 * Takes the target systemPrintId first, then the same nine fields in the same order as
	 * addPrint, all forwarded unchanged.
	 */
	@Override
	public int modifyPrint(int systemPrintId, String name, String ip,
			String res, int orderPort, int waitPort, int systemId, int type,
			PrintDetail[] details, String openUuid) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.modifyPrint(systemPrintId, name, ip, res, orderPort, waitPort, systemId, type, details, openUuid):0;
	}
	@Override
	public int modifyPrintModel(PrintModel printModel) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.modifyPrintModel(printModel):0;
	}
	/**
	 * The four ids are forwarded strictly in parameter order; swapping the spare and remove pairs
	 * at a call site changes which link the delegate sees.
	 */
	@Override
	public int modifySparePrint(long systemPrintId, long spareSystemPrintId,
			long removeSystemPrintId, long removeSpareSystemPrintId) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.modifySparePrint(systemPrintId, spareSystemPrintId, removeSystemPrintId, removeSpareSystemPrintId):0;
	}
	@Override
	public int newModifyPrint(int systemPrintId, Print print) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.newModifyPrint(systemPrintId, print):0;
	}
	/**
	 * Without a delegate nothing is appended to errs and 0 is returned, so errs keeps whatever
	 * text the caller put in it.
	 */
	@Override
	public int openBox(int systemPrintId, StringBuilder errs) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.openBox(systemPrintId, errs):0;
	}
	@Override
	public void printBill(ServerOrder order, PrintSession printSession,
			boolean waterPrint, boolean noType) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printBill(order, printSession, waterPrint, noType);
	}
	/**
	 * Overload of the method above with an explicit Print; Java picks it by argument count, and
	 * each overload forwards to its own delegate counterpart.
	 */
	@Override
	public void printBill(ServerOrder order, Print print,
			PrintSession printSession, boolean waterPrint, boolean noType) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printBill(order, print, printSession, waterPrint, noType);
	}
	/**
	 * Returns null when no delegate is set, so callers must check before writing or sending the
	 * bytes.
	 */
	@Override
	public byte[] printBillImg(ServerOrder order) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.printBillImg(order):null;
	}
	@Override
	public void printCancelCancelFood(ServerOrder order, ComboOrder combo,
			SingleOrder single, User user, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printCancelCancelFood(order, combo, single, user, printSession);
	}
	@Override
	public void printCancelFood(ServerOrder order, ComboOrder combo,
			SingleOrder single, User user, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printCancelFood(order, combo, single, user, printSession);
	}
	@Override
	public void printCancelWait(ServerOrder order, ComboOrder combo,
			SingleOrder single, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printCancelWait(order, combo, single, printSession);
	}
	@Override
	public void printComboFoodUrge(ServerOrder or, ComboOrder combo, User user,
			PrintSession session) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printComboFoodUrge(or, combo, user, session);
	}
	/**
	 * The amount and state text reach the delegate unchanged; nothing is printed when the delegate
	 * is missing.
	 */
	@Override
	public void printCreditPay(Credit credit, double amount, String state,
			PrintSession session) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printCreditPay(credit, amount, state, session);
	}
	@Override
	public void printCreditPrintData(CreditPrintData data) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printCreditPrintData(data);
	}
	@Override
	public void printDaySheet(NewDailySheet sheet, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printDaySheet(sheet, printSession);
	}
	@Override
	public void printDeposit(Deposit deposit, Table table, int peopleNum,
			PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printDeposit(deposit, table, peopleNum, printSession);
	}
	@Override
	public void printDutySheet(Duty duty, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printDutySheet(duty, printSession);
	}
	@Override
	public void printFoodInfoLabel(int num, Food[] foods, ComboFood[] combos,
			PrintSession printSession, int foodType) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printFoodInfoLabel(num, foods, combos, printSession, foodType);
	}
	@Override
	public void printFoodLable(ServerOrder order, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printFoodLable(order, printSession);
	}
	/**
	 * The split overload that takes one combo and a singles array; the one below takes only a
	 * combos array, and Java chooses by argument types.
	 */
	@Override
	public void printFoodSplit(ServerOrder order, ComboOrder combo,
			SingleOrder[] singles, PrintSession printSession,
			boolean repeatHasHeader, boolean repeatHasFooter) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printFoodSplit(order, combo, singles, printSession, repeatHasHeader, repeatHasFooter);
	}
	@Override
	public void printFoodSplit(ServerOrder order, ComboOrder[] combos,
			PrintSession printSession, boolean repeatHasHeader,
			boolean repeatHasFooter) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printFoodSplit(order, combos, printSession, repeatHasHeader, repeatHasFooter);
	}
	/**
	 * The Print argument comes second here, and the singles array comes last; the wrapper keeps
	 * this order exactly.
	 */
	@Override
	public void printFoodUrge(ServerOrder order, Print printDetail, User user,
			PrintSession printSession, SingleOrder[] singleOrders) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printFoodUrge(order, printDetail, user, printSession, singleOrders);
	}
	@Override
	public void printGiftFood(ServerOrder order, ComboOrder combo,
			SingleOrder single, User user, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printGiftFood(order, combo, single, user, printSession);
	}
	@Override
	public void printMergeTable(Table src, Table desc, User user,
			ServerOrder srcOrder, ServerOrder descOrder,
			PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printMergeTable(src, desc, user, srcOrder, descOrder, printSession);
	}
	@Override
	public void printOpFoodFull(ServerOrder order, SingleOrder[] singles,
			ComboOrder[] combos, int printWay, Print print,
			PrintSession printSession, boolean waterPrint) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printOpFoodFull(order, singles, combos, printWay, print, printSession, waterPrint);
	}
	@Override
	public void printOrderFoodFull(ServerOrder order, SingleOrder[] singles,
			ComboOrder[] combos, int printWay, Print print,
			PrintSession printSession, boolean waterPrint) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printOrderFoodFull(order, singles, combos, printWay, print, printSession, waterPrint);
	}
	/**
	 * This overload carries a Print target; the next one leaves it out, and both forward
	 * printEndInfo as given.
	 */
	@Override
	public void printOrderList(ServerOrder order, SingleOrder[] singles,
			ComboOrder[] combos, Print print, PrintSession printSession,
			boolean printEndInfo) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printOrderList(order, singles, combos, print, printSession, printEndInfo);
	}
	@Override
	public void printOrderList(ServerOrder order, SingleOrder[] singles,
			ComboOrder[] combos, PrintSession printSession, boolean printEndInfo) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printOrderList(order, singles, combos, printSession, printEndInfo);
	}
	@Override
	public void printOutOrder(OutOrderInfo order, PrintSession session) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printOutOrder(order, session);
	}
	@Override
	public void printPreBill(ServerOrder order, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printPreBill(order, printSession);
	}
	/**
	 * Byte result with a null fallback, the same as printBillImg.
	 */
	@Override
	public byte[] printPreBillImg(ServerOrder order) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.printPreBillImg(order):null;
	}
	@Override
	public void printRowingFoodSplit(ServerOrder order, ComboOrder combo,
			SingleOrder[] singles, PrintSession printSession,
			String printerName) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printRowingFoodSplit(order, combo, singles, printSession, printerName);
	}
	/**
	 * One of two overloads; the next one adds a Print as its second parameter, and each maps to a
	 * separate delegate method.
	 */
	@Override
	public void printSingleFoodUrge(ServerOrder order, ComboOrder combo,
			SingleOrder singleOrder, User user, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printSingleFoodUrge(order, combo, singleOrder, user, printSession);
	}
	@Override
	public void printSingleFoodUrge(ServerOrder order, Print print,
			ComboOrder combo, SingleOrder singleOrder, User user,
			PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printSingleFoodUrge(order, print, combo, singleOrder, user, printSession);
	}
	/**
	 * The float nextDutyFig is passed through without rounding or range checks.
	 */
	@Override
	public void printSwitchDuty(User fromUser, Duty fromDuty, float nextDutyFig,
			PrintSession session) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printSwitchDuty(fromUser, fromDuty, nextDutyFig, session);
	}
	@Override
	public void printSwitchFood(Table src, Table dest, ServerOrder order,
			User user, SingleOrder[] singles, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printSwitchFood(src, dest, order, user, singles, printSession);
	}
	@Override
	public void printSwitchTable(Table src, Table dest, User user,
			ServerOrder order, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printSwitchTable(src, dest, user, order, printSession);
	}
	@Override
	public void printTableInfoLabel(int num, Table[] tables,
			PrintSession printSession, int tableType) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printTableInfoLabel(num, tables, printSession, tableType);
	}
	/**
	 * Falls back to null rather than an error string, so callers showing the result must handle
	 * null.
	 */
	@Override
	public String printTest(String ip, int port, String model) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.printTest(ip, port, model):null;
	}
	@Override
	public void printTimeFoodSheet(TimeFoodSheet tv, PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printTimeFoodSheet(tv, printSession);
	}
	@Override
	public void printVipCharge(VipCharge charge) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printVipCharge(charge);
	}
	/**
	 * The cash, score and payMethoth values are forwarded unchanged; the wrapper records nothing
	 * when no delegate is present.
	 */
	@Override
	public void printVipPay(Vip vip, double cash, int score, String payMethoth,
			PrintSession printSession) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.printVipPay(vip, cash, score, payMethoth, printSession);
	}
	@Override
	public int removeSparePrint(long srcPrintId, long sparePrintId) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.removeSparePrint(srcPrintId, sparePrintId):0;
	}
	/**
	 * The parameter order (print, then check) is kept in the forwarded call; the result is 0
	 * without a delegate.
	 */
	@Override
	public int replacePrintModel(PrintModel print, PrintModel check) {
		PrintModule mmodule = getWrapModule();
		return mmodule!=null?mmodule.replacePrintModel(print, check):0;
	}
	@Override
	public void setPrintSleepTime(PrintTimeSet set) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.setPrintSleepTime(set);
	}
	/**
	 * The list reference itself is handed on, so any change the delegate makes to it is seen by
	 * the caller.
	 */
	@Override
	public void updatePrint(List<Print> prints) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.updatePrint(prints);
	}
	@Override
	public void updatePrintCategory(PrintCategory[] printCategorys) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.updatePrintCategory(printCategorys);
	}
	/**
	 * Without a delegate the printModules list is ignored and the call returns normally.
	 */
	@Override
	public void updatePrintModule(List<PrintModel> printModules) {
		PrintModule mmodule = getWrapModule();
		if(mmodule!=null)mmodule.updatePrintModule(printModules);
	}

}
