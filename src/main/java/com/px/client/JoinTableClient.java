/*
 * Declares the calls a client makes on a table's bill: opening, adding, joining and removing
 * tables; ordering food and waiting on, urging, finishing, gifting and cancelling it; pre-printing
 * and settling the bill; and paging joined tables. Most calls return an int, while ordering,
 * billing and pre-printing return String arrays.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.client.db.ClientBillOrder;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;

public interface JoinTableClient extends BaseClient{
	/**
	 * Takes the same arguments as orderFood but returns the resulting ClientBillOrder instead of
	 * strings.
	 */
	public ClientBillOrder orderAndGetClientOrder(long time, ServerOrder order, boolean selfCook);
	public String[] orderFood(long time, ServerOrder order, boolean selfCook);
	public int addTable(long time, String[] usingTables, String billNo);
	public int joinTable(String[] usingTables, String joinBillNo);
	public int waitFood(String foodId, boolean waitCook, String[] packages);
	public int finishFood(String billNo, String foodId, boolean isGift, String reason, float num);
	public int urgeSingleFood(String billNo, String foodId);
	public int urgeAllFood(long time);
	public int cancelFood(long time, String foodId, float num, String reason, boolean waitCook);
	/**
	 * cancelCancelFood and cancelGiftFood take a food id, a reason and a float quantity, so
	 * fractional amounts can be passed.
	 */
	public int cancelCancelFood(String foodId, String reason, float num);
	public int cancelGiftFood(String foodId, String reason, float num);
	public ClientBillOrder getClientOrder(long time);
	public int giftFood(String foodId, String reason, float num, String reasonId);
	public int modifyFoodNum(String foodId, String food, float nextNum);
	public int removeJoinTable(long time);
	public int removeTable(long time, String[] cancelTables, String billNo);
	public String[] bill(String billNo, BillArg bill);
	public int openAndJoinTable(String[] usingTableDatas, int personNum,
			String openPerson, float extraPrepay, String billNo);
	public String[] prePrint(String billNo, BillArg bill);
	public int modifyTable(long time, int personNum, String newBillNo);
	public int cancelFoodActivity(String foodId, String reason);
	public int cancelSingleFood(String foodId, String reason, float num,
			String methodName);
	/**
	 * start and size page through the joined-table list.
	 */
	public JoinTableInfo[] listJoinTable(int start, int size);
}
