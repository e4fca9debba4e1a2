/*
 * Pushes the local menu, taste and table data to a remote ordering server as form-encoded HTTP
 * posts. Each sync method turns dictionary, food or table records into a JSON array and hands it
 * to syncData. syncData adds the account name and password, posts to the configured server, and
 * turns the JSON reply, or its absence, into an EasyOrderSyncRet. subRun runs as a background
 * task: it loads the config from the database, calls the five syncs in a fixed order, logs each
 * result, and stops between steps once stoped is set.
 */
package com.chen.http;

import com.chen.db.DB;
import com.chen.easyorder.EasyOrderConfig;
import com.chen.easyorder.EasyOrderSyncRet;
import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.util.Log;
import com.chen.util.thread.BaseRunTask;
import com.px.db.Commodity;
import com.px.dic.Dic;
import com.px.food.Food;
import com.px.module.DicModule;
import com.px.module.FoodModule;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.table.Area;
import com.px.table.Table;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class EasyOrderDataSync extends BaseRunTask {

    private static final String  TAG = "EasyOrderDataSync";
    
    /**
     * Source of the database, dictionary, food and table modules that subRun hands to the sync
     * methods.
     */
    private final PxModuleManager context;
    
    public EasyOrderDataSync(PxModuleManager context) {
        this.context = context;
    }

    public EasyOrderSyncRet syncFoodType(EasyOrderConfig config, DicModule dicModule) {
        JsonArray array = new JsonArray();
        List<Dic> foodTypes = dicModule.list(3);
        if (foodTypes != null) {
            for (int i = 0; i < foodTypes.size(); i++) {
                Dic dic = foodTypes.get(i);
                if (dic != null) {
                    JsonObject type = new JsonObject();
                    type.put("msn", dic.getCode());
                    type.put("mname", dic.getContent());
                    // mtag is the list index counted before null entries are skipped, so a null at
                    // index 1 gives tags "0" and "2".
                    type.put("mtag", String.valueOf(i));
                    array.add(type);
                }
            }
        }
        return syncData(config, "/api/sync/synMenu", array);
    }

    public EasyOrderSyncRet syncFood(EasyOrderConfig config, FoodModule foodModule, DicModule dicModule) {
        JsonArray array = new JsonArray();
        Food[] foods = foodModule.listFood();
        if (foods != null) {
            for (int i = 0; i < foods.length; i++) {
                Food food = foods[i];
                if (food != null) {
                    JsonObject type = new JsonObject();
                    Commodity info = food.getCommodity();
                    type.put("gmsn", info.getType());
                    type.put("gsn", info.getId());
                    type.put("gname", info.getName());
                    type.put("gpy", food.getCode());
                    type.put("gprice", food.getPriceStr());
                    // The food stores its unit as a key, which is looked up in dictionary 1 so
                    // that the unit's value is sent.
                    type.put("gunit", dicModule.getValue(1, food.getUnit()));
                    type.put("ginfo", food.getMemo());
                    array.add(type);
                }
            }
        }
        return syncData(config, "/api/sync/synGoods", array);
    }

    public EasyOrderSyncRet syncFoodMemo(EasyOrderConfig config, DicModule dicModule) {
        // Registers one fixed taste category with id "01" first and discards its reply; every
        // taste below is sent under that same id through tid.
        postData(config, "/api/sync/synTasteType", ("user=" + encode(config.getName()) + "&pwd=" + encode(config.getPassword()) + "&data=[{\"tastetid\":\"01\",\"tastename\":\"口味分类1\",\"tastetag\":\"1\"}]").getBytes());
        JsonArray array = new JsonArray();
        // Dictionary 4 is also the one orderFood in EasyOrderProcess uses to turn the taste codes
        // sent back by the device into text.
        List<Dic> foodTypes = dicModule.list(4);
        if (foodTypes != null) {
            for (int i = 0; i < foodTypes.size(); i++) {
                Dic dic = foodTypes.get(i);
                if (dic != null) {
                    JsonObject type = new JsonObject();
                    type.put("tsn", dic.getCode());
                    type.put("tname", dic.getContent());
                    type.put("tid", "01");
                    array.add(type);
                }
            }
        }
        return syncData(config, "/api/sync/synTaste", array);
    }

    public EasyOrderSyncRet syncArea(EasyOrderConfig config, TableModule tableModule) {
        JsonArray array = new JsonArray();
        Area[] areas = tableModule.listArea();
        if (areas != null) {
            for (int i = 0; i < areas.length; i++) {
                Area area = areas[i];
                if (area != null) {
                    JsonObject type = new JsonObject();
                    type.put("roomtid", area.getId());
                    type.put("roomtname", area.getName());
                    // Uses the same index-based tagging as mtag in syncFoodType, so skipped null
                    // areas leave gaps.
                    type.put("roomtag", String.valueOf(i));
                    array.add(type);
                }
            }
        }
        return syncData(config, "/api/sync/synRoomType", array);
    }

    public EasyOrderSyncRet syncTable(EasyOrderConfig config, TableModule tableModule) {
        JsonArray array = new JsonArray();
        Area[] areas = tableModule.listArea();
        if (areas != null) {
            for (int i = 0; i < areas.length; i++) {
                Area area = areas[i];
                if (area != null) {
                    List<Table> tables = area.getTables();
                    if (tables != null) {
                        for (int j = 0; j < tables.size(); j++) {
                            Table table = tables.get(j);
                            if (table != null) {
                                JsonObject type = new JsonObject();
                                // rtid repeats the area id that syncArea sends as roomtid, which
                                // ties each table to its area.
                                type.put("rtid", area.getId());
                                type.put("rsn", table.getName());
                                type.put("rpnum", table.getNumber());
                                type.put("rname", table.getDisplayName());
                                array.add(type);
                            }
                        }
                    }
                }
            }
        }
        return syncData(config, "/api/sync/synRoom", array);
    }
    
    /**
     * Builds the form body user, pwd and data, each value URL-encoded; the encoded text is ASCII,
     * so the platform charset used by getBytes does not change it.
     */
    public EasyOrderSyncRet syncData(EasyOrderConfig config, String url, JsonValue arg) {
        return syncData(config, url, ("user=" + encode(config.getName()) + "&pwd=" + encode(config.getPassword()) + "&data=" + encode(arg.toString(true))).getBytes());
    }

    /**
     * String.valueOf turns null into the text "null" before encoding; Java always supports UTF-8,
     * so the fallback to the raw text is not expected to run.
     */
    private static String encode(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }
    
    /**
     * A null reply from post means the request or its response failed, and it is reported as an
     * EasyOrderSyncRet carrying an error message instead of as null.
     */
    public EasyOrderSyncRet syncData(EasyOrderConfig config, String url, byte[] data) {
        JsonObject ret = post(config, url, data);
        EasyOrderSyncRet syncRet;
        if (ret != null) {
            syncRet = EasyOrderSyncRet.READER.readObject(ret);
        } else {
            syncRet = new EasyOrderSyncRet();
            syncRet.setError("通讯失败");
        }
        return syncRet;
    }

    public JsonObject post(EasyOrderConfig config, String url, byte[] data) {
        byte[] bs = HttpTool.doPost("http://" + config.getServer() + url, data);
        return bs != null ? JsonObject.parse(new String(bs)) : null;
    }
    
    /**
     * Sends the same request as post but returns the raw reply bytes without parsing them.
     */
    public byte[] postData(EasyOrderConfig config, String url, byte[] data) {
        return HttpTool.doPost("http://" + config.getServer() + url, data);
    }
    
    @Override
    public void subRun() {
        DB db = context.getSetModule().getDB();
        EasyOrderConfig config = null;
        // The saved config is a versioned string under the key easyorderConfig; if it is absent or
        // reads back as null, a new config with a fixed name and password is used.
        String configStr = db.get("easyorderConfig", null);
        if (configStr != null) {
            config = EasyOrderConfig.READER.readObjectWithVersion(configStr);
        }
        if (config == null) {
            config = new EasyOrderConfig();
            config.setName("YOUR_USERNAME");
            config.setPassword("YOUR_PASSWORD");
        }
        DicModule dicModule = context.getDicModule();
        EasyOrderSyncRet syncFoodTypeResult = syncFoodType(config, dicModule);
        Log.d(TAG, "syncFoodTypeResult = %s", syncFoodTypeResult);
        // Checked after each step so that a stop request skips the remaining syncs; a post already
        // in progress is not interrupted.
        if (stoped) return;
        EasyOrderSyncRet syncFoodResult = syncFood(config, context.getFoodModule(), context.getDicModule());
        Log.d(TAG, "syncFoodResult = %s", syncFoodResult);
        if (stoped) return;
        EasyOrderSyncRet syncFoodMemoResult = syncFoodMemo(config, dicModule);
        Log.d(TAG, "syncFoodMemoResult = %s", syncFoodMemoResult);
        if (stoped) return;
        TableModule tableModule = context.getTableModule();
        EasyOrderSyncRet syncAreaResult = syncArea(config, tableModule);
        Log.d(TAG, "syncAreaResult = %s", syncAreaResult);
        if (stoped) return;
        EasyOrderSyncRet syncTableResult = syncTable(config, tableModule);
        Log.d(TAG, "syncTableResult = %s", syncTableResult);
    }

    @Override
    public String getThreadName() {
        return "同步数据到易点点线程";
    }
    
}
