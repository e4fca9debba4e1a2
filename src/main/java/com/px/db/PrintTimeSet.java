/*
 * Holds print timing settings: line and page sleep times, beepTime, foodOne and a state read
 * timeout. The no-argument constructor supplies 10 and 1000 for the sleeps, 2 for beepTime, 0 for
 * foodOne and 6000 for the timeout.
 */
package com.px.db;

public class PrintTimeSet
{
	private static final String TAG = "PrintTimeSet";
	
	private long lineSleepTime;
	private long pageSleepTime;
	private int beepTime;
	private int foodOne;
	private int stateReadTimeOut;
	
	public PrintTimeSet()
	{
		lineSleepTime = 10;
		pageSleepTime = 1000;
		beepTime = 2;
		foodOne = 0;
		stateReadTimeOut = 6000;
	}
	
	/**
	 * Takes the five values in field order and applies no range checks.
	 */
	public PrintTimeSet(long lineSleepTime, long pageSleepTime, int beepTime, 
			int foodOne, int stateReadTimeOut)
	{
		this.lineSleepTime = lineSleepTime;
		this.pageSleepTime = pageSleepTime;
		this.beepTime = beepTime;
		this.foodOne = foodOne;
		this.stateReadTimeOut = stateReadTimeOut;
	}

	public long getLineSleepTime()
	{
		return lineSleepTime;
	}

	public void setLineSleepTime(long lineSleepTime)
	{
		this.lineSleepTime = lineSleepTime;
	}

	public long getPageSleepTime()
	{
		return pageSleepTime;
	}

	public void setPageSleepTime(long pageSleepTime)
	{
		this.pageSleepTime = pageSleepTime;
	}

	public int getBeepTime()
	{
		return beepTime;
	}

	public void setBeepTime(int beepTime)
	{
		this.beepTime = beepTime;
	}

	public int getFoodOne()
	{
		return foodOne;
	}

	public void setFoodOne(int foodOne)
	{
		this.foodOne = foodOne;
	}

	public int getStateReadTimeOut()
	{
		return stateReadTimeOut;
	}

	public void setStateReadTimeOut(int stateReadTimeOut)
	{
		this.stateReadTimeOut = stateReadTimeOut;
	}
}
