/*
 * Holds the numeric constants of a printing module: a type code for each kind of printout, a
 * parallel array of labels, and nested constant groups, most named after a type code. TYPE_ codes
 * run from 1 to 55 with no gaps, and MODEL_TYPE_NANES holds 55 labels in the same order, so the
 * label for a code sits at index code minus one. Each nested interface numbers its VAR_ entries
 * from 0 and its BOOL_ entries from 1. The two series reuse the same values, so a number has
 * meaning only together with its prefix and its enclosing group. Groups for related printouts
 * share a leading block of numbers and then diverge, so a value must not be carried from one group
 * to another.
 */
package com.px.print.module;

/**
 * Every field here is implicitly public static final, and each nested interface is implicitly
 * static, so callers read values as PrintVar.BILL.VAR_BILL_ID, or as BILL.VAR_BILL_ID from a class
 * that implements PrintVar.
 */
public interface PrintVar {
    /**
     * Type codes go up by one from here to TYPE_DEPOSIT = 55, and the label positions in
     * MODEL_TYPE_NANES depend on that run. A new code should take the next number, and its label
     * should be appended at the end of the array.
     */
    int TYPE_DUTY_SWITCH = 1;
    int TYPE_BILL = 2;
    int TYPE_PRE_BILL = 3;
    int TYPE_LIST = 4;
    int TYPE_FOOD = 5;
    int TYPE_FOOD_SPLIT = 6;
    int TYPE_TABLE_SWITCH = 7;
    int TYPE_TABLE_MERGE = 8;
    int TYPE_CANCEL_ORDER = 9;
    int TYPE_FOOD_URGE_TABLE = 10;
    int TYPE_FOOD_URGE_FOOD = 11;
    int TYPE_FOOD_CANCEL = 12;
    int TYPE_VIP_CHARGE = 13;
    int TYPE_VIP_PAY = 14;
    int TYPE_VIP_BILL = 15;
    int TYPE_FOOD_SWITCH = 16;
    int TYPE_VIP_PRE_BILL = 17;
    int TYPE_SUB_FOOD = 18;
    int TYPE_SUB_PAY = 19;
    int TYPE_SUB_RECIEVE = 20;
    int TYPE_SUB_VIP = 21;
    int TYPE_TAKE_OUT = 22;
    int TYPE_DAY_SHEET = 23;
    int TYPE_DUTY_SHEET = 24;
    int TYPE_FOOD_SELL_SHEET = 25;
    int TYPE_FOOD_GIFT_SHEET = 26;
    int TYPE_FOOD_CANCEL_SHEET = 27;
    int TYPE_FOOD_TYPE_SELL_INFO = 28;
    int TYPE_FOOD_CANCEL_WAIT = 29;
    int TYPE_SUB_COMBO_FOOD = 30;
    int TYPE_FOOD_GIFT = 31;
    int TYPE_FOOD_LABEL = 32;
    int TYPE_FOOD_CANCEL_CANCEL = 33;
    int TYPE_FOOD_SPLIT_BY_TYPE_ITEM = 34;
    int TYPE_FOOD_SPLIT_BY_TYPE = 35;
    int TYPE_FOOD_SELL_INFO = 36;
    int TYPE_FOOD_GIFT_INFO = 37;
    int TYPE_FOOD_CANCEL_INFO = 38;
    int TYPE_OUT_ORDER = 39;
    int TYPE_SUB_VIP_RECHARGE_INFO = 40;
    int TYPE_SUB_VIP_DEPOSIT_INFO = 41;
    int TYPE_TIME_FOOD_SHEET = 42;//时段报表
    int TYPE_SUB_TIME_FOOD_SHEET = 43;
    int TYPE_SUB_TIME_FOOD_SHEET_FOOD = 44;
    int TYPE_CREDIT_STRIKE = 45;
    int TYPE_CREDIT_FREE = 46;
    int TYPE_CREDIT_TRANSFER = 47;
    int TYPE_CREDIT_DETAIL = 48;
    int TYPE_FOOD_CANCEL_FULL = 49;
    int TYPE_FOOD_CATEGORY_SELL_INFO = 50;// 菜类销售信息
    int TYPE_FOOD_CATEGORY_FOOD_SELL_INFO = 51;//菜品销售信息
    int TYPE_FOOD_INFO_LABEL = 52;//菜品码
    int TYPE_TABLE_INFO_LABEL = 53;//桌台码
    int TYPE_SUB_COMBO_GROUP = 54;//套餐组
    int TYPE_DEPOSIT = 55;//定金单

    /**
     * Labels are ordered to match the TYPE_ codes, offset by one: TYPE_DUTY_SWITCH = 1 reads index
     * 0, TYPE_FOOD_URGE_TABLE = 10 reads index 9, and TYPE_DEPOSIT = 55 reads index 54, the last
     * of the 55 entries. Indexing with the raw code instead returns the next type's label, and
     * with 55 it throws ArrayIndexOutOfBoundsException.
     */
    String[] MODEL_TYPE_NANES =
            {
                    "交班", "结账", "预结", "客单", "点菜整单", "点菜分单", "换台", "并台", "撤单", "整桌催菜", "单品催菜"
                    , "退菜", "会员卡充值", "会员卡消费", "会员结账", "转菜", "会员预结", "单菜", "付款", "收款"
                    , "会员信息", "外卖信息", "日报表", "交班报表", "菜品销售表", "赠菜表", "退菜表", "菜类销售信息"
                    , "菜品叫起", "套餐", "赠菜单", "标签单", "取消退菜", "分类整单项", "分类整单", "菜品销售信息"
                    , "赠菜信息", "退菜信息", "外卖单", "会员充值支付信息", "会员押金支付信息", "时段菜品报表"
                    , "单个时段菜品报表", "单个时段菜品", "挂账还款", "挂账免单", "挂账转账", "挂账单明细信息", "退菜整单"
                    , "菜品打印大类销售信息", "打印大类菜品销售信息", "菜品码", "桌台码","套餐组","押金单"
            };

