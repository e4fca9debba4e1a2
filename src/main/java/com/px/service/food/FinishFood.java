/*
 * Marks a quantity of an ordered dish as finished, or reverses that mark, as the per-item step of
 * OrderDetailProcess. Single items and items inside a combo are handled the same way. A whole
 * combo is first checked together with all its children, and only then are the combo and each
 * child changed by the same proportion. Each changed item, apart from a combo as a whole, is
 * reported to the order service listener; a failed check returns 10116 and changes nothing.
 */
package com.px.service.food;

import com.chen.util.TimeTool;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.order.ComboOrder;
import com.px.order.FinishFoodInfo;
import com.px.order.ServerOrder;
import com.px.order.SingleOrder;
import com.px.service.order.OrderDetailProcess;
import com.px.user.User;

public class FinishFood extends OrderDetailProcess {
    private static final String TAG = "FinishFood";
    private final PxModuleManager context;
    private final Session session;
    private final boolean finished;
    private final float num;

    /**
     * finished true adds num to the finished count; false removes num from it.
     */
    public FinishFood(PxModuleManager context, Session session, boolean finished, float num) {
        this.context = context;
        this.session = session;
        this.finished = finished;
        this.num = num;
    }

    @Override
    protected int onFindComboSingleOrder(ServerOrder sorder, SingleOrder so) {
        return onFindSingleOrder(sorder, so);
    }

    @Override
    protected int onFindSingleOrder(ServerOrder sorder, SingleOrder singleOrder) {
        int result = 0;
        // checkFinishNum returns true when the request is out of range, which gives error 10116.
        if (checkFinishNum(singleOrder, finished, num)) {
            result = 10116;
        } else {
            finishFood(session, sorder, singleOrder, finished, num, null, false);
        }
        return result;
    }

    @Override
    protected int onFindComboOrder(ServerOrder sorder, ComboOrder co) {
        int result = 10116;
        if (!checkFinishNum(co, finished, num)) {
            // 先检查子项
            float rate = num / co.getNum();
            SingleOrder[] details = co.getDetails();
            if (details != null) {
                for (int i = 0; i < details.length; i++) {
                    SingleOrder so = details[i];
                    if (so != null) {
                        float itemNum = rate * so.getNum();
                        // Every child is checked before anything changes, so a failing child
                        // leaves the combo and all its children untouched.
                        if (checkFinishNum(so, finished, itemNum)) {
                            return result;
                        }
                    }
                }
            }
            // 全都正确，可以操作了
            finishFood(session, sorder, co, finished, num, null, true);
            if (details != null) {
                for (int i = 0; i < details.length; i++) {
                    SingleOrder so = details[i];
                    if (so != null) {
                        float itemNum = rate * so.getNum();
                        finishFood(session, sorder, so, finished, itemNum, co, false);
                    }
                }
            }
            result = 0;
        }
        return result;
    }

    /**
     * The 0.001 tolerance absorbs float rounding. With num 3, finishNum 1 and a request of 2.0004,
     * finishing gives 3-1-2.0004 = -0.0004, which is allowed; a request of 2.01 is rejected.
     * Un-finishing fails if num is more than finishNum.
     */
    private boolean checkFinishNum(SingleOrder singleOrder, boolean finished, float num) {
        return finished && (singleOrder.getNum() - singleOrder.getFinishNum() - num < -0.001f)
                || !finished && (singleOrder.getFinishNum() - num < -0.001f);
    }

    private void finishFood(Session session, ServerOrder order, SingleOrder singleOrder, boolean finished, float num, ComboOrder comboOrder, boolean combo) {
        if (finished) {
            singleOrder.setFinishNum(singleOrder.getFinishNum() + num);
            User user = session.getUser();
            FinishFoodInfo finishInfo = new FinishFoodInfo(user.getNumberId(), user.getDisplayName(), TimeTool.currentTimeMillis());
            singleOrder.setFinishiInfo(finishInfo);
        } else {
            singleOrder.setFinishNum(singleOrder.getFinishNum() - num);
            // Once the finished count drops to about zero, the finish record is cleared so the
            // item no longer shows who finished it.
            if (singleOrder.getFinishNum() < 0.001f) {
                singleOrder.setFinishiInfo(null);
            }
        }
        if (!combo) {
            context.getOrderServiceModule().getOrderServiceListener().onFinishFood(session, order, singleOrder, comboOrder);
        }
    }
}
