/*
 * Sends byte command sequences to a serial device opened on comPort at rate, mainly to show a
 * total amount. Each command first calls checkOpen, which reopens the port when it is missing or
 * closed; on Android it returns false, so nothing is sent. showTotoalMoney hands the work to a
 * single-worker pool. The command methods are synchronized, so they never fill the shared ao
 * buffer at the same time.
 */
package com.px.client.data;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.thread.ThreadPool;
import com.px.client.set.ICustomerDisplay;
import com.px.comm.CommDev;
import com.px.comm.vc.VcSerialManager;

public class CustomerDisplay implements ICustomerDisplay
{
    private static final String TAG = "CustomerDisplay";

    private CommDev dev;

    private final AccessOut ao = new AccessOut(32, false);

    private final ThreadPool threadPool = new ThreadPool(1, 3600000L);

    private boolean android = false;

    private int rate;

    private String comPort;

    public CustomerDisplay(int rate, String comPort)
    {
        this.rate = rate;
        this.comPort = comPort;
    }

    public void setAndroid(boolean flag)
    {
        android = flag;
    }

    public void setRate(int rate)
    {
        this.rate = rate;
    }

    public void setComPort(String comPort)
    {
        this.comPort = comPort;
    }

    /**
     * Returns true only on a non-Android client whose port is open after this call. A failed
     * reopen leaves dev null, so the next command tries again.
     */
    private boolean checkOpen()
    {
        boolean ret = false;
        if(!android)
        {
            if (dev == null || !dev.isOpened())
            {
                close();
                dev = findComm();
            }
            ret = dev != null && dev.isOpened();
        }
        return ret;
    }

    /**
     * Opens comPort through a new VcSerialManager and configures it with rate; returns null when
     * the port cannot be opened.
     */
    public CommDev findComm()
    {
        CommDev mDev = new VcSerialManager().openCom(comPort);
        if (mDev != null)
        {
            mDev.setConfig(rate, 8, 1, 0, 0);
        }
        return mDev;
    }

    /**
     * A failed or throwing write closes the port, which makes the next checkOpen reopen it.
     */
    private void writeData()
    {
        try
        {
            if (!dev.write(ao.getBuf(), ao.size()))
            {
                close();
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
            close();
        }
    }

    /**
     * Sends the ESC '@' sequence when the port is open; any error is ignored.
     */
    @Override
    public synchronized void reset()
    {
        if(checkOpen())
        {
            try
            {
                ao.reset();
                ao.write(0x1b);
                ao.write('@');
                writeData();
            }
            catch(Throwable e)
            {}
        }
    }

    @Override
    public void showTotoalMoney(final double money)
    {
        // Clearing queued tasks first means a burst of updates shows only the latest amount after
        // the one in progress.
        threadPool.clearTask();
        threadPool.addTask(new Runnable()
        {
            @Override
            public void run()
            {
                doShowTotoalMoney(money);
            }
        });
    }

    public synchronized void doShowTotoalMoney(double totalMoney)
    {
        Log.d(TAG, "doShowTotoalMoney totalMoney = %f", totalMoney);
        if(!checkOpen()) return;

        try
        {
            // ESC 's' '2' is sent alone and followed by a 50 ms pause. Then comes ESC 'Q' 'A' with
            // the amount's characters, ending in carriage return 0x0d.
            ao.reset();
            ao.write(0x1b);
            ao.write('s');
            ao.write('2');
            writeData();
            IOTool.safeSleep(50);

            ao.reset();
            ao.write(0x1b);
            ao.write('Q');
            ao.write('A');

            String moneyStr= NumTool.floatString(totalMoney);
            Log.d(TAG, "sendMoneyToDisplay %s", totalMoney);
            int size=moneyStr.length();
            for(int i=0;i<size; i++)
            {
                ao.write(moneyStr.charAt(i));
            }
            ao.write(0x0d);
            writeData();
            IOTool.safeSleep(50);
            // The same amount line is written a second time from the unchanged buffer.
            writeData();
            IOTool.safeSleep(50);
        }
        catch (Throwable e)
        {
            Log.e(TAG, e);
        }
    }

    public void close()
    {
        try
        {
            if(dev != null)
            {
                dev.close();
                dev = null;
            }
        }
        catch(Throwable e)
        {
            Log.e(TAG, e);
        }
    }

    /**
     * Stops the pool without closing the port; close must be called separately to release it.
     */
    public void end()
    {
        threadPool.setEnd(true);
        threadPool.clearTask();
        threadPool.endAllWorker();
    }
}
