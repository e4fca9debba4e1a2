/*
 * Owns the serial device opened for the access point and routes every read, write and request
 * through it. The device is closed after a failed write, a read of -1 or an exception.
 * lastReadTime moves only when data actually arrives and drives checkTimeOut, which closes the
 * device after wxCheckTime without input. startReadTime is stamped when each read or sendData
 * begins and is watched by subRun, the watchdog task started from open, which closes the device
 * handle once that stamp is more than 3000 old.
 */
package com.px.wx;

import android.content.Context;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.comm.CommDev;
import com.px.comm.SerialFactory;
import com.px.module.RuntimeModule;

public class ApClient extends BaseRunTask{
	private final static String TAG = "ApClient";
	private final static boolean DEBUG = false;
	private CommDev commDev;
	private long lastReadTime;
	private long startReadTime;
	private boolean needCheckReadTimeOut;
	private final long wxCheckTime;
	private final RuntimeModule runtimeModule;
	public ApClient(long wxCheckTime, RuntimeModule runtimeModule) {
		commDev = null;
		lastReadTime = 0;
		startReadTime = 0;
		this.wxCheckTime = wxCheckTime;
		this.runtimeModule = runtimeModule;
		this.stoped = false;
		needCheckReadTimeOut = true;
	}
	public void setNeedCheckReadTimeOut(boolean needCheckReadTimeOut){
		this.needCheckReadTimeOut = needCheckReadTimeOut;
	}

	public void write(byte[] data){
		if (data != null){
			write(data, data.length);
		}
	}

	/**
	 * Returns false without writing when no device is open. A failed write also drops the device,
	 * so later calls return false until open succeeds again.
	 */
	public boolean write(byte[] data, int size) {
		if (commDev != null) {
			if (commDev.write(data, size))
				return true;
			close();
		}
		return false;
	}
	
	/**
	 * Returns null when no device is open or the request throws. An empty reply leaves
	 * lastReadTime unchanged.
	 */
	public AccessOut sendData(byte[] data){
		if (commDev != null){
			try{
				startReadTime = TimeTool.localTime();
				AccessOut out = commDev.sendData(data);
				if (out != null && out.size() > 0)
					lastReadTime = TimeTool.localTime();
				return out;
			}catch(Throwable e){
				Log.e(TAG, e);
			}
		}
		return null;
	}
	
	public boolean isOpened(){
		return commDev != null && commDev.isOpened();
	}
	
	/**
	 * Goes by lastReadTime, which moves only on non-empty input, so steady writes with no replies
	 * still time out.
	 */
	public void checkTimeOut() {
		if (commDev != null && TimeTool.localTime() - lastReadTime > wxCheckTime){
			Log.w(TAG, "wx no recieve response timeOut close comm");
			close();
		}
	}
	
	public void open(Context ctx){
		commDev = SerialFactory.getSerialManager().openAp();
		if (commDev != null) {
			this.stoped = false;
			lastReadTime = TimeTool.localTime();
			// Only starts the watchdog when none is running. subRun clears thread when it ends, so
			// a later open can start it again.
			if (this.thread == null){
				runtimeModule.excute(this);
			}
		}
	}

	public void close() {
		if (commDev != null){
			commDev.close();
			commDev = null;
		}
	}
	
	/**
	 * Returns -1 when no device is open. A result of 0 keeps the device open and leaves
	 * lastReadTime unchanged.
	 */
	public int read(byte[] data) {
		int len = -1;
		if (commDev != null) {
			try{
				startReadTime = TimeTool.localTime();
				len = commDev.read(data);
				if (len > 0)
					lastReadTime = TimeTool.localTime();
			}catch(Throwable e){
				len = -1;
				Log.e(TAG, e);
			}
			
			if (len == -1)
				close();
		}
		return len;
	}

	@Override
	public void subRun() {
		while (!stoped) {
			IOTool.safeSleep(3000);
			long currentTime = TimeTool.localTime();
			// startReadTime is set only when a read or sendData begins, so this trips both when
			// one call blocks and when none has started for that long. The loop then ends and the
			// handle is closed from this thread.
			if (needCheckReadTimeOut && currentTime - startReadTime > 3000){
				try{
					Log.e(TAG, "read TimeOut clos Com Handle");
					stoped = true;
					// Read once into a local so a close on another thread cannot null the
					// reference between the check and the call.
					CommDev tmp = commDev;
					thread = null;
					if (tmp != null)
						tmp.closeHandle();
				}catch(Throwable e){
					Log.e(TAG, e);
				}
			}
		}
		thread = null;
	}
	@Override
	public String getThreadName(){
		return "串口读取超时检测线程";
	}
}
