/*
 * Handles request group "144" for foods, combo foods, sold-out marks and food activities.
 * subProcess maps each action code to a handler and passes unknown codes to BaseHandler. Each
 * handler first calls checkPermission and, if the check fails, returns the result stored on the
 * session. Otherwise it reads positional arguments from the StringArrayList as plain strings,
 * typed fields or Base64 objects decoded for the session's client version, then calls FoodModule
 * and replies through MessageSender. A zero result from FoodModule becomes the handler's success
 * reply code, and any other result is sent back unchanged.
 */
package com.px.food;

import com.chen.message.MessageSender;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.Gzip;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.client.SoldOutInfo;
import com.px.module.DicModule;
import com.px.module.FoodModule;
import com.px.module.OpModule;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

public class FoodHandler extends BaseHandler {
    private static final String TAG = "FoodHandler";
    private final OpModule opModule;
    private final FoodModule foodModule;

    public FoodHandler(PxModuleManager context) {
        super("144", context);
        opModule = context.getOpModule();
        foodModule = context.getFoodModule();
    }

    @Override
    protected int subProcess(Session ci, MessageSender message, StringArrayList list, int action) {
        int ret;
        // Success replies from these handlers use the action code plus one: for example, action 29
        // (add food) answers 30, and action 43 (delete activity) answers 44.
        switch (action) {
            case 11: // 暂时停止供应
                ret = soldOut(ci, message, list);
                break;
            case 15: // 清空售完的菜品
                ret = clearSoldOut(ci, message, list);
                break;
            case 13: // 标记售完的菜品
                ret = listSoldOut(ci, message, list);
                break;
            case 17: // 读取菜品扩展信息
                ret = listExtraInfo(ci, message, list);
                break;
            case 19:
                ret = addComboFood(ci, message, list);
                break;
            case 23:
                ret = countComboFood(ci, message, list);
                break;
            case 25:
                ret = listComboFood(ci, message, list);
                break;
            case 21:
                ret = modifyComboFood(ci, message, list);
                break;
            case 27:
                ret = delComboFood(ci, message, list);
                break;
            case 29:
                ret = addFood(ci, message, list);
                break;
            case 31:
                ret = modifyFood(ci, message, list);
                break;
            case 33:
                ret = listFood(ci, message, list);
                break;
            case 35: // 添加菜品活动
                ret = addFoodActivity(ci, message, list);
                break;
            case 37: // 修改菜品活动
                ret = modifyFoodActivity(ci, message, list);
                break;
            case 39: // 已有活动个数
                ret = countFoodActivity(ci, message, list);
                break;
            case 41: // 获取活动
                ret = listFoodActivity(ci, message, list);
                break;
            case 43: // 删除活动
                ret = delFoodActivity(ci, message, list);
                break;
            default:
                // Actions not listed here fall through to BaseHandler's own dispatch.
                ret = super.subProcess(ci, message, list, action);
        }
        return ret;
    }

    /**
     * Fields are read strictly in this order from the list's current read position, and callers
     * set that position with startRead first. A client must send name, id, code, price, VIP price,
     * unit, weight flag, style, type, memo, state and real-time flag in exactly this sequence.
     */
    private Food readFood(StringArrayList list) {
        Food food =new Food();
        food.setName(list.readUTF());
        food.setId(list.readUTF());
        food.setCode(list.readUTF());
        food.setPrice(list.readInt());
        food.setVipPrice(list.readInt());
        food.setUnit(list.readUTF());
        food.setWeight(list.readBoolean());
        food.setFoodStyle(list.readUTF());
        food.setFoodType(list.readUTF());
        food.setMemo(list.readUTF());
        food.setState(list.readInt());
        food.setRealTime(list.readBoolean());
        return food;
    }

