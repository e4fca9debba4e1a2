/*
 * Tracks every open food line of the live orders in an array of packages indexed by the food's
 * quick-finish id. It also runs as a background task that notices when the oldest waiting food in
 * a slot passes the configured time-out. Foods enter through addItem, addJoinItem, addItemNoChange
 * or bindOrder, move to a slot's finished position through finishItem, and go back through
 * unFinishItem. subRun loops over checkTimeOut, which gathers orders whose time-out state flipped,
 * raises a table change for them, may print urge slips, and returns how long to sleep. Adders and
 * setTimeOut interrupt the thread so a new deadline is picked up, and the slot array and its lists
 * are guarded by this object's monitor.
 */
package com.px.order;

import com.chen.util.DebugTool;
import com.chen.util.IOTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.px.module.EventModule;
import com.px.module.PxModuleManager;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;

public class FinishFoodIdManager extends BaseRunTask {
    private static final String TAG = "FinishFoodIdManager";

    /**
     * Next slot where genQuickFinishId starts searching; slot 0 is never handed out, so the search
     * cycles through 1 to length-1.
     */
    private int currentId = 1;
    /**
     * True while subRun is inside a check; adders and setTimeOut send an interrupt only while this
     * is false.
     */
    private volatile boolean checkIng = false;
    //由于timeOut有减少的情况，故需要检查一次
    private boolean timeOutChanged = true;
    //超时的时候，用于记录待通知改变的订单
    private final ArrayList<ServerOrder> changedOrders = new ArrayList<>(64);
    /**
     * Slot array indexed by quick-finish id; entries stay null until first used, and the array
     * only grows, through expand.
     */
    private FinishFoodItemPackage[] finishFoodItems;
    private final PxModuleManager context;
    /**
     * Number of slots added when genQuickFinishId finds none free; addItemNoChange grows the array
     * by multiples of it.
     */
    private final int addSize;
    private long timeOut;
    /**
     * Operator passed to the urge printer for automatic urges.
     */
    private final User urger;

    public FinishFoodIdManager(PxModuleManager context, int initSize, int addSize, long timeOut) {
        this.finishFoodItems = new FinishFoodItemPackage[initSize];
        this.addSize = addSize;
        this.timeOut = timeOut;
        this.context = context;
        this.urger = new User();
    }

    /**
     * Registers a food under the id it already carries, as when orders are rebound or a finished
     * state is replayed. Ids of zero or less are ignored. If the id lies past the end, the array
     * grows by the smallest multiple of addSize that covers it: length 1000, addSize 1000 and id
     * 2500 give i = 2000 and a new length of 3000. The food goes to the finished position when all
     * of it is finished or it is cancelled, and otherwise to the waiting list.
     */
    public synchronized void addItemNoChange(ServerOrder order, SingleOrder food, ComboOrder comboOrder) {
        FinishFoodItemPackage[] items = finishFoodItems;

        int quickFinishId = food.getQuickFinishId();
        if (quickFinishId <= 0) {
            return;
        }
        if (quickFinishId >= items.length) {
            int i = addSize;
            while (quickFinishId >= items.length + i) {
                i += addSize;
            }
            expand(i);
        }
        addItem(new FinishFoodItem(order, food, comboOrder), !(food.getFinishNum() < food.getNum() && !food.isCancel()));
    }

    /**
     * Gives the food a fresh id from genQuickFinishId, stores that id on the food, then queues the
     * food as waiting.
     */
    public synchronized void addItem(ServerOrder order, SingleOrder food, ComboOrder comboOrder) {
        int quickFinishId = genQuickFinishId();
        food.setQuickFinishId(quickFinishId);
        FinishFoodItem item = new FinishFoodItem(order, food, comboOrder);
        addItem(item, false);
    }

    /**
     * Queues a waiting food under the id it already has; callers must ensure that id lies inside
     * the array.
     */
    public synchronized void addJoinItem(ServerOrder order, SingleOrder food, ComboOrder comboOrder) {
        FinishFoodItem item = new FinishFoodItem(order, food, comboOrder);
        addItem(item, false);
    }

    /**
     * Shared step of the add methods and is not synchronized itself; the callers in this class
     * hold the monitor. Passing now minus timeOut lets the package decide at once whether a new
     * head has already timed out.
     */
    public void addItem(FinishFoodItem item, boolean finished) {
        FinishFoodItemPackage[] items = finishFoodItems;
        FinishFoodItemPackage p = items[item.getQuickFinishId()];
        if (p == null) {
            items[item.getQuickFinishId()] = p = new FinishFoodItemPackage();
        }
        p.addItem(item, finished, TimeTool.currentTimeMillis() - timeOut);

        // A new waiting food may fall due before the current sleep ends, so the checker thread is
        // interrupted to recompute its wake-up.
        if (!finished && !checkIng && thread != null) {
            thread.interrupt();
        }
    }

