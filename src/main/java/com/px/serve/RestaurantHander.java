/*
 * Serves the restaurant sub-commands of handler group "136". subProcess routes each listed odd
 * sub-command to a handler and hands any other code to BaseHandler. Every handler replies through
 * the given MessageSender, mostly with the request code plus one (13→14, 17→18, 39→40), and
 * returns the send result. Guarded handlers instead return session.getRet() when checkPermission
 * refuses. Handlers that build a list reply clear and reuse dataArray, so the request items are
 * gone afterwards. State kept across calls is the static cmp hook and versionInfos, read once per
 * instance from the bundled /model/app.info to answer update queries.
 */
package com.px.serve;

import com.chen.message.MessageSender;
import com.chen.message.ReadCallback;
import com.chen.util.AccessOut;
import com.chen.util.ByteArray;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.VersionUpdateInfo;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import com.px.set.RestaurantInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Comparator;

/**
 * 餐厅交互
 */
public class RestaurantHander extends BaseHandler {
    private static final String TAG = "RestaurantHander";
    
    /**
     * 收到显示消息请求时调用的外部回调
     */
    public static Comparator<String> cmp = null;
    
    public RestaurantHander(PxModuleManager context) {
        // The "136" passed to BaseHandler is the group code that beat also sends back ahead of its
        // reply code.
        super("136", context);
    }
    
    @Override
    protected int subProcess(Session session, MessageSender message, StringArrayList dataArray,
            int subCmd) {
        int result;
        // Each request code here is odd and is answered with the next even code; any code not
        // listed falls through to BaseHandler.subProcess.
        switch (subCmd) {
        case 13:
            result = getTime(session, message, dataArray);
            break;
        case 17:
            result = getInfor(session, message, dataArray);
            break;
        case 19:
            result = setInfor(session, message, dataArray);
            break;
        case 15:
            result = beat(session, message, dataArray);
            break;
        case 27:
            result = showMessage(session, message, dataArray);
            break;
        case 29:
            result = getLogo(session, message, dataArray);
            break;
        case 31:
            result = setLogo(session, message, dataArray);
            break;
        case 33:
            result = getClientAppInfo(session, message, dataArray);
            break;
        case 35:
            result = getClientAppData(session, message, dataArray);
            break;
        case 37:
            result = getTableQtTitle(session, message, dataArray);
            break;
        case 39:
            result = setTableQtTitle(session, message, dataArray);
            break;
        default:
            result = super.subProcess(session, message, dataArray, subCmd);
            break;
        }
        return result;
    }
    
    /**
     * Needs no permission check. Rebuilds dataArray as the reply: code 18 followed by every hotel
     * info string in order; when getHotelInfor returns null the reply carries only the code.
     */
    public int getInfor(Session session, MessageSender message, StringArrayList dataArray) {
        String[] values = context.getSetModule().getHotelInfor();
        dataArray.clear();
        dataArray.add(18);
        if (values != null) {
            for (int index = 0; index < values.length; index++) {
                dataArray.add(values[index]);
            }
        }
        return message.sendMsg(dataArray);
    }
    
    public int setInfor(Session session, MessageSender message, StringArrayList dataArray) {
        int result;
        if (checkPermission(session,
                message,
                0,
                dataArray,
                RestaurantInfo.getSize())) {
            // toArray(1) takes the items from index 1 on, the position where the other handlers
            // also read their first parameter; the reply is 20 on success and 10008 when the
            // update reports failure.
            boolean isOk = context.getSetModule().updateHotelInfor(dataArray.toArray(1));
            result = message.sendMsg(isOk ? 20
                    : 10008);
        } else {
            // On refusal nothing is sent by this method; the session's stored return code is
            // passed back instead.
            result = session.getRet();
        }
        return result;
    }
    
    public int beat(Session session, MessageSender message, StringArrayList dataArray) {
        // Heartbeat reply: unlike the other handlers, which lead with their own reply code, this
        // one sends group code 136 ahead of 16.
        return message.sendMsg(136, 16);
    }
    
    private int getTime(Session session, MessageSender message, StringArrayList dataArray) {
        // No permission check; the reply is 14 followed by the server's current time in
        // milliseconds from TimeTool.
        return message.sendMsg(14, TimeTool.currentTimeMillis());
    }
    
