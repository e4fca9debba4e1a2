/*
 * Loop that repeatedly runs the upload tasks from index 5 onward against a private client copy. It
 * re-runs at once while any task reports pending work and otherwise sleeps 500 ms. Nothing runs
 * while the client is null, uploading is disabled or offline use is on.
 */
package com.px.upload;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.px.cloud.client.PxCloudClient;
import com.px.module.PxModuleManager;

public class RealTimeUploadDataThread extends BaseRunTask {
	private static final String TAG = "RealTimeUploadDataThread" ;
	private final PxModuleManager context ;
	/**
	 * Only entries from index 5 on are run here; an array shorter than six runs no task.
	 */
	private final UploadDataTask[] uploadTasks ;
	private volatile PxCloudClient pc ;
	
	public RealTimeUploadDataThread(PxModuleManager context, UploadDataTask[] uploadTasks) {
		this.context = context ;
		this.uploadTasks = uploadTasks ;
	}

	@Override
	protected void subRun() {
		while(!context.getRuntimeModule().isQuited() && !stoped) {
			boolean needUpload = false ;
			try {
				PxCloudClient mpc = pc ;
				if(mpc != null) {
					needUpload = uploadData(mpc) ;
				}
			} catch(Throwable e) {
				Log.e(TAG, e);
			}
			// 轮循
			if(!needUpload) {
				IOTool.safeSleep(500) ;
			}
		}
	}
	
	/** 返回true表示有任务仍需继续上传 */
	private boolean uploadData(PxCloudClient pc) {
		boolean ret = false ;
		if(context.getSetModule().getSet().isUploadData() &&
				!context.getCloudModule().isOfflineUse()) {
			for(int i = 5; i < uploadTasks.length; i++) {
				if(context.getRuntimeModule().isQuited()) {
					return false ;
				}
				try {
					boolean bl = uploadTasks[i].uploadData(pc) ;
					if(context.getRuntimeModule().isQuited()) {
						return false ;
					}
					if(bl) {
						ret = true ;
					}
				} catch(Throwable e) {
					Log.e(TAG, "upload i=" + i, e) ;
				}
			}
		}
		return ret ;
	}
	
	public void setPc(PxCloudClient pc) {
		if(pc == null) {
			this.pc = null ;
		} else {
			this.pc = pc.copy() ;
			this.pc.setGetServerTime(false);
		}
	}

	@Override
	public String getThreadName() {
		return "\u6570\u636e\u5b9e\u65f6\u4e0a\u4f20\u7ebf\u7a0b" ;
	}

}
