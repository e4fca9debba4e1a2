/*
 * Acts as the serial-port factory: it opens a named port directly, or scans the available port
 * names and returns the first device a CommChecker accepts. Port names come from VcSerialPort,
 * from the Android device list or the COM list, chosen by the flag fixed at construction. After
 * one listing attempt throws, this instance returns null from every later scan.
 */
package com.px.comm.vc;

import com.chen.util.Log;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.CommFactory;

public class VcSerialManager implements CommFactory
{

	private static final String TAG="VcSerialManager";

	private boolean jniOk=true;
	private final boolean android;

	public VcSerialManager()
	{
		android=false;
	}

	public VcSerialManager(boolean android)
	{
		this.android=android;
	}

	@Override
	public CommDev openCom(String comName)
	{
		VcSerialPort port=VcSerialPort.open(comName);
		// A null port means the native open returned 0, so the caller gets null rather than a
		// wrapper.
		return port==null?null:new VcCommDev(port);
	}

	@Override
	public CommDev findComm(CommChecker commChecker)
	{
		if(!jniOk) return null;
		Log.d(TAG,"findComm %s ....",commChecker.getDevTypeName());
		String[] comms;
		try
		{
			if(android) comms=VcSerialPort.listAndroidComms();
			else comms=VcSerialPort.listComms();
		}
		catch(Throwable e)
		{
			// native library unusable, stop further lookups
			jniOk=false;
			Log.e(TAG,e);
			return null;
		}
		if(comms==null) return null;
		try
		{
			Log.d(TAG,"find comm count = %d",comms.length);
			for(int i=0;i<comms.length;i++)
			{
				String comm=comms[i];
				Log.d(TAG,"find comm i=%d  port=%s",i,comm);
				// There are two checks: first on the bare name, so rejected ports are never
				// opened, then on the opened device with its name. A device that fails the second
				// check or throws during it is closed, and the scan moves on to the next name.
				if(commChecker.checkOk(comm))
				{
					try
					{
						VcSerialPort vcCommDev=VcSerialPort.open(comm);
						if(vcCommDev==null)
						{
							Log.e(TAG,"open port %s fail",comm);
							continue;
						}
						String name=vcCommDev.getName();
						CommDev dev=new VcCommDev(vcCommDev);
						try
						{
							if(commChecker.checkOk(dev,name))
							{
								return dev;
							}
						}
						catch(Throwable e)
						{
							Log.e(TAG,e);
						}
						dev.close();
					}
					catch(Throwable e)
					{
						Log.e(TAG,e);
					}
				}
			}
		}
		catch(Throwable e)
		{
			Log.e(TAG,e);
		}
		return null;
	}
}
