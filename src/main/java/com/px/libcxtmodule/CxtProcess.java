/*
 * Finds and force-kills a Windows process by image name using the tasklist and taskkill commands.
 * killCxtProcess asks getCxtProcessID for the PID and runs taskkill only when one was found.
 * Failures are logged, not thrown.
 */
package com.px.libcxtmodule;

import com.chen.util.Log;
import com.chen.util.StringTool;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/** dos命令行处理类，包括进程处理
 *  支持cmd命令运行
 *  */
public class CxtProcess {

	private final String TAG = "CxtProcess";
 
	public CxtProcess() {
		super();
	}

	/** 结束指定名称命令中的进程
	 * @param processname
	 */
	public void killCxtProcess(String processname){
		
		Log.e(TAG, "processname:%s",processname);
		try {
			if(StringTool.isEmpty(processname)){
				Log.e(TAG, "killCxtProcess processname is null.");
			}else {
				String processID = getCxtProcessID(processname);
				if(StringTool.isNotEmpty(processID)){
					Runtime.getRuntime().exec("taskkill /F /PID "+processID);
					Log.e(TAG, "kill processname:%s",processID);
				}else {
					Log.e(TAG, "killCxtProcess is null:%s",processID);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, e);
		}			
	}
	
	/** 获取指定名称命令中的进程ID
	 * @param processname
	 * @return
	 */
	public String getCxtProcessID(String processname) {
		String processID=null;
		// The /nh flag drops the header row, so each output line is a process row already filtered
		// by image name.
		String cmd = "tasklist /nh /FI \"IMAGENAME eq " + processname + "\""; 	
		try {
			Runtime runtime = Runtime.getRuntime();
			 
			Process process = runtime.exec(cmd); 
			BufferedReader br = new BufferedReader(new InputStreamReader(process
					.getInputStream()));
			String line;
			while ((line=br.readLine()) != null) {
				if (line.indexOf(processname) != -1) {			
					// Splitting on single spaces leaves empty tokens between the padded columns,
					// and these fail the digit test. Example: app.exe followed by spaces, then
					// 1234 Console, yields app.exe, several empty tokens, then 1234, which is
					// returned.
					String[] lineArray=line.split(" ");
					if(lineArray==null){
						return "";
					}	 
					// 映像名称之后的第一个纯数字列即为PID
					boolean nameFound=false;
					for (String processStr : lineArray) {
						if(processname.equals(processStr)){
							nameFound=true;
						}else if(nameFound && processStr.matches("\\d+")){
							processID=processStr;
							return processID;
						}
					}	
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "GetCxtProcessID EX");
		}
		
		// Null when no matching row has a numeric column after the name, or when the command
		// fails.
		return processID;
	}
	public static void main(String[] args) {
	}

}