    /**
     * VAR_ slots run from 0 to 14 without gaps. The source table takes 2 to 7 and the destination
     * table takes 8 to 13, with the same six fields in the same order, so a destination slot is
     * its source slot plus six.
     */
    interface TABLE_MERGE {
        int VAR_TIME = 0;
        int VAR_WAITER_NAME = 1;
        int VAR_SRC_TABLE_NUM = 2;
        int VAR_SRC_TABLE_NAME = 3;
        int VAR_SRC_AREA_NAME = 4;
        int VAR_SRC_PEOPLE_NUM = 5;
        int VAR_SRC_BILL_ID = 6;
        int VAR_SRC_OPEN_TIME = 7;
        int VAR_DST_TABLE_NUM = 8;
        int VAR_DST_TABLE_NAME = 9;
        int VAR_DST_AREA_NAME = 10;
        int VAR_DST_PEOPLE_NUM = 11;
        int VAR_DST_BILL_ID = 12;
        int VAR_DST_OPEN_TIME = 13;
        /**
         * This is a slot of its own, separate from the source and destination people counts at 5
         * and 11.
         */
        int VAR_PEOPLE_NUM = 14;
    }

    /**
     * Slots 0 to 10 have the same names and numbers as the first eleven of TABLE_MERGE. The
     * destination side stops at the area name, so this group has no destination people count, bill
     * id or open time.
     */
    interface TABLE_SWITCH {
        int VAR_TIME = 0;
        int VAR_WAITER_NAME = 1;
        int VAR_SRC_TABLE_NUM = 2;
        int VAR_SRC_TABLE_NAME = 3;
        int VAR_SRC_AREA_NAME = 4;
        int VAR_SRC_PEOPLE_NUM = 5;
        int VAR_SRC_BILL_ID = 6;
        int VAR_SRC_OPEN_TIME = 7;
        int VAR_DST_TABLE_NUM = 8;
        int VAR_DST_TABLE_NAME = 9;
        int VAR_DST_AREA_NAME = 10;
    }

    /**
     * BOOL_ values run from 1 to 31 and VAR_ values from 0 to 42, both without gaps. Because the
     * two series overlap, 1 is both BOOL_HAVE_METHOD and VAR_OPTION. Several BOOL_ entries combine
     * simpler ones, such as BOOL_IS_SNACK_AND_HAVE_CARD_AND_HAVE_OUT_OPTION beside
     * BOOL_IS_SNACK_WITH_CARD and BOOL_HAVE_OUT_OPTION, and each combination has its own number.
     */
    interface FOOD_SPLIT {
        int BOOL_HAVE_METHOD = 1;
        int BOOL_HAVE_MEMO = 2;
        int BOOL_HAVE_REASON = 3;
        int BOOL_IS_ADD_FOOD = 4;
        int BOOL_IS_FIRST_ORDER_FOOD = 5;
        int BOOL_HAVE_OUT_OPTION = 6;
        int BOOL_IS_WAIT = 7;
        int BOOL_IS_SNACK_WITH_CARD = 8;
        int BOOL_IS_NOT_SNACK = 9;
        int BOOL_NO_OUT_OPTION = 10;
        int BOOL_IS_SHOW_QUICK_FINISH_ID = 11;
        int BOOL_IS_SHOW_QUICK_FINISH_CODE = 12;
        int BOOL_IS_SNACK_NO_CARD = 13;
        int BOOL_IS_PREORDAIN = 14;
        int BOOL_IS_SNACK_H5 = 15;
        int BOOL_IS_COMBO = 16;
        int BOOL_IS_NOT_COMBO = 17;
        int BOOL_HAVE_PRACTICE = 18;
        int BOOL_IS_SNACK = 19;
        int BOOL_HAVE_OUT_SEND_TIME = 20;
        int BOOL_HAVE_TAKE_ID = 21;
        int BOOL_CANCEL_WAIT = 22;
        int BOOL_NO_SNACK = 23;
        int BOOL_IS_SNACK_AND_NO_CARD = 24;
        int BOOL_IS_SNACK_AND_HAVE_CARD = 25;
        int BOOL_IS_OUT_AND_HAVE_TAKE_ID = 26;
        int BOOL_NO_SNACK_AND_NO_OUT = 27;
        int BOOL_IS_SNACK_AND_HAVE_CARD_AND_HAVE_OUT_OPTION = 28;
        int BOOL_NO_SNACK_AND_NO_OUT_AND_HAVE_OUT_OPTION = 29;
        int BOOL_IS_SNACK_AND_NO_CARD_AND_HAVE_OUT_OPTION = 30;
        int BOOL_HAVE_ACCTIVITY = 31;
        int VAR_NAME = 0;
        int VAR_OPTION = 1;
        int VAR_PRICE = 2;
        int VAR_VIP_PRICE = 3;
        int VAR_NUM = 4;
        int VAR_UNIT = 5;
        int VAR_TOTAL = 6;
        int VAR_VIP_TOTAL = 7;
        int VAR_DETAIL_ID = 8;
        int VAR_METHOD = 9;
        int VAR_ORDER_MEMO = 10;
        /**
         * These lines are out of numeric order: VAR_ORDER_TIME = 11 comes after 12 and 13, and
         * VAR_NAME_NO_PRACTICE = 38 comes before 37 below. Before adding a slot, scan the values
         * rather than the line positions.
         */
        int VAR_OP_TIME = 12;
        int VAR_OP_NAME = 13;
        int VAR_ORDER_TIME = 11;
        int VAR_WAITER_NAME = 14;
        int VAR_TABLE_NUM = 15;
        int VAR_TABLE_NAME = 16;
        int VAR_AREA_NAME = 17;
        int VAR_PEOPLE_NUM = 18;
        int VAR_BILL_ID = 19;
        int VAR_OPEN_TIME = 20;
        int VAR_CANCEL_TIME = 21;
        int VAR_CANCEL_NAME = 22;
        int VAR_CANCEL_REASON = 23;
        int VAR_DAY_ID = 24;
        int VAR_CARD_ID = 25;
        int VAR_OUT_OPTION = 26;
        int VAR_RESTAURANT_NAME = 27;
        int VAR_QUICK_FINISH_ID = 28;
        int VAR_SERIAL_ID = 29;
        int VAR_SPLIT_ID = 30;
        int VAR_PREORDAIN_NAME = 31;
        int VAR_PREORDAIN_PHONE = 32;
        int VAR_H5_NAME = 33;
        int VAR_H5_PHONE = 34;
        int VAR_COMBO_NAME = 35;
        int VAR_COMBO_PRICE = 36;
        int VAR_NAME_NO_PRACTICE = 38;
        int VAR_PRACTICE = 37;
        int VAR_TAKE_ID = 39;
        int VAR_OUT_SEND_TIME = 40;
        int VAR_SOURCE = 41;
        int VAR_OUT_ACCTIVITY = 42;
    }

