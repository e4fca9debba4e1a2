/*
 * Keeps local takeaway orders in step with a cloud order service and with the local order and
 * billing modules. init loads the settings and opens the order and order-type stores, and
 * onAllModuleAdded then wires up the handler, the cloud message types, the auto task and the
 * periodic check task, so init must run first. Waiter actions check the order with
 * OutOrderOpChecker, send the change to the cloud, and only on success apply it locally through
 * the matching do* method. Cloud pushes come in through processEvent and update the stored record
 * directly. Local writes take outOrderManager's write lock, often inside a DB transaction, and
 * then are broadcast through dataChanged(163, ...).
 */
package com.px.order.out;

import com.chen.db.DB;
import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.chen.util.thread.TimeTask;
import com.px.ErrManager;
import com.px.Session;
import com.px.cloud.client.PxCloudClient;
import com.px.cloud.db.event.CloudMqEventProcess;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.db.DataManager;
import com.px.db.ListArg;
import com.px.duty.Duty;
import com.px.module.OutOrderModule;
import com.px.module.PxModuleManager;
import com.px.order.OutOrderInfo;
import com.px.order.Pay;
import com.px.pay.PayMethod;
import com.px.session.FakeSession;
import com.px.user.User;

import java.util.List;

/**
 * The same instance serves as the module and as the cloud message processor; onAllModuleAdded
 * registers it for five message types, which processEvent routes to private handlers.
 */
public class OutOrderModuleImpl implements OutOrderModule, CloudMqEventProcess {

    private static final String TAG = "OutOrderModuleImpl";

    /**
     * Set in init and cast to PxModuleManager; every other module is reached through it, so no
     * method other than init may run before init.
     */
    private PxModuleManager context;

    /**
     * Local order store, opened on "newOutOrder.db"; every handler looks orders up here by order
     * id and saves its changes back.
     */
    private OutOrderManager outOrderManager;

    private DataManager<OutOrderType> outOrderTypeManager;

    /**
     * Current settings; read by needAutoOrder and checkNeedAuto, and replaced as a whole by
     * modifySet.
     */
    private OutOrderSet set;

    /**
     * Runs the automatic confirm and courier steps; it is run once at startup and also called from
     * the auto* helpers on background threads.
     */
    private OutOrderAutoOpTask autoTask;

    /**
     * Holds the orders to re-check against the cloud; it is fed by initCheckData and by new
     * orders, and is scheduled every STATE_CHECK_TIME.
     */
    private OutOrderStateCheckTask checkTask;

    /**
     * 下单超过30分钟后，收到新外卖单时先从云端获取最新的外卖单信息
     */
    private static final long STATE_DELAY_TIME = 1800000L;
    /**
     * 4小时检查一次 外卖单状态
     */
    private static final long STATE_CHECK_TIME = 14400000L;

    @Override
    public int init(ModuleManager mm) {
        // The cast assumes the manager passed in is a PxModuleManager; any other type throws
        // ClassCastException here.
        context = (PxModuleManager) mm;
        DBManager dm = mm.getDbManager();
        // The stored settings come from the settings module's DB under the key "OutOrderSet", the
        // same key modifySet writes.
        String setStr = context.getSetModule().getDB().get("OutOrderSet",
                null);
        set = OutOrderSet.READER.readObjectWithVersion(setStr);
        // A missing key or an unreadable value leaves set null, so defaults are built with
        // setAutoOrder(3) and the rest of the module never sees a null set.
        if (set == null) {
            set = new OutOrderSet();
            set.setAutoOrder(3);
        }
        outOrderManager = new OutOrderManager(context, dm.getDBFilePath("newOutOrder.db"), 1.2f,
                "newOutOrder");
        // The type store is keyed by each type's getType value; a null entry maps to id 0.
        outOrderTypeManager = new DataManager<OutOrderType>() {
            public int getVersion() {
                return 1;
            }

            public long getId(OutOrderType t) {
                return t == null ? 0 : t.getType();
            }
        };
        outOrderTypeManager.init(context, "outOrderType.db", "outOrderType", OutOrderType.READER);
        // Both tasks keep a reference to this module, so they are created only after the stores
        // above exist.
        autoTask = new OutOrderAutoOpTask(this);
        checkTask = new OutOrderStateCheckTask(this);
        return 0;
    }

    /**
     * The order of steps matters: the message types are registered before the auto task runs, and
     * initCheckData seeds checkTask before the timer is added, so the first timed run already has
     * the stored open orders. STATE_CHECK_TIME is 14,400,000 ms, which is 4 hours.
     */
    public void onAllModuleAdded() {
        context.getServerModule().addHandler(new OutOrderHandler(context));
        context.getCloudEventModule().regMqEventProcess(30101,
                this);
        context.getCloudEventModule().regMqEventProcess(30106,
                this);
        context.getCloudEventModule().regMqEventProcess(30108,
                this);
        context.getCloudEventModule().regMqEventProcess(
                30112, this);
        context.getCloudEventModule().regMqEventProcess(30109, this);
        context.getRuntimeModule().excute(autoTask);
        initCheckData();
        context.getRuntimeModule().addTimeTask(new TimeTask(checkTask, STATE_CHECK_TIME));
    }

