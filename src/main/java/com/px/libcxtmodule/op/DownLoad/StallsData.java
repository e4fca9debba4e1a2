/*
 * Formats one stall as "name,ID" for download, keeping the first 20 characters of the name and
 * only the last two of the ID.
 */
package com.px.libcxtmodule.op.DownLoad;

import com.px.libcxtmodule.op.CXTArgument;

import java.io.UnsupportedEncodingException;

public class StallsData implements CXTArgument {

    private final static String TAG = StallsData.class.getSimpleName();

    private String stallsName;//档口名称
    private String stallsID;//档口ID

    public void setStallsName(String stallsName) {
        this.stallsName = stallsName;
    }

    public String getStallsName() {
        return stallsName;
    }

    public void setStallsID(String stallsID) {
        this.stallsID = stallsID;
    }

    public String getStallsID() {
        return stallsID;
    }

    @Override
    public String makeUpData() throws UnsupportedEncodingException {

        StringBuilder writeFillData = new StringBuilder();

        /**档口名称-档口ID*/
        if (stallsName.length() > 20) stallsName = stallsName.substring(0, 20);
        writeFillData.append(stallsName);
        writeFillData.append(",");

        // Keeps the tail, so "105" becomes "05", while an ID of two characters or fewer is kept as
        // is. Both fields must be non-null and are overwritten with the cut values.
        if (stallsID.length() > 2) stallsID = stallsID.substring(stallsID.length() - 2, stallsID.length());
        writeFillData.append(stallsID);
        return writeFillData.toString();

    }
}
