/*
 * Drives a serial card reader. Each command is framed with a length byte and an XOR check byte,
 * written to a CommDev, and whatever reply arrives within about 200 ms is wrapped in a
 * CardResponse. The id read and write methods chain findCard, anticoll, selectCard and checkPwd
 * before touching block DEFAULT_ID, then set the light. As a CommChecker it lets the serial
 * managers probe candidate ports by sending the rate command. The public sendCommand is
 * synchronized and looks for a device when none is open.
 */
package com.px.client.data;

import android.content.Context;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.comm.CardResponse;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.android.AndroidUsbSerialManager;
import com.px.comm.vc.VcSerialManager;

public class VipCardTool implements CommChecker {
    private final static String TAG = "VipCardTool";
    private final static boolean DEBUG = false;
    /**
     * Block id passed to checkPwd and to the block read or write by the no-argument readCardId and
     * by writeCardId(String).
     */
    private final static int DEFAULT_ID = 4;

    /**
     * Receive buffer reused by every command and by checkOk probes.
     */
    private final byte[] buf = new byte[64];
    private CommDev dev;
    private Context androidContext;

    public VipCardTool() {
        dev = null;
    }

    public VipCardTool(CommDev dev) {
        this.dev = dev;
        // Sent through the public sendCommand, so a null or closed dev triggers a port search
        // first.
        setBouadRate(3);
    }

    public void setAndroidContext(Context androidContext) {
        this.androidContext = androidContext;
    }

    public CommDev findCardComm(byte[] buf) {
        // Without an Android context it searches ports with VcSerialManager, otherwise over
        // Android USB serial; both get this object as checker, so candidates are tested by
        // checkOk(CommDev, String).
        return androidContext == null ? ((new VcSerialManager()).findComm(this)) : ((new AndroidUsbSerialManager(androidContext)).findComm(this));
    }

    public synchronized CardResponse sendCommand(int action, byte[] arg) {
        // The search may return null; the static sendCommand then returns an empty response.
        if (dev == null || !dev.isOpened())
            dev = findCardComm(buf);
        return sendCommand(dev, buf, action, arg);
    }

    public boolean isOpen() {
        // dev is null until a constructor or sendCommand sets it.
        return dev.isOpened();
    }