    /**
     * Slots 0 to 13 match TABLE_MERGE in both name and number. Slot 14, however, is VAR_DAY_ID
     * here and VAR_PEOPLE_NUM in TABLE_MERGE, so the same number stands for different data in the
     * two groups. Card id and serial id follow at 15 and 16.
     */
    interface FOOD_SWITCH {
        int VAR_TIME = 0;
        int VAR_WAITER_NAME = 1;
        int VAR_SRC_TABLE_NUM = 2;
        int VAR_SRC_TABLE_NAME = 3;
        int VAR_SRC_AREA_NAME = 4;
        int VAR_SRC_PEOPLE_NUM = 5;
        int VAR_SRC_BILL_ID = 6;
        int VAR_SRC_OPEN_TIME = 7;
        int VAR_DST_TABLE_NUM = 8;
        int VAR_DST_TABLE_NAME = 9;
        int VAR_DST_AREA_NAME = 10;
        int VAR_DST_PEOPLE_NUM = 11;
        int VAR_DST_BILL_ID = 12;
        int VAR_DST_OPEN_TIME = 13;
        int VAR_DAY_ID = 14;
        int VAR_CARD_ID = 15;
        int VAR_SERIAL_ID = 16;
    }

    /**
     * VAR_ numbers run from 0 to 9 and BOOL_ numbers from 1 to 4. Card id and phone are numbered
     * differently in each series: VAR_CARD_ID is 0 and VAR_PHONE is 1, while BOOL_HAVE_CARD_ID is
     * 1 and BOOL_HAVE_PHONE is 2.
     */
    interface VIP_CHARGE {
        int BOOL_HAVE_PHONE = 2;
        int BOOL_HAVE_CARD_ID = 1;
        int BOOL_HAVE_GIFT_MONEY = 3;
        int BOOL_HAVE_MEMO = 4;
        int VAR_PHONE = 1;
        int VAR_CARD_ID = 0;
        int VAR_NAME = 2;
        int VAR_CHARGE_TIME = 3;
        int VAR_CHARGE_MONEY = 4;
        int VAR_GIFT_MONEY = 5;
        int VAR_REMAIN_MONEY = 6;
        int VAR_MEMO = 7;
        int VAR_POS = 8;
        int VAR_CHARGE_METHOD = 9;
    }

    /**
     * The first three VAR_ slots (card id 0, phone 1, name 2) and the card and phone BOOL_ values
     * match VIP_CHARGE. From 3 onward the groups diverge: VAR_MEMO is 6 here but 7 there, and
     * BOOL_HAVE_MEMO is 3 here but 4 there.
     */
    interface VIP_PAY {
        int BOOL_HAVE_PHONE = 2;
        int BOOL_HAVE_CARD_ID = 1;
        int BOOL_HAVE_MEMO = 3;
        int VAR_NAME = 2;
        int VAR_PHONE = 1;
        int VAR_CARD_ID = 0;
        int VAR_PAY_TIME = 3;
        int VAR_PAY_MONEY = 4;
        int VAR_REMAIN_MONEY = 5;
        int VAR_MEMO = 6;
        int VAR_PAY_SCORE = 7;
        int VAR_REMAIN_SCORE = 8;
    }

    /**
     * VAR_ slots 0 to 20 and 23 to 25 have the same names and numbers as FOOD_SPLIT. Slots 21 and
     * 22 hold the urge time and name where FOOD_SPLIT holds the cancel time and name. From 26 the
     * groups part ways: VAR_SERIAL_ID is 26 here and 29 in FOOD_SPLIT, and VAR_COMBO_NAME is 27
     * here and 35 there.
     */
    interface FOOD_URGE_FOOD {
        int BOOL_HAVA_COMBOITEM_METHOD = 1;
        int BOOL_HAVA_ORDER_MEMO = 2;
        int VAR_NAME = 0;
        int VAR_OPTION = 1;
        int VAR_PRICE = 2;
        int VAR_VIP_PRICE = 3;
        int VAR_NUM = 4;
        int VAR_UNIT = 5;
        int VAR_TOTAL = 6;
        int VAR_VIP_TOTAL = 7;
        int VAR_DETAIL_ID = 8;
        int VAR_METHOD = 9;
        int VAR_ORDER_MEMO = 10;
        int VAR_ORDER_TIME = 11;
        int VAR_OP_TIME = 12;
        int VAR_OP_NAME = 13;
        int VAR_WAITER_NAME = 14;
        int VAR_TABLE_NUM = 15;
        int VAR_TABLE_NAME = 16;
        int VAR_AREA_NAME = 17;
        int VAR_PEOPLE_NUM = 18;
        int VAR_BILL_ID = 19;
        int VAR_OPEN_TIME = 20;
        int VAR_URGE_TIME = 21;
        int VAR_URGE_NAME = 22;
        int VAR_CANCEL_REASON = 23;
        int VAR_DAY_ID = 24;
        int VAR_CARD_ID = 25;
        int VAR_SERIAL_ID = 26;
        int VAR_COMBO_NAME = 27;
    }

    /**
     * This group declares only VAR_ slots, 0 to 6, and no BOOL_ values.
     */
    interface TAKE_OUT {
        int VAR_NAME = 0;
        int VAR_PHONE = 1;
        int VAR_ORDER_TIME = 2;
        int VAR_SEND_TIME = 3;
        int VAR_SEND_ADDRESS = 4;
        int VAR_DISTANCE = 5;
        int VAR_SEND_MONEY = 6;
    }

