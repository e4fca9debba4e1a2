/*
 * Mutable holder for one update bundle's sections, filled through setters and read by
 * SetUpdate.updateSet. The JSON flag is fixed at construction and decides which sections updateSet
 * applies. Two food lookup maps are created empty and exposed only through getters, so callers
 * fill them in place. getInfo(BackUpInfo, String) writes counts of the held sections into a
 * BackUpInfo, adjusting the dictionary, user and user group counts by the rules in its helpers.
 */
package com.px.update;

import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.px.DevSet;
import com.px.RSet;
import com.px.backup.SetBackUper;
import com.px.cloud.db.LocalHotelInfo;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import com.px.db.BackUpInfo;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.order.out.OutOrderType;
import com.px.pay.ClientServiceCharge;
import com.px.pay.DisCount;
import com.px.pay.GrouponChecker;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.print.module.PrintModel;
import com.px.table.Area;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

import java.util.HashMap;

public class UpdateData {

    private static final String TAG = "UpdateData";
    /**
     * This flag is final and set only by the constructor. SetUpdate uses it to gate the JSON-only
     * sections and to pass into the dictionary and food updates.
     */
    private final boolean json;
    private int errCode;
    private String errInfo;
    private LocalHotelInfo info;
    private User[] users;
    private Print[] prints;
    private Dic[] dics;
    private PrintModel[] printModels;
    private PrintCategory[] printCategory;
    private Area[] areas;
    private Food[] foods;
    private DisCount[] discounts;
    private RSet set;
    private ComboFood[] combos;
    private PayMethod[] payMethods;
    private UserGroup[] userGroups;
    /**
     * Both food maps are final and never replaced, so every caller of the getters shares the same
     * instance.
     */
    private final HashMap<String, Food> foodNameMap;
    private final HashMap<String, Food> foodIdMap;
    private Vip[] vips;
    private Credit[] credits;
    private VipCharge[] vipCharges;
    private ClientServiceCharge[] serviceCharges;
    private FoodActivity[] foodActivitys;
    private OutOrderType[] outOrderTypes;
    private GrouponChecker grouponChecker;
    private DevSet devSet;

    /**
     * Each food map starts with capacity 1024 to limit rehashing while a large menu is loaded.
     */
    public UpdateData(boolean isJson)
    {
        json = isJson;
        foodNameMap = new HashMap<String, Food>(1024);
        foodIdMap = new HashMap<String, Food>(1024);

    }

    public Area[] getAreas() {
        return areas;
    }

    public void setAreas(Area[] areas) {
        this.areas = areas;
    }

    public Food[] getFoods() {
        return foods;
    }

    public void setFoods(Food[] foods) {
        this.foods = foods;
    }

    public LocalHotelInfo getInfo() {
        return info;
    }

    public void setInfo(LocalHotelInfo info) {
        this.info = info;
    }

    public User[] getUsers() {
        return users;
    }

    public void setUsers(User[] users) {
        this.users = users;
    }

    public Print[] getPrints() {
        return prints;
    }

    public void setPrints(Print[] prints) {
        this.prints = prints;
    }

    public Dic[] getDics() {
        return dics;
    }

    public void setDics(Dic[] dics) {
        this.dics = dics;
    }

    public PrintModel[] getPrintModels() {
        return printModels;
    }

    public void setPrintModels(PrintModel[] printModels) {
        this.printModels = printModels;
    }

    public PrintCategory[] getPrintCategory() {
        return printCategory;
    }

    public void setPrintCategory(PrintCategory[] printCategory) {
        this.printCategory = printCategory;
    }

    public DisCount[] getDiscounts() {
        return discounts;
    }

    public void setDiscounts(DisCount[] discounts) {
        this.discounts = discounts;
    }

    public RSet getSet() {
        return set;
    }

    public void setSet(RSet set) {
        this.set = set;
    }

    public ComboFood[] getCombos() {
        return combos;
    }

    public void setCombos(ComboFood[] combos) {
        this.combos = combos;
    }

    public PayMethod[] getPayMethods() {
        return payMethods;
    }

    public void setPayMethods(PayMethod[] payMethods) {
        this.payMethods = payMethods;
    }

    public UserGroup[] getUserGroups() {
        return userGroups;
    }

