/*
 * Builds a guide screen that plays a sequence of pages. The constructor decodes a stream holding
 * an int version followed by a versioned PageData array, hands the pages to an ImagePlayView, and
 * centres that view at 1024×768 on a black frame. When shown, it installs a key dispatcher so
 * confirm keys drive the same player; onClose does nothing and reLoad keeps this instance.
 */
package com.chen.player;

import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.AccessOut;
import com.chen.util.ByteArray;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.ConfirmViewKeyEventDispatcher;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AppGuidView implements RightViewGeter {
    private static final String TAG = "AppGuidView";

    private final PxClientModuleManager context;
    private final ILayout layout;
    private final ImagePlayView imagePlayView;

    public AppGuidView(PxClientModuleManager context, InputStream inputStream, Runnable closeCallBack) {
        this.context = context;
        PageData[] pageDatas = null;
        if (inputStream != null) {
            try {
                AccessOut accessOut = null;
                // A ByteArrayInputStream is wrapped through the data, offset and length from
                // IOTool.getByteArrayData, while any other stream is read whole first.
                if (inputStream instanceof ByteArrayInputStream) {
                    ByteArray byteArray = IOTool.getByteArrayData((ByteArrayInputStream) inputStream);
                    accessOut = new AccessOut(byteArray.getData(), byteArray.getOff(), byteArray.getLength());
                } else {
                    accessOut = new AccessOut(IOTool.readInputStream(inputStream));
                }
                int version = accessOut.readInt();
                pageDatas = PageData.READER.readArray(accessOut, version);
            } catch (Throwable t) {
                Log.e(TAG, t);
            }
            IOTool.safeClose(inputStream);
        }
        imagePlayView = new ImagePlayView(context.getUiBuilder(), pageDatas, closeCallBack);
        layout = context.getUiBuilder().newFrameLayout();
        layout.setBackGroundColor(0xFF000000);
        // 17: 居中
        layout.add(imagePlayView.getView(), new LayoutParams(1024, 768).setGravity(17));
    }

    @Override
    public void onShow() {
        context.getMainViewModule().setKeyEventDispatcher(new ConfirmViewKeyEventDispatcher(
                context.getMainViewModule().getDialogQuicks(), imagePlayView));
    }

    @Override
    public void onClose() {
    }

    @Override
    public IView getView() {
        return layout.toJPanel();
    }

    @Override
    public RightViewGeter reLoad() {
        return this;
    }
}
