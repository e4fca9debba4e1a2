/*
 * Builds a map from numeric code strings to readable operation labels by feeding arrays of
 * MethodAction code/description pairs through one shared insert routine. That routine logs an
 * error whenever a code is already in the map. The main entry point sets up logging, fills a fresh
 * instance's map with the Px table, and logs the entry count and every pair. It catches any
 * Throwable so that logging is still closed afterwards. Either table can be added to a caller's
 * map, and the caller owns that map.
 */
package com.px.wx;

import com.chen.db.MethodAction;
import com.chen.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PxWxMethodActionMap {
	
	/**
	 * Log.initLog must run before doMain and Log.closeLog after it; because doMain's failures are
	 * caught, closeLog is reached even when filling or printing throws.
	 */
	public static void main(String[] args) {
		Log.initLog(TAG);
		try {
			doMain();
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		Log.closeLog();
	}
	private static void doMain() {
		PxWxMethodActionMap map = new PxWxMethodActionMap();
		// Only the Px table is loaded here, so the printed count is the number of distinct codes
		// in addPxHandler.
		addPxHandler(map.actionMap);
		Log.d(TAG, "urlCount=%d", map.actionMap.size());
		// HashMap iteration order is not the insertion or numeric order, so the log lines come out
		// in no particular code order.
		Iterator<Map.Entry<String, String>> datas= map.actionMap.entrySet().iterator();
		while(datas.hasNext()){
			Map.Entry<String, String> entry = datas.next();
			Log.d(TAG, "%s -> %s", entry.getKey(), entry.getValue());
		}
	}
	private static final String TAG = "PxWxMethodActionMap"; 
	/**
	 * The map is presized to 512 buckets, which is well above the number of entries either table
	 * adds.
	 */
	private final Map<String, String> actionMap = new HashMap<String,String>(512);
	/**
	 * Adds codes "1" through "44" with no gaps. If this runs on the same map as addPxHandler,
	 * codes 1 to 44 collide: the later call's label replaces the earlier one, and each collision
	 * is logged.
	 */
	public static void addTxtHandler(Map<String, String> map){
		MethodAction[]ma = new MethodAction[]{
				MethodAction.T("1","开台"),
				MethodAction.T("2","换台"),
				MethodAction.T("3","并台"),
				MethodAction.T("4","撤台"),
				MethodAction.T("5","修改台头"),
				MethodAction.T("6","账单查询"),
				MethodAction.T("7","空闲台汇总"),
				MethodAction.T("8","单菜信息"),
				MethodAction.T("9","划单"),
				MethodAction.T("10","点菜"),
				MethodAction.T("11","退菜"),
				MethodAction.T("12","菜品催菜"),
				MethodAction.T("13","整桌催菜"),
				MethodAction.T("14","菜类催菜"),
				MethodAction.T("15","字典列表"),
				MethodAction.T("16","字典"),
				MethodAction.T("17","酒店"),
				MethodAction.T("18","登录"),
				MethodAction.T("19","菜品列表"),
				MethodAction.T("20","菜品"),
				MethodAction.T("21","登录回复"),
				MethodAction.T("22","操作回复"),
				MethodAction.T("23","套餐列表"),
				MethodAction.T("24","菜品分类列表"),
				MethodAction.T("25","退菜原因列表"),
				MethodAction.T("26","做法列表"),
				MethodAction.T("27","套餐项"),
				MethodAction.T("28","套餐项列表"),
				MethodAction.T("29","修改密码"),
				MethodAction.T("30","重量确认"),
				MethodAction.T("31","沽清列表"),
				MethodAction.T("32","修改密码回复"),
				MethodAction.T("33","桌台列表"),
				MethodAction.T("34","预打"),
				MethodAction.T("35","结账"),
				MethodAction.T("36","临时菜"),
				MethodAction.T("37","赠菜"),
				MethodAction.T("38","按类别查空闲台"),
				MethodAction.T("39","按台号查空闲"),
				MethodAction.T("40","预订信息汇总"),
				MethodAction.T("41","按台号查预订"),
				MethodAction.T("42","短信"),
				MethodAction.T("43","开机"),
				MethodAction.T("44","无效类型")
		};
		addHandler(map, ma);
	}

	/**
	 * The codes here are not contiguous. For example, 15, 21, 32 and 38 to 43 are absent, and the
	 * list jumps from 83 to 224. Any code lookup must therefore allow for missing keys.
	 */
	public static void addPxHandler(Map<String, String> map){
		MethodAction[]ma = new MethodAction[]{
				MethodAction.T("1","确认 ACK"),
				MethodAction.T("2","拒绝 NCK"),
				MethodAction.T("3","设备登录 LOGIN"),
				MethodAction.T("4","设备退出 LOGOUT"),
				MethodAction.T("5","开台 OPEN_TABLE"),
				MethodAction.T("6","清台 CLEAR_TABLE"),
				MethodAction.T("7","修改开台信息 MODIFY_TABLE"),
				MethodAction.T("8","换台 SWITCH_TABLE"),
				MethodAction.T("9","并台 MERGE_TABLE"),
				MethodAction.T("10","撤台 CLOSE_TABLE"),
				MethodAction.T("11","确认菜品重量 MODIFY_FOOD"),
				MethodAction.T("12","预打印点菜单 PRINT_MENU"),
				MethodAction.T("13","员工登录 USER_LOGIN"),
				MethodAction.T("14","客户要求 CUSTOMER_REQ"),
				
				MethodAction.T("16","点菜 ORDER_FOOD"),
				MethodAction.T("17","开预订台 OPEN_PRE_TABLE"),
				MethodAction.T("18","临时菜 TEMP_FOOD"),
				MethodAction.T("19","退菜 RETREAT_FOOD"),
				MethodAction.T("20","账单查询 BILL_QUERY"),
				
				MethodAction.T("22","空闲台汇总 LIST_IDLE_TABLE"),
				MethodAction.T("23","按类别查空闲台 LIST_IDLE_TABLE_BYCATEGORY"),
				MethodAction.T("24","按桌号查空闲台 LIST_IDLE_TABLE_BYNAME"),
				MethodAction.T("25","全部预订信息 LIST_PRE_TABLE"),
				MethodAction.T("26","按桌号查预订 LIST_PRE_TABLE_BYNAME"),
				MethodAction.T("27","整张桌子催菜 URGE_ALL"),
				MethodAction.T("28","按菜品催菜 URGE_BY_FOOD"),
				MethodAction.T("29","按菜类催菜 URGE_BY_FOOD_TYPE"),
				MethodAction.T("30","划单 FINISHI_FOOD"),
				MethodAction.T("31","赠菜 GIFT_FOOD"),
				MethodAction.T("33","获取沽清列表 SOLD_OUT_LIST"),
				MethodAction.T("34","结账 PRINT_BILL"),
				MethodAction.T("35","折扣免单 BILL_DISCOUNT"),
				MethodAction.T("36","修改密码 MODIFY_PWD"),
				MethodAction.T("37","信号测试 SIGNAL_TEST"),
				MethodAction.T("44","下载 DOWNLOAD"),
				MethodAction.T("48","回复 RESPONSE"),
				//网页点菜
				MethodAction.T("80","网页点菜查询 WEB_BILL_QUERY"),
				MethodAction.T("81","网页点菜确认 WEB_BILL_CONFIRM"),
				MethodAction.T("82","网页点菜删除 WEB_BILL_REMOVE"),
				//快划菜
				MethodAction.T("83","快速划菜 QUICK_FINISH_FOOD"),
				//终端设置
				MethodAction.T("224","请求发送数据 SEND_ASK"),
				MethodAction.T("225","下发菜品数据 SEND_MENU"),
				MethodAction.T("226","下载状态查询 MENU_QUERY"),
				MethodAction.T("229","休眠 SLEEP"),
				MethodAction.T("230","关机 POWEROFF"),
				
				MethodAction.T("231","时间查询 TIME_QUERY"),
				MethodAction.T("232","时间查询结果 TIME_QUERY_RESPONSE"),
				
				MethodAction.T("233","支付URL结果 PAY_URL_QUERY_RESPONSE"),
				MethodAction.T("235","查询支付结果 QUERY_PAY_RESULT_RESPONSE"),
				MethodAction.T("236","支付结果 PAY_RESULT_RESPONSE")
		};
		addHandler(map, ma);
	}
	
	/**
	 * Each entry's getName() becomes the key and getDesc() the value; a null array adds nothing.
	 */
	private static void addHandler(Map<String, String> map,MethodAction[]ma){
		if(ma==null){
			return;
		}
		for(int i=0;i<ma.length;i++){
			MethodAction a = ma[i];
			String url = a.getName();
			// Map.put returns the value it replaced, so a non-null return means the code was
			// already present. The new label has still overwritten it, so the last entry for a
			// code wins.
			if(map.put(url,a.getDesc())!=null){
				Log.e(TAG,"same key url=%s",url);
			}
		}
	}
}
