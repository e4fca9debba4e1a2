/*
 * Decides whether a serial port holds the base station. It sets 115200 baud, 8 data bits and 1
 * stop bit, sends the GET probe and accepts a reply that begins with "GOK". If that fails, it
 * sends the heartbeat frame, ignores the reply and retries GET once. The name-only check accepts
 * every port, so only the probe decides.
 */
package com.px.comm;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;

public class ApChecker implements CommChecker {

    private static final String TAG = "ApChecker";

    public static byte[] get = {'G', 'E', 'T', 0x2A, 0x2A};
    public static byte[] set = {'S', 'E', 'T', 0x2A, 0x2A};
    public static byte[] heart = {'G', 'H', 0x01, 0x2E, 0x2E};
    private static final byte[] OK_DATA = {'G', 'O', 'K'};

    /**
     * A reply needs at least three bytes, and only the first three are compared with "GOK".
     */
    private static boolean checkAp(AccessOut ao) {

        return ao != null && ao.size() > 2
                && ArrayTool.equals(ao.getBuf(), OK_DATA, 3);
    }


    private static boolean checkIsAp(CommDev ftDev, String com) {
        boolean isApDev = false;
        // 发送 GET 测试是否有效
        ftDev.setConfig(115200, 8, 1, 0, 0);
        AccessOut ao = ftDev.sendData(get);
        if (ao != null) {
            Log.d(TAG, "ao.size()=%d data=%s", ao.size(), NumTool.byteArrayToString(ao.getBuf(), ao.size()));
        }

        if (checkAp(ao)) {
            isApDev = true;
        } else {
            // 发送 heart 测试是否有效
            ftDev.sendData(heart);
            ao = ftDev.sendData(get);
            if (checkAp(ao)) {
                isApDev = true;
            }
        }
        if (isApDev) {
            Log.d(TAG, "有效 Ap com %s", com);
        } else {
            Log.d(TAG, "无效 Ap com %s", com);
        }
        return isApDev;
    }

    @Override
    public boolean checkOk(CommDev ftDev, String com) {

        return checkIsAp(ftDev, com);
    }

    @Override
    public boolean checkOk(String com) {
        return true;
    }

    @Override
    public String getDevTypeName() {
        return "点菜宝基站";
    }

}
