/*
 * Declares the numeric error codes used by the cloud code, along with the table of Chinese
 * messages that ErrManager turns those codes into. The codes are plain int constants in one
 * interface, so any class can read them as CloudErrCode.X. Each value is picked by hand rather
 * than generated, so a new constant needs its own unused number. ERR_STRS is a positional array:
 * ErrManager reads the entry at code minus 9999, so an entry's code depends only on how many
 * strings come before it.
 */
package com.chen.cloud.px;

/**
 * Interface fields are implicitly public static final, so every constant here is a compile-time
 * constant that the compiler inlines into callers; changing a value means recompiling every class
 * that uses it.
 */
public interface CloudErrCode {
    /**
     * The smallest code declared here is USER_PASS_ERR at 10013; ERR_STRS also holds entries for
     * codes 9999 through 10012, which have no named constant in this interface.
     */
    int VERSION_NOT_FOUND = 10019;
    int USER_NAME_NOTFOUND = 10022; // 用户名不存在
    int USER_NAME_EXIST = 10023; // 用户名已存在
    int USER_NAME_EMPTY = 10024;
    int USER_NAME_TOO_LONG = 10025;
    int USER_DISPLAY_EMPTY = 10026;
    int USER_DISPLAY_TOO_LONG = 10027;
    int USER_PWD_TOO_SHORT = 10028;
    int USER_PWD_TOO_LONG = 10029;
    /**
     * USER_NO_PEMISSION (10030) and CLOUD_NO_PERMISSION (10070) both stand for lack of permission
     * but hold different values, so a check against one does not match the other.
     */
    int USER_NO_PEMISSION = 10030;
    int USER_REMOVE_SELF = 10031;
    int USER_NAME_ERR = 10032; // 用户名错误
    int USER_ROOT = 10033;
    /**
     * Declared among the user codes but numbered below them: 10013 rather than a value after
     * USER_ROOT's 10033; no constant here uses 10034.
     */
    int USER_PASS_ERR = 10013; // 密码错误
    int ROOM_NAME_NOTFOUND = 10035; // 找不到指定名称的房间
    int ROOM_NAME_EXIST = 10036; // 此房间名已存在
    int ROOM_NAME_EMPTY = 10037; // 房间名不能为空
    int ROOM_NAME_TOO_LONG = 10038; // 房间名太长
    int ROOM_SERIAL_NOTFOUND = 10039; // 找不到指定串号的房间
    int ROOM_SERIAL_EXIST = 10040; // 此房间串号已存在
    int ROOM_SERIAL_EMPTY = 10041; // 房间串号不能为空
    int ROOM_SERIAL_TOO_LONG = 10042; // 房间串号太长
    int ROOM_USING = 10043; // 此房间已入住
    int ROOM_UNUSE = 10044; // 此房间未入住
    int ROOM_CHECKOUTING = 10045; // 已提交退房申请，无需再次提交
    /**
     * The media, file, menu and page codes run without gaps from 10046 to 10056.
     */
    int MEDIA_NAME_NOT_FOUND = 10046;
    int MEDIA_NAME_EXIST = 10047;
    int MEDIA_NAME_EMPTY = 10048;
    int FILE_NOT_FOUND = 10049; // 找不到指定路径的文件
    int FILE_NOT_MEDIA = 10050; // 指定文件不是视频文件
    int MEDIA_ID_NOT_FOUND = 10051; // 找不到指定ID的视频
    int MENU_ID_EXIST = 10052; // 此ID的频道已存在
    int MENU_ID_NOT_FOUND = 10053; // 找不到指定ID的频道
    int SUB_MENU_ID_EXIST = 10054; // 此ID的子频道已存在
    int SUB_MENU_ID_NOT_FOUND = 10055; // 找不到指定ID的子频道
    int PAGE_ID_NOT_FOUND = 10056; // 找不到指定ID的页面
    int STRING_EXISTS = 10057; // 此ID的字符已存在
    int INVALID_LANG = 10058; // 不存在该语种的字符串
    int INVALID_ID = 10059; // 不存在该ID的字符串
    int LANG_NOT_FOUND = 10060; // 不存在指定语种和ID的字符串
    int USERGROUP_NAME_EXIST = 10061; // 用户组名已存在
    int USERGROUP_NAME_NOT_FOUND = 10062;// 找不到指定名称的用户组
    int USERGROUP_ID_NOT_FOUND = 10063;// 找不到指定ID的用户组
    /**
     * CHANNEL_ID_NOT_FOUND and CHANNEL_ID_EXIST carry the same comment text as MENU_ID_NOT_FOUND
     * and MENU_ID_EXIST but have distinct values, so callers must compare against the constant
     * they mean rather than rely on the message.
     */
    int CHANNEL_ID_NOT_FOUND = 10064;// 找不到指定ID的频道
    int CHANNEL_ID_EXIST = 10065;// 此ID的频道已存在
    int VERSION_LATEST = 10066;// 已是最新版本
    int SUGGESTION_ID_NOT_FOUND = 10067;// 找不到指定ID的建议
    int ROOMUSER_ID_NOT_FOUND = 10068;// 找不到指定ID的住户信息
    /**
     * The cloud-server codes run from 10069 to 10073, separate from the local permission and CRC
     * codes elsewhere in this list.
     */
    int CLOUD_CONNECT_FAIL = 10069;// 连接云服务器失败
    int CLOUD_NO_PERMISSION = 10070;// 权限不足
    int CLOUD_PASSWD_ERR = 10071;// 云服务器登录失败
    int CLOUD_CRC_ERR = 10072;// 更新包校验失败
    int CLOUD_VERSION_NOT_FOUND = 10073;// 云服务器无此更新包
    int LOG_EMPTY = 10074;// 日志为空
    int FILE_NOT_FILE = 10075;// 不是文件
    int AREA_NAME_EXIST = 10076;// 分区名已存在
    int AREA_NAME_NOT_FOUND = 10077; // 找不到指定名称的分区
    int AREA_ID_NOT_FOUND = 10078;// 找不到指定ID的分区
    /**
     * The restaurant table, dictionary and food codes start here at 10079 and continue through the
     * ordering and billing states below.
     */
    int TABLE_NAME_EXIST = 10079;// 餐桌名已存在
    int TABLE_NAME_NOT_FOUND = 10080; // 找不到指定名称的餐桌
    int TABLE_ID_NOT_FOUND = 10081;// 找不到指定ID的餐桌
    int DIC_NAME_EXIST = 10082;// 字典名已存在
    int DIC_ID_NOT_FOUND = 10083;// 找不到指定ID的字典
    int FOOD_NAME_EXIST = 10084;// 菜肴名称已存在
    int FOOD_ID_EXIST = 10085;// 菜肴编号已存在
    int FOOD_NAME_NOT_FOUND = 10086; // 找不到指定名称的菜肴
    int FOOD_ID_NOT_FOUND = 10087;// 找不到指定编号的菜肴
    int TABLE_NOT_FREE = 10088;// 餐桌已开台
    int TABLE_NOT_OPEN = 10089;// 餐桌未开台
    int TABLE_NOT_ORDER = 10090;// 餐桌未下单
    /**
     * TABLE_ORDERED is declared before TABLE_NOT_BILL but has the higher value, 10092 against
     * 10091; anything that relies on numeric order must go by the values, not by declaration
     * order.
     */
    int TABLE_ORDERED = 10092; // 餐桌已下单
    int TABLE_NOT_BILL = 10091;// 餐桌未结账
    int DUTY_STARTED = 10093;// 已开班
    int DUTY_NOT_STARTED = 10094;// 未开班
    int DUTY_OTHER = 10095;// 其他用户开的班
    int FOOD_EMPTY = 10096; // 有效点菜为空
    int ORDER_ID_NOT_FOUND = 10097;// 找不到指定ID的下单
    int TABLE_BILLED = 10098;// 餐桌已结账
    int SRC_TABLE_NOT_OPEN = 10099;// 原餐桌未开台
    int SRC_TABLE_BILLED = 10100;// 原餐桌已结账
    int DST_TABLE_NOT_OPEN = 10101;// 目标餐桌未开台
    int DST_TABLE_BILLED = 10102;// 目标餐桌已结账
    int DST_TABLE_ORDERED = 10103;// 目标餐桌已下单
    int OPENTABLE_ID_NOT_FOUND = 10104;// 未找到指定ID的开台号
    int BILL_ID_MISSMATCH = 10105; // 账单号不符
    int PAY_METHOD_NAME_EXIST = 10106;// 付款方式名已存在
    int PAY_METHOD_NAME_NOT_FOUND = 10107;// 找不到指定名称的付款方式
    int PAY_METHOD_ID_NOT_FOUND = 10108;// 找不到指定ID的付款方式
    int BILL_MONEY_NOT_ENOUGH = 10109;// 付款金额不足
    /**
     * ORDER_BILLED has the same comment text as DST_TABLE_BILLED, yet the two are separate codes,
     * 10110 and 10102.
     */
    int ORDER_BILLED = 10110;// 目标餐桌已结账
    int DISCOUNT_NAME_EXIST = 10111;// 折扣方案名已存在
    int DISCOUNT_NAME_NOT_FOUND = 10112;// 找不到指定名称的折扣方案
    int DISCOUNT_ID_NOT_FOUND = 10113; // 找不到指定ID的折扣方案
    int ORDER_FOOD_NOT_FOUND = 10114;// 所选餐桌无此未上菜品
    int FOOD_NUM_ERR = 10115;// 菜品数量需大于0
    int FOOD_NUM_TOO_MUCH = 10116;// 菜品数量大于已点数量
    int PRINT_NAME_EXIST = 10117;// 打印机名已存在
    int PRINT_NAME_NOT_FOUND = 10118; // 找不到指定名称的打印机
    int PRINT_ID_NOT_FOUND = 10119; // 找不到指定ID的打印机
    int WX_NOT_FOUND = 10120;// 该服务器不支持WX
    int DISCOUNT_TIME_INVALID = 10121;// 折扣方案不再有效期内
    int DETAIL_ID_NOT_FOUND = 10122;// 找不到指定ID的点菜详情
    int DISCOUNT_DOUBLE_ALL = 10123;// 不能同时使用两个全单折
    int REBOOT_FAIL = 10124;// 获取root权限失败
    int PAY_MUST_POSITIVE = 10125; // 付款金额需大于0
    int DIC_ID_EXIST = 10126; // 字典ID已存在
    int TABLE_ID_EXIST = 10127; // 餐桌ID已存在
    int SCREEN_SHOT_FAIL = 10128;// 截屏失败
    int SERVER_DATA_STATE_ERR = 10129; // 服务器数据错误
    int TABLE_REOPTING = 10130; // 该桌台已有反结账单
    int WEB_ORDER_ID_NOT_FOUND = 10131; // 找不到指定ID的手机账单
    int TABLE_REOPT = 10132; // 反结桌不支持该操作
    int NO_CASH_PAYMETHOD = 10133; // 未配置现金结账方式
    /**
     * The member-card codes run without gaps from 10134 to 10144, followed by the groupon and
     * weighed-food codes.
     */
    int VIP_ID_EXIST = 10134; // 会员号已存在
    int VIP_IDCARD_EXIST = 10135; // 会员身份证已存在
    int VIP_PHONE_EXIST = 10136; // 会员手机号已存在
    int VIP_ID_NOT_FOUND = 10137; // 找不到指定会员号的会员
    int VIP_PWD_ERR = 10138; // 会员密码错误
    int PAY_METHOD_TYPE_NOT_SUPPORT = 10139; // 暂不支持该付款类型
    int NEED_VIP_ID = 10140; // 会员卡支付需输入会员卡号
    int VIP_MONEY_NOT_ENOUGH = 10141; // 会员卡余额不足
    int VIP_PHONE_NOT_FOUND = 10142; // 找不到指定手机号的会员
    int VIP_STOP_USE = 10143; // 该会员卡已停用
    int VIP_TIME_INVALID = 10144; // 该会员卡已过期
    int GROUPON_MUST_INTEGER = 10145; // 团购劵金额应为面值的整数倍
    int SAME_TABLE = 10146; // 原台与目标台相同
    int FOOD_NOT_WEIGHT = 10147; // 所选菜品为非称重菜
    int PAY_METHOD_GROUPON_MUST_POSITIVE = 10148; // 团购劵面值需大于0
    /**
     * CRC_ERR (10149) is a separate code from CLOUD_CRC_ERR (10072); the update-package codes from
     * 10149 to 10153 have no tie to the cloud update codes above.
     */
    int CRC_ERR = 10149; // 数据校验错误
    int SAVE_FILE_FAIL = 10150; // 保存文件失败
    int INVALID_UPDATE_PKG = 10151; // 无效更新包
    int UPDATE_VERSION_ERR = 10152; // 更新包版本不匹配
    int UNZIP_FAIL = 10153; // 解压数据失败
    /**
     * RESTAURANT_NOT_CONNECTED closes the block that has Chinese trailing comments; the constants
     * after the blank lines resume numbering at 10155.
     */
    int RESTAURANT_NOT_CONNECTED = 10154; // 餐厅服务器未连接


