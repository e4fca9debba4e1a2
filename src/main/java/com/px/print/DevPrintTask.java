/*
 * Records the single outcome of one device print job for a ServerPrintThread. Only the first call
 * to reportPrintResult has any effect: it updates the thread's state, stores success as err equal
 * to 0, and interrupts the thread unless the report came from a timeout.
 */
package com.px.print;

public class DevPrintTask
{
	private static final String TAG = "DevPrintTask";
	
	private boolean printOk = false;
	private boolean ended = false;
	private final ServerPrintThread pt;
	
	public DevPrintTask(ServerPrintThread pt)
	{
		this.pt = pt;
	}
	
	public boolean isPrintOk()
	{
		return printOk;
	}
	
	public synchronized void reportPrintResult(int err, boolean timeOut)
	{
		if(!ended)
		{
			ended = true;
			
			pt.updateState(err);
			printOk = (err==0);
			if(!timeOut)
			{
				pt.interrupt();
			}
		}
	}
	
	public synchronized boolean isEnded()
	{
		return ended;
	}
}