    /**
     * VAR_ values cover 0 to 48 without gaps, but from 22 on they are declared out of order (23
     * before 22, 45 after 47). Check the highest value in use, not the last line, before
     * appending. The single BOOL_ value, 1, coincides with VAR_START_TIME.
     */
    interface DAY_SHEET {
        int VAR_RESTAURANT_NAME = 0;
        int VAR_START_TIME = 1;
        int VAR_END_TIME = 2;
        int VAR_NEED_MONEY = 3;
        int VAR_REAL_MONEY = 4;
        int VAR_CRASH_MONEY = 5;
        int VAR_CHECK_MONEY = 6;
        int VAR_CARD_MONEY = 7;
        int VAR_CROUPON_MONEY = 8;
        int VAR_GROUPON_MONEY = 9;
        int VAR_GIFT_MONEY = 10;
        int VAR_FREE_MONEY = 11;
        int VAR_CREDIT_MONEY = 12;
        int VAR_OVER_FLOW_MONEY = 13;
        int VAR_ORDER_COUNT = 14;
        int VAR_CANCEL_MONEY = 15;
        int VAR_SERVICE_CHARGE_MONEY = 16;
        int VAR_FOOD_MONEY = 17;
        int VAR_FOOD_DISCOUNT_MONEY = 18;
        int VAR_PRINT_TIME = 19;
        int VAR_WIPE_MONEY = 20;
        int VAR_WIPE_TOTAL = 21;
        int VAR_SYSTEM_WIPE_MONEY = 23; //系统抹零
        int VAR_PER_PEOPLE_MONEY = 22; //人均
        int VAR_COMBO_DISCOUNT_MONEY = 24;//套餐优惠
        int VAR_VIP_MONEY = 25; //会员消费总额
        int VAR_WEIXIN_MONEY = 26; //微信支付总额
        int VAR_ALIPAY_MONEY = 27; //支付宝支付总额
        int VAR_RED_MONEY = 28;
        int VAR_THIRD_MONEY = 29;
        int VAR_PER_BILL_MONEY = 30;//单均
        int VAR_PEOPLE_NUM = 31;
        int VAR_SERVICE_CHARGE = 32;
        int VAR_TOTAL_DISCOUNT_MONEY = 33; //全单优惠
        int VAR_VIP_SCORE_MONEY = 34; //积分使用
        int VAR_VIP_GIFT_MONEY = 35; //赠送余额
        int VAR_COUPON_DISCOUNT_MONEY = 36;  //优惠券优惠
        int VAR_GROUPON_DISCOUNT_MONEY = 37;  //团购券优惠
        int VAR_VIP_ADD_NUM = 38;  //新增会员
        int VAR_VIP_RECHARGE_MONEY = 39;  //会员充值
        int VAR_VIP_DEPOISIT_MONEY = 40;  //会员押金
        int VAR_VIP_RECHARGE_GIFT_MONEY = 41;  //充值赠送金额
        int VAR_VIP_RECHARGE_GIFT_SCORE = 42;  //充值赠送积分
        int VAR_VIP_WITHDRAWAL_MONEY = 43;  //会员退款
        int VAR_ALL_DISCOUNT_MONEY = 44;  //折扣总额
        int VAR_PART_DISCOUNT_MONEY = 46;  //部分优惠
        int VAR_SINGLE_DISCOUNT_MONEY = 47;  //单项优惠
        int VAR_VIPCARD_DISCOUNT_MONEY = 45;  //会员卡优惠
        int VAR_OUT_DISCOUNT_TOTAL_MONEY = 48;//外卖优惠总额
        int BOOL_HAVE_VIP_RECHARGE = 1;
    }

    /**
     * This group has only a name slot at 0.
     */
    interface FOOD_SPLIT_BY_TYPE_ITEM {
        int VAR_NAME = 0;
    }

    /**
     * A condition and its negation get separate numbers, 1 and 2, so each side can be tested by
     * its own id. The VAR_ slots run from 0 to 4.
     */
    interface FOOD_TYPE_SELL_INFO {
        int BOOL_ALL_CANCEL = 1;
        int BOOL_NOT_ALL_CANCEL = 2;
        int VAR_NAME = 0;
        int VAR_NEED_MONEY = 1;
        int VAR_REAL_MONEY = 2;
        int VAR_DISCOUNT_MONEY = 3;
        int VAR_NUM = 4;
    }

    /**
     * VAR_ slots 0 to 13 match DUTY_SWITCH in name and number, including VAR_FREE_MONEY = 12 ahead
     * of VAR_TOTAL_COUNT = 13. After that the groups diverge: 14 is VAR_REAL_MONEY here but
     * VAR_NEED_MONEY in DUTY_SWITCH, and VAR_NEED_MONEY here is 21. Values run from 0 to 36
     * without gaps, and no BOOL_ entries are declared.
     */
    interface DUTY_SHEET {
        int VAR_DUTY_ID = 0;
        int VAR_START_TIME = 1;
        int VAR_END_TIME = 2;
        int VAR_FROM_USER = 3;
        int VAR_TO_USER = 4;
        int VAR_BILL_COUNT = 5;
        int VAR_NOT_BILL_COUNT = 6;
        int VAR_PEOPLE_COUNT = 7;
        int VAR_IMPREST_MONEY = 8;
        int VAR_MEMO = 9;
        int VAR_FREE_COUNT = 10;
        int VAR_CREDIT_COUNT = 11;
        int VAR_TOTAL_COUNT = 13;
        int VAR_FREE_MONEY = 12;
        int VAR_REAL_MONEY = 14;
        int VAR_RESTAURANT_NAME = 15;
        int VAR_USE_RATE = 16;
        int VAR_NOT_BILL_MONEY = 17;
        int VAR_GIFT_MONEY = 18;
        int VAR_DISCOUNT_MONEY = 19;
        int VAR_CREDIT_MONEY = 20;
        int VAR_NEED_MONEY = 21;
        int VAR_PER_PEOPLE_MONEY = 22;
        int VAR_PER_ORDER_MONEY = 23;
        int VAR_METHOD_WIPE_MONEY = 24;
        int VAR_OVER_FLOW_MONEY = 25;
        int VAR_PRINT_TIME = 26;
        int VAR_SERVICE_CHARGE = 27;
        int VAR_WIPE_MONEY = 28;
        int VAR_WIPE_TOTAL = 29;
        int VAR_CASHIER = 30;
        int VAR_VIP_ADD_COUNT = 31;
        int VAR_VIP_RECHARGE_COUNT = 32;
        int VAR_VIP_WITHDRAWAL = 34;
        int VAR_VIP_DEPOSIT = 33;
        int VAR_VIP_RECHARGE_GIFT_MONEY = 35;
        int VAR_VIP_RECHARGE_GIFT_SCORE = 36;

    }

