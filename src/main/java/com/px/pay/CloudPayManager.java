/*
 * Stores cloud pay results either in SQLite or in a file store, chosen by whether the SQL database
 * is ready, and tracks the last sync time. Writers go through the write lock into addPay. addPay
 * updates an existing result with the same bill, begin time and pay type, or otherwise adds a new
 * result with a fresh id.
 */
package com.px.pay;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.util.NumTool;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.io.File;

public class CloudPayManager extends DataManager<CloudPayResult>{
	private static final String TAG="CloudPayManager";
	private long syncTime=0;
	private final DB setDb;
	private final CloudPayDb cloudPayDb;
	
	public CloudPayManager(PxModuleManager context, String dbfile,String tableName){
		DBManager dm=context.getDbManager();
		this.setDb=context.getSetModule().getDB();
		this.setSql(dm.isSqlOk());
		if (isSql()) {
			SqlLiteCloudPayManager cdb = new SqlLiteCloudPayManager(dm.getSqldb(), tableName);
			this.cloudPayDb=cdb;
			this.db = cdb;
			// On the first SQLite start, an existing old data file is migrated through
			// loadOldDataLimit with a limit of 2000 and its sync time is kept. Otherwise the sync
			// time comes from the CloudPaySyncTime setting, which defaults to 0.
			if(!dm.isHaveSqlBefore()){
				File file=new File(dbfile);
				if(file.isFile()){//需要恢复
					FileCloudPayManager fdb=new FileCloudPayManager(dbfile);
					this.syncTime=fdb.getSyncTime();
					super.loadOldDataLimit(cdb, fdb, 2000);
				}else{
					this.syncTime=NumTool.atol(setDb.get("CloudPaySyncTime", "0"));
				}
			}else{
				this.syncTime=NumTool.atol(setDb.get("CloudPaySyncTime", "0"));
			}
		} else {
			FileCloudPayManager fdb=new FileCloudPayManager(dbfile);
			this.cloudPayDb = fdb;
			this.syncTime=fdb.getSyncTime();
			this.db = fdb;
		}
		
	}
	
	public long getSyncTime(){
		return syncTime;
	}
	
	public void updateCloudPayInfo(long time, CloudPayResult[] vcs){
		if (vcs != null && vcs.length > 0) {
			super.lockWrite();
			try{
				for(int i=0;i<vcs.length;i++){
					addCloudPay(vcs[i]);
				}
			}finally{
				super.unLockWrite();
			}
			// syncTime moves only when at least one result arrived; a null or empty batch leaves
			// it unchanged.
			syncTime=time;
		}
	}
	
	public void addOrModifyCloudPay(CloudPayResult vc){
		super.lockWrite();
		try{
			addPay(vc);
		}finally{
			super.unLockWrite();
		}
	}
	
	private void addPay(CloudPayResult result) {
		boolean add=true;
		String billId = result.getBillId();
		CloudPayResult[] olds = cloudPayDb.list(billId);
		if(olds != null){
			for(int j=0;j<olds.length;j++){
				CloudPayResult pay = olds[j];
				// The match key is bill id, begin time and pay type; on a match the stored row
				// keeps its id and takes the new data.
				if (billId.equals(pay.getBillId()) && pay.getBegintime() == result.getBegintime() && pay.getPayType() == result.getPayType()) {
					result.setId(pay.getId());
					pay.copyData(result);
					db.save(pay);
					add=false;
					break;
				}
				
			}
		}
		if(add){
			result.setId(db.nextId());
			db.add(result);
		}
	}
	
	/**
	 * Adds straight to the db, without the write lock and without the duplicate check in addPay.
	 */
	public void add(CloudPayResult cloudPay) {
		db.add(cloudPay);
	}
	
	public void addCloudPay(CloudPayResult result) {
		super.lockWrite();
		try{
			addPay(result);
		}finally{
			super.unLockWrite();
		}
	}

	@Override
	public void preDBclear() {
		syncTime=0;
	}

	public CloudPayResult[] list(String billId) {
		return cloudPayDb.list(billId);
	}

	@Override
	public int getVersion() {
		return CloudPayInfo.VERSION;
	}
	
	@Override
	public long getId(CloudPayResult t) {
		return t==null?0:t.getId();
	}
}
