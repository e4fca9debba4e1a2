/*
 * Runs one worker thread per printer that drains a queue of print tasks through a PrintTool chosen
 * by the printer address prefix. addTask appends under the tasks lock and wakes the worker. subRun
 * peeks the head task, prints it with doPrint, and removes it only once its data reports finished.
 * Open-box requests and address changes are set as flags by other threads and applied by the
 * worker between prints. After a spare printer takes a job, useSparePrint sends later tasks to
 * onPrintFail while run(int) polls this printer.
 */
package com.px.print;

import android.content.Context;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.StateRunnable;
import com.chen.util.thread.ThreadTool;
import com.px.client.PrintState;
import com.px.db.PrintTimeSet;
import com.px.print.tool.AidlPrintTool;
import com.px.print.tool.AndroidLabelUsbPrintTool;
import com.px.print.tool.AndroidPrintTool;
import com.px.print.tool.AndroidUsbPrintTool;
import com.px.print.tool.BlueToothPrintTool;
import com.px.print.tool.ComPrintTool;
import com.px.print.tool.DrivePrintTool;
import com.px.print.tool.ImagePrintTool;
import com.px.print.tool.JavaDrivePrintTool;
import com.px.print.tool.LabelUsbPrintTool;
import com.px.print.tool.NetPrintTool;
import com.px.print.tool.PrintLog;
import com.px.print.tool.RdNetPrintTool;
import com.px.print.tool.UsbPrintTool;

import java.util.LinkedList;

public class PrintThread extends BaseRunTask implements StateRunnable {
	private static final String TAG="PrintThread";
	private static final int TYPE_NET=-1;
	private static final int TYPE_USB=0;
	private static final int TYPE_DRV=1;
	private static final int TYPE_RDN=2;
	private static final int TYPE_COM=3;
	private static final int TYPE_AND=4;
	private static final int TYPE_IMG=5;
	private static final int TYPE_DMG=6;
	private static final int TYPE_JRV=7;
	public static final int TYPE_BLUETOOTH=8;
	public static final int TYPE_CLIENT=9;
	public static final int TYPE_AUSB=10;
	public static final int TYPE_ALUSB=11;
	public static final int TYPE_LUSB=12;
	
	private static final long EMPTY_TASK_SLEEP_TIME=5000;
	
	public static long LINE_SLEEP_TIME=10;
	public static long PAGE_SLEEP_TIME=1000;
	public static long IMG_SLEEP_TIME=25;
	public static int STATE_READ_TIME_OUT=6000;
	
	protected static final int STATE_PRINT_FAIL=0;
	protected static final int STATE_PRINT_OK=1;
	protected static final int STATE_SPARE_PRINT_OK=2;
	
	/**
	 * The index of each prefix equals the TYPE_ constant with that value, so "lusb:x" yields 12;
	 * an address matching no prefix keeps TYPE_NET.
	 */
	private static final String[] PRINT_TYPES=new String[]{
		"usb:","drv:","rdn:","com:","and:","img:","dmg:","jrv:","bt:","pos:"
		,"ausb:","alusb:","lusb:"
	};
	
	public static void setSleepTime(PrintTimeSet pts){
		LINE_SLEEP_TIME=pts.getLineSleepTime();
		PAGE_SLEEP_TIME=pts.getPageSleepTime();
		STATE_READ_TIME_OUT=pts.getStateReadTimeOut();
	}
	
	protected final LinkedList<PrintTask> tasks=new LinkedList<PrintTask>();
	private final Print print;
	private final PrintState ps;
	private PrintTool printTool;
	
	/**
	 * runState is a bit mask decoded by getStateStr, with 0 meaning no error; finishSize counts
	 * tasks finished for this queue, including those printed by spares.
	 */
	private int runState=0,finishSize=0;
	
