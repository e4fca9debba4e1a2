/*
 * Serves print-related client requests and dispatches them on a numeric subtype to one handler
 * each. Most handlers first check a permission code and return the session's return code if the
 * check fails. They then read request fields from the StringArrayList, either by index from 1 or
 * by sequential reads after startRead(1). The work goes to the print module, the print device
 * manager or the duty module. A result of 0 from a module is turned into a handler-specific
 * success code, and a nonzero result is sent back unchanged as the error. Base64 objects that fail
 * to decode make the handler reply 10008 before any module call.
 */
package com.px.print;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.message.MessageSender;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.client.PrintState;
import com.px.cloud.db.PrintCategory;
import com.px.db.PrintTimeSet;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.module.DutyModule;
import com.px.module.OpModule;
import com.px.module.PrintModule;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;
import com.px.print.module.PrintModel;
import com.px.print.module.PrintText;
import com.px.session.BaseHandler;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;

/**
 * Handler bound to the string id "157". Its module references are fetched once from the
 * PxModuleManager at construction and shared by all requests.
 */
public class PrintHandler extends BaseHandler
{
	/**
	 * Log tag passed to Log.d when reprinting a shift fails.
	 */
	private static final String	TAG	= "PrintHandler";
	/**
	 * Registry of client-side print devices, used only by device registration and print result
	 * reporting.
	 */
	private final PrintDevManager printDevManager;
	private final OpModule		opModule;
	private final PrintModule	printModule;
	private final UserModule	userModule;
	private final DutyModule	dutyModule;
	
	public PrintHandler(PxModuleManager context, PrintDevManager printDevManager)
	{
		super("157", context);
		this.printDevManager = printDevManager;
		opModule = context.getOpModule();
		printModule = context.getPrintModule();
		userModule = context.getUserModule();
		dutyModule = context.getDutyModule();
	}
	
	/**
	 * Routes each subtype to its handler. Any type not listed here, including the plain add, del,
	 * modify, list and count operations overridden below, is handed to BaseHandler.subProcess.
	 */
	@Override
	protected int subProcess(Session ci, MessageSender message, StringArrayList mr, int type)
	{
		switch (type)
		{
		case 49:
			return getLastModifyPrintModel(ci, message, mr);
		case 47:
			return replacePrintModel(ci, message, mr);
		case 13:
			return setPrintSet(ci, message, mr);
		case 15:
			return getPrintSet(ci, message, mr);
		case 17:
			return clearTask(ci, message, mr);
		case 23:
			return listPrint(ci, message, mr);
		case 11:
			return getRunState(ci, message, mr);
		case 35:
			return getModel(ci, message, mr);
		case 41:
			return openBox(ci, message, mr);
		case 43:
			return printData(ci, message, mr);
		case 25:
			return addPrintModel(ci, message, mr);
		case 29:
			return modifyPrintModel(ci, message, mr);
		case 27:
			return removePrintModel(ci, message, mr);
		case 33:
			return listPrintModel(ci, message, mr);
		case 31:
			return countPrintModel(ci, message, mr);
		case 51:
			return regPrintDev(ci, message, mr);
		case 53:
			return reportPrintResult(ci, message, mr);
		case 55:
			return printTest(ci, message, mr);
		case 57:
			return getDeveiceInfo(ci, message, mr);
		case 59:
			return listPrintCategory(ci, message, mr);
		case 61:
			return getAddPrintSet(ci, message, mr);
		case 63:
			return modifyAddPrintSet(ci, message, mr);
		case 65:
			return addSparePrint(ci, message, mr);
		case 67:
			return modifySparePrint(ci, message, mr);
		case 69:
			return removeSparePrint(ci, message, mr);
		case 79:// 钱箱
			return listMoneyBox(ci, message, mr);
		case 81:// 钱箱
			return addMoneyBox(ci, message, mr);
		case 83:// 钱箱
			return delMoneyBox(ci, message, mr);
		case 85:
			return getLastModifyPrintModel76(ci, message, mr);
		case 87:
			return getLastModifyPrintModel80(ci, message, mr);
		case 89:
			return printFoodInfoLabel(ci, message, mr);
		case 91:
			return printTableInfoLabel(ci, message, mr);
		case 93:
			return rePrintShift(ci, message, mr);
		case 95:
			return openBoxWithNoPermission(ci, message, mr);
		default:
			return super.subProcess(ci, message, mr, type);
		}
		
	}
	
