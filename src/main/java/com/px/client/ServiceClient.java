/*
 * Declares the order-service calls: placing orders and adding, cancelling, gifting, splitting and
 * moving items. It also covers urging and finishing food, opening, merging, switching and
 * cancelling tables, pre-printing, calculating and settling bills, duty shifts and bulk data
 * fetches. Most calls identify their target by an order, detail or table id string and return an
 * int or a String array. query() returns a QueryInfo snapshot, and getClientOrder returns a
 * ClientBillOrder for a table.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.client.db.ClientBillOrder;
import com.px.db.CloudNetInfo;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.db.SaveableArrayData;
import com.px.duty.DutyInfo;
import com.px.order.ServerOrder;

public interface ServiceClient extends BaseClient
{
	int addListener(int orderId);
	/**
	 * There are two ways to place an order: from Order items with user and place ids, or from a
	 * built ServerOrder plus a flag. orderAndGetClientOrder takes the second set of arguments but
	 * returns a ClientBillOrder instead of strings.
	 */
	String[] order(String userId,String userName,Order[] orders,String placeId);
	String[] order(ServerOrder order,boolean flag);
	ClientBillOrder orderAndGetClientOrder(ServerOrder order,boolean flag);
	int deviceUpload(String deviceGroupId,boolean id,String arg);
	int finishFood(String foodTypeId,boolean isDevice,String folder,float arg);
	String quickFinishFood(int orderId,float arg);
	int urgeOneFood(String saleId,String tableId);
	int urgeOneFoodByTable(String saleId,String tableId);
	int urgeOneFoodByDetail(String detailId,String tableId);
	/**
	 * urgeAllFood and urgeTypeFood each have a ByTable twin, which takes a table id where the
	 * plain form takes an order id.
	 */
	int urgeAllFood(String orderId);
	int urgeAllFoodByTable(String tableId);
	int urgeTypeFood(String orderId,String typeId);
	int urgeTypeFoodByTable(String tableId,String typeId);
	int waitFood(String orderId,boolean isPName,String[] lname);
	int cleanTable(String tableId);
	int clearFood(String tableId);
	int addFood(String detailId,Order order);
	String splitFood(String detailId,String orderId,float arg);
	/**
	 * deleteFoodItem, cancelFood and giftFood share one parameter list: order id, detail id, a
	 * float quantity, a reason text and two booleans.
	 */
	int deleteFoodItem(String orderId,String detailId,float num,String reason,boolean isFree,boolean isSent);
	int cancelFood(String orderId,String detailId,float num,String reason,boolean isFree,boolean isSent);
	int giftFood(String orderId,String detailId,float num,String reason,boolean isFree,boolean isSent);
	/**
	 * prePrint and bill take an order id plus a BillArg. The ByTable and Img variants take a table
	 * id or return bytes instead, and calcBill adds the saleId and isPre inputs and returns a
	 * BillCalcResult.
	 */
	String[] prePrint(String orderId,BillArg billArg);
	int prePrintByTable(String tableId,BillArg billArg);
	byte[] prePrintImg(String orderId,BillArg billArg);
	byte[] prePrintImgByTable(String tableId,BillArg billArg);
	BillCalcResult calcBill(String orderId,BillArg billArg,int saleId,boolean isPre);
	String[] bill(String orderId,BillArg billArg);
	int modifyFoodNum(String orderId,String detailId,float amount);
	int modifyFoodPrice(String orderId,String detailId,float price);
	int cancelOrder(String orderId);
	int switchFood(String orderId,String destTableId,String... detailIds);
	int switchFood(String orderId,String detailId,String destTableId,float num,boolean flag);
	int mergeTable(String tableId,String destTableId);
	int switchTable(String tableId,String destTableId);
	int cancelTable(String tableId);
	int cancelTable(String[] tableId);
	int modifyFoodByTable(String tableId,String detailId,float arg);
	int cancelGiftFood(String orderId, String detailId, float num, boolean cancel,boolean flag);
	int updateOrderSingleDiscount(ServerOrder order);
	int cancelCancelFood(String orderId, String detailId, float num, boolean cancel,boolean flag);
	BillArg getBillArg(String tableId);
	int modifyDeposit(String tableId, float deposit, String note);
	ClientTable[] getTableState(int arg);
	String openTable(String tableId,int peoples, String userId, float deposit, String sourceTableId);
	ClientBillOrder getClientOrder(String tableId);
	QueryInfo query();
	String getConfig(int value);
	int setConfig(int value, String configText);
	public CloudNetInfo queryNetInfo();
	ClientBillOrder getClientOrderBefor(String tableId);
	/**
	 * getDutyInfo looks a duty up by a place name, or by a device name when its flag is true.
	 * startDuty and endDuty take the duty name and the user name.
	 */
	DutyInfo getDutyInfo(String placeName,boolean isDeviceName);
	String[] getDutyNames();
	int startDuty(String dName, String userName, double startCash, double startOther);
	int endDuty(String dName, String userName, float cash, float remain, String ps, boolean create,float startCash);
	String[] getOrderIds(String tName);
	String[] getOrderDetail(String orderId);
	String[] getOrderDetailLarge(String orderId);
	int setPrintPlaces(String[] places);
	String[] getUnBillInfo(int amount);
	int modifyTable(String tName,int peoples,String userId);
	String[] getPrintPlaces();
	SaveableArrayData[] getDatas(int type, int[] dataId);
    public PxSaveableArrayDataGroup getDatas(int[] upDataId);
	public ClientFood[] searchFood(String txt, String placeId);
    public int cancelFoodActivity(String orderId, String detailId);
	String[] upgradePermission(String userName, String pass);
	String[] getChangeVerion();
}
