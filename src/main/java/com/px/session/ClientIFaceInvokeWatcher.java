/*
 * Records invocation statistics for client interface calls in the inherited map, one entry per
 * key, adding each call's time to it. Types below 136 are keyed by a fixed description string.
 * Higher types are keyed as "type->action" and described by looking up the action map the first
 * time a key is seen.
 */
package com.px.session;

import com.chen.db.IFaceInvokeInfo;
import com.chen.db.IFaceInvokeWatcher;
import com.chen.db.MethodAction;
import com.px.client.action.PxMethodActionMap;

public class ClientIFaceInvokeWatcher extends IFaceInvokeWatcher {
    private static final boolean DEBUG = false;
    private static final String TAG = "ClientIFaceInvokeWatcher";

    private final PxMethodActionMap actionMap;

    public ClientIFaceInvokeWatcher(PxMethodActionMap actionMap) {
        this.actionMap = actionMap;
        // Shared entry for any unknown action; it is stored under each unknown key, so the map
        // lookup is not repeated for that key.
        notFound.init("", "不支持操作类型");
    }

    /**
     * Creates the entry on first use, with the type number as its first init value.
     */
    private void logSingle(int type, String key, long time) {
        IFaceInvokeInfo info = map.get(key);
        if (info == null) {
            info = new IFaceInvokeInfo();
            info.init(type + "", key);
            map.put(key, info);
        }
        info.addCount(time);
    }

    public void logMethodInvoke(int type, String mAction, long time) {
        if (type < 136) {
            String action = "未知操作类型";
            switch (type) {
                case 132:
                    action = "GET_AES_PWD 获取AES密码";
                    break;
                case 120:
                    action = "GET_VERSION 获取服务器最大通信版本号";
                    break;
                case 118:
                    action = "SET_VERSION 设置通信版本号";
                    break;
                case 134:
                    action = "LOGIN 用户登录";
                    break;
                case 130:
                    action = "GET_RSA_PWD 获取RSA密码";
                    break;
                case 128:
                case 136:
                    action = "GET_TIME 获取服务器时间";
                    break;
            }
            // Every unmatched low type shares the unknown-type key, so that entry keeps whichever
            // type arrived first.
            logSingle(type, action, time);
        } else {
            // Example: type 200 with action "add" gives key "200->add".
            String key = type + "->" + mAction;
            IFaceInvokeInfo info = map.get(key);
            if (info == null) {
                MethodAction action = actionMap.findMethodAction(type, mAction);
                if (action == null) {
                    info = notFound;
                } else {
                    info = new IFaceInvokeInfo();
                    info.init(key, action.getName() + " " + action.getDesc());
                }
                map.put(key, info);
            }
            info.addCount(time);
        }
    }
}