    /**
     * The ERR_STRS entries for the client, app and hotel codes are the constant names written as
     * strings, not Chinese text.
     */
    int CLIENT_ID_NOT_FOUND = 10155;
    int CLIENT_NOT_LISTENER = 10156;
    int APP_NOT_RUNNING = 10157;
    int HOTEL_UUID_EMPTY = 10158;
    int HOTEL_UUID_EXIST = 10159;
    int HOTEL_UUID_NOTFOUND = 10160;
    int HOTEL_ID_NOTFOUND = 10161;
    int VERSION_EXITS = 10162; // 已存在版本更新包
    /**
     * VERSION_NOTFOUND (10163) and VERSION_NOT_FOUND (10019) differ only by an underscore and hold
     * different values, so the two names are not interchangeable.
     */
    int VERSION_NOTFOUND = 10163; // 找不到指定ID的更新包

    /**
     * Holds one message per position from 9999 upward, since ErrManager finds a message purely by
     * position; inserting or removing a string shifts every later message to a different code.
     * With 164 entries the accepted range is 9999 to 10162. For example, code 10000 reads index 1,
     * "连接服务器失败". The trailing number comments are labels only and play no part in the lookup.
     */
    String[] ERR_STRS = {"数据包太大", // 9999
            "连接服务器失败", "发送消息失败", "接收消息失败", "服务器错误",
            "客户端版本不匹配,请升级程序", // 10004
            "不合法消息", "权限不足，请先登录", "请求参数不合法", "需加密", "解密消息失败", "加密密码错误", "时间不正确", "密码错误", "连接已关闭", "", // 10014
            "", "", "", "", "暂不支持该操作", // 10019
            "无此图片", "用户名不存在", "用户名已存在", "用户名不能为空", "用户名太长", // 10024
            "昵称不能为空", "昵称太长", "密码太短", "密码太长", "权限不足", "不能删除自己", "用户名错误", "不能更改root用户的用户名", // 10032
            "密码错误", "找不到指定名称的房间", "此房间名已存在", "房间名不能为空", "房间名太长", // 10037
            "找不到指定串号的房间", "此房间串号已存在", "房间串号不能为空", "房间串号太长", "此房间已入住", "此房间未入住", "已提交退房申请，无需再次提交", // 10044
            "找不到指定名称的视频", // 10045
            "此视频名已存在", // 10046
            "视频名不能为空", // 10047
            "找不到指定路径的文件", // 10048
            "指定文件不是视频文件", // 10049
            "找不到指定ID的视频", // 10050
            "此ID的频道已存在",// 10051
            "找不到指定ID的频道",// 10052
            "此ID的子频道已存在", // 10053
            "找不到指定ID的子频道", // 10054
            "找不到指定ID的页面", "此ID的字符已存在", // 10056
            "不存在该语种的字符串", // 10057
            "不存在该ID的字符串", // 10058
            "不存在指定语种和ID的字符串", // 10059
            "用户组名已存在", "找不到指定名称的用户组", // 10061
            "找不到指定ID的用户组", // 10062
            "找不到指定ID的频道",// 10063
            "此ID的频道已存在",// 10064
            "已是最新版本",// 10065
            "找不到指定ID的建议",// 10066
            "找不到指定ID的住户信息",// 10067
            "连接云服务器失败",// 10068
            "权限不足", // 10069
            "云服务器登录失败", // 10070
            "更新包校验失败", // 10071
            "云服务器无此更新包", // 10072
            "日志为空", // 10073
            "不是文件", // 10074
            "分区名已存在", // 10075
            "找不到指定名称的分区", // 10076
            "找不到指定ID的分区", // 10077
            "餐桌名已存在", // 10078
            "找不到指定名称的餐桌", // 10079
            "找不到指定ID的餐桌", // 10080
            "字典名已存在", // 10081
            "找不到指定ID的字典", // 10082
            "菜肴名称已存在",// 10083
            "菜肴编号已存在",// 10084
            "找不到指定名称的菜肴",// 10085
            "找不到指定编号的菜肴",// 10086
            "餐桌已开台",// 10087
            "餐桌未开台",// 10088
            "餐桌未下单",// 10089
            "餐桌未结账",// 10090
            "餐桌已下单",// 10091
            "已开班",// 10092
            "未开班",// 10093
            "其他用户开的班", // 10094
            "有效点菜为空", // 10095
            "找不到指定ID的下单", // 10096
            "餐桌已结账", // 10097
            "原餐桌未开台", // 10098
            "原餐桌已结账", // 10099
            "目标餐桌未开台", // 10100
            "目标餐桌已结账", // 10101
            "目标餐桌已下单", // 10102
            "未找到指定ID的开台号", // 10103
            "账单号不符", // 10104
            "付款方式名已存在", // 10105
            "找不到指定名称的付款方式", // 10106
            "找不到指定ID的付款方式", // 10107
            "付款金额不足", // 10108
            "目标餐桌已结账", // 10109
            "折扣方案名已存在", // 10110
            "找不到指定名称的折扣方案", // 10111
            "找不到指定ID的折扣方案", // 10112
            "所选餐桌无此未上菜品", // 10113
            "菜品数量需大于0", // 10114
            "菜品数量大于已点数量", // 10115
            "打印机名已存在", // 10116
            "找不到指定名称的打印机", // 10117
            "找不到指定ID的打印机", // 10118
            "该服务器不支持WX", // 10119
            "折扣方案不再有效期内", // 10120
            "找不到指定ID的点菜详情", // 10121
            "不能同时使用两个全单折", // 10122
            "获取root权限失败", // 10123
            "付款金额需大于0", // 10124
            "字典ID已存在", // 10125
            "餐桌ID已存在", // 10126
            "截屏失败", // 10127
            "服务器数据错误", // 10128
            "该桌台已有反结账单", // 10129
            "找不到指定ID的手机账单", // 10130
            "反结桌不支持该操作", // 10131
            "未配置现金结账方式", // 10132
            "会员号已存在", // 10133
            "会员身份证已存在", // 10134
            "会员手机号已存在", // 10135
            "找不到指定会员号的会员", // 10136
            "会员密码错误", // 10137
            "暂不支持该付款类型", // 10138
            "会员卡支付需输入会员卡号", // 10139
            "会员卡余额不足", // 10140
            "找不到指定手机号的会员", // 10141
            "该会员卡已停用", // 10142
            "该会员卡已过期", // 10143
            "团购劵金额应为面值的整数倍", // 10144
            "原台与目标台相同", // 10145
            "所选菜品为非称重菜", // 10146
            "团购劵面值需大于0", // 10147
            "数据校验错误", // 10148
            "保存文件失败", // 10149
            "无效更新包", // 10150
            "更新包版本不匹配", // 10151
            "解压数据失败", // 10152
            "餐厅服务器未连接", // 10153

            "CLIENT_ID_NOT_FOUND", "CLIENT_NOT_LISTENER", "APP_NOT_RUNNING", // 10156
            "HOTEL_UUID_EMPTY",
            "HOTEL_UUID_EXIST",
            "HOTEL_UUID_NOTFOUND",
            "HOTEL_ID_NOTFOUND",
            "已存在该版本的更新包",
            "找不到指定ID的更新包"

    };
}
