/*
 * Keeps the current orders in DataManager storage and hands out the sequence numbers attached to
 * them: open ids, day numbers, bill numbers, food detail ids, merge ids and join-table ids. Each
 * counter is a field that is written to the settings store under a key prefixed with the table
 * name. The constructor reads the counters back, then moves data in from or falls back to file
 * storage, and then binds orders to tables and raises the bill counter. Most lookups and counter
 * updates run under DataManager's read/write lock, but the NoLock methods and several join-table
 * helpers read db.getDatas() without locking. A join-table order is rebuilt by re-pricing each
 * member table's order with BillService.calcPrice and summing the results.
 */
package com.px.order;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.DataDB;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.BillArg;
import com.px.client.SingleDiscount;
import com.px.db.DataManager;
import com.px.db.DataTravoler;
import com.px.module.PayModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.module.UserModule;
import com.px.pay.ClientServiceCharge;
import com.px.pay.PayMethod;
import com.px.pay.PrePayInfo;
import com.px.pay.ServiceCharge;
import com.px.service.order.bill.ServerBillArg;
import com.px.service.table.BillService;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"FieldCanBeLocal", "DefaultFileTemplate"})
public class OrderManager extends DataManager<ServerOrder> {
	private static final String TAG = "OrderManager";
	// When true this manager holds history orders, and initMap skips binding orders to tables and
	// adjusting the bill counter.
	private final boolean history;
	// Lowest bill number. It is the default for the bill counter, the floor applied when counters
	// are read from the file store, and the value endDBclear resets the bill counter to.
	private final int startId;
	// Settings-store keys, one per persisted counter. Prefixing each key with the table name stops
	// two managers over different tables from overwriting each other's counters.
	private final String detailIdKey, dayIdKey, openIdKey, billIdKey, timeKey, joinTableIdKey,mergeIdKey;
	protected final PxModuleManager context;
	// Settings store that holds the persisted counters and the snack-mode serial range.
	protected final DB setDb;

	// detailId is the next food detail id, currentBillId is the next bill number genBillId hands
	// out, and currentOpenId is the next open id given out by add and addJoinTable.
	private int detailId, currentBillId, currentOpenId;
	// Per-day order number. checkDayID resets it to 1 when a new business day starts, and in snack
	// mode it is then replaced by the custom serial start.
	protected int dayId;
	protected long joinTableId;   //自增产生的联台号
	protected long currentTime;   //dayId的日期
	protected int mergeId;         //菜品合并ID
	// Snack-mode range for dayId. It is read from settings at construction and replaced by
	// useUserCustomSerialId. saveDayId and setDayID wrap dayId back to the start whenever it falls
	// outside this range.
	protected int userCustomSerialId;
	protected int userCustomMaxSerialId;

	// Reads the counters, loads or moves in the stored orders, and then links them to tables. The
	// order of these steps matters.
	public OrderManager(PxModuleManager context, String dbfile, String tableName, String openTableDbPath,
	                    boolean history, int startId) {
		// The base class is initialised first because loadOldData and initMap both work on the db
		// it prepares.
		super.init(context, dbfile, tableName, ServerOrder.READER);
		this.history = history;
		this.context = context;
		this.startId = startId;
		this.setDb = context.getSetModule().getDB();
		// For a table named "orders" the keys become "orders_detailIdKey", "orders_dayIdKey" and
		// so on.
		detailIdKey = tableName + "_detailIdKey";
		dayIdKey = tableName + "_dayIdKey";
		openIdKey = tableName + "_openIdKey";
		billIdKey = tableName + "_billIdKey";
		timeKey = tableName + "_timeKey";
		joinTableIdKey = tableName + "_joinTableIdKey";
		mergeIdKey = tableName+"_mergeIdKey";
		// The defaults are the strings "0001" and "9999", so with nothing configured NumTool.atoi
		// yields the range 1 to 9999.
		userCustomSerialId = NumTool.atoi(setDb.get("user_set_custom_serialId", "0001"));
		userCustomMaxSerialId = NumTool.atoi(setDb.get("user_set_max_custom_serialId", "9999"));
		// loadIds must come after the serial range is read, because in snack mode the default
		// dayId is userCustomSerialId. It must also come before loadOldData, whose migration
		// branch overwrites the loaded counters with the file-store values.
		loadIds();
		// loadOldData
		loadOldData(context, dbfile, openTableDbPath);
		// Runs last so that the largest bill id is taken over the orders that were just loaded or
		// moved in.
		initMap();
	}

	// Chooses one of three paths from the DB manager's state. If SQL is unusable, db is replaced
	// by a file-backed manager that loads itself. If SQL works but has never held data, counters
	// and orders are read from the file store into SQL. Otherwise nothing happens, and the SQL
	// data and the counters from loadIds stay as they are.
	private void loadOldData(PxModuleManager context, String dbfile, String openTableDbPath) {
		DBManager dm = context.getDbManager();
		if (!dm.isSqlOk()) {
			db = new FileOrderManager(context, dbfile, openTableDbPath, history, startId);
			db.loadDB();
			db.initCurrentId();
		} else if (!dm.isHaveSqlBefore()) {
			FileOrderManager mdb = new FileOrderManager(context, dbfile, openTableDbPath, history, startId);
			currentOpenId = mdb.getCurrentOpenId();
			// The bill counter never goes below startId. With a file value of 50 and a startId of
			// 1000, counting resumes at 1000.
			currentBillId = Math.max(mdb.getCurrentBillId(), startId);
			detailId = mdb.getDetailID();
			dayId = mdb.getDayID();
			currentTime = mdb.getCurrentTime();
			// The counters read from the file store are persisted at once, so later starts read
			// them through loadIds.
			saveIds();
			ServerOrder[] orders = mdb.listAll();
			if (orders != null) {
				// Row ids are renumbered from 1, and null entries do not use up a number. For
				// example, [a, null, b] gives a the id 1 and b the id 2.
				long id = 1;
				for (int i = 0; i < orders.length; i++) {
					ServerOrder order = orders[i];
					if (order != null) {
						order.setId(id);
						id++;
					}

				}
				db.add(orders);
				db.initCurrentId();
			}
		}
	}

	// No file-backed store is created through this hook.
	@Override
	protected DataDB<ServerOrder> newFileDB(PxModuleManager context, String dbfile, ServerOrder reader) {
		return null;
	}

	@Override
	public void endDBclear() {
		detailId = 1;
		joinTableId = 1;
		if (context.getSetModule().getSet().isSnack()) {
			dayId = userCustomSerialId;
		} else {
			dayId = 1;
		}
		currentBillId = startId;
	}

	// Under the write lock, gives the order the next open id, day number and row id, and gives
	// each food a consecutive detail id. It persists the counters before storing the order and
	// returns whatever db.add returns. For example, with open id 1000000005, day 12 and detailId
	// 40, an order with three foods gets "1000000005", 12 and "40", "41", "42", and the counters
	// move to …06, 13 and 43.
	public int add(ServerOrder order) {
		lockWrite();
		try {
			order.setOpenId(String.valueOf((currentOpenId++)));
			order.setDayID((dayId++));
			order.setId(db.nextId());
			SingleOrder[] foods = order.getFoods();
			if (foods != null) {
				for (int i = 0; i < foods.length; i++) {
					// Every entry in the foods array must be non-null.
					foods[i].setDetailId(String.valueOf(detailId++));
				}
				saveDetailId();
			}
			// In snack mode saveDayId may wrap the dayId that was just advanced. With range 1 to
			// 9999, a dayId of 10000 becomes 1 before it is stored.
			saveDayId();
			saveOpenId();
			return db.add(order);
		} finally {
			unLockWrite();
		}
	}

	// Stores an order without touching its open id, day number or detail ids; only the row id is
	// assigned. Pass lock=false when the caller already holds the write lock.
	public void addNotChange(ServerOrder order, boolean lock) {
		if (lock) {
			lockWrite();
		}
		try {
			order.setId(db.nextId());
			db.add(order);
		} finally {
			if (lock) {
				unLockWrite();
			}
		}
	}

	// A null order is ignored. The lock flag means the same as in addNotChange.
	public void del(ServerOrder order, boolean lock) {
		if (order == null) {
			return;
		}
		if (lock) {
			lockWrite();
		}
		try {
			db.remove(order);
		} finally {
			if (lock) {
				unLockWrite();
			}
		}
	}

	// Numbers the detail ids of foods added to an existing order, consecutively in array order.
	// The foods are not stored here.
	public void addFoods(SingleOrder[] foods) {
		if (foods != null) {
			lockWrite();
			try {
				for (int i = 0; i < foods.length; i++) {
					foods[i].setDetailId(String.valueOf((detailId++)));
				}
				saveDetailId();
			} finally {
				unLockWrite();
			}
		}
	}

	// ------------------------pos用方法--------------------------------------

