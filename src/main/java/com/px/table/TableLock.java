/*
 * Records who holds a table lock and the outcome of the latest lock or unlock request, and encodes
 * that record to and from a binary stream. The binary form covers the client id, table name, user,
 * address, lock time and error code; the session reference stays in memory for comparing clients
 * and is never written.
 */
package com.px.table;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.Session;

public class TableLock extends Saveable<TableLock>
{
    /**
     * Shared instance used to create and decode locks through the Saveable base.
     */
    public static final TableLock READER = new TableLock();

    private int clientId = 0;
    private String tableName = "", userId = "", userName = "", userIP = "";
    private long lockTime = 0;
    /**
     * 0 means the last request succeeded; TableHandler sets 10182 or 10184 when another client
     * holds the lock.
     */
    private int lockErr = 0; // 此次operate的结果错误码

    /**
     * Session of the holder; TableHandler compares it with the requester through isSameClient.
     */
    private Session session;

    @Override
    public TableLock newObject()
    {
        return new TableLock();
    }

    @Override
    public TableLock[] newArray(int size)
    {
        return new TableLock[size];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        // Writes the seven stored fields in the order read expects; any exception is swallowed and
        // returned as false.
        boolean result = false;
        try
        {
            dout.writeInt(clientId);
            dout.writeUTF(tableName);
            dout.writeUTF(userId);
            dout.writeUTF(userName);
            dout.writeUTF(userIP);
            dout.writeLong(lockTime);
            dout.writeInt(lockErr);
            result = true;
        }
        catch (Throwable e)
        {
        }
        return result;
    }

    @Override
    public boolean read(DataInput din)
    {
        // Mirrors write's order; on failure it returns false, with the fields read so far already
        // assigned.
        boolean result = false;
        try
        {
            clientId = din.readInt();
            tableName = din.readUTF();
            userId = din.readUTF();
            userName = din.readUTF();
            userIP = din.readUTF();
            lockTime = din.readLong();
            lockErr = din.readInt();
            result = true;
        }
        catch (Throwable e)
        {
        }
        return result;
    }

    public int getClientId()
    {
        return clientId;
    }

    public void setClientId(int clientId)
    {
        this.clientId = clientId;
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getUserIP()
    {
        return userIP;
    }

    public void setUserIP(String userIP)
    {
        this.userIP = userIP;
    }

    public long getLockTime()
    {
        return lockTime;
    }

    public void setLockTime(long lockTime)
    {
        this.lockTime = lockTime;
    }

    public int getLockErr()
    {
        return lockErr;
    }

    public void setLockErr(int lockErr)
    {
        this.lockErr = lockErr;
    }

    public Session getSession()
    {
        return session;
    }

    public void setSession(Session session)
    {
        this.session = session;
    }

    @Override
    public String toString()
    {
        // lockTime is formatted through TimeTool.time3, and the session is appended through its
        // own toString.
        return "TableLock{" +
                "clientId=" + clientId +
                ", tableName=" + tableName +
                ", userId=" + userId +
                ", userName=" + userName +
                ", userIP=" + userIP +
                ", lockTime=" + TimeTool.time3(lockTime) +
                ", lockErr=" + lockErr +
                ", client=" + session +
                '}';
    }
}
