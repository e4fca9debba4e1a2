/*
 * Bundles a server start log, a cloud account and a timestamp into one serializable message. The
 * shared READER instance lets the Saveable framework create instances and arrays through newObject
 * and newArray. Both write methods emit baseInfo, then account, then time as an eight-byte long,
 * and both read methods must consume the same order. The versioned pair hands the version only to
 * the two nested objects, because time has no versioned form. Any Throwable is caught and reported
 * as false, so a failed read can leave some fields already replaced.
 */
package com.px.cloud.db.event;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.db.CloudAccount;
import com.px.db.ServerStartLog;

public class ServerInfoResponse extends Saveable<ServerInfoResponse>
{
    /**
     * Shared instance for callers that need a Saveable to create ServerInfoResponse objects or
     * arrays.
     */
    public final static ServerInfoResponse READER = new ServerInfoResponse();
    
    private ServerStartLog baseInfo;
    private CloudAccount account;
    /**
     * Zero until set or read; toString formats it through TimeTool.time3.
     */
    private long time = 0;
    
    @Override
    public ServerInfoResponse newObject()
    {
        return new ServerInfoResponse();
    }

    @Override
    public ServerInfoResponse[] newArray(int size)
    {
        return new ServerInfoResponse[size];
    }

    @Override
    public boolean write(DataOutput dout)
    {
        try {
            // The nested objects go through writeSaveable so that read can restore them with
            // readCheckObject; swapping these lines would misalign every later field.
            writeSaveable(dout, baseInfo);
            writeSaveable(dout, account);
            dout.writeLong(time);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean write(DataOutput dout, int version)
    {
        try {
            writeSaveable(dout, baseInfo, version);
            writeSaveable(dout, account, version);
            dout.writeLong(time);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din)
    {
        try {
            // Fields are assigned as they are read, so an exception on account keeps the new
            // baseInfo.
            baseInfo = ServerStartLog.READER.readCheckObject(din);
            account = CloudAccount.READER.readCheckObject(din);
            time = din.readLong();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean read(DataInput din, int version)
    {
        try {
            baseInfo = ServerStartLog.READER.readCheckObject(din, version);
            account = CloudAccount.READER.readCheckObject(din, version);
            time = din.readLong();
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    public ServerStartLog getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(ServerStartLog baseInfo) {
        this.baseInfo = baseInfo;
    }

    public CloudAccount getAccount() {
        return account;
    }

    public void setAccount(CloudAccount account) {
        this.account = account;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ServerInfoResponse{");
        builder.append("baseInfo=").append(baseInfo);
        builder.append(", account=").append(account);
        builder.append(", time=").append(TimeTool.time3(time));
        builder.append('}');
        return builder.toString();
    }
}