    /**
     * BOOL_ values run from 1 to 10 and VAR_ values from 0 to 53, both without gaps. The VAR_
     * lines are declared far out of order: 45 and 46 follow 12, and 31 to 35 appear mixed among
     * the deposit entries. A new slot should take one more than the largest value present,
     * currently 53.
     */
    interface DUTY_SWITCH {
        int VAR_DUTY_ID = 0;
        int BOOL_HAVE_MEMO = 1;
        int BOOL_HAVE_FREE = 2;
        int BOOL_HAVE_CREDIT = 3;
        int BOOL_HAVE_GIFT = 4;
        int BOOL_HAVE_CANCEL = 5;
        int BOOL_ENABLE_DEPOSIT = 6;
        int BOOL_HAVE_NOT_REAL_PAY = 7;
        int BOOL_HAVE_REAL_PAY = 8;
        int BOOL_HAVE_DUTY_TIME = 9;
        int BOOL_REPRINT = 10;
        int VAR_START_TIME = 1;
        int VAR_END_TIME = 2;
        int VAR_FROM_USER = 3;
        int VAR_TO_USER = 4;
        int VAR_BILL_COUNT = 5;
        int VAR_NOT_BILL_COUNT = 6;
        int VAR_PEOPLE_COUNT = 7;
        int VAR_IMPREST_MONEY = 8;
        int VAR_MEMO = 9;
        int VAR_FREE_COUNT = 10;
        int VAR_CREDIT_COUNT = 11;
        int VAR_TOTAL_COUNT = 13;
        int VAR_FREE_MONEY = 12;
        int VAR_REAL_MONEY_COUNT = 45;
        int VAR_REAL_MONEY_VALUE = 46;
        int VAR_NEED_MONEY = 14;
        int VAR_PRE_MONEY = 15;
        int VAR_MONEY_PER_PEOPLE = 17;
        int VAR_MONEY_PER_ORDER = 16;
        int VAR_DISCOUNT_MONEY = 19;
        int VAR_GIFT_MONEY = 18;
        int VAR_CASHIER = 26;
        int VAR_ADD_VIP_COUNT = 27;
        int VAR_VIP_RECHARGE_MONEY = 28;
        int VAR_VIP_WITHDRAWAL = 30;
        int VAR_VIP_DEPOSIT = 29;
        int VAR_VIP_RECHARGE_GIFT_MONEY = 39;
        int VAR_VIP_RECHARGE_GIFT_SCORE = 40;
        int VAR_COUPON_DISCOUNT_MONEY = 41;
        int VAR_GROUPON_DISCOUNT_MONEY = 42;
        int VAR_COUPON_GROUPON_DISCOUNT_MONEY = 43;
        int VAR_BILL_DEPOSIT = 35;//账单押金
        int VAR_RECIEVE_DEPOSIT = 34;//代收押金
        int VAR_OLD_NEED_MONEY = 32;//应收（不含押金）
        int VAR_NOT_BILL_MONEY = 31;//不含账单订金
        int VAR_TOTAL_RECIEVE = 33;//合计收取
        int VAR_DUTY_TIME = 47;
        int VAR_METHOD_WIPE_MONEY = 23; //系统抹零
        int VAR_OVER_FLOW_MONEY = 22; //自动抹零
        int VAR_WIPE_MONEY = 24; //减免金额
        int VAR_WIPE_TOTAL = 25; //抹零总额
        int VAR_SERVICE_CHARGE = 20;//服务费
        int VAR_FOOD_MONEY = 21;//菜品总金额
        int VAR_FOOD_SELL_COUNT = 36;//菜品卖出份数
        int VAR_FOOD_SELL_NEED_MONEY_COUNT = 37;//菜品点单应收金额
        int VAR_FOOD_SELL_REAL_MONEY_COUNT = 38;//菜品点单实收金额
        int VAR_ALL_DISCOUNT_MONEY = 44;//折扣总额（含抹零）
        int VAR_RESTAURANT_NAME = 48;//门店名
        int VAR_IN_NEED_MONEY = 49;//堂食应收
        int VAR_OUT_NEED_MONEY = 50;//外卖应收
        int VAR_IN_REAL_MONEY = 51;//堂食实收
        int VAR_OUT_REAL_MONEY = 52;//外卖实收
        int VAR_OUT_DISCOUNT_MONEY = 53;//外卖优惠
    }

