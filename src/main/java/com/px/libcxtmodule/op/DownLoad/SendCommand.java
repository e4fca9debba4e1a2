package com.px.libcxtmodule.op.DownLoad;

import com.px.libcxtmodule.op.CXTArgument;

import java.io.UnsupportedEncodingException;

/**
 * A bare command word written to the send file, e.g. "保存完毕" after a download.
 */
public class SendCommand implements CXTArgument {

    private final static String TAG = SendCommand.class.getSimpleName();

    private String commond;

    public void setCommond(String commond) {
        this.commond = commond;
    }

    @Override
    public String makeUpData() throws UnsupportedEncodingException {
        return commond;
    }
}
