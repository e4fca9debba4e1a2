/*
 * Adapts terminal requests onto the shared PxModuleManager modules and wraps every outcome in a
 * Result. Each request carries a terminal id string and the acting User. Most write operations
 * build a Te from the user and terminal id, call one order-service method that returns an int
 * code, and treat only 0 as success. The code is otherwise discarded, except in openTable and
 * takingOrder, which turn it into text through ErrManager. Read operations pull tables, areas,
 * foods or dictionary entries from their modules and decide success from null or emptiness, with
 * rules that differ per method.
 */
package com.px.wx.server;

import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.dic.Dic;
import com.px.food.Food;
import com.px.food.OpFoodArg;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;
import com.px.wx.Te;

import java.util.ArrayList;
import java.util.List;

public class ProcessorImpl implements Processor {

    private static final String TAG = "ProcessorImpl";
    /**
     * The user and op modules are looked up once at construction; every other module is fetched
     * from context inside each call.
     */
    private final UserModule userModule;
    private final OpModule opModule;
    private final PxModuleManager context;

    public ProcessorImpl(PxModuleManager context) {
        this.userModule = context.getUserModule();
        this.opModule = context.getOpModule();
        this.context = context;
    }

    /**
     * 登陆
     */
    @Override
    public Result<User> login(String id, String pwd, String teid) {
        // Looks up the user by number id, then compares the device password with equals. An
        // unknown id yields an error message and no op log entry; a match or mismatch is logged
        // through opModule with op code 16 and a success or failure text. The user is returned as
        // data even when the password is wrong, so callers must check the success flag before
        // using it.
        Log.v(TAG, "login id = %s teid = %s", id, teid);
        User user = userModule.findByNumberId(id);
        String err = null;
        boolean success = false;
        if (user == null) {
            err = "工号错误";
        } else {
            if (user.getDevPassword().equals(pwd)) {
                success = true;
                opModule.logOp(new Te(user, teid), 16, "登录成功");
            } else {
                err = "密码错误";
                opModule.logOp(new Te(user, teid), 16, "登录失败");
            }
        }
        return new Result(success, err, user);
    }

    /**
     * Resolves the incoming table name through WxService with the session before logging and
     * opening, so both the log line and the reply use the resolved name. Only ret 0 is success.
     * The same message is passed as both reason and data: it is prefixed with WxService.name of
     * the table and carries either the guest count or the ErrManager text.
     */
    @Override
    public Result<String> openTable(String tableName, int num, String numberId, String teid, User user) {
        Te session = new Te(user, teid);
        tableName = WxService.getTableName(tableName, session, context);
        Log.v(TAG, "openTable tableName = %s num = %d numberId = %s", tableName, num, numberId);
        int ret = context.getOrderServiceModule().openTable(session,
                tableName,
                num,
                numberId, 0, null, null);
        String sret = WxService.name(tableName) + (ret == 0 ? "开台成功,人数为" + num : "开台失败," + ErrManager.getErrStr(ret));
        return new Result(ret == 0, sret, sret);
    }

    /**
     * Packs the table number, the single orders (copied into an array sized to the list) and the
     * memo into a new ServerOrder, then hands it to teOrder. A nonzero code gets its ErrManager
     * text appended to the failure message.
     */
    @Override
    public Result<String> takingOrder(String teId, String tableNo, ArrayList<SingleOrder> sigleOrders, String orderMemo, User user) {
        StringBuilder fail = new StringBuilder();
        ServerOrder order = new ServerOrder();
        order.setTableId(tableNo);
        order.setFoods(sigleOrders.toArray(new SingleOrder[sigleOrders.size()]));
        order.setMemo(orderMemo);
        int err = context.getOrderServiceModule().teOrder(new Te(user, teId),
                fail,
                order,
                0);
        return new Result(
                err == 0,
                err == 0 ? "下单成功" : "下单失败，" + ErrManager.getErrStr(err));

    }

    /**
     * Like the table operations below, maps 0 to success and any other code to a fixed failure
     * text, without the error detail.
     */
    @Override
    public Result<String> switchTable(String teid, String oldTableNum, String newTableNum, User user) {
        int ret = context.getOrderServiceModule()
                .switchTable(new Te(user, teid),
                        oldTableNum,
                        newTableNum);
        return new Result(ret == 0, ret == 0 ? "换台成功" : "换台失败");
    }

