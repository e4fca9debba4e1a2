/*
 * Applies a decoded update bundle from UpdateData to the modules reached through a
 * PxModuleManager, one section after another in a fixed order. Each private helper wraps its own
 * module call in a try/catch that logs and swallows any Throwable, so a failing section does not
 * stop later ones. Where a section arrives as an array, it is usually turned into an ArrayList,
 * handed to the module, and then released with Saveable.freeSaveableList. A null section is mostly
 * skipped, but some helpers clear existing data or pass the null on instead. Some sections are
 * applied only when the bundle is JSON, and the table areas are applied only when the option flag
 * requests them.
 */
package com.px.update;

import com.chen.db.Manager;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.DevSet;
import com.px.RSet;
import com.px.cloud.db.LocalHotelInfo;
import com.px.cloud.db.PrintCategory;
import com.px.credit.Credit;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.food.FoodActivity;
import com.px.module.CreditModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.module.VipModule;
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

import java.util.ArrayList;

public class SetUpdate {
    private static final String TAG = "SetUpdate";


    /**
     * The order is fixed: hotel info, dictionaries, payment data and foods come before combos,
     * discounts, service charges, tables, settings and print categories, and users and the dev set
     * come last. The isJson flag does two jobs: it is passed into updateDic and updateFood, and it
     * gates the food activity, out-order type, vip, credit and vip charge steps.
     */
    public static void updateSet(UpdateData ud, int option, PxModuleManager context)
    {
        try
        {
            updateHotel(ud.getInfo(), context);
            updateDic(context, ud.getDics(), ud.isJson());
            updatePayMethod(context, ud.getPayMethods());
            updateGrouponChecker(context, ud.getGrouponChecker());
            updateFood(context, ud.getFoods(), ud.isJson());
            updateComboFood(context, ud.getCombos());
            updateDisCount(context, ud.getDiscounts());
            updateServiceCharge(context, ud.getServiceCharges());
            // option bit 2 requests the table areas to be updated
            if ((option & 2) > 0)
                updateTable(ud.getAreas(), context);
            updateSet(context, ud.getSet());
            updatePrintCategory(context,ud.getPrintCategory());
            if(ud.isJson()) {
                updateFoodActiviy(ud.getFoodActivitys(), context);
                // This call is not wrapped in its own helper, so a Throwable here reaches the
                // outer catch and skips the vip, credit, vip charge, user and dev set steps that
                // follow.
                context.getOutOrderModule().update(ud.getOutOrderTypes());
                updateVip(ud.getVips(), context);
                updateCredit(ud.getCredits(), context);
                updateVipCharge(ud.getVipCharges(), context);
            }
            updateUser(ud.getUserGroups(), ud.getUsers(), context);
            updateDevSet(context, ud.getDevSet());
        }
        catch(Throwable t)
        {
            // This catches only what escapes the helpers, such as a failure in the unwrapped
            // out-order call. It logs through Log.e rather than the Log.ed used by the helpers.
            Log.e(TAG, t);
        }
    }



    private static void updateTable(Area[] areas, PxModuleManager pxModuleManager) {
        if(areas != null)
        {
            try
            {
                // The list is built from the array so the table module receives an ArrayList. It
                // is freed after the module call returns.
                ArrayList<Area> list = ArrayTool.toList(areas);
                pxModuleManager.getTableModule().updateArea(list);
                Saveable.freeSaveableList(list);
            }
            catch(Throwable e)
            {
                Log.ed(TAG, e);
            }
        }
    }

    private static void updateFood(PxModuleManager context, Food[] foods, boolean isServerMode) {
        if(foods != null)
        {
            try
            {
                // The list is sized eight slots larger than the array before the converted foods
                // are copied in.
                ArrayList<Food> list = new ArrayList<Food>(foods.length + 8);
                list.addAll(ArrayTool.toList(foods));
                // isServerMode is the bundle's JSON flag as passed in by updateSet.
                context.getFoodModule().updateFood(list,isServerMode);
                Saveable.freeSaveableList(list);
            }
            catch(Throwable e)
            {
                Log.ed(TAG, e);
            }
        }
    }

    private static void updateUser(UserGroup[] userGroups, User[] users, PxModuleManager context) {
        try
        {
            // User groups are updated before users, and each is skipped on its own when its array
            // is null.
            if(userGroups != null)
                context.getUserGroupModule().update(ArrayTool.toList(userGroups));
            if(users != null)
            {
                ArrayList<User> musers = ArrayTool.toList(users);
                context.getUserModule().updateUsers(musers,true);
                Saveable.freeSaveableList(musers);
                // The Wx and server modules have their users cleared only when a user array was
                // supplied and the user module update returned without throwing.
                context.getWxModule().clearUser();
                context.getServerModule().clearUser();
            }
        }
        catch(Throwable e)
        {
            Log.ed(TAG, e);
        }
    }

    /**
     * The info is passed on even when it is null, so the set module receives whatever the bundle
     * held.
     */
    public static void updateHotel(LocalHotelInfo info, PxModuleManager context) {
        try {
            SetModule setModule = context.getSetModule();
            setModule.updateLocalHotelInfor(info);
        } catch (Throwable e) {
            Log.ed(TAG, e);
        }
    }

    private static void updatePrint(Print[] prints, PxModuleManager pxModuleManager) {
        if(prints != null)
        {
            try
            {
                ArrayList<Print> mprints = ArrayTool.toList(prints);
                pxModuleManager.getPrintModule().updatePrint(mprints);
                Saveable.freeSaveableList(mprints);
            }
            catch(Throwable e)
            {
                Log.ed(TAG, e);
            }
        }
    }

