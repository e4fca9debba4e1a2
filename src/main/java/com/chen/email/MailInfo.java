/*
 * Holds SMTP mail settings and stores them in a binary stream: server address and host name, login
 * name and password, sender and real sender, recipient, port, an SSL flag and a list of users.
 * write and read follow one fixed order of seven strings, then the port, the SSL flag and finally
 * the user array through IOTool. Both return false instead of throwing when any step fails.
 * toString masks the password.
 */
package com.chen.email;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class MailInfo extends Saveable<MailInfo> {
    public static final MailInfo READER = new MailInfo();

    /**
     * Unlike the string fields, this one has no initial value, so it is null until it is set or
     * read.
     */
    private String[] sendUsers;
    private String smtpAddress = "";
    private String smtpHost = "";
    private String userName = "";
    private String userPwd = "";
    private String from = "";
    private String realFrom = "";
    private String to = "";
    /**
     * The defaults are port 25 with SSL off, and both are kept unless a read or setter replaces
     * them.
     */
    private int port = 25;
    private boolean ssl = false;

    @Override
    public MailInfo newObject() {
        return new MailInfo();
    }

    @Override
    public MailInfo[] newArray(int size) {
        return new MailInfo[size];
    }

    @Override
    public boolean write(DataOutput dout) {
        boolean ret = false;
        try {
            // The order here is the record layout, and read must take the fields in exactly this
            // sequence, with the string array last.
            dout.writeUTF(smtpAddress);
            dout.writeUTF(smtpHost);
            dout.writeUTF(userName);
            dout.writeUTF(userPwd);
            dout.writeUTF(from);
            dout.writeUTF(realFrom);
            dout.writeUTF(to);
            dout.writeInt(port);
            dout.writeBoolean(ssl);
            IOTool.writeStringArray(dout, sendUsers);
            ret =true;
        } catch (Throwable e) {
        }
        return ret;
    }

    @Override
    public boolean read(DataInput din) {
        boolean ret = false;
        try {
            // If a read fails partway, fields before it already hold the new values and false is
            // returned.
            smtpAddress = din.readUTF();
            smtpHost = din.readUTF();
            userName = din.readUTF();
            userPwd = din.readUTF();
            from = din.readUTF();
            realFrom = din.readUTF();
            to = din.readUTF();
            port = din.readInt();
            ssl = din.readBoolean();
            sendUsers = IOTool.readStringArray(din);

            ret = true;
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * newObject uses this public no-argument constructor to create fresh instances.
     */
    public MailInfo() {

    }

    public String getSmtpAddress() {
        return smtpAddress;
    }

    public void setSmtpAddress(String smtpAddress) {
        this.smtpAddress = smtpAddress;
    }

    public String getSmtpHost() {
        return smtpHost;
    }

    public void setSmtpHost(String smtpHost) {
        this.smtpHost = smtpHost;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getRealFrom() {
        return realFrom;
    }

    public void setRealFrom(String realFrom) {
        this.realFrom = realFrom;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this object's
     * list.
     */
    public String[] getSendUsers() {
        return sendUsers;
    }

    public void setSendUsers(String[] sendUsers) {
        this.sendUsers = sendUsers;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("MailInfo{");
        sb.append("smtpAddress=").append(smtpAddress);
        sb.append(", smtpHost=").append(smtpHost);
        sb.append(", userName=").append(userName);
        // The password is replaced by a fixed mask, so its real value never appears in the string.
        sb.append(", userPwd=").append("******");
        sb.append(", from=").append(from);
        sb.append(", realFrom=").append(realFrom);
        sb.append(", to=").append(to);
        sb.append(", port=").append(port);
        sb.append(", ssl=").append(ssl);
        sb.append(", sendUsers=").append(sendUsers);
        sb.append('}');
        return sb.toString();
    }
}
