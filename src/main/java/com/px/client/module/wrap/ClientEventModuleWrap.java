/*
 * Forwards listener registration, event sending and listener start/stop to the module set through
 * setWrapModule. With no target, the int-returning methods give 0 and the others do nothing. An
 * event sent before a "Event" module is attached is therefore lost, and listeners registered then
 * are not kept for the later target.
 */
package com.px.client.module.wrap;

import com.chen.module.ModuleWrap;
import com.chen.util.Saveable;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.module.ClientEventModule;

public class ClientEventModuleWrap extends ModuleWrap implements ClientEventModule {
    private ClientEventModule wrapModule = null;
    private ClientEventModule getWrapModule(){
        return wrapModule;
    }
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (ClientEventModule)wrapModule;
    }
    @Override
    public void onAllModuleAdded() {
            }
    @Override
    public int addListener(int eventType, ClientEventListener listener) {
        ClientEventModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.addListener(eventType, listener) : 0;
    }

    @Override
    public int removeListener(int eventType, ClientEventListener listener) {
        ClientEventModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.removeListener(eventType, listener) : 0;
    }

    /**
     * This overload takes a listener class instead of an instance and returns nothing, so there is
     * no count to check.
     */
    @Override
    public void removeListener(int eventType, Class listenerClass) {
        ClientEventModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.removeListener(eventType, listenerClass);
    }

    @Override
    public void sendEvent(int eventType, Saveable data) {
        ClientEventModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.sendEvent(eventType, data);
    }

    @Override
    public void sendEvent(int eventType, int action, Saveable data) {
        ClientEventModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.sendEvent(eventType, action, data);
    }

    @Override
    public int sendMessageToServer(Object[] arg) {
        ClientEventModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.sendMessageToServer(arg) : 0;
    }

    @Override
    public void startListener(PxClient pc) {
        ClientEventModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.startListener(pc);
    }
    @Override
    public void stopListener() {
        ClientEventModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.stopListener();
    }
}
