/*
 * Keeps Duty records in a DataManager store opened by the constructor, passing single and array
 * inserts straight to db. A duty's numeric id comes from its id string.
 */
package com.px.upload.manager;

import com.chen.util.NumTool;
import com.px.db.DataManager;
import com.px.duty.Duty;
import com.px.module.PxModuleManager;

public class CloudDutyManager extends DataManager<Duty> {
	private static final String TAG = "CloudDutyManager";
	public CloudDutyManager(PxModuleManager context,String dbfile,String tableName){
		super.init(context, dbfile, tableName, Duty.READER);
		initMap();
	}
	@Override
	protected int getIdType() {
		return 2;
	}
	@Override
	protected final void initMap() {}
	public void addDuty(Duty duty){
		db.add(duty);
	}

	public void add(Duty[] dutys){
		db.add(dutys);
	}
	@Override
	public long getId(Duty t) {
		// Null maps to 0; otherwise the string id is turned into a long by NumTool.atol.
		return (t==null) ? 0 : NumTool.atol(t.getId());
	}

	@Override
	public int getVersion() {
		return 74;
	}





}
