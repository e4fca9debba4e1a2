/*
 * Receives the end of a read of an update payload and replies through the MessageSender with a
 * numeric result code. On a read error it only closes the sender. Otherwise the payload's CRC must
 * match the expected one. The payload is then saved under its type name, version and platform;
 * application packages on non-Android runtimes must also report the expected version. The version
 * is recorded in the set module, and the payload is then either applied as settings or handed to
 * UpdateServer.
 */
package com.px.update;

import com.chen.message.MessageSender;
import com.chen.message.ReadCallback;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.AppVersion;
import com.px.UpdateVersion;
import com.px.db.VersionUpdateInfo;
import com.px.module.PxModuleManager;

import java.io.File;

public class UpdateCallback implements ReadCallback {
    private final int type;
    private final int crc;
    private final int option;
    private final String version;
    private final MessageSender message;
    private final PxModuleManager context;
    private final UpdateTypeSet set;
    private final String platform;
    private static final String TAG = "UpdateCallback";
    /**
     * type is used as an index into UpdateVersion.TYPE_NAMES, so it must be within that array's
     * bounds. platMark is stored as the platform part of the saved file and of the version key.
     */
    public UpdateCallback(PxModuleManager context, int crc, int type,
                          String version,String platMark, int option, MessageSender message, UpdateTypeSet set)
    {
        this.crc = crc;
        this.type = type;
        this.version = version;
        this.option = option;
        this.message = message;
        this.context = context;
        this.set = set;
        this.platform = platMark;
    }

    @Override
    public void onReadEnd(int err, byte[] data) {
        // A non-zero read error closes the sender without sending any result code.
        if(err != 0)
            message.close();
        else
        {
            // This is the default reply. It is sent unchanged for type 3, and for any type other
            // than 1 whose payload passes the CRC check.
            int ret = 12;
            int datacrc = IOTool.getCrc(data);
            if(datacrc == crc)
            {
                File save = context.getUpdateModule()
                        .saveUpdateFile(UpdateVersion.TYPE_NAMES[type], version,platform,data);
                // If saving fails, the error code is sent and the method returns without closing
                // the sender or recording the version.
                if(save == null) {
                    message.sendMsg(10150);
                    return;
                }
                switch(type)
                {
                    // type 3: application package
                    case 3: {
                        // On Android the saved package's version is not checked here.
                        if(!context.getRuntimeModule().isAndroid())
                        {
                            AppVersion av = AppVersion.checkApp(save);
                            if(av == null) {
                                message.sendMsg(10151);
                                return;
                            }
                            if(!av.getVersion().equals(version)) {
                                message.sendMsg(10152);
                                return;
                            }
                        }
                    }
                    break;
                }
                // The version key joins the type name and platform with an underscore. The record
                // holds the version, the payload length and its CRC (recomputed, which equals crc
                // at this point), and the current time. It is written before the settings are
                // applied, so it is kept even if that step fails.
                context.getSetModule().setVersion(UpdateVersion.TYPE_NAMES[type] +
                        "_" + platform,
                        new VersionUpdateInfo(version,data.length,IOTool.getCrc(data),
                                TimeTool.currentTimeMillis(),"",0));
                switch (type) {
                    // type 1: settings
                    case 1:
                        ret = UpdateHandler.doUpdateSetting(context, version, data, option, null,set);
                    break;
                    case 3:
                    {
                        message.sendMsg(ret);
                        message.close();
                        UpdateServer.doUpdateServe(context, version, data , 0);
                        return;
                    }
                }
            }
            else
            {
                Log.i(TAG, "crc missMatch %d vs %d", crc, datacrc);
                ret = 10149;
            }
            message.sendMsg(ret);
        }
    }
}
