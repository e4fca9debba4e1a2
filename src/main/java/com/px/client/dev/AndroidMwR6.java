/*
 * Mounts a supported USB card reader through Android's UsbManager and reads or writes a short card
 * ID on it. Card-type details come from the IMwReader strategy given to the constructor, which
 * opens, verifies, reads, writes and closes the card. Raw bytes travel to and from the strategy as
 * hex strings, converted with the Reader helpers. The two Context-based methods run the full
 * sequence: openDevice, initCard, read or write at mwReader.getDefaultId(), closeCard, beep. The
 * reader and opened fields are shared across calls, so a mounted device is reused until it reports
 * a write error.
 */
package com.px.client.dev;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.chen.util.Log;
import com.landenix.Reader;
import com.landenix.ReaderAndroidUsb;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class AndroidMwR6 {

    private static final String TAG = "AndroidMwR6";

    /**
     * Action of the broadcast PendingIntent handed to requestPermission; the user's grant or
     * denial comes back as a broadcast with this action.
     */
    private final String usbPermissionAction = "ReaderUsbPermissionAction";
    /**
     * Set only by a successful openDevice and cleared by closeReader; it stays null until then, so
     * card methods called earlier pass null to mwReader.
     */
    private ReaderAndroidUsb reader;
    private final IMwReader mwReader;

    public AndroidMwR6(IMwReader mwReader) {
        this.mwReader = mwReader;
    }

    /**
     * True exactly while reader holds an opened ReaderAndroidUsb; openDevice and closeReader keep
     * the two fields in step.
     */
    private boolean opened = false;//设备是否挂载成功

    /**
     * 挂载设备
     *
     * @param context 上下文
     */
    public boolean openDevice(Context context) {
        // Fast path: a mounted reader without a write error is reused without rescanning USB; a
        // reader with a write error is released and the scan below runs again.
        if (opened) {//先检查设备是否已经挂载
            if (reader != null) {
                if (!reader.isWriteErr()) {
                    //未断开就直接返回挂载成功
                    return true;
                }
                //如果已经断开就重新挂载
                closeReader();
            }
        }
        UsbManager mUsbManger = (UsbManager) context.getSystemService(Context.USB_SERVICE);//获取USB设备管理器
        HashMap<String, UsbDevice> deviceMap = mUsbManger.getDeviceList();
        if (!deviceMap.isEmpty()) {//查询列表是否有USB设备
            Collection<UsbDevice> collection = deviceMap.values();
            Iterator<UsbDevice> iterator = collection.iterator();
            while (iterator.hasNext()) {
                UsbDevice usbdev = iterator.next();
                // Devices without permission get a request and are skipped, so the first call for
                // a new device returns false and a later call succeeds once permission is granted.
                if (ReaderAndroidUsb.isSupported(usbdev)) {//是支持的设备
                    if (!mUsbManger.hasPermission(usbdev)) {//申请权限
                        PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(usbPermissionAction), 0);
                        mUsbManger.requestPermission(usbdev, mPermissionIntent);
                        continue;
                    }
                    // A fresh ReaderAndroidUsb is built per candidate device; a negative
                    // openReader result or any Throwable moves on to the next device.
                    ReaderAndroidUsb readerUsb = new ReaderAndroidUsb(mUsbManger);
                    try {
                        int ret = readerUsb.openReader(usbdev);
                        if (ret >= 0) {
                            reader = readerUsb;
                            Log.d(TAG, "读写器连接成功");
                            opened = true;
                            // Failures while logging version and serial are caught inside
                            // readerOperation and do not undo the successful open.
                            readerOperation();//读写器被USB允许插入后の操作
                            return true;
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        }
        // Reached when there is no USB device, no supported one, every supported one lacked
        // permission, or every open failed.
        return false;
    }

    /**
     * 读写器被USB允许插入后の操作
     */
    private void readerOperation() {
        try {
            String hardwareVer = reader.getHardwareVer();
            String serialNumber = reader.getSerialNumber();
            Log.d(TAG, "读卡器版本=%s 序列号=%s", hardwareVer, serialNumber);
        } catch (Throwable err) {
            Log.e(TAG, err);
        }
    }

    /**
     * Bytes per card read or write; writeCardId also pads or truncates IDs to exactly this length.
     */
    private static final int DATA_SIZE = 16;//一次性读卡的数据大小

    /**
     * Asks the strategy for DATA_SIZE bytes at id and decodes the hex reply; a null reply or any
     * Throwable gives null.
     */
    public byte[] readCardData(int id) {
        try {
            String readWord = mwReader.readData(reader, id, DATA_SIZE);//读取数据
            if (readWord != null) {
                return Reader.HexString2byte(readWord);
            }
        } catch (Throwable err) {
            Log.e(TAG, err);
        }
        return null;
    }

    /**
     * 往卡里面写入数据
     *
     * @param id   扇区号+块号
     * @param data 二进制的数据
     * @return 0 = 成功, -1 = 失败
     */
    public int writeCardData(int id, byte[] data) {
        try {
            // Success is simply the absence of an exception, since writeData returns nothing.
            mwReader.writeData(reader, id, Reader.byte2HexString(data));//写入数据
            return 0;
        } catch (Throwable err) {
            Log.e(TAG, err);
            return -1;
        }
    }

    /**
     * 读卡id
     *
     * @param id 扇区号+块号
     */
    public String readCardId(int id) {
        // Trailing zero bytes are padding written by writeCardId. Example: 'A','B' followed by 14
        // zeros stops the loop at index 1 and returns "AB".
        byte[] data = readCardData(id);
        if (data != null) {
            try {
                if (data.length > 0) {
                    for (int i = data.length - 1; i >= 0; --i) {
                        if (data[i] != 0) {
                            //从末尾起第一个非零
                            return new String(data, 0, i + 1, "UTF-8");
                        }
                    }
                    // Reached only when all bytes are zero, so the whole zero-filled array is
                    // decoded; an empty array falls through to null.
                    return new String(data, "UTF-8");
                }
            } catch (Throwable err) {
                Log.e(TAG, err);
            }
        }
        return null;
    }

    /**
     * 写入ID
     *
     * @param id     扇区号+块号
     * @param cardId 卡id
     * @return 0 = 成功, -1 = 失败
     */
    public int writeCardId(int id, String cardId) {
        // Zero-filled, so shorter IDs are padded. Example: "AB" becomes 41 42 plus 14 zero bytes,
        // which readCardId trims back to "AB". Longer IDs are cut at 16 bytes, possibly inside a
        // multi-byte character; a null cardId is caught and gives -1.
        byte[] buff = new byte[DATA_SIZE];
        try {
            byte[] data = cardId.getBytes("UTF-8");
            System.arraycopy(data, 0, buff, 0, Math.min(data.length, DATA_SIZE));//cardId 最多DATA_SIZE个字节
            return writeCardData(id, buff);
        } catch (Throwable err) {
            Log.e(TAG, err);
        }
        return -1;
    }

    /**
     * 登录卡，也就是验证卡
     *
     * @return true验证成功
     */
    private boolean initCard(String msg) throws Exception {
        // Finds the card with mode 1, then authenticates with a fixed key; any Throwable from
        // either step is logged and turned into false rather than propagated.
        boolean isSuccess = true;
        try {
            String serial = mwReader.openCard(reader, 1);//寻卡
            Log.d(TAG, msg + " 卡序列号：" + serial);
            // 验证卡
            mwReader.verifyPassword(reader, "FFFFFFFFFFFF");
        } catch (Throwable err) {
            Log.e(TAG, "initCard fail err = %s", err.toString());
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 读卡，读出ID
     *
     * @param context 上下文
     * @return 卡中保存的ID
     */
    public String readCardId(Context context) {
        // The beep runs even when the inner readCardId returns null, because read failures there
        // are not thrown.
        if (openDevice(context)) {
            try {
                if (initCard("读卡")) {
                    String cardId = readCardId(mwReader.getDefaultId());
                    mwReader.closeCard(reader);
                    reader.beep(1, 1, 1);
                    close();
                    return cardId;
                }
            } catch (Throwable err) {
                Log.e(TAG, err);
            }
            // Reached when initCard fails or a step throws; the device remains mounted either way.
            close();
        }
        return null;
    }

    /**
     * 写卡
     *
     * @param context 上下文
     * @param cardId  需要写入的card ID
     * @return 0 = 成功, -1 = 失败
     */
    public int writeCardId(Context context, String cardId) {
        if (openDevice(context)) {
            try {
                if (initCard("写卡")) {
                    int ret = writeCardId(mwReader.getDefaultId(), cardId);
                    mwReader.closeCard(reader);
                    // Unlike reading, the beep here signals only a write that returned 0.
                    if (ret == 0) {
                        reader.beep(1, 1, 1);
                    }
                    close();
                    return ret;
                }
            } catch (Throwable err) {
                Log.e(TAG, err);
            }
            close();
        }
        return -1;
    }

    private void close() {
        // 设备保持挂载，此处不关闭
    }

    /**
     * Guarded by opened, so a second call does nothing; clearing both fields makes the next
     * openDevice rescan USB.
     */
    private void closeReader() {
        if (opened) {
            Log.d(TAG, "close reader");
            reader.closeReader();
            reader = null;
            opened = false;
        }
    }
}
