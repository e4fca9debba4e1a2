/*
 * Drives a network receipt printer over TCP for the print thread. doPrintTask first makes sure
 * connections exist through checkOpen. printPage then sends the whole task buffer and waits a time
 * scaled by line and image counts, and the cut command follows before a final status check. A
 * command socket and a data socket stay open across tasks in fields until closeConn nulls them,
 * either on a communication error or when onTaskEmpty finds an open data socket. Status is polled
 * by writing a two-byte query on the command socket and decoding a four-byte reply into flags that
 * are pushed to the PrintThread.
 */
package com.px.print.tool;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.px.print.Print;
import com.px.print.PrintTask;
import com.px.print.PrintThread;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

/**
 * 网络打印机打印工具
 *
 */
public class NetPrintTool extends BasePrintTool {
	public final static boolean PRINT_PAGE=true;
	private static final String TAG="NetPrintTool";
	/**
	 * Status query sent on the command socket; checkState decodes the reply only when exactly four
	 * bytes come back.
	 */
	private final static byte[] cmdcheckstat={0x1b,0x76};
	public static final byte[] cutPage={0x1D,0x56,0x01};

	/**
	 * Receives state codes: 1 from netErr, or the decoded status flags after each four-byte reply.
	 */
	private final PrintThread pt;
	/**
	 * Null means not connected yet or closed by closeConn, and checkOpen reconnects exactly when
	 * these are null.
	 */
	private Socket cmdsocket=null,datasocket=null;
	private OutputStream dataout=null;
	private OutputStream cmdout=null;
	private InputStream cmdin=null;
	/**
	 * Reply buffer shared by every status query; it is zeroed before each read so bytes from an
	 * earlier reply are not decoded again.
	 */
	private final byte[] retcmd=new byte[8];

	public NetPrintTool(PrintThread pt){
		this.pt=pt;
	}


	@Override
	public boolean doPrintTask(Print print,PrintTask task) {
		boolean ok=false;
		if(!checkOpen(print)){
			netErr(print);
			Log.i(TAG,"%d.%s 连接打印机失败 %s",print.getId(),print.getName(),task.getName());
			// Pauses three seconds after a failed connect before returning false to the caller.
			IOTool.safeSleep(3000);
		}
		else{
			PrintLog.logStartPrint(getPrintType(), print, task);
			// The cash drawer is opened through DrivePrintTool with this tool as sender; its
			// result does not change ok.
			DrivePrintTool.openBox(print,this,task);
			byte[] data=task.getData();
			//2、以页为单位发送打印数据

			if(printPage(print, data, task.splitCount(), task.getImgHeight())) {
				//3、发送切纸命令
				try {
					// The cut is sent only after printPage succeeds; ok stays false if this write
					// or the later status check fails.
					dataout.write(cutPage);
					dataout.flush();
					//4、延时后检查打印机是否正常
					IOTool.safeSleep(PrintThread.PAGE_SLEEP_TIME);
					ok=checkState(retcmd, print);
				} catch (Throwable e) {
					Log.e(TAG,"切纸错误",e);
				}
			}

		}
		return ok;
	}

	/**
	 * 检查或打开网络打印机
	 * @param print
	 * @return 打印机是否正常
	 */
	private boolean checkOpen(Print print){
		boolean ok=false;
		boolean is9100=false;
		try {
			// The command connection is opened only when none exists and a command port above 0 is
			// configured; with no command port, checkState sees a null socket and reports OK
			// without polling.
			if(cmdsocket==null&&print.getCmdPort()>0){
				Log.i(TAG,"连接打印机控制端口 %s:%d",print.getIp(),print.getCmdPort());
				cmdsocket=connect(print.getIp(),print.getCmdPort());
				if(cmdsocket==null){
					//优先使用控制端口连接，如果连接不上再用数据端口连接
					cmdsocket=connect(print.getIp(),9100);
					if(cmdsocket==null){
						closeConn();
						return false;
					}
					is9100=true;
				}
				cmdout=cmdsocket.getOutputStream();
				cmdin=cmdsocket.getInputStream();
				// A failed first status query stops before any data socket is opened.
				if(!checkState(retcmd,print))return false;
			}
			// is9100 is local, so it is true only in the call where the fallback actually
			// happened.
			if(is9100){
				Log.i(TAG,"连接打印机数据端口 %s:%d",print.getIp(),9100);
				if(datasocket==null) {
					datasocket = cmdsocket;
					//优先使用控制连接
					if(datasocket==null){
						closeConn();
						return false;
					}
					dataout = datasocket.getOutputStream();
				}
			}
			else {
				// Otherwise a separate connection to the configured data port is opened once and
				// kept.
				if(datasocket==null){
					Log.i(TAG,"连接打印机数据端口 %s:%d",print.getIp(),print.getDataPort());
					datasocket = connect(print.getIp(), print.getDataPort());
					if(datasocket==null){
						closeConn();
						return false;
					}
					dataout = datasocket.getOutputStream();
				}
			}
			ok=true;
		} catch (Throwable e) {
			Log.e(TAG,"连接打印机失败 IP=%s port=%d,%d",print.getIp(),print.getDataPort(),print.getCmdPort());
		}

		return ok;
	}
	
