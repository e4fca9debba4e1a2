/*
 * Carries a time range (startTime to endTime) plus the start, size and option values, and
 * serializes them to binary streams and JSON objects. The versioned read and write leave out the
 * three int fields for version 51 and below, so both ends must agree on the version. JSON uses the
 * field names as keys.
 */
package com.px.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class ListArg extends Saveable<ListArg>
{
	public static final ListArg READER = new ListArg();
	
	private long startTime;
	private long endTime;
	private int start;
	private int size;
	private int option;
	
	/**
	 * The defaults cover all time, from 0 to Long.MAX_VALUE, with start, size and option at 0.
	 */
	public ListArg()
	{
		startTime = 0;
		endTime = Long.MAX_VALUE;
		start = 0;
		size = 0;
		option = 0;
	}
	
	@Override
	public ListArg newObject()
	{
		return new ListArg();
	}

	@Override
	public ListArg[] newArray(int size)
	{
		return new ListArg[size];
	}

	@Override
	public boolean write(DataOutput dout)
	{
		try
		{
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			dout.writeInt(start);
			dout.writeInt(size);
			dout.writeInt(option);
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	/**
	 * For version 52 and up, the layout equals write(DataOutput). For 51 or lower only the two
	 * times are written, so an older peer never sees the last three fields.
	 */
	@Override
	public boolean write(DataOutput dout, int version)
	{
		try
		{
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			if(version > 51)
			{
				dout.writeInt(start);
				dout.writeInt(size);
				dout.writeInt(option);
			}
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	@Override
	public boolean read(DataInput din)
	{
		try
		{
			startTime = din.readLong();
			endTime = din.readLong();
			start = din.readInt();
			size = din.readInt();
			option = din.readInt();
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}
	
	/**
	 * For version 51 or lower, start, size and option are not read and keep their earlier values,
	 * which are the constructor defaults on a fresh object.
	 */
	@Override
	public boolean read(DataInput din, int version)
	{
		try
		{
			startTime = din.readLong();
			endTime = din.readLong();
			if(version > 51)
			{
				start = din.readInt();
				size = din.readInt();
				option = din.readInt();
			}
			return true;
		}
		catch (Throwable e)
		{
			return false;
		}
	}

	/**
	 * Returns the same JsonObject on success, or null if any key fails to read; fields read before
	 * the failure stay assigned.
	 */
	@Override
	public JsonObject read(JsonObject din)
	{
		try
		{
			startTime = din.readLong("startTime");
			endTime = din.readLong("endTime");
			start = din.readInt("start");
			size = din.readInt("size");
			option = din.readInt("option");
			return din;
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	/**
	 * Returns the filled JsonObject, or null on any failure; keys put before the failure stay in
	 * dout.
	 */
	@Override
	public JsonObject write(JsonObject dout)
	{
		try
		{
			dout.put("startTime", startTime);
			dout.put("endTime", endTime);
			dout.put("start", start);
			dout.put("size", size);
			dout.put("option", option);
			return dout;
		}
		catch (Throwable e)
		{
			return null;
		}
	}

	public long getStartTime()
	{
		return startTime;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public int getStart()
	{
		return start;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public int getOption()
	{
		return option;
	}

	public void setOption(int option)
	{
		this.option = option;
	}
	
	
}
