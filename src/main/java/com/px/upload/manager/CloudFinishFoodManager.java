/*
 * Stores CloudFinishFood entries in a file-backed store and upserts them keyed by begin time plus
 * detail id. Ids are renumbered when data saved before version 49 is loaded. addFinishFood and
 * clearTimeOutWaitPay each hold the write lock while they read and change db's list, so callers do
 * not lock around them. clearTimeOutWaitPay drops entries whose order time is older than the
 * cutoff.
 */
package com.px.upload.manager;

import com.chen.db.DataDB;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.cloud.db.CloudFinishFood;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;

import java.util.ArrayList;
import java.util.List;

public class CloudFinishFoodManager extends DataManager<CloudFinishFood> {
	private static final String TAG = "CloudFinishFoodManager";
	public CloudFinishFoodManager(PxModuleManager context,String dbfile,String tableName){
		super.init(context, dbfile, tableName, CloudFinishFood.READER);
	}
	@Override
	protected DataDB<CloudFinishFood> newFileDB(PxModuleManager context,String dbfile,CloudFinishFood reader){
		FileAllSaveManager<CloudFinishFood> ret = new  FileAllSaveManager<CloudFinishFood>(reader, dbfile, true, null,this){
			@Override
			protected void versionChanged(int oldVersion,ArrayList<CloudFinishFood> datas){
				// Data saved before version 49 gets ids 1, 2, 3 in list order, with null entries
				// skipped and not counted; for example [a, null, b] gives a=1 and b=2.
				if(oldVersion < 49){
					if(datas == null){
						return;
					}
					CloudFinishFood info;
					long id=1;
					for(int i=0;i<datas.size();i++){
						info = datas.get(i);
						if(info!=null){
							info.setId(id);
							id++;
						}
					}
				}
			}
		};
		return ret;
	}
	@Override
	protected void initMap() {}
	public void addFinishFood(CloudFinishFood finishFood){
		if(finishFood!=null){
			boolean add = true;
			lockWrite();
			try{
				List<CloudFinishFood> list = db.getDatas();
				int size = list.size();
				long openTime = finishFood.getBegintime();
				int detailId = finishFood.getDetailId();
				CloudFinishFood cloudFinishFood;
				for(int i=0;i<size;i++){
					cloudFinishFood = list.get(i);
					// A match on both begin time and detail id overwrites the stored entry in
					// place and saves it, so the same detail for the same opening time is stored
					// once.
					if(openTime==cloudFinishFood.getBegintime() && cloudFinishFood.getDetailId()==detailId){
						cloudFinishFood.copyData(finishFood);
						db.save(cloudFinishFood);
						add = false;
						break;
					}
				}
				if(add){
					// Only a new entry takes a fresh id from db.nextId(); an updated entry keeps
					// the id it already had.
					finishFood.setId(db.nextId());
					db.add(finishFood);
				}
			}catch(Throwable e){
				// Errors are logged and not rethrown; the finally block still releases the write
				// lock.
				Log.e(TAG,e);
			}finally{
				unLockWrite();
			}
		}
	}
	public void clearTimeOutWaitPay(){
		lockWrite();
		try {
			long time = TimeTool.currentTimeMillis();
			// keep entries from the last three days
			time-=259200000L;
			List<CloudFinishFood> list = db.getDatas();
			CloudFinishFood pi;
			/**倒着循环防止漏删*/
			for(int i=list.size()-1;i>=0;i--){
				pi= list.get(i);
				if(pi.getOrderTime()<time){
					db.remove(pi);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG,e);
		}finally{
			unLockWrite();
		}
	}
	@Override
	public int getVersion() {
		return 49;
	}
	@Override
	public long getId(CloudFinishFood t) {
		return (t==null) ? 0 : t.getId();
	}





}