	private boolean ipChanged=false;
	private long errTime=0,lastOkTime=0;
	private boolean haveOpenBoxReq=false;
	private long lastOpenBoxTime=0;
	/**
	 * Set while doPrint runs, which may happen on another printer's worker when this printer
	 * serves as a spare.
	 */
	private volatile boolean printIng=false;
	/**
	 * True from a spare success until run(int) ends; while set, doPrint never uses this printer's
	 * own tool.
	 */
	private volatile boolean useSparePrint=false;
	
	private final Context androidContext;
	
	public PrintThread(final Print print,Context context){
		this.print=print;
		this.androidContext=context;
		ps=new PrintState();
		ps.setId(print.getId());
		ps.setIp(print.getIp());
		ps.setName(print.getName());
		initPrintTool();
		print.setTag(this);
	}
	
	private void initPrintTool(){
		final String ip=print.getIp();
		
		// Checked before the prefix scan because "bt:aidl" would otherwise match "bt:" and get the
		// Bluetooth tool.
		if("bt:aidl".equals(ip)){
			this.printTool=new AidlPrintTool(this);
		}else{
			int type=TYPE_NET;
			for(int i=0;i<PRINT_TYPES.length;i++){
				if(ip.startsWith(PRINT_TYPES[i])){
					type=i;
					break;
				}
			}
			this.printTool=getPrintTool(type);
		}
	}
	
	/**
	 * Every type initPrintTool can produce, -1 through 12, has a case here; subclasses override
	 * this to substitute tools.
	 */
	protected PrintTool getPrintTool(int type){
		PrintTool printTool=null;
		
		switch(type){
		case -1:
		case TYPE_CLIENT:
			printTool=new NetPrintTool(this);
			break;
		case TYPE_USB:
			printTool=new UsbPrintTool(this);
			break;
		case TYPE_AUSB:
			printTool=new AndroidUsbPrintTool(this);
			break;
		case TYPE_ALUSB:
			printTool=new AndroidLabelUsbPrintTool(this);
			break;
		case TYPE_LUSB:
			printTool=new LabelUsbPrintTool(this);
			break;
		case TYPE_DRV:
			printTool=new DrivePrintTool(this);
			break;
		case TYPE_DMG:
			printTool=new ImagePrintTool(this,true);
			break;
		case TYPE_JRV:
			printTool=new JavaDrivePrintTool(this);
			break;
		case TYPE_RDN:
			printTool=new RdNetPrintTool(this);
			break;
		case TYPE_COM:
			printTool=new ComPrintTool(this);
			break;
		case TYPE_AND:
			printTool=new AndroidPrintTool(this);
			break;
		case TYPE_IMG:
			printTool=new ImagePrintTool(this,false);
			break;
		case TYPE_BLUETOOTH:
			printTool=new BlueToothPrintTool(this);
			break;
		}
		
		return printTool;
	}
	
	/**
	 * The interrupt fires only when the queue goes from empty to one task, which cuts short the
	 * worker's idle sleep in subRun.
	 */
	public void addTask(final PrintTask pd,boolean sendevent){
		if(pd==null) return;
		synchronized(tasks){
			tasks.add(pd);
			if(tasks.size()==1&&thread!=null) thread.interrupt();
		}
		if(sendevent) sendStateChange();
	}
	
	protected void sendStateChange(){}
	
	protected void onPrintOk(PrintTask pt){}
	
	protected int onPrintFail(PrintTask pt,boolean success){return 0;};
	
	protected void onTaskEmpty(Print print){printTool.onTaskEmpty(print);}
	
