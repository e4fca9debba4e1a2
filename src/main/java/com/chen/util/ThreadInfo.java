/*
 * Holds one thread's group name, name, id, priority and stack lines, filled only by deserializing
 * them from a DataInput through read or readData.
 */
package com.chen.util;

import com.chen.io.DataInput;

public class ThreadInfo
{
    private static final String TAG = "ThreadInfo";

    private String      groupName;
    private String      name;
    private long        id;
    private int         pri;
    private String[]    stacks;

    public String getGroupName()
    {
        return groupName;
    }

    public String getName()
    {
        return name;
    }

    public long getId()
    {
        return id;
    }

    public int getPri()
    {
        return pri;
    }

    public String[] getStacks()
    {
        return stacks;
    }

    public String toString()
    {
        return name + "(" + id + "," + pri + ")";
    }

    /**
     * Fields are read in a fixed order, which must match the writer: two strings, a long, an int,
     * then an int count followed by that many strings. Any exception, including a negative count,
     * is logged and gives false, possibly with fields partly set.
     */
    public boolean readData(DataInput din)
    {
        try
        {
            groupName = din.readUTF();
            name = din.readUTF();
            id = din.readLong();
            pri = din.readInt();

            int stackCount = din.readInt();

            stacks = new String[stackCount];

            for (int i = 0; i < stacks.length; i++)
                stacks[i] = din.readUTF();

            return true;
        }
        catch (Throwable ex)
        {
            Log.e(TAG, ex);
            return false;
        }
    }

    /**
     * Returns null rather than a half-filled object when readData fails.
     */
    public static ThreadInfo read(DataInput din)
    {
        ThreadInfo ti = new ThreadInfo();

        if (ti.readData(din))
            return ti;
        else
            return null;
    }
}