    /**
     * In this, the largest group, BOOL_ numbers run from 1 to 53 and VAR_ numbers reach 76. Both
     * series are declared in several out-of-order runs, so the last line of a series does not hold
     * its highest value.
     */
    interface BILL {
        int BOOL_IS_FREE = 1;
        int BOOL_IS_CREDIT = 2;
        int BOOL_HAVE_FULL_DISCOUNT = 3;
        int BOOL_HAVE_SINGLE_DISCOUNT = 4;
        int BOOL_HAVE_PART_DISCOUNT = 5;
        int BOOL_HAVE_SERVICE_MONEY = 6;
        int BOOL_HAVE_ODDCHANGE = 7;
        int BOOL_HAVE_WIPE = 8;
        int BOOL_HAVE_MEMO = 9;
        int BOOL_IS_REOPT = 10;
        int BOOL_HAVE_VIP_DISCOUNT = 11;
        int BOOL_HAVE_VIP_DISCOUNT_VALUE = 12;
        int BOOL_HAVE_VIP_DISCOUNT_BOTH = 13;
        int BOOL_HAVE_WEIXING = 14;
        int BOOL_HAVE_VIP_NAME = 15;
        int BOOL_IS_ADD_FOOD = 16;
        int BOOL_IS_FIRST_ORDER_FOOD = 17;
        int BOOL_HAVE_WEIXIN_PAY_URL = 18;
        int BOOL_HAVE_OUT_OPTION = 19;
        /**
         * The snack and card flags are scattered across 20, 21, 27, 32 and 39 rather than kept
         * together, and 20 is declared after 21.
         */
        int BOOL_IS_NOT_SNACK = 21;
        int BOOL_IS_SNACK_WITH_CARD = 20;
        int BOOL_IS_GROUP_BY_FOOD_TYPE = 22;
        int BOOL_IS_HAVE_RED_URL = 23;
        int BOOL_IS_ONLY_RED_URL = 24;
        int BOOL_IS_ONLY_FINISH_FOOD_URL = 25;
        int BOOL_IS_HAVE_RED_AND_FINISH_FOOD_URL = 26;
        int BOOL_IS_SNACK_NO_CARD = 27;
        int BOOL_HAVE_DEPOSIT = 28;
        int BOOL_HAVE_NO_VIPPRICE_VIP_DISCOUNT = 29;
        int BOOL_HAVE_CREDIT_NAME = 30;
        int BOOL_IS_PREORDAIN = 31;
        int BOOL_IS_SNACK_H5 = 32;
        int BOOL_HAVE_INVOICE_TITLE = 33;
        int BOOL_HAVE_INVOICE_TITLE_AND_NOT_ADD_FOOD = 34;
        int BOOL_HAVE_PAY = 35;
        int BOOL_HAVE_RED = 36;
        int BOOL_HAVE_DISCOUNT = 37;
        int BOOL_HAVE_COUPON_DISCOUNT = 38;
        int BOOL_IS_SNACK = 39;
        int BOOL_HAVE_SYSTEM_WIPE = 40;
        int BOOL_HAVE_TAKE_ID = 42;
        int BOOL_HAVE_OUT_SEND_TIME = 41;
        int BOOL_IS_OUT_AND_HAVE_SEND_MONEY = 47;
        int BOOL_IS_OUT_AND_HAVE_MEAL_MONEY = 48;
        int BOOL_IS_OUT_AND_HAVE_OUT_DISCOUNT = 49;
        int BOOL_IS_OUT_AND_HAVE_OUT_SEND_OR_MEAL_MONEY = 50;
        int BOOL_IS_OUT_AND_HAVE_SERVICE_FEE = 52;
        int BOOL_IS_NOT_OUT = 53;
        /**
         * Although it is named without the BOOL_ prefix, this value takes the place of 51 in the
         * BOOL_ series, between 50 and 52.
         */
        int HAVE_COMBO_DISCOUNT = 51;
        int BOOL_HAVE_VIP_PRICE_DISCOUNT = 43;
        int BOOL_HAVE_VIP_DISCOUNT_DISCOUNT = 44;
        int BOOL_IS_OUT = 45;
        int BOOL_IS_GIFT = 46;
        /**
         * VAR_ numbering restarts at 0 here, so BOOL_ numbers above also name VAR_ slots; for
         * example, 9 is both BOOL_HAVE_MEMO and VAR_BILL_ID.
         */
        int VAR_RESTAURANT_NAME = 0;
        int VAR_ORDER_OPTION = 1;
        int VAR_TABLE_NUM = 2;
        int VAR_TABLE_NAME = 3;
        int VAR_AREA_NAME = 4;
        int VAR_PEOPLE_NUM = 5;
        int VAR_OPEN_NAME = 6;
        int VAR_ORDER_NAME = 7;
        int VAR_BILL_NAME = 8;
        int VAR_BILL_ID = 9;
        int VAR_START_TIME = 10;
        int VAR_BILL_TIME = 11;
        int VAR_ORDER_TIME = 12;
        int VAR_FULL_DISCOUNT = 13;
        int VAR_SINGLE_DISCOUNT = 14;
        int VAR_PART_DISCOUNT = 15;
        int VAR_VIP_NEED_MONEY = 16;
        int VAR_SERVICE_MONEY = 17;
        int VAR_NEED_MONEY = 18;
        int VAR_REAL_MONEY = 19;
        int VAR_ODDCHANGE = 20;
        int VAR_WIPE = 21;
        int VAR_MEMO = 22;
        int VAR_AD = 23;
        int VAR_ADDRESS = 24;
        int VAR_PHONE = 25;
        int VAR_REAL_MONEY_NO_GROUPON = 26;
        int VAR_REAL_MONEY_NO_COUPON = 27;
        int VAR_REAL_MONEY_NO_COUPON_AND_GROUPON = 28;
        int VAR_FULL_DISCOUNT_VALUE = 29;
        int VAR_VIP_DISCOUNT = 30;
        int VAR_VIP_DISCOUNT_VALUE = 31;
        int VAR_WEI_XING = 32;
        int VAR_VIP_NAME = 33;
        int VAR_DAY_ID = 34;
        int VAR_WEIXIN_PAY_URL = 35;
        int VAR_CARD_ID = 36;
        int VAR_URGE_TIME = 37;
        int VAR_URGE_NAME = 38;
        int VAR_OUT_OPTION = 39;
        int VAR_FOOD_TYPE = 40;
        int VAR_RED_URL = 41;
        int VAR_SERIAL_ID = 42;
        /**
         * Values 60 to 76 are declared here, ahead of the block of lower values that starts at
         * VAR_DEPOSIT.
         */
        int VAR_TAKE_ID = 60;
        int VAR_OUT_SEND_TIME = 61;
        int VAR_OP_ALL_TIME = 62;
        int VAR_FULL_DISCOUNT_NAME = 63;
        int VAR_PART_DISCOUNT_NAME = 64;
        int VAR_VIP_CARD_NAME = 65;
        int VAR_VIP_PRICE_DISCOUNT = 66;
        int VAR_VIP_DISCOUNT_DISCOUNT = 67;
        int VAR_OUT_MEAL_MONEY = 68;
        int VAR_OUT_NAME = 69;
        int VAR_OUT_DISCOUNT = 70;
        int VAR_GIFT_DISCOUNT = 71;
        int VAR_FREE_REASON = 72;
        int VAR_OUT_SEND_MONEY = 73;
        int VAR_OUT_TAKE_ID = 74;
        int VAR_COMBO_DISCOUNT = 75;
        int VAR_OUT_SERVICE_FEE = 76;
        /**
         * Values between 43 and 59 are declared in mixed order from this line to the end of the
         * group.
         */
        int VAR_DEPOSIT = 43;
        int VAR_PREORDAIN_NAME = 47;
        int VAR_PREORDAIN_PHONE = 48;
        int VAR_H5_NAME = 49;
        int VAR_H5_PHONE = 50;
        int VAR_COUPON_DISCOUNT_MONEY = 57;
        int VAR_DISCOUNT_TOTAL_MONEY = 58;
        int VAR_SYSTEM_WIPE = 59;
        int VAR_RED_MONEY = 56;
        int VAR_RESTAURANT_LOGO = 53;
        int VAR_INVOICE_TITLE = 52;
        int VAR_NEED_TOTAL = 51;
        int VAR_REAL_MONEY_DEC_DEPOSIT = 45;
        int VAR_CREDIT_NAME = 46;
        int VAR_NEED_TOTAL_MONEY = 55;
        int VAR_ADD_FOOD_MONEY = 54;
    }

