/*
 * Declares the program's numeric error codes and the Chinese message text for each. Each code is
 * an int constant, implicitly public, static and final because it sits in an interface. The values
 * run without gaps from 10022 to 10273, so there are 252 of them. Headings group them by subject,
 * though several later runs mix subjects. ERR_STRS holds the messages: first a block for server
 * and transport failures with no constant here, then one message per constant in declaration
 * order, so a code's message sits at index code minus 9999.
 */
package com.px;

/**
 * The interface holds only constants and no methods or instance state. Code reads them as
 * PxErrCode.NAME, or by bare name in a class that implements the interface.
 */
public interface PxErrCode {

    // 用户
    int USER_NAME_NOTFOUND = 10022;
    /**
     * Each code is one higher than the one before it. This one is 10023, one after
     * USER_NAME_NOTFOUND, and its message "用户名已存在" sits at index 24, right after "用户名不存在" at 23.
     */
    int USER_NAME_EXIST = 10023;
    int USER_NAME_EMPTY = 10024;
    int USER_NAME_TOO_LONG = 10025;
    int USER_DISPLAY_EMPTY = 10026;
    int USER_DISPLAY_TOO_LONG = 10027;
    int USER_PWD_TOO_SHORT = 10028;
    int USER_PWD_TOO_LONG = 10029;
    /**
     * USER_NO_PEMISSION's message "权限不足" differs from the login-required permission text in the
     * server block at the start of ERR_STRS.
     */
    int USER_NO_PEMISSION = 10030;
    int USER_REMOVE_SELF = 10031;
    int USER_NAME_ERR = 10032;
    /**
     * USER_ROOT's message says the root user's user name cannot be changed. USER_REMOVE_SELF above
     * carries the message that users cannot delete themselves.
     */
    int USER_ROOT = 10033;
    /**
     * USER_PASS_ERR has the same text "密码错误" as an entry in the server block, so only the numeric
     * code tells the two cases apart.
     */
    int USER_PASS_ERR = 10034;

    // 房间
    int ROOM_NAME_NOTFOUND = 10035;
    int ROOM_NAME_EXIST = 10036;
    int ROOM_NAME_EMPTY = 10037;
    int ROOM_NAME_TOO_LONG = 10038;
    /**
     * The room group separates lookup by name (ROOM_NAME_*) from lookup by serial (ROOM_SERIAL_*).
     * Each has not-found, exists, empty and too-long cases, in the same order.
     */
    int ROOM_SERIAL_NOTFOUND = 10039;
    int ROOM_SERIAL_EXIST = 10040;
    int ROOM_SERIAL_EMPTY = 10041;
    int ROOM_SERIAL_TOO_LONG = 10042;
    /**
     * ROOM_USING and ROOM_UNUSE report an occupied and an unoccupied room. ROOM_CHECKOUTING
     * reports that a checkout request was already submitted.
     */
    int ROOM_USING = 10043;
    int ROOM_UNUSE = 10044;
    int ROOM_CHECKOUTING = 10045;

    // 视频
    int MEDIA_NAME_NOT_FOUND = 10046;
    int MEDIA_NAME_EXIST = 10047;
    int MEDIA_NAME_EMPTY = 10048;
    /**
     * FILE_NOT_FOUND and FILE_NOT_MEDIA sit in the video group. They report a path with no file
     * behind it and a file that is not a video.
     */
    int FILE_NOT_FOUND = 10049;
    int FILE_NOT_MEDIA = 10050;
    int MEDIA_ID_NOT_FOUND = 10051;

    // 频道
    int MENU_ID_EXIST = 10052;
    /**
     * MENU_ID_* and the later CHANNEL_ID_* both sit under the 频道 heading and carry identical
     * message texts, so only the constant tells them apart.
     */
    int MENU_ID_NOT_FOUND = 10053;

    // 子频道
    int SUB_MENU_ID_EXIST = 10054;
    int SUB_MENU_ID_NOT_FOUND = 10055;

    // 页面
    int PAGE_ID_NOT_FOUND = 10056;

    // 字符串
    int STRING_EXISTS = 10057;
    /**
     * INVALID_LANG reports a language with no strings, INVALID_ID an ID with no string, and
     * LANG_NOT_FOUND a language-and-ID pair with no string.
     */
    int INVALID_LANG = 10058;
    int INVALID_ID = 10059;
    int LANG_NOT_FOUND = 10060;