    /**
     * Finds a free slot, meaning one that is null or has no waiting food, by scanning from
     * currentId to the end and then from 1 up to currentId. With length 5 and currentId 3, slots
     * 3, 4, 1 and 2 are tried in that order; picking 4 sets currentId to 5, which wraps to 1.
     */
    public synchronized int genQuickFinishId() {
        FinishFoodItemPackage[] items = finishFoodItems;
        int len = items.length;

        for (int i = currentId; i < len; ++i) {
            FinishFoodItemPackage p = items[i];
            if (p == null || p.getWaitFinish() == null) {
                currentId = i + 1;
                if (currentId >= len) {
                    currentId = 1;
                }
                return i;
            }
        }

        for (int i = 1; i < currentId; ++i) {
            FinishFoodItemPackage p = items[i];
            if (p == null || p.getWaitFinish() == null) {
                currentId = i + 1;
                return i;
            }
        }

        // all slots are in use: the first new slot after expanding is taken
        expand(addSize);
        // The next search starts just past the slot returned.
        currentId = len + 1;
        return len;
    }

    /**
     * Replaces the array with a copy that is addSize slots longer; existing packages keep their
     * indexes.
     */
    private void expand(int addSize) {
        FinishFoodItemPackage[] items = finishFoodItems;
        int len = items.length;

        FinishFoodItemPackage[] tmp = new FinishFoodItemPackage[len + addSize];
        System.arraycopy(items, 0, tmp, 0, len);
        finishFoodItems = tmp;
    }

    /**
     * Returns null for ids outside 1 to length-1 as well as for unused slots.
     */
    public synchronized FinishFoodItemPackage findItem(int quickFinishId) {
        FinishFoodItemPackage[] items = finishFoodItems;
        if (quickFinishId <= 0 || quickFinishId >= items.length) {
            return null;
        }
        return items[quickFinishId];
    }

    public void dump() {
        DebugTool.printObjArray("items", finishFoodItems);
    }

    /**
     * Moves a food from its slot's waiting list to the finished position, matching both the food
     * and its order by identity. Removing the head advances waitFinish, while a later match is
     * unlinked from its predecessor. When the slot exists but holds no match, nothing changes;
     * when the slot is still null, the food is registered through addItemNoChange. Ids outside the
     * array are ignored.
     */
    public synchronized void finishItem(ServerOrder order, SingleOrder so, ComboOrder comboOrder) {
        FinishFoodItemPackage[] items = finishFoodItems;
        int quickFinishId = so.getQuickFinishId();
        if (quickFinishId > 0 && quickFinishId < items.length) {
            FinishFoodItemPackage p = items[quickFinishId];
            if (null != p) {
                FinishFoodItem fi = p.getWaitFinish();
                if (null == fi) {
                    return;
                }
                if (fi.getSingleOrder() == so && fi.getServerOrder() == order) {
                    p.addItem(fi, true, 0L);
                    p.setWaitFinish(fi.getNext());
                    return;
                } else {
                    while (true) {
                        FinishFoodItem next = fi.getNext();
                        if (null == next) {
                            return;
                        }
                        if (next.getSingleOrder() == so && next.getServerOrder() == order) {
                            p.addItem(next, true, 0L);
                            fi.setNext(next.getNext());
                            return;
                        }
                        fi = next;
                    }
                }
            }
            addItemNoChange(order, so, comboOrder);
        }
    }

    /**
     * Reverses finishItem only when the slot's finished item is this food of this order: that item
     * is cleared and appended to the waiting list with a fresh time-out check. If the slot is null
     * or holds another finished item, the food is registered by addItemNoChange, which files it
     * according to its own finish state.
     */
    public synchronized void unFinishItem(ServerOrder order, SingleOrder so, ComboOrder comboOrder) {
        FinishFoodItemPackage[] items = finishFoodItems;
        int quickFinishId = so.getQuickFinishId();
        if (quickFinishId > 0 && quickFinishId < items.length) {
            FinishFoodItemPackage p = items[quickFinishId];
            if (p != null) {
                FinishFoodItem wait = p.getFinished();
                if (null == wait) {
                    return;
                }
                if (wait.getSingleOrder() == so && wait.getServerOrder() == order) {
                    p.setFinished(null);
                    p.addItem(wait, false, TimeTool.currentTimeMillis() - timeOut);
                    return;
                }
            }
            addItemNoChange(order, so, comboOrder);
        }
    }