	/**
	 * this supplies the tool and printer that print, while printThread owns the queue and gets the
	 * callbacks; they differ only in spare printing. Returns 1 on success, otherwise what
	 * printThread.onPrintFail returns.
	 */
	protected int doPrint(final PrintThread printThread,PrintTask pt,boolean success){
		final LinkedList<PrintTask> lpd=printThread.tasks;
		int result=0;
		
		synchronized(this){printIng=true;}
		try{
		Log.d(TAG, "task=%s count=%d spare=%s useSparePrint=%s"
				, pt.getName(), pt.getPd().getCount(), success, useSparePrint);
		// A printer in spare mode prints nothing: its own task falls to onPrintFail, and a spare
		// request returns 0 so the owner tries another spare.
		if(useSparePrint){
			if(!success) result=printThread.onPrintFail(pt,success);
			return result;
		}
		boolean printOk=printTool.doPrintTask(print,pt);
		if(printOk) result=1;
		PrintLog.onPrintEnd(printTool, print, pt, printOk);
		}finally{
			synchronized(this){printIng=false;}
		}
		if(result>0){
			this.setLastOkTime(TimeTool.currentTimeMillis());
			synchronized(lpd){
				// The head check stops the wrong task from being removed if the queue changed
				// during printing; an unfinished task stays queued and is printed again.
				if(pt.getPd().finish()){
					if(pt==lpd.peekFirst()) lpd.pollFirst();
				}else{
					pt.setBoxOpen(false);
				}
			}
			printThread.finishSize++;
			printThread.onPrintOk(pt);
			synchronized(lpd){
				printThread.sendStateChange();
			}
		}else{
			result=printThread.onPrintFail(pt,success);
		}
		
		return result;
	}

	@Override
	public void subRun(){
		while(!stoped){
			PrintTask pt=null;
			synchronized(tasks){
				pt=tasks.peekFirst();
			}
			if(haveOpenBoxReq){
				haveOpenBoxReq=false;
				printTool.openBox(print);
			}
			
			int pr=0;
			if(pt!=null){
				pr=doPrint(this,pt,false);
				// Spare mode starts only once, and only for tools that support state checks, since
				// run(int) relies on checkPrintOk.
				if(!useSparePrint&&pr==STATE_SPARE_PRINT_OK&&printTool.isSupportCheck()){
					useSparePrint=true;
					ThreadTool.excute(this,0);
				}
			}
			// The tool is replaced between prints, so its connection is never closed during this
			// thread's own job.
			if(ipChanged){
				printTool.closeConn();
				ipChanged=false;
				initPrintTool();
			}
			// Sleeps 20 s, cut short by interrupts from addTask, openBox and close; onTaskEmpty is
			// skipped while another worker prints through this thread as a spare.
			if(tasks.size()<1){
				if(!printIng) onTaskEmpty(print);
				try{Thread.sleep(20000);}
				catch(Exception e){Log.i(TAG,"interapt");}
				
				continue;
			}
			
			// wait a while before retrying after a failed print
			if(print.getRunState()!=Print.RUN_STATE_OK&&pr==STATE_PRINT_FAIL){
				// The loop makes up for early returns from safeSleep, e.g. waking after 1200 ms
				// sleeps the remaining 3800 ms, and stops at once on close.
				final long t1=TimeTool.currentTimeMillis();
				while(TimeTool.currentTimeMillis()-t1<EMPTY_TASK_SLEEP_TIME&&!stoped){
					IOTool.safeSleep(t1+EMPTY_TASK_SLEEP_TIME-TimeTool.currentTimeMillis());
				}
			}
		}
	}
	
	public void close(){
		if(!stoped){
			stoped=true;
			printTool.closeConn();
			if(thread!=null) thread.interrupt();
		}
	}
	
	/**
	 * Sums each task's data count rather than the number of tasks: counts 2 and 3 give 5.
	 */
	public int getTaskSize(){
		int size=0;
		synchronized(tasks){
			for(PrintTask pt:tasks)
				size+=pt.getPd().getCount();
		}
		return size;
	}
	
