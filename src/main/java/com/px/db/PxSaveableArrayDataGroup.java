/*
 * Gives typed access to the payloads held in a SaveableArrayDataGroup by pairing each integer type
 * code with the reader or string decoding used for it. Codes 1 to 9 reuse the constants of
 * SaveableArrayData and codes 10 to 25 are added here. Every code must stay distinct, because the
 * base lookup returns the first entry whose type matches. Array getters go through getDatas,
 * single-object getters through getData, and string getters through getStringArray or getString.
 * Every getter returns null when no entry carries its code.
 */
package com.px.db;

import com.px.RSet;
import com.px.client.ClientTable;
import com.px.client.PrintState;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import com.px.dic.Dics;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.order.out.OutOrderSet;
import com.px.order.out.OutOrderType;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.GrouponChecker;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.table.Area;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;

public class PxSaveableArrayDataGroup extends SaveableArrayDataGroup {

    private static final String TAG = "PxSaveableArrayDataGroup";

    /**
     * These are aliases of the base codes 1 to 9, and the codes added below start at 10 so they
     * cannot collide with them.
     */
    public static final int TYPE_FOOD = SaveableArrayData.TYPE_FOOD;
    public static final int TYPE_COMBO_FOOD = SaveableArrayData.TYPE_COMBO_FOOD;
    public static final int TYPE_USER = SaveableArrayData.TYPE_USER;
    public static final int TYPE_USER_GROUP = SaveableArrayData.TYPE_USER_GROUP;
    public static final int TYPE_DIC = SaveableArrayData.TYPE_DIC;
    public static final int TYPE_RSET = SaveableArrayData.TYPE_RSET;
    public static final int TYPE_HOTEL_INFO = SaveableArrayData.TYPE_HOTEL_INFO;
    public static final int TYPE_AREA = SaveableArrayData.TYPE_AREA;
    public static final int TYPE_CLIENT_TABLE = SaveableArrayData.TYPE_CLIENT_TABLE;

    /**
     * Each getter below pairs one of these codes with a reader. A payload stored under a code is
     * decoded with that code's reader and the entry's stored version, so code and reader must stay
     * matched.
     */
    public static final int TYPE_CLOUD_NET = 10;
    public static final int TYPE_MAX_WIPE = 11;
    public static final int TYPE_PRINT = 12;
    public static final int TYPE_PRINT_STATE = 13;
    public static final int TYPE_PRINT_CATEGORY = 14;
    public static final int TYPE_PAY_METHOD = 15;
    public static final int TYPE_DISCOUNT = 16;
    public static final int TYPE_SERVICE_CHARGE = 17;
    public static final int TYPE_GROUPON_CHECKER = 18;
    public static final int TYPE_VIP = 19;
    public static final int TYPE_CREDIT = 20;

    /**
     * 外卖类型组
     */
    public static final int TYPE_OUT_ORDER_TYPE = 21;

    public static final int TYPE_WEB_NUM = 22;
    public static final int TYPE_CLOUD_SET = 23;

    /**
     * GroupTakeMeal
     */
    public static final int TYPE_GROUP_TAKE = 24;
    public static final int TYPE_OUT_ORDER_SET = 25;

    /**
     * The entries are kept as given and decoded only when a getter is called, so every call parses
     * the payload again.
     */
    public PxSaveableArrayDataGroup(SaveableArrayData[] datas) {
        super(datas);
    }

    public User[] getUsers() {
        return getDatas(TYPE_USER, User.READER);
    }

    public UserGroup[] getUserGroups() {
        return getDatas(TYPE_USER_GROUP, UserGroup.READER);
    }

    public Food[] getFoods() {
        return getDatas(TYPE_FOOD, Food.READER);
    }

    public ComboFood[] getComboFoods() {
        return getDatas(TYPE_COMBO_FOOD, ComboFood.READER);
    }

    public Area[] getAreas() {
        return getDatas(TYPE_AREA, Area.READER);
    }

    public ClientTable[] getClientTables() {
        return getDatas(TYPE_CLIENT_TABLE, ClientTable.READER);
    }

    /**
     * Hotel info, web numbers and cloud set are stored as a plain string array rather than as
     * Saveable objects. They are decoded by getStringArray and come back null if decoding throws.
     */
    public String[] getHotelInfos() {
        return getStringArray(TYPE_HOTEL_INFO);
    }

    /**
     * Single-object getters return element 0 of the decoded array, or null when the payload is
     * absent or decodes to no elements.
     */
    public RSet getSet() {
        return getData(TYPE_RSET, RSet.READER);
    }

    public Dics getDics() {
        return getData(TYPE_DIC, Dics.READER);
    }

    public CloudNetInfo getCloudNetInfo() {
        return getData(TYPE_CLOUD_NET, CloudNetInfo.READER);
    }

    /**
     * Only the first string of the stored array is returned; an empty array gives null.
     */
    public String getMaxWipe() {
        return getString(TYPE_MAX_WIPE);
    }

    public Print[] getPrints() {
        return getDatas(TYPE_PRINT, Print.READER);
    }

    public PrintState[] getPrintStates() {
        return getDatas(TYPE_PRINT_STATE, PrintState.READER);
    }

    public PrintCategory[] getPrintCategories() {
        return getDatas(TYPE_PRINT_CATEGORY, PrintCategory.READER);
    }

    public PayMethod[] getPayMethods() {
        return getDatas(TYPE_PAY_METHOD, PayMethod.READER);
    }

    public DisCount[] getDiscounts() {
        return getDatas(TYPE_DISCOUNT, DisCount.READER);
    }

    public ClientServiceCharge[] getServiceCharges() {
        return getDatas(TYPE_SERVICE_CHARGE, ClientServiceCharge.READER);
    }

    public GrouponChecker getGrouponChecker() {
        return getData(TYPE_GROUPON_CHECKER, GrouponChecker.READER);
    }

    public Vip[] getVips() {
        return getDatas(TYPE_VIP, Vip.READER);
    }

    public Credit[] getCredits() {
        return getDatas(TYPE_CREDIT, Credit.READER);
    }

    public OutOrderType[] getOutOrderTypes() {
        return getDatas(TYPE_OUT_ORDER_TYPE, OutOrderType.READER);
    }

    public String[] getWebNums() {
        return getStringArray(TYPE_WEB_NUM);
    }

    public String[] getCloudSet() {
        return getStringArray(TYPE_CLOUD_SET);
    }

    public GroupTakeMeal[] getGroupTakes() {
        return getDatas(TYPE_GROUP_TAKE, GroupTakeMeal.READER);
    }

    public OutOrderSet getOutOrderSet() {
        return getData(TYPE_OUT_ORDER_SET, OutOrderSet.READER);
    }
}
