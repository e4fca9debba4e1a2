/*
 * Fetches restaurant configuration and catalog data from the cloud service over JSON and maps each
 * reply into the matching cloud model types. Almost every method follows one path: post to an
 * endpoint through the parent's one-argument sendMessage, log the raw reply, ask the shared client
 * whether the reply succeeded, and only then read its data payload as an array or a single object
 * through the type's READER. A rejected reply becomes null rather than an exception, so callers
 * must check for null. Two calls pass their own path base to the client directly, and the two
 * password methods report their outcome through the client's state instead of a parsed value.
 */
package com.px.cloud.client.impl.json;

import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.px.cloud.client.InfoClient;
import com.px.cloud.db.CloudDic;
import com.px.cloud.db.CloudDiscount;
import com.px.cloud.db.CloudPayMethod;
import com.px.cloud.db.CloudPrint;
import com.px.cloud.db.CloudPrintCategory;
import com.px.cloud.db.CloudPrintFood;
import com.px.cloud.db.CloudPrintModel;
import com.px.cloud.db.CloudServiceCharge;
import com.px.cloud.db.CloudSystemSet;
import com.px.cloud.db.CloudTable;
import com.px.cloud.db.CloudUser;
import com.px.cloud.db.CloudUserGroup;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.event.TypeNum;
import com.px.cloud.db.food.CloudComboFood;
import com.px.cloud.db.food.CloudFood;
import com.px.cloud.db.food.CloudFoodActivity;
import com.px.cloud.db.food.CloudFoodType;
import com.px.cloud.db.food.CloudFoodUnit;
import com.px.pay.GrouponChecker;
import com.px.user.DevPay;

public class JsonInfoClientImpl extends JsonAdaptClient implements InfoClient {
    private static final boolean DEBUG = true;
    private static final String TAG = "JsonInfoClientImpl";

    /**
     * The given JSonClient is kept by the parent and used for every request here, and the prefix
     * is the base the parent's one-argument sendMessage works under.
     */
    public JsonInfoClientImpl(JSonClient impl) {
        super(impl, "/irs-iface/om/inf");
    }

    @Override
    public CloudFood[] listFoods() {
        JsonObject foods = super.sendMessage("/food/v1/getFood");
        if (DEBUG) {
            Log.d(TAG, "foods=%s", foods);
        }
        // When checkSuccess rejects the reply the result is null, not an empty array, so null
        // means the request failed rather than that there are no foods.
        return client.checkSuccess(foods) ? CloudFood.READER
                .readArray(client.getArrayData(foods)) : null;
    }

    @Override
    public HotelInfo getHotelInfo() {
        JsonObject hotelInfo = super.sendMessage("/hotel/v1/getHotelinfo");
        if (DEBUG) {
            Log.d(TAG, "hotelInfo=%s", hotelInfo);
        }
        // A single-object endpoint, so getData rather than getArrayData selects the payload,
        // giving one HotelInfo or null.
        return client.checkSuccess(hotelInfo) ? HotelInfo.READER.readObject(client.getData(hotelInfo)) : null;
    }

    @Override
    public CloudSystemSet getSystemSet() {
        JsonObject systemset = super.sendMessage("/reset/v1/getSystemReset");
        if (DEBUG) {
            Log.d(TAG, "systemset=%s", systemset);
        }
        return client.checkSuccess(systemset) ? CloudSystemSet.READER.readObject(client.getData(systemset)) : null;
    }

    @Override
    public CloudPayMethod[] listPayMethods() {
        JsonObject payMethods = super.sendMessage("/hotel/v1/getPayMethod");
        if (DEBUG) {
            Log.d(TAG, "payMethods=%s", payMethods);
        }
        // Same guard as listFoods: the array is read only from a reply checkSuccess accepts.
        return client.checkSuccess(payMethods) ? CloudPayMethod.READER
                .readArray(client.getArrayData(payMethods)) : null;
    }

    @Override
    public CloudFoodType[] listFoodTypes() {
        JsonObject foodTypes = super.sendMessage("/food/v1/getFoodCategory");
        if (DEBUG) {
            Log.d(TAG, "foodTypes=%s", foodTypes);
        }
        return client.checkSuccess(foodTypes) ? CloudFoodType.READER
                .readArray(client.getArrayData(foodTypes)) : null;
    }

