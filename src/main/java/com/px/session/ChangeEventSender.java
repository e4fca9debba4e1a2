/*
 * Queues state-change notifications and delivers them to registered listeners on one background
 * worker, so callers never run listener code themselves. Each public change method wraps its
 * payload in a Runnable and appends it to a FIFO queue. subRun polls that queue and runs each
 * event while holding the listener write lock, calling listeners from last to first. Per-type
 * EventSender counters give every delivery a sequence id, and getSender maps a type code to its
 * counter. Two locks split the work: eventLock guards the queue and sending flag, and listenerLock
 * guards the listener list during changes and delivery.
 */
package com.px.session;

import com.chen.util.DebugTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.client.ClientTable;
import com.px.client.PrintState;
import com.px.client.SoldOutInfo;
import com.px.credit.Credit;
import com.px.db.CloudNetInfo;
import com.px.listener.StateChangeListener;
import com.px.module.SetModule;
import com.px.order.PreOrderInfo;
import com.px.order.ServerOrder;
import com.px.order.WebOrderInfo;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.DevUser;
import com.px.vip.Vip;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ChangeEventSender extends BaseRunTask {
    private static final String TAG = "ChangeEventSender";

    /**
     * True while the worker has just taken an event, so addEvent does not interrupt it
     * mid-delivery.
     */
    private boolean sending = false;
    private final LinkedList<Runnable> events = new LinkedList<Runnable>();
    private final ArrayList<StateChangeListener> listeners = new ArrayList<StateChangeListener>(8);
    /**
     * Counts every successful addListener and is never decreased by removeListener, so it is a
     * lifetime total unlike getListenerSize.
     */
    private int totalListenerCount = 0;
    /**
     * One sequence counter per event type; the getXxxCount methods expose how many ids each has
     * issued.
     */
    private final EventSender tableCount = new EventSender();
    private final EventSender soldOutCount = new EventSender();
    private final EventSender printStateCount = new EventSender();
    private final EventSender webOrderCount = new EventSender();
    private final EventSender preOrderCount = new EventSender();
    private final EventSender outOrderCount = new EventSender();
    private final EventSender cloudNetCount = new EventSender();
    private final EventSender creditCount = new EventSender();
    private final EventSender vipCount = new EventSender();
    private final EventSender cloudPayCount = new EventSender();
    private final EventSender foodActivityCount = new EventSender();
    private final EventSender spacePaycount = new EventSender();

    /**
     * Only the write lock is taken, both for list changes and for delivery, so adding or removing
     * a listener waits for any event being delivered.
     */
    private final ReentrantReadWriteLock listenerLock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock eventLock = new ReentrantReadWriteLock();

    private final SetModule setModule;

    public ChangeEventSender(SetModule setModule) {
        this.setModule = setModule;
    }

    private void dinit() {
        DebugTool.MDELETE(listeners);
        DebugTool.MDELETE(tableCount);
        DebugTool.MDELETE(soldOutCount);
        DebugTool.MDELETE(printStateCount);
        DebugTool.MDELETE(webOrderCount);
        DebugTool.MDELETE(preOrderCount);
        DebugTool.MDELETE(outOrderCount);
        DebugTool.MDELETE(cloudNetCount);
        DebugTool.MDELETE(creditCount);
        DebugTool.MDELETE(vipCount);
        DebugTool.MDELETE(listenerLock);
    }

    private void lockWrite() {
        listenerLock.writeLock().lock();
    }

    private void unLockWrite() {
        listenerLock.writeLock().unlock();
    }

    public int getListenerSize() {
        return listeners.size();
    }

    public int getTotalListenerSize() {
        return totalListenerCount;
    }

    /**
     * Returns false for null or for a listener already registered (by equals), so duplicates are
     * neither added nor counted.
     */
    public boolean addListener(StateChangeListener listener) {
        boolean ret = false;
        if (listener != null) {
            lockWrite();
            if (!listeners.contains(listener)) {
                listeners.add(listener);
                totalListenerCount++;
                ret = true;
            }
            unLockWrite();
        }
        return ret;
    }

    public void removeListener(StateChangeListener listener) {
        if (listener != null) {
            lockWrite();
            listeners.remove(listener);
            unLockWrite();
        }
    }

    public final void tableChanged(final int type, final Table t) {
        // The id is taken on the caller's thread before the checks, so the table counter advances
        // even when the event is dropped.
        final int cid = tableCount.getNextId();
        if (t != null && listeners.size() > 0) {
            // A snapshot is built now, so later changes to the table do not alter the queued
            // event.
            final ClientTable table = new ClientTable();
            Area area = t.getArea();
            ServerOrder order = t.getOrder();
            table.setAreaId(area == null ? "" : area.getId());
            table.setDisplayName(t.getDisplayName());
            table.setId(t.getSortId());
            // Money is reported only for an order that isOrdered; an open but unordered order
            // gives 0.
            table.setMoney(order == null ? 0 : order.isOrdered() ? order.getRealMoney() : 0);
            table.setName(t.getName());
            table.setNum(t.getNumber());
            table.setStartTime(t.getStartTime());
            table.setState(t.getState());
            table.setUseNum(order == null ? 0 : order.getPeople());
            table.setWaiter(order == null ? t.getWaiter() : order.getBaseOrder().getOpenerName());
            table.setFirstStartTime(order == null ? 0 : order.getBaseOrder().getFirstStartTime());
            if (order != null) {
                table.setDeposit(order.getDeposit());
                long time = setModule.getSet().getFinishFoodTimeOut();
                // A timeout of 0 or less skips the count. Example: a timeout of 600000 counts
                // items older than now minus 600000 ms.
                if (time > 0) {
                    table.setTimeOutSize(order.getTimeOutCount(TimeTool.currentTimeMillis() - time));
                }
            }
            try {
                // Exceptions from queueing are swallowed, so tableChanged never throws to its
                // caller.
                addEvent(new Runnable() {

                    @Override
                    public void run() {
                        lockWrite();
                        try {
                            // Each listener gets its own try block, so one failing listener does
                            // not stop delivery to the rest.
                            for (int i = listeners.size() - 1; i >= 0; i--) {
                                try {
                                    listeners.get(i).tableChanged(type, table, cid);
                                } catch (Throwable e) {
                                    Log.e(TAG, e);
                                }
                            }
                        } finally {

                            unLockWrite();
                        }
                    }

                });
            } catch (Throwable ignored) {
            }
        } else if (t == null) {
            Log.w(TAG, "tableChanged t = null cid = %d", cid);
        } else {
            Log.w(TAG, "tableChanged listeners.size() <= 0 table=%s cid = %d", t.getName(), cid);
        }
    }

    public void printStateChanged(PrintState ps) {
        dataChanged(157, ps);
    }

    public void webOrderChanged(WebOrderInfo wi) {
        dataChanged(159, wi);
    }

    public void foodSoldOutChanged(SoldOutInfo si) {
        // Sold-out changes use action 11; the other typed helpers use the default action 5.
        dataChanged(144, 11, si);
    }

    public void outOrderChanged(ServerOrder so) {
        dataChanged(163, so);
    }

    public void preOrderChanged(PreOrderInfo poi) {
        dataChanged(162, poi);
    }

    public void cloudNetChanged(CloudNetInfo cloudNetInfo) {
        dataChanged(153, cloudNetInfo);
    }

    public void creditChanged(Credit credit) {
        dataChanged(166, credit);
    }

    public void vipChanged(Vip vip) {
        dataChanged(160, vip);
    }

    public final void dataChanged(int type, Saveable<?> data) {
        dataChanged(type, 5, data);
    }

    public final void dataChanged(final int type, final int action, final Saveable<?> data) {
        addEvent(new Runnable() {
            @Override
            public void run() {
                // The sequence id is taken later, on the worker, when the event is delivered.
                dataChanged(null, getSender(type), type, action, data);
            }
        });
    }

    /**
     * Restricts delivery to listeners whose getDev() is this exact DevUser instance.
     */
    public final void dataChanged(final DevUser dev, final int type, final int action, final Saveable<?> data) {
        addEvent(new Runnable() {

            @Override
            public void run() {
                dataChanged(dev, getSender(type), type, action, data);
            }
        });
    }

    /**
     * Runs on the worker. The id is drawn under the listener lock, so ids of one type follow
     * delivery order.
     */
    private void dataChanged(DevUser dev, EventSender sender, int type, int action, Saveable<?> data) {
        lockWrite();
        int cid;
        if (sender == null) {
            // Types without a counter, such as 131, 302 or 304, always get id 1.
            cid = 1;
        } else {
            cid = sender.getNextId();
        }
        if (data != null && listeners.size() > 0) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                try {
                    StateChangeListener listener = listeners.get(i);
                    if (dev == null || dev == listener.getDev()) {
                        listener.dataChanged(type, action, cid, data);
                    }
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
        }
        unLockWrite();
    }

    public int getTableCount() {
        return tableCount.getCount();
    }

    public int getSoldOutCount() {
        return soldOutCount.getCount();
    }

    public int getPrintStateCount() {
        return printStateCount.getCount();
    }

    public int getWebOrderCount() {
        return webOrderCount.getCount();
    }

    public int getPreOrderCount() {
        return preOrderCount.getCount();
    }

    public int getCloudNetCount() {
        return cloudNetCount.getCount();
    }

    public int getCreditCount() {
        return creditCount.getCount();
    }

    /**
     * Type 142 maps to the table counter, but tableChanged uses that counter directly. Unlisted
     * types return null.
     */
    private EventSender getSender(int type) {
        EventSender sender = null;
        switch (type) {
            case 142:
                sender = tableCount;
                break;
            case 157:
                sender = printStateCount;
                break;
            case 159:
                sender = webOrderCount;
                break;
            case 162:
                sender = preOrderCount;
                break;
            case 163:
                sender = outOrderCount;
                break;
            case 153:
                sender = cloudNetCount;
                break;
            case 134:
                sender = foodActivityCount;
                break;
            case 166:
                sender = creditCount;
                break;
            case 160:
                sender = vipCount;
                break;
            case 144:
                sender = soldOutCount;
                break;
            case 135:
                sender = cloudPayCount;
                break;
            case 156:
                sender = spacePaycount;
                break;
        }
        return sender;
    }

    private void addEvent(Runnable event) {
        eventLock.writeLock().lock();
        try {
            events.add(event);
            // Interrupts the worker only when the queue has gone from empty to one event and
            // nothing is being sent; otherwise it may wait up to 10000 ms between polls.
            if (events.size() == 1 && !sending && thread != null) {
                thread.interrupt();
            }
        } finally {
            eventLock.writeLock().unlock();
        }
    }

    @Override
    public void subRun() {
        while (!stoped) {
            Runnable event = null;
            eventLock.writeLock().lock();
            try {
                // Polls under eventLock but runs the event outside it, so producers can keep
                // queueing during a slow delivery.
                event = events.poll();
                sending = event != null;
            } finally {
                eventLock.writeLock().unlock();
            }
            if (event != null) {
                try {
                    event.run();
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            } else {
                // When the queue is empty, waits 10000 ms before polling again unless addEvent
                // interrupts it.
                IOTool.safeSleep(10000);
            }
        }
    }

    @Override
    public String getThreadName() {
        return "事件发送线程";
    }

}