    /**
     * Walks every plain food and combo detail of the order and registers each one under its stored
     * id.
     */
    public void bindOrder(ServerOrder order) {
        new ServerOrderTravoler(order) {

            @Override
            protected void processComboDetail(ComboOrder combo, int index, SingleOrder detail) {
                if (null != detail)
                {
                    addItemNoChange(order, detail, combo);
                }
            }

            @Override
            protected void processFood(int index, SingleOrder food) {
                if (null != food)
                {
                    addItemNoChange(order, food, null);
                }
            }
        }.processOrder();
    }

    @Override
    public String getThreadName() {
        return "菜品超时检测线程";
    }

    @Override
    public void subRun() {
        // Each round defaults to an hour's sleep; with a time-out of zero or less no check runs,
        // and the thread sleeps the hour unless it is interrupted.
        while (!stoped) {
            long sleep = 3600000L;//1hour;
            checkIng = true;
            if (timeOut > 0) {
                long time = TimeTool.currentTimeMillis();
                long checkTime = time - timeOut;
                sleep = checkTimeOut(checkTime);
            }
            checkIng = false;
            IOTool.safeSleep(sleep);
        }
    }

    /**
     * Stores a new time-out and sets timeOutChanged so the next check re-tests slots already
     * flagged as timed out. Those slots are skipped otherwise, so a larger time-out could not
     * clear their flag.
     */
    public void setTimeOut(long timeOut) {
        if (timeOut != this.timeOut) {
            timeOutChanged = true;
            this.timeOut = timeOut;

            if (thread != null && !checkIng) {
                thread.interrupt();
            }
        }
    }

    /**
     * Runs one pass under the monitor. Each package reports the milliseconds until its head times
     * out, or one hour, and the smallest value becomes the next sleep. Orders whose time-out state
     * flipped are gathered into the reused changedOrders list, and a table change event is raised
     * for each one that has a table. If automatic urging is on, unfinished orders get urge slips
     * printed and are saved when any food was urged.
     */
    private synchronized long checkTimeOut(long checkTime) {
        boolean timeOutChange = timeOutChanged;
        timeOutChanged = false;

        FinishFoodItemPackage[] items = finishFoodItems;
        int len = items.length;
        long sleep = 3600000L;
        {
            ArrayList<ServerOrder> mchangedOrders = changedOrders;
            mchangedOrders.clear();
            for (int i = 0; i < len; ++i) {
                FinishFoodItemPackage p = items[i];
                if (null != p) {
                    // Example: with timeOut 600000 and a head that started 400000 ms ago,
                    // checkTime falls 200000 ms before the start, so the package returns 200000.
                    long msleep = p.checkTimeOut(checkTime, timeOutChange, mchangedOrders);
                    if (msleep < sleep) {
                        sleep = msleep;
                    }
                }
            }

            EventModule em = context.getEventModule();
            for (int i = mchangedOrders.size() - 1; i >= 0; --i) {
                ServerOrder order = mchangedOrders.get(i);
                Table table = order.getTable();
                if (null != table) {
                    em.tableChanged(5, table);
                }
            }

            if (context.getSetModule().getSet().isAutoUrgeFood()) {
                for (int i = mchangedOrders.size() - 1; i >= 0; --i) {
                    boolean change = false;
                    ServerOrder order = mchangedOrders.get(i);
                    // A finish time above zero marks the order as done, so it is not urged.
                    if (order.getFinishTime() <= 0) {
                        SingleOrder[] soa = order.getFoods();
                        if (printFoods(order, null, soa, checkTime)) {
                            change = true;
                        }

                        ComboOrder[] coa = order.getComboFoods();
                        if (null != coa) {
                            for (int j = 0; j < coa.length; ++j) {
                                ComboOrder comboOrder = coa[j];
                                if (comboOrder != null) {
                                    soa = comboOrder.getDetails();
                                    if (printFoods(order, comboOrder, soa, checkTime)) {
                                        change = true;
                                    }
                                }
                            }
                        }

                        if (change) {
                            context.getOrderModule().save(order);
                        }
                    }
                }
            }
        }
        return sleep;
    }

    /**
     * Prints one urge slip for each food that started before checkTime, has not been urged
     * automatically, and is not fully finished, cancelled or waiting. urgeFood is then called on
     * that food. Returns whether any food was urged.
     */
    private boolean printFoods(ServerOrder order, ComboOrder comboOrder, SingleOrder[] soa, long checkTime) {
        boolean change = false;
        if (soa != null) {
            for (int i = 0, len = soa.length; i < len; ++i) {
                SingleOrder so = soa[i];
                if (null != so) {
                    if (so.getStartTime() < checkTime && !so.isAutoUrged() &&
                            so.getFinishNum() < so.getNum() && !so.isCancel() && !so.isWait()) {
                        context.getPrintModule().printSingleFoodUrge(order, comboOrder, so, urger, null);
                        so.urgeFood();
                        change = true;
                    }
                }
            }
        }
        return change;
    }
}
