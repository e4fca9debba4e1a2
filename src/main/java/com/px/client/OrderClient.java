/*
 * Declares client calls for orders and bills: serial ID generation and sending, open-table and
 * per-table order lookup, a queue of temporary orders, paged bill and order listing, and food
 * sales, daily, operation and bill sheets over a time range.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.order.BillSheet;
import com.px.order.DailySheet;
import com.px.order.FoodSellSheet;
import com.px.order.OpFoodSheet;
import com.px.order.ServerOrder;
import com.px.table.OpenTable;

public interface OrderClient extends BaseClient{
	public String[] genSerialID();
	public int sendSerialId(String id, String operator);
	public OpenTable getOpenTable(String tableId);
	public ServerOrder[] listTableOrders(String tableId);
	public ServerOrder getOrderInfo(String orderId);
	public ServerOrder getOutOrderInfo(String otherId);
	public int addTempOrder(ServerOrder order);
	public int countTempOrder();
	public int delTempOrder(String orderId);
	public int updateTempSerialId(boolean succSend);
	public ServerOrder[] listTempOrder(int start, int size);
	public BillInfo[] list(int from, int size);
	public int size();
	public ServerOrder[] listOrders(int from, int size, int option);
	/**
	 * Both sheet calls filter by user names and rooms, but the last int differs: foodState here
	 * and option for the daily sheet.
	 */
	public FoodSellSheet getFoodSellSheet(long startTime, long endTime, String[] userNames, String[] rooms,
			int foodState);
	public DailySheet getDailySheet(long startTime, long endTime, String[] userNames, String[] rooms,
			int option);
	/**
	 * Time-range form of list; size(startTime, endTime, option) gives the matching count for
	 * paging.
	 */
	public BillInfo[] list(long startTime, long endTime, int from, int size, int option);
	public OpFoodSheet getOpFoodSheetLarge(long beginTime, long endTime, int option);
	public BillSheet getBillSheetLarge(long beginTime, long endTime);
	public int size(long startTime, long endTime, int option);
	public int sendMergePrint(boolean immediate);
}
