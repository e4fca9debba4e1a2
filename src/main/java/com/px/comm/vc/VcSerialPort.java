/*
 * Wraps a native serial-port handle reached through static JNI calls. open returns an instance
 * holding the handle, and reads, writes, DTR and line settings act on it only while it is nonzero.
 * close sets the handle to 0 under the lock, so later calls on that instance do nothing or return
 * -1 or false. The static listing methods probe candidate names with jniCheckPort and share one
 * flag that turns listing off once the native library fails to link.
 */
package com.px.comm.vc;

import com.chen.util.Log;

import java.io.IOException;
import java.util.ArrayList;

public class VcSerialPort
{
	private static final String TAG="VcSerialPort";
	
	public static final int DATABITS_5=5;
	public static final int DATABITS_6=6;
	public static final int DATABITS_7=7;
	public static final int DATABITS_8=8;
	public static final int STOPBITS_1=1;
	public static final int STOPBITS_1_5=3;
	public static final int STOPBITS_2=2;
	public static final int PARITY_NONE=0;
	public static final int PARITY_ODD=1;
	public static final int PARITY_EVEN=2;
	public static final int PARITY_MARK=3;
	public static final int PARITY_SPACE=4;
	public static final int FLOWCONTROL_NONE=0; 
	/**
	 * The flow-control values are distinct bits and can be combined with |, e.g.
	 * RTSCTS_IN|RTSCTS_OUT is 0x3.
	 */
	public static final int FLOWCONTROL_RTSCTS_IN=0x1;
	public static final int FLOWCONTROL_RTSCTS_OUT=0x2;
	public static final int FLOWCONTROL_XONXOFF_IN=0x4;
	public static final int FLOWCONTROL_XONXOFF_OUT=0x8;
	/**
	 * This flag is shared by all instances. It is set false the first time a probe throws
	 * UnsatisfiedLinkError, and after that both listing methods return null.
	 */
	private static boolean jniOk=true;
	private final String name;
	/**
	 * A value of 0 means no open handle; every synchronized operation checks it before calling
	 * native code.
	 */
	private  long fd;
	/*
	COM1~9为传统串口命名方式,可以直接使用,COM10及以上需要使用增强命名方式,文件名必须使用绝对路径,即:\\.\COM10
	*/
	
	private VcSerialPort(long fd,String name)
	{
		this.name=name;
		this.fd=fd;
	}
	
	private static native long jniOpenPort(String name);
	private static native int jniWrite(long fd,byte[] out,int off,int len);
	private static native int jniRead(long fd,byte[] in,int off,int len);
	private static native void jniClose(long fd);
	private static native void jniCloseHandle(long fd);
	private static native void jniSetParams(long fd,int baudRate, int dataBits, int stopBits, int parity,int flowControlMode);
	private static native int jniCheckPort(String name);
	private static native void jniSetDTR(long fd,int on);
	private static native boolean jniGetDTR(long fd);
	private static native void jniSetSync(boolean sync);
	
	/**
	 * Following the naming note above, 3 gives COM3 and 12 gives \\.\COM12.
	 */
	private static String getName(int i)
	{
		return (i<10?"COM":"\\\\.\\COM")+i; 
	}
	
	public static String[] listAndroidComms()
	{
		if(!jniOk) return null;
		ArrayList<String> rets=new ArrayList<>();
		// Only /dev/ttyS1 to /dev/ttyS3 are probed, and a name is listed when jniCheckPort returns
		// 0.
		for(int i=1;i<4;i++)
		{
			try
			{
				String name="/dev/ttyS"+i;
				int ret=jniCheckPort(name);
				if(ret==0) rets.add(name);
			}
			catch(UnsatisfiedLinkError e)
			{
				Log.e(TAG,e);
				jniOk=false;
				break;
			}
		}
		return rets.toArray(new String[rets.size()]);
	}
	
	public static String[] listComms()
	{
		if(!jniOk) return null;
		ArrayList<String> rets=new ArrayList<>();
		// COM1 to COM255 are probed. If the library links but no port answers, the result is an
		// empty array, not null.
		for(int i=1;i<256;i++)
		{
			try
			{
				String name=getName(i);
				int ret=jniCheckPort(name);
				if(ret==0) rets.add(name);
			}
			catch(UnsatisfiedLinkError e)
			{
				Log.e(TAG,e);
				jniOk=false;
				break;
			}
		}
		return rets.toArray(new String[rets.size()]);
	}
	
	public static VcSerialPort open(String name)
	{
		// A handle of 0 means failure and gives null. open does not consult jniOk, so an unlinked
		// library surfaces here as UnsatisfiedLinkError.
		long fd=jniOpenPort(name);
		VcSerialPort vcCommDev=null;
		if(fd!=0)
		{
			Log.d(TAG,"open port %s ok fd = %x",name,fd);
			vcCommDev=new VcSerialPort(fd,name);
		}
		return vcCommDev;
	}
	
	public synchronized void setDTR(boolean on)
	{
		if(fd!=0)
		{
			jniSetDTR(fd, on?1:0);
		}
	}
	
	public synchronized boolean isDTR()
	{
		if(fd!=0)
		{
			return jniGetDTR(fd);
		}
		return false;
	}
	
	public synchronized boolean write(byte[] b, int off, int len) throws IOException
	{
		if(fd==0) return false;
		// The loop runs until all len bytes are written, advancing off by each partial count; e.g.
		// 10 bytes written as 4 then 6. A negative count throws. Zero-byte results are counted
		// across the whole call, and the fourth one returns false.
		int zeroCount=0;
		while(fd!=0&&len>0)
		{
			int writeLen=jniWrite(fd, b, off, len);
			if(writeLen<0)
			{
				throw new IOException("write fail");
			}
			else if(writeLen==0)
			{
				if(++zeroCount>3)
				{
					Log.e(TAG,"write comm zeroCount > 3");
					return false;
				}
			}
			else
			{
				len-=writeLen;
				off+=writeLen;
			}
		}
		return true;
	}
	
	public void close()
	{
		// The handle is taken and cleared under the lock but released natively outside it, so a
		// second close finds 0 and does nothing.
		long mfd=0;
		synchronized(this)
		{
			if(fd!=0)
			{
				mfd=fd;
				fd=0;
			}
		}
		if(mfd!=0) jniClose(mfd);
	}
	
	public void closeHandle()
	{
		if(fd!=0) jniCloseHandle(fd);		
	}
	
	public synchronized int read(byte[] b) throws IOException
	{
		if(fd==0) return -1;
		// Reads at most b.length bytes starting at index 0. The native count, which may be 0, is
		// returned as is, and -1 is returned once the port is closed.
		int ret=jniRead(fd, b, 0, b.length);
		if(ret<0) throw new IOException("read fail");
		return ret;
	}
	
	public synchronized void setParams(int baudRate, int dataBits, int stopBits, int parity,int flowControlMode)
	{
		if(fd!=0)
		{
			jniSetParams(fd, baudRate, dataBits, stopBits, parity, flowControlMode);
		}

	}
	
	public String getName()
	{
		return name;
	}
	
	/**
	 * Any Throwable from the native call, such as an unlinked library, is logged and reported as
	 * false.
	 */
	public static boolean setSync(boolean sync)
	{
		try
		{
			jniSetSync(sync);
			return true;
		}
		catch(Throwable e)
		{
			Log.e(TAG,e);
		}
		return false;
	}
}
