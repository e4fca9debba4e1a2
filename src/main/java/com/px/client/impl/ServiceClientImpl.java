/*
 * Wraps the shared client from the adapter base class to drive table, order, food, billing, duty
 * and configuration calls. Nearly every method packs its arguments into one client.op call, which
 * yields an int, or one client.list call, which yields a string array. Each call carries three
 * leading numbers chosen per operation, and objects are serialised with the client's protocol
 * version. Table and food lists arrive as a header array followed by an encrypted, gzipped
 * payload. That payload is read from the client right after the header call and checked against
 * the lengths the header declares. The class is also its own comparator, used to sort tables by
 * numeric name.
 */
package com.px.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringArrayReader;
import com.px.client.BillArg;
import com.px.client.BillCalcResult;
import com.px.client.ClientFood;
import com.px.client.ClientTable;
import com.px.client.Order;
import com.px.client.QueryInfo;
import com.px.client.ServiceClient;
import com.px.client.db.ClientBillOrder;
import com.px.db.CloudNetInfo;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.db.SaveableArrayData;
import com.px.duty.DutyInfo;
import com.px.order.Deposit;
import com.px.order.ServerOrder;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Holds no state beyond the client passed to the base constructor; the Comparator implementation
 * lets getTableState sort with this same instance.
 */
