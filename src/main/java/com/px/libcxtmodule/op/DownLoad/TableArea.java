/*
 * Formats one table area as "name,ID" for download, with the name cut to its first 20 characters
 * and the ID to its last two.
 */
package com.px.libcxtmodule.op.DownLoad;

import com.px.libcxtmodule.op.CXTArgument;

import java.io.UnsupportedEncodingException;

public class TableArea implements CXTArgument {

    private final static String TAG = TableArea.class.getSimpleName();

    private String areaName;//区域名称
    private String areaID;//区域ID

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public String getAreaID() {
        return areaID;
    }

    @Override
    public String makeUpData() throws UnsupportedEncodingException {

        StringBuilder writeFillData = new StringBuilder();

        /**区域名称-区域ID*/
        if (areaName.length() > 20) areaName = areaName.substring(0, 20);
        writeFillData.append(areaName);
        writeFillData.append(",");

        if (areaID.length() > 2) areaID = areaID.substring(areaID.length() - 2, areaID.length());
        writeFillData.append(areaID);

        return writeFillData.toString();

    }
}
