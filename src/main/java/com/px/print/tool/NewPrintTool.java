/*
 * Runs one-shot test prints and printer info queries for several printer kinds and returns int
 * status codes. printTest chooses AIDL, driver, Bluetooth, Android USB, label USB or, with no
 * prefix, raw TCP from the address prefix. Network printing sends centred text, four newlines and
 * a cut on the data socket and closes it. It then opens a command socket on port 4000, falling
 * back to the data port, and decodes the four-byte status reply. Driver and label paths first
 * render the bytes into an image through DrivePrint.
 */
package com.px.print.tool;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.chen.awt.image.BufferedImage;
import com.chen.util.AccessOut;
import com.chen.util.AndroidWrapTool;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.print.PrintThread;
import com.px.print.RawUsbPrint;
import com.px.print.VcDriverPrint;
import com.px.print.aidl.AidlUtil;
import com.px.print.module.DrivePrint;
import com.px.print.module.PageView;
import com.px.print.usb.AndroidUsbPrint;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class NewPrintTool {
	private static final String TAG="NewPrintTool";
	private static final int TIMEOUT=1000;
	private final static byte[] cmdcheckstat={0x1b,0x76};
	/**
	 * Queries sent in order by getNetPrinterInfo, each reply becoming one string in the same
	 * position.
	 */
	public static final byte[][] infoCode=new byte[][]{{0x1d,0x49,0x42},{0x1d,0x49,0x43}};
	public static final byte[] cutPage={0x1D,0x56,0x01};
	public static final byte[] center ={0x1B,0x61,0x31};
	
	private Socket cmdsocket=null,datasocket=null;
	private OutputStream dataout=null;
	private OutputStream cmdout=null;
	private InputStream cmdin=null;
	private final byte[] retcmd=new byte[8];
	/**
	 * Uses its own local connection with a 1 s read timeout per query; any failure, including a
	 * null socket from connect, makes it return null.
	 */
	public static String[] getNetPrinterInfo(final String ip,final int port){
		String[] ret=null;
		final int size=infoCode.length;
		final StringArrayList al=new StringArrayList(size);
		OutputStream cmdout=null;
		InputStream cmdin=null;
		Socket cmdsocket=null;
		try {
			cmdsocket=NetTool.connect(ip,port, 3000);
			cmdout=cmdsocket.getOutputStream();
			cmdin=cmdsocket.getInputStream();
			byte[] temp;
			for(int i=0;i<size;i++){
				cmdout.write(infoCode[i]);
				cmdout.flush();
				cmdsocket.setSoTimeout(TIMEOUT);
				temp=new byte[32];
				int readLen=cmdin.read(temp);
				// The string starts after the first reply byte, and trim removes surrounding
				// whitespace and zero padding.
				al.add(new String(temp, 1, readLen).trim());
			}
			ret=al.toArray(new String[size]);
		} catch (Exception e) {
			
		}finally {
			IOTool.safeClose(cmdin);
			IOTool.safeClose(cmdout);
			IOTool.safeClose(cmdsocket);
		}
		return ret;
	}
	/**
	 * 根据ip前缀选择打印方式进行测试打印
	 * */
	public int printTest(final byte[] data,String ip,int port,Context androidContext){
		
		int state=0;
		// 'bt:aidl' is matched exactly before the general 'bt:' prefix; label addresses keep their
		// prefix because labelPrint dispatches on it again.
		if(ip.equals("bt:aidl"))
			state=aidlPrint(data, ip,androidContext);
		else if(ip.startsWith("drv:"))//驱动打印
			state=drivePrint(data,ip.substring(4));
		else if(ip.startsWith("bt:"))//蓝牙打印机
			state=btPrint(data,ip.substring(3));
		else if(ip.startsWith("ausb:"))//android系统USB打印机
			state=androidUsbPrint(androidContext,data,ip.substring(5));
		else if(ip.startsWith("alusb:")||ip.startsWith("lusb:"))//android系统USB标签打印机
			state=labelPrint(data,ip,androidContext);
		else//网络打印（不需要加前辍）
			state=netPrint(data,ip,port);
		return state;
	}
	
	
	/**
	 * Returns 0 only when the driver prints the PNG image without error; on a driver error it
	 * pauses 5 s, and it returns 1 if rendering or printing fails.
	 */
	public int drivePrint(final byte[] data,final String printName){
		int state=1;
		BufferedImage bi=new DrivePrint(true).printData(ArrayTool.mergeArray(center, data), new PageView(0, 0, 192), 0);
		if(bi==null){
			Log.e(TAG, "build Image fail");
		}else{
			final AccessOut ao=new AccessOut(512);
			try {
	            AndroidWrapTool.write(bi,"png",ao);
    		}catch(Throwable e){Log.e(TAG,e);}

			int err = VcDriverPrint.printImage(printName, ao.getBuf(), ao.size());
			if (err != 0) {
				Log.i(TAG, "%s 打印机无法打印", printName);

				IOTool.safeSleep(5000);
			}
			// Returns 1 when the image build fails or the driver reports an error.
			if (err == 0)
				state=0;
		}
		return state;
	}
	public int netPrint(final byte[] data,String ip,int port){
		// 10261 is kept when the data connect fails or any exception is thrown; otherwise the
		// result is checkState's value.
		int ret=10261;
		int dataPort=port, cmdPort=4000;
		try{
			Log.i(TAG,"连接打印机数据端口 %s:%d",ip,dataPort);
			datasocket=NetTool.connect(ip,dataPort, 3000);
			//3、发送打印数据
			if(datasocket==null)closeConn();
			else {
				dataout = datasocket.getOutputStream();
				// Payload is the centring command, then the data, then four newlines before the
				// cut.
				byte[] data1=ArrayTool.mergeArray(ArrayTool.mergeArray(center, data), "\n\n\n\n".getBytes());
				dataout.write(data1);
				// Waits 100 line delays before writing the cut.
				IOTool.safeSleep(PrintThread.LINE_SLEEP_TIME*100L);
				dataout.write(cutPage);				
				dataout.flush();
				// The data connection is closed before the status check, so status is read on a
				// new connection.
				IOTool.safeClose(dataout);
				IOTool.safeClose(datasocket);
				
				//校验
				Log.i(TAG,"连接打印机控制端口 %s:%d",ip,cmdPort);
				cmdsocket=NetTool.connect(ip,cmdPort, 3000);
				if(cmdsocket==null){
					//优先使用控制端口连接，如果连接不上再用数据端口连接
					cmdsocket=NetTool.connect(ip,dataPort, 3000);
					if(cmdsocket==null){
						closeConn();
						return 10261;
					}
				}
				cmdout=cmdsocket.getOutputStream();
				cmdin=cmdsocket.getInputStream();
				ret=checkState(retcmd,ip);
			}
				
		}catch(Throwable e){}
		
		return ret;
	}
	/**
	 * Returns 10261 with no command socket, on end of stream or on an exception; 10262 for a reply
	 * that is not four bytes; otherwise the decoded flags.
	 */
	private int checkState(byte[] retcmd,String ip){
		int ret=10261;
		try {
			if(cmdsocket!=null) {
				Arrays.fill(retcmd, (byte) 0);
				cmdout.write(cmdcheckstat);
				cmdsocket.setSoTimeout(1000);
				int readLen=cmdin.read(retcmd);
				Log.d(TAG,"%s NetPrint checkState readLen=%d data=%s",ip,readLen,NumTool.byteArrayToString(retcmd));
				if(readLen==-1)
					closeConn();
				else if(readLen==4) {
					ret=checkState(retcmd);
				}
				else{
					Log.e(TAG,"%s NetPrint checkState readLen!=4 readLen=%d",ip,readLen);
					ret=10262;
				}
			}
		}catch(Throwable e){
			Log.e(TAG,ip+" 查询状态失败",e);
		}
		return ret;
	}
	/**
	 * Uses the same bit mapping as the print thread's decoder but only returns the result; reply
	 * 20 80 00 00 gives 4|16 = 20, and 0 means no flag.
	 */
	private int checkState(byte[] retcmd){
		int state=0;
		if((retcmd[0]&0x08)!=0)
			state|=64;
		if((retcmd[0]&0x20)>0)
			state|=4;
		if((retcmd[2]&0x0C)==0x0C)
			state|=8;
		if((retcmd[1]&0x80)>0)
			state|=16;
		return state;
	}
	public void closeConn(){
		IOTool.safeClose(cmdin);
		IOTool.safeClose(cmdout);
		IOTool.safeClose(dataout);
		IOTool.safeClose(cmdsocket);
		IOTool.safeClose(datasocket);
		cmdsocket=datasocket=null;
	}
	/**
	 * 蓝牙连接打印机
	 * */
	
	private int btPrint(final byte[] data,String btName){
		// 10261 when the named device is not found or an exception is thrown; otherwise
		// BluetoothUtil's result is passed through.
		int ret=10261;
		try {
			BluetoothDevice device=BluetoothUtil.getDevice(btName);
			if(device!=null){
				ret=BluetoothUtil.printData(device, data);
			}
			
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}
	/**
	 * 通过aidl打印
	 * @param androidContext 上下文环境
	 * */
	private int aidlPrint(final byte[] data,String btName,Context androidContext){
		// Connects to the printer service on demand; 0 only when the raw data is accepted, after
		// which a cut is requested and its result ignored.
		int ret=10261;
		try {
			AidlUtil au=AidlUtil.getInstance();
			if(!au.isConnect()){
				au.connectPrinterService(androidContext);
			}
			if(au.isConnect()){
				if(au.sendRawData(data, null)){
					au.cutPaper(null);
					ret=0;
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return ret;
	}
	/**
	 * 系统USB拖印
	 * @param context 上下文环境对象
	 * @param data 需要打印的数据
	 * @param printName 打印机描述
	 * */
	private int androidUsbPrint(final Context context,final byte[] data,String printName){
		// The device is closed even when the write throws; 0 only after a successful write.
		int ret=10261;
		AndroidUsbPrint aup= AndroidUsbPrint.openPrint(printName, context);
		if(aup!=null){
			boolean ok=false;
			try {
				ok=aup.write(data, data.length);
			}catch(Throwable e){Log.e(TAG, e);}
			aup.close();
			if(ok)
				ret=0;
		}
		return ret;
	}
	/*
	 * 打印电子标签
	 * 需要打印的数据img，打印吗名称，context android环境
	*/
	private int labelPrint(final byte[] data,String printName,Context androidContext){
		// Renders the image with scale 2 and converts it to label data, then sends it over Android
		// USB for 'alusb:' or raw USB for 'lusb:', with the prefix stripped; 1 if rendering fails.
		int ret=1;
		PageView pv=new PageView(0,4,148);
		pv.setScale(2);
		final BufferedImage img=new DrivePrint(true).printData(ArrayTool.mergeArray(center, data), pv, 0);

		if(img==null){
			Log.e(TAG, "build Image fail");
		}else{
			final byte[] printData=LabelUsbPrintTool.getPrintData(img,true, 1, 1);
			if(printName.startsWith("alusb:")){
				ret=androidUsbPrint(androidContext,printData,printName.substring(6));
			}else if(printName.startsWith("lusb:")) {
				ret=RawUsbPrint.printData(printName.substring(5),printData);
			}else {
				ret=0;
			}
		}
		return ret;
	}
}
