/*
 * Central module for cloud events. It owns the event store, a type-keyed table of event
 * processors, and three delivery listeners: an MQ process, an event bus process and the legacy
 * CloudProcess. init must run first, since it creates the store, table and listeners that other
 * methods use without null checks. startListener chooses between the JSON path (event bus,
 * optionally MQ) and the legacy listener, based on the cloud account. Delivered events go to the
 * processor registered for their type and are then recorded in the store, which advances the
 * current event id.
 */
package com.px.cloud.event;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.json.JsonValue;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.RSet;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.CloudDataChanger;
import com.px.cloud.db.HotelInfo;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.cloud.event.bus.CloudEventBusProcess;
import com.px.cloud.event.mq.CloudMqProcess;
import com.px.cloud.listener.CloudEventListener;
import com.px.db.CloudAccount;
import com.px.module.CloudEventModule;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;

import java.util.HashMap;

public class CloudEventModuleImpl implements CloudEventModule {

    private static final String TAG = "CloudEventModuleImpl";

    private CloudMqProcess mqProcess;
    private CloudProcess cloudProcess;
    private CloudEventBusProcess cloudEventBusProcess;
    private PxModuleManager context;
    private HashMap<String, CloudEventProcess> eventMap;
    private ManagerInfo managerInfo;
    private CloudEventManager cloudEventManager;
    /**
     * Client kept from startListener so that startMQEventListener can fetch hotel info later; null
     * until then.
     */
    private PxCloudClient pc;

    @Override
    public int init(ModuleManager mm) {
        this.context = (PxModuleManager) mm;
        DBManager dm = mm.getDbManager();

        // Path of the file store that CloudEventManager uses directly or migrates from.
        String eventDbPath = dm.getDBFilePath("cloudEvent.db");
        cloudEventManager = new CloudEventManager(context, eventDbPath, "cloudEvent");
        // Registering the store with the database manager lets destroy close and remove it.
        dm.add(managerInfo = new ManagerInfo("CloudEvent", cloudEventManager.getDB()));
        eventMap = new HashMap<>(64);
        mqProcess = new CloudMqProcess();
        cloudProcess = new CloudProcess();
        cloudEventBusProcess = new CloudEventBusProcess();
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        if (managerInfo != null) {
            managerInfo.closeDB();
            mm.getDbManager().remove(managerInfo);
        }
    }

    @Override
    public String getType() {
        return "CloudEvent";
    }

