/*
 * Builds and checks compact login tokens, each a Base64 string holding a timestamp, a user name,
 * optionally a waiter name and a one-byte type, and then an MD5 digest. The digest is taken over
 * those fields plus the password and the timestamp again, so the token proves knowledge of the
 * password without carrying it. The static genUuid overloads write a token, the constructor parses
 * one back into fields, and checkPwd recomputes the digest with a candidate password and compares.
 * Which optional fields are present is not recorded in the token, so the reader's flags must match
 * the overload that wrote it.
 */
package com.chen.login;

import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.chen.util.Md5;
import com.chen.util.TimeTool;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.security.MessageDigest;

public class QuickLoginArg {

    private static final String TAG = "QuickLoginArg";

    /**
     * Values stored in the single type byte; all of them fit in 0..255.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_PAY_METHOD = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_SERVICE_CHARGE = 3;
    public static final int TYPE_FOOD = 4;
    public static final int TYPE_COMBO_FOOD = 5;
    public static final int TYPE_USER = 6;
    public static final int TYPE_PRINT = 7;
    public static final int TYPE_PRINT_MODULE = 8;
    public static final int TYPE_TABLE = 9;

    private long time;
    private String userName;
    private String waiterName;
    private byte type;
    private byte[] md5;
    /**
     * Tell both the parser and checkPwd whether the waiter name and type byte are in the token;
     * the two must agree or the fields shift and the digest cannot match.
     */
    private boolean haveWaiterName;
    private boolean haveType;