    public void processEvent(int type, JsonValue eventData) {
        // Payloads that are not JSON objects are dropped without a log, and a type outside the
        // five cases falls through the switch and does nothing.
        if (eventData.getType() == JsonValue.TYPE_OBJECT) {
            switch (type) {
                case 30101:
                    onRecieveOutOrder(OutOrderInfo.READER.readObject((JsonObject) eventData));
                    break;
                case 30106:
                    onNewOutOrderStateChange(OutOrderInfo.READER.readObject((JsonObject) eventData));
                    break;
                case 30108:
                    onSenderRecieve(SenderRecieve.READER.readObject((JsonObject) eventData));
                    break;
                case 30109:
                    onNoSenderRecieve(OutOrderNoSender.READER.readObject((JsonObject) eventData));
                    break;
                case 30112:
                    onSendMoneyChange(SendMoneyChange.READER.readObject((JsonObject) eventData));
                    break;
            }
        }
    }

    public void destroy(ModuleManager mm) {
    }

    public String getType() {
        return "OutOrder";
    }

    public String getName() {
        return "外卖";
    }

    public void setWrapModule(com.chen.module.Module wrapModule) {

    }

    @Override
    public int addOutOrder(OutOrderInfo order) {
        // A fresh local pid is assigned from the store before the insert; a null order is rejected
        // with code 10008 and nothing is stored.
        if (order != null) {
            order.setPid(outOrderManager.getNextId());
            return outOrderManager.addNotChange(order, true);
        } else
            return 10008;
    }

    @Override
    public OutOrderInfo[] list(ListArg arg) {
        return outOrderManager.list(arg);
    }

    public int size() {
        return outOrderManager.size();
    }

    /**
     * The state argument is a single state filter passed straight to the store's count over the
     * time window.
     */
    public int size(long startTime, long endTime, int state) {
        return outOrderManager.count(startTime, endTime, state);
    }

    public boolean needAutoOrder(OutOrderInfo outOrder) {
        // Only waiting orders qualify, and each pay type has its own switch. For example, an order
        // in STATE_WAIT with pay type 2 is auto-confirmed only if isAutoOrderNet is on. Pay types
        // other than 1 and 2 are never auto-confirmed.
        return outOrder.getState() == OutOrderInfo.STATE_WAIT //
                && ((set.isAutoOrderNet() && outOrder.getPayType() == 2) //
                || (set.isAutoOrderSend() && outOrder.getPayType() == 1));
    }

    public boolean needAutoSend(OutOrderInfo outOrder) {
        return false;
    }

    /**
     * The op log entry is written before validation, so rejected attempts are logged too. A
     * checker error returns a failed result built from the code without contacting the cloud. On
     * cloud success the order is booked locally with opByWaiter=true and print=true.
     */
    public CloudOpRet confirmOutOrder(Session session, String orderId) {
        context.getOpModule().logOp(session, 70, "外卖接单", orderId);
        OutOrderOpChecker check = new OutOrderOpChecker(this);
        CloudOpRet ret;
        int err = check.checkConfirmOutOrder(orderId);
        if (err != 0) {
            ret = newCloudOpRet(err);
        } else {
            try {
                OutOrderInfo order = check.getInfo();

                OutOrderStateChange event = new OutOrderStateChange();
                event.setTime(TimeTool.currentTimeMillis());
                event.setOrderId(orderId);
                event.setOldState(order.getState());
                event.setState(OutOrderInfo.STATE_ORDER);
                event.setOpByWaiter(true);
                // The waiter's session is attached for the length of the cloud call, so push
                // handlers that read getLastSession while it is pending use this session instead
                // of a fake one.
                order.setLastSession(session);
                ret = check.getPc().getCloudOrderClient().changeOutOrderState(event);
                order.clearLastSession(session);
                if (ret.isSuccess()) {
                    doConfirmOutOrder(session, order, true, true, false);
                }
            } finally {
                // The checker supplies the cloud client through getPc and is closed here even if
                // the cloud call throws.
                check.close();
            }
        }
        return ret;
    }

    /**
     * Follows the same check, cloud, then local pattern as confirmOutOrder; the cancel reason goes
     * into the op log, the cloud event and doCancelOutOrder.
     */
    public CloudOpRet cancelOutOrder(Session session, String orderId, String cancelReason) {
        context.getOpModule().logOp(session, 71, "取消外卖订单", orderId,
                cancelReason);
        OutOrderOpChecker check = new OutOrderOpChecker(this);
        CloudOpRet ret;
        int err = check.checkCancelOutOrder(orderId);
        if (err != 0) {
            ret = newCloudOpRet(err);
        } else {
            try {
                OutOrderStateChange event = new OutOrderStateChange();
                event.setTime(TimeTool.currentTimeMillis());
                event.setOrderId(orderId);
                event.setOldState(check.getInfo().getState());
                event.setState(OutOrderInfo.STATE_CANCEL);
                event.setCancelReason(cancelReason);
                event.setOpByWaiter(true);
                check.getInfo().setLastSession(session);
                ret = check.getPc().getCloudOrderClient().changeOutOrderState(event);
                check.getInfo().clearLastSession(session);
                if (ret.isSuccess()) {
                    doCancelOutOrder(session, check.getInfo(), cancelReason);
                }
            } finally {
                check.close();
            }
        }
        return ret;
    }

