/*
 * Registers client event listeners for event types 159, 132, 163 and 131, and turns matching
 * events into views or dialogs shown in one shared MessageView. regListener registers all four
 * through addListener, which also records each listener in listenerMap so that unRegListener can
 * later remove the same instances from the client event module. Phone orders reuse a single lazily
 * created view. Every other event builds a new view from its payload. The host places the shared
 * view in its UI through getView.
 */
package com.px.view.login;

import com.chen.iui.IView;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.px.client.ClientTable;
import com.px.client.db.ClientEventListener;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.event.pos.CloudPosMessage;
import com.px.cloud.db.event.pos.RequestPrePrint;
import com.px.cloud.db.event.pos.RequestShowMessage;
import com.px.order.OutOrderInfo;
import com.px.order.WebOrderInfo;
import com.px.order.out.OutOrderStateChange;
import com.px.preordain.PreordainInfo;
import com.px.view.MessageView;
import com.px.view.data.NewPhoneOrderView;
import com.px.view.data.NewPreordainView;
import com.px.view.data.OutOrderMessageView;
import com.px.view.data.RequestPrePrintDialog;
import com.px.view.data.RequestShowMessageDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LockLoginMessageListener {

    private static final String TAG = "LockLoginMessageListener";
    /**
     * Keyed by event type, so unRegListener can pass removeListener the same type and listener
     * instance that addListener registered.
     */
    private final Map<Integer, ClientEventListener> listenerMap = new HashMap<>();
    private final PxClientModuleManager context;
    /**
     * Created once in the constructor. Every show method and getView use this instance, so all
     * prompts appear in the same view.
     */
    private final MessageView messageView;

    public LockLoginMessageListener(PxClientModuleManager context) {
        this.context = context;
        this.messageView = new MessageView(context);
    }

    private void addListener(int type, ClientEventListener listener) {
        this.context.getClientEventModule().addListener(type, listener);
        this.listenerMap.put(type, listener);
    }

    /**
     * Created on the first phone order event and then reused; each later event only resets its
     * table before it is shown again.
     */
    private NewPhoneOrderView newPhoneOrderView;

    private void regPhoneEvent() {
        // The payload is cast to WebOrderInfo. Only info types 0 and 2 show the view, and any
        // other type is ignored.
        addListener(159, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
                if (data != null) {
                    WebOrderInfo info = (WebOrderInfo) data;
                    switch (info.getType()) {
                        case 0:
                            showNewPhoneOrderView(info);
                            break;
                        case 2:
                            showNewPhoneOrderView(info);
                            break;
                    }
                }
            }
        });
    }

    /**
     * setTable runs before show, so the reused view always displays the table of the latest order
     * rather than a previous one.
     */
    private void showNewPhoneOrderView(WebOrderInfo info) {
        MessageView msg = getMessageView();
        if (this.newPhoneOrderView == null) {
            this.newPhoneOrderView = new NewPhoneOrderView(this.context, msg);
        }
        newPhoneOrderView.setTable(info.getTable());
        msg.show(newPhoneOrderView);
    }

    private void regPreordainEvent() {
        // Only action 1 opens a view; other actions on this type are ignored.
        addListener(132, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
                if (data != null) {
                    PreordainInfo info = (PreordainInfo) data;
                    switch (action) {
                        case 1:
                            showNewPreordainView(info);
                            break;
                    }
                }
            }
        });
    }

    private void showNewPreordainView(PreordainInfo info) {
        MessageView msgView = getMessageView();
        // Unlike the phone order view, a fresh view carrying this order's info is built for each
        // event.
        msgView.show(new NewPreordainView(this.context, msgView, info));
    }

    private void regOutOrderEvent() {
        // The payload class depends on the action: OutOrderInfo for 30101 and 30108 to 30112,
        // OutOrderStateChange for 30106. Actions not listed here are dropped.
        addListener(163, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
                if (data != null) {
                    switch (action) {
                        case 30101:
                            // Pay type 2 is checked against isAutoOrderNet and pay type 1 against
                            // isAutoOrderSend. For example, with auto net on and pay type 2 no
                            // view appears, while pay type 1 with auto send off still shows one.
                            OutOrderInfo info = (OutOrderInfo) data;
                            // Orders that are accepted automatically need no prompt
                            if ((LockLoginMessageListener.this.context.getClientSetModule().getOutOrderSet().isAutoOrderNet() && info.getPayType() == 2) || (LockLoginMessageListener.this.context.getClientSetModule().getOutOrderSet().isAutoOrderSend() && info.getPayType() == 1)) {
                                break;
                            } else {
                                showNewOutOrderView((OutOrderInfo) data, action);
                                break;
                            }
                        case 30106:
                            OutOrderStateChange stateChange = (OutOrderStateChange) data;
                            // Only state 5 that a waiter did not trigger is shown. The view
                            // receives a minimal OutOrderInfo holding just the cancel reason,
                            // order id and type name.
                            if (stateChange.getState() == 5 && !stateChange.isOpByWaiter()) {
                                OutOrderInfo info2 = new OutOrderInfo();
                                info2.setCancelReason(stateChange.getCancelReason());
                                info2.setId(stateChange.getOrderId());
                                info2.setTypeName(stateChange.getTypeName());
                                showNewOutOrderView(info2, action);
                                break;
                            }
                            break;
                        case 30108:
                        case 30109:
                        case 30110:
                        case 30111:
                            showNewOutOrderView((OutOrderInfo) data, action);
                            break;
                        case 30112:
                            // Shown only when automatic sending is turned off in the out order
                            // settings.
                            if (!LockLoginMessageListener.this.context.getClientSetModule().getOutOrderSet().isAutoSend()) {
                                showNewOutOrderView((OutOrderInfo) data, action);
                                break;
                            }
                            break;
                    }
                }
            }
        });
    }

    private void showNewOutOrderView(OutOrderInfo info, int type) {
        MessageView msgView = getMessageView();
        // The triggering action is passed on, so the view can tell which of the out order events
        // it is showing.
        msgView.show(new OutOrderMessageView(this.context, msgView, info, type));
    }

    private void requestPreOrderEvent() {
        // The payload is a CloudPosMessage whose own type selects a pre-print request or a message
        // dialog; other inner types are ignored. Each handler parses the message's string data
        // itself.
        addListener(131, new ClientEventListener() {
            @Override
            public void dataChanged(int type, int action, int cid, Saveable<? extends Saveable<?>> data) {
                if (data != null) {
                    switch (type) {
                        case 131:
                            CloudPosMessage pm = (CloudPosMessage) data;
                            switch (pm.getType()) {
                                case CloudPosMessage.TYPE_REQUEST_PRE_PRINT:
                                    showRequestPrePrint(pm.getData());
                                    break;
                                case CloudPosMessage.TYPE_SHOW_MESSAGE:
                                    showMessage(pm.getData());
                                    break;
                            }
                    }
                }
            }
        });
    }

    /**
     * A failed JSON parse or object read ends silently. The dialog appears only when a table with
     * the request's name exists and its state is 2 or 3.
     */
    private void showRequestPrePrint(String data) {
        JsonObject json = JsonObject.parse(data);
        if (json != null) {
            RequestPrePrint rp = RequestPrePrint.READER.readObject(json);
            if (rp != null) {
                ClientTable table = this.context.getClientTableModule().findClientTable(rp.getTableName());
                if (table != null && (table.getState() == 2 || table.getState() == 3)) {
                    MessageView mv = getMessageView();
                    mv.show(new RequestPrePrintDialog(this.context, table, rp));
                }
            }
        }
    }

    private void showMessage(String data) {
        // The string is read directly with the versioned reader, and a null result shows nothing.
        RequestShowMessage rp = RequestShowMessage.READER.readObjectWithVersion(data);
        if (rp != null) {
            MessageView mv = getMessageView();
            mv.show(new RequestShowMessageDialog(this.context, rp));
        }
    }

    private MessageView getMessageView() {
        return this.messageView;
    }

    /**
     * Must be called before any of these events can produce a prompt; each call registers all four
     * listeners again.
     */
    public void regListener() {
        regPhoneEvent();
        regPreordainEvent();
        regOutOrderEvent();
        requestPreOrderEvent();
    }

    /**
     * Removes every listener recorded by addListener, using its stored event type.
     */
    public void unRegListener() {
        Iterator<Map.Entry<Integer, ClientEventListener>> listeners = this.listenerMap.entrySet().iterator();
        while (listeners.hasNext()) {
            Map.Entry<Integer, ClientEventListener> entry = listeners.next();
            this.context.getClientEventModule().removeListener(entry.getKey().intValue(), entry.getValue());
        }
    }

    public IView getView() {
        return this.messageView.getView();
    }
}
