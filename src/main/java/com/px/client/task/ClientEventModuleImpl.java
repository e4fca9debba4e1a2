/*
 * Routes change events to listeners grouped by event type number, and links this module to the
 * server change stream. A `ChangeListenerData` is started in `doTask` and calls back into
 * `dataChanged` and `tableChanged`, which fan each event out to the list stored for that type.
 * `sendEvent` feeds local events through the same path. When no client exists yet, `startListener`
 * queues this object as a client task, so `doTask` runs later on a pool worker. `init` must run
 * before any listener is added, because the map is created there. A type 300 listener registered
 * in `onAllModuleAdded` posts `run()` to the UI thread, and `run()` tears the session down.
 */
package com.px.client.task;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.db.ClientEventListener;
import com.px.client.db.ClientTask;
import com.px.client.module.ClientEventModule;
import com.px.client.module.PxClientModuleManager;
import com.px.listener.ChangeListenerData;
import com.px.listener.StateChangeListener;
import com.px.user.DevUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClientEventModuleImpl implements ClientEventModule, StateChangeListener, ClientTask,Runnable {
    private static final String TAG = "ClientEventModuleImpl";
    /**
     * Owns the server listening side; `startListener`, `stopListener` and `sendMessageToServer`
     * all delegate to this object.
     */
    private final ChangeListenerData listener = new ChangeListenerData();
    /**
     * Maps event type to registered listeners; stays null until `init`, so `addListener` or
     * `dataChanged` before `init` throws `NullPointerException`.
     */
    private HashMap<Integer, List<ClientEventListener>> listenerMap;

    @Override
    public void startListener(PxClient pc) {
        // A null client means no connection is available, so this object is queued as a
        // `ClientTask`; the task pool later calls `doTask` with a worker's own `PxClient`.
        if (pc == null) {
            context.getClientTaskModule().addClientTask(this);
        } else {
            doTask(pc);
        }
    }

    @Override
    public void stopListener() {
        listener.stopListener();
    }

    private PxClientModuleManager context;

    @Override
    public int init(ModuleManager cxt) {
        this.context = (PxClientModuleManager) cxt;
        listenerMap = new HashMap<>(64);
        return 0;
    }

    @Override
    public void destroy(ModuleManager cxt) {
        stopListener();
    }

    @Override
    public String getType() {
        return "Event";
    }

    @Override
    public String getName() {
        return "事件监听";
    }

    @Override
    public void setWrapModule(Module wrapModule) {
    }

    @Override
    public void onAllModuleAdded() {
        // Type 300 is handled by posting this object's `run()` through the UI builder's
        // `invokeLater`, so the teardown happens there rather than on the event thread.
        addListener(300, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int rel, Saveable<? extends Saveable<?>> data) {
                Log.d(TAG, "设备被删除 %s", data);
                context.getUiBuilder().invokeLater(ClientEventModuleImpl.this);
            }
        });
    }

    @Override
    public void tableChanged(int action, ClientTable table, int rel) {
        Log.d(TAG, "tableChanged %d %d %s", rel, action, table);
        // Table changes are always delivered under type 142, and the `ClientTable` is passed as
        // the data argument.
        List<ClientEventListener> list = listenerMap.get(142);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).dataChanged(142, action, rel, table);
            }
        }
    }

    @Override
    public void dataChanged(int type, int action, int rel, Saveable data) {
        Log.d(TAG, "dataChanged %d %d %d %s", type, rel, action, data);
        // Types with no registered list are dropped without any call.
        List<ClientEventListener> list = listenerMap.get(type);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).dataChanged(type, action, rel, data);
            }
        }
    }

    @Override
    public void doTask(PxClient pc) {
        if (pc != null) {
            // The stored "printDevId" setting, or null when it is unset, is passed to the listener
            // start together with the client and this callback object.
            listener.startListener(pc, this, context.getClientSetModule().getSetDb().get("printDevId", null));
        }
    }

    @Override
    public int addListener(int type, ClientEventListener listener) {
        if (listener != null) {
            List<ClientEventListener> list = listenerMap.get(type);
            // The first listener for a type creates its list; later ones are added only if not
            // already present by `equals`, so registering twice has no effect. The return value is
            // always 0.
            if (list == null) {
                list = new ArrayList<>();
                listenerMap.put(type, list);
                list.add(listener);
            } else {
                if (!list.contains(listener)) {
                    list.add(listener);
                }
            }
        }
        return 0;
    }

    /**
     * Turns known type numbers into readable names; any other number yields an empty string.
     */
    private String getEventTypeName(int type) {
        switch (type) {
            case 144:
                return "TYPE_FOOD_SOLD_OUT";
            case 142:
                return "TYPE_TABLE";
            case 134:
                return "TYPE_FOOD_ACTIVITY";
            case 160:
                return "TYPE_VIP";
            case 135:
                return "TYPE_CLOUD_PAY";
            case 159:
                return "TYPE_PHONE_ORDER";
            case 162:
                return "TYPE_PRE_ORDER";
            case 163:
                return "TYPE_OUT_ORDER";
            case 166:
                return "TYPE_CREDIT";
            case 153:
                return "TYPE_CLOUD_NET_INFO";
            case 157:
                return "PRINT_STATE";

            default:
                return "";
        }
    }

    @Override
    public int removeListener(int type, ClientEventListener listener) {
        if (listener != null) {
            List<ClientEventListener> list = listenerMap.get(type);
            if (list != null) {
                // Removes the first equal entry; `addListener` keeps out duplicates, so at most
                // one is present.
                list.remove(listener);
            }
        }
        return 0;
    }

    @Override
    public void removeListener(int type, Class<?> cls) {
        if (cls != null) {
            List<ClientEventListener> list = listenerMap.get(type);
            if (list != null) {
                // Walks backwards so that a removal does not shift an unvisited element. Only
                // exact runtime class matches are removed, so subclasses of `cls` stay.
                for (int i = list.size() - 1; i >= 0; i--) {
                    ClientEventListener l = list.get(i);
                    if (l != null && l.getClass() == cls) {
                        list.remove(l);
                    }
                }
            }
        }
    }

    @Override
    public void sendEvent(int type,Saveable data) {
        // Action is fixed at 5 and rel at 0; for example, `sendEvent(144, d)` reaches listeners as
        // `dataChanged(144, 5, 0, d)`.
        dataChanged(type, 5, 0,data);
    }
    @Override
    public void sendEvent(int type, int action, Saveable data) {
        dataChanged(type, action, 0, data);
    }
    @Override
    public int sendMessageToServer(Object... datas) {
        return listener.sendMessageToServer(datas);
    }

    @Override
    public DevUser getDev() {
        return null;
    }

    @Override
    public void run() {
        // Order matters: clear the right view, show login, stop event listening, then close the
        // connection. Closing drops queued tasks and closes the main client before the unbind
        // message appears.
        context.getMainViewModule().setRightView(null);
        context.getLoginViewModule().showLoginView();
        context.getClientEventModule().stopListener();
        context.getClientTaskModule().closeConnection();
        context.getMainViewModule().showMessage("该设备已被解绑！");
    }
}
