/*
 * Serves binary request messages from handheld ordering terminals. processUserMessage checks that
 * a user is logged in and that the payload is long enough, then dispatches on the message type.
 * Each handler reads fixed-width GBK fields from the payload, calls the permission-checking order
 * service or another module reached through the shared PxModuleManager, and replies through
 * WxMessageSender. A reply swaps the request's source/destination and from/to, and carries either
 * a one-byte result flag plus GBK text or a handler-built byte layout. Per-terminal state (the
 * logged-in user and cached order replies keyed by sequence number) lives on the Te object: login
 * writes it and the other handlers read it.
 */
package com.px.wx.server;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.Session;
import com.px.cloud.db.PhoneOrder;
import com.px.db.Commodity;
import com.px.food.Food;
import com.px.food.FoodSpecification;
import com.px.food.OpFoodArg;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;
import com.px.order.ComboOrder;
import com.px.order.Pay;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.CloudPayResult;
import com.px.pay.PayMethod;
import com.px.service.CheckTableArg;
import com.px.service.OrderServiceTool;
import com.px.service.order.bill.ServerBillArg;
import com.px.session.BaseHandler;
import com.px.table.Table;
import com.px.user.User;
import com.px.wx.MessageData;
import com.px.wx.Te;
import com.px.wx.TeResult;
import com.px.wx.WxMessageSender;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every field is final, so handlers keep no state of their own between messages; mutable state
 * sits on Te or in the modules reached through context.
 */
public class WxService {
	private static final String TAG = "WxService";
	private final WxMessageSender wxMessageSender;
	/**
	 * Receives the elapsed time of each dispatched message, keyed by the message type, from the
	 * finally block of processUserMessage.
	 */
	private final IFaceInvokeWatcher wxIFaceInvokeWatcher;
	private final UserModule userModule;
	private final PxModuleManager context;
	/**
	 * A TePermissionCheck wrapping the order service module; table and food operations go through
	 * this wrapper rather than the module itself.
	 */
	private final TePermissionCheck orderService;
	
	public WxService(WxMessageSender wxMessageSender, PxModuleManager context) {
		this.wxMessageSender = wxMessageSender;
		this.wxIFaceInvokeWatcher = context.getWxModule().getIFaceInvokeWatcher();
		this.userModule = context.getUserModule();
		this.context = context;
		this.orderService = new TePermissionCheck(context.getOrderServiceModule());
	}

	/**
	 * Encodes text as GBK for terminal replies. On any failure, including a null string, it logs
	 * and returns a single zero byte, so callers get a non-null array.
	 */
	public static byte[] getGBKData(String str) {
		byte[] bytes;
		try {
			bytes = str.getBytes("GBK");
		} catch (Throwable e) {
			Log.e(TAG, e);
			bytes = new byte[1];
		}
		return bytes;
	}
	
	/**
	 * Uses reply type 0x30 when the caller does not choose one.
	 */
	private MessageData responseMessage(MessageData md, boolean success, String msg) {
		return responseMessage(md, success, msg, 0x30);
	}
	
	/**
	 * Builds a text reply addressed back to the sender. The payload is one flag byte followed by
	 * the GBK message. The returned MessageData is what orderFood caches for repeated sequence
	 * numbers.
	 */
	private MessageData responseMessage(MessageData md, boolean success, String msg, int type) {
		MessageData smd = new MessageData();
		smd.setDst(md.getSrc());
		smd.setSrc(md.getDst());
		smd.setFrom(md.getTo());
		smd.setTo(md.getFrom());
		byte[] bs = new byte[1];
		// 点菜消息的结果标志与其他消息相反
		if (md.getType() == MessageData.TYPE_ORDER_FOOD) {
			bs[0] = (byte) (success?0:1);
		} else {
			bs[0] = (byte) (success?1:0);
		}
		byte[] data = ArrayTool.mergeArray(bs, getGBKData(msg));
		smd.setType(type);
		smd.setData(data);
		
		// 以下类型成功时不记录
		if (success) {
			switch (md.getType()) {
			case 0x14:
			case 0x16:
			case 0x17:
			case 0x18:
			case 0x19:
			case 0x1A:
			case 0x21:
				success = false;
				break;
			}
		}
		wxMessageSender.responseMessage(md, success, smd);
		return smd;
	}
	
	/**
	 * Keeps the request's own type and sends the given bytes unchanged, with no flag byte added,
	 * so callers must put their own leading bytes in the data.
	 */
	private void responseMessage(MessageData md, boolean success, byte[] data) {
		MessageData smd = new MessageData();
		smd.setDst(md.getSrc());
		smd.setSrc(md.getDst());
		smd.setFrom(md.getTo());
		smd.setTo(md.getFrom());
		smd.setType(md.getType());
		smd.setData(data);
		wxMessageSender.responseMessage(md, success, smd);
	}

	/**
	 * Parses the trimmed GBK field text with NumTool.atof; the field is clamped exactly as in
	 * getString.
	 */
	private static float getFloat(byte[] data, int off, int len) {
		return NumTool.atof(getString(data, off, len));
	}
	
