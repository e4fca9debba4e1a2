/*
 * Translates text-protocol requests from restaurant terminal devices into calls on the
 * point-of-sale modules, and builds the reply objects sent back. Each device id maps to one cached
 * Te in teMap. Login attaches a User to that Te. Most later handlers then check that user's
 * permission code, call the order service, and turn the numeric error code into a success flag
 * plus a message from ErrManager. Catalogue methods export foods, tables, dictionary entries and
 * combos. Food practices get codes from 100 upward in descending food-id order.
 * getListFoodPractice stores those codes in foodPracticeHashMap, and orderFoodPlus reads them
 * back, so the plus practice export must run before plus orders are decoded.
 */
package com.px.wx.txt;

import com.chen.util.IntRef;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.PinYin;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.dic.Dic;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.food.OpFoodArg;
import com.px.module.DicModule;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.module.TableModule;
import com.px.module.UserModule;
import com.px.order.ComboOrder;
import com.px.order.Pay;
import com.px.order.PrePrintArg;
import com.px.order.PrePrintResult;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import com.px.service.order.bill.ServerBillArg;
import com.px.session.BaseHandler;
import com.px.table.Table;
import com.px.txt.argument.food.CancelFoodArgument;
import com.px.txt.argument.food.FinishFoodArgument;
import com.px.txt.argument.food.FoodGQTxtArgument;
import com.px.txt.argument.food.GiftFoodArgument;
import com.px.txt.argument.food.ListSoldOutArgument;
import com.px.txt.argument.food.ModifyWeightArgument;
import com.px.txt.argument.food.OrderFoodArgument;
import com.px.txt.argument.food.OrderFoodModifyPriceTxtArgument;
import com.px.txt.argument.food.OrderFoodPlusArgument;
import com.px.txt.argument.food.SingleOrderArgument;
import com.px.txt.argument.food.SingleOrderPlusArgument;
import com.px.txt.argument.food.TempFoodArgument;
import com.px.txt.argument.food.UrgeFoodArgument;
import com.px.txt.argument.food.UrgeFoodTableArgument;
import com.px.txt.argument.food.UrgeFoodTypeArgument;
import com.px.txt.argument.info.CancelReasonArrayArgument;
import com.px.txt.argument.info.ComboFoodArrayArgument;
import com.px.txt.argument.info.ComboFoodItemArgument;
import com.px.txt.argument.info.ComboFoodItemArrayArgument;
import com.px.txt.argument.info.DicArgument;
import com.px.txt.argument.info.FoodArgument;
import com.px.txt.argument.info.FoodArrayArgument;
import com.px.txt.argument.info.FoodPlusArgument;
import com.px.txt.argument.info.FoodPlusArrayArgument;
import com.px.txt.argument.info.FoodTypeArrayArgument;
import com.px.txt.argument.info.MethodArrayArgument;
import com.px.txt.argument.info.RestaurantArgument;
import com.px.txt.argument.info.TableArrayArgument;
import com.px.txt.argument.op.LoginArgument;
import com.px.txt.argument.op.LoginResponseArgument;
import com.px.txt.argument.op.MessageArgument;
import com.px.txt.argument.op.ModifyPwdArgument;
import com.px.txt.argument.op.ModifyPwdResponseArgument;
import com.px.txt.argument.op.OpResponseArgument;
import com.px.txt.argument.table.AllTableQueryArgument;
import com.px.txt.argument.table.BillArgument;
import com.px.txt.argument.table.BillQueryArgument;
import com.px.txt.argument.table.CancelTableArgument;
import com.px.txt.argument.table.FreeTableNameQueryArgument;
import com.px.txt.argument.table.FreeTableQueryArgument;
import com.px.txt.argument.table.FreeTableTypeQueryArgument;
import com.px.txt.argument.table.MergeTableArgument;
import com.px.txt.argument.table.ModifyTableArgument;
import com.px.txt.argument.table.OpenTableArgument;
import com.px.txt.argument.table.PreOrderNameQueryArgument;
import com.px.txt.argument.table.PreOrderQueryArgument;
import com.px.txt.argument.table.PrePrintArgument;
import com.px.txt.argument.table.SwitchTableArgument;
import com.px.txt.argument.vip.BillInfoPayTxtArgument;
import com.px.txt.argument.vip.BillVipTxtArgument;
import com.px.txt.argument.vip.PayInfoTxtArgument;
import com.px.txt.argument.vip.QueryVipBillTxtArgument;
import com.px.user.User;
import com.px.vip.Vip;
import com.px.wx.Te;
import com.px.wx.server.WxService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**微信报文处理类实现*/
public class TxtArgumentProcessorImpl implements TxtArgumentProcessor {
    /**
     * Tag passed to Log for this class's debug and error lines.
     */
    private final static String TAG = "TxtArgumentProcessorImpl";

    /**
     * Terminal cache keyed by the raw device id string of each request. getTe is its only reader
     * and writer, so an entry is added on first contact and then kept. This is what lets a user
     * attached by login stay attached for the later requests of that device.
     */
    private final HashMap<String, Te> teMap = new HashMap<>();
    private final UserModule userModule;
    private final OpModule opModule;
    private final SetModule setModule;
    private final TableModule tableModule;
    private final PxModuleManager context;
    /**
     * Maps practice code strings to FoodPractice objects. The three-argument getDicArgument puts
     * dictionary remark codes here with null values. getListFoodPractice puts codes from 100
     * upward with real practices. Null values tell the plus-order decoder that a code is not a
     * food practice. The map is never cleared here, so keys are only overwritten or added.
     */
    private final HashMap<String, FoodPractice> foodPracticeHashMap = new HashMap<>();

    /**
     * Keeps the user, op, set and table modules in fields. Order service, food, dictionary, pay,
     * vip and pre-order modules are fetched from context on each call instead.
     */
    public TxtArgumentProcessorImpl(PxModuleManager context){
        userModule = context.getUserModule();
        opModule = context.getOpModule();
        setModule = context.getSetModule();
        tableModule = context.getTableModule();
        this.context = context;
    }

    /**
     * Synchronized because teMap is a plain HashMap and is reached only through this method, which
     * may run for several devices at once. The key is the raw string, so two ids that convert to
     * the same number through NumTool.atoi still get separate Te objects. The original text is
     * kept via setIdStr.
     */
    private synchronized Te getTe(String teid){
        Te te = teMap.get(teid);
        if (te == null){
            int id = NumTool.atoi(teid);
            te = new Te(id,id);
            te.setIdStr(teid);
            teMap.put(teid, te);
        }
        return te;
    }

    /**
     * Builds the table label used at the start of reply messages by appending the table suffix.
     * For example, "12" becomes "12号桌".
     */
    public static String name(String tableName){
        return (tableName + "号桌");
    }

    /**
     * Returns 0 when allowed, 10007 when no user is logged in on the terminal, and 10030 when the
     * user fails BaseHandler's check. Callers hand any non-zero value straight to
     * ErrManager.getErrStr, so these values act as error codes.
     */
    private int checkPermission(Te te, int permission){
        User user = te.getUser();
        return user == null ? 10007:(BaseHandler.checkPemission(user, permission)?0:10030);
    }

    /**
     * getTe runs before the user check, so even a failed login creates the terminal entry. An
     * unknown staff number produces no op log. A wrong password is logged against the real user
     * and then leaves the terminal with no user, which also logs out anyone who was signed in on
     * that device before.
     */
    @Override
    public LoginResponseArgument login(LoginArgument arg) {
        User user = userModule.findByNumberId(arg.getUserID());
        Te te = getTe(arg.getDevID());
        LoginResponseArgument ret = new LoginResponseArgument();
        // Starts as failure; only the branch where the password matches sets 1.
        ret.setSuccess(0);
        arg.copyInfo(ret);
        if (user == null) {
            ret.setFailReason("工号错误");
            ret.setUserName("工号错误");
        }
        else if (user.getDevPassword().equals(arg.getPwd())){
            // Attaching the user to the Te here is what later checkPermission calls from this
            // device read.
            ret.setSuccess(1);
            ret.setUserName(user.getDisplayName());
            te.setUser(user);
            opModule.logOp(te, 16, "登录成功");
        }
        else {
            ret.setFailReason("密码错误");
            ret.setUserName("密码错误");
            // The user is attached only long enough for logOp to record who failed, then removed
            // so the terminal stays logged out.
            te.setUser(user);
            opModule.logOp(te, 16, "登录失败");
            te.setUser(null);
        }
        return ret;
    }

