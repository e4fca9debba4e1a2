/*
 * Registers the printer group of client actions with a caller-supplied PxMethodActionMap. A single
 * static call passes the map the caller's numeric code, the group key "PRINT", the group label
 * "打印机" (printer) and a fixed array of key/label entries. The entries cover print state, print
 * settings, task queues, print templates, cash drawers, spare printers and label printing. No
 * state is kept between calls, and each call builds a fresh entry array.
 */
package com.px.client.action;

import com.chen.db.MethodAction;

/**
 * Holds only a static registration method and a tag, so nothing here needs an instance or mutable
 * state.
 */
public class PrintAction {

    /**
     * Derived from the class's simple name, "PrintAction", so it follows the class if it is
     * renamed.
     */
    private static final String TAG = PrintAction.class.getSimpleName();

    /**
     * The map must be non-null because addHandler is invoked on it directly, and a null map ends
     * in a NullPointerException. The what code is forwarded unchanged, with no range check here.
     */
    public static void addPrint(int what,PxMethodActionMap map) {
        // Each MethodAction.T pairs an upper-case key with a Chinese label. Keys in this array are
        // distinct but labels are not. MODIFY_PRINT_MODEL and REPLACE_PRINT_MODEL share one label,
        // and each PRINT_MONEY_BOX_ACTION_LIST/ADD/DEL entry shares its label with the matching
        // MONEY_BOX_ACTION entry, so only the key separates them. The comma after the last entry
        // is legal in a Java array initializer and adds no element.
        map.addHandler(what, "PRINT", "打印机", new MethodAction[]{
                MethodAction.T("GET_RUN_STATE", "获取打印状态"),
                MethodAction.T("SET_PRINT_SET", "修改打印配置"),
                MethodAction.T("GET_PRINT_SET", "获取打印配置"),
                MethodAction.T("CLEAR_TASK", "清空打印任务"),
                MethodAction.T("DEL_TASK", "删除打印任务"),
                MethodAction.T("LIST_TASK", "获取打印任务列表"),
                MethodAction.T("LIST_PRINT", "获取打印机列表"),
                MethodAction.T("ADD_PRINT_MODEL", "添加打印模板"),
                MethodAction.T("REMOVE_PRINT_MODEL", "删除打印模板"),
                MethodAction.T("MODIFY_PRINT_MODEL", "修改打印模板"),
                MethodAction.T("SIZE_PRINT_MODEL", "获取打印模板数量"),
                MethodAction.T("LIST_PRINT_MODEL", "获取打印模板列表"),
                MethodAction.T("GET_MODEL", "获取指定打印模板"),
                MethodAction.T("TEST_PRINT_MODEL", "测试打印模板"),
                MethodAction.T("GET_PRINT_MODEL_IMG", "获取打印模板图片"),
                MethodAction.T("OPEN_BOX", "开钱箱"),
                MethodAction.T("TEST_PRINT_DATA", "测试打印数据"),
                MethodAction.T("GET_PRINT_MODEL_OPTION", "获取打印模板配置"),
                MethodAction.T("REPLACE_PRINT_MODEL", "修改打印模板"),
                MethodAction.T("GET_LAST_MODIFY_PRINT_MODEL", "获取最后修改的打印模板"),
                MethodAction.T("REG_PRINT_DEV", "注册打印设备"),
                MethodAction.T("REPORT_PRINT_RESULT", "反馈打印结果"),
                MethodAction.T("TEST_PRINT_TEST", "打印测试"),
                MethodAction.T("GET_PRINT_INFO", "获取打印机信息"),
                MethodAction.T("LIST_PRINTCATEGORY", "获取打印大类列表"),
                MethodAction.T("GET_ADD_PRINT_SET", "获取额外打印配置"),
                MethodAction.T("SAVE_ADD_PRINT_SET", "修改额外打印配置"),
                MethodAction.T("ADD_SPARE_PRINT", "添加备用打印机"),
                MethodAction.T("MODIFY_SPARE_PRINT", "修改备用打印机"),
                MethodAction.T("REMOVE_SPARE_PRINT", "删除备用打印机"),
                MethodAction.T("PRINT_MONEY_BOX_ACTION_LIST", "获取钱箱列表"),
                MethodAction.T("PRINT_MONEY_BOX_ACTION_ADD", "添加钱箱"),
                MethodAction.T("PRINT_MONEY_BOX_ACTION_DEL", "删除钱箱"),
                MethodAction.T("PRINT_ACTION_DOWNLOAD_PRINTINFO", "下载打印配置"),
                MethodAction.T("MONEY_BOX_ACTION_LIST","获取钱箱列表"),
                MethodAction.T("MONEY_BOX_ACTION_ADD","添加钱箱"),
                MethodAction.T("MONEY_BOX_ACTION_DEL","删除钱箱"),
                MethodAction.T("GET_LAST_MODIFY_PRINT_MODEL76", "获取最后修改的打印模板76"),
                MethodAction.T("GET_LAST_MODIFY_PRINT_MODEL80", "获取最后修改的打印模板80"),
                MethodAction.T("PRINT_FOOD_INFO_LABEL", "打印菜品条码"),
                MethodAction.T("PRINT_TABLE_INFO_LABEL", "打印桌台条码"),
                MethodAction.T("RE_PRINT_SHIFT", "补打交班单"),

        });


    }
}