    // 用户组
    int USERGROUP_NAME_EXIST = 10061;
    int USERGROUP_NAME_NOT_FOUND = 10062;
    int USERGROUP_ID_NOT_FOUND = 10063;

    // 频道
    int CHANNEL_ID_NOT_FOUND = 10064;
    int CHANNEL_ID_EXIST = 10065;
    /**
     * VERSION_LATEST sits under the channel heading, but its message says the program is already
     * the latest version.
     */
    int VERSION_LATEST = 10066;

    // 建议
    int SUGGESTION_ID_NOT_FOUND = 10067;

    // 住户信息
    int ROOMUSER_ID_NOT_FOUND = 10068;

    // 云服务器
    int CLOUD_CONNECT_FAIL = 10069;
    /**
     * CLOUD_NO_PERMISSION has the same message "权限不足" as USER_NO_PEMISSION.
     */
    int CLOUD_NO_PERMISSION = 10070;
    int CLOUD_PASSWD_ERR = 10071;
    int CLOUD_CRC_ERR = 10072;
    int CLOUD_VERSION_NOT_FOUND = 10073;
    /**
     * LOG_EMPTY's message says there is no data to upload, and FILE_NOT_FILE's says the path is
     * not a file.
     */
    int LOG_EMPTY = 10074;
    int FILE_NOT_FILE = 10075;

    // 分区
    int AREA_NAME_EXIST = 10076;
    int AREA_NAME_NOT_FOUND = 10077;
    int AREA_ID_NOT_FOUND = 10078;

    // 餐桌
    int TABLE_NAME_EXIST = 10079;
    int TABLE_NAME_NOT_FOUND = 10080;
    int TABLE_ID_NOT_FOUND = 10081;

    // 字典
    int DIC_NAME_EXIST = 10082;
    int DIC_ID_NOT_FOUND = 10083;

    // 菜肴
    int FOOD_NAME_EXIST = 10084;
    int FOOD_ID_EXIST = 10085;
    int FOOD_NAME_NOT_FOUND = 10086;
    int FOOD_ID_NOT_FOUND = 10087;

    // 餐桌
    int TABLE_NOT_FREE = 10088;
    int TABLE_NOT_OPEN = 10089;
    int TABLE_NOT_ORDER = 10090;
    int TABLE_NOT_BILL = 10091;
    int TABLE_ORDERED = 10092;

    // 班次
    int DUTY_STARTED = 10093;
    int DUTY_NOT_STARTED = 10094;
    /**
     * DUTY_OTHER reports a shift opened by another user. FOOD_EMPTY, placed in this group, reports
     * that no valid dishes were ordered.
     */
    int DUTY_OTHER = 10095;
    int FOOD_EMPTY = 10096;

    // 订单
    int ORDER_ID_NOT_FOUND = 10097;
    int TABLE_BILLED = 10098;

    // 换台换单
    int SRC_TABLE_NOT_OPEN = 10099;
    /**
     * In this table-change group, SRC_ codes describe the table being moved from and DST_ codes
     * the table being moved to.
     */
    int SRC_TABLE_BILLED = 10100;
    int DST_TABLE_NOT_OPEN = 10101;
    int DST_TABLE_BILLED = 10102;
    int DST_TABLE_ORDERED = 10103;
    int OPENTABLE_ID_NOT_FOUND = 10104;
    int BILL_ID_MISSMATCH = 10105;

    // 支付方式
    int PAY_METHOD_NAME_EXIST = 10106;
    int PAY_METHOD_NAME_NOT_FOUND = 10107;
    int PAY_METHOD_ID_NOT_FOUND = 10108;
    /**
     * BILL_MONEY_NOT_ENOUGH reports a payment below the amount due. BILL_MONEY_TOO_MUTCH, at
     * 10156, reports a payment that is too large when card, member card or online payment is
     * involved.
     */
    int BILL_MONEY_NOT_ENOUGH = 10109;
    int ORDER_BILLED = 10110;

    // 折扣方案
    int DISCOUNT_NAME_EXIST = 10111;
    int DISCOUNT_NAME_NOT_FOUND = 10112;
    int DISCOUNT_ID_NOT_FOUND = 10113;
    int ORDER_FOOD_NOT_FOUND = 10114;
    /**
     * FOOD_NUM_ERR's message requires a dish quantity above zero. FOOD_NUM_TOO_MUCH reports a
     * quantity greater than the number ordered.
     */
    int FOOD_NUM_ERR = 10115;
    int FOOD_NUM_TOO_MUCH = 10116;

