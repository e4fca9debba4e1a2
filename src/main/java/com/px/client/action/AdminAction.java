/*
 * Registers the system-settings action group: it builds an array of MethodAction entries, each
 * made by T from an upper-case key and a Chinese label, and passes them to PxMethodActionMap under
 * group key ADMIN with the caller's ID.
 */
package com.px.client.action;

import static com.chen.db.MethodAction.T;

import com.chen.db.MethodAction;

public class AdminAction {
    private static final String TAG = "AdminAction";

    public static void addAdmin(int ID, PxMethodActionMap map) {
        // Adding an admin action only needs a new T line here; entries are handed over in array
        // order.
        MethodAction[] admins = {
                T("GET_LOG_INFO", "获取云账号设置"),
                T("SET_LOG_INFO", "修改云账号设置"),
                T("UPLOAD_LOG", "上传数据"),
                T("CLEAR_DATA", "清空数据"),
                T("SET_ADMIN_PWD", "设置管理密码"),
                T("SET_IP_FILTER", "修改IP过滤器"),
                T("SET_USER_FILTER", "修改用户过滤器"),
                T("LOGIN_SET", "修改登录设置"),
                T("REBOOT", "重启系统"),
                T("GET_IP_FILTER", "获取IP过滤器"),
                T("GET_USER_FILTER", "获取用户过滤器"),
                T("BACKUP_DATA", "备份数据到客户端"),
                T("RECOVER_DATA", "还原客户端备份数据"),
                T("INIT_TEST", "初始化测试数据"),
                T("GET_AUTO_LOGIN_URL", "获取云后台登录地址"),
                T("CLEAR_HISTORY_DATA", "清空历史数据"),
                T("START_CLOUD_LISTENER", "开始云网络监听"),
                T("STOP_CLOUD_LISTENER", "停止云网络监听"),
                T("BACKUP_SET_DATA", "备份数据"),
                T("LIST_SET_BACKUP", "获取备份信息列表"),
                T("RECOVER_SET_BACKUP", "恢复备份数据"),
                T("GET_SET_BACKUP_DATA", "获取备份数据"),
                T("RUN_SQL", "执行sql语句"),
                T("LOG_OUT_SERVER","从云端注销服务器登录状态"),
                T("GET_CES_MSG","获取餐饮大世界公告")

        };
        // The group ID comes from the caller unchanged, so which number ADMIN gets is decided
        // there.
        map.addHandler(ID, "ADMIN", "系统设置", admins);
    }
}