    /**
     * Sets the pattern for most handlers. Resolve the terminal, copy the request header into the
     * reply with copyInfo, and check a permission code. Call the order service only when the check
     * returns 0. Report success plus a message built from the table label and ErrManager's text
     * for the code.
     */
    @Override
    public OpResponseArgument openTable(OpenTableArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 601);
        if (err == 0) {
            String numberId = arg.getUserID();
            // The staff number is optional. A blank value skips validation, but a non-blank value
            // naming no known user fails with 10180 before the order service is called.
            if(StringTool.isNotEmpty(numberId) && userModule.findByNumberId(numberId) == null){
                err = 10180;
            } else {
                err = context.getOrderServiceModule().openTable(te, arg.getTableName(), arg.getPeopleNum(), numberId, 0.0f,null,null);
            }
        }
        ret.setSuccess(err == 0);
        // The people count appears in the message only on success, for example table label,
        // "开台成功", then ",人数为4".
        ret.setMessage(name(arg.getTableName()) + "开台" + ((err == 0) ? "成功" + ",人数为" + arg.getPeopleNum() : "失败," + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Same flow as openTable with permission 604. The whole result comes from the order service's
     * cancelTable code.
     */
    @Override
    public OpResponseArgument cancelTable(CancelTableArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 604);
        if (err == 0) {
            err = context.getOrderServiceModule().cancelTable(te, arg.getTableName());
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName()) + "撤台" + ((err == 0) ? "成功" : "失败," + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Uses permission 1019. Unlike openTable, the staff number in userID is passed to modifyTable
     * as received, without a user lookup here.
     */
    @Override
    public OpResponseArgument modifyTable(ModifyTableArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 1019);
        if (err == 0) {
            err = context.getOrderServiceModule().modifyTable
                    (te, arg.getTableName(), arg.getPeopleNum(), arg.getUserID());
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName()) + "修改台头" + ((err == 0) ? "成功" : "失败," + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Uses permission 602. The message joins the raw source and destination names with an arrow,
     * without the table suffix, for example "5->8换台成功".
     */
    @Override
    public OpResponseArgument switchTable(SwitchTableArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 602);
        if (err == 0) {
            err = context.getOrderServiceModule().switchTable(te, arg.getSrcTableName(), arg.getDstTableName());
        }
        ret.setSuccess(err == 0);
        ret.setMessage(arg.getSrcTableName() + "->" + arg.getDstTableName() + "换台" + ((err == 0) ? "成功" : "失败," + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Same shape as switchTable with permission 603 and the merge wording in the message.
     */
    @Override
    public OpResponseArgument mergeTable(MergeTableArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 603);
        if (err == 0) {
            err = context.getOrderServiceModule().mergeTable(te, arg.getSrcTableName(),arg.getDstTableName());
        }
        ret.setSuccess(err == 0);
        ret.setMessage(arg.getSrcTableName() + "->" + arg.getDstTableName() + "并台" + ((err == 0) ? "成功" : "失败," + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Turns a flat list of ordered items into a ServerOrder. Items without a combo id become plain
     * SingleOrders. Items with one are grouped into ComboOrders by consecutive runs of the same
     * id. teOrder then places the order, and food ids it rejects are folded into the failure
     * message.
     */
    @Override
    public OpResponseArgument orderFood(OrderFoodArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 607);
        String errStr = "";
        // Overwritten by every item, so the order gets the last item's people count raised to at
        // least 1. With no items it stays 1.
        int peopleNum = 1;
        ServerOrder serverOrder = null;
        if(err == 0) {
            ArrayList<SingleOrder> sos = new ArrayList<>();
            ArrayList<ComboOrder> cos = new ArrayList<>();
            // Rows of the combo currently being collected. The list is reused for every combo and
            // cleared when a new combo id begins.
            ArrayList<SingleOrder> items = new ArrayList<>();
            ArrayList<SingleOrderArgument> foods = arg.getSingleOrders();
            ComboOrder co = null;
            for (int i = 0; i < foods.size(); i++) {
                SingleOrder so = new SingleOrder();
                SingleOrderArgument food = foods.get(i);
                String comboid = food.getComboID();
                so.setFoodId(food.getFoodID());
                so.setNum(NumTool.atof(food.getFoodNum()));
                so.setMethod(WxService.getFlavor(context, food.getMethod()));
                // Any positive wait state becomes option 1, otherwise 0. The combo bit may be
                // added on top below.
                so.setOption(food.getWaitState()>0?1:0);
                so.setCount(NumTool.atoi(food.getFoodUnitNum()));
                peopleNum = Math.max(1, food.getPeopleNum());
                // Grouping compares only with the previous combo, so ids A, A, B, A yield three
                // ComboOrders: A with two rows, B with one, and a second A with one.
                if (StringTool.isNotEmpty(comboid)) {
                    so.setOption(so.getOption() | 0x20);
                    if (co == null || !co.getFoodId().equals(comboid)) {
                        //打包
                        if (co != null) {
                            // The finished group is copied into an array before items is cleared.
                            // Without this copy, the cleared list would leave the previous combo
                            // empty.
                            co.setDetails(items.toArray(new SingleOrder[items.size()]));
                        }
                        co = new ComboOrder();
                        co.setFoodId(comboid);
                        cos.add(co);
                        items.clear();
                    }
                    items.add(so);
                } else {
                    sos.add(so);
                }
            }
            // The loop closes a group only when a different combo id starts, so the last open
            // group is finished here.
            if (co != null && items.size() > 0) {
                co.setDetails(items.toArray(new SingleOrder[items.size()]));
            }
            serverOrder = new ServerOrder();
            StringBuilder fail = new StringBuilder();
            serverOrder.setTableId(arg.getTableName());
            serverOrder.setComboFoods(cos.toArray(new ComboOrder[cos.size()]));
            serverOrder.setFoods(sos.toArray(new SingleOrder[sos.size()]));
            // The order memo is passed through the same WxService.getFlavor conversion as each
            // item's method text.
            serverOrder.setMemo(WxService.getFlavor(context, arg.getMemo()));
            serverOrder.setPeople(peopleNum);
            // teOrder returns an error code and writes the offending food id text into fail.
            err = context.getOrderServiceModule().teOrder(te, fail, serverOrder, 0.0f);
            if(err != 0) {
                // For 10116 and 10179 the fail text is looked up as one food id. When found, the
                // message shows it as name[id]; otherwise the raw text is shown. Other errors show
                // the fail text only when it is non-empty.
                if (err == 10116 || err == 10179) {
                    String foodId = fail.toString();
                    Food f = context.getFoodModule().findFoodById(foodId);
                    if (f != null) {
                        foodId = f.getName() + "[" + foodId + "]";
                    }
                    errStr = ",数量不足菜品为(" + foodId + ")";
                } else if (fail.length() > 0) {
                    errStr = ",错误菜品编号为"+fail.toString();
                }
            }
        }
        if (err == 0) {
            // The total is read from serverOrder after teOrder has processed it, so it reflects
            // the server-side amount.
            ret.setMessage("点菜成功\r\n\r\n总计金额："+(serverOrder == null ? 0f: serverOrder.getMoney())+"元");
            ret.setSuccess(true);
        } else {
            ret.setMessage("点菜失败," + ErrManager.getErrStr(err)+errStr);
            ret.setSuccess(false);
        }
        return ret;
    }

    /**
     * Extended ordering. It reads the people count from the request header and maps wait states
     * through getFoodState. It matches a specification by unit name and decodes three-digit method
     * codes into food practices and text. It then groups combos and places the order exactly as
     * orderFood does.
     */
    @Override
    public OpResponseArgument orderFoodPlus(OrderFoodPlusArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 607);
        String errStr = "";
        int peopleNum;
        // Uses PeopleCount only when it is non-blank and its integer value is positive; every
        // other case falls back to 1.
        if(arg!=null){
            if(arg.getPeopleCount()!=null && !arg.getPeopleCount().trim().isEmpty() && Integer.valueOf(arg.getPeopleCount())>0 )
                peopleNum = Integer.valueOf(arg.getPeopleCount());
            else
                peopleNum = 1;
        }else{
            peopleNum = 1;
        }

        ServerOrder serverOrder = null;
        if(err == 0) {
            ArrayList<SingleOrder> sos = new ArrayList<>();
            ArrayList<ComboOrder> cos = new ArrayList<>();
            ArrayList<SingleOrder> items = new ArrayList<>();
            ArrayList<SingleOrderPlusArgument> foods = arg.getSingleOrderPluss();
            ComboOrder co = null;
            for (int i = 0; i < foods.size(); i++) {
                SingleOrder so = new SingleOrder();
                SingleOrderPlusArgument food = foods.get(i);
                String comboid = food.getComboID();
                so.setFoodId(food.getFoodID());
                so.setNum(NumTool.atof(food.getFoodNum()));
                // Wait state index is translated to option flags by getFoodState instead of
                // orderFood's simple 0 or 1.
                int option = getFoodState(food.getWaitState());
                so.setOption(option);
                so.setCount(NumTool.atoi(food.getFoodUnitNum()));
                // When the food id is unknown, curFood is null and both the specification and the
                // practice matching are skipped.
                Food curFood = context.getFoodModule().findFoodById(food.getFoodID());

                //规格
                FoodSpecification[] foodSpecifications = curFood == null ? null : curFood.getSpecifications();
                // The first specification whose name occurs inside the unit name wins, so array
                // order matters. With specs "Large" then "Extra Large", a unit "Extra Large"
                // matches "Large" first. Unit names exported by getFoodPlusArrayArgument start
                // with the specification name, which is how this substring test links back to
                // them.
                if(foodSpecifications!=null && foodSpecifications.length>0) {
                    for (FoodSpecification foodSpecification: foodSpecifications) {
                        if(food.getFoodUnitName().contains(foodSpecification.getName())){
                            so.setSpecification(foodSpecification);
                            break;
                        }
                    }
                }

                //做法(三位数id)转换为菜品做法
                String methods = food.getMethodCode();
                // Method codes arrive as back-to-back three-character numbers. For example,
                // "003105" splits into 3 and 105, and any trailing chars beyond a multiple of
                // three are ignored.
                int methodCount = methods.length()/3;
                FoodPractice[] foodPractices = curFood == null ? null : curFood.getPractices();
                ArrayList<FoodPractice> curFoodPractices = new ArrayList<FoodPractice>();
                ArrayList<String> methodHadId = new ArrayList<String>();
                // A code becomes a practice only if the map holds a non-null practice under a key
                // with the same integer value, and that practice equals one listed on this food.
                // Keys compare numerically, so "005" and "5" are the same code.
                if(methods!=null&&methods.length()>0 && foodPractices!=null && foodPractices.length>0) {
                    for (int j = 0; j < methodCount; j++) {
                        int curentMethodId = Integer.valueOf(methods.substring(j * 3, (j + 1) * 3));
                        for (Map.Entry<String, FoodPractice> entry : foodPracticeHashMap.entrySet()) {
                            if (curentMethodId == Integer.valueOf(entry.getKey()) && entry.getValue() != null) {
                                for (FoodPractice foodPractice : foodPractices) {
                                    if (foodPractice.equals(entry.getValue())) {
                                           curFoodPractices.add(entry.getValue());
                                           // Records which codes were taken as real practices, so
                                           // the text pass below does not repeat them as names.
                                           methodHadId.add(entry.getKey());
                                    }
                                }
                            }
                        }
                    }
                }
                // Matched practices are stored as an array, which is empty when no code matched
                // this food.
                if(curFoodPractices!=null)
                    so.setPractices(curFoodPractices.toArray(new FoodPractice[0]));

                //新增菜做法处理
                StringBuilder methodTxt = new StringBuilder();
                // methodTxt collects raw codes below 100 for getFlavor. methodTxtOther collects
                // names of practice codes from 100 up that were not matched to this food.
                StringBuilder methodTxtOther = new StringBuilder();
                // Method text is built only when there are codes or free text; otherwise setMethod
                // is never called for this row.
                if(methods!=null&&(methods.length()>0 || StringTool.isNotEmpty(food.getMethodText()))) {
                    for (int j = 0; j < methodCount; j++) {
                        int curentMethodId = Integer.valueOf(methods.substring(j * 3, (j + 1) * 3));
                        // Codes under 100 are dictionary remark codes, kept as their original
                        // three characters so getFlavor can resolve them together.
                        if(curentMethodId<100)
                           methodTxt.append(methods.substring(j*3,(j+1)*3));
                       else{
                            // A code from 100 up that already became a practice of this food is
                            // skipped here; others contribute the practice name found in the map.
                            boolean isAdd = true;
                            if(methodHadId!=null && methodHadId.size()>0){
                                for (String key : methodHadId){
                                    if(curentMethodId == Integer.valueOf(key)){
                                        isAdd = false;
                                        break;
                                    }
                                }
                            }
                            if(isAdd) {
                                for (Map.Entry<String, FoodPractice> entry : foodPracticeHashMap.entrySet()) {
                                    if (curentMethodId == Integer.valueOf(entry.getKey()) && entry.getValue() != null) {
                                        if (methodTxtOther.length() > 0)
                                            methodTxtOther.append("," + entry.getValue().getName());
                                        else
                                            methodTxtOther.append(entry.getValue().getName());
                                    }
                                }
                            }
                        }
                    }
                    // Joins the three parts with commas in a fixed order: converted remark codes,
                    // then practice names, then converted free text. Example: codes "003105" where
                    // 105 is not on this food, plus free text, gives "<flavor of 003>,<name of
                    // 105>,<flavor of text>".
                    StringBuilder methodTxtAll = new StringBuilder();
                    methodTxtAll.append(methodTxt.length()>0?WxService.getFlavor(context, methodTxt.toString()):"");
                    if(methodTxtOther!=null && methodTxtOther.length()>0)
                        methodTxtAll.append(methodTxtAll.length()>0?",":"").append(methodTxtOther);
                    if(StringTool.isNotEmpty(food.getMethodText()))
                        methodTxtAll.append(methodTxtAll.length()>0?",":"").append(WxService.getFlavor(context, food.getMethodText()));
                    so.setMethod(methodTxtAll.toString());
                }
                // Combo grouping is identical to orderFood: consecutive equal combo ids form one
                // ComboOrder, and each combo row gets the 0x20 bit.
                if (StringTool.isNotEmpty(comboid)) {
                    so.setOption(so.getOption() | 0x20);
                    if (co == null || !co.getFoodId().equals(comboid)) {
                        //打包
                        if (co != null) {
                            co.setDetails(items.toArray(new SingleOrder[items.size()]));
                        }
                        co = new ComboOrder();
                        co.setFoodId(comboid);
                        cos.add(co);
                        items.clear();
                    }
                    items.add(so);
                } else {
                    sos.add(so);
                }
            }
            if (co != null && items.size() > 0) {
                co.setDetails(items.toArray(new SingleOrder[items.size()]));
            }
            serverOrder = new ServerOrder();
            StringBuilder fail = new StringBuilder();
            serverOrder.setTableId(arg.getTableName());
            serverOrder.setComboFoods(cos.toArray(new ComboOrder[cos.size()]));
            serverOrder.setFoods(sos.toArray(new SingleOrder[sos.size()]));
            // The order memo comes from the memo text field here and goes through getFlavor.
            serverOrder.setMemo(WxService.getFlavor(context, arg.getMemoText()));
            serverOrder.setPeople(peopleNum);
            err = context.getOrderServiceModule().teOrder(te, fail, serverOrder, 0.0f);
            if(err != 0) {
                if (err == 10116 || err == 10179) {
                    String foodId = fail.toString();
                    Food f = context.getFoodModule().findFoodById(foodId);
                    if (f != null) {
                        foodId = f.getName() + "[" + foodId + "]";
                    }
                    errStr = ",数量不足菜品为(" + foodId + ")";
                } else if (fail.length() > 0) {
                    errStr = ",错误菜品编号为"+fail.toString();
                }
            }
        }
        if (err == 0) {
            // The total is rounded to two decimals with HALF_UP and printed without exponent, so
            // 12.5 becomes "12.50" and 30 becomes "30.00".
            ret.setMessage("点菜成功\r\n\r\n总计金额："+(serverOrder == null ? 0: new BigDecimal(serverOrder.getMoney()).setScale(2,RoundingMode.HALF_UP).toPlainString())+"元");
            ret.setSuccess(true);
        } else {
            ret.setMessage("点菜失败," + ErrManager.getErrStr(err)+errStr);
            ret.setSuccess(false);
        }
        return ret;
    }

    // 等待状态转换为点菜选项
    private int getFoodState(int stateIndex) {
        // Maps the request's wait state index to option flags: 0 and 1 stay as they are, 2 gives
        // 8, 3 gives 4096, 4 gives 8192 and 5 gives 2. Any other index gives 0.
        int option;
        switch (stateIndex){
            case 0:
            case 1:
                option = stateIndex;
                break;
            case 2:
                option = 8;
                break;
            case 3:
                option = 4096;
                break;
            case 4:
                option = 8192;
                break;
            case 5:
                option = 2;
                break;
            default:
                option = 0;
        }
        return option;
    }

    /**
     * Uses permission 611. It builds an OpFoodArg with operation 8, the quantity parsed by
     * NumTool.atof, the cancel reason, and by-table mode on, then lets opFood do the work.
     */
    @Override
    public OpResponseArgument cancelFood(CancelFoodArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 611);
        if (err == 0) {
            OpFoodArg opFoodArg = new OpFoodArg(arg.getTableName(), arg.getFoodID(), NumTool.atof(arg.getNum()), 8);
            opFoodArg.setReason(arg.getCancelReason());
            opFoodArg.setByTable(true);
            err = context.getOrderServiceModule().opFood(te,opFoodArg);
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"退菜" + ((err == 0) ? "成功" : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * All three urge handlers share permission 612 and differ only in the mode passed to urgeFood.
     * This one passes 3 with a single food id.
     */
    @Override
    public OpResponseArgument urgeFood(UrgeFoodArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 612);
        if (err == 0) {
            err = context.getOrderServiceModule().urgeFood(te, 3, arg.getTableName(), arg.getFoodID(), true);
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"菜品催菜" + ((err == 0) ? "成功" : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Passes mode 2 with the food type id list from the request.
     */
    @Override
    public OpResponseArgument urgeFoodType(UrgeFoodTypeArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 612);
        if (err == 0) {
            err = context.getOrderServiceModule().urgeFood(te, 2, arg.getTableName(), arg.getFoodTypeIDs(), true);
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"菜类催菜" + ((err == 0) ? "成功" : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Passes mode 1 with an empty id, so the whole table is targeted.
     */
    @Override
    public OpResponseArgument urgeFoodTable(UrgeFoodTableArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 612);
        if (err == 0) {
            err = context.getOrderServiceModule().urgeFood(te, 1, arg.getTableName(), "",true);
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"整桌催菜" + ((err == 0) ? "成功" : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Uses permission 612, the same code as urging, then asks the order service to print the
     * table's foods.
     */
    @Override
    public OpResponseArgument printTable(BillArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 612);
        if(err == 0){
            err = context.getOrderServiceModule().printTableFood(te, arg.getTableName());
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"整桌打印" + ((err == 0) ? "成功" : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Uses permission 607. finishFood is called with a fixed quantity of 1f for the given food.
     */
    @Override
    public OpResponseArgument finishFood(FinishFoodArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 607);
        if (err == 0) {
            err = context.getOrderServiceModule().finishFood(te, arg.getTableName(), true, arg.getFoodID(), 1f);
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"划单" + ((err == 0) ? "成功" : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Uses permission 900. queryBill returns the bill text and reports its error through the
     * IntRef. The text is used only when that code is 0.
     */
    @Override
    public OpResponseArgument billQuery(BillQueryArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 900);
        String bill = null;
        if (err == 0){
            IntRef iret = new IntRef();
            bill = context.getOrderServiceModule().queryBill(te, arg.getTableName(), iret);
            err = iret.value;
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"账单查询" + ((err == 0) ? "成功,"+bill : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Same as billQuery but calls queryXFQDBill. The message puts the bill text right after the
     * table label and a colon.
     */
    @Override
    public OpResponseArgument billXFQDQuery(BillQueryArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 900);
        String s = null;
        if (err == 0){
            IntRef iret = new IntRef();
            s = context.getOrderServiceModule().queryXFQDBill(te, arg.getTableName(), iret);
            err = iret.value;
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"账单:"+((err == 0) ? s  : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Only the restaurant name is filled in.
     */
    @Override
    public RestaurantArgument getRestaurantArgument() {
        RestaurantArgument ret = new RestaurantArgument();
        ret.setName(setModule.getRestaurantName());
        return ret;
    }

    /**
     * Exports every non-null food with its upper-cased code and a price converted by
     * NumTool.intToFloat2. The unit name comes from dictionary type 1. Methods are always empty
     * here, since practices are exported only by the plus variant.
     */
    @Override
    public FoodArrayArgument getFoodArrayArgument() {
        FoodArrayArgument ret = new FoodArrayArgument();
        ArrayList<FoodArgument> foodArgs = ret.getFoods();
        Food[] foods = context.getFoodModule().listFood();
        DicModule dm = context.getDicModule();
        for (int i = 0; i < foods.length; i++) {
            Food food = foods[i];
            if (food != null) {
                FoodArgument arg = new FoodArgument();
                arg.setCode(food.getCode().toUpperCase());
                arg.setName(food.getName());
                arg.setId(food.getId());
                arg.setPrice(NumTool.intToFloat2(food.getPrice()));
                arg.setTypeID(food.getFoodType());
                arg.setUnit(dm.getValue(1,food.getUnit()));
                arg.setWeight(food.isWeight() ? 1 : 0);
                arg.setMethods("");
                foodArgs.add(arg);
            }
        }
        return ret;
    }

    /**
     * Plus variant of the food export. Up to four specification prices and units are spread into
     * numbered fields. Each food gets the concatenated practice codes that getListFoodPractice
     * assigns to its practices, using the same descending-id order and counter.
     */
    @Override
    public FoodPlusArrayArgument getFoodPlusArrayArgument() {
        FoodPlusArrayArgument ret = new FoodPlusArrayArgument();
        ArrayList<FoodPlusArgument> foodArgs = ret.getFoods();
        // The array from listFood is sorted in place by numeric id, largest first. The practice
        // counter below depends on this order matching getListFoodPractice's.
        Food[] foods = context.getFoodModule().listFood();
        //按照ID号从大到小排序
        Arrays.sort(foods, new Comparator<Food>() {
            @Override
            public int compare(Food o1, Food o2) {
                return Integer.valueOf(o2.getId()) - Integer.valueOf(o1.getId());
            }
        });

        DicModule dm = context.getDicModule();
        //做法码id指定从100开始
        int startIndex = 100;
        // One counter is shared across all foods. If the first food has two practices, it gets
        // "100101", and a next food with one practice gets "102". Codes stay three digits only up
        // to 999, which is the width the order decoder reads.
        for (int i = 0; i < foods.length; i++) {
            Food food = foods[i];
            if (food != null) {
                FoodPlusArgument arg = new FoodPlusArgument();
                arg.setCode(food.getCode().toUpperCase());
                arg.setName(food.getName());
                arg.setId(food.getId());
                //最多处理4个规格定价
                FoodSpecification[] specifications = food.getSpecifications();
                // A food with specifications takes prices and units from them. A non-null but
                // empty array sets no price field, while a null array falls back to the base price
                // and plain unit.
                if(specifications!=null){
                    int current = 0;
                    for (FoodSpecification specification : specifications){
                        // Only the first four specifications fill fields; later ones are counted
                        // but ignored. Each unit is the specification name followed by the
                        // dictionary unit, which orderFoodPlus matches by substring.
                        if(current==0) {
                            arg.setPrice1(NumTool.intToFloat2(specification.getPrice()));
                            arg.setUnit1(specification.getName()+dm.getValue(1,food.getUnit()));
                        }
                        else if(current==1) {
                            arg.setPrice2(NumTool.intToFloat2(specification.getPrice()));
                            arg.setUnit2(specification.getName()+dm.getValue(1,food.getUnit()));
                        }
                        else if(current==2) {
                            arg.setPrice3(NumTool.intToFloat2(specification.getPrice()));
                            arg.setUnit3(specification.getName()+dm.getValue(1,food.getUnit()));
                        }
                        else if(current==3) {
                            arg.setPrice4(NumTool.intToFloat2(specification.getPrice()));
                            arg.setUnit4(specification.getName()+dm.getValue(1,food.getUnit()));
                        }
                        current++;
                    }

                }else{
                    arg.setPrice1(NumTool.intToFloat2(food.getPrice()));
                    arg.setUnit1(dm.getValue(1,food.getUnit()));
                }
                //做法排序，指定从100开始排序
                FoodPractice[] foodPractices = food.getPractices();
                // The counter advances only for foods that have practices, so foods without any do
                // not consume codes.
                if(foodPractices!=null && foodPractices.length>0) {
                    StringBuilder sb = new StringBuilder();
                    for (FoodPractice foodPractice : foodPractices) {
                        sb.append(startIndex + "");
                        startIndex++;
                    }
                    arg.setMethods(sb.toString());
                }else{
                    arg.setMethods("");
                }

                arg.setTypeID(food.getFoodType());
                arg.setWeight(food.isWeight() ? 1 : 0);
                foodArgs.add(arg);
            }
        }
        return ret;
    }


    /**
     * With isPlus, the practice map is rebuilt from foods first. Then dictionary type 4 entries
     * are added to both the output and the map with null values, so a dictionary code equal to a
     * practice code replaces that practice with null. Finally the remaining non-null practices are
     * exported. Without isPlus, only the dictionary entries are exported and the map is untouched.
     */
    @Override
    public MethodArrayArgument getMethodsArgument(boolean isPlus) {
        MethodArrayArgument ret = new MethodArrayArgument();
        if(isPlus) {
            getListFoodPractice();
            getDicArgument(4, ret.getDics(),foodPracticeHashMap);
            //这里需要处理做法数据
            getFoodPractice(foodPracticeHashMap,ret.getDics());
        }else {
            //菜品不同做法仍备注表中加载，原始数据，不做任何处理
            getDicArgument(4, ret.getDics());
        }
        return ret;
    }

    /**
     * Exports every non-null map entry as a DicArgument: the code key is the id, the practice name
     * is the name, and its upper-cased pinyin is the code. Entries come out in HashMap iteration
     * order, not by code.
     */
    public void getFoodPractice(HashMap<String,FoodPractice> foodPracticeHashMap, ArrayList<DicArgument> dics){
        if(foodPracticeHashMap ==null || foodPracticeHashMap.isEmpty())
            return;
        Set<Map.Entry<String,FoodPractice>> entrySet = foodPracticeHashMap.entrySet();
        for (Map.Entry<String,FoodPractice> entry : entrySet){
              if(entry.getValue()!=null){
                  DicArgument arg = new DicArgument();
                  arg.setId(entry.getKey());
                  arg.setName(entry.getValue().getName());
                  arg.setCode(PinYin.getPinYin(entry.getValue().getName()).toUpperCase());
                  arg.setParam4("菜品做法");
                  // The practice's added money is scaled by 0.01 and stringified as a double, so
                  // 150 becomes "1.5".
                  arg.setParam5(""+entry.getValue().getAddMoneyValue()*0.01);
                  dics.add(arg);
              }
        }
    }

    /**
     * Fills foodPracticeHashMap with codes "100", "101" and so on, in the same food order and
     * counter scheme as getFoodPlusArrayArgument. The two must agree for orderFoodPlus to decode
     * codes sent by terminals. Existing keys are overwritten, and keys beyond the current count
     * from earlier calls remain.
     */
    @Override
    public void getListFoodPractice(){
        Food[] foods = context.getFoodModule().listFood();
        //按照ID号从大到小排序
        Arrays.sort(foods, new Comparator<Food>() {
            @Override
            public int compare(Food o1, Food o2) {
                return Integer.valueOf(o2.getId()) - Integer.valueOf(o1.getId());
            }
        });
        //做法码id指定从100开始
        int startIndex = 100;
        // Foods are walked largest id first because the array was just sorted in place.
        for (int i = 0; i < foods.length; i++) {
            Food food = foods[i];
            if (food != null) {
                FoodPractice[] foodPractices = food.getPractices();
                if(foodPractices!=null && foodPractices.length>0){
                     for (FoodPractice foodPractice : foodPractices){
                         foodPracticeHashMap.put(""+startIndex,foodPractice);
                         startIndex++;
                     }
                }
            }
        }
    }

    /**
     * Food types come from dictionary type 3 via the two-argument getDicArgument, so
     * single-character codes are zero-padded.
     */
    @Override
    public FoodTypeArrayArgument getFoodTypesArgument() {
        FoodTypeArrayArgument ret = new FoodTypeArrayArgument();
        getDicArgument(3, ret.getDics());
        return ret;
    }

    /**
     * Lists all tables from index 0 with no practical limit. The plus form also sends an empty
     * code and the table's area name in param4.
     */
    @Override
    public TableArrayArgument getTablesArgument(boolean isPlus) {
        TableArrayArgument ret = new TableArrayArgument();
        ArrayList<DicArgument> dics = ret.getDics();
        List<Table> tables = tableModule.listTable(0, Integer.MAX_VALUE);
        int size = tables.size();
        for (int i = 0; i < size; i++) {
            Table table = tables.get(i);
            if (table != null) {
                DicArgument arg = new DicArgument();
                if(!isPlus) {
                    arg.setId(table.getName());
                    arg.setName(table.getDisplayName());
                }else{
                    arg.setId(table.getName());
                    arg.setName(table.getDisplayName());
                    arg.setCode("");
                    arg.setParam4(table.getArea().getName());
                }
                dics.add(arg);
            }
        }
        return ret;
    }


    /**
     * Cancel reasons are dictionary type 5 entries, with the same padding and pinyin handling as
     * food types.
     */
    @Override
    public CancelReasonArrayArgument getCancelReasonsArgument() {
        CancelReasonArrayArgument ret = new CancelReasonArrayArgument();
        getDicArgument(5, ret.getDics());
        return ret;
    }

    /**
     * Exports combos. The plain form sends id and name. The plus form sends the combo food type as
     * the name and the combo name cut to 20 GBK bytes as the code. It also sends a fixed unit and
     * a price that, for price type 2, is derived from the cheapest possible selection.
     */
    @Override
    public ComboFoodArrayArgument getComboFoodsArgument(boolean isPlus) {
        ComboFoodArrayArgument ret = new ComboFoodArrayArgument();
        ArrayList<DicArgument> dics = ret.getDics();
        ComboFood[] combos = context.getFoodModule().listComboFood();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboFood combo = combos[i];
                if (combo != null) {
                    DicArgument arg = new DicArgument();
                    if(!isPlus){
                        arg.setId(combo.getId());
                        arg.setName(combo.getName());
                        dics.add(arg);
                    }else{
                        arg.setId(combo.getId());
                        // In the plus form the name field carries the combo's food type, and the
                        // display name moves into code below.
                        arg.setName(combo.getFoodType());
                        try {
                            //名称按GBK超过20字节时截断
                            String foodName =new String();
                            // Characters are dropped from the end until the GBK encoding fits in
                            // 20 bytes. Twelve two-byte characters take 24 bytes, so the loop
                            // tries 12, then 11, then 10 characters and stops at 20 bytes.
                            if(combo.getName().getBytes("GBK").length>20){
                                int indexName = combo.getName().length();
                                do{
                                    foodName = combo.getName().substring(0,indexName);
                                    indexName--;
                                }while(foodName.getBytes("GBK").length>20);
                                arg.setCode(foodName);
                            }
                            else{
                                arg.setCode(combo.getName());
                            }
                        }catch (Exception e){
                            // An encoding failure is only logged, and the code is then left unset.
                            Log.e(TAG,"ee");
                        }

                        // The unit is the fixed portion word "份".
                        arg.setParam4("份");
                        //套餐价格计算
                        int price = combo.getRealPrice();
                        // Combos of price type 2 replace the real price with the cheapest
                        // selection cost divided by 100, minus the real price, floored at 0. For
                        // example, a minimum of 250000 and a real price of 500 give 2000, sent as
                        // "20.0".
                        long minPrice = -1; // 套菜最低价
                        if(combo.getPriceType() == 2){
                            if(minPrice == -1){
                                minPrice=getComboMinPrice(combo);
                            }
                            price = Math.max(0, (int)(minPrice/100) - price);
                        }
                        // The integer price is scaled by 0.01 and written as a double string.
                        arg.setParam5(""+price*0.01);
                        dics.add(arg);
                    }
                }
            }
        }
        return ret;
    }

    // 取得套餐最低价格
    private long getComboMinPrice(ComboFood comboFood){
        // Adds up the cheapest way to fill the combo. Types up to 2 add every item's money. Other
        // types look only at each item's switch alternatives; items without alternatives add
        // nothing.
        long price = 0;
        ComboFoodItem[] items = comboFood.getItems();
        boolean simple;
        if(comboFood.getType() <= 2)
            simple = true;
        else
            simple = false;
        for(int i = 0; i < items.length ;i++){
            ComboFoodItem item = items[i];
            if(item != null){
                // Null items are skipped in both modes.
                if(simple){
                    price += getItemMoney(item);
                } else{
                    ComboFoodItem[] switchs = item.getSwitchs();
                    if(switchs != null && switchs.length > 0){
                        boolean multi = item.isMulti();
                        // A non-multi item with num of 101 or more fills whole units from the
                        // cheapest alternatives first. num 250 with prices 30, 50 and 80 adds 30,
                        // then 50, then 80 × 50 / 100 = 40, for 120 in total. The loop stops when
                        // num runs out or the alternatives do.
                        if(!multi && item.getNum() >= 101){
                            long[] prices = new long[switchs.length];
                            for(int j = 0; j < prices.length; j ++){
                                prices[j] = getItemMoney(switchs[j]);
                            }
                            // Ascending sort so that each step of 100 in num takes the next
                            // cheapest alternative.
                            Arrays.sort(prices);
                            int num = item.getNum();
                            for(int off = 0;num > 0 && off < prices.length;off ++,num -= 100){
                                if(num>= 100)
                                    price += prices[off];
                                else
                                    price += prices[off] * num / 100L;
                            }
                        } else {
                            // Other items charge the single cheapest alternative scaled by num /
                            // 100. For example, 40 with num 150 gives 60, using integer division
                            // on longs.
                            ComboFoodItem minMoneyItem = findMinMoneyItem(switchs);
                            if(minMoneyItem != null){
                                price += getItemMoney(minMoneyItem) * item.getNum() / 100L;
                            }
                        }
                    }
                }
            }
        }
        return price;
    }

    /**
     * Returns the first alternative with the lowest money, skipping nulls. Ties keep the earlier
     * item, and an array of only nulls gives null.
     */
    private ComboFoodItem findMinMoneyItem(ComboFoodItem[] switchs){
        ComboFoodItem minItem = null;
        long minMoney = 0;
        for(int i = 0; i < switchs.length;i ++){
            ComboFoodItem item = switchs[i];
            if(item != null){
                long money = getItemMoney(item);
                if(minItem == null || money < minMoney){
                    minItem = item;
                    minMoney = money;
                }
            }
        }
        return minItem;
    }

    /**
     * Looks up the item's food by its foodInfo id and lets the item compute its own money from it.
     * A null item counts as 0.
     */
    private long getItemMoney(ComboFoodItem item){
        return item==null?0:item.getItemMoney(context.getFoodModule().findFoodById(item.getFoodInfo().getId()));
    }

    /**
     * Flattens combo contents into rows keyed by combo id and a two-digit group number. Type 1
     * gives one preselected row per item. Type 2 adds the item's switch alternatives as unselected
     * rows in the same group. Types 3 and 4 emit only alternatives, with default selection worked
     * out from the item's num. Combos of any other type produce no rows.
     */
    @Override
    public ComboFoodItemArrayArgument getComboFoodItemsArgument() {
        ComboFoodItemArrayArgument ret = new ComboFoodItemArrayArgument();
        ArrayList<ComboFoodItemArgument> items = ret.getItems();
        ComboFood[] combos = context.getFoodModule().listComboFood();
        DicModule dm = context.getDicModule();
        if (combos != null) {
            for (int i = 0; i < combos.length; i++) {
                ComboFood combo = combos[i];
                ComboFoodItem[] details = combo == null ? null : combo.getItems();
                if (combo != null && details != null) {
                    switch (combo.getType()) {
                        case 1:
                            for (int j = 0; j < details.length; j++) {
                                ComboFoodItem item = details[j];
                                if (item != null) {
                                    ComboFoodItemArgument arg = new ComboFoodItemArgument();
                                    arg.setComboID(combo.getId());
                                    arg.setFoodID(item.getFoodIds()[0]);
                                    arg.setDefaultSelected(1);
                                    // The group id is the 1-based item index padded to two digits:
                                    // index 0 gives "01", index 8 gives "09" and index 9 gives
                                    // "10".
                                    arg.setGroupID(j >= 9 ? "" + (j + 1) : "0" + (j + 1));
                                    arg.setNum(NumTool.intToFloat(item.getNum()));
                                    // Type 1 rows take the price from the item's food info; type 2
                                    // item rows use the item's own price instead.
                                    arg.setPrice(NumTool.intToFloat(item.getFoodInfo().getPrice()));
                                    Food food = context.getFoodModule().findFoodById(arg.getFoodID());
                                    arg.setUnit(dm.getValue(1,food==null ? "" : food.getUnit()));
                                    items.add(arg);
                                }
                            }
                            break;
                        case 2:
                            for (int j = 0; j < details.length; j++) {
                                ComboFoodItem item = details[j];
                                if (item != null) {
                                    ComboFoodItemArgument arg = new ComboFoodItemArgument();
                                    arg.setComboID(combo.getId());
                                    arg.setFoodID(item.getFoodIds()[0]);
                                    arg.setDefaultSelected(1);
                                    arg.setGroupID(j >= 9 ? "" + (j + 1) : "0" + (j + 1));
                                    arg.setNum(NumTool.intToFloat(item.getNum()));
                                    arg.setPrice(NumTool.intToFloat(item.getPrice()));
                                    Food food = context.getFoodModule().findFoodById(arg.getFoodID());
                                    //利用规格时，优先使用规格，无规格再使用计量单位
                                    if(item.getSpecification()!=null && item.getSpecification().trim().length()>0) {
                                        // A non-blank specification on the item is used as the
                                        // unit, and the dictionary unit of the food is the
                                        // fallback.
                                        arg.setUnit(item.getSpecification());
                                    }else {
                                        arg.setUnit(dm.getValue(1, food == null ? "" : food.getUnit()));
                                    }
                                    items.add(arg);
                                    // Alternatives share the main item's group id and are sent
                                    // with default selection 0.
                                    if(item.getSwitchs()!=null){
                                       ComboFoodItem[] comboFoodItem = item.getSwitchs();
                                       for (int n = 0; n < comboFoodItem.length; n++) {
                                           ComboFoodItem switchitem = comboFoodItem[n];
                                           ComboFoodItemArgument argSwitch = new ComboFoodItemArgument();
                                           argSwitch.setComboID(combo.getId());
                                           argSwitch.setFoodID(switchitem.getFoodIds()[0]);
                                           argSwitch.setDefaultSelected(0);
                                           argSwitch.setGroupID(j >= 9 ? "" + (j + 1) : "0" + (j + 1));
                                           argSwitch.setNum(NumTool.intToFloat(switchitem.getNum()));
                                           argSwitch.setPrice(NumTool.intToFloat(switchitem.getFoodInfo().getPrice()));
                                           Food switchFood = context.getFoodModule().findFoodById(argSwitch.getFoodID());
                                           if(switchitem.getSpecification()!=null && switchitem.getSpecification().trim().length()>0) {
                                               argSwitch.setUnit(switchitem.getSpecification());
                                           }else {
                                               argSwitch.setUnit(dm.getValue(1, switchFood == null ? "" : switchFood.getUnit()));
                                           }
                                           items.add(argSwitch);
                                       }
                                    }
                                }
                            }
                            break;
                        case 3:
                            for (int j = 0; j < details.length; j++) {
                                ComboFoodItem item = details[j];
                                if(item.getSwitchs()!=null){
                                    ComboFoodItem[] comboFoodItem = item.getSwitchs();
                                    // Each whole 100 of num is one default pick. Alternatives with
                                    // option 8 are always selected and use up a pick. The rest are
                                    // selected only when the remaining alternatives could no
                                    // longer cover the picks left.
                                    int defaultCount = item.getNum()/100;
                                    for (int n = 0; n < comboFoodItem.length; n++) {
                                        ComboFoodItem switchitem = comboFoodItem[n];
                                        ComboFoodItemArgument argSwitch = new ComboFoodItemArgument();
                                        argSwitch.setComboID(combo.getId());
                                        argSwitch.setFoodID(switchitem.getFoodIds()[0]);
                                        // With three alternatives and num 100, none with option 8,
                                        // only the last is selected: the remaining counts 2 and 1
                                        // are both at least 1, then 0 is not. If the first has
                                        // option 8, it alone is selected, because the count drops
                                        // to 0 after it.
                                        argSwitch.setDefaultSelected((comboFoodItem.length-1)-n>=defaultCount?(switchitem.getOption() == 8?1:0):1);
                                        argSwitch.setGroupID(j >= 9 ? "" + (j + 1) : "0" + (j + 1));
                                        argSwitch.setNum(NumTool.intToFloat(switchitem.getNum()));
                                        argSwitch.setPrice(NumTool.intToFloat(switchitem.getFoodInfo().getPrice()));
                                        Food switchFood = context.getFoodModule().findFoodById(argSwitch.getFoodID());
                                        if(switchitem.getSpecification()!=null && switchitem.getSpecification().trim().length()>0) {
                                            argSwitch.setUnit(switchitem.getSpecification());
                                        }else {
                                            argSwitch.setUnit(dm.getValue(1, switchFood == null ? "" : switchFood.getUnit()));
                                        }
                                        items.add(argSwitch);
                                        if(switchitem.getOption() == 8)
                                            defaultCount--;
                                    }
                                }
                            }
                            break;
                        // Type 4 uses exactly the same default selection rule and row layout as
                        // type 3.
                        case 4:
                            for (int j = 0; j < details.length; j++) {
                                ComboFoodItem item = details[j];
                                if(item.getSwitchs()!=null){
                                    int defaultCount = item.getNum()/100;
                                    ComboFoodItem[] comboFoodItem = item.getSwitchs();
                                    for (int n = 0; n < comboFoodItem.length; n++) {
                                        ComboFoodItem switchitem = comboFoodItem[n];
                                        ComboFoodItemArgument argSwitch = new ComboFoodItemArgument();
                                        argSwitch.setComboID(combo.getId());
                                        argSwitch.setFoodID(switchitem.getFoodIds()[0]);
                                        argSwitch.setDefaultSelected((comboFoodItem.length-1)-n>=defaultCount?(switchitem.getOption() == 8?1:0):1);
                                        argSwitch.setGroupID(j >= 9 ? "" + (j + 1) : "0" + (j + 1));
                                        argSwitch.setNum(NumTool.intToFloat(switchitem.getNum()));
                                        argSwitch.setPrice(NumTool.intToFloat(switchitem.getFoodInfo().getPrice()));
                                        Food switchFood = context.getFoodModule().findFoodById(argSwitch.getFoodID());
                                        if(switchitem.getSpecification()!=null && switchitem.getSpecification().trim().length()>0) {
                                            argSwitch.setUnit(switchitem.getSpecification());
                                        }else {
                                            argSwitch.setUnit(dm.getValue(1, switchFood == null ? "" : switchFood.getUnit()));
                                        }
                                        items.add(argSwitch);
                                        if (switchitem.getOption() == 8)
                                            defaultCount--;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Returns the code of the first dictionary entry of the given type whose numeric id equals
     * dicId, or null when none matches or the list is null.
     */
    private String getDicArgument(int type,int dicId){
        DicModule dm = context.getDicModule();
        List<Dic> mdics = dm.list(type);
        if (mdics != null) {
            for(int i = 0; i < mdics.size(); i++){
                Dic method = mdics.get(i);
                if(method!=null && method.getId()==dicId){
                    return method.getCode();
                }
            }
        }
        return null;
    }
    /**
     * Exports a dictionary type as DicArgument rows with content as the name and its upper-cased
     * pinyin as the code.
     */
    private void getDicArgument(int type, ArrayList<DicArgument> dics) {
        DicModule dm = context.getDicModule();
        List<Dic> mdics = dm.list(type);
        if (mdics != null) {
            for(int i = 0; i < mdics.size(); i++){
                Dic method = mdics.get(i);
                if(method!=null){
                    DicArgument arg = new DicArgument();
                    // A one-character code is padded with a leading zero, so "5" is sent as "05";
                    // longer codes are sent unchanged.
                    if(method.getCode().trim().length()<2 && method.getCode().length() == 1){
                        arg.setId("0"+method.getCode());
                    }else{
                        arg.setId(method.getCode());
                    }
                    arg.setName(method.getContent());
                    arg.setCode(PinYin.getPinYin(method.getContent()).toUpperCase());
                    dics.add(arg);
                }
            }
        }
    }

    /**
     * Variant used by the plus practice export. Codes are not padded, param4 carries the remark
     * label "备注", and param5 is "0".
     */
    private void getDicArgument(int type, ArrayList<DicArgument> dics,HashMap<String,FoodPractice> foodPracticeHashMap) {
        DicModule dm = context.getDicModule();
        List<Dic> mdics = dm.list(type);
        if (mdics != null) {
            for(int i = 0; i < mdics.size(); i++){
                Dic method = mdics.get(i);
                if(method!=null){
                    DicArgument arg = new DicArgument();
                    arg.setId(method.getCode());
                    arg.setName(method.getContent());
                    arg.setCode(PinYin.getPinYin(method.getContent()).toUpperCase());
                    arg.setParam4("备注");
                    arg.setParam5("0");
                    dics.add(arg);
                    // Registers the code with a null practice so orderFoodPlus treats it as a
                    // plain remark and getFoodPractice skips it.
                    foodPracticeHashMap.put(method.getCode(),null);
                }
            }
        }
    }

    /**
     * Needs only a logged-in user, not a permission code. Checks run in order: logged in,
     * non-empty password, at least four characters, and confirmation equal. The first failure
     * becomes the reason. On success the new password is echoed and saved, and the reason stays
     * null.
     */
    @Override
    public ModifyPwdResponseArgument modifyPwd(ModifyPwdArgument arg) {
        Te te = getTe(arg.getDevID());
        ModifyPwdResponseArgument ret = new ModifyPwdResponseArgument();
        arg.copyInfo(ret);
        ret.setSuccess(0);
        String err = null;
        String pwd = arg.getPwd();
        if (te.getUser() ==  null)
            err = "未登录";
        else if (!StringTool.isNotEmpty(pwd))
            err = "密码不能为空";
        else if (pwd.length() < 4)
            err = "密码太短";
        else if (!pwd.equals(arg.getPwdConfirm()))
            err = "密码不一致";
        else {
            ret.setSuccess(1);
            ret.setPwd(pwd);
            userModule.modifyDevPassword(te.getUser(), pwd);
        }
        ret.setFailReason(err);
        Log.d(TAG, "ret=%s", ret);
        return ret;
    }

    /**
     * Uses permission 613. modifyFoodNum sets the food's quantity from the parsed number, and the
     * food name is looked up only to enrich the success message.
     */
    @Override
    public OpResponseArgument modifyWeight(ModifyWeightArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 613);
        String foodName = "";
        if(err == 0){
            err = context.getOrderServiceModule().modifyFoodNum(te, arg.getTableName(), arg.getFoodID(), NumTool.atof(arg.getNum()),false);
            if(err == 0){
                Food food = context.getFoodModule().findFoodById(arg.getFoodID());
                if(food != null){
                    foodName = food.getName();
                }
            }
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"重量确认" + ((err == 0) ? "成功,"+foodName+"新数量为"+arg.getNum() : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Uses permission 900. The sold-out text from the food module is appended after a line break
     * on success.
     */
    @Override
    public OpResponseArgument listSoldOut(ListSoldOutArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 900);
        ret.setSuccess(err == 0);
        ret.setMessage("沽清列表" + ((err == 0) ? "成功\r\n"+ context.getFoodModule().listSoldOutFoodInfo() : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Uses permission 900. The idle table listing follows a line break on success.
     */
    @Override
    public OpResponseArgument freeTableQuery(FreeTableQueryArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 900);
        ret.setSuccess(err == 0);
        ret.setMessage("空闲餐台汇总"+((err == 0)?"成功\r\n" + tableModule.listIdleTable():"失败\r\n,"+ErrManager.getErrStr(err)));
        return ret;
    }

    @Override
    public OpResponseArgument freeTableTypeQuery(FreeTableTypeQueryArgument arg) {
        //TODO 按台头查空闲餐台
        return null;
    }

    /**
     * A null state from getTableState means the table name was not found. The reply still reports
     * success because the flag follows only the permission result.
     */
    @Override
    public OpResponseArgument freeTableNameQuery(FreeTableNameQueryArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 900);
        if(err == 0){
            String status = tableModule.getTableState(arg.getTableName(),te.getUser());
            ret.setMessage(name(arg.getTableName())+"查空闲台" + ((status != null) ? "成功"+arg.getTableName()+"号桌状态为："+status : "失败,找不到桌号为"+arg.getTableName()+"的餐桌"));
        }
        else{
                ret.setMessage(name(arg.getTableName())+"查空闲台失败,"+ErrManager.getErrStr(err));
        }
        ret.setSuccess(err == 0);
        return ret;
    }

    /**
     * Uses permission 900. The pre-order listing is appended after a line break on success.
     */
    @Override
    public OpResponseArgument preOrderQuery(PreOrderQueryArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 900);
        ret.setSuccess(err == 0);
        ret.setMessage("预订信息汇总" + ((err == 0) ? "成功\r\n"+ context.getPreOrderModule().listPreOrder() : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    @Override
    public OpResponseArgument preOrderNameQuery(PreOrderNameQueryArgument arg) {
        //TODO 根据预订名称查预订
        return null;
    }

    /**
     * Uses permission 1017. A null result from prePrint is reported as error 10020; otherwise the
     * result's own error code is used.
     */
    @Override
    public OpResponseArgument prePrint(PrePrintArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 1017);
        if(err == 0){
            PrePrintResult prePrintResult = context.getOrderServiceModule().prePrint(new PrePrintArg(te,arg.getTableName()));
            if(prePrintResult == null)
                err = 10020;
            else
                err = prePrintResult.getErr();
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"预打印" + ((err == 0) ? "成功" : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Uses permission 702. teBill writes the paid amount into the one-element array, and money[0]
     * is read only when the code is 0.
     */
    @Override
    public OpResponseArgument bill(BillArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 702);
        float[] money = null;
        if(err == 0){
            money = new float[1];
            err = context.getOrderServiceModule().teBill(arg.getTableName(), te, money);
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(arg.getTableName())+"结账" + ((err == 0) ? "成功,金额为"+NumTool.floatString(money[0])+"元" : "失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    /**
     * Like cancelFood but uses operation 4, permission 610 and the gift reason. The quantity is
     * parsed with Float.valueOf, which throws on non-numeric text.
     */
    @Override
    public OpResponseArgument opFoodGift(GiftFoodArgument argument) {
        Te te = getTe(argument.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        argument.copyInfo(ret);
        int err = checkPermission(te, 610);
        if(err == 0){
            String num = argument.getNum();
            OpFoodArg opFoodArg = new OpFoodArg(argument.getTableName(), argument.getFoodID(),Float.valueOf(num), 4);
            opFoodArg.setReason(argument.getGiftReason());
            opFoodArg.setByTable(true);
            err = context.getOrderServiceModule().opFood(te,opFoodArg);
        }
        ret.setSuccess(err == 0);
        ret.setMessage(name(argument.getTableName()) + "号台"+ ((err == 0) ? "菜品赠送成功" : "菜品赠送失败,"  + ErrManager.getErrStr(err)));
        return ret;
    }

    @Override
    public OpResponseArgument sendMessage(MessageArgument arg) {
        //TODO 发送信息
        return null;
    }

    /**
     * Creates a temporary food from the request, adds it to the food module, then orders one row
     * of it for the table through teOrder. The new food's price is also used as its vip price, and
     * its type is empty.
     */
    @Override
    public OpResponseArgument tempFood(TempFoodArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 607);
        if(err == 0){
            Food food = new Food();
            // The price text is converted to the stored integer form by NumTool.floatStringToInt.
            food.setPrice(NumTool.floatStringToInt(arg.getPrice()));
            food.setVipPrice(food.getPrice());
            food.setName(arg.getName());
            food.setFoodType("");
            // The temporary id is the next temp id plus 90000, so "17" becomes "90017".
            food.setId("" + (Integer.valueOf(context.getSetModule().nextTempFoodId())+ 90000));//临时菜id
            food.setUnit(arg.getUnit());
            // The order is placed only if adding the food returned 0.
            err = context.getFoodModule().addFood(food);
            if(err == 0){
                SingleOrder so = new SingleOrder();
                so.setFoodId(food.getId());
                so.setNum(NumTool.atof(arg.getFoodNum()));
                String temp;
                if(arg.getMethods () != null && arg.getMethods().trim().length()>0 && !arg.getMethods().equals(",")){
                    temp = ","+arg.getMethods();
                } else {
                    temp = "";
                }
                so.setMethod(WxService.getFlavor(context,temp));
                so.setMethod(arg.getMethods ());
                so.setOption(arg.getWaitState()>0?1:0);
                // The 0x100 bit is added on top of the wait flag (1 when the wait state is
                // positive).
                so.setOption(so.getOption() | 0x100);
                ServerOrder order = new ServerOrder();
                StringBuilder fail = new StringBuilder();
                order.setTableId(arg.getTableName());
                order.setFoods(new SingleOrder[]{so});
                err = context.getOrderServiceModule().teOrder(te, fail, order, 0.0f);
            }
        }
        if(err == 0) {
            // The id shown is one below what nextTempFoodId now returns, plus 90000. It equals the
            // created id only when that earlier call moved the counter on by exactly one.
            ret.setMessage(name(arg.getTableName())+"加菜成功\r\n"+"菜品编号："+(Integer.valueOf(context.getSetModule().nextTempFoodId()) - 1 + 90000)+"\r\n"+"菜品名称："+arg.getName ());
        }
        else{
            ret.setMessage(name(arg.getTableName())+"添加临时菜失败，"+ErrManager.getErrStr(err));
        }
        ret.setSuccess(err == 0);
        return ret;
    }

    /**
     * Uses permission 900. On success the message is just the table module's listing of all
     * tables.
     */
    @Override
    public OpResponseArgument allTableQuery(AllTableQueryArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 900);
        ret.setSuccess(err == 0);
        ret.setMessage(err == 0 ? tableModule.listAllTable() : "查询桌台状态失败:\r\n"+ErrManager.getErrStr(err));
        return ret;
    }

    /**
     * Uses permission 900. On success the message is only the vip bill text from queryVipBill,
     * with no table prefix.
     */
    @Override
    public OpResponseArgument billVipQuery(QueryVipBillTxtArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 900);
        String s = null;
        if (err == 0){
            IntRef iret = new IntRef();
            s = context.getOrderServiceModule().queryVipBill(te, arg.getTableName(),arg.getVipCardNo(), iret);
            err = iret.value;
        }
        ret.setSuccess(err == 0);
        ret.setMessage(err == 0?s: "失败,"  + ErrManager.getErrStr(err));
        return ret;
    }


    /**
     * Uses permission 702. The amount is parsed with Float.valueOf. The success flag follows only
     * the error code, while the text also says payment failed when the returned rlt is not 0.
     */
    @Override
    public OpResponseArgument billVipCalcEnd(BillVipTxtArgument arg) {
        Te te = getTe(arg.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        arg.copyInfo(ret);
        int err = checkPermission(te, 702);
        int rlt = -1;
        if (err == 0){
            IntRef iret = new IntRef();
            rlt = context.getOrderServiceModule().teVipInfoBill(te, arg.getTableName(),arg.getVipCardNo(),Float.valueOf(arg.getMoneyAmount()),iret);
            err = iret.value;
        }
        ret.setSuccess(err == 0);
        ret.setMessage(err == 0?(rlt==0? "付款成功": "付款失败"): "付款失败,"  + ErrManager.getErrStr(err));
        return ret;
    }

    /**
     * Builds a ServerBillArg from a list of pay lines and settles the table through teBillZCMD.
     * Numeric types become Pay entries. Letter A becomes a coupon pay. B, C and D add to the wipe
     * amount. E attaches a vip. F is only logged.
     */
    @Override
    public OpResponseArgument billZCMD(BillInfoPayTxtArgument argument) {
        Te te = getTe(argument.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        argument.copyInfo(ret);
        int err = checkPermission(te, 702);
        int rlt = -1;
        if (err == 0){
            IntRef iret = new IntRef();
            ServerBillArg billArg = new ServerBillArg();
            ArrayList<PayInfoTxtArgument> payInfoList = argument.getPayInfoList();
            // With no pay lines teBillZCMD is not called, and rlt stays -1.
            if(payInfoList==null || payInfoList.isEmpty()){
                rlt = -1;
            }else {
                ArrayList <Pay> payMoneyList = new ArrayList<Pay>();
                // Every Pay, numeric or coupon, gets the next index in input order so that
                // separate payments carry distinct nums.
                int curPayIndex = 0;
                float wipeMoney = 0f;
                for(PayInfoTxtArgument payInfoTxtArgument : payInfoList){
                    Pay pay =new Pay();
                    PayMethod pm = new PayMethod();
                    if( isNumeric(payInfoTxtArgument.getDiscountOrPayType())){
                        // The amount must be numeric and above 0.0009, so "0" and "0.00" lines add
                        // no Pay.
                        if(isNumeric(payInfoTxtArgument.getDiscountOrPayMoney()) && Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney())>0.0009){
                            // Types 1 to 7 each log their label and pick a PayMethod by a fixed
                            // id. A numeric type outside that range keeps the blank PayMethod
                            // created above.
                            switch (Integer.valueOf(payInfoTxtArgument.getDiscountOrPayType())){
                                case 1: Log.d(TAG, "会员卡余额");
                                    pm = context.getPayModule().findPayMethod(4);
                                    billArg.setVipId(payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo());
                                    ArrayList<Vip> vips = new ArrayList <>();
                                    // Vip lookup by card number uses the first match and a fresh
                                    // DisCount. Lookup exceptions are only logged, and billing
                                    // continues without a vip.
                                    try {
                                        context.getVipModule().findVips(payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo(),vips);
                                        if(vips!=null && vips.size()>0){
                                            billArg.setVip(vips.get(0));
                                            billArg.setVipDiscount(new DisCount());
                                        }
                                    }catch (Exception e){
                                        Log.d(TAG, " 获取会员信息 失败");
                                    }
                                    break;
                                case 2: Log.d(TAG, "微信");
                                    pm = context.getPayModule().findPayMethod(6); break;
                                case 3: Log.d(TAG, "支付宝");
                                    pm = context.getPayModule().findPayMethod(7); break;
                                case 4: Log.d(TAG, "其他服务商");
                                    pm = context.getPayModule().findPayMethod(8); break;
                                case 5: Log.d(TAG, "银联");
                                    pm = context.getPayModule().findPayMethod(1); break;
                                case 6: Log.d(TAG, "现金");
                                    pm = context.getPayModule().findPayMethod(0); break;
                                case 7: Log.d(TAG, "微会员卡");
                                    // Type 7 looks up the same method id as type 6.
                                    pm = context.getPayModule().findPayMethod(0); break;
                            }
                            pay.setPm(pm);
                            pay.setMoney(Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney()));
                            pay.setPayMethodId(pm.getId());  //支付id
                            pay.setNum(curPayIndex++);        //用于区分不同的支付填入不同的num
                            payMoneyList.add(pay);
                        }
                    }
                    else{
                        // Coupon lines use PayMethod 2, whatever their amount. The memo field,
                        // when numeric, sets the coupon price, and value and money are the line
                        // amount.
                        if( payInfoTxtArgument.getDiscountOrPayType().equals("A"))
                        {
                            pm = context.getPayModule().findPayMethod(2);
                            // The memo decides the price. If it is null or not numeric, the price
                            // is 0. If it is numeric and exceeds the amount by more than 0.0009,
                            // the price is also 0. Otherwise the memo value is the price. With
                            // amount 50, memo "30" gives 30 and memo "60" gives 0. An empty memo
                            // passes isNumeric and falls to the last branch, giving price 50.
                            if(payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo()==null || !isNumeric(payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo())) pm.setPrice(0f);
                            else if(payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo()!=null && payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo().trim().length()>0){
                                if ( Float.valueOf(payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo())- Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney()) > 0.0009 ) pm.setPrice(0f);
                                else pm.setPrice(Float.valueOf(payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo()));
                            }
                            else
                                pm.setPrice(Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney()));
                            pm.setValue(Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney()));
                            pay.setPm(pm);
                            pay.setMoney(Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney()));
                            pay.setPayMethodId(pm.getId());  //支付id
                            pay.setNum(curPayIndex++);        //用于区分不同的支付填入不同的num
                            payMoneyList.add(pay);
                            Log.d(TAG, "优惠券");
                        }
                        else if( payInfoTxtArgument.getDiscountOrPayType().equals("B")){
                           // B, C and D amounts are summed into one wipe figure, so B 0.5 and D 10
                           // give a wipe of 10.5.
                           if(isNumeric(payInfoTxtArgument.getDiscountOrPayMoney()) && Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney())>0.0009)
                               wipeMoney+=Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney());
                            Log.d(TAG, "抹零");
                        }
                        else if( payInfoTxtArgument.getDiscountOrPayType().equals("C")){
                            if(isNumeric(payInfoTxtArgument.getDiscountOrPayMoney()) && Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney())>0.0009)
                                wipeMoney+=Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney());
                            Log.d(TAG, "招待--免单");
                        }
                        else if( payInfoTxtArgument.getDiscountOrPayType().equals("D")){
                            if(isNumeric(payInfoTxtArgument.getDiscountOrPayMoney()) && Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney())>0.0009)
                                wipeMoney+=Float.valueOf(payInfoTxtArgument.getDiscountOrPayMoney());
                            Log.d(TAG, "赠送");
                        }
                        else if( payInfoTxtArgument.getDiscountOrPayType().equals("E")){
                            // Same vip lookup as pay type 1, but it adds no Pay entry.
                            Log.d(TAG, "会员优惠");
                            billArg.setVipId(payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo());
                            ArrayList<Vip> vips = new ArrayList <>();
                            try {
                                context.getVipModule().findVips(payInfoTxtArgument.getDiscountMemoOrPayMemoOrVipCardNo(),vips);
                                if(vips!=null && vips.size()>0){
                                    billArg.setVip(vips.get(0));
                                    billArg.setVipDiscount(new DisCount());
                                }
                            }catch (Exception e){
                                Log.d(TAG, " 获取会员信息 失败");
                            }
                        }
                        else if( payInfoTxtArgument.getDiscountOrPayType().equals("F")){
                            Log.d(TAG, "积分抵扣");
                        }
                    }
                }
                // Wipe is set only when some B, C or D amount was positive.
                if(wipeMoney>0f)
                    billArg.setWipe(wipeMoney);
                // The list is copied into an array in input order for setPays.
                Pay[] endPay = new Pay[payMoneyList.size()];
                int i = 0;
                for(Pay pay : payMoneyList)
                    endPay[i++] = pay;
                billArg.setPays(endPay);
                // teBillZCMD returns the settlement result and writes its error code into iret.
                rlt = context.getOrderServiceModule().teBillZCMD(te,argument.getTableName(),billArg,iret);
            }
            err = iret.value;
        }
        ret.setSuccess(err == 0);
        ret.setMessage(err == 0?(rlt==0? "付款成功": "付款失败"): "付款失败,"  + ErrManager.getErrStr(err));
        return ret;
    }

    /**
     * Uses permission 702. The new price text and order id go straight to teOrderFoodModifyPrice,
     * and the same rlt and error handling as billVipCalcEnd applies.
     */
    @Override
    public OpResponseArgument orderFoodModifyPrice(OrderFoodModifyPriceTxtArgument argument) {
        Te te = getTe(argument.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        argument.copyInfo(ret);
        int err = checkPermission(te, 702);
        int rlt = -1;
        if (err == 0){
            IntRef iret = new IntRef();
            rlt = context.getOrderServiceModule().teOrderFoodModifyPrice(te,argument.getTableName(),argument.getOrderID(),argument.getPrice(),iret);
            err = iret.value;
        }
        ret.setSuccess(err == 0);
        ret.setMessage(err == 0?(rlt==0? "菜价修改成功": "菜价修改失败"): "付款失败,"  + ErrManager.getErrStr(err));
        return ret;
    }

    /**
     * Strips every dot, then requires the rest to be digits only. "12.5", "1.2.3", "." and "" all
     * count as numeric. Callers must pass non-null text because contains is called on it.
     */
    private boolean isNumeric(String str){
        String temp = str;
        if(temp.contains(".")){
          temp = temp.replaceAll("[.]","");
        }
        // The pattern uses *, so an empty remainder also matches.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(temp);
        if( !isNum.matches() ){

            return false;
        }
        return true;

    }

    /**
     * Uses permission 900. It lists ids of foods that are in sold-out state with no remaining
     * count.
     */
    @Override
    public OpResponseArgument listAllFoodGQ(FoodGQTxtArgument argument) {
        Te te = getTe(argument.getDevID());
        OpResponseArgument ret = new OpResponseArgument();
        argument.copyInfo(ret);
        int err = checkPermission(te, 900);
        StringBuilder sb = new StringBuilder();
        if(err == 0){
            Food[] foods = context.getFoodModule().listFood();
            if(foods!=null && foods.length>0){
                for(Food fd : foods){
                    // Each id is followed by a comma, for example "1001,1002,".
                    if(fd.isSoldOutState() && fd.getSoldOutRemain()<=0)
                        sb.append(fd.getId()+",");
                }
            }
        }
        ret.setSuccess(err == 0);
        // When nothing is sold out, a single space is sent so the message is never empty. On
        // failure the message is only the error text.
        ret.setMessage((err == 0)?(sb.length()>0?sb.toString():" ") : ErrManager.getErrStr(err));
        return ret;
    }

    /**
     * Exposes the module manager passed to the constructor.
     */
    public PxModuleManager getContext () {
        return context;
    }
}