    @Override
    public String getName() {
        return "\u4e91\u4e8b\u4ef6";
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {

    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public long getCurrentEventId() {
        return cloudEventManager.getCurrentID();
    }

    @Override
    public void onRecieveMqEvent(int type, JsonValue eventData) {
        if (mqProcess != null) {
            mqProcess.onRecieveMqEvent(type, eventData);
        }
    }

    @Override
    public void onRecieveEvents(QueryCloudEvent[] events) {
        if (events != null) {
            for (int i = 0; i < events.length; i++) {
                QueryCloudEvent event = events[i];
                // Events with id 0 or below, or an empty type, are skipped and not stored. A
                // matching event is stored even when no processor exists or the processor throws,
                // so the current id still advances past it.
                if (event != null && event.getId() > 0 && StringTool.isNotEmpty(event.getType())) {
                    CloudEventProcess process = eventMap.get(event.getType());
                    if (process != null) {
                        try {
                            process.processEvent(event);
                        } catch (Throwable e) {
                            Log.e(TAG, e);
                        }
                    } else {
                        Log.d(TAG, "no process Event %s", event);
                    }
                    cloudEventManager.addEvent(event);
                }
            }
        }
    }

    @Override
    public void onRecieveEvent(QueryCloudEvent event) {
        // Same checks, dispatch and storing as onRecieveEvents, for a single event.
        if (event != null && event.getId() > 0 && StringTool.isNotEmpty(event.getType())) {
            CloudEventProcess process = eventMap.get(event.getType());
            if (process != null) {
                try {
                    process.processEvent(event);
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            } else {
                Log.d(TAG, "no process Event %s", event);
            }
            cloudEventManager.addEvent(event);
        }
    }

    @Override
    public void regCloudEventProcess(String type, CloudEventProcess process) {
        if (eventMap != null && process != null && StringTool.isNotEmpty(type)) {
            eventMap.put(type, process);
        }
    }

    @Override
    public void unRegCloudEventProcess(String type, CloudEventProcess process) {
        // Removes only if the given instance is the one registered, so a processor replaced by a
        // later registration cannot remove its successor.
        if (eventMap != null && process != null && StringTool.isNotEmpty(type)
                && eventMap.get(type) == process) {
            eventMap.remove(type);
        }
    }

    @Override
    public void regMqEventProcess(int type, CloudMqEventProcess process) {
        mqProcess.regMqEventProcess(type, process);
    }

    @Override
    public void unRegMqEventProcess(int type, CloudMqEventProcess process) {
        mqProcess.unRegMqEventProcess(type, process);
    }

    @Override
    public void startListener(PxCloudClient pc) {
        this.pc = pc;
        SetModule setModule = context.getSetModule();
        CloudAccount account = setModule.getCloudAccount();

        // JSON accounts use the event bus and optional MQ. The legacy listener is stopped first,
        // so it does not run alongside them.
        if (account.isUseJson()) {
            cloudProcess.stopListener();
            HotelInfo set = pc.getInfoClient().getHotelInfo();
            if (set != null) {
                String hotelId = String.valueOf(set.getId());
                context.getCloudUploadModule().setHotelId(hotelId);
                RSet rSet = context.getSetModule().getSet();
                if (rSet != null) {
                    // Duty times are derived from the hotel's business time only when none are
                    // set, so existing ones are not overwritten; the set is saved only in that
                    // case.
                    if (rSet.getDutyTimes() == null) {
                        rSet.setDutyTimes(CloudDataChanger.getDutyTimes(set.getBusinessTime()));
                        context.getSetModule().setSet(rSet);
                    }
                }
                // MQ runs only when the settings enable it; otherwise a running MQ listener is
                // stopped.
                if (rSet != null && rSet.isUseMq()) {
                    mqProcess.startListener(context, account.getServer(), set);
                } else {
                    mqProcess.stopListener();
                }
                // hotelId is the decimal string of the hotel info id, parsed back to a Long here.
                cloudEventBusProcess.startListener(Long.valueOf(hotelId), context,
                        context.getRuntimeModule().getVersion(), account.getServer(), mqProcess);
            } else {
                // Without hotel info, neither MQ nor the event bus is started or stopped on this
                // path.
                Log.d(TAG, "getSet Fail");
            }
        } else {
            mqProcess.stopListener();
            cloudEventBusProcess.stopListener();
            cloudProcess.startListener(context, pc);
        }
        // Runs on both paths, even when hotel info could not be fetched.
        context.getCloudModule().addVersion("needSendVersion", null);
    }

    @Override
    public void regCloudEventListener(int type, CloudEventListener listener) {

    }

    @Override
    public void unRegCloudEventListener(int type, CloudEventListener process) {

    }

    @Override
    public void stopCloudListener() {
        if (cloudProcess != null) {
            cloudProcess.stopListener();
        }
    }

    @Override
    public void setMaxId(long maxid) {
        cloudEventManager.setMaxId(maxid);
    }

    @Override
    public QueryCloudEvent[] listCloudEvent(int start, int size) {
        return cloudEventManager.list(start, size);
    }

    @Override
    public int countCloudEvent() {
        return cloudEventManager.size();
    }

    @Override
    public void stopAllListener() {
        // A throw from one stop call is logged. The stop calls after it in this block are then not
        // reached.
        try {
            mqProcess.stopListener();
            cloudEventBusProcess.stopListener();
            if (cloudProcess != null) {
                cloudProcess.stopListener();
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void stopMQEventListener() {
        if (mqProcess != null) {
            mqProcess.stopListener();
        }
    }

    @Override
    public void startMQEventListener() {
        if (mqProcess != null) {
            SetModule setModule = context.getSetModule();
            CloudAccount account = setModule.getCloudAccount();
            // Restarts MQ only for JSON accounts after startListener has stored a client. Unlike
            // startListener, it does not check the settings' MQ flag.
            if (account.isUseJson() && pc != null) {
                HotelInfo set = pc.getInfoClient().getHotelInfo();
                if (set != null) {
                    mqProcess.startListener(context, account.getServer(), set);
                }
            }
        }
    }
}
