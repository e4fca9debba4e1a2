/*
 * Saves a downloaded app package and, when that succeeds and the 8 bit of option is clear, flags
 * the runtime to restart and quit with the new version in the reason; off Android it also sets the
 * static restart field of com.chen.servebase.Main by reflection. Failures are only logged.
 */
package com.px.update;

import com.chen.util.Log;
import com.px.module.PxModuleManager;
import com.px.module.RuntimeModule;

import java.io.File;
import java.lang.reflect.Field;

public class UpdateServer {
    private static final String TAG = "UpdateServer";

    public static void doUpdateServe(PxModuleManager context, String ver, byte[] data,
            int option) {
        try {
            File appFile = context.getUpdateModule().saveAppFile(ver, data);
            // (option & 8) is either 0 or 8, so this test means the 8 bit is clear.
            if (appFile != null && (option & 8) <= 0) {
                RuntimeModule runTimeModule = context.getRuntimeModule();
                runTimeModule.setRestart(true);
                runTimeModule.setQuited(true, "服务器更新,更新版本号：" + ver);
                if (!runTimeModule.isAndroid()) {
                    Class<?> cls = Class.forName("com.chen.servebase.Main");
                    if (cls != null) {
                        Field field = cls.getDeclaredField("restart");
                        field.setBoolean(null, true);
                    }
                }
            }
        } catch (Throwable ex) {
            Log.e(TAG, ex);
        }
    }
}
