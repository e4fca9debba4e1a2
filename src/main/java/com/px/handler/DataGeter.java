/*
 * Builds typed, versioned snapshots of server data for a client. Each numeric type code picks one
 * data source, which is serialized at a format version capped per type. The result is wrapped in a
 * SaveableArrayData that carries that type and version. getDatas runs getData over a list of
 * codes, and the private getData overloads do the serializing for Saveable arrays, a single
 * Saveable and string arrays. Some payloads are assembled here from live state: table status from
 * open orders, the user's erase limit, current order counts, cloud account fields and the
 * take-meal groups the user may see.
 */
package com.px.handler;

import android.util.SparseArray;

import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.px.ServerConfig;
import com.px.client.ClientTable;
import com.px.db.CloudAccount;
import com.px.db.ListArg;
import com.px.db.SaveableArrayData;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.order.ServerOrder;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;
import com.px.usergroup.UserGroup;

import java.util.ArrayList;
import java.util.List;

public class DataGeter {
    private static final String TAG = "DataGeter";

    /**
     * Returns null when types is null or empty. Otherwise it returns one entry per distinct code
     * that getData recognises, in first-seen order. For example, {1, 1, 99} gives a single entry
     * for type 1: the repeat is skipped and 99 yields null.
     */
    public static SaveableArrayData[] getDatas(PxModuleManager context, User user, int dataVersion, int[] types) {
        SaveableArrayData[] datas = null;
        if (types != null && types.length > 0) {
            List<SaveableArrayData> list = new ArrayList<>(32);
            SparseArray<SaveableArrayData> map = new SparseArray<>(32);
            for (int i = 0; i < types.length; i++) {
                int type = types[i];
                // The map only holds codes already produced, so a repeated code is not serialized
                // twice.
                if (map.get(type) != null) {
                    continue;
                }
                SaveableArrayData data = getData(context, user, dataVersion, type);
                if (data != null) {
                    map.put(type, data);
                    list.add(data);
                }
            }
            datas = list.toArray(new SaveableArrayData[list.size()]);
        }
        return datas;
    }

    /**
     * Most cases cap the requested dataVersion with Math.min, so both the encoding and the
     * recorded version stay at or below that type's ceiling. For example, a request at version 80
     * gets foods at 68, while a request at 50 gets 50. Types 7, 11, 22 and 23 use dataVersion as
     * given, and unknown codes return null.
     */
    public static SaveableArrayData getData(PxModuleManager context, User user, int dataVersion, int type) {
        SaveableArrayData data;
        switch (type) {
            case 1:
                data = getData(context.getFoodModule().getFoodManager().listAll(), Math.min(dataVersion, 68), type);
                break;
            case 2:
                data = getData(context.getFoodModule().getComboFoodManager().listAll(), Math.min(dataVersion, 72), type);
                break;
            case 3:
                // This case, like 19 and 20, uses the four-argument overload, which passes option
                // 1 on to Saveable.saveableArrayToData.
                data = getData(context.getUserModule().getUserManager().listAll(), Math.min(dataVersion, 38), type, 1);
                break;
            case 4:
                data = getData(context.getUserGroupModule().getUserGroupManager().listAll(), Math.min(dataVersion, 43), type);
                break;
            case 5:
                data = getData(context.getDicModule().getDics(), Math.min(dataVersion, 68), type);
                break;
            case 6:
                data = getData(context.getSetModule().getSet(), Math.min(dataVersion, 1), type);
                break;
            case 7:
                data = getData(context.getSetModule().getHotelInfor(), dataVersion, type);
                break;
            case 8:
                data = getData(context.getTableModule().listArea(), Math.min(dataVersion, 73), type);
                break;
            case 9:
                ClientTable[] ctables = getClientTables(context);
                data = getData(ctables, Math.min(dataVersion, 73), type);
                break;
            case 10:
                data = getData(context.getRuntimeModule().getCloudNetInfo(), Math.min(dataVersion, ServerConfig.VERSION), type);
                break;
            case 11:
                // The erase limit travels as a single string from String.valueOf on a double, e.g.
                // "-1.0" for root or "20.0" for a group limit of 20.
                data = getData(new String[]{String.valueOf(getMaxWipe(context, user))}, dataVersion, type);
                break;
            case 12:
                data = getData(context.getPrintModule().getPrintManager().listAll(), Math.min(dataVersion, 63), type);
                break;
            case 13:
                data = getData(context.getPrintModule().listPrintState(), Math.min(dataVersion, ServerConfig.VERSION), type);
                break;
            case 14:
                data = getData(context.getPrintModule().listAllPrintCategory(), Math.min(dataVersion, 62), type);
                break;
            case 15:
                data = getData(context.getPayModule().getPayMethodManager().listAll(), Math.min(dataVersion, 68), type);
                break;
            case 16:
                data = getData(context.getPayModule().getDiscountManager().listAll(), Math.min(dataVersion, 2), type);
                break;
            case 17:
                data = getData(context.getPayModule().listServiceCharge(0, Integer.MAX_VALUE),
                        Math.min(dataVersion, 1), type);
                break;
            case 18:
                data = getData(context.getPayModule().getGrouponChecker(), Math.min(dataVersion, 1), type);
                break;
            case 19:
                data = getData(context.getVipModule().getVipManager().listAll(), Math.min(dataVersion, 72), type, 1);
                break;
            case 20:
                data = getData(context.getCreditModule().getCreditManager().listAll(), Math.min(dataVersion, 1), type,
                        1);
                break;
            case 21:
                data = getData(context.getOutOrderModule().listType(), Math.min(dataVersion, 1), type);
                break;
            case 22:
                data = getData(getWebNums(context), dataVersion, type);
                break;
            case 23:
                SetModule setModule = context.getSetModule();
                // The nine fields go out as a string array in this fixed order, with numbers and
                // booleans converted by String.valueOf. user must be non-null here because its
                // name is compared.
                CloudAccount account = setModule.getCloudAccount();
                // the password is only sent to root
                data = getData(new String[]{account.getServer(), String.valueOf(account.getSyncTime()),
                        account.getUser(), user.getName().equals("root") ? account.getPwd() : "", String.valueOf(account.isUseJson()),
                        String.valueOf(account.getJsonPort()), account.getUpdateServerIp(),
                        account.getUpdateServerDomain(), String.valueOf(account.getUpdatePort())
                }, dataVersion, type);
                break;
            case 24:
                // Admin users get every take-meal group, others only their own. A null array from
                // getGroupTakeMeals is passed straight to the serializer.
                data = getData(getGroupTakeMeals(context, user), Math.min(dataVersion, 52), type);
                break;
            case 25:
                data = getData(context.getOutOrderModule().getSet(), Math.min(dataVersion, 1), type);
                break;
            default:
                data = null;
                break;
        }
        return data;
    }

