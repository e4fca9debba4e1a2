/*
 * Keeps VIP orders in split save files through SplitSaveManager, grouping them under VipOrderIndex
 * tags that track which ids each group holds. preWrite stores the id counter and sync time ahead
 * of the data, and preRead reads them back in the same order. addVipOrder stamps each new order
 * with the counter under the write lock, then marks the store for saving. Id lookups scan groups
 * from last to first and open a group's records only when its tag reports the id.
 */
package com.px.vip;

import com.chen.db.SaveGroup;
import com.chen.db.SplitSaveManager;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.util.ArrayList;

public class FileVipOrderManager extends SplitSaveManager<VipOrder, VipOrderIndex> {

    private static final String TAG = "FileVipOrderManager";

    private long syncTime = 0;
    private long currentId = 1;


    public FileVipOrderManager(String appName){
        super(appName, true, null);
        super.reader = VipOrder.READER;
        super.setMaxIndexSize(100*1024);
        super.loadDB();
    }

    @Override
    public VipOrderIndex readTag(DataInput reader) {
        VipOrderIndex vci = new VipOrderIndex();
        // A tag that fails to read becomes null rather than a half-filled index.
        if(!vci.read(reader)){
            vci = null;
        }
        return vci;
    }

    @Override

    protected VipOrderIndex newTag(VipOrder vipOrder) {

        return new VipOrderIndex(vipOrder);
    }

    @Override
    protected void addTag(VipOrderIndex m, VipOrder t) {
        m.addVipOrder(t);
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

    public long getSyncTime() {
        return syncTime;
    }

    public void addVipOrder(VipOrder vc){
        // Stamping the id, adding the order and advancing the counter all happen under one write
        // lock. If add throws, the counter does not advance, so that id is handed out again.
        lockWrite();

        try{
            vc.setId(currentId);

            super.add(vc);

            ++currentId;
        }finally{
            unLockWrite();
        }
        // Runs after the lock is released and flags the data for saving.
        markSave();
    }

    @Override
    public void clear() {
        // Resets the counter to 1, the same as the field's starting value.
        currentId = 1;
        syncTime = 0;

        super.clear();
    }

    @Override
    protected VipOrder findByIdNoLock(String id) {
        // Parses the id, then searches groups from last to first, listing a group's records only
        // when its tag reports the id.
        long pid=NumTool.atol(id);

        ArrayList<SaveGroup<VipOrder, VipOrderIndex>> datas=this.groups;

        for(int i=datas.size()-1;i>=0;--i){
            SaveGroup<VipOrder, VipOrderIndex> sg=datas.get(i);

            VipOrderIndex tq=sg.getTag();

            if(tq.containId(pid)){
                ArrayList<VipOrder> list=sg.list(this);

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

    @Override
    protected boolean isCheckTime(VipOrder t, long start, long end) {
        long time = t.getTime();

        // Both bounds are inclusive, so time 100 matches start 100 and end 100.
        return time>=start && time<=end;
    }
}
