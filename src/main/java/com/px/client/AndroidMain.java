/*
 * Bridges an Android host and the client runtime. The host posts Message objects whose what field
 * picks a command, and handleMessage dispatches on it. CMD_START has to arrive first, because main
 * builds the AndroidUiBuilder and the ClientMainTask. The back-press, destroy, key and
 * activity-result cases reach those objects through uiBuilder and getContext(), and before they
 * exist those cases do nothing or report false. The state kept between messages is the activity,
 * the UI builder, the main task and the quitShowing flag.
 */
package com.px.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.chen.iui.IView;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.impl.android.AndroidUiBuilder;
import com.chen.util.AndroidWrapTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.PxClientModuleManager;
import com.px.java.client.ClientMainTask;
import com.px.view.uis.ConfirmListener;

import java.io.File;
import java.util.Comparator;
import java.util.zip.ZipFile;

public class AndroidMain implements Handler.Callback, ClickListener, Comparator<Object>{
	private static final String TAG = "AndroidMain";
	private static final int CMD_EXIT = 1;
	private static final int CMD_SHOW_TOAST = 2;
	
	private Activity activity;
	
	@Override
	public boolean handleMessage(Message msg) {
		boolean ok = true;
		// Returning false reports the message as not consumed. Codes with no case, such as
		// CMD_INIT_VIEW, land in the default branch.
		switch(msg.what){
		case CMD_START:{
			// obj is an Object array in a fixed order: root directory, Handler, Activity,
			// FrameLayout, Thread and APK path. An optional Point screen size may follow at index
			// 6, and a six-element array leaves screenSize null.
			final Object[] arg = (Object[])msg.obj;
			Point screenSize = null;
			if(arg.length > 6){
				screenSize = (Point)arg[6];
			}
			ok = main((String)arg[0],(Handler)arg[1], (Activity)arg[2],
					(FrameLayout)arg[3], (Thread)arg[4], (String)arg[5], screenSize);
		}break;
		case CMD_KEY_EVENT:{
			ok = onKeyEvent((KeyEvent)msg.obj);
		}break;
		
		case CMD_ON_BACK_PRESS:{//返回键
			// While the exit dialog is open, further back presses are consumed without opening a
			// second dialog.
			if(quitShowing){
				ok = true;
			}else{
				final PxClientModuleManager context = getContext();
				Log.d(TAG, "onBackPress context=%s", context);
				if(context != null){
					quitShowing = true;
					context.getMainViewModule().showConfirmDialog("退出确认", "确定要退出收银端吗？", new ConfirmListener() {
						@Override
						public boolean onClicked(boolean ok) {
							// Cleared on either answer so a later back press can ask again. Only a
							// confirm marks the runtime as quited.
							quitShowing = false;
							if(ok){
								context.getClientRuntimeModule().setQuited(true);
							}
							return true;
						}
					});
					ok = true;
				}else{
					// Before CMD_START has built the context, the back press is reported as
					// unhandled.
					ok = false;
				}
			}
		}break;
		case CMD_LOG:{
			final String[] arg = (String[])msg.obj;
			// arg1 and the two strings carried in obj are passed straight to Log.log.
			Log.log(msg.arg1, arg[0], arg[1]);
		}break;
		case CMD_ON_DESTROY:{
			final PxClientModuleManager context = getContext();
			Log.d(TAG, "ondestory context=%s", context);
			if(context != null){
				final boolean quited = context.getClientRuntimeModule().isQuited();
				if(!quited){
					context.getClientRuntimeModule().setQuited(true);
				}
				//结束去轮询
				context.getClientEventModule().stopListener();
				//销毁taskModule
				context.getClientTaskModule().destroy(context);
			}
			//延迟后退出进程
			ThreadTool.excute(new Runnable() {
				@Override
				public void run() {
					// Sleeps on a separate thread so the handler thread is not blocked, giving the
					// shutdown steps above two seconds before System.exit ends the process.
					IOTool.safeSleep(2000);
					System.exit(0);
				}
			});
			ok = true;
		}break;
		case CMD_ACTIVITY_RESULT:{
			final PxClientModuleManager context = getContext();
			Log.d(TAG, "onActivityRet context=%s", context);
			// Forwarded only after main has created both the task and the UI builder.
			if(context != null && uiBuilder != null){
				final int requestCode = msg.arg1;
				final int resultCode = msg.arg2;
				final Intent data = (Intent)msg.obj;
				uiBuilder.onActivityResult(requestCode, resultCode, data);
			}
			ok = true;
		}break;
		default:ok = false;break;
		}
		return ok;
	}