    @Override
    public Result<String> mergeTable(String oldTableNO, String comTableNO, String teId, User user) {
        int ret = context.getOrderServiceModule().mergeTable(new Te(user, teId), oldTableNO, comTableNO);
        Result<String> r;
        if (ret == 0) {
            r = new Result(true, "并台成功");
        } else {
            r = new Result(false, "并台失败");
        }
        return r;
    }

    @Override
    public Result<String> cancelTable(String teId, String cancelTableNO, User user) {
        int ret = context.getOrderServiceModule().cancelTable(new Te(user, teId), cancelTableNO);
        Result<String> r;
        if (ret == 0) {
            r = new Result(true, "撤台成功");
        } else {
            r = new Result(false, "撤台失败");
        }
        return r;
    }

    @Override
    public Result<String> clearTable(String teId, String tableNo, User user) {
        int ret = context.getOrderServiceModule().cleanTable(new Te(user, teId), tableNo);
        Result<String> r;
        if (ret == 0) {
            r = new Result(true, "清台成功");
        } else {
            r = new Result(false, "清台失败");
        }
        return r;
    }

    @Override
    public Result<String> modifyTable(String teId, String tableNO, int num, String empNo, User user) {
        int ret = context.getOrderServiceModule().modifyTable(new Te(user, teId), tableNO, num, "");
        Result<String> r;
        if (ret == 0) {
            r = new Result(true, "改台头成功");
        } else {
            r = new Result(false, "改台头失败");
        }
        return r;
    }

    /**
     * A null pre-print result is turned into code 10020 so it falls into the failure branch;
     * otherwise the result's own error code decides, with 0 the only success.
     */
    @Override
    public Result<String> printConsumeOrder(String teId, String tableNo, User user) {
        int ret;
        PrePrintResult prePrintResult = context.getOrderServiceModule().prePrint(new PrePrintArg(new Te(user, teId), tableNo));
        if (prePrintResult == null) {
            ret = 10020;
        } else {
            ret = prePrintResult.getErr();
        }
        Result<String> r;
        if (ret == 0) {
            r = new Result(true, "打印消费单成功");
        } else {
            r = new Result(false, "打印消费单失败");
        }
        return r;
    }

    /**
     * Parses the quantity string with NumTool.atof and issues a table-level opFood with op code 8
     * and the given reason. giftFoodByTable takes the same path with code 4, a float quantity and
     * an empty reason.
     */
    @Override
    public Result<String> cancelDis(String teId, String tableNo, String fName, String num, String reason, User user) {
        OpFoodArg opFoodArg = new OpFoodArg(tableNo,
                fName,
                NumTool.atof(num),
                8);
        opFoodArg.setReason(reason);
        opFoodArg.setByTable(true);
        int ret = context.getOrderServiceModule().opFood(new Te(user, teId),
                opFoodArg);
        Result<String> r;
        if (ret == 0) {
            r = new Result(true, "退菜成功！");
        } else {
            r = new Result(false, "退菜失败！");
        }
        return r;
    }

    @Override
    public Result<String> giftFoodByTable(String teId, String tableNo, String foodId, float num, User user) {
        OpFoodArg opFoodArg = new OpFoodArg(tableNo,
                foodId,
                num,
                4);
        opFoodArg.setReason("");
        opFoodArg.setByTable(true);
        int ret = context.getOrderServiceModule().opFood(new Te(user, teId),
                opFoodArg);
        Result<String> r;
        if (ret == 0) {
            r = new Result(true, "赠菜成功！");
        } else {
            r = new Result(false, "赠菜失败！");
        }
        return r;
    }

    /**
     * Calls urgeFood in mode 1, keyed by the table number with an empty food id; the success text
     * names the whole table.
     */
    @Override
    public Result<String> urgeFoodByTable(String teId, String tableNo, User user) {
        int ret = context.getOrderServiceModule().urgeFood(new Te(user, teId),
                1,
                tableNo,
                "",
                true);
        Result<String> r;
        if (ret == 0) {
            r = new Result(true, "整桌催菜成功！");
        } else {
            r = new Result(false, "整桌催菜失败！");
        }
        return r;
    }

    /**
     * Resolves the table's current ServerOrder to get its bill id, then calls urgeFood in mode 3
     * with that bill id and the food id. When the table has no order it fails without calling
     * urgeFood.
     */
    @Override
    public Result<String> urgeFoodByTable(String teId, String tableNo, String foodId, User user) {
        ServerOrder so = context.getOrderModule().findOrderByTable(tableNo);
        if (so == null) {
            return new Result(false, "催菜失败！");
        }
        String billId = so.getBillId();
        int ret = context.getOrderServiceModule().urgeFood(new Te(user, teId),
                3,
                billId,
                foodId,
                true);
        Result<String> r;
        if (ret == 0) {
            r = new Result(true, "催菜成功！");
        } else {
            r = new Result(false, "催菜失败！");
        }
        return r;
    }

