/*
 * Stopwatch for logging: startCount stores TimeTool.localTime(), printTime logs the difference to
 * the current time as milliseconds, and printTimeAndStart restarts after logging so successive
 * calls time laps.
 */
package com.chen.util;

public class TimeCount
{
    private final static String TAG = "TimeCount";

    private long  t = 0;

    public void startCount()
    {
        t = TimeTool.localTime();
    }

    public void printTime(String info)
    {
        Log.d(TAG, "%s 耗时 %d 毫秒", info, TimeTool.localTime() - t);
    }

    public void printTimeAndStart(String info)
    {
        printTime(info);
        startCount();
    }
}
