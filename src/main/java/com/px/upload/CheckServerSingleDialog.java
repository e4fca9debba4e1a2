/*
 * Builds log lines describing another online server from its record (name, login time, IPs) and
 * returns CMD_OFFLINE_USE; no prompt is shown, so getResult always yields 2.
 */
package com.px.upload;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.db.CloudLoginInfo;
import com.px.module.PxModuleManager;

public class CheckServerSingleDialog {
	// 此pos继续使用,设为离线模式
	public static final int CMD_OFFLINE_USE = 2 ;
	// 退出程序
	public static final int CMD_QUIT = 1 ;
	private static final String TAG = "CheckServerSingleDialog" ;
	private final PxModuleManager context ;
	/**
	 * Reset to CMD_OFFLINE_USE at the start of every getResult call.
	 */
	private volatile int ret = 0 ;
	private final CloudLoginInfo info ;
	
	public CheckServerSingleDialog(PxModuleManager context, CloudLoginInfo info) {
		this.context = context ;
		this.info = info ;
	}
	
	/**
	 * info must be non-null, since its name, time and IPs are read without checks.
	 */
	public int getResult() {
		this.ret = CMD_OFFLINE_USE ;
		String[] infos = new String[] {
				"\u5176\u4ed6\u670d\u52a1\u5668\u5df2\u767b\u5f55",
				"\u670d\u52a1\u5668\u540d\u79f0\uff1a" + info.getPcName(),
				"\u767b\u5f55\u65f6\u95f4\uff1a" + TimeTool.time2(info.getInfoTime()),
				"\u670d\u52a1\u5668IP\uff1a" + NumTool.objectArrayToString(info.getIps()), 
				"\u82e5\u8981\u542f\u52a8\u672c\u670d\u52a1\u5668\uff0c\u8bf7\u5148\u6ce8\u9500\u5176\u4ed6\u670d\u52a1\u5668\u6216\u4fee\u6539\u4e91\u7aef\u8d26\u53f7\u7684\u5bc6\u7801"
		} ;
		for(int i = 0; i < infos.length; i++) {
			Log.d(TAG, "%s", infos[i]);
		}
		Log.d(TAG, "end.") ;
		return ret ;
	}
}