    /**
     * VAR_ slots 0 to 14 match FOOD_SPLIT and FOOD_URGE_FOOD in name and number; from 15 on this
     * group has its own slots. The BOOL_ values 1 to 12 include negated pairs, gift at 3 and 4 and
     * cancel at 5 and 6, with each side numbered separately.
     */
    interface SUB_FOOD {
        int BOOL_HAVE_METHOD = 1;
        int BOOL_HAVE_MEMO = 2;
        int BOOL_IS_GIFT = 3;
        int BOOL_IS_NOT_GIFT = 4;
        int BOOL_IS_CANCEL = 5;
        int BOOL_IS_NOT_CANCEL = 6;
        int BOOL_IS_WAIT = 7;
        /**
         * This combined condition has its own number, 8, apart from BOOL_IS_NOT_CANCEL = 6 and
         * BOOL_HAVE_METHOD = 1.
         */
        int BOOL_NOT_CANCEL_AND_HAVE_METHOD = 8;
        int BOOL_IS_SNACK_WITH_CARD = 9;
        int BOOL_IS_NOT_SNACK = 10;
        int BOOL_IS_SNACK_NO_CARD = 11;
        int BOOL_IS_SNACK = 12;
        int VAR_NAME = 0;
        int VAR_OPTION = 1;
        int VAR_PRICE = 2;
        int VAR_VIP_PRICE = 3;
        int VAR_NUM = 4;
        int VAR_UNIT = 5;
        int VAR_TOTAL = 6;
        int VAR_VIP_TOTAL = 7;
        int VAR_DETAIL_ID = 8;
        int VAR_METHOD = 9;
        int VAR_ORDER_MEMO = 10;
        int VAR_ORDER_TIME = 11;
        int VAR_OP_TIME = 12;
        int VAR_OP_NAME = 13;
        int VAR_WAITER_NAME = 14;
        int VAR_WAIT_STR = 15;
        int VAR_DISCOUNT_VALUE = 16;
        int VAR_WEIGHT_UNIT = 17;
        int VAR_COMBO_ID = 18;
        int VAR_TIME_PRIVILEGE = 19;

    }

    /**
     * VAR_NAME = 0 is shared with SUB_RECIEVE, but the money slots there sit one higher because
     * VAR_COUNT takes 1. For example, VAR_REAL_MONEY is 3 here and 4 in SUB_RECIEVE.
     */
    interface SUB_PAY {
        int BOOL_HAVE_MONEY = 1;
        int BOOL_HAVE_NOT_REAL_MONEY = 2;
        int BOOL_HAVE_REAL_MONEY = 3;
        int BOOL_IS_DISCOUNT = 4;
        int BOOL_IS_COUPON = 5;
        int BOOL_IS_VIPSCORE = 6;
        int VAR_NAME = 0;
        int VAR_MONEY = 1;
        int VAR_NOT_REAL_MONEY = 2;
        int VAR_REAL_MONEY = 3;
        int VAR_VIP_SCORE = 4;
    }

    /**
     * The BOOL_ values are also shifted against SUB_PAY: BOOL_HAVE_COUNT takes 1, so
     * BOOL_HAVE_MONEY is 2 here and 1 there. BOOL_IS_DISCOUNT and BOOL_IS_NOT_DISCOUNT form a
     * negated pair at 5 and 6.
     */
    interface SUB_RECIEVE {
        int BOOL_HAVE_COUNT = 1;
        int BOOL_HAVE_MONEY = 2;
        int BOOL_HAVE_NOT_REAL_MONEY = 3;
        int BOOL_HAVE_REAL_MONEY = 4;
        int BOOL_IS_DISCOUNT = 5;
        int BOOL_IS_NOT_DISCOUNT = 6;
        int VAR_NAME = 0;
        int VAR_COUNT = 1;
        int VAR_MONEY = 2;
        int VAR_NOT_REAL_MONEY = 3;
        int VAR_REAL_MONEY = 4;
    }

    /**
     * Card id, phone and name take VAR_ 0 to 2, and BOOL_HAVE_CARD_ID = 1 and BOOL_HAVE_PHONE = 2,
     * just as in VIP_CHARGE and VIP_PAY. The remaining VAR_ slots run to 6.
     */
    interface SUB_VIP {
        int BOOL_HAVE_CARD_ID = 1;
        int BOOL_HAVE_PHONE = 2;
        int BOOL_HAVE_SCORE = 3;
        int VAR_CARD_ID = 0;
        int VAR_PHONE = 1;
        int VAR_NAME = 2;
        int VAR_REMAIN_MONEY = 3;
        int VAR_SCORE = 4;
        int VAR_START_TIME = 5;
        int VAR_END_TIME = 6;
    }