    // 打印机
    int PRINT_NAME_EXIST = 10117;
    int PRINT_NAME_NOT_FOUND = 10118;
    int PRINT_ID_NOT_FOUND = 10119;
    int WX_NOT_FOUND = 10120;
    int DISCOUNT_TIME_INVALID = 10121;
    int DETAIL_ID_NOT_FOUND = 10122;
    /**
     * DISCOUNT_DOUBLE_ALL's message forbids two whole-bill discounts on the same bill.
     */
    int DISCOUNT_DOUBLE_ALL = 10123;
    int REBOOT_FAIL = 10124;
    int PAY_MUST_POSITIVE = 10125;
    int DIC_ID_EXIST = 10126;
    int TABLE_ID_EXIST = 10127;
    int SCREEN_SHOT_FAIL = 10128;
    int SERVER_DATA_STATE_ERR = 10129;
    /**
     * TABLE_REOPTING says the table already has a reversed bill, and TABLE_REOPT says a reversed
     * table does not support the operation. REOPT_TIME_ERR, at 10210, reports a bill past the time
     * limit for reversal.
     */
    int TABLE_REOPTING = 10130;
    int WEB_ORDER_ID_NOT_FOUND = 10131;
    int TABLE_REOPT = 10132;
    int NO_CASH_PAYMETHOD = 10133;

    // 会员
    int VIP_ID_EXIST = 10134;
    int VIP_IDCARD_EXIST = 10135;
    int VIP_PHONE_EXIST = 10136;
    int VIP_ID_NOT_FOUND = 10137;
    int VIP_PWD_ERR = 10138;
    int PAY_METHOD_TYPE_NOT_SUPPORT = 10139;
    /**
     * NEED_VIP_ID requires a member card number for member-card payment. VIP_MONEY_NOT_ENOUGH
     * reports an insufficient card balance.
     */
    int NEED_VIP_ID = 10140;
    int VIP_MONEY_NOT_ENOUGH = 10141;
    int VIP_PHONE_NOT_FOUND = 10142;
    int VIP_STOP_USE = 10143;
    int VIP_TIME_INVALID = 10144;
    /**
     * GROUPON_MUST_INTEGER's message requires a voucher amount that is a whole multiple of its
     * face value. PAY_METHOD_GROUPON_MUST_POSITIVE requires a face value above zero.
     */
    int GROUPON_MUST_INTEGER = 10145;
    int SAME_TABLE = 10146;
    int FOOD_NOT_WEIGHT = 10147;
    int PAY_METHOD_GROUPON_MUST_POSITIVE = 10148;

    /**
     * From here the constants continue without a heading. They cover data checks, update packages,
     * reversal limits, pre-orders, takeaway orders and combos.
     */
    int CRC_ERR = 10149;
    int SAVE_FILE_FAIL = 10150;
    int INVALID_UPDATE_PKG = 10151;
    int UPDATE_VERSION_ERR = 10152;
    int UNZIP_FAIL = 10153;
    /**
     * HAVE_VIP_PAY and HAVE_CREDIT_PAY, at 10209, reject reversing a bill paid by member card and
     * by credit account respectively.
     */
    int HAVE_VIP_PAY = 10154;
    int LOG_UPLOADING = 10155;
    int BILL_MONEY_TOO_MUTCH = 10156;
    int DISCOUNT_VIP = 10157;
    int VERSION_NOT_FOUND = 10158;
    int WIPE_TOO_MUCH = 10159;
    int PRE_ORDER_ID_NOT_FOUND = 10160;
    int PRE_ORDER_CLOUD_ID_EXIST = 10161;
    int PRE_ORDER_CONFIRMED = 10162;
    int OUT_ORDER_ID_NOT_FOUND = 10163;
    int DUTY_NOT_FOUND = 10164;
    int FOOD_NOT_REALTIME = 10165;
    int FOOD_COMBO_MISS_MATCH = 10166;

