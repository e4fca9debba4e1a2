/*
 * Forwards every CloudEventModule call to a delegate module installed by setWrapModule; until one
 * is installed, every call is a no-op. Each method reads the delegate once into a local, and if it
 * is null the call does nothing or returns a neutral value: 0 for counts and ids, null for arrays.
 * The delegate is the wrapper's only state, and nothing here checks it beyond the cast in
 * setWrapModule.
 */
package com.px.module.wrap;

import com.chen.json.JsonValue;
import com.chen.module.ModuleWrap;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.CloudEventProcess;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.QueryCloudEvent;
import com.px.cloud.listener.CloudEventListener;
import com.px.module.CloudEventModule;

public class CloudEventModuleWrap extends ModuleWrap implements CloudEventModule {
    /**
     * Delegate that receives every call; null until setWrapModule stores one, and null again if
     * null is passed in.
     */
    private CloudEventModule wrapModule = null;
    private com.px.module.CloudEventModule getWrapModule() {
        return wrapModule;
    }
    /**
     * The cast throws ClassCastException for a module of another type before the field is written,
     * leaving the old delegate in place; a null argument casts without error and turns every
     * forwarded call into a no-op.
     */
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (CloudEventModule) wrapModule;
    }
    /**
     * Left empty, so this notification has no effect on the wrapper.
     */
    @Override
    public void onAllModuleAdded() {
    }

    /**
     * Reading the delegate once into a local keeps the null check and the call on the same
     * reference. With no delegate this returns 0, which a caller cannot tell apart from a delegate
     * that reports zero events.
     */
    @Override
    public int countCloudEvent() {
        CloudEventModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.countCloudEvent() : 0;
    }

    @Override
    public long getCurrentEventId() {
        CloudEventModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getCurrentEventId() : 0;
    }

    /**
     * Returns null rather than an empty array when no delegate is set, so callers that iterate the
     * result must test for null first.
     */
    @Override
    public QueryCloudEvent[] listCloudEvent(int start, int size) {
        CloudEventModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.listCloudEvent(start, size) : null;
    }

    /**
     * Events passed in with no delegate are dropped without error or queueing; the batch and MQ
     * variants below behave the same way.
     */
    @Override
    public void onRecieveEvent(QueryCloudEvent event) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.onRecieveEvent(event);
        }
    }

    @Override
    public void onRecieveEvents(QueryCloudEvent[] events) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.onRecieveEvents(events);
        }
    }

    @Override
    public void onRecieveMqEvent(int eventType, JsonValue mqData) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.onRecieveMqEvent(eventType, mqData);
        }
    }

    /**
     * Registrations made while the delegate is null are discarded, not stored, so a delegate
     * installed later does not see them; listeners and processes need registering after
     * setWrapModule.
     */
    @Override
    public void regCloudEventListener(int eventType, CloudEventListener l) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.regCloudEventListener(eventType, l);
        }
    }

    @Override
    public void regCloudEventProcess(String objectType, CloudEventProcess p) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.regCloudEventProcess(objectType, p);
        }
    }

    @Override
    public void regMqEventProcess(int eventType, CloudMqEventProcess l) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.regMqEventProcess(eventType, l);
        }
    }

    @Override
    public void setMaxId(long maxid) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.setMaxId(maxid);
        }
    }

    @Override
    public void startListener(PxCloudClient pxCloudClient) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.startListener(pxCloudClient);
        }
    }

    @Override
    public void startMQEventListener() {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.startMQEventListener();
        }
    }

    @Override
    public void stopAllListener() {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.stopAllListener();
        }
    }

    @Override
    public void stopCloudListener() {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.stopCloudListener();
        }
    }

    @Override
    public void stopMQEventListener() {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.stopMQEventListener();
        }
    }

    @Override
    public void unRegCloudEventListener(int eventType, CloudEventListener l) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.unRegCloudEventListener(eventType, l);
        }
    }

    @Override
    public void unRegCloudEventProcess(String objectType, CloudEventProcess p) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.unRegCloudEventProcess(objectType, p);
        }
    }

    @Override
    public void unRegMqEventProcess(int eventType, CloudMqEventProcess l) {
        CloudEventModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.unRegMqEventProcess(eventType, l);
        }
    }
    
}