public class ServiceClientImpl extends AdaptClient implements ServiceClient, Comparator<ClientTable>{
	private static final String TAG = "ServiceClientImpl";
	public ServiceClientImpl(Client client){
		super(client);
	}
	@Override
	public String openTable(String tableName, int num, String numberId,
			float deposit, String depositMemo) {
		String[] ret = client.list(12, 155, 11, tableName, num, numberId, deposit, depositMemo);
		// A single-element reply is the result string; any other length, including an empty array,
		// yields null.
		if (ret.length == 1){
			return ret[0];
		}
		return null;
	}
	@Override
	public ClientTable[] getTableState(int option) {
		String[] ret = client.list(14, 155, 13, option);
		// The header must have exactly five entries, read in order as psize, record count,
		// decompressed length, gzip length and encrypted length.
		if (ret.length == 5){
			int psize = NumTool.atoi(ret[0]);
			int count = NumTool.atoi(ret[1]);
			int datalen = NumTool.atoi(ret[2]);
			int ziplen = NumTool.atoi(ret[3]);
			int enclen = NumTool.atoi(ret[4]);
			Log.i(TAG, "table dataLeng=%d gzipLeng=%d encLen=%d count=%d", datalen, ziplen, enclen, count);
			// The encrypted payload is fetched as a separate read after the header list call, and
			// readData returning 0 is taken as success.
			byte[] enc = new byte[enclen];
			int ok = client.readData(enc, 0, enclen);
			// A count of 0 skips decoding entirely and falls through to the empty array, even when
			// the read succeeded.
			if (ok == 0 && count > 0){
				byte[] zip = client.getCrypt().decrypt(enc);
				// Each stage is checked against the header: the decrypted bytes must equal ziplen
				// and the decompressed stream must equal datalen. Otherwise an empty array is
				// returned instead of partly parsed records.
				if (zip != null && zip.length == ziplen){
					AccessOut din = Gzip.decrypt(zip);
					if (din != null){
						try{
							if (din.size() == datalen){
								ClientTable[] tables = new ClientTable[count];
								ClientTable item = null;
								for (int i = 0; i < count; i++){
									item = new ClientTable();
									tables[i] = item;
									// Fields are read in fixed wire order; moving any read would
									// misalign every later record.
									item.setId(din.readUTF());
									item.setAreaId(din.readUTF());
									item.setName(din.readUTF());
									item.setDisplayName(din.readUTF());
									item.setWaiter(din.readUTF());
									item.setState(din.readUnsignedShort());
									item.setNum(din.readUnsignedShort());
									item.setUseNum(din.readUnsignedShort());
									item.setStartTime(din.readLong());
									item.setMoney(din.readFloat());
									// Extra fields depend on psize: above 10 adds the timeout
									// size, above 11 a deposit, above 12 the first start time. For
									// example, psize 11 reads the timeout size but no deposit, and
									// the first start time then copies the start time.
									if(psize > 10){
										item.setTimeOutSize(din.readInt());
									}
									if(psize > 11){
										item.setDeposit(Deposit.READER.readCheckObject(din));
									}
									if(psize > 12){
										item.setFirstStartTime(din.readLong());
									}else{
										item.setFirstStartTime(item.getStartTime());
									}
								}
								// Sorted in place by compare below, so tables come back in numeric
								// name order rather than server order.
								Arrays.sort(tables, this);
								return tables;
							}
						}catch(Throwable ex){
							// Any decode failure, such as a stream shorter than count records, is
							// logged and ends in the empty array; the finally block closes the
							// stream on every path.
							Log.e(TAG, ex);
						}finally{
							IOTool.safeClose(din);
						}
					}
				}
			}
		}
		// Callers never get null from this method: every failure path returns a zero-length array.
		return new ClientTable[0];
	}
	@Override
	public int mergeTable(String srcName, String dstName) {
		return client.op(16, 155, 15, srcName, dstName);
	}
	@Override
	public int switchTable(String srcName, String dstName) {
		return client.op(18, 155, 17, srcName, dstName);
	}
	@Override
	public int cleanTable(String tableName) {
		return client.op(20, 155, 19, tableName);
	}
	@Override
	public int modifyTable(String tableName, int num, String waiterId){
		return client.op(60, 155, 59, tableName, num, waiterId);
	}
	@Override
	public int cancelTable(String tableName) {
		return client.op(24, 155, 23, tableName);
	}
	@Override
	public int cancelOrder(String orderId){
		return client.op(26, 155, 25, orderId);
	}
	@Override
	public String[] order(String tableName, String memo, Order[] orders, String cardId){
		boolean haveCard = cardId != null;
		// The card id is sent only to servers of protocol version 16 or higher; older servers get
		// no trailing card slot even when one is given.
		if(client.getVersion() < 16){
			haveCard = false;
		}
		// The layout is table name, memo, order count, fields per order, then seven values per
		// order, then the optional card id. For example, two orders with a card need 4 + 14 + 1 =
		// 19 slots, with the card at index 18.
		Object[] args = new Object[4 + orders.length * 7 + (haveCard ? 1 : 0)];
		args[0] = tableName;
		args[1] = memo;
		args[2] = orders.length;
		// The per-order field count is sent explicitly and must match the seven assignments made
		// for each order in the loop.
		args[3] = 7;
		int off = 4;
		Order od;
		for(int i = 0; i < orders.length; i++){
			od = orders[i];
			args[off++] = od.foodId;
			args[off++] = od.packageId;
			args[off++] = od.method;
			args[off++] = od.reason;
			args[off++] = od.num;
			args[off++] = od.price;
			args[off++] = od.option;
		}
		if(haveCard){
			args[off++] = cardId;
		}
		String[] ret = client.list2(28, 155, 27, args);
		// Only a three-element reply counts as success; any other length becomes null.
		if (ret.length != 3){
			ret = null;
		}
		return ret;
	}
	@Override
	public ClientFood[] searchFood(String typeID, String styleID) {
		String[] ret = client.list(34, 155, 33, typeID, styleID);
		// Uses the same header-then-payload exchange and length checks as getTableState. Food
		// records have a fixed set of eight string fields and are returned in server order,
		// unsorted.
		if (ret.length == 5){
			int count = NumTool.atoi(ret[1]);
			int datalen = NumTool.atoi(ret[2]);
			int ziplen = NumTool.atoi(ret[3]);
			int enclen = NumTool.atoi(ret[4]);
			Log.i(TAG, "food dataLeng=%d gzipLeng=%d encLen=%d count=%d", datalen, ziplen, enclen, count);
			byte[] enc = new byte[enclen];
			int ok = client.readData(enc, 0, enclen);
			if (count > 0 && ok == 0){
				byte[] zip = client.getCrypt().decrypt(enc);
				if (zip != null && zip.length == ziplen){
					AccessOut din = Gzip.decrypt(zip);
					if (din != null){
						try{
							if (din.size() == datalen){
								ClientFood[] foods = new ClientFood[count];
								ClientFood item = null;
								for (int i = 0; i < count; i++){
									item = new ClientFood();
									foods[i] = item;
									item.id = din.readUTF();
									item.name = din.readUTF();
									item.code = din.readUTF();
									item.unit = din.readUTF();
									item.price = din.readUTF();
									item.vipPrice = din.readUTF();
									item.type = din.readUTF();
									item.style = din.readUTF();
								}
								return foods;
							}
						}catch(Throwable ex){
							Log.e(TAG, ex);
						}finally{
							IOTool.safeClose(din);
						}
					}
				}
			}
		}
		return new ClientFood[0];
	}
	@Override
	public int startDuty(String dutyPasswd, String time, double preMoney, double imprestMoney) {
		return client.op(38, 155, 37, dutyPasswd, time, preMoney, imprestMoney);
	}
	@Override
	public DutyInfo getDutyInfo(String dutyPasswd, boolean check) {
		// A literal 1 sits between the password and the check flag. A single-element reply is
		// decoded from base64 with the client's protocol version; anything else gives null.
		String[] ret = client.list(56, 155, 55, dutyPasswd, 1, check);
		if (ret.length == 1){
			return DutyInfo.READER.readBase64(ret[0], client.getVersion());
		}
		return null;
	}
	@Override
	public String[] getDutyNames() {
		return client.list(58, 155, 57);
	}
	@Override
	public int endDuty(String dutyPasswd, String to, float money, float imprestMoney, String memo, boolean print, float preMoney) {
		// The print flag travels as the string "1" or "0"; the inline numbers mark each value's
		// position in the argument list.
		return client.op(40, 155, 39, 
				dutyPasswd/*0*/, to/*1*/, money/*2*/, imprestMoney/*3*/, memo/*4*/, print?"1":"0"/*5*/, preMoney/*6*/ );
	}
	
