/*
 * Holds CloudFoodSouldOut entries in a file-backed store where the food id identifies a record and
 * is also what getId reports. addFoodSouldOut upserts under the write lock: an entry with the same
 * food id is overwritten through copyData and saved, otherwise the new entry is added. Errors are
 * logged and the lock is still released.
 */
package com.px.upload.manager;

import com.chen.db.DataDB;
import com.chen.util.Log;
import com.px.cloud.db.CloudFoodSouldOut;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;

import java.util.List;

public class CloudFoodSouldOutManager extends DataManager<CloudFoodSouldOut> {
	private static final String TAG = "CloudFoodSouldOutManager";
	public CloudFoodSouldOutManager(PxModuleManager context,String dbfile,String tableName){
		super.init(context, dbfile, tableName, CloudFoodSouldOut.READER);
	}

	@Override
	protected DataDB<CloudFoodSouldOut> newFileDB(PxModuleManager context,String dbfile,CloudFoodSouldOut reader){
		return new  FileAllSaveManager<CloudFoodSouldOut>(reader, dbfile, true, null,this);
	}
	@Override
	protected void initMap() {}
	public void addFoodSouldOut(CloudFoodSouldOut foodSoldOut){
		if(foodSoldOut!=null){
			boolean add = true;
			lockWrite();
			try{
				List<CloudFoodSouldOut> list = db.getDatas();
				int size = list.size();
				long foodId = foodSoldOut.getFoodId();
				CloudFoodSouldOut cloudFinishFood;
				for(int i=0;i<size;i++){
					cloudFinishFood = list.get(i);
					// Only the first entry with this food id is updated; the loop stops there.
					if(foodId==cloudFinishFood.getFoodId()){
						cloudFinishFood.copyData(foodSoldOut);
						db.save(cloudFinishFood);
						add = false;
						break;
					}
				}
				if(add){
					// No id is assigned here; the entry is added as given, keyed by its own food
					// id.
					db.add(foodSoldOut);
				}
			}catch(Throwable e){
				Log.e(TAG,e);
			}finally{
				unLockWrite();
			}
		}
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public long getId(CloudFoodSouldOut t) {
		return (t==null) ? 0 : t.getFoodId();
	}

}
