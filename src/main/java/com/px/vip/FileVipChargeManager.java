/*
 * Keeps charge records in split save files through SplitSaveManager, grouping them under
 * VipChargeIndex tags that track which ids each group holds. The constructor sets the record
 * reader and index size limit before loading, and preRead restores the id counter and sync time
 * from a header that preWrite writes in the same order. Id lookups walk the groups from last to
 * first and load a group's records only when its tag reports the id.
 */
package com.px.vip;

import com.chen.db.SaveGroup;
import com.chen.db.SplitSaveManager;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.module.PxModuleManager;

import java.util.ArrayList;

public class FileVipChargeManager extends SplitSaveManager<VipCharge,VipChargeIndex>{
	
	private static final String TAG="FileVipChargeManager";

	private long syncTime=0;
	private long currentId=1;

	public FileVipChargeManager(PxModuleManager context,String name){
		super(name, true,null);
		super.reader=VipCharge.READER;
		super.setMaxIndexSize(100*1024);
		// Loading comes after the reader and size limit are set, so the load can use both.
		super.loadDB();
	}

	public long getSyncTime() {
		return syncTime;
	}

	@Override
	public VipChargeIndex readTag(DataInput reader) {
		VipChargeIndex vci=new VipChargeIndex();
		// A tag that fails to read becomes null rather than a half-filled index.
		if(!vci.read(reader)){
			vci=null;
		}
		return vci;
	}

	@Override
	protected VipChargeIndex newTag(VipCharge vipCharge) {
		return new VipChargeIndex(vipCharge);
	}

	@Override
	protected void addTag(VipChargeIndex m, VipCharge t) {
		m.addVipCharge(t);
	}

	@Override
	protected void preWrite(DataOutput out) {
		try{
			// Field order must match preRead: id counter first, then sync time.
			out.writeLong(currentId);
			out.writeLong(syncTime);
		}catch(Throwable e){

		}
	}

	@Override
	protected void preRead(DataInput in) {
		try{
			// If reading fails, any field not yet read keeps its earlier value.
			currentId=in.readLong();
			syncTime=in.readLong();
			
			Log.d(TAG, "currentId=%d syncTime=%d", currentId, syncTime);
		}catch(Throwable e){

		}
	}
	
	@Override
	public void clear() {
		// After clear, the next nextId call returns 0.
		currentId=0;
		syncTime=0;

		super.clear();
	}

	@Override
	protected VipCharge findByIdNoLock(String id) {
		long pid=NumTool.atol(id);
		return findById(pid);
	}

	@Override
	protected boolean isCheckTime(VipCharge t, long start, long end) {
		long time=t.getTime();

		// Both bounds are inclusive, so time 100 matches start 100 and end 100.
		return time>=start && time<=end;
	}

	@Override
	public void remove(VipCharge t) {
		Log.e(TAG, "remove Not support");
	}

	@Override
	public long nextId() {
		// Post-increment: with currentId 1, the first call yields 1 and the next yields 2.
		return this.currentId++;
	}

	@Override
	public VipCharge findById(long pid) {
		ArrayList<SaveGroup<VipCharge, VipChargeIndex>> datas=this.groups;

		for(int i=datas.size()-1;i>=0;--i){
			SaveGroup<VipCharge, VipChargeIndex> sg=datas.get(i);

			VipChargeIndex tq=sg.getTag();

			// Groups whose tag lacks the id are skipped, so their records are never listed.
			if(tq.containId(pid)){
				ArrayList<VipCharge> list=sg.list(this);

				if(list!=null){
					for(int j=0;j<list.size();++j){
						if(list.get(j).getId()==pid){
							return list.get(j);
						}
					}
				}
			}
		}

		return null;
	}
}
