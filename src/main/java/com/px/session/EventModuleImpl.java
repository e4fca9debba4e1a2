/*
 * Event-push module that owns one ChangeEventSender and forwards change notifications to it. init
 * must run before the other methods, because it creates the sender and starts it through the
 * runtime module. Credit and vip payloads are copied with their password blanked before sending.
 * After all modules are added, the module also registers for cloud MQ events 30020 and turns fresh
 * POS messages into type-131 events.
 */
package com.px.session;

import com.chen.json.JsonValue;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringArrayList;
import com.chen.util.TimeTool;
import com.px.client.PrintState;
import com.px.client.SoldOutInfo;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.event.pos.CloudPosMessage;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.food.FoodActivityDetail;
import com.px.listener.StateChangeListener;
import com.px.module.EventModule;
import com.px.module.PxModuleManager;
import com.px.order.JoinTableInfo;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.shout.ShoutMessage;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.vip.Vip;

public class EventModuleImpl implements EventModule, CloudMqEventProcess {
    private static final String TAG = "EventModuleImpl";

    private PxModuleManager context;
    private ChangeEventSender changeEventSender = null;

    private void dinit() {
        DebugTool.MDELETE(changeEventSender);
    }

    @Override
    public int init(ModuleManager pxModuleManager) {
        context = (PxModuleManager) pxModuleManager;
        changeEventSender = new ChangeEventSender(context.getSetModule());
        // Hands the sender to the runtime module to execute as its background task; without this,
        // queued events would never be delivered.
        context.getRuntimeModule().excute(changeEventSender);
        return 0;
    }

    @Override
    public void destroy(ModuleManager pxModuleManager) {
    }

    public String getType() {
        return "Event";
    }

    public String getName() {
        return "事件推送";
    }

    public void tableChanged(int type, Table table) {
        changeEventSender.tableChanged(type, table);
    }

    public void printStateChanged(PrintState ps) {
        changeEventSender.printStateChanged(ps);
    }

    public void removeListener(StateChangeListener stateChangeListener) {
        changeEventSender.removeListener(stateChangeListener);
    }

    public void foodSoldOutChanged(SoldOutInfo soldOutInfo) {
        changeEventSender.foodSoldOutChanged(soldOutInfo);
    }

    public void setWrapModule(Module wrapModule) {

    }

    public void creditChanged(Credit credit) {
        if (credit != null) {
            // The copy keeps the caller's object unchanged while listeners receive an empty
            // password.
            credit = credit.copy();
            credit.setPwd("");
        }
        changeEventSender.creditChanged(credit);
        DebugTool.MDELETE(credit);
    }

    public void vipChanged(Vip vip) {
        if (vip != null) {
            vip = vip.copy();
            vip.setPwd("");
        }
        changeEventSender.vipChanged(vip);
        DebugTool.MDELETE(vip);
    }

    public void addListener(StateChangeListener stateChangeListener) {
        changeEventSender.addListener(stateChangeListener);
    }

    public void cloudNetChanged(CloudNetInfo cloudNetInfo) {
        changeEventSender.cloudNetChanged(cloudNetInfo);
    }

    public void outOrderChanged(ServerOrder order) {
        changeEventSender.outOrderChanged(order);
    }

    public void preOrderChanged(PreOrderInfo preOrder) {
        changeEventSender.preOrderChanged(preOrder);
    }

    public void webOrderChanged(WebOrderInfo webOrderInfo) {
        changeEventSender.webOrderChanged(webOrderInfo);
    }

    public final void dataChanged(final int type, Saveable<?> data) {
        changeEventSender.dataChanged(type, data);
    }

    public final void dataChanged(int type, int action, Saveable<?> data) {
        changeEventSender.dataChanged(type, action, data);
    }

    public int getListenerSize() {
        return changeEventSender.getListenerSize();
    }

    public int getTotalListenerSize() {
        return changeEventSender.getTotalListenerSize();
    }

    public String getEventChangeCount() {
        ChangeEventSender ecs = changeEventSender;
        // Reports, in order, the table, sold-out, print-state, web-order, cloud-net and credit
        // counters. The list form below adds the same six values in the same order.
        return String.format("桌台：%d 沽清：%d 打印状态：%d 手机点餐：%d 网络状态: %d 挂账：%d", ecs.getTableCount(), ecs.getSoldOutCount(), ecs.getPrintStateCount(), ecs.getWebOrderCount(), ecs.getCloudNetCount(), ecs.getCreditCount());
    }

    public void getEventChangeCount(StringArrayList sb) {
        ChangeEventSender ecs = changeEventSender;
        sb.add(ecs.getTableCount());
        sb.add(ecs.getSoldOutCount());
        sb.add(ecs.getPrintStateCount());
        sb.add(ecs.getWebOrderCount());
        sb.add(ecs.getCloudNetCount());
        sb.add(ecs.getCreditCount());
    }

    @Override
    public void onAllModuleAdded() {
        // Needs the cloud event module to exist, which is why this waits until every module is
        // added.
        context.getCloudEventModule().regMqEventProcess(30020, this);
    }

    @Override
    public void foodActivityChanged(int num) {
        // The number is stored as the detail's date and sent as type 134 with the default action
        // 5.
        FoodActivityDetail detail = new FoodActivityDetail();
        detail.setDate(num);
        changeEventSender.dataChanged(134, detail);
    }

    @Override
    public void processEvent(int type, JsonValue eventData) {
        // Only JSON objects are parsed; other values and null are ignored.
        if (eventData != null && eventData.getType() == JsonValue.TYPE_OBJECT) {
            CloudPosMessage pm = CloudPosMessage.READER.readObject(eventData.asObject());
            Log.d("EventModuleImpl", "recieve Pos Message %s", pm);
            if (pm != null) {
                long time = TimeTool.currentTimeMillis();
                long start = pm.getTime();
                // Drops stale messages. Example: time 1000 and keepTime 500 are sent at now 1400
                // but dropped at now 1600.
                if (time <= start + pm.getKeepTime()) {
                    changeEventSender.dataChanged(131, pm);
                }
            }
        }
    }

    @Override
    public void dataChanged(DevUser dev, int type, Saveable<?> data) {
        changeEventSender.dataChanged(dev, type, 5, data);
    }

    @Override
    public void dataChanged(DevUser dev, int type, int action, Saveable<?> data) {
        changeEventSender.dataChanged(dev, type, action, data);
    }

    @Override
    public void joinTableChanged(int type, JoinTableInfo joinTableInfo) {
        changeEventSender.dataChanged(type, joinTableInfo);
    }

    @Override
    public void joinTableDataChanged(int action, ServerOrder order) {
        // For action 3 the order's own join-table info is sent. Otherwise it is re-read from the
        // order module: by the merge's join-table id when the bill id is empty, or else by bill
        // id.
        if (action == 3) {
            changeEventSender.dataChanged(302, action, order.getJoinTableInfo());
        } else {
            changeEventSender.dataChanged(302, action, order.getBillId().isEmpty() ? context.getOrderModule().findMergeByJoinTableId(order.getJoinTableInfo().getId()).getJoinTableInfo() : context.getOrderModule().findJoinTableByBillIdNoLock(order.getBillId()).getJoinTableInfo());
        }
    }

    @Override
    public void shoutDataChaned(int action, ShoutMessage message) {
        // Shout messages go out as type 304. That type has no counter, so their sequence id is
        // always 1.
        changeEventSender.dataChanged(304, action, message);
    }
}
