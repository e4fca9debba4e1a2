/*
 * Holds an operation's later result and the local time the holder was created. setResult stores
 * the array before setting the volatile finished flag, so a thread that sees isFinished true also
 * sees the result.
 */
package com.px.db;

import com.chen.util.TimeTool;

public class OpResult
{
	private static final String TAG = "OpResult";
	
	private volatile boolean finished;
	private Object[] result;
	private final long time;
	
	public OpResult()
	{
		finished = false;
		time = TimeTool.localTime();
	}
	
	public boolean isFinished()
	{
		return finished;
	}
	
	public Object[] getResult()
	{
		return result;
	}
	
	public void setResult(Object[] result)
	{
		this.result = result;
		this.finished = true;
	}
	
	public long getTime()
	{
		return time;
	}
	
}
