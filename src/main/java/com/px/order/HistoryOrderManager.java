/*
 * Manages finished orders through one IOrderDb backend, which also serves as the base class's db.
 * The backend is SQLite when the DB manager reports SQL is available, and otherwise a file-based
 * store. On the first SQL start, an existing order file is read through the file store and its
 * data is handed to loadOldData. Adds, updates and removals notify an optional listener. getDuty
 * walks a duty's orders through food and daily sheet travellers and fills a DutyInfo summary with
 * counts, money and per-pay-method totals.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.DataTravoler;
import com.px.duty.DutyInfo;
import com.px.duty.PayInfo;
import com.px.module.PxModuleManager;
import com.px.order.sheet.FoodSheetTravoler;
import com.px.order.sheet.NewDailySheetTravoler;
import com.px.order.sheet.OrderSheetData;
import com.px.order.sheet.SheetPayInfo;
import com.px.pay.PayMethod;
import com.px.pay.ServiceCharge;

import java.io.File;
import java.util.ArrayList;

public class HistoryOrderManager extends DataManager<ServerOrder> {
	private static final String TAG = "HistoryOrderManager";
	private final OrderChangeListener orderChangeListener;
	private final PxModuleManager context;
	/**
	 * When false, adding an order first deletes any stored orders with the same bill id, so each
	 * bill id keeps one copy.
	 */
	private final boolean canSame;
	/**
	 * Always the same object as super.db; it is kept under this type to reach order-specific
	 * queries.
	 */
	private final IOrderDb orderDb;

	public HistoryOrderManager(PxModuleManager context, String dbfile, String openTablePath, float freeSize,
			boolean canSame, OrderChangeListener orderChangeListener, String tableName) {
		this.orderChangeListener = orderChangeListener;
		this.context = context;
		this.canSame = canSame;
		DBManager dm = context.getDbManager();
		setSql(dm.isSqlOk());
		if (isSql()) {
			SqlLiteOrderManager sqlDb = new SqlLiteOrderManager(dm.getSqldb(), tableName);
			orderDb = sqlDb;
			super.db = sqlDb;
			// Migration happens only when SQL had not been used before and the old order file
			// exists, so it runs at most on that first SQL start.
			if (!dm.isHaveSqlBefore() && new File(dbfile).isFile()) {
				FileHistoryOrderManager mdb = new FileHistoryOrderManager(context, dbfile, openTablePath, freeSize);
				loadOldData(super.db, mdb, 1000);
			}
		} else {
			FileHistoryOrderManager mdb = new FileHistoryOrderManager(context, dbfile, openTablePath, freeSize);
			orderDb = mdb;
			super.db = mdb;
		}
	}

	public int getMaxBillId() {
		return orderDb.getMaxBillId();
	}

	/**
	 * lock=false lets callers that already hold the write lock, such as updateOrder, reuse this
	 * path. The listener is notified before the order is stored.
	 */
	public void addNotChange(String memo, ServerOrder order, boolean lock) {
		if (lock)
			lockWrite();
		try {
			if (!canSame)
				delNoLock(order.getBillId());
			if (orderChangeListener != null)
				orderChangeListener.onAddOrder(memo, order);
			super.db.add(order);
		} finally {
			if (lock)
				unLockWrite();
		}
	}

	/**
	 * All orders go into one transaction, and null entries are skipped. Commit sits in the finally
	 * block, so it runs even when an add throws.
	 */
	public void addNotChange(String memo, Saveable[] orders, boolean lock) {
		if (lock)
			lockWrite();
		try {
			super.db.beginTransaction();
			for (int i = 0; i < orders.length; i++) {
				ServerOrder order = (ServerOrder) orders[i];
				if (order != null) {
					if (!canSame)
						delNoLock(order.getBillId());
					if (orderChangeListener != null)
						orderChangeListener.onAddOrder(memo, order);
					super.db.add(order);
				}
			}
		} finally {
			super.db.commitTransaction();
			if (lock)
				unLockWrite();
		}
	}

	/**
	 * The query window is widened by one day on each side: it runs from startTime minus 86400000
	 * ms to the current time plus 86400000 ms. Orders are then kept only if their dutyId matches.
	 * Every order feeds both sheet travellers, but free orders and old-credit orders are left out
	 * of the service-charge and discount tallies. Returns the order count taken from the daily
	 * sheet.
	 */
	public int getDuty(String dutyId, long startTime, DutyInfo di) {
		int creditCount = 0;
		int discountCount = 0;
		int discountPeople = 0;
		double billedDeposit = 0;
		long serviceCharge = 0;
		long endTime = TimeTool.currentTimeMillis() + 86400000L;
		startTime -= 86400000L;
		FoodSheetTravoler foodProcess = new FoodSheetTravoler(context, null);
		NewDailySheetTravoler daySheet = new NewDailySheetTravoler(context, startTime, endTime, null, null, 0);
		lockRead();
		try {
			ArrayList<ServerOrder> list = findByDutyId(dutyId, startTime, endTime);
			FoodDiscount fd = new FoodDiscount();
			for (int i = 0; i < list.size(); i++) {
				ServerOrder order = list.get(i);
				if (order == null) {
					Log.w(TAG, "Order ==null");
					continue;
				}
				billedDeposit += order.getDepositMoney();
				foodProcess.processOrder(order);
				daySheet.processOrder(order);
				if (order.isFree())
					continue;
				if (order.isOldCredit()) {
					creditCount++;
					continue;
				}
				if (order.isCredit())
					creditCount++;
				ServiceCharge sc = order.getServiceCharge();
				if (sc != null)
					serviceCharge += sc.getValue();
				fd.reset();
				order.getDiscCounts(fd);
				if (fd.haveDiscount()) {
					discountCount++;
					discountPeople += order.getPeople();
				}
			}
		} finally {
			unLockRead();
		}
		int orderCount = daySheet.getOrderCount();
		OrderSheetData orderSheetData = daySheet.getOrderSheetData();
		di.setFreeCount(daySheet.getFreeCount());
		di.setCreditCount(creditCount);
		di.setCreditMoney(daySheet.getPayMoney(5));
		// discountCount is the number of non-free, non-old-credit orders that carry a discount.
		di.setDiscountCount(discountCount);
		di.setDiscountPeople(discountPeople);
		di.setPeopleCount(daySheet.getPeople());
		di.setTableCount(orderCount);

		di.setFreeMoney(orderSheetData.getFree());
		di.setDiscountMoney(orderSheetData.getDiscount());
		di.setNeedMoney(orderSheetData.getReal());
		di.setGiftMoney(daySheet.getGiftMoney());
		di.setOldNeedMoney(orderSheetData.getNeedMoney());
		di.setWipeMethodWipe(daySheet.getSystemWipe());
		di.setOverFlowMoney(daySheet.getOverFlowGroupon());
		di.setWipeMoney(daySheet.getWipe());
		di.setFoodRealMoney(orderSheetData.getFoodReal());

		di.setServiceCharge(serviceCharge);

		di.setCouponDiscount(orderSheetData.getCouponDiscount());
		di.setGrouponDiscount(orderSheetData.getGrouponDiscount());
		di.setCouponReal(orderSheetData.getCouponReal());
		di.setGrouponReal(orderSheetData.getGrouponReal());

		// Use rate is orders per table as a percentage, for example 30 orders over 20 tables gives
		// 150. A table count of zero is treated as 1 to avoid dividing by zero.
		int tc = context.getTableModule().getTableCount();
		float f = orderCount * 100F;
		if (tc == 0)
			tc = 1;
		di.setUseRate(f / (float) tc);
		di.setNotBillCount(context.getOrderModule().notBillSize(dutyId));
		di.setNotBillMoney(context.getOrderModule().notBillMoney(dutyId));
		di.setBillDeposit(billedDeposit);

		ArrayList<SheetPayInfo> pays = daySheet.getPayList();
		PayInfo[] pis = new PayInfo[pays.size()];
		PayRealCalc payRealCalc = context.getSetModule().getSet().getRealCalc();
		for (int i = 0; i < pays.size(); i++) {
			SheetPayInfo spi = pays.get(i);
			PayMethod pm = spi.getPm();
			PayInfo pi = new PayInfo();
			pi.setPayMethod(pm);
			pi.setCount(spi.getCount());
			// Cash money is recorded net of change, for example 100 paid with 20 change gives 80.
			// Its real count and real money equal these net figures.
			if (pm.getRtype() == PayMethod.TYPE_CASH) {
				pi.setMoney(spi.getMoney() - spi.getOddChange());
				pi.setRealCount(spi.getCount());
				pi.setRealMoney(pi.getMoney());
			} else {
				pi.setMoney(spi.getMoney());
				switch (payRealCalc.getRealType(pm)) {
				case 2:// 计入表示支付交易数不计入实付
					break;
				default:
					pi.setRealCount(spi.getCount());
					pi.setRealMoney(spi.getRealMoney());
					break;
				}
			}
			pis[i] = pi;
		}
		di.setPays(pis);

		di.setFoodTypeSell(count(foodProcess.getFoodTypeList(), "菜类合计："));
		di.setFoodCategorySell(count(foodProcess.getFoodCategoryList(), "打印大类合计："));
		di.setFoodSell(count(foodProcess.getFoodList(), "菜品合计："));
		di.setFoodGift(count(foodProcess.getGiftList(), "赠菜合计："));
		di.setFoodCancel(count(foodProcess.getCancelList(), "退菜合计："));
		di.setInNeedMoney(daySheet.getInTotalNeed());
		di.setOutNeedMoney(daySheet.getOutTotalNeed());
		di.setInRealMoney(daySheet.getInTotalReal());
		di.setOutRealMoney(daySheet.getOutTotalReal());
		return orderCount;
	}

	// Appends a total row with the given label to the list.
	private FoodSellDetail[] count(ArrayList<FoodSellDetail> foodTypeList, String label) {
		FoodSellDetail fsd = new FoodSellDetail();
		fsd.setFoodId("");
		fsd.setFoodName(label);
		fsd.setFoodType("");
		for (int i = 0; i < foodTypeList.size(); i++) {
			FoodSellDetail fd = foodTypeList.get(i);
			fsd.addNum(fd.getNum(), false);
			fsd.addReal(fd.getReal(), false);
			fsd.addNeed(fd.getNeed(), false);
			fsd.addDiscount(fd.getDiscount());
			fsd.addGift(fd.getGift());
			fsd.addFree(fd.getFree());
			fsd.addCredit(fd.getCredit());
		}
		foodTypeList.add(fsd);
		return foodTypeList.toArray(new FoodSellDetail[foodTypeList.size()]);
	}

	public int count(long startTime, long endTime, int option) {
		return orderDb.count(startTime, endTime, option);
	}

	@Override
	public ServerOrder[] list(long startTime, long endTime) {
		return super.db.list(startTime, endTime);
	}

	/**
	 * 加载明细联单
	 * 
	 * @param option
	 *            指示选项
	 */
	public ServerOrder[] list(long startTime, long endTime, int start, int size, int option, String checkId,
			String tableNo) {

		return orderDb.list(startTime, endTime, start, size, option, checkId, tableNo,
				context.getSetModule().getSet().isSnack());
	}

	/**
	 * The matching orders are copied out under the read lock and processed after it is released.
	 * Null entries are skipped, a false result from processOrder stops the walk, and end is called
	 * even when the list is null.
	 */
	public void travelOrder(long startTime, long endTime, DataTravoler<ServerOrder> travoler) {
		ServerOrder[] list;
		lockRead();
		try {
			list = super.db.list(startTime, endTime);
		} finally {
			unLockRead();
		}
		if (list != null) {
			for (int j = 0, end = list.length; j < end; j++) {
				ServerOrder order = list[j];
				if (order == null)
					continue;
				if (!travoler.processOrder(order))
					break;
			}
		}
		travoler.end();
	}

	@Override
	public int getVersion() {
		return 74;
	}

	public ServerOrder findByBillId(String billId) {

		return orderDb.findByBillId(billId);
	}

	/**
	 * The existing order is looked up before the write lock is taken. A found order is saved and
	 * the listener receives both old and new. Otherwise the order is added with lock=false,
	 * because the write lock is already held.
	 */
	public void updateOrder(String memo, ServerOrder order) {
		ServerOrder old = orderDb.findByBillId(order.getBillId());
		lockWrite();
		try {
			if (old != null) {
				super.db.save(order);
				if (orderChangeListener != null)
					orderChangeListener.onOrderChange(memo, old, order);
			} else
				addNotChange(memo, order, false);
		} finally {
			unLockWrite();
		}
	}

	/**
	 * An empty or null duty id yields an empty list without querying.
	 */
	private ArrayList<ServerOrder> findByDutyId(String dutyId, long startTime, long endTime) {
		ArrayList<ServerOrder> ret = new ArrayList<>(16);
		if (dutyId == null || dutyId.length() <= 0)
			return ret;
		ServerOrder[] list;
		lockRead();
		try {
			list = super.db.list(startTime, endTime);
		} finally {
			unLockRead();
		}
		if (list != null) {
			for (int j = 0, end = list.length; j < end; j++) {
				ServerOrder order = list[j];
				if (order == null)
					continue;
				if (order.getDutyId().equals(dutyId))
					ret.add(order);
			}
		}
		return ret;
	}

	/**
	 * The listener is notified after the write lock is released, and only when an order was
	 * actually removed.
	 */
	public void del(String memo, String billId) {
		ServerOrder order = null;
		lockWrite();
		try {
			order = orderDb.getAndDelByBillId(billId);
		} finally {
			unLockWrite();
		}
		if (order != null) {
			if (orderChangeListener != null)
				orderChangeListener.onRemoveOrder(memo, order);
		} else
			Log.w(TAG, "del old order not found, billId = %s", billId);
	}

	public boolean delNoLock(String billId) {
		return orderDb.delByBillId(billId);
	}

	public ServerOrder[] listOrder(String billId) {
		ServerOrder[] orders;
		if (billId != null && billId.length() > 0) {
			lockRead();
			try {
				orders = orderDb.listOrder(billId);
			} finally {
				unLockRead();
			}
		} else
			orders = null;
		return orders;
	}

	/**
	 * A copy is stored, never the caller's object. When the table id ends with the escaped suffix,
	 * everything from the last '-' is cut off, so "A12-" followed by that suffix becomes "A12".
	 */
	public void addCopy(String memo, ServerOrder order) {
		ServerOrder copy = order.copy();
		String tid = copy.getTableId();
		if (tid.endsWith("-\u53cd\u7ed3")) {
			String oid = tid.substring(0, tid.lastIndexOf('-'));
			copy.setTableId(oid);
		}
		addNotChange(memo, copy, true);
	}

	@Override
	public ServerOrder findByIdNoLock(String billId) {
		if (billId != null && billId.length() > 0)
			return orderDb.findByBillId(billId);
		return null;
	}

	@Override
	protected boolean isCheckTime(ServerOrder ss, long startTime, long endTime) {
		long time = ss.getFinishTime();
		return time >= startTime && time <= endTime;
	}

	@Override
	public long getId(ServerOrder t) {
		return t == null ? 0 : t.getId();
	}

	/**
	 * Returns 0 when the backend reports a deletion and 10105 otherwise.
	 */
	public int del(int id, String billId) {
		lockWrite();
		try {
			boolean iss = orderDb.delByBillId(id, billId);
			return iss ? 0 : 10105;
		} finally {
			unLockWrite();
		}
	}

	public int delSameOrder() {
		lockWrite();
		try {
			orderDb.delSameOrder();
			return 0;
		} finally {
			unLockWrite();
		}
	}

	/**
	 * Several stored orders can share a bill id, so the open time must also match exactly. The
	 * first order matching both is returned, or null when none does.
	 */
	public ServerOrder findOrder(String billId, long openTime) {
		ServerOrder t = null;
		if (billId != null && billId.length() > 0) {
			ServerOrder[] orders = listOrder(billId);
			if (orders != null) {
				for (int j = 0; j < orders.length; j++) {
					ServerOrder s = orders[j];
					if (s == null)
						continue;
					if (s.getBillId().equals(billId) && s.getOpenTime() == openTime) {
						t = s;
						break;
					}
				}
			}
		}
		return t;
	}
}
