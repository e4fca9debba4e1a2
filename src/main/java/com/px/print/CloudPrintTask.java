/*
 * Holds one cloud print job: an address string, three integer settings and a raw byte payload.
 * write and read move the fields through the stream in one fixed order (ip, type, option, count,
 * data), so a change to one must be mirrored in the other. The static copy methods turn any
 * ICloudPrintTask into a concrete CloudPrintTask, element by element for arrays. READER is a
 * shared instance whose newObject and newArray create fresh tasks and arrays.
 */
package com.px.print;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;

/**
 * 云打印
 */
public class CloudPrintTask extends Saveable<CloudPrintTask> implements ICloudPrintTask
{
	public static final CloudPrintTask READER = new CloudPrintTask();

	private static final String TAG = "CloudPrintTask";

	private String ip = "";
	private int type = 0;
	private int option = 0;
	private int count = 0;
	private byte[] data;

	@Override
	public CloudPrintTask newObject()
	{
		return new CloudPrintTask();
	}

	@Override
	public CloudPrintTask[] newArray(int size)
	{
		return new CloudPrintTask[size];
	}

	@Override
	public boolean write(DataOutput dout)
	{
		// Any throwable is swallowed, so the caller only sees false, and the stream may already
		// hold some of the fields.
		boolean result = false;
		try
		{
			dout.writeUTF(ip);
			dout.writeInt(type);
			dout.writeInt(option);
			dout.writeInt(count);
			IOTool.writeByteArray(dout, data);
			result = true;
		}
		catch (Throwable e)
		{}

		return result;
	}

	@Override
	public boolean read(DataInput din)
	{
		// Fields are assigned as they are read, so after a failure the object can hold a mix of
		// new and earlier values.
		boolean result = false;
		try
		{
			this.ip = din.readUTF();
			this.type = din.readInt();
			this.option = din.readInt();
			this.count = din.readInt();
			this.data = IOTool.readByteArray(din);
			result = true;
		}
		catch (Throwable e)
		{}

		return result;
	}

	@Override
	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	@Override
	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	public int getOption()
	{
		return option;
	}

	public void setOption(int option)
	{
		this.option = option;
	}

	@Override
	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	@Override
	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public static CloudPrintTask[] copy(ICloudPrintTask[] ipms)
	{
		CloudPrintTask[] tasks;
		// A null input array gives null, while null elements become null entries through the
		// single-task copy.
		if (ipms == null)
		{
			tasks = null;
		}
		else
		{
			try
			{
				tasks = new CloudPrintTask[ipms.length];
				for (int i = 0; i < tasks.length; i++)
				{
					tasks[i] = CloudPrintTask.copy(ipms[i]);
				}
			}
			catch (Throwable e)
			{
				// A failure on any element discards the whole result instead of returning a partly
				// filled array.
				Log.e(TAG, e);
				tasks = null;
			}
		}

		return tasks;
	}

	public static CloudPrintTask copy(ICloudPrintTask ipm)
	{

		CloudPrintTask task;
		if (ipm == null)
		{
			task = null;
		}
		else
		{
			task = new CloudPrintTask();
			task.ip = ipm.getIp();
			task.type = ipm.getType();
			task.option = ipm.getOption();
			task.count = ipm.getCount();
			// The array reference from getData is stored as is; no clone is made here, so both
			// objects point to the same bytes.
			task.data = ipm.getData();
		}

		return task;
	}

	@Override
	public String toString()
	{
		// Concatenating the byte array prints its identity form, not its contents.
		return "CloudPrintTask{" + "ip=" + ip + ", type=" + type + ", option=" + option + ", count=" + count
				+ ", data=" + data + '}';
	}

}
