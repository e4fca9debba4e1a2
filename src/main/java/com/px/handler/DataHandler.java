/*
 * Restores backup data into the server's managers. The byte[] recoverData lets BackupDataReader
 * split the backup into typed, versioned blocks, drops any block whose checkData fails, and hands
 * the rest to readData. readData looks up the block's type name in the types table, decodes the
 * records at the block's version, and gives them to the matching manager through the generic
 * recoverData, which applies the option. Dictionaries and the settings record skip that path and
 * are replaced directly.
 */
package com.px.handler;

import com.chen.db.Manager;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.RSet;
import com.px.credit.Credit;
import com.px.db.BackupDataReader;
import com.px.db.GzipSaveableData;
import com.px.dic.Dics;
import com.px.duty.Duty;
import com.px.food.ComboFood;
import com.px.food.Food;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.module.PxModuleManager;
import com.px.order.Op;
import com.px.order.OutOrderInfo;
import com.px.order.ServerOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.print.Print;
import com.px.print.PrintData;
import com.px.print.module.PrintModel;
import com.px.table.Area;
import com.px.user.User;
import com.px.usergroup.UserGroup;
import com.px.vip.Vip;
import com.px.vip.VipCharge;

import java.util.List;

public class DataHandler {
    private static final String TAG = "DataHandler";
    /**
     * The index in this table is the case number that readData switches on, so entries must not be
     * reordered. Names at 17, 20 and 23 have no case there, so those blocks are read but never
     * applied.
     */
    private static final String[] types = new String[]{
            "op",//0
            "area",//1
            "food",//2
            "user",//3
            "userGroup",//4
            "print",//5
            "dic",//6
            "discounts",//7
            "payMethod",//8
            "cloudOp",//9
            "vip",//10
            "vipCharge",//11
            "printModel",//12
            "credit",//13
            "rset",//14
            "comboFood",//15
            "hOrder",//16
            "hOpenTable",//17
            "duty",//18
            "rOrder",//19
            "rOpenTable",//20
            "printData",//21
            "Order",//22
            "OpenTable",//23
            "outOrder",//24
            "groupTakeMeal",//25
    };