    @Override
    public int add(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 11))
        {
            // On a failed check the handler stops here and returns the result the check left on
            // the session.
            return ci.getRet();
        }
        // Food fields start at index 1.
        list.startRead(1);
        Food food = readFood(list);
        int ret = foodModule.addFood(food);
        // The plain add answers 2 on success; otherwise the module's code is sent.
        if (ret == 0)
            ret = 2;
        return message.sendMsg(ret);
    }

    @Override
    protected int modify(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 12))
        {
            return ci.getRet();
        }

        // Identifies the stored food to replace. The new field values are read from index 2
        // onward.
        String oldId = list.get(1);

        list.startRead(2);
        Food food = readFood(list);
        int ret = foodModule.modifyFood(oldId, food);

        if (ret == 0)
            ret = 6;
        return message.sendMsg(ret);
    }

    @Override
    protected int del(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 1))
        {
            return ci.getRet();
        }

        // The food is removed by its string id, and the reply is 4 on success.
        String id = list.get(1);
        int ret = foodModule.removeFood(id);
        if (ret == 0)
            ret = 4;
        return message.sendMsg(ret);
    }

    @Override
    public int list(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 900,
                list, 4)) {
            return ci.getRet();
        }

        String type = list.get(1);
        String style = list.get(2);
        // start and size form a paging window parsed with NumTool.atoi. option is a bit set that
        // is read only when a sixth argument is present.
        int start = NumTool.atoi(list.get(3));
        int size = NumTool.atoi(list.get(4));
        int option = 0;
        if (list.size() > 5) {
            option = NumTool.atoi(list.get(5));
        }

        int ret;
        DicModule dicModule = context.getDicModule();
        Food[] foods = foodModule.listFood(type, style, start, size);
        AccessOut dout = new AccessOut(256);
        // psize is the column count per row that is reported in the header. There are ten fixed
        // columns, plus one for VIP price (bit 1) and one for real-time (bit 2). So option 3 gives
        // 12 columns and option 0 gives 10.
        int psize = 10;
        if ((option & 1) > 0)
            psize++;
        if ((option & 2) > 0)
            psize++;
        // size is overwritten with the number of foods actually returned, because the header
        // reports the row count, not the requested page size.
        size = foods == null ? 0 : foods.length;
        if (foods != null && foods.length > 0) {
            size = foods.length;
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    Food food = foods[i];
                    try {
                        dout.writeUTF(food.getName());
                        dout.writeUTF(food.getId());
                        dout.writeUTF(food.getCode());
                        dout.writeUTF(food.getPriceStr());

                        if ((option & 1) > 0) {
                            dout.writeUTF(food.getVipPriceStr());
                        }

                        // Unit, style and type are written as their values from dictionary tables
                        // 1, 2 and 3. Weight, state and real-time are sent as fixed display
                        // strings rather than raw values.
                        dout.writeUTF(dicModule.getValue(1, food.getUnit()));
                        dout.writeUTF(food.isWeight() ? "是" : "否");
                        dout.writeUTF(dicModule.getValue(2, food.getFoodStyle()));
                        dout.writeUTF(dicModule.getValue(3, food.getFoodType()));
                        dout.writeUTF(food.getMemo());
                        dout.writeUTF(food.getState() == 0 ? "正常"
                                : "停用");
                        if ((option & 2) > 0) {
                            dout.writeUTF(food.isRealTime() ? "是" : "否");
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                }
            }
        }

        int dataLen = dout.size();
        int gzipLen = 0;
        int encLen = 0;
        byte[] enc = null;
        // The rows are gzip-compressed and then encrypted with the message's crypt. The header
        // carries the raw, compressed and encrypted lengths.
        if (dataLen > 0) {
            AccessOut gzip = Gzip.encrypt2(dout.getBuf(), 0, dataLen);
            enc = message.getCrypt().encrypt(gzip.getBuf(), 0, gzip.size());
            gzipLen = gzip.size();
            encLen = enc.length;
        }

        // The header is always sent. The encrypted body follows only when there was data, and the
        // result of writing it replaces the header's result.
        ret = message.sendMsg(8, psize, size, dataLen,
                gzipLen, encLen);
        if (dataLen > 0) {
            ret = message.writeData(enc, 0, encLen);
        }

        return ret;
    }

    @Override
    public int count(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 900,
                list, 2)) {
            return ci.getRet();
        }

        String type = list.get(1);
        String style = list.get(2);

        int ret;

        // With a fourth argument, the count is by type and keywords and style is ignored.
        // Otherwise the count is by type and style.
        if(list.size() > 3) {
            String keywords = list.get(3);

            ret = message.sendMsg(10, foodModule.countFoodByTypeAndKeywords(type,keywords));
        }
        else {
            ret = message.sendMsg(10, foodModule.countFood(type, style));
        }



        return ret;
    }

    private int soldOut(Session session, MessageSender message,
                        StringArrayList list) {

        if (!checkPermission(session, message, 400002,
                list, 3))
        {
            return session.getRet();
        }

        list.startRead(1);
        String foodId = list.readUTF();
        boolean soldOut = list.readBoolean();
        int num = list.readInt();
        // Quantities from clients below version 19 are multiplied by 100 before reaching
        // FoodModule. For example, 3 from such a client is passed as 300.
        if(session.getVersion() < 19)
            num *= 100;
        // The session is passed along with the food id, the sold-out flag and the quantity, and
        // the reply is 12 on success.
        int ret = foodModule.soldOutFood(session, foodId, soldOut, num);
        if (ret == 0)
            ret = 12;
        return message.sendMsg(ret);
    }

    private int clearSoldOut(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 400002, list, 0)) {
            return ci.getRet();
        }

        // The operation is logged with op type 24 before the sold-out list is cleared.
        opModule.logOp(ci, 24, "清空菜品估清列表");

        foodModule.clearFoodSoldOut();
        return message.sendMsg(16);
    }

    private int listSoldOut(Session ci, MessageSender message, StringArrayList list) {
        // 得到标记售完的菜品信息
        if (!checkPermission(ci, message, 900,
                list, 0)) {
            return ci.getRet();
        }

        Food[] foods = foodModule.listFood();

        AccessOut ao = new AccessOut(foods == null ? 8 : 512);
        // Placeholder for the count. After the loop, writeInt(num, 0) puts the real number of
        // sold-out foods at the start. When the food list is null, the payload is only this zero.
        ao.writeInt(0);

        if (foods != null) {
            int version = ci.getVersion();
            int num = 0;
            for (int i = 0; i < foods.length; i++) {
                Food food = foods[i];
                // Only foods currently in the sold-out state are written, each in the format
                // chosen for the session's client version.
                if (food.isSoldOutState()) {
                    SoldOutInfo so = food.getSoldOutInfo();
                    so.write(ao, version);
                    num++;
                }
            }
            ao.writeInt(num, 0);
        }

        // The payload is gzip-compressed and Base64-encoded into a string parameter of reply 14,
        // not sent as a separate binary body.
        int ret = message.sendMsg(14, BASE64.encode(Gzip
                .encrypt2(ao.getBuf(), 0, ao.size())));
        return ret;
    }

    private int listExtraInfo(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 900,
                list, 0)) {
            return ci.getRet();
        }

        Food[] foods = foodModule.listFood();
        int size;
        if (foods == null) {
            size = 0;
        } else {
            size = foods.length;
        }
        // The capacity is only an initial estimate: ten bytes per food plus room for the count.
        AccessOut ao = new AccessOut((size + 1) * 10);

        // Leading count, then one extra-info record per food in the order listFood returns them,
        // each written for the client version.
        ao.writeInt(size);

        int version = ci.getVersion();

        for (int i = 0; i < size; i++) {
            foods[i].writeExtraInfo(ao, version);
        }

        return message.sendMsgWithDataGzip(18, ao);
    }

    private int addComboFood(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 1))
        {
            return ci.getRet();
        }

        // The whole combo arrives as one Base64 string decoded for the client version. When the
        // reader returns null, the reply is 10008 and nothing is added.
        ComboFood comboFood = ComboFood.READER.readBase64(list.get(1), ci.getVersion());

        int ret = 0;
        if (comboFood != null) {
            ret = foodModule.addComboFood(comboFood);
        } else {
            ret = 10008;
        }
        if (ret == 0)
            ret = 20;
        return message.sendMsg(ret);
    }


    private int countComboFood(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 900,
                list, 0)) {
            return ci.getRet();
        }

        // Replies 24 with the module's combo count as the single value.
        return message.sendMsg(24, foodModule.countComboFood());
    }

    private int listComboFood(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 900, list, 2)) {
            return ci.getRet();
        }
        int start = NumTool.atoi(list.get(1));
        int size = NumTool.atoi(list.get(2));

        ComboFood[] comboFood = foodModule.listComboFood(start, size);
        if (comboFood == null) {
            size = 0;
        } else {
            size = comboFood.length;
        }

        // Empty or null pages still get an answer: code 26 with four zero header values and no
        // data.
        if (size > 0) {
            return message.sendMsgWithDataGzip(26, comboFood, ci.getVersion());
        } else {
            return message.sendMsg(26, 0, 0, 0, 0);
        }
    }

    private int modifyComboFood(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 2))
        {
            return ci.getRet();
        }

        String oldId = list.get(1);
        // oldId names the combo to replace, and the decoded object carries the new values. A null
        // decode gives 10008.
        ComboFood comboFood = ComboFood.READER.readBase64(list.get(2), ci.getVersion());

        int ret = 0;
        if (comboFood != null) {
            ret = foodModule.modifyComboFood(oldId, comboFood);
        } else {
            ret = 10008;
        }
        if (ret == 0)
            ret = 22;

        return message.sendMsg(ret);
    }

    private int delComboFood(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 1))
        {
            return ci.getRet();
        }

        String id = list.get(1);
        // Removes by the string id from index 1, and the reply is 28 on success.
        int ret = foodModule.removeComboFood(id);
        if (ret == 0)
            ret = 28;

        return message.sendMsg(ret);
    }

    private int listFood(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 900,
                list, 2)) {
            return ci.getRet();
        }

        int start = NumTool.atoi(list.get(1));
        int size = NumTool.atoi(list.get(2));
        int option = 0;
        if (list.size() > 3) {
            option = NumTool.atoi(list.get(3));
        }

        Food[] foods;

        // Keyword search runs only with at least six arguments: type at index 4 and keywords at
        // index 5. That branch ignores option, while the plain listing receives it.
        if (list.size() > 5) {
            String type = list.get(4);
            String keywords = list.get(5);
            foods = foodModule.listFoodByTypeAndKeywords(type,keywords,start,size);
        } else {
            foods = foodModule.listFood(start, size,option);
        }

        if (foods != null) {
            size = foods.length;
        } else
            size = 0;

        if (size > 0) {
            // Non-empty pages go out through the gzip data helper, encoded for the client version.
            // Empty results get code 34 with zeros.
            return message.sendMsgWithDataGzip(34, foods, ci.getVersion());
        } else {
            return message.sendMsg(34, 0, 0, 0, 0);
        }
    }

    private int addFood(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 1)) {
            return ci.getRet();
        }

        // Same flow as the plain add, except the whole food arrives as one Base64 string decoded
        // for the client version. A null decode gives 10008.
        Food food = Food.READER.readBase64(list.get(1), ci.getVersion());

        int ret = 0;
        if (food != null) {
            ret = foodModule.addFood(food);
        } else {
            ret = 10008;
        }
        if (ret == 0)
            ret = 30;

        return message.sendMsg(ret);
    }

    private int modifyFood(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 2)) {
            return ci.getRet();
        }

        String oldId = list.get(1);
        // The replacement food is decoded from index 2, and oldId from index 1 selects the stored
        // food.
        Food food = Food.READER.readBase64(list.get(2), ci.getVersion());

        int ret = 0;
        if (food != null) {
            ret = foodModule.modifyFood(oldId, food);
        } else {
            ret = 10008;
        }
        if (ret == 0)
            ret = 32;

        return message.sendMsg(ret);
    }
    private int addFoodActivity(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 1))
        {
            return ci.getRet();
        }

        // A null decode gives 10008. Otherwise FoodModule adds the activity and the reply is 36 on
        // success.
        FoodActivity foodActivity = FoodActivity.READER.readBase64(list.get(1), ci.getVersion());

        int ret = 0;
        if (foodActivity != null) {
            ret = foodModule.addFoodActivity(foodActivity);
        } else {
            ret = 10008;
        }
        if (ret == 0)
            ret = 36;
        return message.sendMsg(ret);
    }


    private int countFoodActivity(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 900,
                list, 0)) {
            return ci.getRet();
        }

        // Replies 40 with the number of stored activities.
        return message.sendMsg(40, foodModule.countFoodActivity());
    }


    private int listFoodActivity(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 900, list, 2)) {
            return ci.getRet();
        }
        int start = NumTool.atoi(list.get(1));
        int size = NumTool.atoi(list.get(2));

        // The page is taken from start and size. A null or empty result is answered with code 42
        // and zero header values.
        FoodActivity[] foodActivitys = foodModule.listFoodActivity(start, size);
        if (foodActivitys == null) {
            size = 0;
        } else {
            size = foodActivitys.length;
        }

        if (size > 0) {
            return message.sendMsgWithDataGzip(42, foodActivitys, ci.getVersion());
        } else {
            return message.sendMsg(42, 0, 0, 0, 0);
        }
    }

    private int modifyFoodActivity(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 1))
        {
            return ci.getRet();
        }

        // No separate old id is read, so FoodModule receives only the decoded activity object to
        // modify.
        FoodActivity foodActivity = FoodActivity.READER.readBase64(list.get(1), ci.getVersion());

        int ret = 0;
        if (foodActivity != null) {
            ret = foodModule.modifyFoodActivity(foodActivity);
        } else {
            ret = 10008;
        }
        if (ret == 0)
            ret = 38;

        return message.sendMsg(ret);
    }


    private int delFoodActivity(Session ci, MessageSender message, StringArrayList list) {
        if (!checkPermission(ci, message, 103,
                list, 1))
        {
            return ci.getRet();
        }

        String id = list.get(1);
        // The id arrives as text and is parsed to a long with NumTool.atol before removal. The
        // reply is 44 on success.
        int ret = foodModule.removeFoodActivity(NumTool.atol(id));
        if (ret == 0)
            ret = 44;

        return message.sendMsg(ret);
    }
}
