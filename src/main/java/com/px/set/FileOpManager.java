/*
 * Stores Op records on disk through SplitSaveManager, grouping them under a TimeQuantum tag that
 * newTag and addTag widen with each record's time. The constructor sets size limits and loads the
 * database last, after which the counter restored by preRead feeds nextId. list uses the tags to
 * skip whole groups outside a time range.
 */
package com.px.set;

import com.chen.db.SaveGroup;
import com.chen.db.SplitSaveManager;
import com.chen.db.TimeQuantum;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.px.order.Op;

import java.util.ArrayList;

public class FileOpManager extends SplitSaveManager<Op, TimeQuantum>{
private static final String TAG="FileOpManager";
private static final int VERSION=1;
private final String name;
/**
 * Next ID to hand out; clear resets it to 1.
 */
private long currentID=1;

	public FileOpManager(String path, float freeSize, String name) {
		super(path, true, null);
		this.name="FileOpManager{"+name+"}";
		reader=Op.READER;
		super.setFreeSize(freeSize);
		super.setMaxIndexSize(1024*100);
		super.setMaxGroupObjCount(100);
		super.loadDB();
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Writes the ID counter to the stream the base class passes in; a write failure is silently
	 * ignored.
	 */
	@Override
	protected void preWrite(DataOutput out) {
		try{
			out.writeLong(currentID);
		}catch(Throwable e){}
	}

	/**
	 * If the read fails, currentID keeps its prior value, 1 on a fresh instance, and that value is
	 * logged.
	 */
	@Override
	protected void preRead(DataInput in) {
		try{
			currentID=in.readLong();
		}catch(Throwable e){}
		Log.d(TAG,"currentID=%d",currentID);
	}

	@Override
	public int getVersion() {
		return VERSION;
	}

	/**
	 * Only groups whose tag overlaps the range are loaded; fully covered ones are added whole,
	 * others are filtered per record with inclusive bounds, e.g. for 100..200 a record at 200 is
	 * kept and one at 201 dropped.
	 */
	@Override
	public Op[] list(long startTime, long endTime) {
		ArrayList<Op> ret=new ArrayList<>();
		lockRead();
		try{
			ArrayList<SaveGroup<Op,TimeQuantum>> datas=groups;
			for(int i=0;i<datas.size();i++){
				SaveGroup<Op,TimeQuantum> sg=datas.get(i);
				TimeQuantum tq=sg.getTag();
				if(tq.contain(startTime, endTime)){
					ArrayList<Op> list=sg.list(this);
					if(list!=null){
						if(tq.allContain(startTime, endTime)){//如果时间全在范围内
							ret.addAll(list);
						}else{
							for(int j=0;j<list.size();j++){
								Op op=list.get(j);
								long t=op.getTime();
								if(t<=endTime&& t>=startTime){
									ret.add(op);
								}
							}
						}
					}
				}
			}
		}finally{
			unLockRead();
		}
		return ret.toArray(new Op[ret.size()]);
	}

	@Override
	public void clear() {
		currentID=1;
		super.clear();
	}

	@Override
	public TimeQuantum readTag(DataInput in) {
		TimeQuantum tq=new TimeQuantum();
		if(!tq.read(in)){
			tq=null;
		}
		return tq;
	}

	@Override
	protected TimeQuantum newTag(Op t) {
		return new TimeQuantum(t.getTime());
	}

	@Override
	protected void addTag(TimeQuantum m, Op t) {
		m.addTime(t.getTime());
	}

	@Override
	protected Op findByIdNoLock(String id) {
		return null;
	}

	/**
	 * Returns the current value, then advances it: after clear the first call yields 1, the next
	 * 2.
	 */
	@Override
	public long nextId() {
		long ret=currentID;
		currentID++;
		return ret;
	}

	@Override
	protected boolean isCheckTime(Op t, long startTime, long endTime) {
		final long time=t.getTime();
		return time>=startTime&&time<=endTime;
	}
}