	public int getFinishSize(){return finishSize;}
	/**
	 * Bits 0x200, 0x100 and 0x400 are tested in that order and each alone decides the text;
	 * otherwise each set printer bit adds a comma-joined entry, e.g. 0x0C gives the 0x8 text then
	 * the 0x4 text.
	 */
	public String getStateStr(){
		String errStr="";
		if(runState==0) errStr="运行正常";
		else if((runState & 0x200)>0){
			errStr="打印机地址错误";
		}else if((runState & 0x100)>0){
			errStr="打印机所属收银端未连接";
		}else if((runState & 0x400)>0){
			errStr="打印机所属收银端响应超时";
		}else{//前面为系统错误 后面为打印机错误
			StringBuilder esb=new StringBuilder();
			if((runState&1)>0){
				addErr(esb,"网络异常");
			}
			if((runState&0x8)>0){
				addErr(esb,"缺纸");
			}
			if((runState&0x4)>0){
				addErr(esb,"上盖打开");
			}
			if((runState&0x2)>0){
				addErr(esb,"走纸键按下");
			}
			if((runState&0x10)>0){
				addErr(esb,"切刀错误");
			}
			if((runState&0x20)>0){
				addErr(esb,"打印头错误");
			}
			if(esb.length()<1&&(runState&0x40)>0){
				addErr(esb,"其他错误");
			}
			errStr=esb.toString();
		}
		
		return errStr;
	}
	
	private void addErr(StringBuilder sb,String err){
		if(sb.length()>0) sb.append(',');
		sb.append(err);
	}
	
	public int getRunState(){return runState;}

	public long getErrTime() {return errTime;}
	public long getLastOkTime() {return lastOkTime;}

	private void setLastOkTime(long lastOkTime) {
		this.lastOkTime = lastOkTime;
	}
	// checks the printer state while spare printing is in use
	@Override
	public void run(int p){
		// Polls every 5 s and keeps spare mode only while the printer still reports not OK and
		// tasks remain; any exit, even by a thrown error, clears useSparePrint.
		try{
			Thread.currentThread().setName(print.getIp()+"_打印状态检查线程");
			while(useSparePrint){
				IOTool.safeSleep(5*1000);
				final PrintTool pt=this.printTool;
				if(pt.isSupportCheck()&&!pt.checkPrintOk(print)){
					synchronized(tasks){
						if(tasks.isEmpty()) break;
					}
					continue;
				}
				break;
			}
		}catch(Throwable t){Log.e(TAG,t);}
		Log.d(TAG,"%s end state check",print.getIp());
		 useSparePrint=false;
	}

	public Print getPrint() {
		return print;
	}
	
	public PrintState getPs(){
		ps.setTaskSize(getTaskSize());
		ps.setFinishSize(getFinishSize());
		ps.setState(getRunState());
		ps.setStateStr(getStateStr());
		ps.setLastOkTime(getLastOkTime());
		ps.setErrTime(getErrTime());
		return ps;
	}
	
	/**
	 * errTime is set only on the change from 0 to an error, so moving between two error masks
	 * keeps the first time.
	 */
	public void updateState(final int rs){
		if(rs!=runState){
			if(runState==0&&rs!=0)
				this.errTime=TimeTool.currentTimeMillis();
			runState=rs;
			sendStateChange();
		}
	}
	public void clearTask(){
		synchronized(tasks){
			if(tasks.size()>0){
				tasks.clear();
			}
		}
	}

	public void printIpChanged() {
		ipChanged=true;
		
		ps.setIp(print.getIp());
		ps.setName(print.getName());
	}

	public boolean isPrintIng() {
		synchronized(this){
			return printIng;
		}
	}

	/**
	 * Requests are dropped while one is pending or within 500 ms of the last accepted one; the
	 * worker is woken only when its queue is empty. Always returns 0.
	 */
	public int openBox(){
		if(!haveOpenBoxReq){
			final long t=TimeTool.localTime();
			if((t-lastOpenBoxTime)>500){
				lastOpenBoxTime=t;
				haveOpenBoxReq=true;
				if(tasks.size()<1&&this.thread!=null)
					thread.interrupt();
			}
		}
		return 0;
	}
	@Override
	public void preStop(){close();}
	public void interrupt(){if(thread!=null) thread.interrupt();}
	public void setName(String name){if(thread!=null) thread.setName(name);}
	public String getThreadName(){return "打印线程 "+print.getId()+"."+print.getName();}

	public Context getAndroidContext() {
		return androidContext;
	}

	public boolean isStoped() {
		return stoped;
	}
}
