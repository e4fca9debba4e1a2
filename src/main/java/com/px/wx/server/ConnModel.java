/*
 * Turns connection requests into replies through a shared TxtReader, whose model manager is set at
 * construction and can be replaced via setModelManager. Each reply or download batch is gzipped
 * with Gzip.encrypt2, BASE64-encoded and sent through the WxMessageSender under command 0xa4, with
 * sub-code 13 for a single response and 17 for downloads.
 */
package com.px.wx.server;

import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.module.PxModuleManager;
import com.px.txt.model.TxtModelManager;
import com.px.wx.WxMessageSender;
import com.px.wx.txt.DownloadData;
import com.px.wx.txt.TxtArgumentProcessorImpl;
import com.px.wx.txt.TxtReader;

import java.util.List;

public class ConnModel implements WxConn {
    private static final String TAG = "ConnModel";
    private final WxMessageSender ms;
    private final TxtReader processor;

    public ConnModel(WxMessageSender ms, TxtModelManager manager, PxModuleManager context) {
        processor = new TxtReader(new TxtArgumentProcessorImpl(context), context.getWxModule().getThirdIFaceInvokeWatcher());
        this.ms = ms;
        processor.setManager(manager);
    }

    public void setModelManager(TxtModelManager manager) {
        processor.setManager(manager);
    }

    @Override
    public void process(int id, byte[] data) {
        // Null or empty input is dropped without any reply.
        if (data == null || data.length <= 0) return;
        try {
            String msg = new String(data, "GBK");
            Log.d(TAG, "data = \n{%s}\nmsg = \n\"%s\"", NumTool.byteArrayToString(data), msg);
            // The reader gets both the raw bytes and their GBK text, and data now holds the
            // response bytes.
            data = processor.responseData(id, data, msg);
            Log.d(TAG, "response = \n%s", new String(data, "GBK"));
            ms.sendCommand(0xa4, 13, id,
                    BASE64.encode(Gzip.encrypt2(data, 0, data.length)));
        } catch (Throwable e) {
            // Any failure, including in encoding or sending, is only logged, so that request gets
            // no reply.
            Log.e(TAG, e);
        }
    }

    @Override
    public void processDownload() {
        List<DownloadData> datas = processor.getDownloadData();
        int len = datas.size(), size = 0;
        AccessOut filenames = new AccessOut(256);
        AccessOut downData = null;
        try {
            filenames.writeInt(len);
            for (int i = 0; i < len; i++) {
                DownloadData data = datas.get(i);
                filenames.writeGBK(data.getFileName());
                size += data.getDataLength();
            }
            downData = new AccessOut(size + 8);
            // The names buffer ends up as the count, each file name, the count again, then each
            // data length; for example, files a (3 bytes) and b (5 bytes) give 2, a, b, 2, 3, 5
            // and an 8-byte data buffer.
            filenames.writeInt(len);
            for (int i = 0; i < len; i++) {
                DownloadData data = datas.get(i);
                filenames.writeInt(data.getDataLength());
                downData.write(data.getData(), 0, data.getDataLength());
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        // If an exception occurs before the data buffer exists, nothing is sent; if it occurs
        // later, whatever was written so far is sent.
        if (downData != null)
            ms.sendCommand(0xa4, 17, BASE64.encode(Gzip.encrypt2(filenames.getBuf(), 0, filenames.size())),
                    BASE64.encode(Gzip.encrypt2(downData.getBuf(), 0, downData.size())));
    }

    @Override
    public WxMessageSender getMs() {
        return ms;
    }
}