	/**
	 * Replies 32 with the number of print models held by the model manager.
	 */
	protected int countPrintModel(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 0))
			return ci.getRet();
		return message.sendMsg(32, printModule.getPrintModelManager().size());
	}
	
	/**
	 * Reads start from field 1 and length from field 2. The reply uses the real length of the
	 * returned page rather than the requested one. For example, asking for 10 models when 3 exist
	 * sends those 3 gzipped under 34, while a null or empty page sends 34 followed by four zeros.
	 */
	private int listPrintModel(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 2))
			return ci.getRet();
		int start = NumTool.atoi(mr.get(1));
		int len = NumTool.atoi(mr.get(2));
		PrintModel[] list = printModule.getPrintModelManager().list(start, len);
		if (list == null)
		{
			len = 0;
		}
		else
			len = list.length;
		if (len > 0)
			return message.sendMsgWithDataGzip(34, list, ci
					.getVersion());
		else
			return message.sendMsg(34, 0, 0, 0, 0);
	}
	
	private int listPrintCategory(Session ci, MessageSender message, StringArrayList mr)
	{
		PrintCategory[] list = printModule.listAllPrintCategory();
		return message.sendMsgWithDataGzip(60, list, ci.getVersion());
	}
	
	/**
	 * Lists a page of printers and replies 8. Unless field 3 equals 1, printers whose memo starts
	 * with "kitchenPrinter" are left out of a non-empty page. For example, a request with no field
	 * 3 keeps num at -1, so filtering applies and the result may be an empty array. When num is 1,
	 * or the page is null or empty, the page is sent unfiltered.
	 */
	@Override
	protected int list(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 2))
			return ci.getRet();
		int start = NumTool.atoi(mr.get(1));
		int len = NumTool.atoi(mr.get(2));
		int num = -1;
		// Field 3 is optional, so any failure to read or parse it is swallowed and num stays -1,
		// which selects the filtered path.
		try{
			num = NumTool.atoi(mr.get(3));
		}catch (Exception e) {
			//ignore
		}
		Print[] list = printModule.getPrintManager().list(start, len);
		if(num!=1){
		ArrayList<Print> pList= new ArrayList<Print>();
		if(list!=null&&list.length>0){
			for(Print p:list){
				if(!p.getMemo().startsWith("kitchenPrinter")){
					pList.add(p);
				}
				
			}
			return message.sendMsg(8, Saveable
					.saveableArrayToString(pList.toArray(new Print[0]), ci.getVersion()));
			
		}
		}
		
		return message.sendMsg(8, Saveable.saveableArrayToString(list, ci.getVersion()));
	}
	
	/**
	 * With a third field, deletes using both the id in field 1 and the print id in field 2;
	 * otherwise deletes by id alone. Success maps to 4.
	 */
	@Override
	protected int del(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1200001003, mr, 1))
			return ci.getRet();
		int id = NumTool.atoi(mr.get(1));
		int ret;
		if (mr.size() > 2)
		{
			int printId = NumTool.atoi(mr.get(2));
			ret = printModule.delPrint(id, printId);
		}
		else
		{
			ret = printModule.delPrint(id);
		}
		if (ret == 0)
			ret = 4;
		return message.sendMsg(ret);
	}
	
	/**
	 * Same printer page as list but with no kitchen filtering, checked under its own permission
	 * code and answered with 80.
	 */
	protected int listMoneyBox(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 800003023, mr, 2))
			return ci.getRet();
		int start = NumTool.atoi(mr.get(1));
		int len = NumTool.atoi(mr.get(2));
		Print[] list1 = printModule.getPrintManager().list(start, len);
		return message.sendMsg(80, Saveable.saveableArrayToString(list1, ci.getVersion()));
	}
	
	/**
	 * Decodes the Print from field 2 and applies all of its properties to the printer whose id is
	 * in field 1 through modifyPrint. Success maps to 82.
	 */
	protected int addMoneyBox(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 800003021, mr, 2))
			return ci.getRet();
		Print p = Print.READER.readBase64(mr.get(2), ci.getVersion());
		if (p == null)
			return message.sendMsg(10008);
		
		int id = NumTool.atoi(mr.get(1));
		int ret = printModule.modifyPrint(id, p.getName(), p.getIp(), p.getMemo(), p
				.getDataPort(), p.getCmdPort(), p.getPlace(), p.getState(), p.getPrints(), p
				.getPlaceName());
		
		if (ret == 0)
			ret = 82;
		
		return message.sendMsg(ret);
	}
	
	/**
	 * Performs the same modifyPrint update as addMoneyBox, differing only in the permission code
	 * and the success code 84.
	 */
	protected int delMoneyBox(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 800003024, mr, 2))
			return ci.getRet();
		Print p = Print.READER.readBase64(mr.get(2), ci.getVersion());
		if (p == null)
			return message.sendMsg(10008);
		
		int id = NumTool.atoi(mr.get(1));
		int ret = printModule.modifyPrint(id, p.getName(), p.getIp(), p.getMemo(), p
				.getDataPort(), p.getCmdPort(), p.getPlace(), p.getState(), p.getPrints(), p
				.getPlaceName());
		
		if (ret == 0)
			ret = 84;
		
		return message.sendMsg(ret);
	}
	
	/**
	 * Overwrites printer field 1 with every property of the decoded Print in field 2. Success maps
	 * to 6.
	 */
	@Override
	protected int modify(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1200001002, mr, 2))
			return ci.getRet();
		
		Print p = Print.READER.readBase64(mr.get(2), ci.getVersion());
		if (p == null)
			return message.sendMsg(10008);
		
		int id = NumTool.atoi(mr.get(1));
		int ret = printModule.modifyPrint(id, p.getName(), p.getIp(), p.getMemo(), p
				.getDataPort(), p.getCmdPort(), p.getPlace(), p.getState(), p.getPrints(), p
				.getPlaceName());
		
		if (ret == 0)
			ret = 6;
		
		return message.sendMsg(ret);
	}
	
	@Override
	protected int count(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 0))
			return ci.getRet();
		// Replies 10 with the number of printers in the print manager.
		return message.sendMsg(10, printModule.getPrintManager().size());
	}
	
	/**
	 * Adds a printer built from the decoded Print in field 1. Success maps to 2.
	 */
	@Override
	protected int add(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1200001001, mr, 1))
			return ci.getRet();
		Print p = Print.READER.readBase64(mr.get(1), ci.getVersion());
		if (p == null)
			return message.sendMsg(10008);
		
		int ret = printModule.addPrint(p.getName(), p.getIp(), p.getMemo(), p.getDataPort(), p
				.getCmdPort(), p.getPlace(), p.getState(), p.getPrints(), p.getPlaceName());
		if (ret == 0)
			ret = 2;
		return message.sendMsg(ret);
	}
	
	private int getRunState(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 0))
			return ci.getRet();
		
		// Replies 12 with the current state of every printer, serialized without a client version.
		PrintState[] list = printModule.listPrintState();
		return message.sendMsg(12, Saveable.saveableArrayToString(list));
	}
	
	/**
	 * Reply field order matches the request layout read by setPrintSet: line sleep, page sleep,
	 * beep, "1"/"0" background flag, "1"/"0" one-per-food flag, font name and state read timeout.
	 */
	private int getPrintSet(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1, mr, 0))
			return ci.getRet();
		
		PrintTimeSet set = printModule.getPrintSleepTime();
		return message.sendMsg(16, set.getLineSleepTime(), set
				.getPageSleepTime(), set.getBeepTime(), context.getSetModule().isCanInBack() ? "1"
				: "0", set.getFoodOne() == 1 ? "1" : "0",
				PrintText.getFontName(), set.getStateReadTimeOut());
	}
	
	/**
	 * Fields 1 to 3 are required. Fields 4 to 7 are each applied only when the request is long
	 * enough to contain them, so a shorter client leaves the later settings untouched. For
	 * example, a request of size 6 updates fields 1 to 5 but keeps the current font and timeout.
	 */
	private int setPrintSet(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1, mr, 3))
			return ci.getRet();
		PrintTimeSet set = printModule.getPrintSleepTime();
		set.setLineSleepTime(NumTool.atol(mr.get(1)));
		set.setPageSleepTime(NumTool.atol(mr.get(2)));
		set.setBeepTime(NumTool.atoi(mr.get(3)));
		if (mr.size() > 5)
		{
			set.setFoodOne(mr.get(5).equals("1") ? 1 : 0);
		}
		if (mr.size() > 7)// 读状态超时时间
		{
			set.setStateReadTimeOut(NumTool.atoi(mr.get(7)));
		}
		// The timing set is pushed to both the set module and the print module before the
		// background flag and font are handled, so all optional timing fields must be applied
		// above this point.
		context.getSetModule().setPtintSleepTime(set);
		printModule.setPrintSleepTime(set);
		if (mr.size() > 4)
			context.getSetModule().setCanInBack(mr.get(4).equals("1"));
		if (mr.size() > 6)
		{
			String fontName = mr.get(6);
			PrintText.setPrintFont(fontName);
			DB db = context.getSetModule().getDB();
			// The font is always applied to PrintText. It is saved under "printFont" only when the
			// set module has a database.
			if (db != null)
			{
				db.put("printFont", fontName);
				db.save();
			}
		}
		return message.sendMsg(14);
	}
	
	private int clearTask(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1200001004, mr, 1))
			return ci.getRet();
		int printId = NumTool.atoi(mr.get(1));
		int ret = printModule.clearTask(printId);
		if (ret == 0)
			ret = 18;
		return message.sendMsg(ret);
	}
	
	/**
	 * Appends every entry of list to ls, prefixing each one with pre when pre is non-null. A null
	 * list adds nothing.
	 */
	private void addList(StringArrayList ls, String[] list, String pre)
	{
		if (list == null)
			return;
		for (int i = 0; i < list.length; i++)
		{
			ls.add(pre == null ? list[i] : pre + list[i]);
		}
	}
	
	/**
	 * Field 1 is a bit mask. Bit 1 adds the entries of listPrint(0) prefixed "drv:", and bit 2
	 * adds those of listPrint(1) as they are. For example, 3 returns both groups, while 0 returns
	 * an empty list under 24.
	 */
	private int listPrint(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 1))
			return ci.getRet();
		int printTypes = NumTool.atoi(mr.get(1));
		StringArrayList ls = new StringArrayList();
		if ((printTypes & 1) > 0)
			addList(ls, printModule.listPrint(0), "drv:");
		if ((printTypes & 2) > 0)
			addList(ls, printModule.listPrint(1), null);
		
		return message.sendMsg(24, IOTool.stringArrayToString(ls.toArray(new String[ls
				.size()])));
	}
	
	/**
	 * Opens the cash box whose id is in field 1. The op log entry (type 58) records the box id and
	 * the detail text filled into sb, and is written only when opening succeeds. Success maps to
	 * 42.
	 */
	private int openBox(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1022, mr, 1))
			return ci.getRet();
		int boxId = NumTool.atoi(mr.get(1));
		StringBuilder sb = new StringBuilder();
		int ret = printModule.openBox(boxId, sb);
		if(ret == 0)
		{
			opModule.logOp(ci, 58, "开钱箱", mr.get(1), sb.toString());
		}
		ret = (ret == 0)?42:ret;
		return message.sendMsg(ret);
	}
	
	/**
	 * Identical to openBox but with no permission check, and with success mapped to 96.
	 */
	private int openBoxWithNoPermission(Session ci, MessageSender message, StringArrayList mr)
	{
		int boxId = NumTool.atoi(mr.get(1));
		StringBuilder sb = new StringBuilder();
		int ret = printModule.openBox(boxId, sb);
		if(ret == 0)
		{
			opModule.logOp(ci, 58, "开钱箱", mr.get(1), sb.toString());
		}
		ret = (ret == 0)?96:ret;
		return message.sendMsg(ret);
	}
	
	private int removePrintModel(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 301, mr, 1))
			return ci.getRet();
		
		// Model ids are read as long, unlike printer ids. Success maps to 28.
		long id = NumTool.atol(mr.get(1));
		int ret = printModule.delPrintModel(id);
		if (ret == 0)
			ret = 28;
		return message.sendMsg(ret);
	}
	
	/**
	 * Decodes a model from field 1 and adds it. Success maps to 26.
	 */
	private int addPrintModel(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 301, mr, 1))
			return ci.getRet();
		PrintModel pm = PrintModel.READER.readBase64(mr.get(1), ci.getVersion());
		if (pm == null)
			return message.sendMsg(10008);
		
		int ret = printModule.addPrintModel(pm);
		if (ret == 0)
			ret = 26;
		return message.sendMsg(ret);
	}
	
	/**
	 * Decodes a model from field 1 and replaces the stored one. Success maps to 30.
	 */
	private int modifyPrintModel(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 301, mr, 1))
			return ci.getRet();
		PrintModel pm = PrintModel.READER.readBase64(mr.get(1), ci.getVersion());
		if (pm == null)
			return message.sendMsg(10008);
		
		int ret = printModule.modifyPrintModel(pm);
		if (ret == 0)
			ret = 30;
		return message.sendMsg(ret);
	}
	
	/**
	 * Reads the model id and then a boolean isDefault in sequence. A missing model answers 10233;
	 * otherwise the model is sent gzipped under 36.
	 */
	private int getModel(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 2))
			return ci.getRet();
		mr.startRead(1);
		int id = mr.readInt();
		boolean isDefault = mr.readBoolean();
		PrintModel pm = printModule.getPrintModel(id, isDefault);
		if (pm == null)
			return message.sendMsg(10233);
		else
		{
			return message.sendMsgWithDataGzip(36, pm, ci.getVersion());
		}
	}
	
	/**
	 * Reads type, base64 payload, option and target print id in that order. A payload that fails
	 * to decode returns 10008 before option and print id are read.
	 */
	private int printData(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 301, mr, 2))
			return ci.getRet();
		mr.startRead(1);
		int type = mr.readInt();
		byte[] pdata = IOTool.base64ToData(mr.readUTF());
		if (pdata == null)
			return message.sendMsg(10008);
		int option = mr.readInt();
		int printId = mr.readInt();
		int ret = printModule.addClientPrintTask(type, option, printId, pdata);
		if (ret == 0)
			ret = 44;
		return message.sendMsg(ret);
	}
	
	/**
	 * Has no permission check. Reads ip, port and a string argument in order, and returns the
	 * module's text result under 56.
	 */
	private int printTest(Session ci, MessageSender message, StringArrayList mr)
	{
		mr.startRead(1);
		String ip = mr.readUTF();
		int port = mr.readInt();
		String kc = mr.readUTF();
		String ret = printModule.printTest(ip, port, kc);
		return message.sendMsg(56, ret);
	}
	
	/**
	 * Has no permission check. Queries the device at ip:port and returns its info strings under
	 * 58.
	 */
	private int getDeveiceInfo(Session ci, MessageSender message, StringArrayList mr)
	{
		mr.startRead(1);
		String ip = mr.readUTF();
		int port = mr.readInt();
		String[] ret = printModule.getInfo(ip, port);
		return message.sendMsg(58, IOTool.stringArrayToString(ret));
	}
	
	/**
	 * Both models must decode, or the reply is 10008. The module's outcome is not inspected, so
	 * any successful decode answers 48.
	 */
	private int replacePrintModel(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 301, mr, 2))
			return ci.getRet();
		mr.startRead(1);
		PrintModel clientPm = PrintModel.READER.readBase64(mr.readUTF(), ci.getVersion());
		PrintModel netPm = PrintModel.READER.readBase64(mr.readUTF(), ci.getVersion());
		if (clientPm == null || netPm == null)
			return message.sendMsg(10008);
		printModule.replacePrintModel(clientPm, netPm);
		return message.sendMsg(48);
	}
	

	/**
	 * This handler and the 76 and 80 variants below have no permission check. Each returns its
	 * module's last-modify value under 50, 86 or 88.
	 */
	private int getLastModifyPrintModel(Session ci, MessageSender message, StringArrayList mr)
	{
		return message.sendMsg(50, printModule.getLastModifyPrintModel());
	}
	
	private int getLastModifyPrintModel76(Session ci, MessageSender message, StringArrayList mr)
	{
		return message.sendMsg(86, printModule.getLastModifyPrintModel76());
	}
	
	private int getLastModifyPrintModel80(Session ci, MessageSender message, StringArrayList mr)
	{
		return message.sendMsg(88, printModule.getLastModifyPrintModel80());
	}
	
	/**
	 * A true boolean unregisters the named device, and a false one registers a new ClientPrintDev
	 * tied to this session. Both answer 52 on success; a failed unregister answers 10249 and a
	 * failed register answers 10248.
	 */
	private int regPrintDev(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 1))
			return ci.getRet();
		mr.startRead(1);
		String devName = mr.readUTF();
		boolean regOrUnReg = mr.readBoolean();
		if (regOrUnReg)
		{
			boolean ok = printDevManager.unRegDev(devName);
			return message.sendMsg(ok ? 52 : 10249);
		}
		else
		{
			ClientPrintDev dev = new ClientPrintDev(devName, ci);
			boolean ok = printDevManager.regDev(dev);
			return message.sendMsg(ok ? 52 : 10248);
		}
	}
	
	/**
	 * Reads device name, print id and error code. An unknown device answers 10249; otherwise the
	 * device's own result is used, with 0 mapped to 54.
	 */
	private int reportPrintResult(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 3))
			return ci.getRet();
		mr.startRead(1);
		String devName = mr.readUTF();
		int printId = mr.readInt();
		int errCode = mr.readInt();
		ClientPrintDev dev = printDevManager.getDev(devName);
		int ret;
		if (dev == null)
			ret = 10249;
		else
			ret = dev.reportPrintResult(printId, errCode);
		if (ret == 0)
			ret = 54;
		return message.sendMsg(ret);
	}
	
	/**
	 * Replies 62 with the additional print settings encoded for the client's version.
	 */
	private int getAddPrintSet(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 900, mr, 0))
			return ci.getRet();
		PrintSet set = printModule.getAddPrintSet();
		return message.sendMsg(62, set.toBase64(ci.getVersion()));
	}
	
	/**
	 * Permission depends on the opType bit mask in field 2. A base check always applies, bit 1
	 * adds check 1200002002 and bit 2 adds check 1200003003. For example, opType 3 must pass all
	 * three. The NoClear checks are followed by an explicit setPuser(null), both on failure and
	 * once all checks have passed.
	 */
	private int modifyAddPrintSet(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermissionNoClear(ci, message, 0, mr, 2))
		{
			ci.setPuser(null);
			return ci.getRet();
		}
		mr.startRead(1);
		String base64 = mr.readUTF();
		int opType = mr.readInt();
		if ((opType & 1) > 0)
		{
			if (!checkPermissionNoClear(ci, message, 1200002002, mr, 2))
			{
				ci.setPuser(null);
				return ci.getRet();
			}
		}
		if ((opType & 2) > 0)
		{
			if (!checkPermission(
					ci,
					message,
					1200003003,
					mr, 2))
			{
				return ci.getRet();
			}
		}
		ci.setPuser(null);
		// Decoding happens only after all permission checks. The original opType is passed on so
		// the module applies only the parts that were authorized.
		PrintSet set = PrintSet.READER.readBase64(base64, ci.getVersion());
		if (set == null)
		{
			return message.sendMsg(10008);
		}
		int ret = printModule.modifyAddPrintSet(set, opType);
		if (ret == 0)
			ret = 64;
		return message.sendMsg(ret);
	}
	
	/**
	 * Reads the main and spare printer ids as longs. On success it replies 66 with the refreshed
	 * print settings so the client can resync, and otherwise sends the module's error code.
	 */
	private int addSparePrint(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1200003002, mr, 2))
			return ci.getRet();
		mr.startRead(1);
		long mainPrintId = mr.readLong();
		long sparePrintId = mr.readLong();
		int ret = printModule.addSparePrint(mainPrintId, sparePrintId);
		if (ret == 0)
		{
			PrintSet set = printModule.getAddPrintSet();
			return message.sendMsg(66, set.toBase64(ci.getVersion()));
		}
		else
			return message.sendMsg(ret);
	}
	/**
	 * Reads the old and new main/spare id pairs in that order. Success replies 68 with the
	 * refreshed settings.
	 */
	private int modifySparePrint(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1200003003, mr, 4))
			return ci.getRet();
		mr.startRead(1);
		long oldMainPrintId = mr.readLong();
		long oldSparePrinyId = mr.readLong();
		long newMainPrintId = mr.readLong();
		long newSparePrinyId = mr.readLong();
		int ret = printModule.modifySparePrint(oldMainPrintId, oldSparePrinyId, newMainPrintId, newSparePrinyId);
		if (ret == 0)
		{
			PrintSet set = printModule.getAddPrintSet();
			return message.sendMsg(68, set.toBase64(ci.getVersion()));
		}
		else
			return message.sendMsg(ret);
	}
	/**
	 * Removes the main/spare link. Success replies 70 with the refreshed settings.
	 */
	private int removeSparePrint(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 1200003004, mr, 2))
			return ci.getRet();
		mr.startRead(1);
		long mainPrintId = mr.readLong();
		long sparePrintId = mr.readLong();
		int ret = printModule.removeSparePrint(mainPrintId, sparePrintId);
		if (ret == 0)
		{
			PrintSet set = printModule.getAddPrintSet();
			return message.sendMsg(70, set.toBase64(ci.getVersion()));
		}
		else
			return message.sendMsg(ret);
	}
	
	/**
	 * Has no permission check. The label count is read as text and converted with atoi. The module
	 * is called without checking its outcome, so the reply is always 90.
	 */
	private int printFoodInfoLabel(Session ci, MessageSender message, StringArrayList mr){
		mr.startRead(1);
		int num = NumTool.atoi(mr.readUTF());
		Food[] foods = Food.READER.readArray(mr.readUTF());
		ComboFood[] comboFoods = ComboFood.READER.readArray(mr.readUTF());
		int printId = mr.readInt();
		printModule.printFoodInfoLabel(num, foods, comboFoods, ci, printId);
		return message.sendMsg(90);
	}
	
	/**
	 * Same pattern as printFoodInfoLabel for tables, and always replies 92.
	 */
	private int printTableInfoLabel(Session ci, MessageSender message, StringArrayList mr){
		mr.startRead(1);
		int num = NumTool.atoi(mr.readUTF());
		Table[] tables = Table.READER.readArray(mr.readUTF());
		int printId = mr.readInt();
		printModule.printTableInfoLabel(num, tables, ci, printId);
		return message.sendMsg(92);
	}

	/**
	 * Field 1 is a user name, field 2 a base64 Duty and field 3 the cash amount. An unknown name
	 * falls back to User.READER, so the reprint still proceeds and records that object's numeric
	 * id.
	 */
	private int rePrintShift(Session ci, MessageSender message, StringArrayList mr)
	{
		if (!checkPermission(ci, message, 100104, mr, 3))
			return ci.getRet();
		String userName = mr.get(1);
		User user = userModule.findByName(userName);
		if (user == null)
		{
			user = User.READER;
		}
		Duty d = Duty.READER.readBase64(mr.get(2), ci.getVersion());
		if (d == null)
			return message.sendMsg(10008);
		float cash = NumTool.atof(mr.get(3));
		DBManager dm = context.getDbManager();
		String opName = "补打交班单";
		// The reprint count, time and user are updated and saved through the duty module before
		// printing, all inside one named transaction. An exception logs and answers 10004. The
		// finally block commits on both paths, so updates made before the failure are still
		// committed.
		try
		{
			dm.beginTransaction(opName);
			d.getDutyInfo().rePrintCountIncr();
			d.getDutyInfo().setRePrintTime(TimeTool.currentTimeMillis());
			d.getDutyInfo().setRePrintUserId(user.getNumberId());
			dutyModule.modifyShiftDutyInfo(d);
			printModule.printSwitchDuty(user, d, cash, ci);
		}
		catch (Exception e)
		{
			Log.d(TAG, e);
			return message.sendMsg(10004);
		}
		finally
		{
			dm.commitTransaction(opName);
		}
		return message.sendMsg(94);
	}

}