	/**
	 * Clamps the read to the bytes that remain, so a short payload gives a shorter field instead
	 * of an exception. Example: with a 10-byte payload, off 6 and len 5 give maxLen 4 and read
	 * bytes 6 to 9. An offset at or past the end logs and returns the empty string.
	 */
	private static String getString(byte[] data, int off, int len) {
		try {
			int maxLen = Math.min(data.length - off, len);
			if (maxLen > 0) {
				return new String(data, off, maxLen, "GBK").trim();
			}
			Log.e(TAG, "getString off=%d len=%d maxLen=%d", off, len, maxLen);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return "";
	}
	
	/**
	 * Unlike getString, this does not clamp and decodes with the platform default charset. A field
	 * running past the end throws inside the try, which is caught, logged and turned into 0.
	 */
	private static int getInt(byte[] data, int off, int len) {
		int atoi;
		try {
			atoi = NumTool.atoi(new String(data, off, len).trim());
		} catch (Throwable e) {
			Log.e(TAG, e);
			atoi = 0;
		}
		return atoi;
	}

	/**
	 * Rewrites a memo of three or more characters. It keeps only runs of CJK ideographs or digits
	 * and drops letters, spaces and punctuation. Each digit run of three or more is read as
	 * consecutive 3-digit codes looked up in dictionary 4; digits left over past a multiple of
	 * three are dropped. Shorter digit runs and CJK runs are copied as they are. Example: "001辣
	 * 12" becomes the value of code 001, then "辣", then "12". Empty memos and memos of one or two
	 * characters come back unchanged.
	 */
	public static String getFlavor(PxModuleManager context, String memo) {
		if(StringTool.isNotEmpty(memo) && memo.length()>2) {
			Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]+|\\d+");
			Matcher m = p.matcher(memo);
			
			ArrayList<String> subMemo = new ArrayList<>();
			while(m.find()) {
				subMemo.add(m.group());
			}
			StringBuilder catMemo = new StringBuilder();
		 	for (String tempMemo : subMemo) {
		 		if( tempMemo.length()>2 && tempMemo.charAt(0)>='0'&& tempMemo.charAt(0)<='9') {
		 			char c = tempMemo.charAt(0);
		 			if( (c>='0'&& c<='9') 
		 					&& tempMemo.length()>2 ) {
						// Integer division discards trailing digits: "12345" yields one code,
						// "123", and "45" is lost.
						int size = tempMemo.length()/3;
					    if( size > 0 ) {
							StringBuilder sb = new StringBuilder();
							for( int i=0,off=0; i<size; i++,off+=3) {
								String code = tempMemo.substring(off,off+3);
								String mm = context.getDicModule().getValue(4, code);
								// When the code has no dictionary entry, retry with leading zeros
								// removed through atoi, e.g. "007" becomes "7".
								if( mm==null ||  mm==code ) {
									code = String.valueOf(NumTool.atoi(code));
									mm = context.getDicModule().getValue(4, code);
								}
								
								// Values from one digit run are comma-separated; nothing is
								// inserted between separate runs.
								if( sb.length()>0 ) {
									sb.append(',');
								}
								sb.append(mm);
							} 
							catMemo.append(sb);
					    }
		 			}else {
		 				catMemo.append(tempMemo);
		 			}
		 		}else {
		 			catMemo.append(tempMemo);
		 		}
		 	}
		 	memo = catMemo.toString();
		}
		 	
		return memo;
	}
	
	/**
	 * Only checks the named table's state and returns an error code for ErrManager: 10020 for a
	 * free table, 10088 for any other state, 10080 when no table has that name.
	 */
	private int openPreTable(String tableName, int num, User user) {
		Table table = context.getTableModule().findTableByName(tableName);
		Log.v(TAG, "%s openPreTable %s %d", user.getName(), tableName, num);
		if (table != null) {
			return table.getState() == Table.STATE_FREE ? 10020 : 10088;
		} else {
			return 10080;
		}
	}
	
	/**
	 * The payload holds the table name in bytes 0-3, the people count in bytes 4-5 and the waiter
	 * id in bytes 6-10; the dispatcher requires 11 bytes.
	 */
	public void processTable(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String tableName;
		int num;
		String waiterId;
		tableName = getString(data, 0, 4);
		num = getInt(data, 4, 2);
		waiterId = getString(data, 6, 5);
		User user = terminal.user; 
		switch (md.getType()) {
		case 0x5: // 开台
			Log.v(TAG, "teOpenTable %s %d %s %d %s", user.getDisplayName(), terminal.getId(),
					tableName, num, waiterId);
			// Only opening goes through getTableName, so in snack mode an unknown card name can be
			// replaced by a generated device table. Modify and booking use the raw name.
			tableName = getTableName(tableName, terminal, context);
			int ret = orderService.openTable(terminal, tableName, num, waiterId, null);
			responseMessage(md, ret==0, name(tableName) + (ret==0?"开台成功,人数为"+num:"开台失败," + ErrManager.getErrStr(ret)));
			break;
		case 0x7: // 改台头
			Log.v(TAG, "teModifyTable %s %d %s %d %s", user.getDisplayName(), terminal.getId(),
					tableName, num, waiterId);
			ret = orderService.modifyTable(terminal, tableName, num, waiterId);
			responseMessage(md, ret==0, name(tableName) + (ret==0?"改台头成功,人数为"+num:"改台头失败," + ErrManager.getErrStr(ret)));
			break;
		case 0x11: //预订
			Log.v(TAG, "teOpenPreTable %s %d %s %d %s", user.getDisplayName(), terminal.getId(),
					tableName, num, waiterId);
			ret = openPreTable(tableName, num, user);
			responseMessage(md, ret==0, name(tableName) + (ret==0?"开预订台成功,人数为"+num:"开预订台失败," + ErrManager.getErrStr(ret)));
			break;
		}
	}

	/**
	 * Reads two 4-byte table names, old then new; the dispatcher requires 8 bytes.
	 */
	public void changeOrMergeTable(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String oid = getString(data, 0, 4);
		String nid = getString(data, 4, 4);
		User user = terminal.user;
		int ret;
		switch (md.getType()) {
		case 0x8: // 换台
			Log.v(TAG, "teSwitchTable %s %d %s %s", user.getDisplayName(), terminal.getId(),
					oid, nid);
			ret = orderService.switchTable(terminal, oid, nid);
			responseMessage(md, ret==0, oid + "->" + nid + (ret==0?"换台成功":"换台失败," + ErrManager.getErrStr(ret)));
			break;
		case 0x9: // 并台
			Log.v(TAG, "teMergeTable %s %d %s %s", user.getDisplayName(), terminal.getId(),
					oid, nid);
			ret = orderService.mergeTable(terminal, oid, nid);
			responseMessage(md, ret==0, oid + "->" + nid + (ret==0?"并台成功":"并台失败," + ErrManager.getErrStr(ret)));
			break;
		}
	}
	