	/*
	 * 上传设备用户
	 */
	@Override
	public int deviceUpload(String devUserId, boolean isDoubleScreen, String electronicScalesSetName){
		return client.op(122, 155, 121, devUserId, isDoubleScreen, electronicScalesSetName);
	}
	@Override
	public String[] getOrderDetail(String orderId){
		return client.list(42, 155, 41, orderId);
	}
	
	/*
	 * [容错] 检查数据是否非法，容错
	 */
	@Override
	public String[] getOrderDetailLarge(String orderId){
		// Same request as getOrderDetail plus a trailing 1. The reply goes through
		// parseGzipDataRet and the bytes are read as a string array; a null payload or any
		// exception while reading yields null.
		String[] ret = client.list(42, 155, 41, orderId, 1);
		byte[] data = parseGzipDataRet(ret);
		try {
			if(data != null) {
				return IOTool.readStringArray(new AccessOut(data));
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return null;
	}
	@Override
	public String[] getOrderIds(String tableName) {
		return client.list(44, 155, 43, tableName);
	}
	@Override
	public int addFood(String tableName, Order order) {
		// The seven order fields go in the same order as one record inside the array-based order
		// call.
		return client.op(30, 155, 29, 
				order.foodId,	// 0
				order.packageId,	// 1
				order.method,	// 2
				order.reason,	// 3
				order.num,	// 4
				order.price,	// 5
				order.option	// 6
				);
	}
	@Override
	public String[] bill(String orderId, BillArg billArg) {
		// Uses listIgnorErr rather than list, and the bill argument is serialised to a string with
		// the client's protocol version.
		return client.listIgnorErr(48, 155, 47,
				orderId, 
				Saveable.saveableToString(client.getVersion(), billArg)
				);
	}
	@Override
	public BillCalcResult calcBill(String orderId, BillArg billArg, int option, boolean rest) {
		String[] ret = client.list(50, 155, 49,
				orderId, 
				Saveable.saveableToString(client.getVersion(), billArg),	//
				option	//
				,rest
				);
		// A null reply or one with fewer than two entries yields null; otherwise seventeen doubles
		// are read in fixed order, two of them discarded.
		if (ret != null && ret.length > 1){
			BillCalcResult re = new BillCalcResult();
			StringArrayReader din = new StringArrayReader(ret);
			re.setNeed(din.readDouble());
			re.setDiscount(din.readDouble());
			re.setWipe(din.readDouble());
			re.setVipDiscount(din.readDouble());
			re.setPartDiscount(din.readDouble());
			re.setFullDiscount(din.readDouble());
			re.setSingleDiscount(din.readDouble());
			re.setServiceCharge(din.readDouble());
			
			re.setGift(din.readDouble());
			re.setMinMoney(din.readDouble());
			din.readDouble();	// 跳过未使用字段
			din.readDouble();	// 跳过未使用字段
			re.setCouponVipDiscount(din.readDouble());
			re.setCouponPartDiscount(din.readDouble());
			re.setCouponFullDiscount(din.readDouble());
			re.setCouponSingleDiscount(din.readDouble());
			re.setCouponServiceCharge(din.readDouble());
			return re;
		}
		return null;
	}
	@Override
	public String[] prePrint(String orderId, BillArg billArg){
		// A null bill argument is sent as an empty string rather than a serialised object.
		return client.list(52, 155, 51
				, orderId
				, billArg == null ? "" : Saveable.saveableToString(client.getVersion(), billArg)
				);
	}
	@Override
	public int prePrintByTable(String tableName, BillArg billArg){
		// Same request as prePrint but keyed by table name with a trailing 2; prePrintImg and
		// prePrintImgByTable send 1 and 3 on the same request.
		return client.op(52, 155, 51
				, tableName
				, billArg == null ? "" : Saveable.saveableToString(client.getVersion(),billArg)
				, 2
				);
	}
	@Override
	public int addListener(int type) {
		return client.op(54, 155, 53, type);
	}
	/* (non-Javadoc)
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(ClientTable o1, ClientTable o2) {
		// Orders by the integer value of each name, so "9" sorts before "10"; the result is the
		// plain difference of the two parsed values.
		return NumTool.atoi(o1.getName()) - NumTool.atoi(o2.getName());
	}
	
	/* (non-Javadoc)
	 * @see com.px.client.ServiceClient#urgeAllFood(java.lang.String)
	 */
	@Override
	public int urgeAllFood(String orderId) {
		// All urge methods share one request. The first argument is 1, 2, 3 or 4 for all food, a
		// food type, one food and one detail line. The ByTable variants append a trailing 1 and
		// pass a table name in place of the order id.
		return client.op(22, 155, 21, 1, orderId);
	}
	
	@Override
	public int urgeAllFoodByTable(String tableName){
		return client.op(22, 155, 21, 1, tableName, 1);
	}
	@Override
	public int urgeTypeFood(String orderId, String foodTypeId) {
		return client.op(22, 155, 21, 2, orderId, foodTypeId);
	}
	
	@Override
	public int urgeTypeFoodByTable(String tableName, String foodTypeId){
		return client.op(22, 155, 21, 2, tableName, foodTypeId, 1);
	}
	@Override
	public int urgeOneFood(String orderId, String foodId) {
		return client.op(22, 155, 21, 3, orderId, foodId);
	}
	@Override
	public int urgeOneFoodByDetail(String orderId, String detailId){
		return client.op(22, 155, 21, 4, orderId, detailId);
	}
	@Override
	public int urgeOneFoodByTable(String tableName, String foodId){
		return client.op(22, 155, 21, 3, tableName, foodId, 1);
	}
	@Override
	public int cancelFood(String tableName, String foodId, float num, String reason, boolean isByTable, boolean isByDetailId) {
		// Both booleans are sent as "1" or "0" strings, a flag layout repeated in
		// cancelCancelFood, giftFood, cancelGiftFood and deleteFoodItem.
		return client.op(32, 155, 31, 
				tableName, foodId, num, reason, isByTable ? "1" : "0",isByDetailId ? "1" : "0"
				);	
	}	
	//退菜撤销
	@Override
	public int cancelCancelFood(String tableName, String foodId, float num,boolean isByTable, boolean isByDetailId) {
		return client.op(96, 155, 95, 
				tableName, foodId, num, isByTable ? "1" : "0",isByDetailId ? "1" : "0"
				);
	}
	
	@Override
	public int giftFood(String tableName, String foodId, float num, String reason, boolean isByTable, boolean isByDetailId){
		return client.op(46, 155, 45, 
				tableName, foodId, num, reason, isByTable ? "1" : "0",isByDetailId ? "1" : "0"
				);
	}
	@Override
	public int cancelGiftFood(String tableName, String foodId, float num,boolean isByTable, boolean isByDetailId){
		return client.op(74, 155, 73, 
				tableName, foodId, num, isByTable ? "1" : "0",isByDetailId ? "1" : "0"
				);
	}
	@Override
	public int switchFood(String srcTableName, String dstTableName, String... detailIds) {
		// Both switchFood overloads use one request: this one joins the detail ids into a single
		// string, the other sends a food id, quantity and detail flag instead.
		return client.op(68, 155, 67, 
				srcTableName, dstTableName, IOTool.stringArrayToString(detailIds)
				);
	}
	@Override
	public int switchFood(String srcTableName, String dstTableName, String foodId, float num, boolean isByDetailId){
		return client.op(68, 155, 67, 
				srcTableName, dstTableName, foodId, num, isByDetailId ? "1" : "0"
				);
	}
	@Override
	public int modifyFoodByTable(String tableName, String foodId, float num){
		return client.op(70, 155, 69, 
				tableName, foodId, num
				);
	}
	@Override
	public String[] getChangeVerion() {
		return client.list(72, 155, 71);
	}
	@Override
	public String[] upgradePermission(String user, String pwd) {
		return client.list(66, 155, 65, user, pwd);
	}
	@Override
	public String getConfig(int configType) {
		String[] ret = client.list(64, 155, 63, configType);
		// An empty reply gives the empty string rather than null.
		return ret.length > 0 ? ret[0] : "";
	}
	@Override
	public int setConfig(int configType, String value) {
		return client.op(62, 155, 61, configType, value);
	}
	@Override
	public byte[] prePrintImg(String billId, BillArg billArg){
		String[] ret = client.list(52, 155, 51
				, billId
				, billArg == null ? "" : Saveable.saveableToString(client.getVersion(), billArg)
				, 1
				);
		// Returns whatever parseGzipDataRet makes of the reply, so a failed call surfaces as that
		// helper's result.
		return parseGzipDataRet(ret);
	}
	@Override
	public byte[] prePrintImgByTable(String billId, BillArg billArg){
		String[] ret = client.list(52, 155, 51
				, billId
				, billArg == null ? "" : Saveable.saveableToString(client.getVersion(), billArg)
				, 3
				);
		return parseGzipDataRet(ret);
	}
	
	@Override
	public String splitFood(String tableName, String detailId, float num) {
		String[] ret = client.list(76, 155, 75, tableName, detailId,num);
		if(ret != null && ret.length > 0){
			return ret[0];
		}
		return null;
	}
	@Override
	public QueryInfo query() {
		String[] ql = client.list(78, 155, 77);
		return ql != null && ql.length > 0 ? QueryInfo.READER.readBase64(ql[0], client.getVersion()) : null;
	}
	
	@Override
	public int setPrintPlaces(String[] places) {
		return client.op(82, 155, 81, IOTool.stringArrayToString(places));
	}
	@Override
	public String[] getPrintPlaces(){
		return client.list(80, 155, 79);
	}
	@Override
	public BillArg getBillArg(String tableName) {
		String[] ret = client.list(84, 155, 83, tableName);
		return ret != null && ret.length > 0 ?  BillArg.READER.readBase64(ret[0], client.getVersion()) :  null;
	}


	@Override
	public int modifyFoodNum(String tableName, String detailID, float num) {
		return client.op(86, 155, 85,tableName, detailID, num);
	}


	@Override
	public int modifyFoodPrice(String tableName, String detailID, float price) {
		return client.op(88, 155, 87,tableName, detailID, price);
	}


	@Override
	public int finishFood(String tableName, boolean finished, String detailID, float num) {
		return client.op(90, 155, 89, tableName,finished ? "1" : "0", detailID, num);
	}
	
	@Override
	public int waitFood(String tableName, boolean wait, String[] detailIDs) {
		return client.op(92, 155, 91, tableName,wait ? "1" : "0",IOTool.stringArrayToString(detailIDs));
	}
	
	@Override
	public String[] order(ServerOrder so, boolean isPrintKitchen) {
		String[] ret = client.listIgnorErr(28, 155, 27, so.toBase64(client.getVersion()), isPrintKitchen);
		// Same request as the array-based order, but the whole order goes as one base64 string. An
		// empty reply becomes null, and a non-empty one is returned at any length.
		return ret.length > 0 ? ret : null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.px.client.ServiceClient#clearFood(java.lang.String)
	 */
	@Override
	public int clearFood(String tableName) {
		return client.op(94, 155, 93, tableName);
	}


	@Override
	public String quickFinishFood(int quickFinishId, float num) {
		String[] ret = client.listNoErr(98, 155, 97, quickFinishId, num);
		// Uses listNoErr; a null or empty reply gives null, otherwise the first entry.
		return  ret != null && ret.length > 0 ? ret[0] : null;
	}


	@Override
	public int cancelFoodActivity(String billId, String detailId) {
		return client.op(100, 155, 99, billId, detailId);
	}


	@Override
	public int modifyDeposit(String tableName, float deposit, String depositMemo) {
		return client.op(102, 155, 101, tableName, deposit, depositMemo);
	}
	
	/*
	 * 未结账信息
	 */
	@Override
	public String[] getUnBillInfo(int option){
		return client.list(104, 155, 103, option);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.px.client.ServiceClient#getDatas(int, int[])
	 */
	@Override
	public SaveableArrayData[] getDatas(int dataVersion, int[] types) {
		// The type codes are joined into one string, and the reply's gzip payload is handed as
		// input straight to the array reader.
		String[] ret = client.list(106, 155, 105,dataVersion, NumTool.intArrayToString(types));
		return SaveableArrayData.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}

	@Override
	public int deleteFoodItem(String tableName, String foodId, float num, String reason, boolean isByTable, boolean isByDetailId) {
		return client.op(112, 155, 111, tableName, foodId, num, reason, isByTable ? "1" : "0", isByDetailId ? "1" : "0");
	}
	@Override
	public PxSaveableArrayDataGroup getDatas(int[] types) {
		// Uses the client's current protocol version as the data version and wraps only a non-null
		// result in a group.
		SaveableArrayData[] datas = getDatas(getClient().getVersion(),types);
		return datas == null ? null : new PxSaveableArrayDataGroup(datas);
	}
	@Override 
	public com.px.client.db.ClientBillOrder getClientOrder(String tableName){
		String[] ret = client.list(108, 155, 107, tableName);
		byte[] data = parseGzipDataRet(ret);
		// A missing payload yields null here, unlike getClientOrderBefor.
		return data != null ? 
				ClientBillOrder.READER.readObject(new AccessOut(data), client.getVersion())
				: null;
	}

	@Override
	public com.px.client.db.ClientBillOrder orderAndGetClientOrder(ServerOrder so, boolean isPrintKitchen) {
		String[] ret = client.listIgnorErr(110, 155, 109, so.toBase64(client.getVersion()), isPrintKitchen);
		ClientBillOrder co = null;
		// The decoded order is used only when the client state is 0 and a non-empty reply exists.
		// Otherwise an empty order holding the raw reply as its error list is returned, so callers
		// never receive null.
		if(client.getState() == 0 && ret != null && ret.length > 0){
			co = ClientBillOrder.READER.readBase64(ret[0], client.getVersion());
		}else{
			co = new ClientBillOrder();
			co.setErrs(ret);
		}
		return co;
	}

	@Override
	public int cancelTable(String[] tableNames) {
		// Same request as the single-table cancelTable, marked by a leading true and all names
		// packed into one string.
		return client.op(24, 155, 23, true, IOTool.stringArrayToString(tableNames));
	}

	@Override
	public int updateOrderSingleDiscount(ServerOrder so) {
		return client.op(114, 155, 113,so.toBase64(client.getVersion()));
	}

	@Override
	public ClientBillOrder getClientOrderBefor(String tableName) {
		String[] ret = client.list(120, 155, 119, tableName);
		byte[] data = parseGzipDataRet(ret);
		ClientBillOrder co = null;
		// When no payload is produced, an empty order carrying the reply as its errors is returned
		// instead of null.
		if(data != null){
			co = ClientBillOrder.READER.readObject(new AccessOut(data), client.getVersion());
		}else{
			co = new ClientBillOrder();
			co.setErrs(ret);
		}
		return co;
	}
	@Override
	public CloudNetInfo queryNetInfo() {
		String[] ql = client.list(124, 155, 123);
		// A null or empty reply gives null; otherwise the first entry is decoded from base64 with
		// the client's protocol version.
		return ql != null && ql.length > 0 ?  CloudNetInfo.READER.readBase64(ql[0], client.getVersion()) : null;
	}
}
