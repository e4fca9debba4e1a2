/*
 * Formats one waiter as "name,ID" for download, cutting the name to its first 8 characters and the
 * ID to its last two. It returns an empty string instead when the cut ID is made only of zeros.
 */
package com.px.libcxtmodule.op.DownLoad;

import com.chen.util.Log;
import com.px.libcxtmodule.op.CXTArgument;

import java.io.UnsupportedEncodingException;

public class Waiter implements CXTArgument {

    private final static String TAG = Waiter.class.getSimpleName();

    private String waiterName;//服务员中文名称
    private String waiterID;//服务员ID

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterID(String waiterID) {
        this.waiterID = waiterID;
    }

    public String getWaiterID() {
        return waiterID;
    }

    @Override
    public String makeUpData() throws UnsupportedEncodingException {

        StringBuilder writeFillData = new StringBuilder();

        /**服务员中文名称-服务员ID*/
        if (waiterName.length() > 8) waiterName = waiterName.substring(0, 8);
        writeFillData.append(waiterName);
        writeFillData.append(",");

        if (waiterID.length() > 2) waiterID = waiterID.substring(waiterID.length() - 2, waiterID.length());

        // The zero test runs on the cut ID, so "100" becomes "00" and the record is skipped. An
        // empty ID does not match "[0]+" and is still appended.
        String makeUpData = "";

        /**服务员ID全为0时此数据不下载*/
        if (isAllZero(waiterID)) {
            Log.i(TAG, "服务员ID = %s 此数据不下载", waiterID);
        } else {
            writeFillData.append(waiterID);
            makeUpData = writeFillData.toString();
        }

        return makeUpData;
    }

    private boolean isAllZero(String waiterID) {
        // matches needs the whole string to fit the pattern, so "010" does not count as all zeros.
        String regex = "[0]+";
        return waiterID.matches(regex);
    }
}
