/*
 * Holds per-terminal session state and serializes it through the Saveable contract: an id, login
 * and last-activity times, an error count, message and byte counters, and the logged-in User.
 * write and read use one fixed field order, ints and longs followed by three UTF strings for the
 * user, so a change to one must be mirrored in the other. idStr is derived from id in the int
 * constructor, setId and read. The (User, String) constructor and setIdStr set it directly, and it
 * is never written out. recvMsg and sendMsg bump the counters as traffic passes.
 */
package com.px.wx.server;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.user.User;

public class ServerTe extends Saveable<ServerTe> {

    private static final String TAG = "ServerTe";
    /**
     * Shared empty instance that serves as the factory for newObject and newArray.
     */
    public static final ServerTe READER = new ServerTe();
    private int id;
    private int re;
    private long loginTime;
    private long lastTime;
    private int errCount;
    private int recvMsgCount = 0;
    private int sendMsgCount = 0;
    private int errMsgCount = 0;
    private int recvDataCount = 0;
    private int sendDataCount = 0;

    public User user;

    private String idStr = "";

    public ServerTe() {
    }

    /**
     * Sets both times to the current TimeTool time, so a new session starts with login and last
     * activity equal.
     */
    public ServerTe(int id) {
        this.id = id;
        this.idStr = String.valueOf(id);
        this.lastTime = TimeTool.currentTimeMillis();
        this.loginTime = TimeTool.currentTimeMillis();
    }

    /**
     * Leaves id and both times at 0; idStr is taken as given rather than derived from id.
     */
    public ServerTe(User user, String idStr) {
        this.idStr = idStr;
        this.user = user;
    }

    public String getIdStr() {
        return idStr;
    }

    /**
     * Writes id, re, both times, errCount and the five counters, then name, display name and
     * number id; a null user is written as three empty strings. Any Throwable is swallowed and
     * reported as false, possibly after part of the record was already written.
     */
    @Override
    public boolean write(DataOutput dout) {
        boolean re = false;

        try {
            dout.writeInt(id);
            dout.writeInt(this.re);
            dout.writeLong(loginTime);
            dout.writeLong(lastTime);
            dout.writeInt(errCount);
            dout.writeInt(recvMsgCount);
            dout.writeInt(sendMsgCount);
            dout.writeInt(errMsgCount);
            dout.writeInt(recvDataCount);
            dout.writeInt(sendDataCount);
            if (user != null) {
                dout.writeUTF(user.getName());
                dout.writeUTF(user.getDisplayName());
                dout.writeUTF(user.getNumberId());
            } else {
                dout.writeUTF("");
                dout.writeUTF("");
                dout.writeUTF("");
            }
            re = true;
        } catch (Throwable e) {
        }
        return re;
    }

    /**
     * Reads in the same order as write. A User is always created, so a session written with a null
     * user comes back with a user holding empty strings, and idStr is rebuilt from id. On any
     * Throwable it returns false, leaving the fields already read in place.
     */
    @Override
    public boolean read(DataInput din) {
        boolean re = false;

        try {
            id = din.readInt();
            this.re = din.readInt();
            loginTime = din.readLong();
            lastTime = din.readLong();
            errCount = din.readInt();
            recvMsgCount = din.readInt();
            sendMsgCount = din.readInt();
            errMsgCount = din.readInt();
            recvDataCount = din.readInt();
            sendDataCount = din.readInt();
            user = new User();
            user.setName(din.readUTF());
            user.setDisplayName(din.readUTF());
            user.setNumberId(din.readUTF());
            idStr = String.valueOf(id);
            re = true;
        } catch (Throwable e) {
        }
        return re;
    }

    @Override
    public ServerTe newObject() {
        return new ServerTe();
    }

    @Override
    public ServerTe[] newArray(int size) {
        return new ServerTe[size];
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
        this.idStr = String.valueOf(id);
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getErrCount() {
        return errCount;
    }

    public void setErrCount(int errCount) {
        this.errCount = errCount;
    }

    public int getRecvMsgCount() {
        return recvMsgCount;
    }

    public void setRecvMsgCount(int recvMsgCount) {
        this.recvMsgCount = recvMsgCount;
    }

    public int getSendMsgCount() {
        return sendMsgCount;
    }

    public void setSendMsgCount(int sendMsgCount) {
        this.sendMsgCount = sendMsgCount;
    }

    public int getErrMsgCount() {
        return errMsgCount;
    }

    public void setErrMsgCount(int errMsgCount) {
        this.errMsgCount = errMsgCount;
    }

    public int getRecvDataCount() {
        return recvDataCount;
    }

    public void setRecvDataCount(int recvDataCount) {
        this.recvDataCount = recvDataCount;
    }

    public int getSendDataCount() {
        return sendDataCount;
    }

    public void setSendDataCount(int sendDataCount) {
        this.sendDataCount = sendDataCount;
    }

    public int getRe() {
        return re;
    }

    public void setRe(int re) {
        this.re = re;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    /**
     * Counts one message and adds its size to the byte total; both counters are int and wrap on
     * overflow.
     */
    public void recvMsg(int size) {
        recvMsgCount++;
        recvDataCount += size;
    }

    public void sendMsg(int size) {
        sendMsgCount++;
        sendDataCount += size;
    }

}