    /**
     * BOOL_ values run from 1 to 7 and VAR_ values from 0 to 23, both declared in order without
     * gaps. VAR_TAKE_ID is 21 here, while BILL uses 60 and FOOD_SPLIT uses 39 for the same name,
     * so each number holds only within its group.
     */
    interface OUT_ORDER {
        int BOOL_HAVE_MEMO = 1;
        int BOOL_HAVE_SEND_MONEY = 2;
        int BOOL_HAVE_MEAL_MONEY = 3;
        int BOOL_IS_NET_PAY = 4;
        int BOOL_IS_SEND_PAY = 5;
        int BOOL_HAVE_INVOICE = 6;
        int BOOL_HAVE_ACTIVITY = 7;
        int VAR_RESTAURANT_NAME = 0;
        int VAR_TYPE_NAME = 1;
        int VAR_SEND_REQUEST = 2;
        int VAR_USER_NAME = 3;
        int VAR_USER_PHONE = 4;
        int VAR_USER_ADDRESS = 5;
        int VAR_MEMO = 6;
        int VAR_NEED_MONEY = 7;
        int VAR_AD = 8;
        int VAR_ADDRESS = 9;
        int VAR_PHONE = 10;
        int VAR_PAY_TYPE = 11;
        int VAR_WEB_ORDER_TIME = 12;
        int VAR_SEND_TIME = 13;
        int VAR_ORDER_TIME = 14;
        int VAR_SEND_MONEY = 15;
        int VAR_MEAL_MONEY = 16;
        int VAR_PAY_MONEY = 17;
        int VAR_WEB_ID = 18;
        int VAR_BILL_ID = 19;
        int VAR_DISCOUNT = 20;
        int VAR_TAKE_ID = 21;
        int VAR_INVOICE = 22;
        int VAR_ACTIVITY = 23;
    }

    /**
     * This group has one VAR_ slot at 0 and two BOOL_ values, 1 and 2.
     */
    interface SUB_TIME_FOOD_SHEET {
        int BOOL_HAVE_SINGLE_FOOD = 1;
        int BOOL_HAVE_COMBO_FOOD = 2;
        int VAR_START_TIME = 0;
    }

    /**
     * VAR_ slots run from 0 to 6. BOOL_HAVE_PRACTICE = 1 and BOOL_HAVE_SPECIFICATION = 2 share
     * their names with VAR_PRACTICE = 5 and VAR_SPECIFICATION = 6, so a flag and the slot of the
     * same name carry different numbers.
     */
    interface SUB_TIME_FOOD_SHEET_FOOD {
        int BOOL_HAVE_PRACTICE = 1;
        int BOOL_HAVE_SPECIFICATION = 2;
        int VAR_NAME = 0;
        int VAR_PRICE = 1;
        int VAR_NUM = 2;
        int VAR_NEED = 3;
        int VAR_REAL = 4;
        int VAR_PRACTICE = 5;
        int VAR_SPECIFICATION = 6;
    }

    /**
     * This group has VAR_ slots 0 to 3 and no BOOL_ values.
     */
    interface TIME_FOOD_SHEET {
        int VAR_RESTAURANT_NAME = 0;
        int VAR_START_TIME = 1;
        int VAR_END_TIME = 2;
        int VAR_VAR_TIMEFOODSHEETGROUPS_TIMES = 3;
    }

    /**
     * VAR_ slots run from 0 to 13, with one BOOL_ value at 1 that equals VAR_AD in number; only
     * the prefix keeps the two apart.
     */
    interface CREDIT_STRIKE {
        int BOOL_HAVE_ORDER_DETAIL = 1;
        int VAR_RESTAURANT_NAME = 0;
        int VAR_AD = 1;
        int VAR_ADDRESS = 2;
        int VAR_PHONE = 3;
        int VAR_COMPANY = 4;
        int VAR_NAME = 5;
        int VAR_TIME = 6;
        int VAR_REMAIN_MONEY = 7;
        int VAR_CREDIT_MONEY = 8;
        int VAR_MONEY = 9;
        int VAR_PAY_TYPE = 10;
        int VAR_PAY_MONEY = 11;
        int VAR_IN_COMPANY = 12;
        int VAR_IN_NAME = 13;
    }

    /**
     * This group has four VAR_ slots, 0 to 3, and no BOOL_ values.
     */
    interface CREDIT_DETAIL {
        int VAR_BILL_ID = 0;
        int VAR_CREDIT_MONEY = 1;
        int VAR_STATE = 2;
        int VAR_STRICK_MONEY = 3;
    }

    /**
     * This group has VAR_ slots 0 to 4 and no BOOL_ values.
     */
    interface DEPOSIT {
        int VAR_OPEN_TIME = 0;
        int VAR_TABLE = 1;
        int VAR_PEPPLE_NUM = 2;
        int VAR_AMOUNT = 3;
        int VAR_REMARK = 4;
    }

    /**
     * BOOL_IS_COMBO is declared after the VAR_ entries and shares the number 1 with VAR_FOOD_CODE.
     */
    interface FOOD_INFO_LABEL {
        int VAR_RESTAURANT_NAME = 0;
        int VAR_FOOD_CODE = 1;
        int VAR_FOOD_CODE_STR = 2;
        int VAR_FOOD_NAME = 3;
        int VAR_FOOD_PRICE = 4;
        int BOOL_IS_COMBO = 1;
    }

    /**
     * This group has four VAR_ slots, 0 to 3, and no BOOL_ values.
     */
    interface TABLE_INFO_LABEL {
        int VAR_QR_CODE = 0;
        int VAR_AREA_NAME = 1;
        int VAR_TABLE_NAME = 2;
        int VAR_TITLE = 3;
    }

    /**
     * The name slot takes VAR_ 0 and the single BOOL_ value takes 1.
     */
    interface SUB_COMBO_GROUP {
        int VAR_NAME = 0;
        int BOOL_HAVE_GROUP_NAME = 1;
    }
}
