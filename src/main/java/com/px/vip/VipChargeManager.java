/*
 * Stores VipCharge records in a SQL-backed or file-backed store, chosen at construction, and keeps
 * a sync timestamp in the settings DB. Batches of synced charges go through updateVipChargeInfo to
 * maddOrModifyVipCharge, which adds unknown ids and saves known ones. Locally created charges go
 * through addVipCharge, which assigns the next id. Both add paths call printCharge, which can open
 * a cash box and print a receipt. endDBclear resets the sync time to zero.
 */
package com.px.vip;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.db.DataManager;
import com.px.db.SqlAllSaveManager;
import com.px.module.PxModuleManager;
import com.px.print.Print;
import com.px.print.PrintDetail;

import java.io.File;

public class VipChargeManager extends DataManager<VipCharge>
{
	static private final String TAG = "VipChargeManager";
	
	/**
	 * The settings DB holds the sync time under the "VipChargeSyncTime" key.
	 */
	final private DB setDb;
	private long syncTime = 0;
	private final PxModuleManager context;
	
	
	/**
	 * With SQL available, file records are copied into SQL only when no SQL store existed before
	 * and the file exists. In that case the sync time comes from the file store; otherwise it is
	 * read from settings.
	 */
	public VipChargeManager(PxModuleManager context, String dbfile, String tableName){
		DBManager dm = context.getDbManager();
		this.context = context;
		setDb = context.getSetModule().getDB();
		setSql(dm.isSqlOk());
		if (isSql()) {
			db = new SqlAllSaveManager<>(dm.getSqldb(), tableName, VipCharge.READER, this, false);
			if (dm.isHaveSqlBefore() || !new File(dbfile).isFile()) {
				syncTime = NumTool.atol(setDb.get("VipChargeSyncTime", "0"));
			} else {//原始的存储
				FileVipChargeManager fdb = new FileVipChargeManager(context, dbfile);
				syncTime = fdb.getSyncTime();
				db.add(fdb.listAll());
			}
		} else {
			FileVipChargeManager fdb = new FileVipChargeManager(context, dbfile);
			syncTime = fdb.getSyncTime();
			db = fdb;
		}
	}
	
	
	private void saveSyncTime() {
		setDb.put("VipChargeSyncTime", String.valueOf(syncTime));
	}
	
	public long getSyncTime() {
		return syncTime;
	}
	
	private void maddOrModifyVipCharge(VipCharge vc){
		// The lookup runs under the write lock, so add-versus-save is decided with no other writer
		// in between.
		lockWrite();
		try {
			VipCharge old = db.findById(vc.getId());
			if (null == old) {
				db.add(vc);
				printCharge(vc);
			} else {
				db.save(vc);
			}
		} finally {
			unLockWrite();
		}
	}
	
	/**
	 * Each record is handled on its own, so a failing one is logged and skipped. The sync time
	 * still moves to time and is persisted. A null or empty batch returns early and leaves the
	 * sync time unchanged.
	 */
	public void updateVipChargeInfo(long time, VipCharge[] vcs) {
		if(vcs == null || vcs.length <= 0) {
			return;
		}
		for(int i = 0; i < vcs.length; i++) {
			try {
				maddOrModifyVipCharge(vcs[i]);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		syncTime = time;
		saveSyncTime();
	}
	
	
	public void addOrModifyVipCharge(VipCharge vc){
		maddOrModifyVipCharge(vc);
	}
	
	/**
	 * The lock flag lets a caller that already holds the lock skip taking it again.
	 */
	public VipCharge findById(long pid,boolean lock){
		if(lock){
			lockRead();
		}
		try {
			return db.findById(pid);
		}finally {
			if(lock){
				unLockRead();
			}
		}
	}
	
	public void addVipCharge(VipCharge vc) {
		lockWrite();
		try {
			// The id comes from db.nextId inside the write lock, so two concurrent adds through
			// this manager cannot draw the same id.
			vc.setId(db.nextId());
			db.add(vc);
			printCharge(vc);
		}finally {
			unLockWrite();
		}
	}
	
	
	public void printCharge(VipCharge v){
		// Only charges younger than 86400000 ms (one day) that have place names reach printing.
		if (TimeTool.currentTimeMillis() - v.getTime() < 86400000L && v.getPlaceNames() != null) {
			if (v.getChargeMethod().equals("现金")) {
				String[] places = v.getPlaceNames();
				StringBuilder sb = new StringBuilder();
				Print[] mprints = context.getPrintModule().listAllPrint();
				Print printMoney = null;
				// The break leaves only the inner loop, so the last enabled printer that has a
				// matching open-box detail is the one chosen.
				for(int i=0; i < mprints.length; i++){
					Print print = mprints[i];
					if(print != null && print.getState() == Print.STATE_ENABLE){
						PrintDetail[] details = print.getPrints();
						if (details != null) {
							for (int j = 0; j < details.length; j++) {
								PrintDetail detail = details[j];
								if (detail != null && detail.isOpenBox()) {
									if (places == null || ArrayTool.findObj(places, detail.getPlaceName()) >= 0) {
										printMoney = print;
										break;
									}
								}
							}
						}
					}
				}
				if (printMoney != null){
					context.getPrintModule().openBox(printMoney.getId(), sb);
				}
			}
			// The receipt prints for every charge that passed the outer check, whatever its
			// method.
			context.getPrintModule().printVipCharge(v);
		}
	}
	
	
	@Override
	public void endDBclear() {
		syncTime = 0;
		saveSyncTime();
	}
	
	@Override
	public int getVersion() {
		return 0;
	}
	
	@Override
	public long getId(VipCharge t) {
		// A null record maps to id 0.
		return t == null ? 0 : t.getId();
	}
}