    // 挂账
    int CREDIT_ID_EXIST = 10167;
    int CREDIT_PHONE_EXIST = 10168;
    int CREDIT_ID_NOT_FOUND = 10169;
    int CREDIT_PWD_ERR = 10170;
    /**
     * The credit group follows the member group's pattern: exists, not found, wrong password, ID
     * required, amount short, stopped and expired. It adds two codes for the parent company
     * account.
     */
    int NEED_CREDIT_ID = 10171;
    int CREDIT_MONEY_NOT_ENOUGH = 10172;
    int CREDIT_PHONE_NOT_FOUND = 10173;
    int CREDIT_STOP_USE = 10174;
    int CREDIT_TIME_INVALID = 10175;
    int CREDIT_COMPANY_ID_NOT_FOUND = 10176;
    int CREDIT_COMPANY_ID_NOT_COMPANY = 10177;
    int FOOD_NUM_TOO_SMALL = 10178;
    int FOOD_NOT_ENOUGH = 10179;
    int USER_NUMBERID_NOT_FOUND = 10180;

    /**
     * Another unheaded run starts here, covering table locks, printers, serial numbers and stopped
     * items. TABLE_LOCKED_BY_OTHER reports a lock held by another client.
     */
    int PRINT_NOT_USING = 10181;
    int TABLE_LOCKED = 10182;
    int TABLE_NOT_LOCKED = 10183;
    int TABLE_LOCKED_BY_OTHER = 10184;
    int NO_PRINT = 10185;
    int VIP_EXPIRE = 10186;
    int INVALID_ORDER_SERIALID = 10187;
    /**
     * The ORDER_SERIALID_* messages refer to the serial number (流水号) of a stored order.
     */
    int ORDER_SERIALID_EXIST = 10188;
    int ORDER_SERIALID_NOT_FOUND = 10189;
    int CLOUD_MODIFY_PWD_FAIL = 10190;
    int USER_STOP_USE = 10191;
    int FOOD_STOP_USE = 10192;
    int PAY_METHOD_STOP_USE = 10193;
    int DISCOUNT_STOP_USE = 10194;
    int PRINT_MODEL_ID_NOT_FOUND = 10195;
    int DATA_DOWNLOADING = 10196;
    int SERVICE_CHARGE_NAME_EXIST = 10197;
    int SERVICE_CHARGE_ID_NOT_FOUND = 10198;
    int PHONE_ORDER_CANCEL_OR_CONFIRM = 10199;
    int VIPTYPE_ID_NOT_FOUND = 10200;
    int QUICK_FINISH_FOOD_ID_NOT_FOUND = 10201;
    int DISCOUNT_TOO_MUCH = 10202;
    int CLOUD_RESPONSE_ERR = 10203;
    int USE_COUPON_ERR = 10204;
    int FOOD_ACTIVITY_NAME_EXIST = 10205;
    int FOOD_ACTIVITY_ID_NOT_FOUND = 10206;
    int FOOD_REALTIME = 10207;
    int FOOD_NOT_FOOD_ACTIVITY = 10208;

    int HAVE_CREDIT_PAY = 10209;
    int REOPT_TIME_ERR = 10210;
    /**
     * DB_ERR reports a database error. The later DB_FULL and DB_READ_ONLY report a full disk and a
     * read-only disk, and the read-only message asks for a different installation directory.
     */
    int DB_ERR = 10211;
    int SET_BACKUP_ID_NOT_FOUND = 10212;
    int SET_UPDATE_NOT_WAIT_CONFIRM = 10213;
    int CASHPAY_SMALL_DEPOSIT = 10214;
    int SERVICE_CHARGE_ERR = 10215;
    int USE_VIP_ERR = 10216;
    int PRE_ORDER_NOT_PAY = 10217;
    int PRE_ORDER_CANCELED = 10218;
    int PRE_ORDER_FINISHED = 10219;
    int PRE_ORDER_NOT_CONFIRMED = 10220;
    int PHONE_ORDER_ID_NOT_FOUND = 10221;
    int DST_TABLE_OPENED = 10222;

    // 外卖单
    int OUT_ORDER_ORDERD = 10223;
    /**
     * These takeaway codes describe an order that was already accepted, finished, cancelled or
     * sent, or one not yet accepted or sent.
     */
    int OUT_ORDER_FINISHED = 10224;
    int OUT_ORDER_CANCELED = 10225;
    int OUT_ORDER_SENDED = 10226;
    int OUT_ORDER_NOT_ORDERED = 10227;
    int OUT_ORDER_NOT_SENDED = 10228;
    /**
     * OUT_ORDER_PAY_TYPE_NOT_SEND's message says an online-paid takeaway order cannot be checked
     * out. OUT_ORDER_SENDER_NOT_THIRD's says a self-delivered order cannot cancel delivery.
     */
    int OUT_ORDER_PAY_TYPE_NOT_SEND = 10229;
    int OUT_ORDER_SENDER_NOT_THIRD = 10230;
    int ORDER_OUT = 10231;

