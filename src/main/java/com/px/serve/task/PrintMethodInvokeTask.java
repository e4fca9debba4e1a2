/*
 * Every 60,000 ms gathers invocation statistics from four watchers (the server module, the JSON
 * cloud client, and the Wx module's own and third-party interfaces) into one pooled AccessOut,
 * then logs it gzipped and Base64-encoded as a single debug line.
 */
package com.px.serve.task;

import com.chen.db.IFaceInvokeWatcher;
import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Log;
import com.px.cloud.client.impl.json.JSonClient;
import com.px.module.PxModuleManager;

/**
 * 定时打印各接口的调用信息
 */
public class PrintMethodInvokeTask extends BaseTimeTask {
    private static final String TAG = "PrintMethodInvokeTask";
    
    public PrintMethodInvokeTask(PxModuleManager context) {
        super(context, 60000);
    }
    
    @Override
    protected void doRun() {
        // The pooled buffer is returned by close() in the finally even when a watcher throws;
        // errors are only logged.
        AccessOut out = AccessOut.getFromPool();
        try {
            out.writeInt(1);
            printWatcher(out, context.getServerModule().getMethodInvokeInfo(), "服务器接口");
            printWatcher(out, JSonClient.getInvokeWatcher(), "云端接口");
            printWatcher(out, context.getWxModule().getIFaceInvokeWatcher(), "点菜宝接口");
            printWatcher(out,
                    context.getWxModule().getThirdIFaceInvokeWatcher(),
                    "第三方点菜宝接口");
            String base64 = BASE64.encode(out.toGzip());
            Log.d(TAG, "接口调用信息=%s", base64);
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            out.close();
        }
    }
    
    /**
     * A null watcher is skipped, leaving its section out; each present one writes its entries
     * labelled with desc, with 1 as the last argument.
     */
    private void printWatcher(DataOutput out, IFaceInvokeWatcher watcher, String desc) {
        if (watcher != null) {
            watcher.printActinos(out, desc, 1);
        }
    }
}