    private static CardResponse sendCommand(CommDev dev, byte[] buf, int action, byte[] arg) {
        if (dev == null || !dev.isOpened())
            return new CardResponse(null, 0);
        // Frame: 0xaa, 0xbb, len, 0, short 0, short action, args, then the check byte.
        AccessOut ao = new AccessOut(64);
        ao.write(0xaa);
        ao.write(0xbb);
        // len counts the bytes after the first four, the check byte included. With a one-byte
        // argument len is 6 and the frame is len + 4 = 10 bytes, which is also the size the read
        // loop waits for.
        int len = ArrayTool.arrayLength(arg) + 4 + 1;
        ao.write(len);
        ao.write(0);
        ao.writeShort(0);
        ao.writeShort(action);
        if (arg != null)
            ao.write(arg);
        // 从第4字节起异或作为校验
        int crc = 0;
        byte[] data = ao.getBuf();
        int size = ao.size();
        for (int i = 4; i < size; i++) {
            crc ^= data[i];
        }
        ao.write(crc);
        try {
            // A failed write closes the device, so the next public sendCommand searches for a port
            // again. An exception is only logged, and the read loop still runs.
            if (!dev.write(data, ao.size())) {
                dev.close();
                // Returns an empty response so the public wrappers can still call getState().
                return new CardResponse(null, 0);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        long st = TimeTool.localTime();
        ao.resetInOut();
        // 读到至少10字节或超过200毫秒为止
        while (true) {
            int mLen = dev.read(buf);
            if (mLen > 0) {
                ao.write(buf, 0, mLen);
                // Stops once at least 10 bytes and the full frame given by the length byte are
                // collected.
                if (ao.size() >= 10 && ao.size() >= (ao.getBuf()[2] & 0xff) + 4)
                    break;
            } else if (TimeTool.localTime() - st > 200L) {
                break;
            } else if (mLen < 0) {
                Log.d(TAG, "readLen<0 continue");
            }
        }

        // On timeout this holds whatever partial reply was collected, possibly nothing.
        return new CardResponse(ao.getBuf(), ao.size());
    }

    public final int setBouadRate(int rate) {
        return sendCommand(0x101, new byte[] { (byte) rate }).getState();
    }

    public int setLightColor(int color) {
        return sendCommand(0x701, new byte[] { (byte) color }).getState();
    }

    public int findCard() {
        return sendCommand(0x102, new byte[] { 'R' }).getState();
    }

    public int selectCard(byte[] card) {
        return sendCommand(0x302, card).getState();
    }

    public byte[] anticoll() {
        CardResponse response = sendCommand(0x202, null);
        // Data is returned only when the state is 0; callers expect a 4-byte card id.
        return response.getState() == 0 ? response.getData() : null;
    }

    public int checkPwd(int mode, int id, byte[] pwd) {
        // pwd needs at least 6 bytes; the frame is mode, id, then six key bytes.
        return sendCommand(0x702, new byte[] { (byte) mode, (byte) id, pwd[0], pwd[1], pwd[2], pwd[3], pwd[4], pwd[5] }).getState();
    }

    public int checkPwd(int id) {
        // Same frame as the three-argument form, with a fixed mode 0x60 and six 0xff key bytes.
        return sendCommand(0x702, new byte[] { 0x60, (byte) id, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff }).getState();
    }

    public byte[] readCardData(int id) {
        CardResponse response = sendCommand(0x802, new byte[] { (byte) id });
        return response.getState() == 0 ? response.getData() : null;
    }

    public int writeCardData(int id, byte[] data) {
        return sendCommand(0x902, ArrayTool.mergeArray(new byte[] { (byte) id }, data)).getState();
    }

    public String readCardId(int id) {
        byte[] data = readCardData(id);
        if (data != null) {
            try {
                if (data.length > 0) {
                    // Trailing zero bytes are trimmed: "AB\0\0" decodes as "AB". An all-zero block
                    // falls out of the loop and is decoded whole.
                    for (int i = data.length - 1; i >= 0; i--) {
                        if (data[i] != 0)
                            return new String(data, 0, i + 1, "UTF-8");
                    }
                    return new String(data, "UTF-8");
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
        return null;
    }

    public int writeCardId(int id, String card) {
        // Id byte followed by 16 card bytes, zero-padded; longer UTF-8 text is cut at 16 bytes.
        byte[] data = new byte[17];
        data[0] = (byte) id;
        int ret = -1;
        try {
            byte[] cardData = card.getBytes("UTF-8");
            System.arraycopy(cardData, 0, data, 1, Math.min(cardData.length, 16));
            ret = sendCommand(0x902, data).getState();
        } catch (Throwable e) {
        }
        return ret;
    }

    public String readCardId() {
        String ret = null;
        int err = findCard();
        if (err == 0) {
            byte[] card = anticoll();
            // Each step runs only if the previous one succeeded, and the card id from anticoll
            // must be 4 bytes.
            if (card != null && card.length == 4 && selectCard(card) == 0 && checkPwd(DEFAULT_ID) == 0)
                ret = readCardId(DEFAULT_ID);
        }
        // Light code 1 when no id was read, 2 when one was.
        setLightColor(ret == null ? 1 : 2);
        return ret;
    }

    public int writeCardId(String cardId) {
        int ret = -1;
        int err = findCard();
        if (err == 0) {
            byte[] card = anticoll();
            if (card != null && card.length == 4 && selectCard(card) == 0 && checkPwd(DEFAULT_ID) == 0)
                ret = writeCardId(DEFAULT_ID, cardId);
        }
        setLightColor(ret == 0 ? 2 : 1);
        return ret;
    }

    @Override
    public boolean checkOk(String name) {
        return true;
    }

    @Override
    public boolean checkOk(CommDev dev, String name) {
        // The port is configured for 19200 before the rate command is sent, and it counts as a
        // reader only if the reply state is 0.
        dev.setConfig(19200, 8, 1, 0, 0);
        return sendCommand(dev, buf, 0x101, new byte[] { 3 }).getState() == 0;
    }

    @Override
    public String getDevTypeName() {
        return "读卡器";
    }
}
