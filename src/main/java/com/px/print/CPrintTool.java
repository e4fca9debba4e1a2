/*
 * Lists printers either through the platform's driver-print listing or by scanning each local
 * network prefix for hosts on port 9100. listPrint picks the source by type, and main times both
 * listings and prints their results.
 */
package com.px.print;

import android.content.Context;

import com.chen.nio.ServerFinder;
import com.chen.util.AndroidWrapTool;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.StringArrayList;
import com.chen.util.TimeCount;
import com.chen.util.thread.StateRunnable;

import java.util.ArrayList;

/** 查找打印 */
public class CPrintTool {
	private static final String TAG="CPrintTool";
	
	public static void main(String[] args) {
		Log.initLog(TAG);
		TimeCount tc=new TimeCount();
		tc.startCount();
		DebugTool.printStringArray("DrivePrints", AndroidWrapTool.listDrivePrint(null));
		tc.printTime("listDrivePrint");
		
		tc.startCount();
		DebugTool.printStringArray("NetPrints", listNetPrint());
		tc.printTime("listNetPrint");
		Log.closeLog();
	}
	/** 查找打印 */
	public static String[] listPrint(int type,Context context){
		// Type 0 uses the driver listing and 1 the network scan; 2 and any other value return
		// null.
		String[] ss=null;
		switch(type) {
		case 0:ss=AndroidWrapTool.listDrivePrint(context);break;
		case 1:ss=listNetPrint();break;
		case 2:break;
		}
		return ss;
	}
	
	/** 查找网络打印 */
	private static String[] listNetPrint() {
		final StringArrayList ips=new StringArrayList();
		ArrayList<String[]> nets=NetTool.getNetInfo();
		for(int i=0;i<nets.size();i++){
			// Element 1 of each entry is taken as a dotted address; entries that are null or have
			// no dot past the first character are skipped.
			String nip=nets.get(i)[1];
			if(nip!=null){
				int off=nip.lastIndexOf(".");
				if(off>0){
					nip=nip.substring(0, off+1);//去掉IP最后一段,保留网段前缀
					Log.d(TAG, "ip=%s", nip);
					final String ip=nip;
					StateRunnable sr=new StateRunnable() {
						public void run(int state) {
							String mip=ip+state;
							if(!ips.contains(mip)){
								ips.add(mip);
							}
						}
					};
					ServerFinder.findServer(nip, 9100, sr, false,800);
				}
			}
		}
		return ips.toArray(new String[ips.size()]);
	}
}