    public void setUserGroups(UserGroup[] userGroups) {
        this.userGroups = userGroups;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrInfo() {
        return errInfo;
    }

    public void setErrInfo(String errInfo) {
        this.errInfo = errInfo;
    }

    public HashMap<String, Food> getFoodNameMap() {
        return foodNameMap;
    }

    public HashMap<String, Food> getFoodIdMap() {
        return foodIdMap;
    }

    public Vip[] getVips() {
        return vips;
    }

    public void setVips(Vip[] vips) {
        this.vips = vips;
    }

    public Credit[] getCredits() {
        return credits;
    }

    public void setCredits(Credit[] credits) {
        this.credits = credits;
    }

    public VipCharge[] getVipCharges() {
        return vipCharges;
    }

    public void setVipCharges(VipCharge[] vipCharges) {
        this.vipCharges = vipCharges;
    }

    public ClientServiceCharge[] getServiceCharges() {
        return serviceCharges;
    }

    public void setServiceCharges(ClientServiceCharge[] serviceCharges) {
        this.serviceCharges = serviceCharges;
    }

    public FoodActivity[] getFoodActivitys() {
        return foodActivitys;
    }

    public void setFoodActivitys(FoodActivity[] foodActivitys) {
        this.foodActivitys = foodActivitys;
    }

    public OutOrderType[] getOutOrderTypes() {
        return outOrderTypes;
    }

    public void setOutOrderTypes(OutOrderType[] outOrderTypes) {
        this.outOrderTypes = outOrderTypes;
    }

    public GrouponChecker getGrouponChecker() {
        return grouponChecker;
    }

    public void setGrouponChecker(GrouponChecker grouponChecker) {
        this.grouponChecker = grouponChecker;
    }

    public DevSet getDevSet()
    {
        return devSet;
    }

    public void setDevSet(DevSet set)
    {
        devSet = set;
    }

    public boolean isJson(){
        return json;
    }

    /**
     * This overload of getInfo fills the target object instead of returning a field. Most counts
     * come from ArrayTool.arrayLength of the matching array. Prints, print models, vip charges and
     * out-order types are not counted.
     */
    public void getInfo(BackUpInfo backUpInfo, String hotelUser) {
        backUpInfo.setFoodNum(ArrayTool.arrayLength(foods));
        // The dictionary count is not the array length. It counts only the entries that getDicNum
        // accepts.
        backUpInfo.setDicNum(getDicNum(dics));
        backUpInfo.setComboNum(ArrayTool.arrayLength(combos));
        backUpInfo.setFoodActivityNum(ArrayTool.arrayLength(foodActivitys));
        backUpInfo.setAreaNum(ArrayTool.arrayLength(areas));
        // The table count is derived from the areas by SetBackUper rather than counted directly.
        backUpInfo.setTableNum(SetBackUper.getTableNum(areas));
        // The user count adds one when no user in the array has the hotel user's name. For
        // example, five users with no match give 6, and five users with one match give 5.
        backUpInfo.setUserNum(ArrayTool.arrayLength(users) + hotelUserNum(users, hotelUser));
        // The user group count is always one more than the array length.
        backUpInfo.setUserGroupNum(ArrayTool.arrayLength(userGroups) + 1);
        backUpInfo.setPayMethodNum(ArrayTool.arrayLength(payMethods));
        backUpInfo.setDiscountNum(ArrayTool.arrayLength(discounts));
        backUpInfo.setServiceChargeNum(ArrayTool.arrayLength(serviceCharges));
        backUpInfo.setPrintCategoryNum(ArrayTool.arrayLength(printCategory));
        backUpInfo.setVipNum(ArrayTool.arrayLength(vips));
        backUpInfo.setCreditNum(ArrayTool.arrayLength(credits));
    }

    /**
     * Counts entries whose memo, parsed by NumTool.atoi, is greater than 3. A null array gives 0.
     * For example, memos "5", "2" and "4" give 2. Each element must be non-null, because getMemo
     * is called on every entry.
     */
    private int getDicNum(Dic[] dics) {
        int ret = 0;
        if(dics != null)
            for(int i = 0; i < dics.length; i++)
            {
                if(NumTool.atoi(dics[i].getMemo()) > 3)
                    ret += 1;
            }
        return ret;
    }

    /**
     * Returns 0 as soon as a non-null user's name equals hotelUser, and 1 otherwise, including for
     * a null array. Null entries are skipped, but a non-null user must have a non-null name,
     * because equals is called on it.
     */
    private int hotelUserNum(User[] users, String hotelUser) {
        if(users != null)
            for (int i = 0; i < users.length; i++)
            {
                User u = users[i];
                if(u != null)
                    if(u.getName().equals(hotelUser)) // application build in user
                        return 0;
            }
        return 1;
    }
}