    /**
     * Serializes the array at dataVersion and stores the bytes with the same version number, so
     * the stored version always matches the encoding.
     */
    private static SaveableArrayData getData(Saveable[] datas, int dataVersion, int type) {
        SaveableArrayData ret = new SaveableArrayData();
        ret.setType(type);
        ret.setVersion(dataVersion);
        ret.setData(Saveable.saveableArrayToData(datas, dataVersion).toByteArray());
        return ret;
    }

    /**
     * Wraps the single object as a one-element array, so it shares the array encoding.
     */
    private static SaveableArrayData getData(Saveable data, int dataVersion, int type) {
        SaveableArrayData ret = new SaveableArrayData();
        ret.setType(type);
        ret.setVersion(dataVersion);
        ret.setData(Saveable.saveableArrayToData(new Saveable[]{data}, dataVersion).toByteArray());
        return ret;
    }

    /**
     * String payloads use IOTool's string-array encoding, so the recorded version does not change
     * the bytes.
     */
    private static SaveableArrayData getData(String[] datas, int dataVersion, int type) {
        SaveableArrayData ret = new SaveableArrayData();
        ret.setType(type);
        ret.setVersion(dataVersion);
        ret.setData(IOTool.stringArrayToData(datas).toByteArray());
        return ret;
    }

    /**
     * Same as the three-argument Saveable[] overload, but forwards option to the serializer.
     */
    private static SaveableArrayData getData(Saveable[] datas, int dataVersion, int type, int option) {
        SaveableArrayData ret = new SaveableArrayData();
        ret.setType(type);
        ret.setVersion(dataVersion);
        ret.setData(Saveable.saveableArrayToData(datas, dataVersion, option).toByteArray());
        return ret;
    }

