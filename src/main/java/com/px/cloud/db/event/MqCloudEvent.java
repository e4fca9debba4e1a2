/*
 * Pairs an integer command code with a Saveable payload, and defines the command codes plus a
 * lookup from each code to the payload type used to decode it. getReader returns the shared static
 * READER of the matching Saveable class. Several codes share one class, such as the add, modify
 * and remove codes of one record type. Codes with no case yield null: SHOUT_MESSAGE, the two
 * automatic order failure codes, and the four payment codes other than TABLECODE_PAY. The code and
 * data fields are independent; setting one neither checks nor changes the other.
 */
package com.px.cloud.db.event;

import com.chen.util.Saveable;
import com.px.DevSet;
import com.px.cloud.db.CloudDic;
import com.px.cloud.db.CloudDiscount;
import com.px.cloud.db.CloudPayMethod;
import com.px.cloud.db.CloudPrint;
import com.px.cloud.db.CloudPrintModel;
import com.px.cloud.db.CloudRedPayResult;
import com.px.cloud.db.CloudServiceCharge;
import com.px.cloud.db.CloudSystemSet;
import com.px.cloud.db.CloudTable;
import com.px.cloud.db.CloudUser;
import com.px.cloud.db.CloudUserGroup;
import com.px.cloud.db.CloudVipCharge;
import com.px.cloud.db.CloudWeixinPayResult;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.PhoneOrder;
import com.px.cloud.db.event.pos.CloudPosMessage;
import com.px.cloud.db.event.recipes.RecipesMessage;
import com.px.cloud.db.food.CloudComboFood;
import com.px.cloud.db.food.CloudFood;
import com.px.cloud.db.food.CloudFoodType;
import com.px.cloud.db.food.CloudFoodUnit;
import com.px.credit.Credit;
import com.px.order.OutOrderInfo;
import com.px.order.out.OutOrderNoSender;
import com.px.order.out.OutOrderStateChange;
import com.px.order.out.SendMoneyChange;
import com.px.order.out.SenderRecieve;
import com.px.pay.TableCodePayInfo;
import com.px.vip.Vip;

/**
 * Plain holder with a default constructor; code starts at zero and data at null until set.
 */
public class MqCloudEvent {

    private static final String TAG = "MqCloudEvent";

    /**
     * Any int is accepted here; nothing in this class ties it to the constants below.
     */
    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Its concrete type is not checked against what getReader(code) would return.
     */
    private Saveable<?> data;

