/*
 * Registers the base-station group of client actions, key "WX" and label "基站" (base station), with
 * a caller-supplied PxMethodActionMap. The entries cover serial-port control, run-loop start and
 * stop, data downloads, wait-time settings and message forwarding to handheld ordering terminals.
 */
package com.px.client.action;

import com.chen.db.MethodAction;

/**
 * Holds no state, only a static registration method and a tag.
 */
public class WxAction {

    private static final String TAG = WxAction.class.getSimpleName();

    /**
     * The what code is forwarded as given, and map must be non-null for the addHandler call.
     */
    public static void addWx(int what,PxMethodActionMap map) {
        // Most entries come in pairs: OPEN_COM/CLOSE_COM, START_LOOP/END_LOOP,
        // START_DOWNLOAD/STOP_DOWNLOAD, and SET/GET for info, wait time and port. ADD_LISTENER
        // repeats a SERVICE key but carries its own label here.
        map.addHandler(what, "WX", "基站", new MethodAction[]{
                MethodAction.T("ADD_LISTENER", "设置为服务器基站"),
                MethodAction.T("SEND_MSG", "转发点菜宝发送信息包"),
                MethodAction.T("START_DOWNLOAD", "开始下载数据"),
                MethodAction.T("STOP_DOWNLOAD", "停止下载数据"),
                MethodAction.T("SET_INFO", "设置基站配置"),
                MethodAction.T("GET_INFO", "获取基站状态"),
                MethodAction.T("OPEN_COM", "开启串口"),
                MethodAction.T("CLOSE_COM", "关闭串口"),
                MethodAction.T("START_LOOP", "开始运行"),
                MethodAction.T("END_LOOP", "停止运行"),
                MethodAction.T("GET_TE_STATE", "获取点菜宝状态"),
                MethodAction.T("SET_WAIT_TIME", "设置等待时间"),
                MethodAction.T("GET_WAIT_TIME", "获取等待时间"),
                MethodAction.T("SET_COM_PORT", "设置串口端口"),
                MethodAction.T("GET_COM_PORT", "获取串口端口"),
                MethodAction.T("LIST_COM_PORT", "获取串口列表"),
                MethodAction.T("SEND_QUICK_MSG", "发送消息给点菜宝")
        });


    }
}