    /**
     * Flattens every table of every area into ClientTable records. A positive finish-food timeout
     * is turned into a cutoff time: a timeout of 600000 at time 1000000 gives 400000, which is
     * passed to each order's getTimeOutCount. With a timeout of 0 or less, every timeout count is
     * 0.
     */
    private static ClientTable[] getClientTables(PxModuleManager context) {
        boolean countTimeOut = false;
        long timeOut = context.getSetModule().getSet().getFinishFoodTimeOut();
        if (timeOut > 0) {
            countTimeOut = true;
            timeOut = TimeTool.currentTimeMillis() - timeOut;
        }
        List<Area> datas = context.getTableModule().getAreaManager().getDatas();
        // The table count plus 8 is only an initial capacity; the list grows if more tables turn
        // up.
        List<ClientTable> cTables = new ArrayList<>(context.getTableModule().getTableCount() + 8);
        for (int i = 0; i < datas.size(); i++) {
            Area area = datas.get(i);
            List<Table> tables = area.getTables();
            int size = tables.size();
            for (int j = 0; j < size; j++) {
                Table table = tables.get(j);
                ServerOrder order = table.getOrder();
                // A table that throws while being copied is logged and left out, so one bad record
                // does not lose the whole list.
                try {
                    ClientTable cTable = new ClientTable();
                    cTable.setId(table.getSortId());
                    cTable.setAreaId(table.getArea().getId());
                    cTable.setName(table.getName());
                    cTable.setDisplayName(table.getDisplayName());
                    // Tables with an open order take the waiter name, guest count, money, deposit
                    // and first start time from the order. Free tables report the table's own
                    // waiter and zero or null for the rest, while waiterId always comes from the
                    // table.
                    cTable.setWaiter(order == null ? table.getWaiter() : order.getBaseOrder().getOpenerName());
                    cTable.setWaiterId(table.getWaiterId());
                    cTable.setState(table.getState());
                    cTable.setNum(table.getNumber());
                    cTable.setUseNum(order == null ? 0 : order.getPeople());
                    cTable.setStartTime(table.getStartTime());
                    cTable.setMoney(order == null ? 0 : order.getRealMoney());
                    cTable.setTimeOutSize(countTimeOut && order != null ? order.getTimeOutCount(timeOut) : 0);
                    cTable.setDeposit(order == null ? null : order.getDeposit());
                    cTable.setFirstStartTime(order == null ? 0 : order.getBaseOrder().getFirstStartTime());
                    cTables.add(cTable);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        }
        return cTables.toArray(new ClientTable[cTables.size()]);
    }

    /**
     * Returns 0 for a null user, or when no group has a limit above 0. Returns -1 for root and the
     * cloud account's user. Otherwise it returns the highest erase limit among the user's groups,
     * e.g. groups with limits 5 and 20 give 20, and ids not found are skipped.
     */
    private static double getMaxWipe(PxModuleManager context, User user) {
        double maxWipe = 0;
        if (user != null) {
            if (!user.getName().equals("root") && !user.getName().equals(
                    context.getSetModule().getCloudAccount().getUser())) {
                long[] groups = user.getGroups();
                if (groups != null) {
                    for (int i = 0; i < groups.length; i++) {
                        UserGroup group = context.getUserGroupModule().find(groups[i]);
                        if (group != null && group.getEraseLimit() > maxWipe) {
                            maxWipe = group.getEraseLimit();
                        }
                    }
                }
            } else {
                // root and the cloud account user get -1
                maxWipe = -1;
            }
        }
        return maxWipe;
    }

    private static Saveable[] getGroupTakeMeals(PxModuleManager context, User user) {
        GroupTakeMeal[] groupTakeMeals = null;
        // Admins list all entries through list(0, Integer.MAX_VALUE). Everyone else gets the
        // entries tied to their name, or null when that lookup returns null.
        if (isAdminUser(user)) {
            groupTakeMeals = context.getGroupTakeMealModule().getGroupTakeMealManager().list(0, Integer.MAX_VALUE);
        } else {
            List<GroupTakeMeal> groupTakeMealsList = context.getGroupTakeMealModule().getGroupTakeMealsByUserName(user.getName());
            if (groupTakeMealsList != null) {
                groupTakeMeals = groupTakeMealsList.toArray(new GroupTakeMeal[groupTakeMealsList.size()]);
            }
        }
        return groupTakeMeals;
    }

    /**
     * A user counts as admin when group id 1 is in their group list, i.e. findLong returns an
     * index above -1. user must be non-null.
     */
    public static boolean isAdminUser(User user) {
        return ArrayTool.findLong(user.getGroups(), 1) > -1;
    }

    /**
     * Returns three counts as strings: web orders whose phone-order state is 1, pre-orders counted
     * with option 0, and out-orders counted by size with 1. All three use the same range, from now
     * minus TimeTool.getTimeOff(now) up to Long.MAX_VALUE.
     */
    private static String[] getWebNums(PxModuleManager context) {
        long current = TimeTool.currentTimeMillis();
        long start = current - TimeTool.getTimeOff(current);
        long end = Long.MAX_VALUE;
        ServerOrder[] mPhoneOrders = context.getPhoneOrderModule().getWebOrderManager().list(start, end);
        int phoneNum = 0;
        if (mPhoneOrders != null) {
            for (int i = 0; i < mPhoneOrders.length; i++) {
                ServerOrder order = mPhoneOrders[i];
                if ((order != null) && (order.getPhoneOrderState() == 1))
                    ++phoneNum;
            }
        }
        ListArg arg = new ListArg();
        arg.setStartTime(start);
        arg.setEndTime(end);
        arg.setSize(Integer.MAX_VALUE);
        arg.setOption(0);
        int preOrdainNum = context.getPreOrderModule().count(arg);

        int outOrderNum = context.getOutOrderModule().size(arg.getStartTime(), arg.getEndTime(), 1);
        return new String[]{String.valueOf(phoneNum), String.valueOf(preOrdainNum), String.valueOf(outOrderNum)};
    }
}