    /**
     * Succeeds only when the table name resolves and the table holds an order. Both missing cases
     * return failure with null data, so callers cannot tell them apart.
     */
    @Override
    public Result<ServerOrder> queryBill(String teId, String tableNo, User user) {
        Table table = context.getTableModule().findTableByName(tableNo);
        Result<ServerOrder> r;
        if (table != null) {
            ServerOrder ot = table.getOrder();
            if (ot != null) {
                r = new Result(true, ot);
            } else {
                r = new Result(false, null);
            }
        } else {
            r = new Result(false, null);
        }

        return r;
    }

    /**
     * Adds the supplied Food to the food module first, then places a one-item order with an empty
     * memo through takingOrder, whose Result is returned unchanged.
     */
    @Override
    public Result<String> tempDis(String teId, String tableNo, SingleOrder so, Food food, User user) {
        context.getFoodModule().addFood(food);
        ArrayList<SingleOrder> sos = new ArrayList<>();
        sos.add(so);
        return takingOrder(teId, tableNo, sos, "", user);
    }

    @Override
    public Result<String[]> getFreeTables2(String teId, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    /**
     * Scans every table of every area and keeps those whose state is 0. Success is always true;
     * when no table matches, the data is null rather than an empty list.
     */
    @Override
    public Result<ArrayList<Table>> getFreeTables(String teId, User user) {
        ArrayList<Table> list = new ArrayList<>();
        Area[] areas = context.getTableModule().getAreaManager().listAll();
        for (int i = 0; i < areas.length; i++) {
            List<Table> tables = areas[i].getTables();
            int size = tables.size();
            for (int j = 0; j < size; j++) {
                Table t = tables.get(j);
                int temp = t.getState();
                if (temp == 0) {
                    list.add(t);
                }
            }
        }
        Result<ArrayList<Table>> r;
        if (list.size() > 0) {
            r = new Result(true, list);
        } else {
            r = new Result(true, null);
        }
        return r;
    }

    @Override
    public Result<String> printBillOrder(String teId, String tableNo, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<ArrayList<Table>> getFreeTablesByCategory(String teId, String tableCategory, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String> getFreeTablesByTable2(String teId, String tableNo, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String[]> getFreeTablesByCategory2(String teId, String tableCategory, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String[]> getFreeTablesByTable(String teId, String tableNo, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String[]> getReserves(String teId, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String> getReservesByTable(String teId, String tableNo, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public void note(String teId, String receiveTeId, String noteContent, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String> confirmWeight(String teId, String tableNo, String foodId, float weight, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    /**
     * Returns everything listFood() gives as data; an empty array yields failure with null data.
     */
    @Override
    public Result<Food[]> listSoldOut(String teId, User user) {
        Food[] fs = context.getFoodModule().listFood();
        Result<Food[]> r;
        if (fs.length > 0) {
            r = new Result<>(true, fs);
        } else {
            r = new Result<>(false, null);
        }
        return r;
    }

    @Override
    public Result<String> reserveArrive(String teId, String way, String tableNo, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String> hd(String teId, String tableNo, String foodId, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String> urgeFoodByCategory(String teId, String tableNo, String foodCategory, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String> opLogin(String opNo, String pwd, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String> softNote(String srcTeId, String toTeId, String noteContent, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    @Override
    public Result<String> freshTable(String teId, User user) {
        throw new RuntimeException("Not supported yet.");
    }

    /**
     * Checks the old password against the user's current device password before calling
     * modifyDevPassword. The outcome text is passed as both reason and data.
     */
    @Override
    public Result<String> modifyPwd(String oldPwd, String newPwd, String teid, User user) {
        Result<String> r;
        if (user.getDevPassword().equals(oldPwd)) {
            userModule.modifyDevPassword(user, newPwd);
            r = new Result(true, "密码修改成功", "密码修改成功");
        } else {
            r = new Result(false, "密码修改失败，原密码错误", "密码修改失败，原密码错误");
        }
        return r;
    }

    /**
     * Scans dictionary list 1 for an entry whose code equals the trimmed unit. The loop does not
     * stop at a match, so with duplicate codes the last match supplies the content. Only the
     * argument is trimmed: " kg " matches code "kg", but code " kg" never matches. No match or a
     * null list gives failure with null data.
     */
    @Override
    public Result<String> getUnitFromDic(String unit) {
        Result<String> r = new Result(false, null);
        List<Dic> fts = context.getDicModule().list(1);
        if (fts != null) {
            for (int i = 0; i < fts.size(); i++) {
                Dic dic = fts.get(i);
                if (dic.getCode().equals(unit.trim())) {
                    r = new Result(true, dic.getContent());
                }
            }
        } else {
            r = new Result(false, null);
        }
        return r;
    }

    /**
     * Lists tables with arguments 0 and 100 and copies them to an array. An empty list gives
     * failure with an empty array, not null, and the reason text is set separately through
     * setReason.
     */
    @Override
    public Result<Table[]> freshTable(String teid) {
        List<Table> list = context.getTableModule().listTable(0, 100);
        Table[] ts = list.toArray(new Table[list.size()]);
        Result<Table[]> r;
        if (ts.length > 0) {
            r = new Result<>(true, ts);
            r.setReason("刷新成功！");
        } else {
            r = new Result<>(false, ts);
            r.setReason("刷新失败！");
        }
        return r;
    }

    /**
     * Requests foods with arguments 0, 10000 and 1, treating null and empty alike as failure. On
     * failure the raw array, null or empty, is still returned as data.
     */
    @Override
    public Result<Food[]> devDownFoods() {
        Food[] fs = context.getFoodModule().listFood(0, 10000, 1);
        Result<Food[]> r;
        if (fs != null && fs.length > 0) {
            r = new Result(true, fs);
        } else {
            r = new Result(false, fs);
        }
        return r;
    }

    /**
     * Returns dictionary list 3 as is. Success needs only a non-null list, so an empty list still
     * counts as success. Tastes (list 4) and back reasons (list 5) below follow the same rule.
     */
    @Override
    public Result<List<Dic>> devDownFoodTypes() {
        List<Dic> fts = context.getDicModule().list(3);
        Result<List<Dic>> r;
        if (fts != null) {
            r = new Result(true, fts);
        } else {
            r = new Result(false, null);
        }
        return r;
    }

    /**
     * Flattens the tables of all areas into one array. Unlike the dictionary downloads, an empty
     * result is failure with null data.
     */
    @Override
    public Result<Table[]> devDownTables() {
        Area[] areas = context.getTableModule().getAreaManager().listAll();
        ArrayList<Table> list = new ArrayList<>();
        for (int i = 0; i < areas.length; i++) {
            list.addAll(areas[i].getTables());
        }
        Result<Table[]> r;
        if (list.size() > 0) {
            r = new Result(true, list.toArray(new Table[list.size()]));
        } else {
            r = new Result(false, null);
        }
        return r;
    }

    @Override
    public Result<List<Dic>> devDownFoodTastes() {
        List<Dic> fts = context.getDicModule().list(4);
        Result<List<Dic>> r;
        if (fts != null) {
            r = new Result(true, fts);
        } else {
            r = new Result(false, null);
        }
        return r;
    }

    @Override
    public Result<List<Dic>> devDownFoodBackReasons() {
        List<Dic> fts = context.getDicModule().list(5);
        Result<List<Dic>> r;
        if (fts != null) {
            r = new Result(true, fts);
        } else {
            r = new Result(false, null);
        }
        return r;
    }

    @Override
    public Result<String> devDownRestarantName() {
        throw new RuntimeException("Not supported yet.");
    }

    /**
     * Succeeds whenever listAll returns non-null, including an empty array.
     */
    @Override
    public Result<Area[]> getAreas() {
        Area[] as = context.getTableModule().getAreaManager().listAll();
        Result<Area[]> r;
        if (as != null) {
            r = new Result(true, as);
        } else {
            r = new Result(false, null);
        }
        return r;
    }

    /**
     * The dictionary module takes the type first and the id second; a null value means failure.
     */
    @Override
    public Result<String> getDicById(String id, int type) {
        String content = context.getDicModule().getValue(type, id);
        Result<String> r;
        if (content != null) {
            r = new Result(true, content);
        } else {
            r = new Result(false, null);
        }
        return r;
    }

    @Override
    public Result<String> tempDis(String teId, String tableNo, SingleOrder sOrder, User user) {
        return null;
    }

}