    /**
     * 处理显示消息的请求
     */
    private int showMessage(Session session, MessageSender message, StringArrayList dataArray) {
        int result;
        if (checkPermission(session, message, 1, dataArray, 1)) {
            try {
                // cmp is a static hook shared by all handler instances and null unless set from
                // outside; it is called as compare("27", time) and its result is ignored. The
                // catch makes a failing hook only get logged, so reply 28 is still sent.
                if (cmp != null) {
                    String time = dataArray.get(1);
                    String data = String.valueOf(27);
                    cmp.compare(data, time);
                }
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            result = message.sendMsg(28);
        } else {
            result = session.getRet();
        }
        return result;
    }
    
    /**
     * 获取餐厅的LOGO
     */
    public int getLogo(Session session, MessageSender message, StringArrayList dataArray) {
        int result;
        if (checkPermission(session, message, 900, dataArray, 0)) {
            byte[] data = context.getSetModule().getLogo();
            // No stored logo: reply 30 carries four zero fields instead of a data block, so the
            // client gets an answer either way.
            if (data == null) {
                result = message.sendMsg(30,
                        0,
                        0,
                        0,
                        0);
            } else {
                result = message.sendMsgWithData(30,
                        data, 0, data.length);
            }
        } else {
            result = session.getRet();
        }
        return result;
    }
    
    /**
     * 接收餐厅的LOGO数据,校验后保存
     */
    public int setLogo(Session session, MessageSender message, StringArrayList dataArray) {
        int result;
        if (checkPermission(session,
                message,
                900,
                dataArray,
                2)) {
            // Three parameters: the decrypted logo size, the number of encrypted bytes that
            // follow, and the CRC of the decrypted bytes, each parsed by NumTool.atoi.
            final int size = NumTool.atoi(dataArray.get(1));
            final int encSize = NumTool.atoi(dataArray.get(2));
            final int crc = NumTool.atoi(dataArray.get(3));
            
            // The logo body is read as encSize raw bytes and handled in the callback. It is stored
            // only if reading returned 0, exactly encSize bytes arrived, the connection's crypt
            // decrypts them to exactly size bytes and IOTool.getCrc matches crc; in every other
            // case the data is dropped without a reply.
            message.readData(encSize, new ReadCallback() {
                @Override
                public void onReadEnd(int ret, byte[] data) {
                    if (ret == 0) {
                        if (data != null && data.length == encSize) {
                            byte[] defData = message.getCrypt().decrypt(data);
                            if (defData != null && defData.length == size
                                    && IOTool.getCrc(defData) == crc) {
                                context.getSetModule().setLogo(defData);
                            }
                        }
                    }
                }
            });
            // Acknowledgement 32 goes out right after readData is set up and does not depend on
            // whether the logo later passes the checks; the method returns 0 here, not the send
            // result.
            message.sendMsg(32);
            result = 0;
        } else {
            result = session.getRet();
        }
        return result;
    }
    
    /**
     * 读取客户端的更新包信息
     */
    private int getClientAppInfo(Session session, MessageSender message, StringArrayList dataArray) {
        int result;
        if (checkPermission(session, message, 900, dataArray, 2)) {
            int off = 1;
            // Parameters are read in sequence from index 1: the platform string first, then the
            // app class number.
            dataArray.startRead(off);
            String platformDesc = dataArray.readUTF();
            int appClass = dataArray.readInt();
            // find matches on "appClass_platformDesc"; a hit is encoded for the session's client
            // version with toBase64 and sent as 34, otherwise 10008 is sent.
            VersionUpdateInfo info = find(platformDesc, appClass);
            if (info != null) {
                result = message.sendMsg(34,
                        info.toBase64(session.getVersion()));
            } else {
                result = message.sendMsg(10008);
            }
        } else {
            result = session.getRet();
        }
        return result;
    }
    
    /**
     * 外部获取需要更新客户端包
     */
    private int getClientAppData(Session session, MessageSender message, StringArrayList dataArray) {
        int result;
        if (checkPermission(session, message, 900, dataArray, 2)) {
            int off = 1;
            dataArray.startRead(off);
            Class<?> cls = RestaurantHander.class;
            String platformDesc = dataArray.readUTF();
            int appClass = dataArray.readInt();
            // Builds the bundled package path, e.g. appClass 2 and platform "android" give
            // /model/2_android.app. isInModelDir must accept it before the resource is opened,
            // else in stays null and 10008 is sent.
            String fileName = "/model/" + appClass + "_" + platformDesc + ".app";
            InputStream in = isInModelDir(fileName) ? cls.getResourceAsStream(fileName) : null;
            // The do/while(true) body runs once: success returns from inside, and a null stream or
            // any thrown error reaches the 10008 reply and the break.
            do {
                if (in != null) {
                    try {
                        // For an in-memory stream IOTool.getByteArrayData is tried first and its
                        // data/off/length range is sent as 36; if it returns null, control falls
                        // through to the general read below.
                        if (in instanceof ByteArrayInputStream) {
                            Log.d(TAG, "read ByteArrayInputStream");
                            ByteArrayInputStream ais = (ByteArrayInputStream) in;
                            ByteArray array = IOTool.getByteArrayData(ais);
                            if (array != null) {
                                ais.close();
                                Log.d(TAG, "read ByteArrayInputStream ok");
                                int cmd = 36;
                                return message.sendMsgWithData(cmd,
                                        array.getData(),
                                        array.getOff(),
                                        array.getLength());
                            }
                        }
                        
                        // General path: reads available() bytes fully into a new array, closes the
                        // stream and sends the bytes as 36.
                        int len = in.available();
                        byte[] data = new byte[len];
                        IOTool.readFully(in, data);
                        in.close();
                        int cmd = 36;
                        return message.sendMsgWithData(cmd, data, 0, data.length);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
                result = message.sendMsg(10008);
                break;
            } while (true);
        } else {
            result = session.getRet();
        }
        return result;
    }
    
    /**
     * Accepts a resource path only if it has no backslash and still starts with /model/ after URI
     * normalization removes . and .. segments. For example /model/2_a/../../x.app normalizes to
     * /x.app and is rejected, while /model/2_android.app passes; a path the URI constructor
     * refuses also gives false.
     */
    private static boolean isInModelDir(String fileName) {
        if (fileName.indexOf('\\') >= 0) {
            return false;
        }
        try {
            String path = new URI(null, null, fileName, null).normalize().getPath();
            return path != null && path.startsWith("/model/");
        } catch (URISyntaxException e) {
            return false;
        }
    }
    
    /**
     * Linear scan comparing each getDesc() with appClass + "_" + platformDesc, e.g. 2 and
     * "android" give "2_android"; the first match wins. Returns null when nothing matches or
     * app.info was not loaded.
     */
    private VersionUpdateInfo find(String platformDesc, int appClass) {
        VersionUpdateInfo result;
        VersionUpdateInfo[] infos = versionInfos;
        if (infos != null) {
            String ff = appClass + "_" + platformDesc;
            for (int index = 0; index < infos.length; index++) {
                VersionUpdateInfo info = infos[index];
                if (info.getDesc().equals(ff)) {
                    result = info;
                    return result;
                }
            }
        }
        result = null;
        return result;
    }
    
    /**
     * Set during construction, once per handler instance, from /model/app.info on the classpath;
     * it stays null when the resource is missing or reads as null, and then every getClientAppInfo
     * request is answered with 10008.
     */
    private final VersionUpdateInfo[] versionInfos = loadVersionInfos();
    
    private VersionUpdateInfo[] loadVersionInfos() {
        VersionUpdateInfo[] result = null;
        Class<?> cls = RestaurantHander.class;
        InputStream in = cls.getResourceAsStream("/model/app.info");
        if (in != null) {
            byte[] data = IOTool.readInputStream(in);
            if (data != null) {
                result = VersionUpdateInfo.READER.readArray(new AccessOut(data));
            }
        }
        return result;
    }
    
    /**
     * 获取桌台二维码标题
     */
    public int getTableQtTitle(Session session, MessageSender message, StringArrayList dataArray) {
        // Readable without a permission check; a null or empty title gives a reply holding only
        // code 38.
        String title = context.getSetModule().getTableQtTitle();
        dataArray.clear();
        dataArray.add(38);
        if (StringTool.isNotEmpty(title)) {
            dataArray.add(title);
        }
        return message.sendMsg(dataArray);
    }
    
    /**
     * 保存桌台二维码标题
     */
    public int setTableQtTitle(Session session, MessageSender message, StringArrayList dataArray) {
        int result;
        if (checkPermission(session,
                message,
                900,
                dataArray,
                1)) {
            // The first parameter is stored as given, and once permission passes the reply is
            // always 40.
            String title = dataArray.get(1);
            context.getSetModule().setTableQtTitle(title);
            result = message.sendMsg(40);
        } else {
            result = session.getRet();
        }
        return result;
    }
    
}
