/*
 * Declares calls for printers and their output: printer and money box management, label printing
 * for foods and tables, each printer's task queue with result reporting, print sets including
 * spare printing over time windows, print models per device type with their images and
 * modification times, printer state, and test prints.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.cloud.db.PrintCategory;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.print.Print;
import com.px.print.PrintSet;
import com.px.print.module.PrintModel;
import com.px.table.Table;

public interface PrintClient extends BaseClient{
	public String[] listPrint(int printType);
	public Print[] list(int start, int size);
	public int add(Print print);
	public Print[] listMoneyBox(int start, int size);
	public int size();
	public int addMoneyBox(String boxId, Print print);
	public int modify(String printId, Print print);
	public int del(String printId);
	/**
	 * Same as del(printId) with an extra int option.
	 */
	public int del(String printId, int option);
	public int printFoodInfoLabel(int option, Food[] foods, ComboFood[] comboFoods, int width);
	public int printTableInfoLabel(int option, Table[] tables, int startTable);
	public int openBoxWithNoPermission(String boxId);
	public int openBox(String boxId);
	public String[] listTask(String printId);
	/**
	 * Takes counts of printed and failed tasks for one printer id.
	 */
	public int reportPrintResult(String printId, int printedCount, int errorCount);
	public int delMoneyBox(String boxId, Print print);
	public int setPrintSet(long start, long end, int type , boolean finish, boolean useTend, String operator, int printId);
	public PrintSet getAddPrintSet();
	public String[] getPrintSet();
	public int modifyAddPrintSet(PrintSet set, int printId);
	public int delTask(String printId, String taskId);
	public int rePrintShift(String logId, Duty duty, float factCash);
	public int clearTask(String printId);
	public int addPrintModel(PrintModel model);
	public int delPrintModel(String modelId);
	public PrintModel getPrintModelInfo(int deviceType, boolean useDetail);
	public int sizePrintModel();
	public PrintModel[] listPrintModel(int start, int size);
	public String test(String printId, int dataType);
	public long getLastModifyPrintModel76();
	public long getLastModifyPrintModel80();
	public PrintSet addSparePrint(long start, long end);
	/**
	 * Returns PrintState entries whose state field combines the bit codes defined in PrintState.
	 */
	public PrintState[] getPrintState();
	public byte[] getPrintModelImage(int deviceType);
	public String[] getInfo(String printId, int option);
	/**
	 * Takes raw bytes and a width along with a printer id and a data type.
	 */
	public int testPrint(String printerId, int dataType, int width, byte[] content);
	public int regPrintDev(String devId);
	public int unRegPrintDev(String devId);
	/**
	 * Fields in an interface are implicitly public static final, so these are constants, 2 and 1,
	 * shared by every implementation.
	 */
	public int PRINT_SET_SPARE=2;
	public int PRINT_SET_OTHER=1;
	public long getLastModifyPrintModel();
	public PrintCategory[] listAllPrintCategory();
	/**
	 * Takes two start and end pairs, while addSparePrint and removeSparePrint take one.
	 */
	public PrintSet modifySparePrint(long startTime, long endTime, long startTime2, long endTime2);
	public PrintModel getModel(int deviceType, boolean useDetail);
	public PrintSet removeSparePrint(long startTime, long endTime);
	public int modifyPrintModel(PrintModel model2);
	public int replacePrintModel(PrintModel id, PrintModel newModel);
	public int testPrintModel(int deviceType);
	
}
