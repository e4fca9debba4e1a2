/*
 * Gives one payment table a higher-level API on top of SqlLiteTableCodePayManager. The same object
 * serves as the generic DataDB that DataManager uses and as the ITableCodePayDb used for bill-id
 * lookups. Changes take the manager's write lock, and addNotChange takes lock=false from callers
 * that already hold it. When canSame is false, each add first deletes rows with the same billId,
 * so a bill id keeps only the newest record.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.db.DataDB;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.pay.TableCodePayInfo;

public class TableCodePayManager extends DataManager <TableCodePayInfo> {
	private static final String TAG = "TableCodePayManager";
	/**
	 * Only stored and returned here.
	 */
	private long reConnectTime = 0; // 重连时间戳
	private final PxModuleManager context;
	private final ITableCodePayDb tableCodePayDb;
	private final boolean canSame;
	
	public TableCodePayManager(PxModuleManager context, boolean canSame, String tableName){
		this.context = context ;
		this.canSame = canSame ;
		DBManager dm = context.getDbManager();
		SqlLiteTableCodePayManager sqlDb = new SqlLiteTableCodePayManager(dm.getSqldb(), tableName);
		tableCodePayDb = sqlDb;
		// The same instance backs both db and tableCodePayDb, so both views see the same table.
		db = (DataDB) tableCodePayDb ;
	} 
	
	public int getMaxBillId(){
		return tableCodePayDb.getMaxBillId();
	}
	
	public int count(long start, long end){
		return tableCodePayDb.count(start, end);
	}
	
	public TableCodePayInfo[] list(long startTime, long endTime, int offset,
			int max, final int type, String payMoney, String tableNo) {
		return tableCodePayDb.list(startTime, endTime, offset, max, type, payMoney, tableNo, context.getSetModule().getSet().isSnack());
	}
	
	/**
	 * All adds run in one transaction, which is committed in the finally block even if an add
	 * throws partway through.
	 */
	public void addNotChange(String memo, Saveable[] tableCodePayInfos, boolean lock){
		if(lock){ lockWrite(); }
		try {
			db.beginTransaction();
			for (int i = 0 ;i < tableCodePayInfos.length ; ++ i ) {
				TableCodePayInfo tableCodePayInfo = (TableCodePayInfo) tableCodePayInfos[i];
				if(tableCodePayInfo != null){
					// Replaces rather than duplicates: earlier rows for this billId are deleted
					// first.
					if(!canSame)
						delNoLock(tableCodePayInfo.getBillId());
					db.add(tableCodePayInfo);
				}
			}
		} finally{
			db.commitTransaction();
			if(lock){ unLockWrite();}
		}
	}

	public void addNotChange(String memo, final TableCodePayInfo tableCodePayInfo, boolean lock){
		if(lock) { lockWrite(); }
		try {
			if(!canSame)
				delNoLock(tableCodePayInfo.getBillId());
			db.add(tableCodePayInfo);
		} finally {
			if(lock) { unLockWrite(); }
		}
	}
	
	public boolean delNoLock(String billId) {
		return tableCodePayDb.delByBillId(billId);
	}
	
	/**
	 * If a row with this billId exists, save overwrites every row with that billId; otherwise the
	 * record is added, with the same canSame rule.
	 */
	public void updateTableCodePayInfo(String memo, TableCodePayInfo tableCodePayInfo) {
		TableCodePayInfo old = tableCodePayDb.findByBillId(tableCodePayInfo.getBillId()); 
		lockWrite();
		try {
			if(old != null) {
				db.save(tableCodePayInfo);
			} else {
				// Passes lock=false because the write lock is already held here.
				addNotChange(memo, tableCodePayInfo, false);
			}
		} finally {
			unLockWrite();
		}
	}
	
	/**
	 * Clearing the server order makes save write an empty localBillId, so these rows no longer
	 * match localBillid.
	 */
	public void cancleAssociation(String memo, String localBillid) {
		TableCodePayInfo[] infos = tableCodePayDb.findByLocalBillId(localBillid);
		lockWrite();
		try {
			if(infos != null ){
				for (TableCodePayInfo tableCodePayInfo : infos) {
					if(tableCodePayInfo != null ) {
						tableCodePayInfo.setServerOrder(null);
						db.save(tableCodePayInfo);
					}
				}
			}
		} finally{
			unLockWrite();
		}
	}
	
	public void updateTableCodePayState(String memo, TableCodePayInfo tableCodePayInfo){ // 更新为退款状态
		// The refund is matched against the original payment through origi_billid. If the amount
		// and type are equal, the original is marked REFUND in place; otherwise the refund record
		// itself is stored as a new entry.
		TableCodePayInfo old = tableCodePayDb.findByBillId(tableCodePayInfo.getOrigi_billid());
		lockWrite();
		try {
			if(old != null && (old.getTotal_fee() == tableCodePayInfo.getTotal_fee()) && old.getType().equals( tableCodePayInfo.getType()) ) {
				old.setTrade_state("REFUND");
				old.setServerOrder(null); // 退款的将关联订单取消
				db.save(old);
			} else {
				addNotChange(memo, tableCodePayInfo, false);
			}
		} finally{
			unLockWrite();
		}
	}

	@Override
	public int getVersion() {
		return 49;
	}

	public TableCodePayInfo findByBillId(String billId) {
		return tableCodePayDb.findByBillId(billId);
	}
	
	/**
	 * Deletes all rows with this billId and only logs a warning when none were found.
	 */
	public void del(String memo, String billId) {
		TableCodePayInfo old ;
		lockWrite();
		try {
			old = tableCodePayDb.getAndDelByBillId(billId);
		} finally {
			unLockWrite();
		}
		if(old == null ) {
			Log.w(TAG, "del old tableCodePayInfo not found, billId = %s", billId); 
		}
	}

	@Override
	public TableCodePayInfo findByIdNoLock(String id) {
		// The id here is a billId; null or empty gives null without a query.
		return id != null && id.length() > 0 ? tableCodePayDb.findByBillId(id) : null;
	}

	@Override
	public long getId(TableCodePayInfo t) {
		return t == null ? 0 : t.getId();
	}

	public void modifyConnectNetTime(long reConnectTime) {
		this.reConnectTime = reConnectTime;
	}

	public long getReConnectTime() {
		return reConnectTime;
	}
}