	public int getDuty(String id, PayMethod[] pms, int[] counts, float[] prices) {
		// For every finished order (finish time above 0) of the given duty, adds each payment to
		// counts and prices at the index of the pay method with the same id in pms. It returns the
		// number of such orders. counts and prices must be at least pms.length long; they are
		// added to, not cleared.
		int count = 0;
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				ServerOrder order = list.get(i);
				// Relies on every stored order having a non-null duty id.
				if (order.getDutyId().equals(id) && order.getFinishTime() > 0) {
					Pay[] pays = order.getPays();
					// An order with no pays still counts toward the total, even though it adds no
					// money.
					count++;
					if (pays == null) {
						Log.w(TAG, "Order %s pays==null", order.getBillId());
					} else {
						for (int j = 0; j < pays.length; j++) {
							Pay p = pays[j];
							String pid = p.getPayMethodId();
							int index = -1;
							for (int k = 0; k < pms.length; k++) {
								if (pms[k].getId().equals(pid)) {
									index = k;
									break;
								}
							}
							if (index >= 0) {
								counts[index]++;
								prices[index] += p.getMoney();
							} else {
								// A payment whose method is not in pms is logged and left out of
								// every total.
								Log.w(TAG, "not fond payMethodid %s", pid);
							}
						}
						// Change given back is taken off the first cash-type method only. For
						// example, a cash payment of 100 with change of 20 raises that method's
						// total by 80.
						float desc = order.getOddChange();
						if (desc > 0) {
							for (int j = 0; j < pms.length; j++) {
								if (pms[j].getRtype() == PayMethod.TYPE_CASH) {
									prices[j] -= desc;
									break;
								}
							}
						}
					}
				}
			}
		} finally {
			unLockRead();
		}
		return count;
	}

	// Counts ordered orders whose open time lies in the inclusive range [startTime, endTime].
	public int count(long startTime, long endTime) {
		int count = 0;
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				ServerOrder order = list.get(i);
				long time = order.getOpenTime();
				if (time < startTime || time > endTime) {
					continue;
				}
				if (order.isOrdered()) {
					count++;
				}
			}
		} finally {
			unLockRead();
		}
		return count;
	}

	// Pages through the ordered orders in the time range in storage order. count skips the first
	// start matches, then up to size orders are taken. For example, start=10 and size=5 returns
	// the 11th to 15th match.
	public ServerOrder[] list(final long startTime, final long endTime, final int start, final int size) {
		int count = 0;
		ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(16);
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				ServerOrder order = list.get(i);
				long time = order.getOpenTime();
				if (time < startTime || time > endTime) {
					continue;
				}
				if (order.isOrdered()) {
					if (count >= start) {
						ret.add(order);
						if (ret.size() >= size) {
							break;
						}
					}
					count++;
				}
			}
		} finally {
			unLockRead();
		}
		return ret.toArray(new ServerOrder[ret.size()]);
	}

	@Override
	public ServerOrder[] list(final long startTime, final long endTime) {
		ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(16);
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = 0, end = list.size(); i < end; i++) {
				ServerOrder order = list.get(i);
				long time = order.getOpenTime();
				if (time < startTime || time > endTime) {
					continue;
				}
				if (order.isOrdered()) {
					ret.add(order);
				}
			}
		} finally {
			unLockRead();
		}
		return ret.toArray(new ServerOrder[ret.size()]);
	}

	// Returns an array snapshot of every stored order, including those not yet ordered.
	public ServerOrder[] list() {
		lockRead();
		try {
			List<ServerOrder> datas = db.getDatas();
			return datas.toArray(new ServerOrder[datas.size()]);
		} finally {
			unLockRead();
		}
	}

	// Same as list() without taking the read lock.
	public ServerOrder[] listNoLock() {
		List<ServerOrder> datas = db.getDatas();
		return datas.toArray(new ServerOrder[datas.size()]);
	}

	@Override
	public int getVersion() {
		return 74;
	}

	// Scans from the end of the list, so when bill ids repeat, the most recently stored order
	// wins.
	public ServerOrder findByBillIdNoLock(String billId) {
		if (billId == null || billId.isEmpty()) {
			return null;
		}
		List<ServerOrder> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (billId.equals(list.get(i).getBillId())) {
				return list.get(i);
			}
		}
		return null;
	}

	// For a join-table order, returns the merged result of initJoinTableOrder rather than the
	// stored order, so callers see totals summed over all member tables.
	public ServerOrder findByBillId(String billId) {
		if (billId == null || billId.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (billId.equals(list.get(i).getBillId())) {
					ServerOrder order = list.get(i);
					if (order.getJoinTableInfo() != null) {
						order = initJoinTableOrder(order);
					}
					return order;
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	/**
	 * 根据billId查询账单，联台账单返回合并后的联台信息
	 *
	 * @param billId 账单号
	 */
	public ServerOrder findJoinTableByBillIdNoLock(String billId) {
		// Same lookup and join-table merge as findByBillId, without locking.
		if (billId == null || billId.isEmpty()) {
			return null;
		}
		List<ServerOrder> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (billId.equals(list.get(i).getBillId())) {
				ServerOrder order = list.get(i);
				if (order.getJoinTableInfo() != null) {
					order = initJoinTableOrder(order);
				}
				return order;
			}
		}
		return null;
	}

	// Newest-first lookup by open id, without locking.
	public ServerOrder findOrderByOpenIdNoLock(String openId) {
		if (openId == null || openId.isEmpty()) {
			return null;
		}
		List<ServerOrder> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (openId.equals(list.get(i).getOpenId())) {
				return list.get(i);
			}
		}
		return null;
	}

	// Stamps the current time as the clear time on the stored order with the same bill id and
	// saves it. If no such order exists, the passed order is stored as it is, without a clear time
	// or a new row id.
	public void updateClearTime(ServerOrder order) {
		lockWrite();
		try {
			ServerOrder old = findByBillIdNoLock(order.getBillId());
			if (old != null) {
				old.setClearTime(TimeTool.currentTimeMillis());
				db.save(old);
			} else {
				Log.w(TAG, "updateClearTime old order not found, billId = %s", order.getBillId());
				db.add(order);
			}
		} finally {
			unLockWrite();
		}
	}

	// Newest-first lookup by serial id. Serial ids are ints, so no null check is needed.
	public ServerOrder findBySerialId(int serialId) {
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (serialId == list.get(i).getSerialId()) {
					return list.get(i);
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	/**
	 * @param tableName   桌号
	 * @param phoneOrderState 电话订单的状态
	 */
	public List<ServerOrder> findPhoneOrder(int phoneOrderState, String tableName){
		// Returns null, not an empty list, when the table name is empty or nothing is stored.
		// Otherwise returns every order with that phone-order state and table name, newest first,
		// which may be an empty list.
		List<ServerOrder> orders = null;
		if (tableName == null || tableName.isEmpty()) {
			return orders;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			if (list.isEmpty()) {
				return orders;
			}
			orders = new ArrayList<ServerOrder>();
			for (int i = list.size() - 1; i >= 0; i--) {
				ServerOrder order = list.get(i);
				if(order.getPhoneOrderState() == phoneOrderState && tableName.equals(order.getTableName())){
					orders.add(order);
				}
			}
		} finally {
			unLockRead();
		}
		return orders;
	}

	// Compares the given name with each order's old table id, not its table name, and returns the
	// newest match.
	public ServerOrder findByTable(String tableName) {
		if (tableName == null || tableName.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (tableName.equals(list.get(i).getOldTableId())) { // getOldTableId
					return list.get(i);
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	/**
	 * 根据桌号 查询联台桌子的账单信息
	 * @param tableName 桌号
	 */
	public ServerOrder findJoinTableByTableName(String tableName) {
		// Reads without locking and returns the newest join-table order whose member table names
		// include the given name.
		if (tableName == null || tableName.isEmpty()) {
			return null;
		}
		List<ServerOrder> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; i--) {
			ServerOrder order = list.get(i);
			if (order.getJoinTableInfo() != null) {
				String[] arr = order.getJoinTableInfo().getTableNames();
				for (String name : arr) {
					if (name.equals(tableName)) {
						return order;
					}
				}
			}
		}
		return null;
	}

	// Like findByTable, but only matches orders whose phone-order state is 1.
	public ServerOrder findPhoneOrderByTable(String tableName) {
		if (tableName == null || tableName.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				ServerOrder order = list.get(i);
				if (tableName.equals(order.getOldTableId()) && order.getPhoneOrderState() == 1) { // getOldTableId
					return order;
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}
	
	// The phone number is matched against the order's credit id, limited to phone-order state 1.
	public ServerOrder findPhoneOrderByPhone(String phone) {
		if (phone == null || phone.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				ServerOrder order = list.get(i);
				if (phone.equals(order.getCreditId()) && order.getPhoneOrderState() == 1) {
					return order;
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	// Newest-first lookup by exact memo text.
	public ServerOrder findByMemo(String memo) {
		if (memo == null || memo.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (memo.equals(list.get(i).getMemo())) {
					return list.get(i);
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	// Newest-first lookup by exact web order id.
	public ServerOrder findByWebId(String webId) {
		if (webId == null || webId.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (webId.equals(list.get(i).getWebOrderId())) {
					return list.get(i);
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	// Reverse match: the stored web id must be a substring of the given one. For example, a stored
	// "123" matches a given "A123-2". Empty stored ids are skipped, because every string contains
	// the empty string.
	public ServerOrder findContainWebId(String webId) {
		if (webId == null || webId.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				String storedWebId = list.get(i).getWebOrderId();
				if (storedWebId != null && !storedWebId.isEmpty() && webId.contains(storedWebId)) {
					return list.get(i);
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	// Newest-first lookup by exact main web id.
	public ServerOrder findByMainWebId(String mainWebId) {
		if (mainWebId == null || mainWebId.isEmpty()) {
			return null;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (mainWebId.equals(list.get(i).getMainWebId())) {
					return list.get(i);
				}
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	/**
	 * 遍历账单
	 *
	 * @param startTime  统计时间开始
	 * @param endTime    统计时间结束
	 * @param travoler   回调受体
	 */
	public void travelOrder(final long startTime, final long endTime, DataTravoler<ServerOrder> travoler) {
		// Calls processOrder for each order whose open time lies in the inclusive range, in
		// storage order. Returning false stops the walk early. end() runs exactly once: inside the
		// lock on an early stop, and after the lock is released when the walk finishes normally.
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = 0, size = list.size(); i < size; i++) {
				ServerOrder order = list.get(i);
				long t = order.getOpenTime();
				if (t <= endTime && t >= startTime) {
					if (!travoler.processOrder(order)) {
						travoler.end();
						return;
					}
				}
			}
		} finally {
			unLockRead();
		}
		travoler.end();
	}

	/**
	 * 统计指定餐桌的账单数量
	 *
	 * @return int 总数
	 */
	public int countByTableName(final String tableName) {
		// Counts orders whose old table id equals the name. It returns 0 for a null or empty name
		// without locking.
		int count = 0;
		if (tableName == null || tableName.isEmpty()) {
			return count;
		}
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = list.size() - 1; i >= 0; i--) {
				if (tableName.equals(list.get(i).getOldTableId())) {
					count++;
				}
			}
		} finally {
			unLockRead();
		}
		return count;
	}

	public int notBillSize(String dutyId) {
		// Counts ordered orders that are not finished (finish time 0) across all stored orders.
		int count = 0;
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				ServerOrder order = list.get(i);
				if (!order.isOrdered()) {
					continue;
				}
				if (order.getFinishTime() == 0) {
					count++;
				}
			}
		} finally {
			unLockRead();
		}
		return count;
	}

	public double notBillMoney(String dutyId) {
		// Sums getMoney over the same orders notBillSize counts.
		double count = 0;
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				ServerOrder order = list.get(i);
				if (!order.isOrdered()) {
					continue;
				}
				if (order.getFinishTime() == 0) {
					count += order.getMoney();
				}
			}
		} finally {
			unLockRead();
		}
		return count;
	}

	public double notBillDeposit(String dutyId) {
		// Sums the deposits of unfinished orders on the given duty, whether ordered or not. dutyId
		// must be non-null.
		double count = 0;
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				ServerOrder order = list.get(i);
				if (order.getFinishTime() == 0) {
					if (dutyId.equals(order.getDutyId())) {
						count += order.getDepositMoney();
					}
				}
			}
		} finally {
			unLockRead();
		}
		return count;
	}

	@Override
	public ServerOrder findByIdNoLock(String billId) {
		if (billId == null || billId.isEmpty()) {
			return null;
		}
		List<ServerOrder> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (billId.equals(list.get(i).getBillId())) {
				return list.get(i);
			}
		}
		return null;
	}

	// Clamps values below 1 to 1. In snack mode it also wraps out-of-range values to the serial
	// start: with range 100 to 500, setDayID(600) stores 100. saveDayId then runs the same check
	// again.
	public void setDayID(int dayId) {
		if (dayId < 1) {
			dayId = 1;
		}
		if (context.getSetModule().getSet().isSnack()) {
			if (dayId > userCustomMaxSerialId || dayId < userCustomSerialId) {
				dayId = userCustomSerialId;
			}
		}
		lockWrite();
		try {
			this.dayId = dayId;
			saveDayId();
		} finally {
			unLockWrite();
		}
	}

	// Returns the largest bill id parsed with NumTool.atoi across all stored orders, or 0 when
	// nothing is stored.
	public int getMaxBillId() {
		int ret = 0;
		lockRead();
		try {
			int billId;
			List<ServerOrder> mdatas = db.getDatas();
			for (int i = 0; i < mdatas.size(); i++) {
				billId = NumTool.atoi(mdatas.get(i).getBillId());
				if (billId > ret) {
					ret = billId;
				}
			}
		} finally {
			unLockRead();
		}
		return ret;
	}

	// Links each order to its table, looking first by table id and then by table name. It reads
	// without locking. Because the scan runs from the end, when two orders map to the same table,
	// the one earlier in the list is set last and stays bound.
	public final void bindTable(TableModule tableModule) {
		List<ServerOrder> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; i--) {
			ServerOrder order = list.get(i);
			String tid = order.getTableId();
			Table table = tableModule.findTableById(tid);
			if (table == null) {
				table = tableModule.findTableByName(order.getTableName());
			}
			if (table != null) {
				table.setOrder(order);
			} else {
				Log.w(TAG, "order table %s == null", tid);
			}
		}
	}

	@Override
	protected final void initMap() {
		if (!history) {
			bindTable(context.getTableModule());
			context.getTableModule().checkTableState();
			int maxCurrent = getMaxBillId();
			int maxHistory = context.getHistoryDataModule().getMaxHistoryBillId();
			setCurrentID(Math.max(maxCurrent, maxHistory) + 1);
		}
	}

	// Resets the day counters when time falls in a new business day. Day boundaries come from
	// TimeTool.getTimeOff, taken relative to the configured start time.
	public void checkDayID(final long time) {
		long startTime = context.getSetModule().getSet().getStartTime();
		long off = TimeTool.getTimeOff(time - startTime);
		long offOld = TimeTool.getTimeOff(currentTime - startTime);
		// A reset happens when the offset of the new time is smaller than that of the stored time,
		// meaning the start-of-day point was passed, or when the two times are at least 86,400,000
		// ms (one day) apart.
		if (off < offOld || Math.abs(time - currentTime) >= 86400000L) {
			lockWrite();
			try {
				dayId = 1;
				if (context.getSetModule().getSet().isSnack()) {
					// Snack mode takes up any pending serial range saved by
					// saveUserCustomSerialIdToDB, and dayId becomes its start.
					useUserCustomSerialId();
					Log.d(TAG, "checkDayID dayId=%d userCustomMaxSerialId=%d currentTime=%s",
							dayId, userCustomMaxSerialId, TimeTool.time3(currentTime));
				}
				joinTableId = 1;
				saveJoinTableId();
				// The stored day time becomes the current clock time, not the time that was passed
				// in.
				currentTime = TimeTool.currentTimeMillis();
				saveTime();
				saveDayId();
			} finally {
				unLockWrite();
			}
		}
	}

	// Gives out the current bill number and then advances and persists it. For example, a counter
	// of 1311 gives "1311" and stores 1312.
	public void genBillId(ServerOrder order) {
		lockWrite();
		try {
			order.setBillId(String.valueOf(currentBillId));
			currentBillId++;
			saveBillId();
		} finally {
			unLockWrite();
		}
	}

	// Counts stored orders that are ordered, regardless of time.
	public int count() {
		int count = 0;
		lockRead();
		try {
			List<ServerOrder> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				ServerOrder order = list.get(i);
				if (order.isOrdered()) {
					count++;
				}
			}
		} finally {
			unLockRead();
		}
		return count;
	}

	@Override
	public ServerOrder[] list(final int start, final int size) {
		List<ServerOrder> mdatas = db.getDatas();
		if (start >= mdatas.size() || size <= 0) {
			return null;
		}
		lockRead();
		try {
			int all = mdatas.size();
			if (start < all && size > 0) {
				ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(32);
				int count = 0;
				for (int i = 0; i < all; i++) {
					ServerOrder order = mdatas.get(i);
					if (order.isOrdered()) {
						if (count >= start) {
							ret.add(order);
							if (ret.size() >= size) {
								break;
							}
						}
						count++;
					}
				}
				return ret.toArray(new ServerOrder[ret.size()]);
			}
		} finally {
			unLockRead();
		}
		return null;
	}

	// Gives a single food the next detail id and persists the counter. A null food changes
	// nothing.
	public void addFood(SingleOrder food) {
		if (food != null) {
			lockWrite();
			try {
				food.setDetailId(String.valueOf((detailId++)));
				saveDetailId();
			} finally {
				unLockWrite();
			}
		}
	}

	// Returns orders whose start time equals begintime exactly, not a range.
	public List<ServerOrder> listOrderByOrderTime(long begintime) {
		List<ServerOrder> mdatas = db.getDatas();
		ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(8);
		lockRead();
		try {
			int all = mdatas.size();
			for (int i = 0; i < all; i++) {
				ServerOrder order = mdatas.get(i);
				if (order.getStartTime() == begintime) {
					ret.add(order);
				}
			}
		} finally {
			unLockRead();
		}
		return ret;
	}

    // Same as listOrderByOrderTime, but compares the base order's start time.
    public List<ServerOrder> listOrderBybeginTime(long begintime){
        List<ServerOrder> mdatas = db.getDatas();
        ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(8);
        lockRead();
        try {
            int all = mdatas.size();
            for (int i = 0; i < all; i++) {
                ServerOrder order = mdatas.get(i);
                if(order.getBaseOrder().getStartTime() == begintime){
                    ret.add(order);
                }
            }
        } finally {
            unLockRead();
        }
        return ret;
    }

	// Exact match on the web time.
	public List<ServerOrder> listOrderByWebTime(long webTime) {
		List<ServerOrder> mdatas = db.getDatas();
		ArrayList<ServerOrder> ret = new ArrayList<ServerOrder>(8);
		lockRead();
		try {
			int all = mdatas.size();
			for (int i = 0; i < all; i++) {
				ServerOrder order = mdatas.get(i);
				if (order.getWebTime() == webTime) {
					ret.add(order);
				}
			}
		} finally {
			unLockRead();
		}
		return ret;
	}

	// For each order with a negative finish time, looks for the same bill id and open time in
	// history. When it is found there, the history data is copied into the live order, the order
	// is saved, and its table is marked as billed. This runs without the lock.
	public void checkBilled() {
		List<ServerOrder> orders = db.getDatas();
		HistoryOrderManager historyOrderManager = context.getHistoryDataModule().getHistoryOrderManager();
		if (historyOrderManager != null) {
			for (int i = orders.size() - 1; i >= 0; i--) {
				ServerOrder order = orders.get(i);
				if (order.getFinishTime() < 0) {
					ServerOrder billed = historyOrderManager.findOrder(order.getBillId(), order.getOpenTime());
					if (billed != null) {
						Table table = order.getTable();
						order.copyData(billed);
						db.save(order);
						if (table != null) {
							table.setOrder(order);
							table.setState(Table.STATE_BILL);
						}
					}
				}
			}
		}
	}

	@Override
	protected boolean isCheckTime(ServerOrder t, long startTime, long endTime) {
		long time = t.getOpenTime();
		return time >= startTime && time <= endTime;
	}

	@Override
	public long getId(ServerOrder t) {
		return t == null ? 0 : t.getId();
	}

	// ------------------------------保存数据的方法----------------------------------------------
	private void loadIds() {
		// Each counter falls back to a default when its key is absent: open id 1000000000, bill id
		// startId, and 1 for join-table, detail and merge ids. In snack mode dayId defaults to the
		// custom serial start.
		currentOpenId = setDb.get(openIdKey, 1000000000);
		currentBillId = setDb.get(billIdKey, startId);
		joinTableId = setDb.get(joinTableIdKey, 1);
		detailId = setDb.get(detailIdKey, 1);
		mergeId = setDb.get(mergeIdKey, 1);
		if (context.getSetModule().getSet().isSnack()) {
			dayId = setDb.get(dayIdKey, userCustomSerialId);
		} else {
			dayId = setDb.get(dayIdKey, 1);
		}
		// The day time is stored as a string and falls back to the current time when it is absent.
		String timeStr = setDb.get(timeKey, null);
		currentTime = (timeStr == null ? TimeTool.currentTimeMillis() : NumTool.atol(timeStr));
	}

	// Persists the counters read from the file store.
	private void saveIds() {
		saveDetailId();
		saveDayId();
		saveOpenId();
		saveBillId();
		saveTime();
		saveMergeId();
	}

	private void saveJoinTableId() {
		setDb.put(joinTableIdKey, joinTableId);
	}

	private void saveDetailId() {
		setDb.put(detailIdKey, detailId);
	}

	// Wraps dayId into the snack-mode range before storing it, so this also changes the field
	// itself.
	protected void saveDayId() {
		if (context.getSetModule().getSet().isSnack()) {
			if (dayId > userCustomMaxSerialId || dayId < userCustomSerialId) {
				dayId = userCustomSerialId;
			}
		}
		setDb.put(dayIdKey, dayId);
	}

	private void saveOpenId() {
		setDb.put(openIdKey, currentOpenId);
	}

	private void saveBillId() {
		setDb.put(billIdKey, currentBillId);
	}

	protected void saveTime() {
		setDb.put(timeKey, String.valueOf(currentTime));
	}

	private void saveMergeId(){
		setDb.put(mergeIdKey,mergeId);
	}

	// Only ever raises the bill counter; the long is cast to int.
	public void setCurrentID(long currentId) {
		currentBillId = (int) Math.max(currentBillId, currentId);
	}

	// Writes the new serial range under pending keys. It becomes active only when
	// useUserCustomSerialId runs, which checkDayID does at the next day reset in snack mode.
	public void saveUserCustomSerialIdToDB(String userCustomBeginSerialId, String userCustomEndSerialId) {
		setDb.put("new_user_set_custom_serialId", userCustomBeginSerialId);
		setDb.put("new_user_set_max_custom_serialId", userCustomEndSerialId);
		setDb.save();
		Log.d(TAG, "saveUserCustomSerialIdToDB userCustomBeginSerialId = %s userCustomEndSerialId= %s", userCustomBeginSerialId, userCustomEndSerialId);
	}
	// Persists the merge-print setting and saves the store at once.
	public void saveIsMergePrintToDB(boolean isMergePrint) {
		setDb.put("user_set_merge_print", isMergePrint);
		setDb.save();
		Log.d(TAG, "saveIsMergePrintToDB user_set_merge_print=%s", isMergePrint);
	}

	
	/*********************联台接口区************************************/

	public int addJoinTable(ServerOrder order) {
		// Under the write lock, gives the join order a row id and an open id, checks for a day
		// change, and then takes the first join-table id from the counter that no stored order
		// uses. The order's join info must list at least one table name.
		lockWrite();
		try {
			order.setId(db.nextId());
			order.setOpenId(String.valueOf((currentOpenId++)));
			// Runs before the probe, so on a new day the join-table counter has already gone back
			// to 1.
			checkDayID(TimeTool.currentTimeMillis());
			while (true) {
				// findByJoinTableId also merges member foods into any order it finds, so each
				// probe does that work as well.
				if (findByJoinTableId(joinTableId) == null) {
					break;
				} else {
					joinTableId++;
				}
			}
			order.getJoinTableInfo().setId(joinTableId);
			order.getJoinTableInfo().setName("联" + joinTableId);
			joinTableId++;
			StringBuilder sb = new StringBuilder();
			for (String tableName : order.getJoinTableInfo().getTableNames()) {
				sb.append("、").append(tableName);
			}
			// For example, if id 3 is taken and 4 is free, tables A and B get id 4 and the display
			// name prefix + "4(A、B)", and the counter moves to 5. substring(1) drops the leading
			// separator.
			order.getTableInfo().setDisplayName(order.getJoinTableInfo().getName() + "(" + sb.substring(1) + ")");
			saveJoinTableId();
			return db.add(order);
		} finally {
			unLockWrite();
		}
	}

	// Returns the stored order itself after overwriting its foods and combos with the merged lists
	// from initJoinTableOrder, so the stored order's item arrays change. It reads without locking.
	public ServerOrder findByJoinTableId(long joinTableId) {
		ServerOrder order = null;
		List<ServerOrder> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getJoinTableInfo() != null
					&& list.get(i).getJoinTableInfo().getId() == joinTableId) {
				order = list.get(i);
				ServerOrder temp = initJoinTableOrder(list.get(i));
				order.setFoods(temp.getFoods());
				order.setComboFoods(temp.getComboFoods());
				return order;
			}
		}
		return null;
	}

	// Returns the merged object from initJoinTableOrder and leaves the stored order as it is.
	public ServerOrder findMergeByJoinTableId(long joinTableId) {
		ServerOrder order = null;
		List<ServerOrder> list = db.getDatas();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getJoinTableInfo() != null
					&& list.get(i).getJoinTableInfo().getId() == joinTableId) {
				order = initJoinTableOrder(list.get(i));
				return order;
			}
		}
		return null;
	}

	// Rebuilds res in place as the merged join-table order from the live orders of its member
	// tables. Unlike initJoinTableOrder, it overrides only minimum-type charges before pricing,
	// tags each member's single discounts with the merge id of the matching food, collects those
	// discounts, and makes sure the order count is at least one when foods exist.
	public void mergeJoinTableOrder(ServerOrder res) {
		ServerOrder so = initJoinTableOrder(res);
		res.setFoods(null);
		res.setComboFoods(null);
		res.setJoinTableInfo(so.getJoinTableInfo());
		float needMoney = 0;
		float discountMoney = 0;
		float giftMoney = 0;
		float recieveMoney = 0;
		int people = 0;
		String[] tableNames = so.getJoinTableInfo().getTableNames();
		Table mainTable = context.getTableModule().findTableByNameNoLock(so.getJoinTableInfo().getMianTableName());
		ServerOrder mainOrder = mainTable.getOrder();
		res.setBillId(so.getBillId());
		BaseOrder baseOrder = res.getBaseOrder();
		baseOrder.setOpenerId(so.getBaseOrder().getOpenerId());
		baseOrder.setOpenerName(so.getBaseOrder().getOpenerName());
		baseOrder.setOrderCount(so.getBaseOrder().getOrderCount());
		res.setOpenId(so.getOpenId());
		res.setId(so.getId());
		res.setBillArg(so.getBillArg());
		res.setBillArgVersion(so.getBillArgVersion());
		// res's own single discounts are kept first; the members' discounts are appended after
		// them.
		BillArg billArg = BillArg.READER.readBase64(res.getBillArg(), res.getBillArgVersion());
		ArrayList<SingleDiscount> singleDisList = new ArrayList<SingleDiscount>();
		if (billArg != null && billArg.getSingleDiscounts() != null) {
			for (SingleDiscount item : billArg.getSingleDiscounts()) {
				singleDisList.add(item);
			}
		}
		TableInfo tableInfo = res.getTableInfo();
		Area area = mainTable.getArea();
		tableInfo.setAreaName(area.getName());
		res.setFirstBillTime(mainOrder == null ? 0 : mainOrder.getFirstBillTime());
		StringBuilder memoSb = new StringBuilder();
		Deposit deposit = new Deposit();
		StringBuilder depositMemo = new StringBuilder();
		PrePayInfo[] prePays = res.getPrePays();
		ArrayList<PrePayInfo> payList = new ArrayList<PrePayInfo>();
		// Prepays start with res's own, followed by each member order's.
		for (int i = 0; i < (prePays == null ? 0 : prePays.length); i++) {
			payList.add(prePays[i]);
		}
		ServiceCharge joinTableServiceCharge = new ServiceCharge();
		joinTableServiceCharge.setType(ServiceCharge.TYPE_ABSOLUTE);
		String joinTableId = "";
		String joinTableDisName = "联" + res.getJoinTableInfo().getId() + "(";
		String joinTableName = "";
		AccessOut ao = null;
		int minMoney = 0;
		PayModule payModule=context.getPayModule();
		ArrayList<ClientServiceCharge> minServiceCharge=new ArrayList<ClientServiceCharge>();
		long currTime=TimeTool.currentTimeMillis();
		int timeServiceMoney=0;
		// Every listed table name must resolve to a table, because its service-charge id is read
		// straight away.
		for (String tableName : tableNames) {
			Table table = context.getTableModule().findTableByNameNoLock(tableName);
			ClientServiceCharge tableClientServiceCharge=payModule.findServiceCharge(table.getServiceChargeId());
			joinTableId += table.getId() + "、";
			joinTableDisName += table.getDisplayName() + "、";
			joinTableName += table.getName().replaceAll("-反结", "") + "、";
			ServerOrder order = table.getOrder();
			if (order != null) {
				people += order.getPeople();
				minMoney += order.getMinMoney();
				BillArg itemBillArg = BillArg.READER.readBase64(order.getBillArg(), order.getBillArgVersion());
				try {
					ao = IOTool.base64ToInput(order.getBillArg());
					ServerBillArg tableServerBillArg = new ServerBillArg();
					tableServerBillArg.read(ao, order.getBillArgVersion());
					// For a table with a minimum-type charge, the bill arg gets a minimum charge
					// equal to that table's min money before the order is priced.
					if (tableClientServiceCharge!=null&&tableClientServiceCharge.getType()==ServiceCharge.TYPE_MIN) {
						ServiceCharge tempServiceCharge=new ServiceCharge();
						tempServiceCharge.setType(tableClientServiceCharge.getType());
						tempServiceCharge.setValue(tableClientServiceCharge.getMinMoney());
						tableServerBillArg.setSc(tempServiceCharge);
					}
					BillService.calcPrice(order, tableServerBillArg,context.getOrderServiceModule().getOrderCalcContext());
				} finally {
					IOTool.safeClose(ao);
				}
				// After pricing, the charge is handled in one of four ways. A configured charge
				// that is neither minimum nor time-based adds the order's computed charge. A
				// minimum charge is collected for later. A time charge is billed per started
				// interval. With no configured charge, the order's own charge is added.
				if (tableClientServiceCharge!=null&&tableClientServiceCharge.getType()!=ServiceCharge.TYPE_MIN
						&&tableClientServiceCharge.getType()!=ServiceCharge.TYPE_TIME) {
					if (order.getServiceCharge() != null){
						joinTableServiceCharge.setValue(joinTableServiceCharge.getValue() + order.getServiceCharge().getValue());
					}
				} else if (tableClientServiceCharge!=null&&tableClientServiceCharge.getType()==ServiceCharge.TYPE_MIN) {//最低收费
					minServiceCharge.add(tableClientServiceCharge);
				}else if (tableClientServiceCharge!=null&&tableClientServiceCharge.getType()==ServiceCharge.TYPE_TIME) {//时间
					// Elapsed time since the first start. A negative value becomes 1 ms, so one
					// interval is billed. Other values are capped at 59,940,000 ms.
					long serviceTime=currTime-order.getBaseOrder().getFirstStartTime();
					if (serviceTime<0) {
						serviceTime=1;
					}else {
						serviceTime=Math.min(serviceTime, 59940000L);
					}
					long time = tableClientServiceCharge.getTime();
					if (time<0) {
						time = 1*60*1000;
					}
					// Intervals are rounded up. For example, 50 minutes at 15-minute intervals
					// gives 3 whole intervals plus a remainder, so 4; at a value of 500 that adds
					// 2000.
					long count=serviceTime/time;
					if (serviceTime%time>0) {
						count++;
					}
					timeServiceMoney+=(int) (tableClientServiceCharge.getValue()*count);
				}else if (tableClientServiceCharge==null&&order.getServiceCharge()!=null) {
					joinTableServiceCharge.setValue(joinTableServiceCharge.getValue() + order.getServiceCharge().getValue());
				}
				needMoney += order.getNeedMony();
				discountMoney += order.getDiscountMony();
				giftMoney += order.getGiftMony();
				recieveMoney += order.getRecieveMony();
				if (itemBillArg != null) {
					SingleDiscount[] itemSingleDiss = itemBillArg.getSingleDiscounts();
					if (itemBillArg.getSingleDiscounts() != null) {
						for (SingleDiscount item : itemSingleDiss) {
							for (int x = 0; x < (order.getFoods() == null ? 0 : order.getFoods().length); x++) {
								// Links each single discount to the merge id of the food with the
								// same detail id, so the discount follows the food once lines are
								// merged.
								if (order.getFoods()[x].getDetailId().equals(item.getDetailId())) {
									item.setMergerId(order.getFoods()[x].getMergeId());
									break;
								}
							}
						}
						for (SingleDiscount item : itemSingleDiss) {
							singleDisList.add(item);
						}
					}
				}
				PrePayInfo[] orderPays = order.getPrePays();
				for (int j = 0; j < (orderPays == null ? 0 : orderPays.length); j++) {
					payList.add(orderPays[j]);
				}
				deposit.setMoney(deposit.getMoney() + order.getDepositMoney());
				if (!StringTool.isEmptyOrBlank(order.getDepositMemo())) {
					depositMemo.append(table.getDisplayName()).append("：").append(order.getDepositMemo()).append("，");
				}
				if (order.getMemo() != null && !order.getMemo().isEmpty()) {
					memoSb.append("；").append(table.getDisplayName()).append(":").append(order.getMemo());
				}
				// res's food and combo arrays were set to null above, so they are set to empty
				// arrays before the first merge.
				if (res.getFoods() == null) {
					res.setFoods(new SingleOrder[0]);
				}
				if (order.getFoods() != null) {
					res.addMergeFoods(order.getFoods());
				}
				if (res.getComboFoods() == null) {
					res.setComboFoods(new ComboOrder[0]);
				}
				if (order.getComboFoods() != null) {
					res.addMergeCombos(order.getComboFoods());
				}
			}
		}
		// A merged order with foods gets an order count of at least one.
		if (res.getAllFoods() != null && res.getAllFoods().length > 0 && res.getOrderCount() <= 0) {
			res.addOrderCount();
		}
		res.setMinMoney(minMoney);
		// Removes the trailing separator from each joined string. The display name always starts
		// with the prefix and "(", so it is never empty and ends with ")".
		res.getTableInfo().setId(!StringTool.isEmpty(joinTableId) ? joinTableId.substring(0, joinTableId.length() - 1) : "");
		res.getTableInfo().setName(!StringTool.isEmpty(joinTableName) ? joinTableName.substring(0, joinTableName.length() - 1) : "");
		res.getTableInfo().setDisplayName(!StringTool.isEmpty(joinTableDisName) ? joinTableDisName.substring(0, joinTableDisName.length() - 1) + ")" : "");
		res.setPeople(people);
		if (singleDisList.size() > 0) {
			if (billArg == null) {
				billArg = new BillArg();
			}
			billArg.setSingleDiscounts(singleDisList.toArray(new SingleDiscount[singleDisList.size()]));
		}
		
		int minServiceMoney=0;
		for (ClientServiceCharge item : minServiceCharge) {
			minServiceMoney+=item.getMinMoney();
		}
		// Adds only the shortfall between the summed minimum charges and
		// NumTool.INT_100(needMoney), never a negative amount, plus the time charges. For example,
		// minimums of 30000 against 25000 add 5000.
		joinTableServiceCharge.setValue(joinTableServiceCharge.getValue()+
				Math.max(0, minServiceMoney-NumTool.INT_100(needMoney))+timeServiceMoney);
		// The service charge is attached to res only when a bill arg already exists and the bill
		// is not free. A bill arg created just below for a non-zero charge carries the charge only
		// in the encoded arg.
		if (billArg!=null&&!billArg.isFree()) {
			res.setServiceCharge(joinTableServiceCharge);
		}
		if (billArg== null&&joinTableServiceCharge.getValue()!=0) {
			billArg=new BillArg();
		}
		if (joinTableServiceCharge.getValue()!=0) {
			billArg.setSc(joinTableServiceCharge);
		}
		if (billArg!=null&&!billArg.isFree()) {
			res.setBillArg(billArg.toBase64(res.getBillArgVersion()));
		}
		
		BillArg arg = BillArg.READER.readBase64(res.getBillArg(), res.getBillArgVersion());
		String depositStr = depositMemo.toString();
		// Drops the trailing comma of the last deposit memo, leaving an empty memo when no member
		// had one.
		deposit.setMemo(StringTool.isNotEmptyOrBlank(depositStr) ? depositStr.substring(0, depositStr.length() - 1) : "");
		res.setDeposit(deposit);
		// The merged order's memo is followed by the per-table memos in parentheses; substring(1)
		// drops the leading separator.
		res.setMemo(so.getMemo() + (memoSb.length() > 0 ? ("(" + memoSb.substring(1) + ")") : ""));
		sortFoods(res);
		res.setNeedMony(needMoney);
		res.setDiscountMony(discountMoney);
		res.setGiftMony(giftMoney);
		res.setRecieveMony(recieveMoney);
		res.setPrePays(payList.toArray(new PrePayInfo[payList.size()]));
	}

	// Builds a merged join-table order from a copy() of so. Each member table's order is also
	// taken through copy() before it is priced, and those priced members are recorded with
	// setOrders. The join info object is shared with so, so so's join info receives the same
	// member list, which mergeOrderByArea reads later.
	private ServerOrder initJoinTableOrder(ServerOrder so) {
		ServerOrder res = so.copy();
		res.setFoods(null);
		res.setComboFoods(null);
		res.setJoinTableInfo(so.getJoinTableInfo());
		float needMoney = 0;
		float discountMoney = 0;
		float giftMoney = 0;
		float recieveMoney = 0;
		String[] tableNames = so.getJoinTableInfo().getTableNames();
		Table mainTable = context.getTableModule().findTableByNameNoLock(so.getJoinTableInfo().getMianTableName());
		ServerOrder mainOrder = mainTable.getOrder();
		res.setBillId(so.getBillId());
		BaseOrder baseOrder = res.getBaseOrder();
		baseOrder.setOpenerId(so.getBaseOrder().getOpenerId());
		baseOrder.setOpenerName(so.getBaseOrder().getOpenerName());
		baseOrder.setOrderCount(so.getBaseOrder().getOrderCount());
		res.setOpenId(so.getOpenId());
		res.setId(so.getId());
		res.setBillArg(so.getBillArg());
		res.setBillArgVersion(so.getBillArgVersion());
		res.setPeople(so.getPeople());
		BillArg billArg = BillArg.READER.readBase64(res.getBillArg(), res.getBillArgVersion());
		ArrayList<SingleDiscount> singleDisList = new ArrayList<SingleDiscount>();
		if (billArg != null && billArg.getSingleDiscounts() != null) {
			for (SingleDiscount item : billArg.getSingleDiscounts()) {
				singleDisList.add(item);
			}
		}
		int people = 0;
		TableInfo tableInfo = res.getTableInfo();
		Area area = mainTable.getArea();
		tableInfo.setAreaName(area.getName());
		res.setFirstBillTime(mainOrder == null ? 0 : mainOrder.getFirstBillTime());
		StringBuilder memoSb = new StringBuilder();
		Deposit deposit = new Deposit();
		StringBuilder depositMemo = new StringBuilder();
		PrePayInfo[] prePays = res.getPrePays();
		ArrayList<PrePayInfo> payList = new ArrayList<PrePayInfo>();
		for (int i = 0; i < (prePays == null ? 0 : prePays.length); i++) {
			payList.add(prePays[i]);
		}
		ServiceCharge joinTableServiceCharge = new ServiceCharge();
		joinTableServiceCharge.setType(ServiceCharge.TYPE_ABSOLUTE);
		String joinTableId = "";
		String joinTableDisName = "联" + res.getJoinTableInfo().getId() + "(";
		String joinTableName = "";
		ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
		AccessOut ao = null;
		int minMoney = 0;
		PayModule payModule=context.getPayModule();
		ArrayList<ClientServiceCharge> minServiceCharge = new ArrayList<ClientServiceCharge>();
		long currTime=TimeTool.currentTimeMillis();
		int timeServiceMoney = 0;
		for (String tableName : tableNames) {
			Table table = context.getTableModule().findTableByNameNoLock(tableName);
			ClientServiceCharge tableClientServiceCharge=payModule.findServiceCharge(table.getServiceChargeId());
			joinTableId += table.getId() + "、";
			joinTableDisName += table.getDisplayName() + "、";
			joinTableName += table.getName() + "、";
			ServerOrder order = table.getOrder() == null ? null : table.getOrder().copy();
			if (order != null) {
				people += order.getPeople();
				orders.add(order);
				minMoney += order.getMinMoney();
				BillArg arg = BillArg.READER.readBase64(order.getBillArg(), order.getBillArgVersion());
				try {
					ao = IOTool.base64ToInput(order.getBillArg());
					ServerBillArg tableServerBillArg = new ServerBillArg();
					tableServerBillArg.read(ao, order.getBillArgVersion());
					// Replaces the bill arg's charge with the table's configured one, using its
					// rValue and its discount divided by 100. This happens when the arg has no
					// charge, or when the configured type is neither rate nor absolute.
					if (tableClientServiceCharge != null &&
							(tableServerBillArg.getSc() == null||
							tableClientServiceCharge.getType()!=ServiceCharge.TYPE_RATE &&
									tableClientServiceCharge.getType()!=ServiceCharge.TYPE_ABSOLUTE
							)) {
						ServiceCharge tempServiceCharge=new ServiceCharge();
						tempServiceCharge.setType(tableClientServiceCharge.getType());
						tempServiceCharge.setValue(tableClientServiceCharge.getRValue());
						tempServiceCharge.setDiscount(tableClientServiceCharge.getDiscount()/100);
						tableServerBillArg.setSc(tempServiceCharge);
					}
					BillService.calcPrice(order, tableServerBillArg,context.getOrderServiceModule().getOrderCalcContext());
				} finally {
					IOTool.safeClose(ao);
				}
				if (tableClientServiceCharge!=null&&tableClientServiceCharge.getType()!=ServiceCharge.TYPE_MIN
						&&tableClientServiceCharge.getType()!=ServiceCharge.TYPE_TIME) {
					if (order.getServiceCharge() != null) {
						joinTableServiceCharge.setValue(joinTableServiceCharge.getValue() + order.getServiceCharge().getValue());
					}
				} else if (tableClientServiceCharge != null && tableClientServiceCharge.getType() == ServiceCharge.TYPE_MIN) {//最低收费
					ClientServiceCharge tempService = tableClientServiceCharge.copy();
					minServiceCharge.add(tempService);
				}else if (tableClientServiceCharge!=null&&tableClientServiceCharge.getType()==ServiceCharge.TYPE_TIME) {//时间
					long serviceTime=currTime-order.getBaseOrder().getFirstStartTime();
					if (serviceTime<0) {
						serviceTime=1;
					}else {
						serviceTime=Math.min(serviceTime, 59940000L);
					}
					long time = tableClientServiceCharge.getTime();
					if (time<0) {
						time = 1*60*1000;
					}
					long count=serviceTime/time;
					if (serviceTime%time>0) {
						count++;
					}
					timeServiceMoney+=(int) (tableClientServiceCharge.getValue()*count);
				}else if (tableClientServiceCharge==null&&order.getServiceCharge()!=null) {
					joinTableServiceCharge.setValue(joinTableServiceCharge.getValue() + order.getServiceCharge().getValue());
				}
				needMoney += order.getNeedMony();
				discountMoney += order.getDiscountMony();
				giftMoney += order.getGiftMony();
				recieveMoney += order.getRecieveMony();
				PrePayInfo[] orderPays = order.getPrePays();
				for (int j = 0; j < (orderPays == null ? 0 : orderPays.length); j++) {
					payList.add(orderPays[j]);
				}
				deposit.setMoney(deposit.getMoney() + order.getDepositMoney());
				if (!StringTool.isEmptyOrBlank(order.getDepositMemo())) {
					depositMemo.append(table.getDisplayName()).append("：").append(order.getDepositMemo()).append("，");
				}
				if (order.getMemo() != null && !order.getMemo().isEmpty()) {
					memoSb.append("；").append(table.getDisplayName()).append("：").append(order.getMemo());
				}
				if (res.getFoods() == null) {
					res.setFoods(new SingleOrder[0]);
				}
				if (order.getFoods() != null) {
					res.addMergeFoods(order.getFoods());
				}
				if (res.getComboFoods() == null) {
					res.setComboFoods(new ComboOrder[0]);
				}
				if (order.getComboFoods() != null) {
					res.addMergeCombos(order.getComboFoods());
				}
			}
		}
		res.setMinMoney(minMoney);
		res.getTableInfo().setId(!StringTool.isEmpty(joinTableId) ? joinTableId.substring(0, joinTableId.length() - 1) : "");
		res.getTableInfo().setName(!StringTool.isEmpty(joinTableName) ? joinTableName.substring(0, joinTableName.length() - 1) : "");
		res.getTableInfo().setDisplayName(!StringTool.isEmpty(joinTableDisName) ? joinTableDisName.substring(0, joinTableDisName.length() - 1) + ")" : "");

		if (singleDisList.size() > 0) {
			if (billArg == null) {
				billArg = new BillArg();
			}
			billArg.setSingleDiscounts(singleDisList.toArray(new SingleDiscount[singleDisList.size()]));
		}

		int minServiceMoney=0;
		for (ClientServiceCharge item : minServiceCharge) {
			minServiceMoney+=item.getMinMoney();
		}
		joinTableServiceCharge.setValue(joinTableServiceCharge.getValue()+
				Math.max(0, minServiceMoney-NumTool.INT_100(needMoney))+timeServiceMoney);
		//不是免单才重新计算服务费
		if (billArg!=null&&!billArg.isFree()) {
			res.setServiceCharge(joinTableServiceCharge);
		}
		if (billArg== null&&joinTableServiceCharge.getValue()!=0) {
			billArg=new BillArg();
		}
		if (joinTableServiceCharge.getValue()!=0) {
			billArg.setSc(joinTableServiceCharge);
		}
		if (billArg!=null&&!billArg.isFree()) {
			res.setBillArg(billArg.toBase64(res.getBillArgVersion()));
		}
		BillArg arg = BillArg.READER.readBase64(res.getBillArg(), res.getBillArgVersion());
		String depositStr = depositMemo.toString();
		deposit.setMemo(StringTool.isNotEmptyOrBlank(depositStr) ? depositStr.substring(0, depositStr.length() - 1) : "");
		res.setDeposit(deposit);
		res.setMemo(so.getMemo() + (memoSb.length() > 0 ? ("(" + memoSb.substring(1) + ")") : ""));
		sortFoods(res);
		res.setNeedMony(needMoney);
		res.setDiscountMony(discountMoney);
		res.setGiftMony(giftMoney);
		res.setRecieveMony(recieveMoney);
		res.setPrePays(payList.toArray(new PrePayInfo[payList.size()]));
		res.getJoinTableInfo().setOrders(orders);
		// People are set again here, replacing the count copied from so with the sum over the
		// member tables.
		res.setPeople(people);
		return res;
	}

	// Sorts foods and combos in place by their natural ordering.
	private void sortFoods(ServerOrder order) {
		SingleOrder[] foods = order.getFoods();
		if (foods != null) {
			Arrays.sort(foods);
		}
		ComboOrder[] combos = order.getComboFoods();
		if (combos != null) {
			Arrays.sort(combos);
		}
	}

	// Collects the join info of every order with a positive join-table id and returns all of them
	// from start onward. size only decides whether anything is returned. An empty array, never
	// null, is returned when nothing is selected.
	public JoinTableInfo[] listJointable(int start, int size) {
		List<ServerOrder> serverorders = db.getDatas();
		List<JoinTableInfo> jointables = new ArrayList<JoinTableInfo>();
		List<JoinTableInfo> ret = null;
		for (ServerOrder order : serverorders) {
			if (order.getJoinTableInfo() != null && order.getJoinTableInfo().getId() > 0) {
				jointables.add(order.getJoinTableInfo());
			}
		}
		if (start >= jointables.size() || size <= 0) {
			ret = null;
		} else {
			ret = new ArrayList<JoinTableInfo>();
			for (int i = start; i < jointables.size(); i++) {
				ret.add(jointables.get(i));
			}
		}
		return ret != null && ret.size() > 0 ? ret.toArray(new JoinTableInfo[ret.size()]) : new JoinTableInfo[0];
	}

	// Appends the given tables' names and open ids to the join info, saves through the order
	// module and fires a change event. Each added table must have an order. It returns 0 on
	// success and 1 on any throwable, which is logged.
	public int addJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
		lockWrite();
		try {
			ServerOrder order = findByJoinTableId(joinTableId);
			String[] tableNames = order.getJoinTableInfo().getTableNames();
			order.getJoinTableInfo().getServerOrders();
			String[] openIds = order.getJoinTableInfo().getOpenIds();
			String[] newTableNames = new String[tableNames.length + tables.length];
			String[] newopenIds = new String[tableNames.length + tables.length];
			int i = 0;
			for (String s : tableNames) {
				newTableNames[i] = tableNames[i];
				newopenIds[i] = openIds[i];
				i++;
			}
			for (Table table : tables) {
				newTableNames[i] = table.getName();
				newopenIds[i] = table.getOrder().getOpenId();
				i++;
			}
			order.getJoinTableInfo().setOpenIds(newopenIds);
			order.getJoinTableInfo().setTableNames(newTableNames);
			context.getOrderModule().save(order);
			context.getEventModule().joinTableDataChanged(5, order);
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 1;
		} finally {
			unLockWrite();
		}
		return 0;
	}

	// Keeps the member tables that are not in tables, in their original order. Every passed table
	// must be a current member, because the new arrays are sized by subtraction. With one or fewer
	// tables left, the join order is deleted; otherwise the main table moves to the first
	// remaining table if it was removed. It returns 0 or 1, like addJoinTableByJoinTableId.
	public int removeJoinTableByJoinTableId(long joinTableId, Table[] tables, String commissionId) {
		ServerOrder order = findByJoinTableId(joinTableId);
		try {
			lockWrite();
			String[] tableNames = order.getJoinTableInfo().getTableNames();
			order.getJoinTableInfo().getServerOrders();
			String[] openIds = order.getJoinTableInfo().getOpenIds();
			String[] newTableNames = new String[tableNames.length - tables.length];
			String[] newopenIds = new String[tableNames.length - tables.length];
			int i = 0;
			int j = 0;
			for (String name : tableNames) {
				boolean flag = false;
				for (Table table : tables) {
					if (name.equals(table.getName())) {
						flag = true;
						break;
					}
				}
				if (!flag) {
					newTableNames[i] = tableNames[j];
					newopenIds[i] = openIds[j];
					i++;
				}
				j++;
			}
			order.getJoinTableInfo().setOpenIds(newopenIds);
			order.getJoinTableInfo().setTableNames(newTableNames);
			if (StringTool.isNotEmpty(commissionId)) {
				UserModule userModule = context.getUserModule();
				// The commission user is looked up by the numeric commission id, and their number
				// id and name are copied onto the base order.
				User commissionUser = userModule.findById(NumTool.atol(commissionId));
				order.getBaseOrder().setCommissionId(commissionUser.getNumberId());
				order.getBaseOrder().setCommissionName(commissionUser.getName());
			}
			if (newTableNames.length <= 1) {
				db.remove(order);
				db.saveDB();
				context.getEventModule().joinTableDataChanged(3, order);
			} else {
				JoinTableInfo joinTable = order.getJoinTableInfo();
				for (Table table : tables) {
					if (joinTable.getMianTableName().equals(table.getName())) {
						joinTable.setMianTableName(newTableNames[0]);
					}
				}
				context.getOrderModule().save(order);
				context.getEventModule().joinTableDataChanged(5, order);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			return 1;
		} finally {
			unLockWrite();
		}
		return 0;
	}

	// Removes one table from every join order that lists it, without locking. A join order left
	// with one table or none is dissolved: its prepays are merged into the remaining table's
	// order. Deletions wait until the scan ends, so nothing is removed while the list is being
	// iterated. It returns 0, or 1 on any throwable.
	public int removeTableFromJoinTable(Table table) {
		try {
		List<ServerOrder> list = db.getDatas();
		ArrayList<ServerOrder> delList = new ArrayList<ServerOrder>();
		for (
		ServerOrder order : list)
		{
			if (order == null || order.getJoinTableInfo() == null) {
				continue;
			}
			JoinTableInfo joinTable = order.getJoinTableInfo();
			String[] arr = joinTable.getTableNames();
			String[] openIds = joinTable.getOpenIds();
			joinTable.getServerOrders();
			List<String> newNames = new ArrayList<String>();
			List<String> newOpenIds = new ArrayList<String>();
			boolean flag = false;
			int i = 0;
			for (String name : arr) {
				if (name.equals(table.getName())) {
					flag = true;
				} else {
					newNames.add(name);
					newOpenIds.add(openIds[i]);
				}
				i++;
			}
			if (flag) {
				joinTable.setTableNames(newNames.toArray(new String[newNames.size()]));
				joinTable.setOpenIds(newOpenIds.toArray(new String[newOpenIds.size()]));
				order.setJoinTableInfo(joinTable);
                if(newNames.size() <= 1){
                    if (newNames.size() == 1 && order != null) {
                        PrePayInfo[] pays = order.copy().getPrePays();
                        ServerOrder tableOrder = context.getTableModule().findTableByNameNoLock(newNames.get(0)).getOrder();
                        if (tableOrder != null) {
                            tableOrder.setPrePays(PrePayInfo.READER.mergeArray(tableOrder.getPrePays(), pays));
                        }
                    }
                    delList.add(order);
                }else {
                    if (joinTable.getMianTableName().equals(table.getName())) {
                        joinTable.setMianTableName(newNames.get(0));
                    }
                    context.getOrderModule().save(order);
                    context.getEventModule().joinTableDataChanged(5, order);
                }
			}
		}
		if (delList.size() > 0) {
			for (ServerOrder order : delList) {
				db.remove(order);
                context.getEventModule().joinTableDataChanged(3, order);
                // 反结账的联台账单：清空账单数据后上传
                if (order.isReopt() && order.isJoinTable()) {
					order.setFoods(null);
					order.setPays(null);
					order.setBillArg("");
					order.setComboFoods(null);
					order.setCloudPayUrl("");
					order.setWipeMony(0);
					order.setVipNeedMoney(0);
					order.setTimeDiscountMoney(0);
					order.setServiceCharge(null);
					order.setRedUrl("");
					order.setRecieveMony(0);
					order.setPrePays(null);
					order.setPoiRecvMoney(0);
					order.setOverFlowGroupon(0);
					order.setNeedMony(0);
					order.setMoney(0);
					order.setMinMoney(0);
					order.setGiftMony(0);
					order.setDiscounts(null);
					order.setDiscountMony(0);
					order.setDiscoundIds(null);
					order.setCoupons(null);
					order.setJoinTableInfo(null);
					context.getCloudUploadModule().addUploadData(1, order);
				}
			}
            delList.clear();
		}}catch (Throwable e) {
			Log.e(TAG, e);
			return 1;
		}
		return 0;
	}

	public void markSave() {
		db.markSave();
	}

	// Advances the merge counter and then assigns it. The first merge id is kept in oldMergeId
	// only if none is stored yet, so backMergeId can always restore the original. For example, "7"
	// with counter 20 becomes "21" with old "7"; a second call gives "22" with old still "7".
	public void genMergeId(SingleOrder order) {
		lockWrite();
		try {
			mergeId++;
			if (StringTool.isEmptyOrBlank(order.getOldMergeId())){
				order.setOldMergeId(order.getMergeId());
			}
			order.setMergeId(String.valueOf(mergeId));
			saveMergeId();
		} finally {
			unLockWrite();
		}
	}

	// Restores the merge id saved by genMergeId and clears the saved value. Nothing changes when
	// no old merge id is stored.
	public void backMergeId(SingleOrder order) {
		lockWrite();
		try {
			if (!StringTool.isEmptyOrBlank(order.getOldMergeId())) {
				order.setMergeId(order.getOldMergeId());
				order.setOldMergeId("");
			}
		} finally {
			unLockWrite();
		}
	}

	// Same as addFood: assigns the current detail id, then advances and persists the counter.
	public void genDetailId(SingleOrder order) {
		lockWrite();
		try {
			order.setDetailId(String.valueOf(detailId));
			detailId++;
			saveDetailId();
		} finally {
			unLockWrite();
		}
	}

	// Appends one table and its order's open id to the join info and marks the data for saving,
	// without locking. It returns 0, or 10006 if any throwable occurs.
	public int joinTableAddTable(ServerOrder order, Table table) {
		int i = 0;
		try {
			JoinTableInfo joinTableInfo = order.getJoinTableInfo();
			String[] oldTableNames = joinTableInfo.getTableNames();
			String[] oldOpenIds = joinTableInfo.getOpenIds();
			String[] newTableNames = new String[oldTableNames.length + 1];
			String[] newOpenIds = new String[oldOpenIds.length + 1];
			int i1 = 0;
			for (String tableName : oldTableNames) {
				newTableNames[i1] = tableName;
				newOpenIds[i1] = oldOpenIds[i1];
				i1++;
			}
			newTableNames[i1] = table.getName();
			newOpenIds[i1] = table.getOrder().getOpenId();
			joinTableInfo.setTableNames(newTableNames);
			joinTableInfo.setOpenIds(newOpenIds);
			markSave();
		} catch (Throwable e) {
			i = 10006;
		}
		return i;
	}

	// Advances, persists and returns the merge counter without taking the write lock that
	// genMergeId uses.
	public int getNextMergeId() {
		mergeId++;
		int res = mergeId;
		saveMergeId();
		return res;
	}

	// Uses the member orders recorded by initJoinTableOrder and keeps those in the given areas.
	// From them it sums the lines that match the given foods by merge id; cancelled lines may also
	// match by old merge id. Matching lines with the same id are folded into one: two tables each
	// holding 2 of merge id 21 give one line of 4. Whether singles or combos are used depends on
	// the type of the first food.
	public SingleOrder[] mergeOrderByArea(ServerOrder order, String[] area, SingleOrder[] foods) {
		SingleOrder[] res = null;
		boolean isCombo = false;
		ArrayList<ComboOrder> comboList = new ArrayList<ComboOrder>();
		ArrayList<SingleOrder> foodList = new ArrayList<SingleOrder>();
		if (order != null && area != null && foods != null && foods.length > 0) {
			isCombo = foods[0] instanceof ComboOrder;
			ArrayList<ServerOrder> orders = order.getJoinTableInfo().getOrders();
			String disName = "联" + order.getJoinTableInfo().getId() + "(";
			for (ServerOrder tempitemOrder : orders) {
				ServerOrder itemOrder = tempitemOrder.copy();
				for (String itemArea : area) {
					if (itemOrder != null && itemOrder.getTableInfo() != null &&
							itemOrder.getTableInfo().getAreaName().equals(itemArea)) {
						disName += itemOrder.getTableInfo().getDisplayName() + "、";
						if (!isCombo) {
							SingleOrder[] itemFoods = itemOrder.getFoods();
							for (SingleOrder oldFood : foods) {
								for (int i = 0; i < (itemFoods == null ? 0 : itemFoods.length); i++) {
									if ((!oldFood.isCancel() && itemFoods[i].getMergeId().equals(oldFood.getMergeId()))
											||(oldFood.isCancel()&&itemFoods[i].getOldMergeId().equals(oldFood.getMergeId()))
											|| (oldFood.isCancel()&& itemFoods[i].getMergeId().equals(oldFood.getMergeId()))) {
										boolean isMerge = false;
										for (SingleOrder itemList : foodList) {
											if ((!oldFood.isCancel()&&itemList.getMergeId().equals(itemFoods[i].getMergeId()))
													||(oldFood.isCancel()&&itemList.getOldMergeId().equals(itemFoods[i].getOldMergeId()))) {
												itemList.setNum(itemList.getNum() + itemFoods[i].getNum());
												itemList.setNeed(itemList.getNeed() + itemFoods[i].getNeed());
												itemList.setFinishNum(itemList.getFinishNum() + itemFoods[i].getFinishNum());
												isMerge = true;
												break;
											}
										}
										if (!isMerge) {
											foodList.add(itemFoods[i]);
										}
									}
								}
							}
							// Once a member order matches one area, its other areas are not
							// checked, so no order is counted twice.
							break;
						} else {
							ComboOrder[] itemcombos = itemOrder.getComboFoods();
							for (ComboOrder oldFood : (ComboOrder[]) foods) {
								for (int i = 0; i < (itemcombos == null ? 0 : itemcombos.length); i++) {
									if ((!oldFood.isCancel() && itemcombos[i].getMergeId().equals(oldFood.getMergeId()))
											|| (oldFood.isCancel() && itemcombos[i].getOldMergeId().equals(oldFood.getOldMergeId()))) {
										boolean isMerge = false;
										for (ComboOrder itemList : comboList) {
											if ((!oldFood.isCancel()&&itemList.getMergeId().equals(itemcombos[i].getMergeId()))
													|| (oldFood.isCancel()&&itemList.getOldMergeId().equals(itemcombos[i].getOldMergeId()))) {
												itemList.setNum(itemList.getNum() + itemcombos[i].getNum());
												itemList.setNeed(itemList.getNeed() + itemcombos[i].getNeed());
												itemList.setFinishNum(itemList.getFinishNum() + itemcombos[i].getFinishNum());
												SingleOrder[] oldItems = itemcombos[i].getDetails();
												SingleOrder[] items = itemList.getDetails();
												for (int x = 0; x < (items == null ? 0 : items.length); x++) {
													// Combo detail lines are added by position, so both
													// combos must list their details in the same order.
													items[x].setNum(oldItems[x].getNum() + items[x].getNum());
													items[x].setNeed(oldItems[x].getNeed() + items[x].getNeed());
													items[x].setFinishNum(items[x].getFinishNum() + oldItems[x].getFinishNum());
												}
												isMerge = true;
												break;
											}
										}
										if (!isMerge) {
											comboList.add(itemcombos[i]);
										}
									}
								}
							}
							break;
						}
					}
				}
			}
			res = foodList.toArray(new SingleOrder[foodList.size()]);
			// The display name becomes the prefix, the join id and the matched tables' names. The
			// area name becomes the first requested area.
			order.getTableInfo().setDisplayName(disName.substring(0, disName.length() - 1) + ")");
			order.getTableInfo().setAreaName(area[0]);
		}
		return isCombo ? comboList.toArray(new ComboOrder[comboList.size()]) : foodList.toArray(new SingleOrder[foodList.size()]);
	}

	// For each member table name, records the first stored order with that table name. Names
	// without an order are skipped. It reads without locking.
	public void updateJoinTableOrders(JoinTableInfo joinTableInfo) {
		ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();
		String[] tableNames = joinTableInfo.getTableNames();
		List<ServerOrder> list = db.getDatas();
		for (String tableName : tableNames) {
			for (ServerOrder order : list) {
				if (order.getTableName().equals(tableName)) {
					orders.add(order);
					break;
				}
			}
		}
		joinTableInfo.setOrders(orders);
	}

    // Promotes the pending serial range to the active keys, saves the store, and sets dayId and
    // both range fields from it. checkDayID calls this in snack mode while it holds the write
    // lock.
    public void useUserCustomSerialId() {

        String newSerialId = setDb.get("new_user_set_custom_serialId", "0001");
        String newMaxSerialId = setDb.get("new_user_set_max_custom_serialId", "9999");
        setDb.put("user_set_custom_serialId", newSerialId);
        setDb.put("user_set_max_custom_serialId", newMaxSerialId);
        setDb.save();
            dayId = userCustomSerialId = NumTool.atoi(newSerialId);
            userCustomMaxSerialId = NumTool.atoi(newMaxSerialId);
    }
}