	/**
	 * Finds a red-envelope style payment already made for this opening. It requires pay method 9
	 * to be configured, then scans the bill's cloud payments from the last element backward. It
	 * takes the first payment of type 9 whose begin time equals the order's open time. The money
	 * is stored in hundredths: 1250 becomes 12.5. It returns null when the method is missing, the
	 * list is null or nothing matches.
	 */
	private Pay getRedPay(ServerOrder order) {
		PayMethod redPayMethod = context.getPayModule().findPayMethod(9);
		if(redPayMethod!=null) {
			CloudPayResult[] cloudPays = context.getCloudPayModule().listCloudPay(order.getBillId());
			if(cloudPays!=null) {
				for (int i=cloudPays.length-1; i>=0; i--) {
					CloudPayResult redPay = cloudPays[i];
					if(redPay.getPayType()==9
							&& redPay.getBegintime()==order.getOpenTime()) {
						return new Pay(redPayMethod,redPay.getMoney()/100f);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds the phone-bill query reply by hand. The layout is one lead byte, the 4-byte table
	 * name, the 9-byte bill id, a one-byte food count (the low eight bits of the length) and 22
	 * bytes per food. Each food entry holds a 5-byte id, a 4-byte quantity, the digit "0" and 12
	 * zero bytes. Foods are written from the end of the array to the start.
	 */
	private void respnosePhoneOrderQuery(ServerOrder order, String tableName, MessageData md) {
		SingleOrder[] foods = order.getFoods();
		AccessOut ao = new AccessOut(256);
		ao.write(0x30);
		write(ao, tableName, 4);
		write(ao, order.getBillId(), 9);
		if (foods != null) {
			ao.write(foods.length);
			for (int i = foods.length-1; i>=0; i--) {
				SingleOrder f = foods[i];
				write(ao, f.getFoodId(), 5);
				// The quantity's string form is cut or zero-padded to exactly four bytes by write.
				write(ao, String.valueOf(f.getNum()), 4);
				write(ao, "0", 1);
				write(ao, "", 12);
			}
		} else {
			ao.write(0);
		}
		Log.d(TAG, "respone size = %d  foodNum=%d", ao.size(), foods!=null?foods.length:0);
		responseMessage(md, true, ao.toByteArray());
	}

	/**
	 * Only the 4-byte table name is read up front; checkout and the phone-bill query read more
	 * bytes themselves.
	 */
	public void processTable2(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String tableName;
		tableName = getString(data, 0, 4);
		User user = terminal.user;
		int ret;
		switch (md.getType()) {
		case 0x6: //清台
			Log.v(TAG, "teClearTable %s %d %s", user.getDisplayName(), terminal.getId(), tableName);
			ret = orderService.cleanTable(terminal, tableName);
			// With no break after this reply, a clear request goes on to run the cancel case and
			// sends a second reply.
			responseMessage(md, ret==0, name(tableName) + (ret==0?"清台成功":"清台失败," + ErrManager.getErrStr(ret)));
			// no break;
		case 0xA: //撤台
			Log.v(TAG, "teCancelTable %s %d %s", user.getDisplayName(), terminal.getId(), tableName);
			ret = orderService.cancelTable(terminal, tableName);
			responseMessage(md, ret==0, name(tableName) + (ret==0?"撤台成功":"撤台失败," + ErrManager.getErrStr(ret)));
			break;
		case 0xC: // 预打印
			Log.v(TAG, "tePrePrint %s %d %s", user.getDisplayName(), terminal.getId(), tableName);
			PrePrintResult prePrintResult = orderService.prePrint(new PrePrintArg(terminal, tableName));
			// A null pre-print result is reported with error code 10020 in place of a result code.
			int errCode = prePrintResult == null ? 10020 : prePrintResult.getErr();
			responseMessage(md, errCode==0, name(tableName) + (errCode==0?"预打印成功":"预打印失败,"+ErrManager.getErrStr(errCode)));
			break;
		case 20: // 账单查询
			Log.v(TAG, "teBillQuery %s %d %s", user.getDisplayName(), terminal.getId(), tableName);
			// queryBill returns the bill text and passes its error code back through the IntRef.
			IntRef iret = new IntRef();
			String bill = orderService.queryBill(terminal, tableName, iret);
			int err = iret.value;
			String retData = name(tableName)+(err==0?"账单查询成功,\r\n" + bill:"账单查询失败,"+ErrManager.getErrStr(err));
			Log.d(TAG, "retData=%s", retData);
			responseMessage(md, err==0, retData);
			break;
		case 24: // 查空闲台
			Log.v(TAG, "teSearchFreeTable %s %d %s", user.getDisplayName(), terminal.getId(), tableName);
			// A null state means no table has that name; the success flag follows that null check.
			String status = context.getTableModule().getTableState(tableName, user);
			responseMessage(md, status != null, status != null ? ("查空闲台成功," + tableName + "号桌状态为：" + status) : ("查空闲台失败,找不到桌号为" + tableName + "的餐桌"));
			break;
		case 26: // 搜索预订台
			Log.v(TAG, "teSearchPreTable %s %d %s", user.getDisplayName(), terminal.getId(), tableName);
			ret = 10020;
			responseMessage(md, ret==0, name(tableName) + (ret==0?"查预订台成功":"查预订台失败,"+ErrManager.getErrStr(ret)));
			break;
		case 27: // 整桌催菜
			Log.v(TAG, "teUrgeFoodAll %s %d %s", user.getDisplayName(), terminal.getId(), tableName);
			ret = orderService.urgeFood(terminal, 1, tableName, "", true);
			responseMessage(md, ret==0, name(tableName) + (ret==0?"整桌催菜成功":"整桌催菜失败,"+ErrManager.getErrStr(ret)));
			break;
		case 0x22: //结账
			Log.v(TAG, "teBill %s %d %s", user.getDisplayName(), terminal.getId(),
					tableName);
			// Permission 702 is checked before any payment path, including QR payment.
			if (!BaseHandler.checkPemission(user, 702)) {
				responseMessage(md, false, name(tableName)+"结账失败,权限不足");
				break;
			}
			// An optional fifth byte picks the checkout mode. Values 1 and 2 request a cloud QR
			// payment with pay method type 6 or 7; any other value, or no fifth byte, settles the
			// table directly through teBill.
			int type=0;
			if (data.length > 4) {
				type = data[4];
			}
			if(type==1 || type==2) {
				CheckTableArg arg = new CheckTableArg();
				err = OrderServiceTool.checkTableOrder(context, terminal, tableName, arg);
				boolean ok = false;
				if (err == 0) {
					StringBuilder errStringBuilder = new StringBuilder();
					int payType = type==1 ? 6 : 7;
					PayMethod pm = context.getPayModule().findPayMethod(payType);
					if (pm == null) {
						retData = errStringBuilder.append("未配置")
					       .append(PayMethod.typeString[payType])
					       .append("支付方式")
					       .toString();
					} else {
						// The cashier, pays and upload use the copy returned by copy(). The live
						// order only receives the new cloud pay URL, and only after a URL comes
						// back.
						ServerOrder oldOrder = arg.getOrder();
						ServerOrder calcOrder = oldOrder.copy();
						calcOrder.getCashierInfo().setNumberId(user.getNumberId());
						calcOrder.getCashierInfo().setName(user.getDisplayName());
						calcOrder.setCloudPayUrl(oldOrder.getCloudPayUrl());
						Pay[] pays;
						Pay redPay = getRedPay(oldOrder);
						// A matched red payment is deducted from the amount charged to the chosen
						// method. Example: an order of 100 with a red payment of 12.5 sends pays
						// of 87.5 and 12.5.
						float money = oldOrder.getMoney();
						if(redPay!=null) {
							pays = new Pay[2];
							pays[1] = redPay;
							money -= redPay.getMoney();
						}else {
							pays = new Pay[1];
						}
						pays[0] = new Pay(pm, money);
						calcOrder.setPays(pays);
						ServerBillArg billArg = new ServerBillArg();
						billArg.setPays(pays);
						String url = context.getCloudModule().uploadPayInfo(calcOrder, billArg, payType);
						if (StringTool.isNotEmpty(url)) {
							ok = true;
							retData = name(tableName)+url;
							oldOrder.setCloudPayUrl(calcOrder.getCloudPayUrl());
						} else {
							retData = "获取支付二维码失败";
						}
					}
				}else {
					retData = ErrManager.getErrStr(err);
				}
				// Replies use type 0xe9. On success the text is the table name followed by the
				// payment URL; otherwise it is an error text.
				responseMessage(md, ok, retData, 0xe9);
				break;
			}else {
				// teBill writes the settled amount into the single-element array for the reply
				// text.
				float[] money = new float[1];
				err = orderService.teBill(tableName, terminal, money);
				responseMessage(md, err==0, name(tableName) +(err==0?"结账成功,金额为"+NumTool.floatString(money[0])+"元":"结账失败," +ErrManager.getErrStr(err)));
			}
			break;
		case 80: //手机账单查询
			// A payload of exactly 16 bytes carries an 11-byte phone number followed by a 4-byte
			// table name. With any other length, only the table name from bytes 0-3 is used and
			// phone stays null. A table that exists is looked up by table; otherwise the phone
			// order is looked up by phone and its old table id is reported.
			String phone = null;
			if(data.length==16) {
				phone = getString(data, 0, 11);
				tableName = getString(data, 11, 4);
			}
			Table t = context.getTableModule().findTableByName(tableName);
			if(t!= null) {
				ServerOrder order = context.getPhoneOrderModule().findByTable(tableName);
				if(order!=null) {
					respnosePhoneOrderQuery(order, tableName, md);
				}else {
					responseMessage(md,false, getGBKData("10000000000000"+"手机账单查询失败,桌号为" + tableName + "的餐桌无手机账单"));
				}
			}else {
				ServerOrder order = context.getPhoneOrderModule().findByPhone(phone);
				if(order!=null) {
					respnosePhoneOrderQuery(order, order.getOldTableId(), md);
				}else {
					responseMessage(md,false, getGBKData("10000000000000"+"手机账单查询失败,找不到桌号为" + tableName + "的餐桌"));
				}
			}
			break;
		// Replies use type 0xec. Payment counts as done when the table has no order or the order's
		// finish time is positive.
		case 0xeb: // 查询支付状态
			boolean ok = false;
			Table table = context.getTableModule().findTableByName(tableName);
			if(table==null) {
				retData = "找不到指定台号的桌台" ;
			}else {
				ServerOrder order = table.getOrder();
				if(order!=null && order.getFinishTime()<=0) {
					retData = "未支付成功";
				}else {
					retData = "支付成功";
					ok=true;
				}
			}
			context.getCloudPayModule();
			responseMessage(md,ok, name(tableName)+ retData,0xec);
			break;
		}
	}
	
	/**
	 * Writes a fixed-width field with the platform default charset, not GBK. Shorter text is
	 * zero-padded and longer text is cut: "A1" in a 4-byte field becomes 'A', '1', 0, 0. A write
	 * failure is logged, and the field is then missing from the stream.
	 */
	private static void write(OutputStream out, String str, int dataLen) {
		try {
			byte[] data = str.getBytes();
			if (data.length == dataLen) {
				out.write(data);
			} else {
				byte[] tmp = new byte[dataLen];
				System.arraycopy(data, 0, tmp, 0, Math.min(data.length, dataLen));
				out.write(tmp);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
	}
	
	/**
	 * The payload holds the number id in bytes 0-4, the password in 5-12 and the device id in
	 * 13-22. If the terminal is already bound to a user with the same number id, only the password
	 * is compared, and a mismatch ends with an error without a lookup. Otherwise the user is
	 * looked up by number id. A correct password binds that user to the terminal; a wrong one
	 * leaves terminal.user null, even if another user was bound before.
	 */
	public void devLogin(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String id;
		String pwd;
		String devid;
		
		// id pwd devid
		id = getString(data, 0, 5);
		pwd = getString(data, 5, 8);
		devid = getString(data, 13, 10);
		User user = terminal.user;
		
		Log.v(TAG, "teLogin %d %s %s", terminal.getId(), id, devid);
		boolean ok = false;
		String err = "";
		if (user != null && user.getNumberId().equals(id)) {
			if (user.getDevPassword().equals(pwd)) {
				ok = true;
			} else {
				err = "密码错误";
			}
		}
		
		if (!ok && err.isEmpty()) {
			user = userModule.findByNumberId(id);
			if (user == null) {
				err = "工号错误";
			} else if (user.getDevPassword().equals(pwd)) {
				ok = true;
				terminal.user = user;
				context.getOpModule().logOp(terminal, 16, "登录成功");
			} else {
				err = "密码错误";
				// The user is bound only for the duration of logOp, so the failed attempt is
				// logged under that user, then removed again.
				terminal.user = user;
				context.getOpModule().logOp(terminal, 16, "登录失败");
				terminal.user = null;
			}
		}
		
		if (ok && user !=null) {
			// On success the text is "1~displayName~numberId" after the flag byte.
			responseMessage(md, true, "1~" + user.getDisplayName() + "~" + user.getNumberId());
		} else {
			responseMessage(md, false, "登录失败," + err);
		}
	}
	
	/**
	 * Applies a memo to a food with practices when the memo starts with a digit and has at least
	 * three characters. The memo is cut into 3-character codes. Codes found in the practice id map
	 * are collected and resolved through food.findPractice; the others are looked up in dictionary
	 * 4 and joined into the method text. The shared practices list is cleared first because
	 * readFood reuses one list for every record. Any other memo goes through getFlavor instead.
	 */
	private void readMethod(String memo, Food food, SingleOrder so, StringArrayList practices) {
		if( food.isHavePractice() && StringTool.isNotEmpty(memo) ) {
			char c = memo.charAt(0);
			if( c>='0' && c<='9' && memo.length()>2 ) {
				int size = memo.length()/3;
			    if( size > 0 ) {
					StringBuilder sb = new StringBuilder();
					practices.clear();
					Map<String, String> idMap = context.getFoodModule().getPracticeIdMap();
					for( int i=0,off=0; i<size; i++,off+=3) {
						String code = memo.substring(off,off+3);
						String practice = idMap.get(code);
						if( practice!=null ) {
							practices.add(practice);
						}else {
							String mm = context.getDicModule().getValue(4, code);
							if( mm==null ||  mm==code ) {
								code = String.valueOf(NumTool.atoi(code));
								mm = context.getDicModule().getValue(4, code);
							}
							
							if( sb.length()>0 ) {
								sb.append(',');
							}
							sb.append(mm);
						}
					}
					so.setPractices( food.findPractice(practices.toArray(0)) );
					so.setMethod(sb.toString());
					return ;
			    }
			}
		}
		so.setMethod(getFlavor(context, memo));
	}
	
	/**
	 * Parses pnum food records starting at index. Each record is a 5-byte id, a 4-byte quantity, a
	 * 1-byte option, a 2-byte combo id, a 4-byte count, a 4-byte people count, a length byte ml
	 * and ml bytes of method text. In local multi mode one extra specification byte follows, so a
	 * record takes 21+ml or 22+ml bytes. People is taken from the last record read.
	 */
	private ServerOrder readFood(byte[] data, int index, int pnum) {
		Log.d(TAG, "readFood index=%d pnum=%d data=%s", index, pnum, NumTool.byteArrayToString(data));
		ComboOrder co = null;
		int peopleNum = 0;
		ArrayList<SingleOrder> sos = new ArrayList<>();
		ArrayList<ComboOrder> cos = new ArrayList<>();
		ArrayList<SingleOrder> items = new ArrayList<>();
		int startIndex = index;
		boolean multi = context.getWxModule().getWxSet().isLocalWxMulti();
		StringArrayList practices = null;
		if (multi) {
			practices = new StringArrayList();
		}
		for (int i=0;i<pnum;i++) {
			SingleOrder so = new SingleOrder();
			try {
				so.setFoodId(getString(data, index, 5));
				index += 5;
				so.setNum(NumTool.atof(getString(data, index, 4)));
				index += 4;
				// An option byte of 1 stays 1; every other value becomes 0.
				int option = data[index];
				so.setOption(option == 1 ? 1 : 0);
				index += 1;
				String comboid = getString(data, index, 2);
				index += 2;
				so.setCount(getInt(data, index, 4));
				index += 4;
				peopleNum = getInt(data, index, 4);
				index += 4;
				// Masking gives a method length from 0 to 255 instead of a negative value.
				int ml = (0xff&data[index]);
				index++;
				String method = getString(data, index, ml);
				index += ml;
				if (multi) {
					int spId = (0xff&data[index]);
					Food food = context.getFoodModule().findFoodById(so.getFoodId());
					if (food != null) {
						FoodSpecification[] sps = food.getSpecifications();
						// An out-of-range specification index leaves the food without a
						// specification.
						if( sps!=null && spId<sps.length && spId>=0 ) {
							so.setSpecification(sps[spId]);
						}
						readMethod(method, food, so, practices);
					} else {
						so.setMethod(getFlavor(context, method));
					}
					// The specification byte is consumed even when the food id is unknown, so the
					// next record starts at the right offset.
					index++;
				} else {
					so.setMethod(getFlavor(context, method));
				}
				// 套菜ID
				if (!comboid.isEmpty() && !comboid.equals("0")) {
					Log.d(TAG, "%d %s comboid=%s", startIndex, so.getFoodId(), comboid);
					so.setOption(so.getOption() | 0x20);
					if (co == null || !co.getFoodId().equals(comboid)) {
						if (co != null) {
							co.setDetails(items.toArray(new SingleOrder[items.size()]));
						}
						co = new ComboOrder();
						co.setFoodId(comboid);
						cos.add(co);
						items.clear();
					}
					items.add(so);
				} else {
					sos.add(so);
				}
			} catch (Throwable e) {
				// 34 is the start used when the header carries payment fields. Returning null
				// there makes orderFood re-read from 19; from other starts, a bad record is logged
				// and parsing continues from where index stopped.
				if(startIndex==34) {
					return null;
				}
				Log.e(TAG, e);
			}
		}
		// Closes the last open combo, which the loop only closes when a new combo id appears.
		if (co != null && items.size() > 0) {
			co.setDetails(items.toArray(new SingleOrder[items.size()]));
		}
		ServerOrder order = new ServerOrder();
		order.setComboFoods(cos.toArray(new ComboOrder[cos.size()]));
		order.setFoods(sos.toArray(new SingleOrder[sos.size()]));
		order.setPeople(peopleNum);
		return order;
	}
	
	/**
	 * The header holds the card id in bytes 0-3, a little-endian sequence number in bytes 4-5, the
	 * food count in byte 6 and the memo in bytes 7-18. When present, the received amount is in
	 * bytes 19-24 and the amount due in 25-33. Example: bytes 0x34, 0x12 give sequence 0x1234. A
	 * sequence number already answered gets the cached reply resent without placing the order
	 * again.
	 */
	public void orderFood(Te terminal, MessageData md) {
		byte[] data = md.getData();
		
		int no = (0xff&data[4]) | (0xff&data[5]) << 8;
		TeResult result = terminal.findResult(no);
		if (result != null) {
			wxMessageSender.responseMessage(md, true, result.getResult());
			return;
		}
		String cardId;
		String tableName;
		int pnum;
		String memo;
		cardId = getString(data, 0, 4);
		tableName = getTableName(cardId, terminal, context);
		pnum = (0xff&data[6]);
		memo = getString(data, 7, 12);
		String recieveMoneyStr = getString(data, 19, 6); // 收款
		float recieveMoney = NumTool.atof(recieveMoneyStr);
		String money = getString(data, 25, 9); // 应收
		float needMoney = NumTool.atof(money);
		
		// 是否包含收款信息
		int index = 19;
		// Payment fields count as present only when both amounts are positive; food records then
		// start at 34 instead of 19.
		if (recieveMoney > 0 && needMoney > 0) {
			index = 34;
		} else {
			recieveMoney = 0;
		}
		
		User user = terminal.user;
		Log.v(TAG, "teOrder %s %d %s %d %d '%s' recieveMoney=%f needMoney=%f", 
				user.getDisplayName(), 
				terminal.getId(), 
				tableName, 
				no, 
				pnum, 
				memo,
				recieveMoney,
				needMoney);
		
		ServerOrder so = readFood(data, index, pnum);
		// If reading from 34 failed, or the single foods read do not match pnum while no combo
		// array is set, the records are parsed again from 19 and the received amount is dropped.
		if ( (so == null || ((so.getComboFoods()==null && (pnum != ArrayTool.arrayLength(so.getFoods())))))
				&& (index==34) ) {
			// 按不含收款信息的格式重新读取
			recieveMoney = 0;
			so = readFood(data, 19, pnum);
		}
		
		if (so != null) {
			so.setTableId(tableName);
			so.setCardId(cardId);
			so.setMemo(getFlavor(context, memo));
		}
		
		// 失败菜品
		StringBuilder fail = new StringBuilder();
		int ret = orderService.teOrder(terminal, fail, so, recieveMoney);
				
		if (ret == 0) {
			MessageData smd = responseMessage(md, true,
					name(tableName) +"下单成功\r\n\r\n总计金额："+NumTool.floatString2(so==null?0.0:so.getMoney())+"元"
					);
			// Only successful replies are cached, so a retried sequence number after a failure
			// tries the order again.
			if (smd != null) {
				terminal.putOrderResult(no, smd);
			} else {
				Log.e(TAG, "smd==null");
			}
		} else {
			String err = "";
			// For these two codes, fail holds a food id that is shown with the food's name when it
			// can be found.
			if (ret == 10116 || ret == 10179) {
				String foodId = fail.toString();
				Food f = context.getFoodModule().findFoodById(foodId);
				if (f != null) {
					foodId = f.getName() + "[" + foodId + "]";
				}
				err = ",数量不足菜品为(" + foodId + ")";
			} else if (fail.length() > 0) {
				err = ",错误菜品编号为" + fail.toString();
			}
			responseMessage(md, false, name(tableName)+"下单失败，"+ErrManager.getErrStr(ret)+err);
		}
	}
	
	/**
	 * Reads two 8-byte fields; the new device password is saved only when both match and are not
	 * empty after trimming.
	 */
	public void modifyPwd(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String pwd;
		String pwdconfirm;
		pwd = getString(data, 0, 8);
		pwdconfirm = getString(data, 8, 8);
		User user = terminal.user;
		Log.v(TAG, "teModifyPwd %s %d", user.getDisplayName(), terminal.getId());
		if (pwdconfirm.equals(pwd) && !pwd.isEmpty()) {
			userModule.modifyDevPassword(user, pwdconfirm);
			responseMessage(md, true, "密码修改成功");
		} else {
			responseMessage(md, false, "密码修改失败，密码不一致");
		}
	}
	
	/**
	 * The payload holds the table in bytes 0-3, the food name in 4-23, the quantity in 24-27 and a
	 * reason code in 28-37. The reason code is replaced by its dictionary 5 value. Cancelling
	 * needs permission 611 and gifting needs 610; a missing permission gives code 10030.
	 */
	public void processFood(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String tableName;
		String name;
		float num;
		String reason;
		tableName = getString(data, 0, 4);
		tableName = getTableName(tableName, terminal, context);
		name = getString(data, 4, 20);
		num = getFloat(data, 24, 4);
		reason = getString(data, 28, 10);
		reason = context.getDicModule().getValue(5, reason);
		User user = terminal.user;
		int ret;
		switch (md.getType()) {
		case 0x13: // 退菜
			Log.v(TAG, "teCancelFood %s %d %s %s %f %s", user.getDisplayName(), terminal.getId(), tableName, name, num, reason);
			if (BaseHandler.checkPemission(user, 611)) {
				OpFoodArg opFoodArg = new OpFoodArg(tableName, name, num, 8);
				opFoodArg.setReason(reason);
				opFoodArg.setByTable(true);
				ret = orderService.opFood(terminal, opFoodArg);
			} else {
				ret = 10030;
			}
			responseMessage(md, ret==0, name(tableName)+(ret==0?"退菜成功":"退菜失败," + ErrManager.getErrStr(ret)));
			break;
		case 0x1f: // 赠菜
			Log.v(TAG, "teGiftFood %s %d %s %s %f %s", user.getDisplayName(), terminal.getId(), tableName, name, num, reason);
			if (BaseHandler.checkPemission(user, 610)) {
				OpFoodArg opFoodArg = new OpFoodArg(tableName, name, num, 4);
				opFoodArg.setReason(reason);
				opFoodArg.setByTable(true);
				ret = orderService.opFood(terminal, opFoodArg);
			} else {
				ret = 10030;
			}
			responseMessage(md, ret==0, name(tableName)+(ret==0?"赠菜成功":"赠菜失败," + ErrManager.getErrStr(ret)));
			break;
		}
	}
	
	/**
	 * The payload holds the table name in bytes 0-3 and the food id in bytes 4-8. The table name
	 * is used raw, without getTableName.
	 */
	public void processFood2(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String tableName;
		String foodId;
		tableName = getString(data, 0, 4);
		foodId = getString(data, 4, 5);
		User user = terminal.user;
		int ret;
		switch (md.getType()) {
		case 28: // 单品催菜
			Log.v(TAG, "teUrgeFoodSingle %s %d %s %s", user.getDisplayName(), terminal.getId(), tableName, foodId);
			ret = orderService.urgeFood(terminal, 3, tableName, foodId, true);
			responseMessage(md, ret==0, name(tableName)+(ret==0?"催菜成功":"催菜失败,"+ErrManager.getErrStr(ret)));
			break;
		case 30: // 单品划菜
			Log.v(TAG, "teCheckList %s %d %s %s", user.getDisplayName(), terminal.getId(), tableName, foodId);
			ret = orderService.finishFood(terminal, tableName, true, foodId, 1);
			responseMessage(md, ret==0, name(tableName) + (ret==0?"划单成功":"划单失败,"+ErrManager.getErrStr(ret)));
			break;
		}
	}
	
	/**
	 * The new quantity is the text in bytes 9-16. The food name is looked up only after success,
	 * for the reply text.
	 */
	public void modifyFood(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String tableName;
		String foodId;
		float num;
		tableName = getString(data, 0, 4);
		foodId = getString(data, 4, 5);
		String str = getString(data, 9, 8);
		num = NumTool.atof(str);
		User user = terminal.user;
		Log.v(TAG, "teModifyFood %s %d %s %s %f", user.getDisplayName(), terminal.getId(), tableName, foodId, num);
		int ret = orderService.modifyFoodNum(terminal, tableName, foodId, num, false);
		String foodName = "";
		if (ret == 0) {
			Food food = context.getFoodModule().findFoodById(foodId);
			if (food != null) {
				foodName = food.getName();
			}
		}
		responseMessage(md, ret==0, name(tableName) + (ret==0?"重量确定成功,"+foodName+"新数量为"+num:"重量确定失败," + ErrManager.getErrStr(ret)));
	}

	public void listIdleTable(Te terminal, MessageData md) {
		Log.v(TAG, "teListAllIdleTable %s %d", terminal.user.getDisplayName(), terminal.getId());
		responseMessage(md, true, "空闲台汇总成功\r\n"+context.getTableModule().listIdleTable());
	}
	
	/**
	 * A null terminal is dropped without a reply or timing. Until a user is bound, only login
	 * (0xd) is processed; any other type gets the offline reply. Each case sets the minimum
	 * payload length passed to checkLength, except idle-table and sold-out listings, which read no
	 * payload. Cases 24 and 26 accept 2 bytes because getString clamps the 4-byte table field.
	 */
	public void processUserMessage(Te terminal, MessageData md) {
		if (terminal == null) {
			Log.i(TAG, "processUserMessage 用户不存在");
			return;
		}

		long startTime = TimeTool.localTime();
		try {
			int type = md.getType();
			if (terminal.user == null && type != 0xd) {
				responseMessage(md, false, "您已掉线，请重新登录");
			} else {
				switch (md.getType()) {
				case 0x5: // 开台
				case 0x7: // 改台头
				case 0x11: //预订
					if (checkLength(md, 11)) {
						processTable(terminal, md);
					}
					break;
					
				case 0x8:
				case 0x9:
					if (checkLength(md, 8)) {
						changeOrMergeTable(terminal, md);
					}
					break;
					
				case 0x6: //清台
				case 0xA: //撤台
				case 0xC: // 预打印
				case 20: // 账单查询
				case 27: //整桌催菜
				// 34 is the same value as 0x22, which is the checkout case in processTable2.
				case 34: //结账
				case 80: //手机消费记录查询
				case 0xeb: // 查询支付状态
					if (checkLength(md, 4)) {
						processTable2(terminal, md);
					}
					break;
					
				case 0xb: // 重量
					if (checkLength(md, 17)) {
						modifyFood(terminal, md);
					}
					break;
					
				case 0xd: // 登录
					if (checkLength(md, 23)) {
						devLogin(terminal, md);
					}
					break;
					
				case 0x10: //点菜
					if (checkLength(md, 39)) {
						orderFood(terminal, md);
					}
					break;
					
				case 0x12: // 临时菜
					if (checkLength(md, 47)) {
						processTempFood(terminal, md);
					}
					break;
					
				case 0x13: // 退菜
				case 0x1f: // 赠菜
					if (checkLength(md, 38)) {
						processFood(terminal, md);
					}
					break;
					
				case 0x16: // 空闲台汇总
					listIdleTable(terminal, md);
					break;
					
				case 24: // 查空闲台
				case 26: // 查预订台
					if (checkLength(md, 2)) {
						processTable2(terminal, md);
					}
					break;
					
				case 28: // 单品催菜
				case 30: // 单品划菜
					if (checkLength(md, 9)) {
						processFood2(terminal, md);
					}
					break;
					
				case 33: // 沽清列表
					listSoldOut(terminal, md);
					break;
				
				case 36: // 修改密码
					if (checkLength(md, 16)) {
						modifyPwd(terminal, md);
					}
					break;
					
				case 0x51: // 确认手机点单
				case 0x52: // 删除手机点单
					if (checkLength(md, 13)) {
						processPhoneOrder(terminal, md);
					}
					break;
					
				case 0x53: // 手机点单快速划菜
					if(checkLength(md, 1)) {
						processQuickFinishFood(terminal, md);
					}
					break;

				default:
					Log.d(TAG, "recieve unknow msg type = %d", md.getType());
					responseMessage(md, false, "暂不支持该操作"+type);
					break;
				}
			}
		} finally {
			// Runs in finally, so time is recorded even when a handler throws; the key is the type
			// in decimal.
			wxIFaceInvokeWatcher.logMethodInvoke(String.valueOf(md.getType()), TimeTool.localTime()-startTime);
		}
	}
	
	/**
	 * Compares against md.getLen(), not the data array length, and sends a failure reply naming
	 * the required and actual lengths.
	 */
	private boolean checkLength(MessageData md, int len) {
		boolean bool;
		if ((bool = (md.getLen()>=len))) {
			
		} else {
			responseMessage(md, false, "消息错误," + len + ">" + md.getLen());
		}
		return bool;
	}
	
	/**
	 * Appends the table suffix used in reply texts.
	 */
	public static String name(String tableName) {
		return tableName + "号桌";
	}
	
	/**
	 * The payload holds the table name in bytes 0-3 and the phone order id in bytes 4-12. For
	 * confirmation, byte 13 set to 1 confirms the stored phone order through PhoneOrderModule. Any
	 * other value means the payload carries a food list, which orderPhoneFood places as a normal
	 * order.
	 */
	private void processPhoneOrder(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String tableName;
		String phoneOrderId;
		
		tableName = getString(data, 0, 4);
		phoneOrderId = getString(data, 4, 9);
		
		User user = terminal.user;
		switch (md.getType()) {
		case 0x51: // 确认手机点菜单
			Log.v(TAG, "teConfirmPhoneOrder %s %d %s %s", user.getDisplayName(), terminal.getId(), tableName,
					phoneOrderId);
			// The dispatcher guarantees 13 bytes, so this checks that the mode byte at index 13
			// exists.
			if(data.length>4+9) {
				StringBuilder fail = new StringBuilder();
				StringBuilder soldOut = new StringBuilder();
				if(data[13]==1) {
					int ret = context.getPhoneOrderModule().confirmPhoneOrder(terminal, tableName, phoneOrderId, fail, soldOut);
					if (ret==0) {
						AccessOut ao = new AccessOut(256);
						ao.write(0x30);
						write(ao, tableName, 4);
						write(ao, phoneOrderId, 9);
						try {
							ao.write(("确认手机账单成功"+(fail.length()>0?",无效菜品编号为" + fail.toString():"")
									+(soldOut.length() > 0 ? (",数量不足菜品编号为" + soldOut.toString()) : "")).getBytes("GBK"));
						} catch (Throwable e) {
							Log.e(TAG, e);
						}
						responseMessage(md, true, ao.toByteArray());
					}else {
						responseMessage(md,false, getGBKData("10000000000000"+"确认手机账单失败,"+ ErrManager.getErrStr(ret)));
					}
				}else {
					orderPhoneFood(tableName, terminal, md, phoneOrderId);
				}
			}else {
				responseMessage(md,false, getGBKData("10000000000000"+"确认手机账单消息格式错误"));
			}
			break;
		case 0x52: // 删除手机点菜单
			Log.v(TAG, "teRemovePhoneOrder %s %d %s %s", user.getDisplayName(), terminal.getId(),
					tableName, phoneOrderId);
				int ret = context.getPhoneOrderModule().cancelPhoneOrder(terminal, tableName, phoneOrderId);
				if (ret == 0) {
					AccessOut ao = new AccessOut(256);
					ao.write(0x30);
					write(ao, tableName, 4);
					write(ao, phoneOrderId, 9);
					try {
						ao.write("删除手机账单成功".getBytes("GBK"));
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					responseMessage(md, true, ao.toByteArray());
				} else {
					responseMessage(md, false, getGBKData("10000000000000"+"删除手机账单失败," + ErrManager.getErrStr(ret)));
				}
			break;
		}
	}
	
	/**
	 * The food count is in byte 14, the memo in bytes 15-26 and the records from byte 27 in
	 * readFood's layout. The web time and web order id are copied from the stored phone order when
	 * both orders exist. The invoice title is copied only when that order also holds a PhoneOrder.
	 * After a successful order, a stored order in state 1 is moved to state 2. Replies are raw
	 * bytes, so the digit prefix stands in for the flag byte.
	 */
	public void orderPhoneFood(String tableName, Te terminal, MessageData md, String billId) {
		byte[] data = md.getData();
		int pnum;
		String memo;
		
		pnum = (0xff&data[14]);
		memo = getString(data, 15, 12);
		int index = 14+1+12;
		ServerOrder so = readFood(data, index, pnum);
		if (so != null) {
			so.setTableId(tableName);
			so.setCardId(tableName);
			so.setMemo(getFlavor(context, memo));
		}
		
		// 失败菜品
		StringBuilder fail = new StringBuilder();
		ServerOrder phoneOrder = context.getPhoneOrderModule().findByBillId(billId);
		if(phoneOrder!=null && so!=null) {
			so.setWebTime(phoneOrder.getWebTime());
			so.setWebOrderId(phoneOrder.getWebOrderId());
			PhoneOrder pp = phoneOrder.getPhoneOrder();
			if (pp != null) {
				so.setInvoiceTitle(phoneOrder.getInvoiceTitle());
			}
		}
		int ret = orderService.teOrder(terminal, fail, so, 0f);
		if( ret==0 ) {
			responseMessage(md, true, getGBKData("00000000000000"+name(tableName)+"确认手机账单成功"));
			if( phoneOrder!=null ) {
				if(phoneOrder.getPhoneOrderState()==1) {
					context.getPhoneOrderModule().changePhoneOrderStatus(phoneOrder, 2);
				}
			}
		} else {
			String err = "";
			if (ret == 10116 || ret == 10179) {
				String foodId = fail.toString();
				Food f = context.getFoodModule().findFoodById(foodId);
				if (f != null) {
					foodId = f.getName() + "[" + foodId + "]";
				}
				err = ",数量不足菜品为(" + foodId + ")";
			} else if (fail.length() > 0) {
				err = ",错误菜品编号为" + fail.toString();
			}
			responseMessage(md, false, getGBKData("10000000000000"+name(tableName)+"确认手机账单失败,"+ErrManager.getErrStr(ret)+err));
		}
	}
	
	private void listSoldOut(Te terminal, MessageData md) {
		Log.v(TAG, "teListSoultOut %s %d", terminal.user.getDisplayName(), terminal.getId());
		responseMessage(md, true, "沽清列表成功\r\n"+context.getFoodModule().listSoldOutFoodInfo());
	}
	
	/**
	 * The first byte gives how many ASCII digits of the quick-finish id follow: 03 '1' '2' '3'
	 * gives 123. A length running past the payload makes getInt return 0.
	 */
	private void processQuickFinishFood(Te terminal, MessageData md) {
		byte[] data = md.getData();
		int len = data[0]&0xff;
		int quickFinishId =  getInt(data, 1, len);
		StringBuilder info = new StringBuilder();
		int ret = orderService.quickFinishFood(terminal, quickFinishId, 0, info);
		responseMessage(md, ret==0, quickFinishId+(ret==0?"划菜成功,":"划菜失败,")+info);
	}
	
	/**
	 * The payload holds the card id in bytes 0-3, the temporary food id in 4-8, the name in 9-28,
	 * the price in 29-38, the unit in 39-43, the quantity in 44-46 and the method in 47-66. The
	 * dispatcher requires 47 bytes, and getString clamps the method field. The order contains this
	 * single food with people set to 1.
	 */
	private void processTempFood(Te terminal, MessageData md) {
		byte[] data = md.getData();
		String cardId;
		String tableName;
		String foodId;
		String foodName;
		String price; // 价格
		String unit; // 	单位
		float num; // 数量
		String method; // 加工方式
		cardId = getString(data, 0, 4);
		tableName = getTableName(cardId, terminal, context);
		
		foodId = getString(data, 4, 5);
		foodName = getString(data, 9, 20);
		price = getString(data, 29, 10);
		unit = getString(data, 39, 5);
		num = getFloat(data, 44, 3);
		method = getFlavor(context, getString(data, 47, 20));
		
		SingleOrder food = new SingleOrder();
		food.setOption(1024);
		Commodity fi = food.getFoodInfo();
		fi.setEnName(foodId);
		// Print routing: with the no-print-temp-id setting, every print detail id is attached.
		// Otherwise the ids mapped to the temporary food id are attached, and no id is set when
		// the food id is empty.
		if(context.getPrintModule().isNoPrintTempId()) {
			fi.setId(NumTool.longArrayToString(context.getPrintModule().getAllPrintDetailIds()));
		}else if(StringTool.isNotEmpty(foodId)) {
			fi.setId(context.getPrintModule().getPrintDetailsByTempId(foodId));
		}
		fi.setName(foodName);
		fi.setUnit(unit);
		// The price text is converted by floatStringToInt, and the member price is set to the same
		// value.
		fi.setPrice(NumTool.floatStringToInt(price));
		fi.setVipPrice(fi.getPrice()); // 会员价
		fi.setType("点菜宝临时菜");
		food.setNum(num);
		food.setMethod(method);
		ServerOrder so = new ServerOrder();
		so.setCardId(cardId);
		so.setTableId(tableName);
		so.setFoods(new SingleOrder[]{food});
		so.setPeople(1);
		// 失败菜品
		StringBuilder fail = new StringBuilder();
		int ret = orderService.teOrder(terminal, fail, so, 0f);
		if (ret == 0) {
			responseMessage(md, true, name(tableName)+"下单成功\r\n\r\n总计金额："+NumTool.floatString2(so.getMoney())+"元");
		} else {
			responseMessage(md, false, name(tableName)+"下单失败，"+ErrManager.getErrStr(ret));
		}
	}

	/**
	 * Only in snack mode: when no table has the given name, a table named "T" plus the device id
	 * is created for the session user's number id, and that name is returned. For example, device
	 * id A7 gives "TA7". Otherwise the name is returned unchanged.
	 */
	public static String getTableName(String tableName, Session session, PxModuleManager context) {
		if (context.getSetModule().getSet().isSnack()) {
			Table t = context.getTableModule().findTableByName(tableName);
			if( t == null ) {
				tableName = "T"+session.getDevid();
				context.getTableModule().genSnackTable(tableName, session.getUser().getNumberId());
			}
		}
		return tableName;
	}
}