    @Override
    public CloudFoodUnit[] listFoodUnits() {
        JsonObject foodUnitStr = super.sendMessage("/food/v1/getFoodunit");
        if (DEBUG) {
            Log.d(TAG, "foodUnitss=%s", foodUnitStr);
        }
        return client.checkSuccess(foodUnitStr) ? CloudFoodUnit.READER
                .readArray(client.getArrayData(foodUnitStr)) : null;
    }

    @Override
    public CloudDic[] listDics() {
        JsonObject dics = super.sendMessage("/food/v1/getComment");
        if (DEBUG) {
            Log.d(TAG, "dics=%s", dics);
        }
        return client.checkSuccess(dics) ? CloudDic.READER.readArray(client
                .getArrayData(dics)) : null;
    }

    @Override
    public CloudComboFood[] listComboFoods() {
        JsonObject comboFoods = super.sendMessage("/food/v1/getComboFood");
        if (DEBUG) {
            Log.d(TAG, "comboFoods=%s", comboFoods);
        }
        return client.checkSuccess(comboFoods) ? CloudComboFood.READER
                .readArray(client.getArrayData(comboFoods)) : null;
    }

    @Override
    public CloudDiscount[] listDiscounts() {
        JsonObject disconts = super.sendMessage("/hotel/v1/getDiscont");
        if (DEBUG) {
            Log.d(TAG, "discounts=%s", disconts);
        }
        return client.checkSuccess(disconts) ? CloudDiscount.READER
                .readArray(client.getArrayData(disconts)) : null;
    }

    @Override
    public CloudTable[] listTables() {
        JsonObject tabls = super.sendMessage("/food/v1/getDinnerTable");
        if (DEBUG) {
            Log.d(TAG, "tables=%s", tabls);
        }
        return client.checkSuccess(tabls) ? CloudTable.READER.readArray(client
                .getArrayData(tabls)) : null;
    }

    @Override
    public CloudUserGroup[] listUserGroups() {
        JsonObject usersGroups = super.sendMessage("/hotel/v1/getWaitersGroupMod");
        if (DEBUG) {
            Log.d(TAG, "userGroups=%s", usersGroups);
        }
        return client.checkSuccess(usersGroups) ? CloudUserGroup.READER
                .readArray(client.getArrayData(usersGroups)) : null;
    }

    @Override
    public CloudUser[] listUsers() {
        JsonObject users = super.sendMessage("/hotel/v1/getWaitersByHotelId");
        if (DEBUG) {
            Log.d(TAG, "users=%s", users);
        }
        return client.checkSuccess(users) ? CloudUser.READER.readArray(client
                .getArrayData(users)) : null;
    }

    @Override
    public CloudPrintModel[] listPrintModels() {
        JsonObject printModels = super.sendMessage("/print/v1/getPrintMods");
        if (DEBUG) {
            Log.d(TAG, "printModels=%s", printModels);
        }
        return client.checkSuccess(printModels) ? CloudPrintModel.READER
                .readArray(client.getArrayData(printModels)) : null;
    }

    @Override
    public CloudPrint[] listPrints() {
        JsonObject prints = super.sendMessage("/print/v1/getPrinterAndFoodCode");
        if (DEBUG) {
            Log.d(TAG, "prints=%s", prints);
        }
        return client.checkSuccess(prints) ? CloudPrint.READER
                .readArray(client.getArrayData(prints)) : null;
    }

    @Override
    public CloudPrintFood[] listPrintFoods() {
        JsonObject printFoods = super.sendMessage("/print/v1/getPrinterFood");
        if (DEBUG) {
            Log.d(TAG, "printFoods=%s", printFoods);
        }
        return client.checkSuccess(printFoods) ? CloudPrintFood.READER
                .readArray(client.getArrayData(printFoods)) : null;
    }

    @Override
    public int modifyUserPwd(String userAccount, String newpwd) {
        JsonObject p = new JsonObject();
        p.put("name", userAccount);
        p.put("password", newpwd);
        // Name and new password travel as the "name" and "password" keys of the posted object.
        JsonObject ret = super.sendMessage("/hotel/v1/updWaiterPwd", p);
        if (DEBUG) {
            Log.d(TAG, "modifyUserPwd ret = %s", ret);
        }
        return client.getState();
    }