    /**
     * Always returns 0. An error while reading the container stops the whole restore, while an
     * error in one block is logged and the next block is still tried.
     */
    public static int recoverData(byte[] fdata, int option, PxModuleManager context) {
        Log.d(TAG, "option=%d", option);
        try {
            AccessOut ao = new AccessOut(fdata);
            List<GzipSaveableData> datas = BackupDataReader.readData(ao);
            for (int i = 0; i < datas.size(); i++) {
                GzipSaveableData gsd = datas.get(i);
                byte[] data = gsd.getData();
                // A block that fails its check is logged and skipped, not treated as fatal.
                if (!gsd.checkData(data)) {
                    Log.e(TAG, "%s data check fail", gsd.getType());
                    continue;
                }
                try {
                    readData(gsd.getType(), gsd.getVersion(), option, new AccessOut(data), context);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return 0;
    }

    /**
     * Option 1 clears the manager first, so the backup replaces its contents. Options 2 and 3 add
     * the records on top of what is there, and any other option adds nothing. markSave runs in
     * every case, even when nothing changed.
     */
    private static <T extends Saveable<T>> void recoverData(Manager<T> manager, T[] datas, int option) {
        switch (option) {
            case 1:
                manager.clear();
                manager.add(datas);
                break;
            case 2:
                manager.add(datas);
                break;
            case 3:
                manager.add(datas);
                break;
            default:
                break;
        }
        manager.markSave();
    }

    /**
     * Each case reads records with the type's READER at the given version, so the stream must hold
     * data written at that version. The raw Manager casts let the generic recoverData accept each
     * concrete manager.
     */
    public static void readData(String type, int version, int option, AccessOut in, PxModuleManager context) {
        switch (ArrayTool.findObj(types, type)) {
            case 0:
                Op[] ops = Op.READER.readArray(in, version);
                recoverData((Manager) context.getOpModule().getOpManager(), ops, option);
                break;
            case 1:
                Area[] areas = Area.READER.readArray(in, version);
                recoverData((Manager) context.getTableModule().getAreaManager(), areas, option);
                break;
            case 2:
                Food[] foods = Food.READER.readArray(in, version);
                recoverData((Manager) context.getFoodModule().getFoodManager(), foods, option);
                break;
            case 3:
                User[] users = User.READER.readArray(in, version);
                recoverData((Manager) context.getUserModule().getUserManager(), users, option);
                break;
            case 4:
                UserGroup[] userGroups = UserGroup.READER.readArray(in, version);
                recoverData((Manager) context.getUserGroupModule().getUserGroupManager(), userGroups, option);
                break;
            case 5:
                Print[] prints = Print.READER.readArray(in, version);
                recoverData((Manager) context.getPrintModule().getPrintManager(), prints, option);
                break;
            case 6:
                // The dictionaries are one record, which the dictionary manager keeps (an empty
                // one after a clear): the backup's record replaces it, whatever the option is.
                Dics[] dics = Dics.READER.readArray(in, version);
                context.getDicModule().updateDic(dics);
                break;
            case 7:
                DisCount[] discounts = DisCount.READER.readArray(in, version);
                recoverData((Manager) context.getPayModule().getDiscountManager(), discounts, option);
                break;
            case 8:
                PayMethod[] pms = PayMethod.READER.readArray(in, version);
                recoverData((Manager) context.getPayModule().getPayMethodManager(), pms, option);
                break;
            case 9:
                // These records use the same Op reader as case 0 but go to the cloud op manager
                // instead.
                Op[] cops = Op.READER.readArray(in, version);
                recoverData((Manager) context.getOpModule().getCloudOpManager(), cops, option);
                break;
            case 10:
                Vip[] vips = Vip.READER.readArray(in, version);
                recoverData((Manager) context.getVipModule().getVipManager(), vips, option);
                break;
            case 11:
                VipCharge[] vipCharges = VipCharge.READER.readArray(in, version);
                recoverData((Manager) context.getVipModule().getVipChargeManager(), vipCharges, option);
                break;
            case 12:
                PrintModel[] printModels = PrintModel.READER.readArray(in, version);
                recoverData((Manager) context.getPrintModule().getPrintModelManager(), printModels, option);
                break;
            case 13:
                Credit[] credits = Credit.READER.readArray(in, version);
                recoverData((Manager) context.getCreditModule().getCreditManager(), credits, option);
                break;
            case 14:
                RSet[] sets = RSet.READER.readArray(in, version);
                // The settings record is replaced only when the backup holds a non-null first
                // entry. The option is ignored and any further entries are dropped.
                if (sets != null && sets.length > 0 && sets[0] != null) {
                    context.getSetModule().setSet(sets[0]);
                }
                break;
            case 15:
                ComboFood[] comboFoods = ComboFood.READER.readArray(in, version);
                recoverData((Manager) context.getFoodModule().getComboFoodManager(), comboFoods, option);
                break;
            case 16:
                ServerOrder[] historyOrders = ServerOrder.READER.readArray(in, version);
                // Cases 16 and 19 restore into the managers returned by getDB() on the history
                // data module's managers.
                recoverData((Manager) context.getHistoryDataModule().getHistoryOrderManager().getDB(), historyOrders, option);
                break;
            case 18:
                Duty[] dutys = Duty.READER.readArray(in, version);
                recoverData((Manager) context.getDutyModule().getDutyManager(), dutys, option);
                break;
            case 19:
                ServerOrder[] reoptOrders = ServerOrder.READER.readArray(in, version);
                recoverData((Manager) context.getHistoryDataModule().getReoptOrderManager().getDB(),
                        reoptOrders, option);
                break;
            case 21:
                PrintData[] printDatas = PrintData.READER.readArray(in, version);
                recoverData((Manager) context.getPrintModule().getPrintDataManager(), printDatas, option);
                break;
            case 22:
                ServerOrder[] orders = ServerOrder.READER.readArray(in, version);
                recoverData((Manager) context.getOrderModule().getOrderManager(), orders, option);
                break;
            case 24:
                OutOrderInfo[] outs = OutOrderInfo.READER.readArray(in, version);
                recoverData((Manager) context.getOutOrderModule().getOutOrderManager(), outs, option);
                break;
            case 25:
                GroupTakeMeal[] groupTakeMeals = GroupTakeMeal.READER.readArray(in, version);
                recoverData((Manager) context.getGroupTakeMealModule().getGroupTakeMealManager(), groupTakeMeals, option);
                break;
        }
    }

}
