/*
 * Wraps a DataManager store of AllDeviceInfo records that the constructor opens, and passes single
 * and array inserts straight to db. The schema version is fixed at 74.
 */
package com.px.upload.manager;

import com.px.db.DataManager;
import com.px.device.AllDeviceInfo;
import com.px.module.PxModuleManager;

public class CloudAllDeviceInfoManager extends DataManager<AllDeviceInfo> {
	private static final String TAG = "CloudAllDeviceInfoManager";
	public CloudAllDeviceInfoManager(PxModuleManager context,String dbfile,String tableName){
		super.init(context, dbfile, tableName, AllDeviceInfo.READER);
		initMap();
	}
	@Override
	protected int getIdType() {
		return 2;
	}
	@Override
	protected final void initMap() {}
	public void addDevUser(AllDeviceInfo allDeviceInfo){
		db.add(allDeviceInfo);
	}

	public void add(AllDeviceInfo[] allDeviceInfos){
		db.add(allDeviceInfos);
	}
	@Override
	public long getId(AllDeviceInfo t) {
		// Every record, null included, reports id 0, so no record gets a distinct id through this
		// manager.
		return 0L;
	}
	@Override
	public int getVersion() {
		return 74;
	}





}