    int VIP_SCORE_NOT_ENOUGH = 10232;
    int PRINT_MODEL_TYPE_NOT_FOUND = 10233;
    int VIP_LOST = 10234;
    int VIP_LOGIN_CLOUD_FAIL = 10235;
    int TABLE_BOTH_PREORDAIN = 10236;
    int DB_FULL = 10237;
    int DB_READ_ONLY = 10238;

    // 移动收银设备
    int DEV_USER_ID_NOT_FOUND = 10239;
    int DEV_ID_EXIST = 10240;
    int DEV_ID_MISSMATCH = 10241;
    /**
     * CONNECT_REQUEST_REDUSED's message says a connection request was refused.
     */
    int CONNECT_REQUEST_REDUSED = 10242;
    int GROUPTAKEMEAL_CLOUD_WEBORDERID_EMPTY = 10243;
    int LOCALSET_FOODID_EXIST = 10244;
    int LOCALSET_FOODPIC_UNEXIST = 10245;
    int PAY_METHOD_TYPE_MISSMATCH = 10246;
    int CLOUD_ADD_DEVPAY_FAIL = 10247;
    int PRINT_DEV_ID_EXIST = 10248;
    int PRINT_DEV_ID_NOT_FOUND = 10249;
    int PRINT_TASK_ID_NOT_FOUND = 10250;
    int DEV_NUM_MAX = 10251;
    /**
     * DEV_MAIN_POS_NOT_CONNECTED's message says the main cashier station is not logged in.
     * MAIN_DEV_DUTY_NOT_STARTED, at 10263, says that station has not opened a shift.
     */
    int DEV_MAIN_POS_NOT_CONNECTED = 10252;
    int DEV_PASS_ERR = 10253;
    int DEV_CURRENT_UUID_ERR = 10254;
    int DEV_LOGINED = 10255;

    // 备用打印机
    int SPARE_PRINT_EXIST = 10256;
    int SPARE_PRINT_NOT_FOUND = 10257;
    int PREPRINT_GET_PAY_URL_FAIL = 10258;
    int CONN_PRINT_DATA_PORT_FAIL = 10259;
    int CONN_PRINT_CMD_PORT_FAIL = 10260;
    int CONN_PRINT_FAIL = 10261;
    int PRINT_CAN_NOT_CHECK_STATE = 10262;
    int MAIN_DEV_DUTY_NOT_STARTED = 10263;

    // 联台
    int JOINTABLE_TABLES_IS_NULL = 10264;
    /**
     * JOINTABLE_THROWABLE carries a general "operation error" message for joined tables.
     * JOINTABLE_TABLE_FREE reports a table in the group that is not opened.
     */
    int JOINTABLE_THROWABLE = 10265;
    int JOINTABLE_TABLE_FREE = 10266;
    int JOINTABLE_TABLE_EXITS = 10267;
    int JOINTABLE_TABLE_NOT_EXITS = 10268;

    int SERVER_OFF_LINE = 10269;
    int LOG_OUT_SERVER_FAIL = 10270;
    /**
     * FOODPIC_ID_NOT_FOUND has the same message as LOCALSET_FOODPIC_UNEXIST, at 10245.
     */
    int FOODPIC_ID_NOT_FOUND = 10271;
    int BILL_INVOICE_ZERO = 10272;
    /**
     * VIP_TIME_UNACTIVATE, at 10273, is the highest code. A new code would take 10274, and its
     * message would go at the end of ERR_STRS so the array keeps following the constants.
     */
    int VIP_TIME_UNACTIVATE = 10273;