    public void setData(Saveable<?> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public Saveable<?> getData() {
        return data;
    }

    /**
     * Maps a command code to the prototype reader for its payload. For example, getReader(20002)
     * hits the MODIFY_FOOD case and returns CloudFood.READER, the same object as for 20001 and
     * 20003. getReader(30040), SHOUT_MESSAGE, matches no case and returns null, so callers must
     * handle a null reader for any unlisted code.
     */
    public static Saveable<?> getReader(int cmd) {
        Saveable<?> reader = null;
        // The case labels are the constants below. Two of them with the same value in this switch
        // would not compile, so each new code needs a distinct number.
        switch (cmd) {
            case CHANGE_PWD: {
                reader = ChangePwdCloudMessage.READER;
            } break;
            case ADD_VIP:
            case MODIFY_VIP:
            case REMOVE_VIP: {
                // Add, modify and remove all decode the same Vip layout; only the code, not the
                // payload type, tells the three actions apart.
                reader = Vip.READER;
            } break;
            case RECHARGE_VIP: {
                // Recharge has its own payload type, CloudVipCharge, not Vip.
                reader = CloudVipCharge.READER;
            } break;
            case ADD_CREDIT:
            case MODIFY_CREDIT:
            case REMOVE_CREDIT: {
                reader = Credit.READER;
            } break;
            /** 云打印 */
            case CLOUD_PRINT: {
                reader = CloudPrintEvent.READER;
            } break;
            case CLOUD_MODIFY_DEV_SET: {
                // This code decodes TypeNum, while MODIFY_DEV_SET further down decodes DevSet, so
                // the two device set codes are not interchangeable.
                reader = TypeNum.READER;
            } break;
            case ADD_FOOD:
            case MODIFY_FOOD:
            case REMOVE_FOOD: {
                reader = CloudFood.READER;
            } break;
            case ADD_FOOD_TYPE:
            case MODIFY_FOOD_TYPE:
            case REMOVE_FOOD_TYPE: {
                reader = CloudFoodType.READER;
            } break;
            case ADD_FOOD_UNIT:
            case MODIFY_FOOD_UNIT:
            case REMOVE_FOOD_UNIT: {
                reader = CloudFoodUnit.READER;
            } break;
            case ADD_DIC:
            case MODIFY_DIC:
            case REMOVE_DIC: {
                reader = CloudDic.READER;
            } break;
            case ADD_PAY_METHOD:
            case MODIFY_PAY_METHOD:
            case REMOVE_PAY_METHOD: {
                reader = CloudPayMethod.READER;
            } break;
            case ADD_SERVICE_CHARGE:
            case MODIFY_SERVICE_CHARGE:
            case REMOVE_SERVICE_CHARGE: {
                reader = CloudServiceCharge.READER;
            } break;
            case ADD_TABLE:
            case MODIFY_TABLE:
            case REMOVE_TABLE: {
                reader = CloudTable.READER;
            } break;
            case ADD_USER:
            case MODIFY_USER:
            case REMOVE_USER: {
                reader = CloudUser.READER;
            } break;
            case ADD_USER_GROUP:
            case MODIFY_USER_GROUP:
            case REMOVE_USER_GROUP: {
                reader = CloudUserGroup.READER;
            } break;
            case ADD_DISCOUNT:
            case MODIFY_DISCOUNT:
            case REMOVE_DISCOUNT: {
                reader = CloudDiscount.READER;
            } break;
            case ADD_COMBO_FOOD:
            case MODIFY_COMBO_FOOD:
            case REMOVE_COMBO_FOOD: {
                reader = CloudComboFood.READER;
            } break;
            case ADD_SYSTEM_SET:
            case MODIFY_SYSTEM_SET:
            case REMOVE_SYSTEM_SET: {
                reader = CloudSystemSet.READER;
            } break;
            case ADD_PRINT:
            case MODIFY_PRINT:
            case REMOVE_PRINT: {
                reader = CloudPrint.READER;
            } break;
            case ADD_PRINT_MODEL:
            case MODIFY_PRINT_MODEL:
            case REMOVE_PRINT_MODEL: {
                reader = CloudPrintModel.READER;
            } break;
            case ADD_HOTEL_INFO:
            case MODIFY_HOTEL_INFO:
            case REMOVE_HOTEL_INFO: {
                reader = HotelInfo.READER;
            } break;
            case MODIFY_DEV_SET: {
                reader = DevSet.READER;
            } break;
            case PHONE_ORDER:
            case PHONE_ORDER_SNACK:
            case PHONE_ORDER_SNACK_CANCEL:
            case PREORDAIN: {
                // The three phone order codes and the preorder code all decode PhoneOrder.
                reader = PhoneOrder.READER;
            } break;
            case RED_PAY: {
                reader = CloudRedPayResult.READER;
            } break;
            case PRE_PAY: {
                reader = CloudWeixinPayResult.READER;
            } break;
            // POS
            case POS_MESSAGE: {
                reader = CloudPosMessage.READER;
            } break;
            case RECIPES_MESSAGE: {
                reader = RecipesMessage.READER;
            } break;
            case OUT_ORDER: {
                // Each delivery order code has its own payload class. The two automatic failure
                // codes declared below have no case and return null.
                reader = OutOrderInfo.READER;
            } break;
            case OUT_ORDER_STATE_CHANGE: {
                reader = OutOrderStateChange.READER;
            } break;
            case OUT_ORDER_SENDER_RECIEVE: {
                reader = SenderRecieve.READER;
            } break;
            case OUT_ORDER_NO_SENDER_RECIEVE: {
                reader = OutOrderNoSender.READER;
            } break;
            case OUT_ORDER_SEND_MONEY_CHANGE: {
                reader = SendMoneyChange.READER;
            } break;
            /************************************** 客户端广播的命令 ***********************************/
            /* 连接 */
            case CONN_CLOUD:
            /* 消息 */
            case SEND_INFO:
            case TOPIC_CONN_CLOUD: {
                // The connect, message and topic change codes all decode ConnCloudMessage, not
                // ConnCloud or SendServerInfo.
                reader = ConnCloudMessage.READER;
            } break;
            // 表台广播
            case TABLECODE_PAY:{
                // Table code payment is the only payment code with a reader; the other codes in
                // that group return null.
                reader = TableCodePayInfo.READER;
            }break;
        }

        // Returns the shared READER itself rather than a copy; its newObject method yields a
        // separate instance.
        return reader;
    }

    /**
     * The declarations below are grouped by numeric range, but the switch above, not the range,
     * decides which payload type a code decodes.
     */
    public static final int CHANGE_PWD                      = 114;            // 修改密码

    /* 连接 */
    public static final int CONN_CLOUD                      = 80001;            // 连接

    /* 消息 */
    public static final int SEND_INFO                       = 80002;            // 发送消息

    /**
     * Decoded like CONN_CLOUD and SEND_INFO, through ConnCloudMessage.
     */
    public static final int TOPIC_CONN_CLOUD                = 80003;            // 更换主题连接

    /*****************************************10000系列*****************************************************/
    public static final int ADD_VIP                         = 10001;            // 添加会员
    public static final int MODIFY_VIP                      = 10002;            // 修改会员
    public static final int REMOVE_VIP                      = 10003;            // 删除会员
    /**
     * Shares the 10000 range with the Vip codes but maps to CloudVipCharge.
     */
    public static final int RECHARGE_VIP                    = 10004;            // 充值(赠送)

    public static final int ADD_CREDIT                      = 10005;            // 添加积分
    public static final int MODIFY_CREDIT                   = 10006;            // 修改积分
    public static final int REMOVE_CREDIT                   = 10007;            // 删除积分

    // 云打印
    public static final int CLOUD_PRINT                     = 10008;            // 云打印

    /**
     * Its value lies outside the 10001 to 10008 run above it, and getReader pairs it with TypeNum.
     */
    public static final int CLOUD_MODIFY_DEV_SET            = 12101;            // 修改设备集合

    /*****************************************20000系列*****************************************************/
    /** 菜品相关 **/
    public static final int ADD_FOOD                        = 20001;            // 添加菜品
    public static final int MODIFY_FOOD                     = 20002;            // 修改菜品
    public static final int REMOVE_FOOD                     = 20003;            // 删除菜品
    /** 菜品类型 **/
    public static final int ADD_FOOD_TYPE                   = 20004;            // 添加菜品类型
    public static final int MODIFY_FOOD_TYPE                = 20005;            // 修改菜品类型
    /**
     * Food, food type and food unit codes run consecutively from 20001 to 20009, in add, modify,
     * remove order for each type.
     */
    public static final int REMOVE_FOOD_TYPE                = 20006;            // 删除菜品类型
    /** 份量 **/
    public static final int ADD_FOOD_UNIT                   = 20007;            // 添加菜品单位
    public static final int MODIFY_FOOD_UNIT                = 20008;            // 修改菜品单位
    public static final int REMOVE_FOOD_UNIT                = 20009;            // 删除菜品单位
    /** 字典 **/
    public static final int ADD_DIC                         = 20010;            // 添加字典
    public static final int MODIFY_DIC                      = 20011;            // 修改字典
    /**
     * Dictionary, pay method and service charge codes continue the same add, modify, remove
     * triples through 20018.
     */
    public static final int REMOVE_DIC                      = 20012;            // 删除字典
    /** 付款方式 **/
    public static final int ADD_PAY_METHOD                  = 20013;            // 添加付款方式
    public static final int MODIFY_PAY_METHOD               = 20014;            // 修改付款方式
    public static final int REMOVE_PAY_METHOD               = 20015;            // 删除付款方式
    /** 服务费 **/
    public static final int ADD_SERVICE_CHARGE              = 20016;            // 添加服务费
    public static final int MODIFY_SERVICE_CHARGE           = 20017;            // 修改服务费
    public static final int REMOVE_SERVICE_CHARGE           = 20018;            // 删除服务费
    /** 桌位 **/
    public static final int ADD_TABLE                       = 20019;            // 添加桌位
    public static final int MODIFY_TABLE                    = 20020;            // 修改桌位
    /**
     * Table codes end at 20021 and user codes start at 20025, so 20022 to 20024 are not defined
     * here and a new code there would not clash with an existing one.
     */
    public static final int REMOVE_TABLE                    = 20021;            // 删除桌位
    /** 用户 **/
    public static final int ADD_USER                        = 20025;            // 添加用户
    public static final int MODIFY_USER                     = 20026;            // 修改用户
    public static final int REMOVE_USER                     = 20027;            // 删除用户
    /** 用户组 **/
    public static final int ADD_USER_GROUP                  = 20028;            // 添加用户组
    public static final int MODIFY_USER_GROUP               = 20029;            // 修改用户组
    public static final int REMOVE_USER_GROUP               = 20030;            // 删除用户组
    /** 折扣 **/
    public static final int ADD_DISCOUNT                    = 20031;            // 添加折扣
    public static final int MODIFY_DISCOUNT                 = 20032;            // 修改折扣
    public static final int REMOVE_DISCOUNT                 = 20033;            // 删除折扣
    /** 套餐 **/
    public static final int ADD_COMBO_FOOD                  = 20034;            // 添加套餐
    public static final int MODIFY_COMBO_FOOD               = 20035;            // 修改套餐
    public static final int REMOVE_COMBO_FOOD               = 20036;            // 删除套餐
    /** 系统设置 **/
    public static final int ADD_SYSTEM_SET                  = 20037;            // 添加系统设置
    public static final int MODIFY_SYSTEM_SET               = 20038;            // 修改系统设置
    public static final int REMOVE_SYSTEM_SET               = 20039;            // 删除系统设置
    /** 打印设置 **/
    public static final int ADD_PRINT                       = 20040;            // 添加打印设置
    public static final int MODIFY_PRINT                    = 20041;            // 修改打印设置
    /**
     * Print setting codes end at 20042 and print template codes start at 20049; the values between
     * are not defined here.
     */
    public static final int REMOVE_PRINT                    = 20042;            // 删除打印设置
    /** 打印模板 **/
    public static final int ADD_PRINT_MODEL                 = 20049;            // 添加打印模板
    public static final int MODIFY_PRINT_MODEL              = 20050;            // 修改打印模板
    public static final int REMOVE_PRINT_MODEL              = 20051;            // 删除打印模板
    
    /** 酒店信息 **/
    public static final int ADD_HOTEL_INFO                  = 20052;            // 添加酒店信息
    public static final int MODIFY_HOTEL_INFO               = 20053;            // 修改酒店信息
    public static final int REMOVE_HOTEL_INFO               = 20054;            // 删除酒店信息

    public static final int MODIFY_DEV_SET                  = 20100;            // 修改设备集合

    /** 预定 **/
    public static final int PHONE_ORDER                     = 30001;            // 手机下单
    public static final int PHONE_ORDER_SNACK               = 30003;            // 手机下单(快餐)
    public static final int PHONE_ORDER_SNACK_CANCEL        = 30004;            // 取消手机快餐订单
    /**
     * Decodes PhoneOrder like the three phone order codes. RED_PAY, declared after it, has the
     * value between PHONE_ORDER and PHONE_ORDER_SNACK.
     */
    public static final int PREORDAIN                       = 30005;            // 预约

    /** 红包 **/
    public static final int RED_PAY                         = 30002;

    /** 预支付 */
    public static final int PRE_PAY                         = 30010;            // 预支付

    /** POS */
    public static final int POS_MESSAGE                     = 30020;

    /** 口令 **/
    public static final int SHOUT_MESSAGE                   = 30040;

    /** 后厨消息 **/
    public static final int RECIPES_MESSAGE                 = 30030;

    /** 外卖 **/
    public static final int OUT_ORDER                       = 30101;                    // 推送订单
    public static final int OUT_ORDER_STATE_CHANGE          = 30106;                    // 订单状态改变
    public static final int OUT_ORDER_SENDER_RECIEVE        = 30108;                    // 外卖单相关外卖员信息
    public static final int OUT_ORDER_NO_SENDER_RECIEVE     = 30109;                    // 没有外卖员接单
    public static final int OUT_ORDER_SEND_MONEY_CHANGE     = 30112;                    // 外卖配送费变化
    /**
     * This code and the next have no case in getReader, so they get null. Their values fall
     * between OUT_ORDER_NO_SENDER_RECIEVE and OUT_ORDER_SEND_MONEY_CHANGE, although they are
     * declared after both.
     */
    public static final int OUT_ORDER_AUTO_ORDER_FAIL       = 30110;                    // 自动接单失败
    public static final int OUT_ORDER_AUTO_SEND_FAIL        = 30111;                    // 自动发送失败

    /** 支付 **/
    public static final int WEIXIN_PAY                      = 40001;            // 微信支付
    /**
     * Like WEIXIN_PAY above, this code, SPACE_PAY and SPACE_REFUND have no reader, so getReader
     * returns null for them.
     */
    public static final int ALIPAY_PAY                      = 40002;            // 支付宝支付
    public static final int SPACE_PAY                       = 40003;            // 直接扫码支付
    public static final int SPACE_REFUND                    = 40004;            // 退款
    /**
     * The only code in the payment group that getReader maps to a payload, TableCodePayInfo.
     */
    public static final int TABLECODE_PAY                   = 40005;            // 表台支付广播
}