    public SendRequestRet requestSend(Session session, RequestSendArg sendArg) {
        context.getOpModule().logOp(session, 72, "请求配送", sendArg.getOrderId(),
                String.valueOf(sendArg.getType()));
        OutOrderOpChecker check = new OutOrderOpChecker(this);
        SendRequestRet ret;
        int err = check.checkRequestSend(sendArg.getOrderId());
        if (err != 0) {
            ret = new SendRequestRet();
            ret.setSuccess(false);
            ret.setErrorCode(err);
            ret.setErrorMsg(ErrManager.getErrStr(err));
        } else {
            try {
                // For type 2 the courier is a local user looked up by number id; if no user is
                // found, the phone and name already in sendArg are kept.
                if (sendArg.getType() == 2) {
                    User user = context.getUserModule().findByNumberId(sendArg.getNumberId());
                    if (user != null) {
                        sendArg.setPhone(user.getPhone());
                        sendArg.setName(user.getDisplayName());
                    }
                }
                ret = check.getPc().getCloudOrderClient().requestSend(sendArg);
                // When isGetMoneyOnly is set, the call only asks the cloud for a price and returns
                // it in ret; the local order is left unchanged.
                if (ret.isSuccess() && !sendArg.isGetMoneyOnly()) {
                    doRequestSend(session, check.getInfo(), sendArg, true, ret.getPreSendMoney());
                }
            } finally {
                check.close();
            }
        }
        return ret;
    }

    /**
     * isCancel decides both the op-log label and which checker rule applies; doConfirmSend changes
     * local data only in the cancel case.
     */
    public CloudOpRet confirmSend(Session session, ConfirmSender confirmArg) {
        context.getOpModule().logOp(session, 73,
                confirmArg.isCancel() ? "取消配送" : "请求配送", confirmArg.getOrderId(),
                confirmArg.getOrderId());
        OutOrderOpChecker check = new OutOrderOpChecker(this);
        CloudOpRet ret;
        int err;
        if (confirmArg.isCancel()) {
            err = check.checkCancelSend(confirmArg.getOrderId());
        } else {
            err = check.checkConfirmSend(confirmArg.getOrderId());
        }
        if (err != 0) {
            ret = newCloudOpRet(err);
        } else {
            try {
                ret = check.getPc().getCloudOrderClient().confirmSend(confirmArg);
                if (ret.isSuccess()) {
                    doConfirmSend(check.getInfo(), confirmArg);
                }
            } finally {
                check.close();
            }
        }
        return ret;
    }