    @Override
    public CloudServiceCharge[] listServiceCharge() {
        // Read as an array like the other list calls, so several service charges can come back in
        // one reply.
        JsonObject serviceCharges = super.sendMessage("/hotel/v1/getServiceCharge");
        if (DEBUG) {
            Log.d(TAG, "serviceCharges=%s", serviceCharges);
        }
        return client.checkSuccess(serviceCharges) ? CloudServiceCharge.READER
                .readArray(client.getArrayData(serviceCharges)) : null;
    }

    @Override
    public CloudFoodActivity[] listFoodActivity() {
        // Calls the shared client directly with its own "/irs-iface/om" base instead of this
        // class's prefix, so the activity path is not placed under "/inf".
        JsonObject foodActivitys = client.sendMessage("/irs-iface/om",
                "/activity/food/query_activity");
        if (DEBUG) {
            Log.d(TAG, "foodActivitys=%s", foodActivitys);
        }
        // The endpoint yields one object, which is wrapped in a one-element array to fit the
        // array-returning interface; a null read gives null, not an empty array.
        if (client.checkSuccess(foodActivitys)) {
            CloudFoodActivity fa = CloudFoodActivity.READER.readObject(client
                    .getData(foodActivitys));
            return fa != null ? new CloudFoodActivity[] { fa } : null;
        }
        return null;
    }

    @Override
    public int getState() {
        // Reflects the last request sent on the shared JSonClient, which can include requests made
        // by other clients built on the same connection.
        return client.getState();
    }

    @Override
    public GrouponChecker getGrouponChecker() {
        JsonObject grouponchecker = super.sendMessage("/hotel/v1/getGrouponChecker");
        if (DEBUG) {
            Log.d(TAG, "GrouponChecker=%s", grouponchecker);
        }
        // GrouponChecker is filled through its own read method rather than a READER; a successful
        // reply without a data object still gives null.
        if (client.checkSuccess(grouponchecker)) {
            JsonObject jsonObject = client.getData(grouponchecker);
            if (jsonObject != null) {
                GrouponChecker grouponChecker = new GrouponChecker();
                grouponChecker.read(jsonObject);
                return grouponChecker;
            }
        }
        return null;
    }

    @Override
    public CloudPayMethod[] addDevPay(DevPay[] devPays) {
        JsonObject p = new JsonObject();
        // The whole DevPay array is posted under one "devPays" key, and the reply is read back as
        // pay methods the same way as listPayMethods.
        p.put("devPays", devPays);
        if (DEBUG) {
            Log.d(TAG, "addDevPay arg=%s", p.toBlankString());
        }
        JsonObject ret = super.sendMessage("/paymethod/v1/addpaymethod", p);
        if (DEBUG) {
            Log.d(TAG, "addDevPayRet=%s", ret);
        }
        return client.checkSuccess(ret) ? CloudPayMethod.READER.readArray(client.getArrayData(ret)) : null;
    }

    @Override
    public TypeNum[] getDevNumSet() {
        // Like listFoodActivity, this goes straight to the client with the "/irs-iface/pos" base
        // rather than this class's prefix.
        JsonObject devnum = getClient().sendMessage("/irs-iface/pos", "/settings/deviceCount/posList");
        if (DEBUG) {
            Log.d(TAG, "getDevNumSet=%s", devnum);
        }
        return client.checkSuccess(devnum) ? TypeNum.READER.readArray(client.getArrayData(devnum)) : null;
    }

    @Override
    public CloudPrintCategory[] listPrintCategories() {
        JsonObject printCates = super.sendMessage("/print/v1/getPrintCategorysAndFoodIds");
        if (DEBUG) {
            Log.d(TAG, "printCategories=%s", printCates);
        }
        return client.checkSuccess(printCates) ? CloudPrintCategory.READER
                .readArray(client.getArrayData(printCates)) : null;
    }

    @Override
    public int modifyAdminPwd(String userAccount, String oldpwd, String newpwd) {
        JsonObject p = new JsonObject();
        p.put("name", userAccount);
        p.put("oldPassword", oldpwd);
        p.put("newPassword", newpwd);
        // Sent through the same prefixed sendMessage as the other calls; as in modifyUserPwd, the
        // result is the client state, not a value read from the reply.
        JsonObject ret = super.sendMessage("/v1/updPasswordBySid", p);
        if (DEBUG) {
            Log.d(TAG, "modifyAdminPwd ret = %s", ret);
        }
        return client.getState();
    }
}
