/*
 * Handles a printer reached through a client session: jobs are not sent directly but handed to the
 * session's state listener, and the client later reports the outcome by task id. doPrintTask
 * registers a DevPrintTask in taskMap, sends the job, waits and reads the result, while
 * reportPrintResult finds the pending task by id. openBox sends a similar request with action 5
 * and returns at once. run, registered with the session, unregisters the device and ends all
 * pending tasks.
 */
package com.px.print;

import android.util.SparseArray;

import com.chen.util.IOTool;
import com.px.Session;

/** 
 * 客户端连接的打印机 
 */
public class ClientPrintDev implements Runnable {
	private static final String TAG="ClientPrintDev";
	private final String devName;
	private final Session session;
	/**
	 * Last issued task id; getNextId pre-increments it, so the first id given out is 2.
	 */
	private int id=1;
	
	private PrintDevManager printDevManager;
	
	private final SparseArray<DevPrintTask> taskMap=new SparseArray<DevPrintTask>();

	public ClientPrintDev(String devName, Session session) {
		this.devName = devName;
		this.session = session;
		session.addCloseAction(this);
	}

	public String getDevName() {
		return devName;
	}

	public Session getSession() {
		return session;
	}

	public void setPrintDevManager(PrintDevManager printDevManager) {
		this.printDevManager = printDevManager;
	}

	/**
	 * Does nothing until setPrintDevManager has supplied a manager.
	 */
	public void run() {
		if(printDevManager!=null){
			printDevManager.unRegDev(this);
			endAllTask();
		}
	}
	
	public String toString() {
		return "ClientPrintDev{" +
				"devName=" + devName +
				", session=" + session +
				'}';
	}

	public boolean doPrintTask(ServerPrintThread printThread,PrintTask task, String printIP,Print print) {
		// A negative id means the task has none yet; an id already set is kept, and it is reset to
		// -1 only after a successful print.
		int pid=task.getPrintTaskId();
		if(pid<0){
			pid=getNextId();
			task.setPrintTaskId(pid);
		}
		DevPrintTask devTask=new DevPrintTask(printThread);

		// The job goes out with count 1 and this printer's data port, command port and address.
		PrintData pd=task.getPd().quickCopy();
		pd.setCount(1);
		pd.setDataPort(print.getDataPort());
		pd.setCmdPort(print.getCmdPort());
		pd.setPrintDetailIds(printIP);

		synchronized (taskMap) {
			taskMap.append(pid,devTask);
		}
		session.getStateChangeListener().dataChanged(98, 1, pid, pd);
		// Blocks this thread for a fixed 15 seconds no matter when the result arrives; the task is
		// put in taskMap before the job is sent so that reportPrintResult can find it by pid.
		IOTool.safeSleep(15000);
		// If no result came in during the wait, the task is ended with the timeout code, and
		// isPrintOk then gives the return value.
		if(!devTask.isEnded()){
			devTask.reportPrintResult(1024, true);//超时
		}
		synchronized (taskMap) {
			taskMap.remove(pid);
		}
		if(devTask.isPrintOk()){
			task.setPrintTaskId(-1);
		}
		return devTask.isPrintOk();
	}

	public boolean openBox( String printIP,Print print) {
		int pid=getNextId();
		
		PrintData pd=new PrintData();
		pd.setCount(1);
		pd.setDataPort(print.getDataPort());
		pd.setCmdPort(print.getCmdPort());
		pd.setPrintDetailIds(printIP);

		session.getStateChangeListener().dataChanged(98, 5, pid, pd);
		return true;
	}
	/**
	 * Returns 0 when a pending task has this id, otherwise 10250, e.g. when doPrintTask has
	 * already removed it after the wait.
	 */
	public int reportPrintResult(int pid,int err) {
		DevPrintTask task;
		synchronized (taskMap) {
			task=taskMap.get(pid);
		}
		int ret;
		if(task!=null){
			task.reportPrintResult(err,false);
			ret=0;
		}else{
			ret=10250;//任务不存在
		}
		return ret;
	}
	//生成下一个任务标识
	private synchronized int getNextId(){
		return ++id;
	}

	/**
	 * Tasks are copied out and the map cleared under the lock; their results are reported after
	 * the lock is released.
	 */
	private void endAllTask() {
		DevPrintTask[] tasks=null;
		synchronized (taskMap) {
			int size=taskMap.size();
			if(size>0){
				tasks=new DevPrintTask[size];
				for(int i=0;i<size;i++){
					tasks[i]=taskMap.valueAt(i);
				}
			}
			taskMap.clear();
		}
		if(tasks!=null){
			for(int i=0;i<tasks.length;i++){
				tasks[i].reportPrintResult(256, false);
			}
		}
	}
}