	/**
	 * Returns true when there is no command socket, when the reply length is neither -1 nor 4, or
	 * when a four-byte reply decodes with no flags set.
	 */
	private boolean checkState(byte[] retcmd,Print print){
		boolean ok=false;
		try {
			int readLen;
			if(cmdsocket!=null) {
				try {
					cmdout.write(cmdcheckstat);
					cmdout.flush();
					cmdsocket.setSoTimeout(PrintThread.STATE_READ_TIME_OUT);
					Arrays.fill(retcmd, (byte) 0);
					readLen = cmdin.read(retcmd);
				}catch(Throwable e){readLen=-1;Log.e(TAG,e);}
				// -1 covers both end of stream and any exception in the first attempt; the command
				// streams are closed and one reconnect to the command port is tried.
				if(readLen==-1) {
					//通信出错，冲洗连接
					IOTool.safeClose(cmdin);
					IOTool.safeClose(cmdout);
					IOTool.safeClose(cmdsocket);
					//重新连接
					try {
						Log.d(TAG, "%s checkState ret==-1 retry getState", print.getIp());
						// If this reconnect gives null, readLen stays -1 and the switch below
						// closes everything through cmdErr.
						cmdsocket = connect(print.getIp(), print.getCmdPort());
						if(cmdsocket!=null){
							cmdout = cmdsocket.getOutputStream();
							cmdin = cmdsocket.getInputStream();
							cmdout.write(cmdcheckstat);
							cmdout.flush();
							cmdsocket.setSoTimeout(PrintThread.STATE_READ_TIME_OUT);
							Arrays.fill(retcmd, (byte) 0);
							readLen = cmdin.read(retcmd);
						}
					}catch(Throwable e){readLen=-1;Log.e(TAG,e);}
				}
				Log.d(TAG,"%s NetPrint checkState readLen=%d data=%s",print.getIp(),readLen,NumTool.byteArrayToString(retcmd));
				switch(readLen) {
					case -1:
						cmdErr(print);
						return ok;
					// Any flag set marks the printer in error and returns false, but the
					// connection is left open.
					case 4:{
							
						if(checkState(retcmd)){
							print.setRunState(Print.RUN_STATE_OK);
						}
						else{
							print.setRunState(Print.RUN_STATE_ERR);
							return ok;
						}
					}
						
						break;
					default:
						//其他长度的返回只记录日志，仍视为正常
						Log.e(TAG,"%s NetPrint checkState readLen!=4 readLen=%d",print.getIp(),readLen);
						break;
				}
			}
			else print.setRunState(Print.RUN_STATE_OK);
			ok=true;
		}catch(Throwable e){
			Log.e(TAG,print.getIp()+" 查询状态失败",e);
			cmdErr(print);
		}

		return ok;
	}
	
	/**
	 * Sends the whole buffer in one write, with a status check before it and another after the
	 * wait.
	 */
	private boolean printPage(Print print,byte[] data,int splitCount,int imgHeight) {
		boolean ok=false;
		//发送打印机状态查询指令
		if(checkState(retcmd,print)) {
			//3、发送打印数据

			try {
				dataout.write(data, 0, data.length);
				dataout.flush();

			} catch (Throwable e) {
				Log.e(TAG, print.getIp() + " 发送打印数据失败", e);
				dataErr(print);
				return ok;
			}
			//4、延时后检查打印机是否正常
			long sleepTime=PrintThread.LINE_SLEEP_TIME*splitCount+PrintThread.IMG_SLEEP_TIME*imgHeight;
			IOTool.safeSleep(sleepTime);

			ok=checkState(retcmd,print);
		}
		return ok;
	}
	
