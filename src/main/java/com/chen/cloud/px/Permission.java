/*
 * Integer codes for access rights, held as interface constants that are implicitly public, static
 * and final. Codes are grouped by hundreds: 100s for restaurant setup items, 200s for permissions,
 * groups and users, 300s printing, 400s discounts and pay types, 500s counting and sheets, 600s
 * waiter actions, 700s cashier actions, 800s updates, files and suggestions, 900 view and 1000s
 * VIP. Most groups have a code at the round number itself, for example 700 for the cashier group,
 * with detail codes just above it; the 400s start at 401.
 */
package com.chen.cloud.px;

public interface Permission {
    int PERMISSION_ROOT = 1;
    int PERMISSION_RESTARAN = 100;
    int PERMISSION_AREA = 101;
    int PERMISSION_TABLE = 102;
    int PERMISSION_FOOD = 103;
    int PERMISSION_FOOD_TYPE = 104;
    int PERMISSION_FOOD_STYLE = 105;
    int PERMISSION_TASTE = 106;
    int PERMISSION_UNIT = 107;
    int PERMISSION_CANCEL_REASON = 108;
    int PERMISSION_PERMISSION = 200;
    int PERMISSION_USERGROUP = 201;
    /**
     * The delete, edit, view and add usergroup variants all equal 201, the same as
     * PERMISSION_USERGROUP, so comparing codes cannot tell these names apart.
     */
    int PERMISSION_DEL_USERGROUP = 201;
    int PERMISSION_EDIT_USERGROUP = 201;
    int PERMISSION_VIEW_USERGROUP = 201;
    int PERMISSION_USER = 202;
    /**
     * As with the group variants, every user variant equals 202.
     */
    int PERMISSION_ADD_USER = 202;
    int PERMISSION_DEL_USER = 202;
    int PERMISSION_EDIT_USER = 202;
    int PERMISSION_VIEW_USER = 202;
    /**
     * Declared apart from its siblings, but it is still 201.
     */
    int PERMISSION_ADD_USERGROUP = 201;
    int PERMISSION_PRINT = 300;
    int PERMISSION_PRINTER = 301;
    int PERMISSION_DISCOUNT = 401;
    int PERMISSION_PAY_TYPE = 402;
    int PERMISSION_COUNT = 500;
    int PERMISSION_COUNT_DAILY = 501;
    int PERMISSION_FOOD_SHEET = 502;
    int PERMISSION_BILL_SHEET = 503;
    int PERMISSION_OPFOOD_SHEET = 504;
    int PERMISSION_COUNT_DUTY = 505;
    int PERMISSION_CASHIER = 700;
    int PERMISSION_RECIEVE_MONEY = 701;
    int PERMISSION_BILL = 702;
    int PERMISSION_CHECKOUT = 703;
    int PERMISSION_CANCEL_CHECK_OUT = 704;
    int PERMISSION_CHECKOUT_DISCOUNT = 705;
    int PERMISSION_PRE_CHECKOUT = 706;
    int PERMISSION_CHECKOUT_WIPE = 707;
    int PERMISSION_ESTIMAT_CLEAR = 708;
    int PERMISSION_SWITCH_DUTY = 709;
    int PERMISSION_USE_DISCOUNT = 710;
    int PERMISSION_USE_WIPE = 711;
    int PERMISSION_USE_SINGLE_DISCOUNT = 712;
    int PERMISSION_USE_FREE_BILL = 713;
    int PERMISSION_USE_CREDIT_BILL = 714;
    int PERMISSION_CHARGE_VIP = 715;
    int PERMISSION_WAITER = 600;
    int PERMISSION_OPEN_TABLE = 601;
    int PERMISSION_SWITCH_TABLE = 602;
    int PERMISSION_MERGE_TABLE = 603;
    int PERMISSION_CANCEL_TABLE = 604;
    int PERMISSION_CLEAR_TABLE = 605;
    int PERMISSION_MODIFY_TABLE = 606;
    int PERMISSION_ORDER = 607;
    int PERMISSION_CANCEL_ORDER = 608;
    int PERMISSION_FOOD_ORDER = 609;
    int PERMISSION_FOOD_GIFT = 610;
    int PERMISSION_FOOD_CANCEL = 611;
    int PERMISSION_FOOD_URGE = 612;
    int PERMISSION_FOOD_WEIGHT = 613;
    int PERMISSION_FOOD_SELF_ADD = 614;
    int PERMISSION_UPDATE = 800;
    int PERMISSION_SERVER_UPDATE = 801;
    int PERMISSION_DATA_UPDATE = 802;
    int PERMISSION_VIEW = 900;
    /**
     * Though declared after PERMISSION_VIEW, 806 and 805 fall in the 800s range.
     */
    int PERMISSION_FILE = 806;
    int PERMISSION_SUGGESTION = 805;
    int PERMISSION_VIP = 1000;
    int PERMISSION_ADD_VIP = 1001;
    /**
     * The delete, edit, view and charge-view VIP variants all equal 1001, the same as
     * PERMISSION_ADD_VIP.
     */
    int PERMISSION_DEL_VIP = 1001;
    int PERMISSION_EDIT_VIP = 1001;
    int PERMISSION_VIEW_VIP = 1001;
    int PERMISSION_VIEW_VIP_CHARGE = 1001;
}