    public CloudOpRet billOutOrder(Session session, String orderId, String payMethodId) {
        CloudOpRet ret;
        PayMethod payMethod = context.getPayModule().findPayMethodById(payMethodId);
        // The payment method is checked first (10108 if unknown), so an invalid method is refused
        // before the op log, the duty check or any cloud call.
        if (payMethod == null) {
            ret = newCloudOpRet(10108);
        } else {
            context.getOpModule().logOp(session, 70, "外卖结账", orderId);
            Duty duty = context.getDutyModule().getDuty(session.getUser());
            // 检查当值
            if (duty == null) {
                ret = new CloudOpRet();
                ret.setErrorCode(10094);
                ret.setErrorMsg(ErrManager.getErrStr(ret.getErrorCode()));
                ret.setSuccess(false);
            } else {
                OutOrderOpChecker check = new OutOrderOpChecker(this);
                int err = check.checkBillOutOrder(orderId);
                if (err != 0) {
                    ret = newCloudOpRet(err);
                } else {
                    try {
                        OutOrderStateChange event = new OutOrderStateChange();
                        event.setTime(TimeTool.currentTimeMillis());
                        event.setOrderId(orderId);
                        // The event carries the payment method's name along with STATE_FINISH; the
                        // Pay record itself is built later in doBillOutOrder.
                        event.setState(OutOrderInfo.STATE_FINISH);
                        event.setPayMethod(payMethod.getName());
                        ret = check.getPc().getCloudOrderClient().changeOutOrderState(event);
                        if (ret.isSuccess()) {
                            doBillOutOrder(session, check.getInfo(), payMethod);
                        }
                    } finally {
                        check.close();
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public OutOrderType[] listType() {
        return outOrderTypeManager.listAll();
    }

    @Override
    public OutOrderSet getSet() {
        return set;
    }

    @Override
    public int modifySet(Session session, OutOrderSet set) {
        int ret;
        // The parameter shadows the field. A non-null set replaces the settings in memory, is
        // broadcast, and is written back under "OutOrderSet" with version 1 and saved at once. A
        // null set returns 10008 and changes nothing.
        if (set != null) {
            this.set = set;
            context.getEventModule()
                    .dataChanged(163, 12, set);
            DB db = context.getSetModule().getDB();
            db.put("OutOrderSet", set.toBase64WithVersion(1));
            db.save();
            ret = 0;
        } else
            ret = 10008;
        return ret;
    }

    private void onRecieveOutOrder(OutOrderInfo outOrder) {
        if (outOrder != null) {
            String orderId = outOrder.getId();
            // Pushes with no order id are logged and dropped.
            if (StringTool.isEmpty(orderId)) {
                Log.e(TAG, "收到外卖订单 外卖单号为空");
            } else {
                OutOrderInfo old = outOrderManager.findByOrderId(orderId);
                // A repeated push for an order id already stored is only logged, so redelivery
                // never creates a second record.
                if (old != null) {
                    Log.d(TAG, "%s 外卖单已存在", old.getId());
                } else {
                    // checkNewOrder may swap in the cloud's fresher copy, so the state tested next
                    // can differ from the pushed one.
                    OutOrderInfo info = checkNewOrder(outOrder);
                    // An order already past state 1 goes down the path that books its current
                    // state; otherwise it is stored as a new order with old state 1, broadcast,
                    // maybe auto-confirmed, and queued for checks.
                    if (info.getState() > 1) {
                        onOrderNewOutOrder(info);
                    } else {
                        info.setOldState(1);
                        addOutOrder(info);
                        context.getEventModule().dataChanged(163,
                                30101, info);
                        if (needAutoOrder(info)) {
                            autoConfirmOutOrder(info);
                        }
                        checkTask.addCheckObject(info);
                    }
                }
            }
        }
    }

    public void autoConfirmOutOrder(final OutOrderInfo info) {
        // Runs on a background thread with its own cloud connection, closed in finally. If the
        // connection fails (null), nothing is done and there is no retry here.
        ThreadTool.excute(new Runnable() {
            public void run() {
                PxCloudClient pc = context.getCloudModule().connCloud();
                if (pc != null) {
                    try {
                        autoTask.autoOrder(pc, info);
                    } finally {
                        context.getCloudModule().closeCloudClient(pc);
                    }
                }
            }
        });
    }

    public void autoSendOutOrder(final PxCloudClient pc, final OutOrderInfo info) {
        // The runnable takes ownership of pc and closes it after autoSend, even on an exception,
        // so the caller must not close or reuse it.
        ThreadTool.excute(new Runnable() {
            public void run() {
                try {
                    autoTask.autoSend(pc, info);
                } finally {
                    context.getCloudModule().closeCloudClient(pc);
                }
            }
        });
    }

    public void autoConfirmSend(final OutOrderInfo info) {
        // Works like autoConfirmOutOrder, but runs autoConfirmSend on the fresh connection.
        ThreadTool.excute(new Runnable() {
            public void run() {
                PxCloudClient pc = context.getCloudModule().connCloud();
                if (pc != null) {
                    try {
                        autoTask.autoConfirmSend(pc, info);
                    } finally {
                        context.getCloudModule().closeCloudClient(pc);
                    }
                }
            }
        });

    }

    public OutOrderInfo checkEvent(String orderId, String eventType) {
        OutOrderInfo ret;
        // Returns null both for an empty id and for an unknown order, logging each under the
        // eventType label; callers treat null as "drop the event".
        if (StringTool.isEmpty(orderId)) {
            Log.e(TAG, "%s 外卖单号为空", eventType);
            ret = null;
        } else {
            ret = outOrderManager.findByOrderId(orderId);
            if (ret == null) {
                Log.e(TAG, "%s 找不到外卖单号为'%s'的外卖单", eventType, orderId);
            }
        }
        return ret;
    }

    public void doConfirmNewOutOrder(Session session, OutOrderInfo info, boolean opByWaiter) {
        // An existing confirm time, for example one copied from the cloud, is kept, and only a
        // zero time is replaced with now.
        long time = info.getConfirmOrderTime() == 0 ? TimeTool.currentTimeMillis()
                : info.getConfirmOrderTime();
        String action = "外卖接单";
        context.getDbManager().beginTransaction(action);
        outOrderManager.lockWrite();
        try {
            info.setConfirmOrderTime(time);
            // Booking runs with print=false; the slip is printed after the transaction commits and
            // the lock is released.
            context.getOrderServiceModule().orderOutOrder(session, info, false);
            outOrderManager.save(info);
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            outOrderManager.unLockWrite();
            context.getDbManager().commitTransaction(action);
        }
        context.getPrintModule().printOutOrder(info, session);
        // The old state passed is 2 and the check is on, so the event is sent only when the
        // order's current state is not 2.
        sendStateChangeEvent(info, 2, time, opByWaiter);
    }

    public void order(OutOrderInfo info) {
        // Pushes have no waiter, so a fake session labelled "外卖推送接单" is used unless a waiter's
        // session is still attached.
        Session session = info.getLastSession();
        if (session == null)
            session = newFakeSession("外卖推送接单");
        doConfirmNewOutOrder(session, info, false);
    }

    public void onOrderNewOutOrder(OutOrderInfo info) {
        // The record is stored before it is processed, so it exists when the booking and billing
        // code run.
        addOutOrder(info);
        doOrderNewOutOrder(info);
    }

    public void doOrderNewOutOrder(OutOrderInfo info) {
        if (info != null) {
            switch (info.getState()) {
                // Orders pushed in ORDER or SEND state are booked; those in FINISH are booked and
                // then billed in a separate transaction with print=false; other states are only
                // broadcast and queued.
                case OutOrderInfo.STATE_ORDER:
                case OutOrderInfo.STATE_SEND:
                    this.order(info);
                    break;
                case OutOrderInfo.STATE_FINISH:
                    this.order(info);
                    String action = "外卖完成";
                    context.getDbManager().beginTransaction(action);
                    try {
                        context.getOrderServiceModule().billOutOrder(newFakeSession("外卖推送自动结账"), info, false);
                    } catch (Throwable e) {
                        Log.e(TAG, e);
                    }
                    context.getDbManager().commitTransaction(action);
                    break;
                default:
                    break;
            }
        }
        context.getEventModule().dataChanged(163,
                30106, info);
        checkTask.addCheckObject(info);
    }

    private void onOutOrderStateChange(OutOrderStateChange stateChangeEvent) {
        // A push for a finished or cancelled order is ignored, so those states are final on this
        // path.
        if (stateChangeEvent != null) {
            OutOrderInfo info = checkEvent(stateChangeEvent.getOrderId(), "外卖订单状态变更");
            if (info == null) {
                Log.e(TAG, "未查到外卖单 %s", stateChangeEvent.getOrderId());
            } else {
                if (info.getState() == OutOrderInfo.STATE_FINISH) {
                    Log.e(TAG, "已完成外卖收到状态变更事件 %s", stateChangeEvent);
                } else if (info.getState() == OutOrderInfo.STATE_CANCEL) {
                    Log.e(TAG, "已取消外卖收到状态变更事件 %s", stateChangeEvent);
                } else {
                    long time = stateChangeEvent.getTime();
                    switch (stateChangeEvent.getState()) {
                        case OutOrderInfo.STATE_ORDER:
                            // A push to ORDER books the order only if it is still waiting locally;
                            // otherwise only the state fields below are updated.
                            if (info.getState() == OutOrderInfo.STATE_WAIT) {
                                Session session = info.getLastSession();
                                if (session == null)
                                    session = newFakeSession("外卖推送接单");
                                doConfirmOutOrder(session, info, false, true, true);
                            }
                            break;
                        case OutOrderInfo.STATE_SEND:
                            info.setStartSendTime(time);
                            break;
                        case OutOrderInfo.STATE_FINISH:
                            // For pay types other than 2, only the finish time is recorded. The
                            // method returns early here, so the state, the save below and the
                            // broadcast are skipped.
                            if (info.getPayType() != 2) {
                                info.setFinishTime(time);
                                outOrderManager.save(info);
                                Log.d(TAG, "货到付款收到订单完成消息");
                                return;
                            } else {
                                String action = "外卖完成";
                                context.getDbManager().beginTransaction(action);
                                try {
                                    info.setFinishTime(time);
                                    // Pay type 2 is billed automatically inside its own
                                    // transaction; a billing failure is logged and the state is
                                    // still set to FINISH below.
                                    context.getOrderServiceModule().billOutOrder(
                                            newFakeSession("外卖自动结账"), info, true);
                                } catch (Throwable e) {
                                    Log.e(TAG, e);
                                }
                                context.getDbManager().commitTransaction(action);
                            }
                            break;
                        case OutOrderInfo.STATE_CANCEL:
                            // The reason and time are set before cancelOutOrder runs, so the order
                            // service sees them.
                            info.setCancelReason(stateChangeEvent.getCancelReason());
                            info.setCancelTime(time);
                            try {
                                Session session = info.getLastSession();
                                if (session == null)
                                    session = newFakeSession("外卖推送取消");
                                context.getOrderServiceModule().cancelOutOrder(session, info);
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                            break;
                        default:
                            // An unknown target state is logged and returned before any local
                            // change.
                            Log.e(TAG, "%s外卖订单状态变更 非法外卖状态%d", info.getId(),
                                    stateChangeEvent.getState());
                            return;
                    }
                    // The event is filled with the old state and type name and then broadcast
                    // itself, not the order.
                    stateChangeEvent.setOldState(info.getState());
                    stateChangeEvent.setTypeName(info.getTypeName());
                    info.setState(stateChangeEvent.getState());
                    outOrderManager.save(info);
                    context.getEventModule().dataChanged(163,
                            30106, stateChangeEvent);
                }
            }
        }
    }

    private void onSenderRecieve(SenderRecieve snederRecieve) {
        if (snederRecieve != null) {
            OutOrderInfo info = checkEvent(snederRecieve.getOrderId(), "外卖骑手接单");
            if (info != null) {
                int oldState = info.getState();
                // The local receive time is stamped on arrival, and the state-change event below
                // uses it as its time.
                snederRecieve.setRecieveTime(TimeTool.currentTimeMillis());
                info.setSenderRecieve(snederRecieve);
                info.setStartSendTime(snederRecieve.getSenderRecieveTime());
                info.setState(OutOrderInfo.STATE_SEND);
                // The rider from the push becomes a type 1 sender; its wait time is the rider's
                // receive time from the cloud.
                OrderSender sender = new OrderSender();
                sender.setType(1);
                sender.setName(snederRecieve.getName());
                sender.setPhone(snederRecieve.getPhone());
                sender.setId(snederRecieve.getId());
                sender.setMoney(snederRecieve.getMoney());
                sender.setWaitTime(snederRecieve.getSenderRecieveTime());
                info.setSender(sender);
                outOrderManager.save(info);
                context.getEventModule().dataChanged(163,
                        30108, info);
                // The event was built from oldState captured before the state was set to SEND, so
                // a repeated rider push on an order already in SEND sends no second state event.
                sendStateChangeEvent(info, oldState, snederRecieve.getRecieveTime(), false);
            }
        }
    }

    private void onNoSenderRecieve(OutOrderNoSender event) {
        if (event != null) {
            OutOrderInfo info = checkEvent(event.getOrderId(), "外卖订单无人接单");
            if (info != null) {
                // Only an order in ORDER state accepts this event; any other state is logged and
                // skipped.
                if (info.getState() != OutOrderInfo.STATE_ORDER) {
                    Log.e(TAG, "state=%d外卖收到无人接单事件 %s", info.getState(), event);
                } else {
                    // A zero request time returns the order to the not-yet-requested condition, so
                    // a courier can be requested again.
                    info.setRequestSendTime(0);
                    outOrderManager.save(info);
                    context.getEventModule().dataChanged(163,
                            30109, info);
                }
            }
        }
    }

    private void onSendMoneyChange(SendMoneyChange snedMoneyChange) {
        if (snedMoneyChange != null) {
            OutOrderInfo info = checkEvent(snedMoneyChange.getOrderId(), "外卖配送费变更");
            if (info != null) {
                // The local receive time is stamped before the change is attached and saved.
                snedMoneyChange.setRecieveTime(TimeTool.currentTimeMillis());
                info.setSendMoneyChange(snedMoneyChange);
                outOrderManager.save(info);
                context.getEventModule().dataChanged(163,
                        30112, info);
                // needAutoSend decides whether the background courier confirmation runs.
                if (needAutoSend(info)) {
                    autoConfirmSend(info);
                }
            }
        }
    }

    private CloudOpRet newCloudOpRet(int err) {
        // Builds a failed result whose message is looked up from ErrManager by the same code.
        CloudOpRet ret = new CloudOpRet();
        ret.setSuccess(false);
        ret.setErrorCode(err);
        ret.setErrorMsg(ErrManager.getErrStr(err));
        return ret;
    }

    public PxModuleManager getContext() {
        return context;
    }

    private void sendStateChangeEvent(OutOrderInfo info, int oldState, long time,
                                      boolean opByWaiter) {
        sendStateChangeEvent(info, oldState, time, opByWaiter, true);
    }

    private void sendStateChangeEvent(OutOrderInfo info, int oldState, long time,
                                      boolean opByWaiter, boolean check) {
        // With check on, the event is sent only when the state actually changed; with check off it
        // is always sent. For example, oldState 2 and current state 2 with check on sends nothing.
        if (!check || info.getState() != oldState) {
            info.setCancelReason(info.getCancelReason());
            info.setOldState(oldState);
            info.setOpByWaiter(opByWaiter);
            context.getEventModule().dataChanged(163,
                    30106, info);
        }
    }

    public void doConfirmOutOrder(Session session, OutOrderInfo info, boolean opByWaiter,
                                  boolean print, boolean auto) {
        // oldState is captured before the state is changed, so the event can report the
        // transition.
        int oldState = info.getState();
        long time = TimeTool.currentTimeMillis();
        String action = "外卖接单";
        context.getDbManager().beginTransaction(action);
        outOrderManager.lockWrite();
        try {
            // The order is re-checked inside the lock, so a waiter confirm and a cloud push racing
            // on the same order book it only once. The early return still runs finally, which
            // unlocks and commits, and then skips printing and the event.
            if (OutOrderOpChecker.checkConfirmOutOrder(info) != 0)
                return;
            info.setState(OutOrderInfo.STATE_ORDER);
            // A confirm time already set, such as one copied in by onFindOldOutOrder, is kept.
            if (info.getConfirmOrderTime() == 0)
                info.setConfirmOrderTime(time);
            context.getOrderServiceModule().orderOutOrder(session, info, print);
            outOrderManager.save(info);
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            outOrderManager.unLockWrite();
            context.getDbManager().commitTransaction(action);
        }
        if (print)
            context.getPrintModule().printOutOrder(info, session);
        // Callers on the push path pass both flags false and broadcast the order themselves, so no
        // event is sent here in that case.
        if (opByWaiter || auto)
            sendStateChangeEvent(info, oldState, time, opByWaiter);
    }

    private void doCancelOutOrder(Session session, OutOrderInfo info, String cancelReason) {
        int oldState = info.getState();
        long time = TimeTool.currentTimeMillis();
        // The order service's cancel has its own catch, so a failure there still saves the order
        // as cancelled and sends the event.
        outOrderManager.lockWrite();
        try {
            info.setCancelReason(cancelReason);
            info.setState(OutOrderInfo.STATE_CANCEL);
            info.setCancelTime(time);
            try {
                context.getOrderServiceModule().cancelOutOrder(session, info);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
            outOrderManager.save(info);
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            outOrderManager.unLockWrite();
        }
        sendStateChangeEvent(info, oldState, time, true);
    }

    /**
     * 请求配送成功后更新本地外卖单
     */
    public void doRequestSend(Session session, OutOrderInfo info, RequestSendArg sendArg,
                              boolean opByWaiter, float preSendMoney) {
        // The same time stamps the request, the start of sending and, for pay type 2, the finish.
        long time = TimeTool.currentTimeMillis();
        int oldState = info.getState();
        outOrderManager.lockWrite();
        try {
            info.setRequestSendTime(time);
            // For type 2 the courier is the local user from sendArg. A pay type 2 order then
            // finishes and is billed at once, while other pay types move to SEND. For any other
            // type only the quoted preSendMoney is stored.
            if (sendArg.getType() == 2) {
                OrderSender sender = new OrderSender();
                sender.setType(2);
                sender.setId(sendArg.getNumberId());
                sender.setPhone(sendArg.getPhone());
                sender.setName(sendArg.getName());

                if (info.getPayType() == 2) {
                    info.setState(OutOrderInfo.STATE_FINISH);
                    info.setFinishTime(time);
                    context.getOrderServiceModule().billOutOrder(session, info, true);
                } else {
                    info.setState(OutOrderInfo.STATE_SEND);
                }
                info.setStartSendTime(time);
                info.setSender(sender);
            } else
                info.setPreSendMoney(preSendMoney);
            outOrderManager.save(info);
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            outOrderManager.unLockWrite();
        }
        // Check is off because a fee quote can leave the state unchanged while the order still
        // changed.
        sendStateChangeEvent(info, oldState, time, opByWaiter, false);
    }

    private void doBillOutOrder(Session session, OutOrderInfo info, PayMethod payMethod) {
        long time = TimeTool.currentTimeMillis();
        int oldState = info.getState();
        String action = "外卖结账";
        context.getDbManager().beginTransaction(action);
        outOrderManager.lockWrite();
        try {
            info.setFinishTime(time);
            info.setState(OutOrderInfo.STATE_FINISH);
            // The whole received amount is paid with one method, for example getPoiRecvMoney 56.5
            // becomes a single Pay of 56.5.
            info.setPays(new Pay[]{new Pay(payMethod, (float) info.getPoiRecvMoney())});
            context.getOrderServiceModule().billOutOrder(session, info, true);
            outOrderManager.save(info);
        } catch (Throwable e) {
            Log.e(TAG, e);
        } finally {
            outOrderManager.unLockWrite();
            context.getDbManager().commitTransaction(action);
        }
        sendStateChangeEvent(info, oldState, time, true);
    }

    /**
     * 确认 取消配送
     */
    private void doConfirmSend(OutOrderInfo info, ConfirmSender confirmArg) {
        // Only a cancel changes local data: the send times and the sender are cleared and the
        // order returns to ORDER; a confirmed send waits for the cloud's rider event.
        if (confirmArg.isCancel()) {
            int oldState = info.getState();
            info.setStartSendTime(0);
            info.setRequestSendTime(0);
            info.setSender(null);
            info.setState(OutOrderInfo.STATE_ORDER);
            outOrderManager.save(info);
            sendStateChangeEvent(info, oldState, TimeTool.currentTimeMillis(), true);
        }
    }

    public Session newFakeSession(String devId) {
        // Automatic actions act as the user with number id "998". If that user does not exist, an
        // in-memory User carrying the cloud account name is built. devId labels where the action
        // came from.
        User user = context.getUserModule().findByNumberId("998");
        if (user == null) {
            user = new User();
            user.setNumberId("998");
            user.setDisplayName(context.getSetModule().getCloudAccount().getUser());
        }
        return new FakeSession(user, devId);
    }

    public Manager<OutOrderInfo> getOutOrderManager() {
        return outOrderManager.getDB();
    }

    public void checkAuto() {
        // The auto task is run only when courier automation or any auto-order option is on.
        if (checkNeedAuto()) {
            autoTask.checkAuto();
        }
    }

    public boolean checkNeedAuto() {
        return set != null && (set.isAutoSend() || set.haveAutoOrder());
    }

    public List<OutOrderInfo> getOrderList() {
        return outOrderManager.getOrderList();
    }

    @Override
    public void update(OutOrderType[] outOrderTypes) {
        // The type list is replaced as a whole: it is cleared first, and a null array leaves it
        // empty.
        outOrderTypeManager.clear();
        if (outOrderTypes != null)
            outOrderTypeManager.getDB().add(outOrderTypes);
    }

    private OutOrderType getOutOrderType(int type) {
        List<OutOrderType> types = outOrderTypeManager.getDB().getDatas();
        OutOrderType ret = null;
        if (types != null) {
            // The scan runs from the end, so among entries with the same type the last one wins;
            // the result is null when none match or the list is null.
            for (int i = types.size() - 1; i >= 0; i--) {
                OutOrderType type1 = types.get(i);
                if (type1 != null && type1.getType() == type) {
                    ret = type1;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public OutOrderInfo findOutOrder(String orderId) {
        return outOrderManager.findByOrderId(orderId);
    }

    /**
     * 处理已存在外卖单的状态变更
     */
    public void onFindOldOutOrder(OutOrderInfo oldOrder, OutOrderInfo newOrder, boolean print) {
        // Only forward moves are applied: newState must be greater than oldState, so a stale or
        // repeated push (for example old 2, new 1) is only logged. An order in state 5 never
        // changes.
        if (oldOrder != null && newOrder != null) {
            int oldState = oldOrder.getState();
            int newState = newOrder.getState();
            if (newState > oldState) {
                if (oldState == 5) {
                    Log.e(TAG, "已取消外卖收到状态变更事件 %s", newOrder);
                } else {
                    switch (newState) {
                        case 2:
                            if (oldState == 1) {
                                Session session = oldOrder.getLastSession();
                                if (session == null)
                                    session = newFakeSession("外卖推送接单");
                                // The cloud's confirm time is copied first, so doConfirmOutOrder
                                // keeps it instead of using now.
                                oldOrder.setConfirmOrderTime(newOrder.getConfirmOrderTime());
                                doConfirmOutOrder(session, oldOrder, false, print, false);
                            }
                            break;
                        case 4:
                            Log.d(TAG, "收到推送外卖订单完成消息");
                            // A finish that skips confirmation still books the order first, so
                            // billing acts on a booked order; the bill then runs in its own
                            // transaction.
                            if (oldState == 1) {
                                doConfirmOutOrder(newFakeSession("外卖自动接单"), oldOrder, false, print,
                                        false);
                            }
                            oldOrder.setOldState(oldOrder.getState());
                            oldOrder.setState(OutOrderInfo.STATE_FINISH);
                            oldOrder.setFinishTime(newOrder.getFinishTime());
                            String action = "外卖完成";
                            context.getDbManager().beginTransaction(action);
                            try {
                                context.getOrderServiceModule().billOutOrder(
                                        newFakeSession("外卖自动结账"), oldOrder, print);
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            }
                            context.getDbManager().commitTransaction(action);
                            break;
                        case 5:
                            // The cancel runs under the write lock, and a failure in the order
                            // service is logged without undoing the local cancel fields.
                            outOrderManager.lockWrite();
                            try {
                                oldOrder.setOldState(oldOrder.getState());
                                oldOrder.setCancelReason(newOrder.getCancelReason());
                                oldOrder.setCancelTime(newOrder.getCancelTime());
                                oldOrder.setState(OutOrderInfo.STATE_CANCEL);
                                oldOrder.setOpByWaiter(false);
                                try {
                                    Session session = oldOrder.getLastSession();
                                    if (session == null)
                                        session = newFakeSession("外卖推送取消");
                                    context.getOrderServiceModule().cancelOutOrder(session, oldOrder);
                                } catch (Throwable e) {
                                    Log.e(TAG, e);
                                }
                            } catch (Throwable e) {
                                Log.e(TAG, e);
                            } finally {
                                outOrderManager.unLockWrite();
                            }
                            break;
                        case 3:
                        case 1:
                            break;
                        default:
                            break;
                    }
                    // Every forward move, including those that need no extra work, is saved and
                    // broadcast with the order.
                    outOrderManager.save(oldOrder);
                    context.getEventModule().dataChanged(163,
                            30106, oldOrder);
                }
            } else {
                Log.e(TAG, "新外卖状态变更事件，收到过时状态变更， newState=%d, oldState=%d", newState, oldState);
            }
        }
    }

    /**
     * 新外卖状态变更Event push 无论外卖数据是否存在都会执行该次操作
     */
    private void onNewOutOrderStateChange(OutOrderInfo outOrderInfo) {
        if (outOrderInfo == null) {
            Log.d(TAG, "新外卖订单状态变更订单为空！");
        } else {
            String orderId = outOrderInfo.getId();
            if (StringTool.isEmpty(orderId)) {
                Log.e(TAG, "新外卖订单状态变更, 外卖单号为空！");
            } else {
                // An order id not yet stored is created and handled from its pushed state rather
                // than dropped.
                OutOrderInfo oldOrder = outOrderManager.findByOrderId(orderId);
                if (oldOrder != null) {
                    onFindOldOutOrder(oldOrder, outOrderInfo, true);
                } else {
                    Log.e(TAG, "找不到单号为'%s'的外卖单,系统将自动创建并处理该外卖单！", orderId);
                    onOrderNewOutOrder(outOrderInfo);
                }
            }
        }
    }

    private void initCheckData() {
        List<OutOrderInfo> orders = outOrderManager.getOrderList();
        if (orders != null) {
            for (int i = 0; i < orders.size(); i++) {
                OutOrderInfo order = orders.get(i);
                if (order != null) {
                    int state = order.getState();
                    // Only orders in state 1 or 2 changed within 7 days are queued. For example,
                    // one confirmed 3 days ago gives 259,200,000 < 604,800,000 and is added. A
                    // last-change time of 0 yields the whole current epoch value and is skipped.
                    if (state == 1 || state == 2) {
                        long time = TimeTool.currentTimeMillis() - getLastStateChangeTime(order);
                        // 只检查7天内有状态变化的外卖单
                        if (time < 604800000L)
                            checkTask.addCheckObject(order);
                    }
                }
            }
        }
    }

    public long getLastStateChangeTime(OutOrderInfo order) {
        if (order != null) {
            // Each state has its own timestamp; a null order or an unlisted state returns 0.
            switch (order.getState()) {
                case OutOrderInfo.STATE_WAIT:
                    return order.getOrderTime();
                case OutOrderInfo.STATE_ORDER:
                    return order.getConfirmOrderTime();
                case OutOrderInfo.STATE_SEND:
                    return order.getStartSendTime();
                case OutOrderInfo.STATE_FINISH:
                    return order.getFinishTime();
                case OutOrderInfo.STATE_CANCEL:
                    return order.getCancelTime();
            }
        }
        return 0;
    }

    @Override
    public void checkOutOrder(boolean sync) {
        // The flag is set before either branch, so both the inline run and the background run
        // count as waiter-triggered.
        checkTask.setCheckByWaiter(true);
        if (sync) {
            checkTask.run();
        } else {
            ThreadTool.excute(new Runnable() {
                public void run() {
                    checkTask.run();
                }
            });
        }
    }

    private OutOrderInfo checkNewOrder(OutOrderInfo order) {
        if (order != null) {
            long orderTime = order.getOrderTime();
            // Only orders with a known time more than STATE_DELAY_TIME old are refreshed. For
            // example, an order placed 40 minutes ago gives 2,400,000 > 1,800,000 and is fetched;
            // an order time of 0 is never fetched.
            if (orderTime > 0
                    && TimeTool.currentTimeMillis() - orderTime > STATE_DELAY_TIME) {
                PxCloudClient pc = context.getCloudModule().connCloud();
                if (pc != null) {
                    try {
                        String id = order.getId();
                        // The order id is parsed to a long for the lookup.
                        OutOrderInfo newOrder = pc.getCloudOrderClient()
                                .getUnFinishedOutOrderInfo(NumTool.atol(id));
                        // The cloud copy is used only if it exists and has the same id; otherwise
                        // the pushed order is kept.
                        if (newOrder != null
                                && StringTool.equals(newOrder.getId(), id)) {
                            order = newOrder;
                        }
                    } finally {
                        context.getCloudModule().closeCloudClient(pc);
                    }
                } else {
                    context.getCloudModule().closeCloudClient(pc);
                }
            }
        }
        return order;
    }

}
