/*
 * Declares operations over Table, Area, Food, Dic, ServerOrder and SingleOrder values, with no
 * behaviour of its own. Each method except note returns a Result typed by its payload, such as a
 * String, an array, a list, a ServerOrder or a User, and most take the acting User as their final
 * argument. Several names come as overloads or as pairs that differ in whether they return objects
 * or a String-based form.
 */
package com.px.wx.server;

import com.px.dic.Dic;
import com.px.food.Food;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public interface Processor {
	public Result<String> cancelDis(String tableId, String pdId, String remark, String orderId, String appId,
			User user);

	public Result<String> cancelTable(String tableId, String orderId, User user);

	public Result<String> clearTable(String tableId, String orderId, User user);

	public Result<String> confirmWeight(String tableId, String orderId, String pdId, float actualWeight, User user);

	/**
	 * The devDown methods take no arguments and no User, unlike most operations here.
	 */
	public Result<List<Dic>> devDownFoodBackReasons();

	public Result<List<Dic>> devDownFoodTastes();

	public Result<List<Dic>> devDownFoodTypes();

	public Result<Food[]> devDownFoods();

	public Result<String> devDownRestarantName();

	public Result<Table[]> devDownTables();

	/**
	 * Overloaded: with one operator string it returns Table objects, and with a name and a User it
	 * returns a String result.
	 */
	public Result<Table[]> freshTable(String operator);

	public Result<String> freshTable(String name, User user);

	public Result<Area[]> getAreas();

	public Result<String> getDicById(String oid, int did);

	/**
	 * The 2-suffixed variant returns table data as a String array instead of an ArrayList of
	 * Table.
	 */
	public Result<ArrayList<Table>> getFreeTables(String tableId, User user);

	public Result<String[]> getFreeTables2(String tableId, User user);

	public Result<ArrayList<Table>> getFreeTablesByCategory(String orderId, String operator, User user);

	public Result<String[]> getFreeTablesByCategory2(String orderId, String operator, User user);

	/**
	 * Here the plain variant returns a String array and the 2-suffixed one returns a single
	 * String.
	 */
	public Result<String[]> getFreeTablesByTable(String tableId, String conditionTable, User user);

	public Result<String> getFreeTablesByTable2(String tableId, String conditionTable, User user);

	public Result<String[]> getReserves(String tableId, User user);

	public Result<String> getReservesByTable(String tableId, String info, User user);

	public Result<String> getUnitFromDic(String orderId);

	public Result<String> giftFoodByTable(String tableId, String orderId, String pdId, float count, User user);

	public Result<String> hd(String orderId, String tableId, String userId, User user);

	public Result<Food[]> listSoldOut(String tableId, User user);

	/**
	 * The only method whose Result carries a User; it takes an appId, id and password but no User.
	 */
	public Result<User> login(String appId, String id, String password);

	public Result<String> mergeTable(String orderId, String tableId, String table1, User user);

	/**
	 * 修改密码
	 */
	public Result<String> modifyPwd(String oldPwd, String changePwd, String condition, User user);

	public Result<String> modifyTable(String tableId, String newTableId, int pc, String userId, User user);

	/**
	 * Returns void, so implementations report nothing back to the caller through a Result.
	 */
	public void note(String tableId, String orderId, String userId, User user);

	public Result<String> opLogin(String tableId, String orderId, User user);

	public Result<String> openTable(String tableId, int pc, String condition, String tdesc, User user);

	public Result<String> printBillOrder(String remark, String orderId, User user);

	public Result<String> printConsumeOrder(String tableId, String orderId, User user);

	/**
	 * Returns the bill as a ServerOrder rather than as a String.
	 */
	public Result<ServerOrder> queryBill(String orderId, String condition, User user);

	public Result<String> reserveArrive(String userId, String orderId, String addition, User user);

	public Result<String> softNote(String oid, String tableId, String condition, User user);

	public Result<String> switchTable(String orderId, String tableId, String table1, User user);

	public Result<String> takingOrder(String orderId, String text, ArrayList<SingleOrder> singleOrders,
			String condition, User user);

	/**
	 * Overloaded: the second form takes a Food in addition to the SingleOrder.
	 */
	public Result<String> tempDis(String oid, String orderId, SingleOrder remark, User user);

	public Result<String> tempDis(String oid, String tableId, SingleOrder userId, Food remark, User user);

	public Result<String> urgeFoodByCategory(String orderId, String remark, String tableId, User user);

	public Result<String> urgeFoodByTable(String tableId, String orderId, User user);

	public Result<String> urgeFoodByTable(String tableId, String pdId, String orderId, User user);
}
