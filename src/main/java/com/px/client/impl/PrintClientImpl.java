/*
 * Sends print-related requests for tasks, printers, money boxes, print models, spare printers,
 * labels and shifts through the Client inherited from AdaptClient, and turns the string replies
 * into ints, arrays or decoded objects. Changes go through client.op and return its int result.
 * Queries go through client.list and return a String[] that the method checks and decodes. Objects
 * are encoded and decoded with client.getVersion(), so both directions use the connection's
 * version. Every call passes three leading codes: the first is one more than the third, and the
 * second is 157 in each method here.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.client.PrintClient;
import com.px.client.PrintState;
import com.px.cloud.db.PrintCategory;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.print.Print;
import com.px.print.PrintSet;
import com.px.print.module.PrintModel;
import com.px.table.Table;

public class PrintClientImpl extends AdaptClient implements PrintClient {
	private final static String TAG = "PrintClientImpl";

	public PrintClientImpl(Client client) {
		super(client);
	}

	@Override
	public int clearTask(String name) {
		return client.op(18, 157, 17, name);
	}

	@Override
	public int delTask(String name, String id) {
		return client.op(20, 157, 19, name, id);
	}

	@Override
	public String[] listTask(String name) {
		return client.list(22,157,21,name);
	}

	@Override
	public int add(Print p) {
		// The Print is serialized to Base64 with the connection's version, the same version
		// Print.READER is given when list reads prints back.
		return client.op(2, 157, 1, p.toBase64(client.getVersion()));
	}

	@Override
	public int del(String id) {
		return client.op(4, 157, 3, id);
	}

	@Override
	public int del(String id, int type) {
		// Shares codes 4 and 3 with del(String) and differs only by the extra type argument.
		return client.op(4, 157, 3, id, type);
	}

	@Override
	public int modify(String id, Print p) {
		return client.op(6, 157, 5, id, p.toBase64(client.getVersion()));
	}

	@Override
	public int size() {
		String[] ret = client.list(10, 157, 9);
		// An empty reply yields 0; otherwise only the first element is parsed and any further
		// elements are ignored.
		return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public int setPrintSet(long lineSleepTime, long pageSleepTime, int beepTime, boolean canInBack,boolean foodOne,String printFont,int stateReadTimeOut) {
		// The two booleans are sent as the strings "1" and "0". The other settings pass through as
		// they are, in parameter order.
		return client.op(14, 157, 13, lineSleepTime, pageSleepTime, beepTime, canInBack?"1":"0",foodOne?"1":"0",printFont,stateReadTimeOut);
	}

	@Override
	public String[] getPrintSet() {
		return client.list(16, 157, 15);
	}

	@Override
	public PrintState[] getPrintState() {
		String[] ret = client.list(12, 157, 11);
		// The whole array arrives as one string. A reply that is not exactly one element,
		// including an empty one, gives an empty array rather than null.
		return ret.length == 1 ? PrintState.READER.readArray(ret[0]) : new PrintState[0];
	}

	@Override
	public Print[] list(int start, int size) {
		String[] ret = client.list(8, 157, 7, start, size);
		// Unlike getPrintState, a reply of any length other than one returns null here, so callers
		// must check for null.
		return ret.length == 1 ? Print.READER.readArray(ret[0], client.getVersion()) : null;
	}

	@Override
	public Print[] listMoneyBox(int start, int size) {
		String[] ret = client.list(80, 157, 79, start, size);
		return ret.length == 1 ? Print.READER.readArray(ret[0], client.getVersion()) : null;
	}

	@Override
	public int addMoneyBox(String id, Print p) {
		return client.op(82, 157, 81, id, p.toBase64(client.getVersion()));
	}

	@Override
	public int delMoneyBox(String id, Print p) {
		return client.op(84, 157, 83, id, p.toBase64(client.getVersion()));
	}

	@Override
	public PrintCategory[] listAllPrintCategory() {
		final String[] ret = client.list(60, 157, 59);
		// The reply goes to the inherited parseGzipDataRetAsInput with no length check here, so
		// handling of an empty reply rests with that helper and PrintCategory.READER.
		return PrintCategory.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public int sizePrintModel() {
		final String[] ret = client.list(32, 157, 31);
		return ret.length > 0 ? NumTool.atoi(ret[0]) : 0;
	}

	@Override
	public PrintModel[] listPrintModel(int start, int size) {
		final String[] ret = client.list(34, 157, 33, start, size);
		return PrintModel.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public PrintModel getModel(int type, boolean isDefault) {
		final String[] ret = client.list(36, 157, 35, type, isDefault);
		return PrintModel.READER.readObject(parseGzipDataRetAsInput(ret), client.getVersion());
	}
	
	@Override
	public int testPrintModel(int type) {
		return client.op(38, 157, 37, type);
	}
	
	@Override
	public String test(String ip, int port) {
		String[] ret = client.list(56, 157, 55,ip,port);
		return ret[0];
	}
	
	@Override
	public String[] getInfo(String ip, int port) {
		return parseSmallStringArrayRet(client.list(58, 157, 57,ip,port));
	}

	@Override
	public byte[] getPrintModelImage(int type) {
		final String[] ret = client.list(40, 157, 39, type);
		return parseGzipDataRet(ret);
	}

	@Override
	public int addPrintModel(PrintModel pm) {
		return client.op(26, 157, 25, pm.toBase64(client.getVersion()));
	}

	@Override
	public int modifyPrintModel(PrintModel pm) {
		return client.op(30, 157, 29, pm.toBase64(client.getVersion()));
	}

	@Override
	public int delPrintModel(String id) {
		return client.op(28, 157, 27, id);
	}

	@Override
	public String[] listPrint(int printType) {
		return parseSmallStringArrayRet(client.list(24, 157, 23, printType));
	}

	@Override
	public int openBox(String id) {
		return client.op(42, 157, 41, id);
	}
	
	@Override
	public int openBoxWithNoPermission(String cxtId) {
		return client.op(96, 157, 95, cxtId);
	}

	@Override
	public int testPrint(String id, int print, int time, byte[] data) {
		// The raw bytes pass through Gzip.encrypt2 and then BASE64.encode so they travel as a
		// string; the id comes first, with print and time after the data.
		return client.op(44, 157, 43, id, BASE64.encode(Gzip.encrypt2(data)), print, time);
	}

	@Override
	public PrintModel getPrintModelInfo(int type, boolean is58) {
		final String[] list = client.list(46, 157, 45, type, is58);
		// Here the single element is read as one Base64 object rather than an array; any other
		// reply length gives null.
		return list.length == 1 ? PrintModel.READER.readBase64(list[0], client.getVersion()) : null;
	}

	@Override
	public int replacePrintModel(PrintModel old, PrintModel pm) {
		// Both the current and the replacement model are sent, each encoded with the same
		// connection version.
		return client.op(48, 157, 47, old.toBase64(client.getVersion()), pm.toBase64(client.getVersion()));
	}

	@Override
	public long getLastModifyPrintModel() {
		final String[] ret = client.list(50, 157, 49);
		// Returns 0 when the reply is not exactly one element, so 0 also stands for "no answer".
		return ret.length == 1 ? NumTool.atol(ret[0]) : 0;
	}

	@Override
	public int regPrintDev(String devId) {
		return client.op(52, 157, 51,devId);
	}
	
	@Override
	public int unRegPrintDev(String devId) {
		// Uses the same codes 52 and 51 as regPrintDev; the trailing true argument is all that
		// tells the two requests apart.
		return client.op(52, 157, 51,devId,true);
	}

	@Override
	public int reportPrintResult(String devId, int pt, int e) {
		return client.op(54, 157, 53,devId,pt,e);
	}

	@Override
	public PrintSet getAddPrintSet() {
		final String[] ret = client.list(62, 157, 61);
		// Checks for a null reply as well as an empty one and decodes only the first element. The
		// three spare-printer methods below repeat this check.
		return ((ret != null) && (ret.length > 0))  ? PrintSet.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public int modifyAddPrintSet(PrintSet pset, int type) {
		return client.op(64, 157, 63, pset.toBase64(client.getVersion()), type);
	}

	@Override
	public PrintSet addSparePrint(long mainId, long sparePrintId) {
		final String[] ret = client.list(66, 157, 65, mainId, sparePrintId);
		// Returns the PrintSet the server sends back after the change, or null when the reply is
		// null or empty.
		return ((ret != null) && (ret.length > 0)) ? PrintSet.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public PrintSet modifySparePrint(long sMain, long sSpare, long mainId, long sparePrintId) {
		final String[] ret = client.list(68, 157, 67, sMain, sSpare, mainId, sparePrintId);
		return ((ret != null) && (ret.length > 0)) ? PrintSet.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public PrintSet removeSparePrint(long sMain, long sSpare) {
		final String[] ret = client.list(70, 157, 69, sMain, sSpare);
		return ((ret != null) && (ret.length > 0)) ? PrintSet.READER.readBase64(ret[0], client.getVersion()) : null;
	}

	@Override
	public long getLastModifyPrintModel76() {
		final String[] ret = client.list(86, 157, 85);
		// Same 0 fallback as getLastModifyPrintModel, on its own pair of codes.
		return ret.length == 1 ? NumTool.atol(ret[0]) : 0;

	}
	
	@Override
	public long getLastModifyPrintModel80() {
		final String[] ret = client.list(88, 157, 87);
		return ret.length == 1 ? NumTool.atol(ret[0]) : 0;

	}

	@Override
	public int printFoodInfoLabel(int terminal, Food[] list, ComboFood[] combolist, int type) {
		// Both arrays are flattened with Saveable.saveableArrayToString, foods before combos,
		// between terminal and type.
		return client.op(90, 157, 89, terminal, Saveable.saveableArrayToString(list), Saveable.saveableArrayToString(combolist), type);
	}

	@Override
	public int printTableInfoLabel(int terminal, Table[] list, int type) {
		return client.op(92, 157, 91, terminal, Saveable.saveableArrayToString(list), type);
	}

	@Override
	public int rePrintShift(String name, Duty duty, float basePrice) {
		// The duty is Base64-encoded with the connection's version, while name and basePrice are
		// passed as they are.
		return client.op(94, 157, 93, name, duty.toBase64(client.getVersion()),basePrice);
	}
}