    private static void updateDic(PxModuleManager context, Dic[] dics, boolean clearTypeAndUnit) {
        try
        {
            // Unlike most sections, dics is passed on even when null. clearTypeAndUnit is the
            // bundle's JSON flag.
            context.getDicModule().update(dics,clearTypeAndUnit);
        }
        catch(Throwable e)
        {
            Log.ed(TAG, e);
        }
    }

    private static void updatePrintModel(PrintModel[] pms ,PxModuleManager pxModuleManager)
    {
        try
        {
            if(pms != null)
            {
                ArrayList<PrintModel> printModels = ArrayTool.toList(pms);
                pxModuleManager.getPrintModule().updatePrintModule(printModels);
                Saveable.freeSaveableList(printModels);
            }
            else
                pxModuleManager.getPrintModule().updatePrintModule(new ArrayList<PrintModel>());
        }
        catch(Throwable e)
        {
            Log.ed(TAG, e);
        }
    }

    private static void updatePayMethod(PxModuleManager context, PayMethod[] pms) {
        if(pms != null)
        {
            try
            {
                context.getPayModule().updatePayMethod(pms);
            }
            catch(Throwable e)
            {
                Log.ed(TAG, e);
            }
        }
    }

    private static void updatePrintCategory(PxModuleManager context, PrintCategory[] pcs) {
        if(pcs != null)
        {
            try
            {
                context.getPrintModule().updatePrintCategory(pcs);
            }
            catch(Throwable e)
            {
                Log.ed(TAG, e);
            }
        }
    }

    private static void updateServiceCharge(PxModuleManager context, ClientServiceCharge[] serviceCharges) {
        if(serviceCharges != null)
        {
            try
            {
                context.getPayModule().updateServiceCharge(serviceCharges);
            }
            catch(Throwable e)
            {
                Log.ed(TAG, e);
            }
        }
    }

    private static void updateDisCount(PxModuleManager context, DisCount[] discounts) {
        if(discounts != null)
        {
            try
            {
                context.getPayModule().updateDiscount(discounts);
            }
            catch(Throwable e)
            {
                Log.ed(TAG, e);
            }
        }
    }

    private static void updateSet(PxModuleManager context, RSet rset) {
        if(rset != null)
        {
            try
            {
                context.getSetModule().setSet(rset);
            }
            catch(Throwable e)
            {
                Log.ed(TAG, e);
            }
        }
    }

    private static void updateComboFood(PxModuleManager context, ComboFood[] cfs) {
        try
        {
            // A null combo array does not leave the data alone. It empties the existing combo
            // manager, so a bundle without combos removes all of them.
            if(cfs != null)
            {
                ArrayList<ComboFood> comboFoods = ArrayTool.toList(cfs);
                context.getFoodModule().updateComboFood(comboFoods);
                Saveable.freeSaveableList(comboFoods);
            }
            else
            {
                Manager<ComboFood> manager = context.getFoodModule().getComboFoodManager();
                // The manager may be absent, and in that case there is nothing to clear.
                if(manager != null)
                    manager.clear();
            }
        }
        catch(Throwable e)
        {
            Log.ed(TAG, e);
        }
    }

    private static void updateVip(Vip[] vips, PxModuleManager pxModuleManager ) {
        try
        {
            // Existing vips are cleared before the new ones are applied, even when vips is null.
            // The timestamp is one minute before now; for example, a current time of 1,000,000 ms
            // passes 940,000.
            VipModule vipModule = pxModuleManager.getVipModule();
            vipModule.clearVip();
            vipModule.updateVipInfo(TimeTool.currentTimeMillis() - 60000, vips);
        }
        catch(Throwable e)
        {
            Log.ed(TAG, e);
        }
    }

    private static void updateCredit(Credit[] credits, PxModuleManager pxModuleManager ) {
        try
        {
            // The clear-then-update pattern and the 60000 ms offset from the vip step apply here
            // too. Credits are cleared whatever the array holds.
            CreditModule creditModule = pxModuleManager.getCreditModule();
            creditModule.clearCredit();
            creditModule.updateCreditInfo(TimeTool.currentTimeMillis() - 60000, credits);
        }
        catch(Throwable e)
        {
            Log.ed(TAG, e);
        }
    }

    private static void updateVipCharge(VipCharge[] vipCharges, PxModuleManager pxModuleManager ) {
        try
        {
            VipModule vipModule = pxModuleManager.getVipModule();
            // Unlike updateVip, nothing is cleared first, and the array is passed on even when
            // null.
            vipModule.updateVipChargeInfo(TimeTool.currentTimeMillis() - 60000, vipCharges);
        }
        catch(Throwable e)
        {
            Log.ed(TAG, e);
        }
    }

    private static void updateFoodActiviy(FoodActivity[] foodActivitys, PxModuleManager context) {
        try
        {
            // As with combos, a null activity array empties the existing activity manager rather
            // than being skipped.
            if(foodActivitys != null)
                context.getFoodModule().updateFoodActivity(foodActivitys);
            else
            {
                Manager<FoodActivity> manager = context.getFoodModule().getFoodActivityManager();
                if(manager != null)
                    manager.clear();
            }
        }
        catch(Throwable e)
        {
            Log.ed(TAG, e);
        }
    }

    private static void updateGrouponChecker(PxModuleManager context, GrouponChecker grouponChecker )
    {
        try
        {
            // The checker is passed on even when null.
            context.getPayModule().updateGrouponChecker(grouponChecker);
        }
        catch(Throwable t)
        {
            Log.ed(TAG, t);
        }
    }

    private static void updateDevSet(PxModuleManager context, DevSet set)
    {
        try
        {
            // The dev set is passed on even when null.
            context.getDevUserModule().modifyDevSet(set);
        }
        catch(Throwable t)
        {
            Log.ed(TAG, t);
        }
    }
}
