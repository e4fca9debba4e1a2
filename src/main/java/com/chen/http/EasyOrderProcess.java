/*
 * Serves requests from a remote ordering device over HTTP. The body is read asynchronously, the
 * JSON object inside it is parsed, and its numeric cmd field selects a handler. Most handlers copy
 * request fields into an argument object and pass it to a TxtArgumentProcessorImpl, which performs
 * the login, order, table or cancel operation. The handler then clears the same JsonObject and
 * fills it with the reply. The rescode in a reply is the command number on success and the negated
 * number on failure, and processMessage writes the reply as UTF-8 text back to the client.
 */
package com.chen.http;

import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.message.ReadCallback;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.table.Area;
import com.px.table.Table;
import com.px.txt.argument.food.CancelFoodArgument;
import com.px.txt.argument.food.ListSoldOutArgument;
import com.px.txt.argument.food.OrderFoodArgument;
import com.px.txt.argument.food.SingleOrderArgument;
import com.px.txt.argument.op.LoginArgument;
import com.px.txt.argument.op.LoginResponseArgument;
import com.px.txt.argument.op.OpResponseArgument;
import com.px.txt.argument.table.BillQueryArgument;
import com.px.txt.argument.table.OpenTableArgument;
import com.px.txt.argument.table.SwitchTableArgument;
import com.px.wx.txt.TxtArgumentProcessorImpl;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class EasyOrderProcess {

    private static final String TAG = "EasyOrderProcess";
    
    /**
     * Command numbers carried in the cmd field; replies echo them as rescode strings, so 105
     * succeeds as "105" and fails as "-105".
     */
    public static final int CMD_DEV_LOGIN = 9;
    public static final int CMD_USER_LOGIN = 10;
    public static final int CMD_QUERY_ORDER = 113;
    public static final int CMD_OPEN_TABLE = 100;
    public static final int CMD_SWITCH_TABLE = 102;
    public static final int CMD_CANCEL_FOOD = 106;
    public static final int CMD_ORDER_FOOD = 105;
    public static final int CMD_LIST_FREE_TABLE = 109;
    public static final int CMD_LIST_SOULD_OUT = 1161;
    
    /**
     * Built once from the module manager; queryOrder, listTable and orderFood also reach the table
     * and dictionary modules through its context.
     */
    private final TxtArgumentProcessorImpl processor;
    
    public EasyOrderProcess(PxModuleManager context) {
        this.processor = new TxtArgumentProcessorImpl(context);
    }
    
    public void doHttpRequest(final HttpRequest request, final HttpResponse response) {
        // The body length comes from the request and is narrowed to int; the callback handles the
        // body only when the read succeeded and delivered exactly that many bytes, and otherwise
        // nothing is written back.
        final int dataLen = (int) request.getContentLength();
        request.getSession().readData(dataLen, new ReadCallback() {
            @Override
            public void onReadEnd(int err, byte[] data) {
                if (err == 0 && data != null && data.length == dataLen) {
                    try {
                        processMessage(new String(data, "UTF-8"), response);
                    } catch (Throwable ex) {
                        Log.e(TAG, ex);
                    }
                }
            }
        });
    }
    
    private void processMessage(String msg, HttpResponse response) {
        Log.d(TAG, "msg=%s", msg);
        String res;
        // Only the span from the first '{' to the last '}' is parsed, so text around the JSON is
        // ignored; for "data={"cmd":9}" parsing starts at index 5.
        int start = msg.indexOf('{');
        int end = msg.lastIndexOf('}');
        if (start >= 0 && end > start) {
            JsonObject json = JsonObject.parse(msg, start, end + 1);
            Log.d(TAG, "json=\n%s", json.toBlankString(' ', 4, 0));
            int cmd = json.getIntValue("cmd");
            try {
                switch (cmd) {
                    case CMD_DEV_LOGIN:
                        // Device login is not checked and always gets the same fixed success reply
                        // and linkID.
                        res = "{\"rescode\":\"9\",\"resinfo\":\"设备登录成功\",\"linkID\":\"111000\"}";
                        break;
                    case CMD_USER_LOGIN:
                        res = userLogin(json, response.getSession());
                        break;
                    case CMD_QUERY_ORDER:
                        res = queryOrder(json);
                        break;
                    case CMD_SWITCH_TABLE:
                        res = switchTable(json);
                        break;
                    case CMD_CANCEL_FOOD:
                        res = cancelFood(json);
                        break;
                    case CMD_OPEN_TABLE:
                        res = openTable(json);
                        break;
                    case CMD_ORDER_FOOD:
                        res = orderFood(json, response.getSession());
                        break;
                    case CMD_LIST_FREE_TABLE:
                        res = listTable(json);
                        break;
                    case CMD_LIST_SOULD_OUT:
                        res = listSouldOut(json);
                        break;
                    // An unknown command gets a failure reply written into the same cleared
                    // request object; cmd 7 gives rescode "-7".
                    default:
                        json.clear();
                        json.put("rescode", "-" + cmd);
                        json.put("res", "暂不支持该操作");
                        res = json.toString(true);
                        break;
                }
            } catch (Throwable e) {
                // A handler may already have cleared or partly filled json, so it is cleared again
                // before the error reply is written.
                Log.e(TAG, e);
                json.clear();
                json.put("rescode", "-" + cmd);
                json.put("res", "服务器错误");
                res = json.toString(true);
            }
        } else {
            // A body with no JSON object gets a plain reply that is not JSON.
            res = "ErrMsg";
            Log.e(TAG, "Err EasyOrderMsg %s", msg);
        }
        Log.d(TAG, "res=%s", res);
        Log.d(TAG, "Realres=%s", JsonObject.parse(res).toBlankString());
        response.setContentType("text/html;charset=utf-8");
        response.getOutputStream().write(res.getBytes(StandardCharsets.UTF_8));
        response.writeToClient();
    }
    
    /**
     * Maps userid, deviceid, password and accesstoken onto the login argument; on success res
     * carries the user name, otherwise the failure reason.
     */
    private String userLogin(JsonObject json, HttpSession session) {
        LoginArgument arg = new LoginArgument();
        arg.setUserID(json.getString("userid"));
        arg.setDevID(json.getString("deviceid"));
        arg.setPwd(json.getString("password"));
        arg.setDevNum(json.getString("accesstoken"));
        LoginResponseArgument ret = processor.login(arg);
        json.clear();
        boolean success = ret.getSuccess() == 1;
        json.put("rescode", success ? "10" : "-10");
        json.put("res", success ? ret.getUserName() : ret.getFailReason());
        return json.toString(true);
    }
    
    /**
     * Builds one SingleOrderArgument per object in SelectMenu, each given the order-wide pnum, and
     * sends them all as one order for table tid, with linkID as the order id.
     */
    private String orderFood(JsonObject json, HttpSession session) {
        OrderFoodArgument arg = new OrderFoodArgument();
        arg.setDevID(json.getString("deviceid"));
        arg.setOrderID(json.getString("linkID"));
        arg.setMemo(json.getString("zd_bz"));
        arg.setTableName(json.getString("tid"));
        ArrayList<SingleOrderArgument> singleOrders = new ArrayList<>();
        JsonArray foods = json.getJSONArray("SelectMenu");
        int peopleNum = json.getIntValue("pnum");
        if (foods != null) {
            ArrayList<JsonValue> datas = foods.getDatas();
            StringBuilder methodBuf = new StringBuilder();
            for (int i = 0; i < datas.size(); i++) {
                JsonObject food = datas.get(i).asObject();
                // Entries for which asObject yields null are skipped.
                if (food != null) {
                    SingleOrderArgument so = new SingleOrderArgument();
                    so.setPeopleNum(peopleNum);
                    so.setFoodID(food.getString("mid"));
                    so.setComboID(food.getString("tcid"));
                    so.setFoodNum(food.getString("num"));
                    so.setWaitState(food.getIntValue("ldfs"));
                    JsonArray methods = food.getJSONArray("dotype");
                    // methodBuf is shared by all foods, so it is emptied here; otherwise one
                    // food's methods would carry into the next.
                    methodBuf.setLength(0);
                    if (methods != null && methods.size() > 0) {
                        ArrayList<JsonValue> methodDatas = methods.getDatas();
                        for (int j = 0; j < methodDatas.size(); j++) {
                            JsonObject method = methodDatas.get(j).asObject();
                            if (method != null) {
                                String methodId = method.getString("type");
                                // Each non-empty type id is looked up in dictionary 4 and joined
                                // with commas, and the trimmed sxbz note goes last; ids mapping to
                                // A and B plus the note " x " give "A,B,x".
                                if (StringTool.isNotEmpty(methodId)) {
                                    if (methodBuf.length() > 0) {
                                        methodBuf.append(',');
                                    }
                                    methodBuf.append(processor.getContext().getDicModule().getValue(4, methodId));
                                }
                            }
                        }
                    }
                    String userMemo = food.getString("sxbz");
                    if (StringTool.isNotEmpty(userMemo)) {
                        if (methodBuf.length() > 0) {
                            methodBuf.append(',');
                        }
                        methodBuf.append(userMemo.trim());
                    }
                    so.setMethod(methodBuf.toString());
                    singleOrders.add(so);
                }
            }
        }
        arg.setSingleOrders(singleOrders);
        OpResponseArgument ret = processor.orderFood(arg);
        json.clear();
        json.put("rescode", ret.isSuccess() ? "105" : "-105");
        json.put("res", ret.getMessage());
        return json.toString(true);
    }
    
    private String listSouldOut(JsonObject json) {
        ListSoldOutArgument arg = new ListSoldOutArgument();
        arg.setDevID(json.getString("deviceid"));
        // The sold-out list reaches the device only as the message text the processor returns in
        // res.
        OpResponseArgument ret = processor.listSoldOut(arg);
        json.clear();
        json.put("rescode", ret.isSuccess() ? "1161" : "-1161");
        json.put("res", ret.getMessage());
        return json.toString(true);
    }
    
    private String queryOrder(JsonObject json) {
        BillQueryArgument arg = new BillQueryArgument();
        arg.setDevID(json.getString("deviceid"));
        arg.setTableName(json.getString("tid"));
        // The table name is kept in arg before json is cleared, because the lookup below runs
        // after the clear.
        json.clear();
        Table table = processor.getContext().getTableModule().findTableByName(arg.getTableName());
        // There are three failure cases: no table with that name, a table with no order, and an
        // order that is not isOrdered; each of them yields only rescode "-113" in the reply.
        int errCode;
        if (table != null) {
            ServerOrder order = table.getOrder();
            if (order == null) {
                errCode = 10089;
            } else if (!order.isOrdered()) {
                errCode = 10090;
            } else {
                // A successful reply holds people, total and bill but no rescode field.
                errCode = 0;
                json.put("people", order.getPeople());
                json.put("total", NumTool.floatString(order.getMoney()));
                SingleOrder[] foods = order.getFoods();
                if (foods != null) {
                    JsonArray foodArray = new JsonArray();
                    for (int i = 0; i < foods.length; i++) {
                        SingleOrder food = foods[i];
                        // Cancelled items are left out of the bill; cnum is the formatted quantity
                        // with the unit appended directly after it.
                        if (food != null && !food.isCancel()) {
                            JsonObject f = new JsonObject();
                            f.put("cmid", food.getFoodId());
                            f.put("cname", food.getName());
                            f.put("cnum", NumTool.floatString2(food.getNum()) + food.getUnit());
                            f.put("cprice", NumTool.floatString(food.getNeed()));
                            foodArray.add(f);
                        }
                    }
                    json.put("bill", foodArray);
                }
            }
        } else {
            errCode = 10080;
        }
        if (errCode != 0) {
            json.put("rescode", "-" + CMD_QUERY_ORDER);
        }
        return json.toString(true);
    }
    
    private String switchTable(JsonObject json) {
        SwitchTableArgument arg = new SwitchTableArgument();
        arg.setDevID(json.getString("deviceid"));
        // mbtid names the destination table and tid the source table.
        arg.setDstTableName(json.getString("mbtid"));
        arg.setSrcTableName(json.getString("tid"));
        OpResponseArgument ret = processor.switchTable(arg);
        json.clear();
        json.put("rescode", ret.isSuccess() ? "102" : "-102");
        json.put("res", ret.getMessage());
        return json.toString(true);
    }
    
    private String cancelFood(JsonObject json) {
        CancelFoodArgument arg = new CancelFoodArgument();
        arg.setDevID(json.getString("deviceid"));
        // Cancels num of food mid on table tid with tcmsg as the reason; the reply text is the
        // processor's message.
        arg.setNum(json.getString("num"));
        arg.setFoodID(json.getString("mid"));
        arg.setCancelReason(json.getString("tcmsg"));
        arg.setTableName(json.getString("tid"));
        OpResponseArgument ret = processor.cancelFood(arg);
        json.clear();
        json.put("rescode", ret.isSuccess() ? "106" : "-106");
        json.put("res", ret.getMessage());
        return json.toString(true);
    }

    private String openTable(JsonObject json) {
        OpenTableArgument arg = new OpenTableArgument();
        arg.setDevID(json.getString("deviceid"));
        arg.setTableName(json.getString("tid"));
        arg.setUserID(json.getString("userid"));
        // Opens table tid for pnum people on behalf of userid.
        arg.setPeopleNum(json.getIntValue("pnum"));
        OpResponseArgument ret = processor.openTable(arg);
        json.clear();
        json.put("rescode", ret.isSuccess() ? "100" : "-100");
        json.put("res", ret.getMessage());
        return json.toString(true);
    }
    
    private String listTable(JsonObject json) {
        // ctype is read before the clear; an empty value lists free tables in every area,
        // otherwise only in the area whose name equals it.
        String areaName = json.getString("ctype");
        Area[] areas = processor.getContext().getTableModule().listArea();
        json.clear();
        // rescode is always "109" here, even when no table matches and room is an empty array.
        json.put("rescode", "109");
        JsonArray rooms = new JsonArray();
        if (areas != null) {
            for (int i = 0; i < areas.length; i++) {
                Area area = areas[i];
                if (area != null && (StringTool.isEmpty(areaName) || area.getName().equals(areaName))) {
                    List<Table> tables = area.getTables();
                    if (tables != null) {
                        for (int j = 0, end = tables.size(); j < end; j++) {
                            Table table = tables.get(j);
                            // state 0: free table
                            if (table != null && table.getState() == Table.STATE_FREE) {
                                JsonObject room = new JsonObject();
                                room.put("roomid", table.getName());
                                room.put("roomname", table.getDisplayName());
                                rooms.add(room);
                            }
                        }
                    }
                }
            }
        }
        json.put("room", rooms);
        return json.toString(true);
    }
}
