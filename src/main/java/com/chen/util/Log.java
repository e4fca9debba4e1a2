/*
 * Routes all logging through one CLog instance kept in a static field: initLog closes any previous
 * instance, builds a new CLog and starts it on its own thread, and closeLog clears the field and
 * then closes that instance. Every level helper funnels into one of the two log methods. Both copy
 * the field to a local and silently drop the message while no instance is set, so logging before
 * initLog or after closeLog does nothing. Throwable overloads first turn the exception into text
 * with CLog.getStackTraceString.
 */
package com.chen.util;

public class Log {
	public static final int V = 0;
	public static final int D = 1;
	public static final int I = 2;
	public static final int W = 3;
	public static final int E = 4;
	public static final int A = 5;
	public static final int port = 6555;
	/**
	 * Names are ordered so that index 0 to 5 matches the level constants V to A.
	 */
	public static final String TYPE_STRS[] = new String[]{"VERBOSE", "DEBUG", "INFO", "WARRING", "ERROR", "ASSERT"};
	private static CLog clog=null;


	public static void v(String TAG, String msg) {
		log(V, TAG, msg);
	}
	public static void d(String TAG, String msg) {
		log(D, TAG, msg);
	}

	public static void i(String TAG, String msg) {
		log(I, TAG, msg);
	}
	public static void w(String TAG, String msg) {
		log(W, TAG, msg);
	}
	public static void e(String TAG, String msg) {
		log(E, TAG, msg);
	}
	public static void a(String TAG, String msg) {
		log(A, TAG, msg);
	}	

	public static void v(String TAG, String format, Object... arg) {
		log(V, TAG, format, arg);
	}
	public static void d(String TAG, String format, Object... arg) {
		log(D, TAG, format, arg);
	}	
	public static void i(String TAG, String format, Object... arg) {
		log(I, TAG, format, arg);
	}	
	public static void w(String TAG, String format, Object... arg) {
		log(W, TAG, format, arg);
	}	
	public static void e(String TAG, String format, Object... arg) {
		log(E, TAG, format, arg);
	}	
	public static void a(String TAG, String format, Object... arg) {
		log(A, TAG, format, arg);
	}
	
	public static void e(String TAG, Throwable e) {
		log(E, TAG,  CLog.getStackTraceString(e));
	}
	public static void ed(String TAG, Throwable e) {
		log(E, TAG,  CLog.getStackTraceString(e));
	} 
	public static void e(String TAG, String msg, Throwable e) {
		// Message and stack trace are joined with a single colon before being logged at the chosen
		// level.
		log(E, TAG, msg + ":" + CLog.getStackTraceString(e));
	}
	public static void w(String TAG, String msg, Throwable e) {
		log(W, TAG, msg + ":" + CLog.getStackTraceString(e));
	}
	public static void w(String TAG, Throwable e) {
		log(W, TAG,  CLog.getStackTraceString(e));
	}
	public static void a(String TAG, String msg, Throwable e) {
		log(A, TAG, msg + ":" + CLog.getStackTraceString(e));
	}	
	public static void d(String TAG, Throwable e) {
		log(D, TAG,  CLog.getStackTraceString(e));
	}
	
	public static void i(String TAG, Throwable e) {
		log(I, TAG,  CLog.getStackTraceString(e));
	}
	public static void v(String TAG, Throwable e) {
		log(V, TAG,  CLog.getStackTraceString(e));
	}		
	public static void a(String TAG, Throwable e) {
		log(A, TAG,  CLog.getStackTraceString(e));
	}	
	public static void log(int level, String TAG, String msg) {
		// Reading the field once into a local means a concurrent closeLog that nulls it between
		// the check and the call cannot cause a NullPointerException here.
		CLog mlog=clog;
		if(mlog!=null){
			mlog.log(level, TAG, msg);
		}
	}
	@SuppressWarnings("unused")
	public static void log(int V, String TAG, String format, Object[] arg) {
		CLog mlog=clog;
		if(mlog!=null){
			mlog.log(V, TAG, format, arg);
		}
	}
	public static void initLog(String packageName) {
		initLog(packageName, false, null);

	}
	public static void closeLog() {
		CLog mlog=clog; 
		// The field is cleared before closing, so new log calls stop reaching the instance being
		// shut down.
		clog=null;
		if(mlog!=null)
		{
			mlog.closeLog();
		}
	}
	public static void setListener(LogListener listener){
		CLog mlog=clog; 
		if(mlog!=null)
		{
			mlog.setListener(listener);
		}	
	}
	

 	/**
 	 * 是否需要发送日志到adb输出
 	 *
 	 *@param sendToSystem
 	 */
	public static void setSendToSystem(boolean sendToSystem) {
		CLog mlog=clog;
		if(mlog!=null)
		{
			mlog.setSendToSystem(sendToSystem);
		}			
	}
	public static void initLog(String packageName, boolean sendUdp,
			String logPath) {
		// Closing first means a second initLog replaces the old instance instead of leaving its
		// thread running beside the new one.
		closeLog();
		CLog mlog=clog=new CLog(packageName, sendUdp, logPath);
		Thread thread = new Thread(mlog);
		// The thread is handed to the CLog before it starts, so the reference is already set when
		// run begins.
		mlog.setThread(thread);
		thread.start();
	}
}
