/*
 * Keeps an in-memory list and an id-keyed map of the orders returned by db.list for the past 48
 * hours, and sends everything else to a SQLite-backed store. That store serves both as the generic
 * DataManager db and as the IOutOrderDb. Adds update both caches and the store, optionally under
 * the write lock. Lookups by order id try the map before the store. Listing uses the plain
 * time-range query when the ListArg is unpaged and has no state filter, and the paged,
 * state-filtered query otherwise.
 */
package com.px.order.out;

import com.chen.db.DBManager;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.order.OutOrderInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OutOrderManager extends DataManager<OutOrderInfo>{

	private static final String TAG = "OutOrderManager";
	private final IOutOrderDb orderDb;
	
	private final List<OutOrderInfo> orderList = new ArrayList<OutOrderInfo>(1024);
	//用于快速匹配
	private final HashMap<String, OutOrderInfo> orderMap = new HashMap<String, OutOrderInfo>(1024);
	public OutOrderManager(PxModuleManager context, String dbfile, float freeSize, String sqlTable){
		DBManager dm = context.getDbManager();
		this.setSql(dm.isSqlOk());
		if (isSql()) {
			SqlLiteOutOrderManager sqlDb = new SqlLiteOutOrderManager(dm.getSqldb(), sqlTable);
			this.orderDb = sqlDb;
			this.db = sqlDb;
		}else {
			SqlLiteOutOrderManager sqlDb = new SqlLiteOutOrderManager(dm.getSqldb(), sqlTable);
			this.orderDb = sqlDb;
			this.db = sqlDb;
		}
		// The cache is filled during construction, so db and orderDb must be assigned before this
		// call.
		loadCurrentData();
	}
	
	/**
	 * 将两天内的数据加载到缓存当中
	 */
	private void loadCurrentData() {
		orderList.clear();
		orderMap.clear();
		// 48 * 60 * 60 * 1000 = 172,800,000 ms, well within int range, so the int product does not
		// overflow before being subtracted from the long time.
		OutOrderInfo[] list = db.list(TimeTool.currentTimeMillis() - 48 * 60 * 60 * 1000, Long.MAX_VALUE);
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				OutOrderInfo info = list[i];
				if (info != null) {
					orderList.add(info);
					// The map is keyed by the string getId(). If an id repeats, the map keeps the
					// later order while the list holds both.
					orderMap.put(info.getId(), info);
				}
			}
		}
	}

	@Override
	public int getVersion() {
		return 75;
	}
	
	/**
	 * Passing lock=false skips the write lock and leaves locking to the caller. Both caches are
	 * updated before db.add, so they hold the order even if the store add fails.
	 */
	public int addNotChange(OutOrderInfo order, boolean lock){
		if (lock) {
			this.lockWrite();
		}
		try {
			orderList.add(order);
			orderMap.put(order.getId(), order);
			return db.add(order);
		} finally {
			if (lock) {
				this.unLockWrite();
			}
		}
	}

	@Override
	protected boolean isCheckTime(OutOrderInfo t, long startTime, long endTime) {
		long time = t.getOrderTime();
		return time >= startTime && time <= endTime;
	}

	@Override
	public long getId(OutOrderInfo t) {
		// A null order maps to 0. Otherwise the numeric pid, not the string order id, serves as
		// the DataManager key.
		return t == null ? 0 : t.getPid();
	}
	
	public long getNextId() {
		return db.nextId();
	}
	
	public int count(long startTime, long endTime, int state){
		return orderDb.count(startTime, endTime, state);
	}

	public OutOrderInfo[] list(ListArg arg) {
		int state = arg.getOption();
		// start 0, size Integer.MAX_VALUE and option -1 together mean an unfiltered, unpaged
		// request, served by db.list over the time range alone.
		if(arg.getStart() == 0 && arg.getSize() == Integer.MAX_VALUE && state == -1){
			return db.list(arg.getStartTime(), arg.getEndTime());
		}
		return orderDb.list(arg.getStartTime(), arg.getEndTime(), arg.getStart(), arg.getSize(), state);
	}

	public void removeOutOrder(ListArg arg) {
		int state = arg.getOption();
		if(arg.getStart() == 0 && arg.getSize() == Integer.MAX_VALUE && state == -1){
			orderDb.remove(arg.getStartTime(), arg.getEndTime());
		}
		orderDb.remove(arg.getStartTime(), arg.getEndTime(), arg.getStart(), arg.getSize(), state);
	}
	
	public OutOrderInfo findByOrderId(String orderId){
		// A null or empty id returns null without a query. A cache miss, such as an order older
		// than the 48-hour load, falls back to the store.
		if (StringTool.isNotEmpty(orderId)) {
			OutOrderInfo info = this.orderMap.get(orderId);
			if (info == null) {
				info = orderDb.findByOrderId(orderId);
			}
			return info;
		}
		return null;
	}

	public List<OutOrderInfo> getOrderList() {
		// Returns the live cache list itself, so callers see later adds and must not modify it
		// outside the lock.
		return orderList;
	}
	
}