	/**
	 * Sends data one line at a time, checking status after each newline; command sequences are
	 * skipped by fixed argument counts so their parameter bytes are never read as a newline.
	 */
	private boolean printPageSplit(Print print,byte[] data) {
		boolean ok=false;
		try {
			int len=data.length;
			int start=0;
			//3、以行为单位循环发送打印数据

			for (int i = 0; i < len; i++) {
				switch (data[i] & 0xFF) {
				case '\n':
					dataout.write(data, start, i - start + 1);
					dataout.flush();
					start = i + 1;
					IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME);

					if(!checkState(retcmd,print))return ok;
					break;
				case 0x1B:
					// ESC commands: i moves past the parameter bytes of the listed command letters
					// (3 for 'C', 4 for 'p'), and the loop increment then steps past the last one.
					if (++i == len)
						break;
					switch (data[i] & 0xFF) {
					case 'a':
					case '!':
					case 'J':
						i += 1;
						break;
					case 'C':
						i += 3;
						break;
					case 'p':
						i += 4;
						break;
					case 'B':
					case '$':
						i += 2;
						break;
					}
					break;
				case 0x1D:
					if (++i == len)
						break;
					// bmp图片
					switch (data[i] & 0xFF) {
					case '*':
						// GS '*' image: the next two bytes w and h give a payload of w*h*8 bytes,
						// so w=2, h=3 skips 48 bytes.
						if (i < len - 2) {
							int imgw = data[++i] & 0xFF;
							int imgh = data[++i] & 0xFF;
							int isize = imgw * imgh * 8;
							i += isize;
						}
						break;
					case '!':
					case '/':
						i += 1;
						break;
					case ',':
						i += 2;
						break;
					case 'V':
						// GS 'V': when the byte after 'V' is 'B', one more byte is skipped.
						if (++i < len) {
							if (data[i] == 'B') {
								i += 1;
							}
						}
						break;
					}
					break;
				}
			}

			// Bytes after the last newline go out as a final chunk with the same wait and status
			// check.
			if (len>start) {
				//	循环结束未发送的数据
				dataout.write(data, start, len - start);
				dataout.flush();
				IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME);

				if(!checkState(retcmd,print))return ok;
			}
			ok=true;
		} catch (Throwable e) {
			Log.e(TAG,print.getIp()+" 发送打印数据失败",e);
			dataErr(print);
		}
		return ok;
	}
	private void cmdErr(Print print){
		closeConn();
		netErr(print);
	}
	private void dataErr(Print print){
		//通信出错，冲洗连接
		closeConn();
		netErr(print);
	}
	/**
	 * Marks the printer in error and reports state 1 to the print thread.
	 */
	private void netErr(Print print){
		print.setRunState(Print.RUN_STATE_ERR);
		pt.updateState(1);
	}
	
	
	public Socket connect(final String addr,final int port) {
		return NetTool.connect(addr, port, 6000);
	}
	/**
	 * Reply bits map to flags: byte 0 bit 0x08 gives 64, byte 0 bit 0x20 gives 4, both 0x0C bits
	 * of byte 2 give 8, and byte 1 bit 0x80 gives 16. For example, reply 08 00 0C 00 gives 72,
	 * which is pushed to the thread and returns false.
	 */
	private boolean checkState(byte[] retcmd){
		int state=0;
		if((retcmd[0]&0x08)!=0)
			state|=64;
		if((retcmd[0]&0x20)>0)
			state|=4;
		if((retcmd[2]&0x0C)==0x0C)
			state|=8;
		if((retcmd[1]&0x80)>0)
			state|=16;
		pt.updateState(state);
		return state==0;
	}
	@Override
	public void closeConn(){
		IOTool.safeClose(cmdin);
		IOTool.safeClose(cmdout);
		IOTool.safeClose(dataout);
		IOTool.safeClose(cmdsocket);
		IOTool.safeClose(datasocket);
		// Nulling the socket fields makes the next checkOpen reconnect both channels.
		cmdsocket=datasocket=null;
	}
	@Override
	public void onTaskEmpty(Print print){
		// Connections are released only when a data socket exists.
		if(datasocket!=null) {

			Log.d(TAG,"no Task close Print %s",print.getIp());
			closeConn();
		}
	}

	@Override
	public boolean openBox(Print print) {
		boolean ok=false;
		if(checkOpen(print)){	
			try {
				dataout.write(DrivePrintTool.openBox);
				dataout.flush();
				ok=true;
			} catch (Throwable e) {
				Log.e(TAG,print.getIp()+" 打开钱箱失败，发送打印数据失败",e);
			}
		}
		return ok;
	}


	@Override
	public String getPrintType() {
		return "网络打印机";
	}


	/**
	 * Reuses checkOpen, which runs a status query only when it had to open the command connection.
	 */
	@Override
	public boolean checkPrintOk(Print print) {
		return checkOpen(print);
	}
	@Override
	public boolean isSupportCheck() {
		return true;
	}
}