    /**
     * Matches tokens from the five-argument genUuid, which writes both optional fields.
     */
    public QuickLoginArg(String uuid) {
        this(uuid, true, true);
    }
    public QuickLoginArg(String uuid, boolean haveWaiterName, boolean haveType) {
        // A decoding or read failure is only logged, so fields not yet read keep their defaults,
        // for example md5 stays null.
        try {
            this.haveWaiterName = haveWaiterName;
            this.haveType = haveType;

            byte[] data = BASE64.decode(uuid);
            ByteArrayInputStream bin = new ByteArrayInputStream(data);
            DataInputStream din = new DataInputStream(bin);

            time = din.readLong();
            userName = din.readUTF();
            if (haveWaiterName)
                waiterName = din.readUTF();
            if (haveType)
                type = din.readByte();

            // the remaining bytes are the md5 digest
            int len = bin.available();
            // On a byte array stream available() is exactly the count of unread bytes, so the
            // digest length follows from the token length.
            md5 = new byte[len];
            din.readFully(md5);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    public long getTime() {
        return time;
    }
    public String getUserName() {
        return userName;
    }
    public byte[] getMd5() {
        return md5;
    }

    public boolean checkPwd(String pwd) {
        boolean b = false;
        try {
            AccessOut dout = new AccessOut(256);
            // Rebuilds the same byte sequence genUuid digested, in the same order with the time on
            // both sides of the password; changing the order on either side makes every check
            // fail.
            dout.writeLong(time);
            dout.writeUTF(userName);
            if (haveWaiterName)
                dout.writeUTF(waiterName);
            if (haveType)
                dout.writeByte(type);
            dout.writeUTF(pwd);
            dout.writeLong(time);

            byte[] md5 = Md5.encode(dout);
            // MessageDigest.isEqual compares the whole arrays instead of stopping at the first
            // differing byte.
            b = MessageDigest.isEqual(this.md5, md5);
        } catch (Throwable e) {
            Log.e(TAG, e);
            b = false;
        }
        return b;
    }

    /**
     * Writes the waiter name but no type byte; read it with flags true, false.
     */
    public static String genUuid(long time, String userName, String waiterName, String pwd) {
        String s;
        AccessOut ao = new AccessOut(256);
        try {
            ao.writeLong(time);
            ao.writeUTF(userName);
            ao.writeUTF(waiterName);
            // Offset just before the password; everything before it stays in the token.
            int save = ao.getCount();
            ao.writeUTF(pwd);
            ao.writeLong(time);
            // The digest covers time, user, waiter, password and time again; rewinding to save
            // then overwrites both the password and the trailing time.
            byte[] md5 = Md5.encode(ao);
            // replace the password part with its digest
            ao.setCount(save);
            ao.write(md5);

            s = BASE64.encode(ao.getBuf(), 0, ao.size());
        } catch (Throwable e) {
            Log.e(TAG, e);
            // After logging the failure, returns the literal 123 instead of a token.
            s = "123";
        }
        return s;
    }

    /**
     * Same layout with a type byte after the waiter name; read it with the one-argument
     * constructor or flags true, true.
     */
    public static String genUuid(long time, String userName, String waiterName, String pwd, int type) {
        String s;
        AccessOut ao = new AccessOut(256);
        try {
            ao.writeLong(time);
            ao.writeUTF(userName);
            ao.writeUTF(waiterName);
            ao.writeByte(type);
            int save = ao.getCount();
            ao.writeUTF(pwd);
            ao.writeLong(time);
            byte[] md5 = Md5.encode(ao);
            ao.setCount(save);
            ao.write(md5);

            s = BASE64.encode(ao.getBuf(), 0, ao.size());
        } catch (Throwable e) {
            Log.e(TAG, e);
            s = "123";
        }
        return s;
    }

    /**
     * Shortest form, with neither optional field; read it with flags false, false.
     */
    public static String genUuid(long time, String userName, String pwd) {
        String s;
        AccessOut ao = new AccessOut(256);
        try {
            ao.writeLong(time);
            ao.writeUTF(userName);
            int save = ao.getCount();
            ao.writeUTF(pwd);
            ao.writeLong(time);
            byte[] md5 = Md5.encode(ao);
            ao.setCount(save);
            ao.write(md5);

            s = BASE64.encode(ao.getBuf(), 0, ao.size());
        } catch (Throwable e) {
            Log.e(TAG, e);
            s = "123";
        }
        return s;
    }

    public String getWaiterName() {
        return waiterName;
    }
    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public int getType() {
        // Masks off the sign so a stored byte reads back as 0..255: setType(200) stores -56, this
        // returns 200, and toString prints the raw -56.
        return type & 0x00FF;
    }
    public void setType(int type) {
        // Keeps only the low 8 bits, so 300 becomes 44.
        this.type = (byte) type;
    }
    @Override
    public String toString() {
        return "QuickLoginArg{" + "time=" + TimeTool.time3(time) + "(" + time + "), userName=" + userName + ", waiterName=" + waiterName + ", type=" + type + '}';
    }

    /**
     * Round-trips each of the three token forms through the constructor with matching flags and
     * logs whether the password verifies.
     */
    public static void main(String[] args) {
        Log.initLog("QuickLoginArg");

        long time = System.currentTimeMillis();
        String user = "cst002";
        String waiter = "0001";
        String pwd = "123456";

        int type = QuickLoginArg.TYPE_DISCOUNT;
        String uuid = QuickLoginArg.genUuid(time, user, waiter, pwd, type);
        Log.d(TAG, "uuid=%s", uuid);
        QuickLoginArg arg = new QuickLoginArg(uuid);
        Log.d(TAG, "arg=%s ok = %s", arg, Boolean.toString(arg.checkPwd("123456")));

        String uuidSimple = QuickLoginArg.genUuid(time, user, pwd);
        Log.d(TAG, "simpleUuid=%s", uuidSimple);
        QuickLoginArg simpleArg = new QuickLoginArg(uuidSimple, false, false);
        Log.d(TAG, "simpleArg=%s ok = %s", simpleArg, Boolean.toString(simpleArg.checkPwd("123456")));

        String uuidWaiter = QuickLoginArg.genUuid(time, user, waiter, pwd);
        Log.d(TAG, "waiterUuid=%s", uuidWaiter);
        QuickLoginArg waiterArg = new QuickLoginArg(uuidWaiter, true, false);
        Log.d(TAG, "swaitereArg=%s ok = %s", waiterArg, Boolean.toString(waiterArg.checkPwd("123456")));

        Log.closeLog();
    }
}