	@Override
	public void onClick(IView v) {
		switch(v.getId()){
		case CMD_EXIT:{
			System.exit(0);
		}break;
		case CMD_SHOW_TOAST:{
			Toast.makeText(activity, "测试", Toast.LENGTH_SHORT).show();
		}break;
		}
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Treats every pair as equal and only logs them.
		Log.d(TAG, "compare %s %s", lhs, rhs);
		return 0;
	}
	
	private AndroidUiBuilder uiBuilder;
	private boolean quitShowing = false;
	
	private ClientMainTask mainTask;
	private boolean main(String rootDir, Handler mainHandler,
			Activity activity, FrameLayout mainViewLayout, Thread mainThread,
			String apkPath, Point screenSize) {
		Log.d(TAG, "rootDir=%s apkPath=%s", rootDir, apkPath);
		this.activity = activity;
		// If the APK cannot be opened, resource stays null and the error is logged, but the UI
		// builder is still created.
		ZipFile resource = null;
		if(apkPath != null){
			try {
				resource = new ZipFile(apkPath);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		uiBuilder = new AndroidUiBuilder(activity, mainViewLayout, mainThread, resource);
		if(screenSize != null){
			uiBuilder.setScreenSize(screenSize.x, screenSize.y);
			Log.d(TAG, "setScreenSize %d %d", screenSize.x, screenSize.y);
		}
		boolean ok = false;
		try {
			final String dbp = rootDir + "/db";//数据库路径
			String logp = rootDir + "/clientRunLog";//收银端运行日志
			// The run log goes to pxLog/clientRunLog on external storage if that directory can be
			// created. Otherwise it stays at rootDir/clientRunLog, and any error here is logged
			// without stopping startup.
			try {
				final File path = AndroidWrapTool.getExternalStorageDirectory();
				if(path !=null && path.isDirectory()){
					final File logDir = new File(path, "pxLog/clientRunLog");
					logDir.mkdirs();
					if(logDir.isDirectory()){
						logp = logDir.getAbsolutePath();
					}
				}
			} catch (Throwable e2) {
				Log.e(TAG, e2);
			}
			uiBuilder.setDbDirPath(dbp);
			mainTask = new ClientMainTask();
			// The value from runClient becomes the result of main, so CMD_START reports false if
			// runClient returns false or anything in this block throws.
			ok = mainTask.runClient(this, uiBuilder, true, true, dbp, logp, "0");
			Log.d(TAG, "reboot=%s", ok);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ok;
	}
	
	private boolean onKeyEvent(KeyEvent event) {
		boolean ok = false;
		if(uiBuilder != null){
			ok = uiBuilder.onKeyEvent(event);
		}
		return ok;
	}

	/**
	 * Null until CMD_START has created mainTask.
	 */
	private PxClientModuleManager getContext() {
		return mainTask == null? null: mainTask.getContext();
	}

	public static final int CMD_START = 1;
	public static final int CMD_INIT_VIEW = 2;
	public static final int CMD_ON_BACK_PRESS = 3;
	public static final int CMD_ON_DESTROY = 4;
	public static final int CMD_KEY_EVENT = 5;
	public static final int CMD_ACTIVITY_RESULT = 6;
	public static final int CMD_LOG = 7;
}