    /**
     * Indices 0 to 21, up to "暂不支持该操作", hold server, transport and encryption messages, and index
     * 22, "参数不足", is marked for the client's own use; none of these has a constant here. Every
     * constant's message follows at index code minus 9999: for example 10022 maps to 23 and 10273
     * to 274. Inserting or removing an entry shifts every message after it. The array reference is
     * final, but its elements can still be assigned.
     */
    String[] ERR_STRS = {
            /**
             * 服务器
             */
            "服务器响应超时",
            "数据包太大",
            "连接服务器失败",
            "发送消息失败",
            "接收消息失败",
            "服务器错误",
            "客户端版本不匹配,请升级程序",
            "不合法消息",
            "权限不足，请先登录",
            "请求参数不合法",
            "需加密",
            "解密消息失败",
            "加密密码错误",
            "时间不正确",
            "密码错误",
            "无此更新包",
            "连接已断开",
            "",
            "",
            "",
            "",
            "暂不支持该操作",

            /**
             * 客户端自用
             */
            "参数不足",

            "用户名不存在",
            "用户名已存在",
            "用户名不能为空",
            "用户名太长",
            "昵称不能为空",
            "昵称太长",
            "密码太短",
            "密码太长",
            "权限不足",
            "不能删除自己",
            "用户名错误",
            "不能更改root用户的用户名",
            "密码错误",

            "找不到指定名称的房间",
            "此房间名已存在",
            "房间名不能为空",
            "房间名太长",
            "找不到指定串号的房间",
            "此房间串号已存在",
            "房间串号不能为空",
            "房间串号太长",
            "此房间已入住",
            "此房间未入住",
            "已提交退房申请，无需再次提交",

            "找不到指定名称的视频",
            "此视频名已存在",
            "视频名不能为空",
            "找不到指定路径的文件",
            "指定文件不是视频文件",
            "找不到指定ID的视频",

            "此ID的频道已存在",
            "找不到指定ID的频道",

            "此ID的子频道已存在",
            "找不到指定ID的子频道",

            "找不到指定ID的页面",

            "此ID的字符已存在",
            "不存在该语种的字符串",
            "不存在该ID的字符串",
            "不存在指定语种和ID的字符串",

            "用户组名已存在",
            "找不到指定名称的用户组",
            "找不到指定ID的用户组",

            "找不到指定ID的频道",
            "此ID的频道已存在",
            "已是最新版本",

            "找不到指定ID的建议",
            "找不到指定ID的住户信息",

            "连接云服务器失败",
            "权限不足",
            "云服务器登录失败",
            "更新包校验失败",
            "云服务器无此更新包",
            "无需要上传的数据",
            "不是文件",

// 分区
            "分区名已存在",
            "找不到指定名称的分区",
            "找不到指定ID的分区",

// 餐桌
            "餐桌名已存在",
            "找不到指定名称的餐桌",
            "找不到指定ID的餐桌",

// 字典
            "字典名已存在",
            "找不到指定ID的字典",

// 菜肴
            "菜肴名称已存在",
            "菜肴编号已存在",
            "找不到指定名称的菜肴",
            "找不到指定编号的菜肴",

            "餐桌已开台",
            "餐桌未开台",
            "餐桌未下单",
            "餐桌未结账",
            "餐桌已下单",

            "已开班",
            "未开班",
            "其他用户开的班",
            "有效点菜为空",
            "找不到指定ID的下单",

            "餐桌已结账",

            "原餐桌未开台",
            "原餐桌已结账",
            "目标餐桌未开台",
            "目标餐桌已结账",
            "目标餐桌已下单",
            "未找到指定ID的开台号",

            "账单号不符",

            "付款方式名已存在",
            "找不到指定名称的付款方式",
            "找不到指定ID的付款方式",
            "付款金额不足",

            "目标餐桌已结账",

// 折扣
            "折扣方案名已存在",
            "找不到指定名称的折扣方案",
            "找不到指定ID的折扣方案",
            "所选餐桌无此未上菜品",
            "菜品数量需大于0",
            "菜品数量大于已点数量",
// 打印机
            "打印机名已存在",
            "找不到指定名称的打印机",
            "找不到指定ID的打印机",
            "自带基站已设置为不启用",
            "折扣方案不再有效期内",
            "找不到指定ID的点菜详情",
            "不能同时使用两个全单折",
            "获取root权限失败",

            "付款金额需大于0",
            "字典ID已存在",
            "餐桌ID已存在",
            "截屏失败",
            "服务器数据错误",
            "该桌台已有反结账单",
            "找不到指定ID的手机账单",
            "反结桌不支持该操作",
            "未配置现金结账方式",

            "会员号已存在",
            "会员身份证已存在",
            "会员手机号已存在",
            "找不到指定会员号的会员",
            "会员密码错误",
            "暂不支持该付款类型",
            "会员卡支付需输入会员卡号",
            "会员卡余额不足",
            "找不到指定手机号的会员",
            "该会员卡已停用",
            "该会员卡已过期",
            "团购劵金额应为面值的整数倍",
            "原台与目标台相同",
            "所选菜品为非称重菜",
            "团购劵面值需大于0",

            "数据校验错误",
            "保存文件失败",
            "无效更新包",
            "更新包版本不匹配",
            "解压数据失败",
            "会员卡结账,不支持反结",
            "数据正在上传中",
            "付款方式有刷卡或会员卡或网络支付且付款金额太多",
            "不能手动使用会员折扣方案",
            "无此版本更新包",
            "抹零金额超过抹零上限",
            "找不到指定ID的预订信息",
            "预订云订单号已存在",
            "预订单已确认",
            "找不到指定ID的外卖单",
            "找不到指定时间的交班信息",
            "不能改非实价菜价格",
            "套餐数据错误",
            "挂账号已存在",
            "挂账手机号已存在",
            "找不到指定挂账号的挂账账户",
            "挂账账户密码错误",
            "挂账支付需输入挂账号",
            "挂账账户可挂账金额不足",
            "找不到指定手机号的挂账账户",
            "该挂账账户已停用",
            "该挂账账户已过期",
            "找不到指定的所属挂账账户",
            "所属挂账账户不是公司账户",
            "菜品数量太小",
            "菜品数量不足",
            "员工号不存在",

            "打印机未启用",
            "桌台已加锁",
            "桌台未加锁",
            "桌台由其他客户端加锁",
            "未配置打印机",
            "会员已退卡",
            "流水号不正确",
            "流水号已存在",
            "找不到指定流水号的存单",
            "云端修改密码失败",
            "用户已停用",
            "菜品已停用",
            "付款方式已停用",
            "折扣方案已停用",
            "找不到指定ID的打印模版",
            "数据下载中",
            "指定名称的服务费已存在",
            "找不到指定ID服务费",
            "手机订餐已确认或已取消",
            "找不到指定ID的会员卡类型",
            "找不到指定划菜码的未划菜品",
            "使用的折扣率超过折扣上限",
            "云端响应错误",
            "无法使用指定的优惠券",
            "菜品活动名称已存在",
            "找不到指定ID的菜品活动",
            "时价菜不支持取消时段价",
            "所选菜品不是时段价菜品",

            "挂账结账,不支持反结",
            "账单超过反结时间限制",
            "数据库错误",
            "找不到指定ID的设置备份",
            "设置更新不处于等待确认状态",
            "现金支付金额小于押金金额",
            "服务费金额错误",
            "无法使用会员卡",
            "预订单未支付",
            "预订单已撤销",
            "预订单已完成",
            "预订单未确认",
            "找不到指定ID的手机点餐",
            "目标餐桌已开台",
            "外卖单已接单",
            "外卖单已完成",
            "外卖单已取消",
            "外卖单已配送",
            "外卖单未接单",
            "外卖单未配送",
            "在线支付外卖单不能结账",
            "自己配送外卖单不能取消配送",
            "外卖账单不支持反结",
            "会员积分不足",
            "找不到指定类型的打印模版",
            "会员卡已挂失",
            "登录云服务器失败",
            "两个预订单不能并台",
            "磁盘已满,请先清理磁盘",
            "磁盘为只读,请更换安装目录",
            "找不到指定标识的移动收银设备",
            "设备标识已存在",
            "设备标识不匹配",
            "连接请求被拒绝",
            "云账单号不能为空",
            "菜品图片ID已存在",
            "菜品图片ID不存在",
            "付款方式类型不匹配",
            "云端添加付款方式失败",
            "打印设备标识已存在",
            "找不到指定的打印设备标识",
            "找不到指定ID的打印任务",
            "已到该设备数量上限",
            "主收银端未登录",
            "设备登录密码错误",
            "设备当前通信密码错误",
            "设备已登录",
            "该备用打印机设置已存在",
            "找不到指定的备用打印机设置",
            "获取支付二维码失败",
            "连接打印机数据端口失败",
            "连接打印机命令端口失败",
            "连接打印机失败",
            "无法获取当前型号打印机状态信息",
            "主收银点未开班，请开班后再试",
            "联台桌数为空",
            "操作异常",
            "存在未开台桌号",
            "联台存在该桌号",
            "联台中不存在该桌号",
            "服务器已注销",
            "更改云端登录信息失败",
            "菜品图片ID不存在",
            "实收为零,不能开发票",
            "会员卡未到启用时间"
    };

}
