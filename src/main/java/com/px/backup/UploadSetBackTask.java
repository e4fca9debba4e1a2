/*
 * Queues settings backups and uploads them to the cloud from a background task, keeping at most
 * three entries. addUploadData adds a backup under the object lock, sets changed, and schedules
 * the task through the runtime module if no pass is running. subRun takes a snapshot of the queue
 * and calls doUploadData. That method adds the newest entries already stored in the cloud file,
 * writes them out and uploads the file. The static loadSetBacks reads that file format back.
 */
package com.px.backup;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.PxCloudClient;
import com.px.db.BackUpInfo;
import com.px.db.SetBackup;
import com.px.module.PxModuleManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UploadSetBackTask extends BaseRunTask{
	private static final String TAG = "UploadSetBackTask";
	/**
	 * Limits the backups kept both in the local queue and in the uploaded file.
	 */
	private static final int MAX_NUM = 3;
	private static final String BACKUP_PATH = "SetBackup.db";
	private final List<SetBackup> datas = new ArrayList<>();
	/**
	 * Guarded by this: addUploadData sets it and subRun clears it when taking a snapshot, so it
	 * marks data added since the last snapshot.
	 */
	private boolean changed = false;
	/**
	 * Stops addUploadData from scheduling the task while a pass is still looping.
	 */
	private boolean running = false;
	private PxModuleManager context;
	protected void subRun(){
		try{
			running = true;
			while(!stoped){
				SetBackup[] uploadDatas = null;
				synchronized(this){
					if(changed){
						// New entries are appended, so the oldest sit at the front; with five
						// queued, only the last three are kept.
						while(datas.size() > MAX_NUM){
							datas.remove(0);
						}
						uploadDatas = datas.toArray(new SetBackup[datas.size()]);
						changed = false;
					}
				}
				if(uploadDatas != null && uploadDatas.length > 0){
					if(doUploadData(uploadDatas)){
						synchronized(this){
							for(int i = 0; i < uploadDatas.length; i++){
								// Only the uploaded snapshot is removed; entries added during the
								// upload stay queued with changed still true.
								datas.remove(uploadDatas[i]);
							}
						}
					}
				} else{
					synchronized(this){
						// Ended under the lock that addUploadData takes: data added since the
						// snapshot is taken by another pass, else running is cleared here, so a
						// later addUploadData schedules the task again.
						if(!changed){
							running = false;
							Log.d(TAG, "上传备份数据线程结束");
							return;
						}
					}
				}
			}
		} catch(Throwable e){
			Log.e(TAG, e);
		}
		Log.d(TAG, "上传备份数据线程结束");
		// Cleared after a stop or an error so a later addUploadData schedules the task again.
		running = false;
	}
	public String getThreadName(){
		return "手动备份上传线程";
	}

	public void addUploadData(PxModuleManager context, SetBackup copy){
		if(context == null || copy == null){
		} else{
			Log.d(TAG, "添加要上传的备份数据");
			this.context = context;
			synchronized(this){
				datas.add(copy);
				changed = true;
				if(!running){
					running = true;
					context.getRuntimeModule().excute(this);
				}
			}
		}
	}

	private boolean doUploadData(SetBackup[] uploadDatas){
		PxCloudClient pc = context.getCloudModule().connCloud();
		if(pc == null){
			Log.e(TAG, "loginCloud fail");
		} else{
			try{
				// Free slots for entries already in the cloud, e.g. one new backup leaves need 2.
				int need = MAX_NUM - uploadDatas.length;
				if(need > 0){
					SetBackup[] olds = loadSetBacks(pc);
					if(olds != null){
						int oldNum = 0;
						// Counts only leading non-null entries, since loadSetBacks leaves trailing
						// nulls when a record fails to read.
						for(int i = 0; i < olds.length; i++){
							if(olds[i] != null){
								oldNum++;
							} else{
								break;
							}
						}
						int addNum = Math.min(need, oldNum);
						SetBackup[] tmp = new SetBackup[uploadDatas.length + addNum];
						// Takes the newest addNum old entries, e.g. oldNum 3 and addNum 2 copy
						// olds[1] and olds[2], followed by the new ones, so order stays oldest to
						// newest.
						System.arraycopy(olds, oldNum - addNum, tmp, 0, addNum);
						System.arraycopy(uploadDatas, 0, tmp, addNum, uploadDatas.length);
						uploadDatas = tmp;
					}
				}
				// New data arrived during the merge, so this pass is dropped and subRun runs again
				// with the fuller queue.
				if(changed){
					return false;
				} else{
					AccessOut ao = new AccessOut(40 * 1024);
					try{
						writeData(ao, uploadDatas);
						// Up to three attempts, 8 seconds apart; waiting stops early if new data
						// arrives.
						for(int i = 0; i < 3; i++){
							final boolean ok = pc.getServiceClient().uploadFile(BACKUP_PATH, ao.getBuf(), 0, ao.size());
							if(ok){
								Log.d(TAG, "上传备份数据成功");
								return true;
							} else{
								Log.d(TAG, "上传备份数据失败");
								if(changed){
									break;
								} else{
									IOTool.safeSleep(8000L);
								}
							}
						}
					} catch(Throwable e){
						Log.e(TAG, e);
					}
				}
			} finally{
				context.getCloudModule().closeCloudClient(pc);
			}
		}
		return false;
	}

	/**
	 * The count is capped at 10 and each record is read with readSetBackup. Returns null when the
	 * file is missing or empty or the count cannot be read.
	 */
	public static SetBackup[] loadSetBacks(final PxCloudClient pc){
		final byte[] data = pc.getServiceClient().downloadFile(BACKUP_PATH);
		if(data != null && data.length > 0){
			AccessOut ao = new AccessOut(data);
			try{
				final int size = Math.min(10, ao.readInt());
				final SetBackup[] backups = new SetBackup[size];
				for(int i = 0; i < size; i++){
					SetBackup bk = readSetBackup(ao);
					if(bk == null){
						return backups;
					} else{
						backups[i] = bk;
					}
				}
				return backups;
			} catch(Throwable e){
				Log.e(TAG, e);
			}
		}
		return null;
	}

	private static SetBackup readSetBackup(AccessOut ao){
		final SetBackup bk = new SetBackup();
		try{
			final int dataSize = ao.readInt();
			// The data is left unset when the length is not positive or not below the remaining
			// byte count; the info string is still read.
			if(dataSize > 0 && dataSize < ao.available()){
				final byte[] bkData = new byte[dataSize];
				ao.readFully(bkData);
				bk.setData(bkData);
			}
			final String info = ao.readUTF();
			bk.setInfo(BackUpInfo.READER.readObjectWithVersion(info));
			// A record without parsable info yields null, which ends the loadSetBacks loop early.
			if(bk.getInfo() != null){
				return bk;
			}
		} catch(Throwable e){
			Log.e(TAG, e);
		}
		return null;
	}

	/**
	 * Writes the layout that loadSetBacks reads: a count, then for each backup its data through
	 * IOTool.writeByteArray and its info as a UTF string.
	 */
	private void writeData(AccessOut ao, SetBackup[] uploadDatas) throws IOException{
		final int size = uploadDatas.length;
		ao.writeInt(size);
		for(int i = 0; i < size; i++){
			final SetBackup bk = uploadDatas[i];
			IOTool.writeByteArray(ao, bk.getData());
			final String info = bk.getInfo().toBase64WithVersion(0);
			ao.writeUTF(info);
		}
	}
}
