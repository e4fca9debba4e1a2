/*
 * Extends the printer worker for the server: a "pos:" address gets a ClientPrintTool, state
 * changes become EventModule events, and data of finished or cleared tasks is deleted through
 * PrintDataManager. When printing fails with an error state, sparePrint passes the task to an idle
 * spare printer's thread, which prints it while this thread keeps the queue.
 */
package com.px.print;

import android.content.Context;

import com.chen.util.Log;
import com.px.db.PrintTimeSet;
import com.px.module.EventModule;
import com.px.print.tool.ClientPrintTool;

import java.util.LinkedList;

public class ServerPrintThread extends PrintThread {
	private static final String TAG="ServerPrintThread";
	private final PrintDataManager printDataManager;
	private final EventModule eventModule;
	private final PrintDevManager printDevManager;
	private final PrintModuleImpl printModule;
	
	public static void setSleepTime(PrintTimeSet pts){
		LINE_SLEEP_TIME=pts.getLineSleepTime();
		PAGE_SLEEP_TIME=pts.getPageSleepTime();
		STATE_READ_TIME_OUT=pts.getStateReadTimeOut();
	}
	
	public ServerPrintThread(Print print,PrintDataManager pdm
			,EventModule em
			,PrintDevManager pdvm
			,PrintModuleImpl pose,Context context){
		super(print,context);
		this.printDataManager=pdm;
		this.eventModule=em;
		this.printDevManager=pdvm;
		this.printModule=pose;
	}
	
	@Override
	protected PrintTool getPrintTool(int type){
		// TYPE_CLIENT addresses use ClientPrintTool instead of the base class's NetPrintTool.
		if(type==TYPE_CLIENT) return new ClientPrintTool(this);
		else return super.getPrintTool(type);
	}
	
	@Override
	protected void sendStateChange(){
		if(eventModule!=null) eventModule.printStateChanged(getPs());
	}
	
	@Override
	protected void onPrintOk(PrintTask pt){
		if(printDataManager!=null) printDataManager.del(pt.getPd());
	}
	
	/**
	 * Zeroes each task's count before deleting its data inside one transaction, committed even if
	 * a delete throws, then sends one state event.
	 */
	@Override
	public void clearTask(){
		synchronized(tasks){
			if(tasks.size()>0){
				printDataManager.beginTransaction();
				try{
					PrintTask pt;
					while((pt=tasks.pollFirst())!=null){
						pt.getPd().setCountForce(0);
						printDataManager.del(pt.getPd());
					}
				}finally{
					printDataManager.commitTransaction();
				}
				eventModule.printStateChanged(getPs());
			}
		}
	}

	public PrintDevManager getPrintDevManager() {
		return printDevManager;
	}
	@Override
	protected int onPrintFail(final PrintTask task,boolean success){
		Log.d(TAG,"%s print fail spare=%s",task,success);
		int result=0;
		if(!success){
			switch(super.getRunState()){
			case 0:
			case 1024: result=0;break;
			default: result=sparePrint(task);
			}
		}
		
		return result;
	}
	/**
	 * Tries spare ids in order and gives the task to the first spare that is in use, has a thread,
	 * an empty queue and no job running, and prints it; on success the task is already off this
	 * queue and 2 starts spare mode.
	 */
	private int sparePrint(final PrintTask task){
		final PrintSpare ps=printModule.findPrintSpare(getPrint().getId());
		if(ps!=null){
			final long []ids=ps.getSparePrintIds();
			if(ids!=null){
				for(int i=0;i<ids.length;i++){
					final Print print=printModule.findPrintById(ids[i]);
					if(print!=null&&print.isUsing()){
						final ServerPrintThread spt=(ServerPrintThread)print.getTag();
						if(spt!=null){
							final LinkedList<PrintTask> lpd=spt.tasks;
							if(lpd.isEmpty()&&!spt.isPrintIng()){
								int result=spt.doPrint(this, task, true);
								if(result>0){
									Log.d(TAG,"sparePrint %s printOk %s",print.getIp(),task.getName());
									return STATE_SPARE_PRINT_OK;
								}else Log.d(TAG,"sparePrint %s printFail %s",print.getIp(),task.getName());
							}else{
								Log.d(TAG,"%s sparePrint %s isPrinting",this.getPrint().getIp(),print.getIp());
							}
						}
					}else{
						Log.d(TAG,"%s sparePrint %d null or not using",this.getPrint().getIp(),ids[i]);
					}
				}
			}
		}else Log.d(TAG,"%s no have spare print set",this.getPrint().getIp());
		return STATE_PRINT_FAIL;
	}
}
