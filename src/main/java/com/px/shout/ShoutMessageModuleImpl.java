/*
 * Manages call-for-service messages raised from tables. It keeps them in their own database
 * through a ShoutMessageManager, answers list and state-change requests from sessions, and marks a
 * table's pending messages handled when it is billed. init must run first: it builds the manager
 * that every other method uses, and it registers the database and a network handler.
 * onAllModuleAdded then subscribes to cloud event 30040. Those events either set the open flag
 * (code 0) or create or count a message for a table (code 1), and changes go out through the event
 * module with 1 for a new message and 5 for an update.
 */
package com.px.shout;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.module.PxModuleManager;
import com.px.module.ShoutMessageModule;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public class ShoutMessageModuleImpl implements ShoutMessageModule,
        CloudMqEventProcess {


    private static final String TAG = "ShoutMessageModuleImpl";
    /**
     * Assigned in init and null until then, which is why onAllModuleAdded checks it before use.
     */
    private PxModuleManager context;
    /**
     * The same instance is registered with the DBManager in init and removed again in destroy.
     */
    private ManagerInfo shoutManagerInfo;

    /**
     * Reads the manager's flag directly, so init must already have created shoutManager.
     */
    @Override
    public int getShoutOpen() {
        return shoutManager.isOpen;
    }

    /**
     * Created only in init when the set and event modules exist; storage, lookups and the open
     * flag all go through it.
     */
    private ShoutMessageManager shoutManager;

    /**
     * Copies the table names into a list and asks the manager for today's messages for them and
     * the session user's name. Any failure is logged and yields null, not an empty list.
     */
    @Override
    public List<ShoutMessage> getMessageList(Session ci, String... tablenames) {
        List<ShoutMessage> list = null;
        try {
            List<String> list2 = new ArrayList<String>();
            for (String tablename : tablenames) {
                list2.add(tablename);
            }
            User user = ci.getUser();
            Log.d(TAG, "listToday=%s", list2);
            list = shoutManager.listToday(list2, user.getName());
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return list;
    }

    /**
     * Returns 0 on success and 1 on any failure. It loads the message by id, stamps the state,
     * operator id, operator name and current time, saves it, and only then broadcasts it with code
     * 5. An exception in the lookup or the save therefore skips the broadcast.
     */
    @Override
    public int modifyMessageState(long messageId, int state, String opId, String opName) {
        int ret = 1;
        try {
            Log.d(TAG, "messageId=%d state=%d opId=%s opName=%s", messageId, state, opId,
                    opName);
            ShoutMessage sm = shoutManager.findByMessageId(messageId);
            sm.setState(state);
            sm.setOpId(opId);
            sm.setOpName(opName);
            sm.setOpTime(TimeTool.currentTimeMillis());
            shoutManager.save(sm);
            context.getEventModule().shoutDataChaned(5, sm);
            ret = 0;
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        return ret;
    }

    /**
     * Marks every type 1 message for the billed table as handled by the billing user. The loop
     * ends only when the lookup returns null, so it depends on a saved message no longer being
     * found. Exceptions are logged and end the loop.
     */
    @Override
    public void onBill(Table table, User user) {
        try {
            Log.d(TAG, "table=%s,user=%s", table.getName(), user.getName());
            while (true) {
                ShoutMessage sm = shoutManager.findByTableName(table.getName(),
                        1);
                if (sm == null)
                    break;
                sm.setOpId(user.getName());
                sm.setOpName(user.getDisplayName());
                sm.setOpTime(TimeTool.currentTimeMillis());
                sm.setState(1);
                shoutManager.save(sm);
                context.getEventModule().shoutDataChaned(5, sm);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Does nothing; the wrapper module is not kept.
     */
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
    }

    /**
     * Returns 0 once setup completes and 1 when the set or event module is missing. In that case
     * nothing is created or registered.
     */
    @Override
    public int init(ModuleManager mm) {
        int ret = 1;
        context = (PxModuleManager) mm;
        if (context.getSetModule() != null && context.getEventModule() != null) {
            DBManager dm = mm.getDbManager();
            shoutManager = new ShoutMessageManager((PxModuleManager) mm,
                    dm.getDBFilePath("shout.db"), "shout");
            // The manager's database is registered under the name Shout, and destroy removes this
            // exact entry.
            this.shoutManagerInfo = new ManagerInfo("Shout", shoutManager.getDB());
            dm.add(this.shoutManagerInfo);
            context.getServerModule().addHandler(new ShoutMessageHandler(context));
            shoutManager.autoClean();
            ret = 0;
        }
        return ret;
    }

    @Override
    public void destroy(ModuleManager mm) {
        DBManager dm = mm.getDbManager();
        dm.remove(this.shoutManagerInfo);
    }

    @Override
    public String getType() {
        return "Shout";
    }

    @Override
    public String getName() {
        return "呼叫中心";
    }

    /**
     * Subscribes only after all modules are added, and only if init has set context.
     */
    @Override
    public void onAllModuleAdded() {

        if (context != null) {

            context.getCloudEventModule().regMqEventProcess(30040, this);
        }

    }


    /**
     * Null data and types other than 30040 are ignored. Within 30040, codes other than 0 and 1 do
     * nothing.
     */
    @Override
    public void processEvent(int type, JsonValue data) {
        if (data != null) {
            JsonObject content = data.asObject();
            switch (type) {
                case 30040:
                    int code = content.getIntValue("code");
                    switch (code) {
                        case 0:
                            content = content.getJSONObject("content");
                            // The boolean isopen is stored as 1 or 0.
                            shoutManager.saveIsOpen(content.getBooleanValue("isopen") ? 1 : 0);
                            break;

                        case 1: {
                            content = content.getJSONObject("content");
                            String tablename = content.getString("tablename");
                            int messagetype = content.getIntValue("messagetype");

                            // An existing message is matched by both table name and message type,
                            // so one table can hold separate messages of different types.
                            ShoutMessage sm = shoutManager.findByTableName(tablename, messagetype);
                            if (sm == null) {
                                sm = new ShoutMessage();
                                sm.setTableName(tablename);
                                Table table = context.getTableModule().findTableByNameNoLock(tablename);
                                // Uses the table's display name when the table is found and
                                // otherwise keeps the raw table name.
                                tablename = null == table ? tablename : table.getDisplayName();
                                sm.setTableDisplayName(tablename);
                                sm.setLastTime(content.getLongValue("timestamp"));
                                sm.setCount(1);
                                sm.setType(messagetype);
                                // The current time in milliseconds serves as the message id.
                                long messageId = TimeTool.currentTimeMillis();
                                sm.setMessageId(messageId);
                                shoutManager.add(sm);
                                // The message is stored either way, but listeners hear of it only
                                // while the open flag is 1.
                                if (shoutManager.isOpen == 1)
                                    context.getEventModule().shoutDataChaned(1, sm);
                            } else {
                                // a repeated call is counted only after more than one minute
                                long time = content.getLongValue("timestamp");
                                // Example: with lastTime 1000, a timestamp of 61000 gives a
                                // difference of 60000, which is not greater than 60000, so nothing
                                // changes. A timestamp of 61001 raises the count and moves
                                // lastTime to 61001.
                                if (time - sm.getLastTime() > 1 * 60 * 1000) {
                                    sm.setCount(sm.getCount() + 1);
                                    sm.setLastTime(content.getLongValue("timestamp"));
                                    shoutManager.save(sm);
                                    if (shoutManager.isOpen == 1)
                                        context.getEventModule().shoutDataChaned(5, sm);
                                }
                            }
                        }
                        break;

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param isOpen
     * @Title: setShoutOpen
     * @Description: 是否开启呼叫中心
     */
    @Override
    public void setShoutOpen(int isOpen) {
        shoutManager.saveIsOpen(isOpen);
    }
}
