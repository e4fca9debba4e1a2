/*
 * Module that owns the cloud upload tasks and the upload thread. init creates the upload tasks and
 * indexes them by getType in dataMap. onAllModuleAdded must come later because it creates
 * UploadDataThread, registers it for settings changes and starts it on the runtime module. Data
 * and manager lookups are routed by type to a task. The other operations delegate to the thread
 * and do nothing before it exists, except getBaseInfo.
 */
package com.px.upload;

import com.chen.db.Manager;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.ServerStartLog;
import com.px.module.CloudUploadModule;
import com.px.module.PxModuleManager;
import com.px.upload.task.AllDeviceInfoUploadTask;
import com.px.upload.task.DataUploadTask;
import com.px.upload.task.DutyUploadTask;
import com.px.upload.task.FinishFoodUploadTask;
import com.px.upload.task.FoodSoldOutUploadTask;
import com.px.upload.task.OrderHistoryUploadTask;
import com.px.upload.task.OrderUploadTask;
import com.px.upload.task.TableStateUploadTask;
import com.px.upload.task.UnFinishOrderUploadTask;

import java.util.ArrayList;
import java.util.HashMap;

public class CloudUploadModuleImpl implements CloudUploadModule {
	private static final String TAG = "CloudUploadModuleImpl" ;
	private PxModuleManager context = null ;
	private UploadDataThread uploadDataThread = null ;
	private HashMap<Integer, DataUploadTask> dataMap = null ;
	private ArrayList<DataUploadTask> uploadTasks = null ;
	
	@Override
	public int init(ModuleManager mm) {
		context = (PxModuleManager) mm ;
		
		// The list keeps registration order. If two tasks report the same type, the later one
		// replaces the earlier in dataMap, but both remain in the list.
		uploadTasks = new ArrayList<>(16) ;
		dataMap = new HashMap<>(32) ;
		
		// 需要上传的数据
		uploadTasks.add(new OrderHistoryUploadTask(context)) ;
		uploadTasks.add(new OrderUploadTask(context)) ;
		uploadTasks.add(new DutyUploadTask(context)) ;
		uploadTasks.add(new AllDeviceInfoUploadTask(context)) ;
		uploadTasks.add(new TableStateUploadTask(context)) ;
		uploadTasks.add(new FinishFoodUploadTask(context)) ;
		uploadTasks.add(new FoodSoldOutUploadTask(context)) ;
		uploadTasks.add(new UnFinishOrderUploadTask(context)) ;
		
		for(int i = 0; i < uploadTasks.size(); i++) {
			DataUploadTask task = uploadTasks.get(i) ;
			dataMap.put(task.getType(), task) ;
		}
		
		return 0 ;
	}

	@Override
	public void destroy(ModuleManager mm) {
	}

	@Override
	public String getType() {
		return "CloudUpload" ;
	}

	@Override
	public String getName() {
		return "\u4e91\u7aef\u6570\u636e\u4e0a\u4f20" ;
	}

	@Override
	public void setWrapModule(Module m) {
	}

	@Override
	public void onAllModuleAdded() {
		// Built only after every module is added, since the thread registers with the set module
		// and runs on the runtime module.
		uploadDataThread = new UploadDataThread(context) ;
		context.getSetModule().addSetChangeListener(uploadDataThread) ;
		context.getRuntimeModule().excute(uploadDataThread) ;
	}

	@Override
	public void addUploadData(int type, Saveable data) {
		// An unknown type is logged and the data is dropped. Exceptions from the task are caught
		// and logged, so callers never see them.
		DataUploadTask task = dataMap.get(type) ;
		if(task != null) {
			try {
				task.addUploadData(data) ;
			} catch(Throwable e) {
				Log.e(TAG, e);
			}
		} else {
			Log.w(TAG, "unsupport upload type %d", type) ;
		}
	}

	@Override
	public void addUploadData(int type, Saveable[] datas) {
		DataUploadTask task = dataMap.get(type) ;
		if(task != null) {
			try {
				task.addUploadData(datas) ;
			} catch(Throwable e) {
				Log.e(TAG, e);
			}
		} else {
			Log.w(TAG, "unsupport upload type %d", type) ;
		}
	}

	@Override
	public Manager<?> getManager(int type) {
		// Returns null for a type with no registered task.
		DataUploadTask task = dataMap.get(type) ;
		return task != null ? task.getManager() : null ;
	}

	@Override
	public boolean doUpload() {
		if(uploadDataThread != null) {
			uploadDataThread.upload() ;
			return true ;
		}
		return false ;
	}

	@Override
	public void startCloudListener() {
		if(uploadDataThread != null) {
			uploadDataThread.startCloudListener();
		}
	}
	
	@Override
	public void stopCloudListener(){
		if (uploadDataThread != null) {
			// Stops listening through the cloud event module, but only once the upload thread has
			// been created.
			context.getCloudEventModule().stopCloudListener();
		}
	}

	@Override
	public void setHotelId(String hotelId) {
		if(uploadDataThread != null) {
			uploadDataThread.setHotelId(hotelId);
		}
	}

	@Override
	public ServerStartLog getBaseInfo() {
		// Requires onAllModuleAdded to have run, because uploadDataThread is used without a null
		// check.
		return uploadDataThread.getBaseInfo();
	}

	@Override
	public int logOutServer() {
		if(context.getCloudModule().isOfflineUse()) {
			return 10269 ;
		}
		if(uploadDataThread != null) {
			if(!uploadDataThread.isChecked()) {
				return 10269 ;
			}
			int ret = CheckServerSingle.logOutServer(context) ;
			if(ret == 0) {
				context.getCloudModule().setOfflineUse(true) ;
				GetCloudEventThread.updateCloudNetState(context, 2, "logOutServer") ;
				context.getCloudEventModule().stopAllListener() ;
			}
			return ret ;
		}
		return 0 ;
	}

}
