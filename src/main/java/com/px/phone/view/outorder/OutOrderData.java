/*
 * Wraps one takeout order for the order list and detail views. Most getters read straight from the
 * wrapped OutOrderInfo, and the on* methods are the actions those views trigger. Most actions open
 * a dialog built from the module manager and the order. onPlaceOrder instead queues a permission
 * task that confirms the order remotely. The owning OutOrderView supplies the auto-send setting
 * and the detail show and close callbacks. getIcon decodes the platform logo once and caches it on
 * the OutOrderType, which other wrappers can share.
 */
package com.px.phone.view.outorder;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.util.AndroidWrapTool;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.OutOrderInfo;
import com.px.order.Pay;
import com.px.order.out.DiscountInfo;
import com.px.order.out.OrderSender;
import com.px.order.out.OutOrderType;
import com.px.order.out.SingleOutOrder;
import com.px.phone.view.outorder.dialog.BillOutOrderView;
import com.px.phone.view.outorder.dialog.CancelReasonView;
import com.px.phone.view.outorder.dialog.RiderOrderedView;
import com.px.phone.view.outorder.dialog.SendRequestView;

import java.io.ByteArrayInputStream;

public class OutOrderData {
    private final static String TAG = "OutOrderData";

    /**
     * Owning list view. It receives the detail show/close calls and supplies the settings that
     * isAutoSend reads.
     */
    private final OutOrderView outOrderView;
    private final OutOrderInfo outOrder;
    private final PxClientModuleManager context;
    /**
     * May be null; getIcon then falls back to a default image instead of a platform logo.
     */
    private final OutOrderType outOrderType;

    public OutOrderData(PxClientModuleManager context, OutOrderInfo outOrder, OutOrderView outOrderView, OutOrderType outOrderType) {
        this.outOrderView = outOrderView;
        this.outOrder = outOrder;
        this.context = context;
        this.outOrderType = outOrderType;
    }

    public OutOrderInfo getOutOrder() {
        return outOrder;
    }

    public String getName() {
        return outOrder.getName();
    }

    public String getPhone() {
        return outOrder.getPhone();
    }

    public long getOrderTime() {
        return outOrder.getOrderTime();
    }

    public long getSendTime() {
        return outOrder.getSendTime();
    }

    public String getAddress() {
        return outOrder.getAddress();
    }

    public int getDistance() {
        return outOrder.getDistance();
    }

    public float getSendMoney() {
        return outOrder.getSendMoney();
    }

    public String getInvoices() {
        return outOrder.getInvoices();
    }

    public String getInvoiceType() {
        return outOrder.getInvoiceType();
    }

    public String getId() {
        return outOrder.getId();
    }

    public int getState() {
        return outOrder.getState();
    }

    public int getPayType() {
        return outOrder.getPayType();
    }

    public int getType() {
        return outOrder.getType();
    }

    public String getTypeName() {
        return outOrder.getTypeName();
    }

    public String getSendRequest() {
        return outOrder.getSendRequest();
    }

    public double getNeedMoney() {
        return outOrder.getNeedMoney();
    }

    public double getDiscountMoney() {
        return outOrder.getDiscountMoney();
    }

    public double getPoiRecvMoney() {
        return outOrder.getPoiRecvMoney();
    }

    public double getPreSendMoney() {
        return outOrder.getPreSendMoney();
    }

    public double getMealMoney() {
        return outOrder.getMealMoney();
    }

    public String getMemo() {
        return outOrder.getMemo();
    }

    public long getConfirmOrderTime() {
        return outOrder.getConfirmOrderTime();
    }

    public long getStartSendTime() {
        return outOrder.getStartSendTime();
    }

    public long getFinishTime() {
        return outOrder.getFinishTime();
    }

    public long getCancelTime() {
        return outOrder.getCancelTime();
    }

    public String getCancelReason() {
        return outOrder.getCancelReason();
    }

    public OrderSender getSender() {
        return outOrder.getSender();
    }

    public SingleOutOrder[] getFoods() {
        return outOrder.getFoods();
    }

    public DiscountInfo[] getDiscounts() {
        return outOrder.getDiscounts();
    }

    public Pay[] getPays() {
        return outOrder.getPays();
    }

    public String getTakeId() {
        return outOrder.getTakeId();
    }

    /**
     * The answer comes from the owning view, not from this order.
     */
    public boolean isStateAll() {
        return outOrderView.isStateAll();
    }

    /**
     * Asks the owning view to show this entry's details; onBack is the matching call that closes
     * them.
     */
    public void onClick() {
        outOrderView.showOutOrderInfo(this);
    }

    public void onBack() {
        outOrderView.onCloseOutOrderInfo();
    }

    public void onCancelOrder() {
        new CancelReasonView(context, outOrder).show();
    }

    public void onCancelDelivery() {
        new RiderOrderedView(context, outOrder).show();
    }

    /**
     * Queues the confirm call as a permission task rather than running it here, so the network
     * request happens inside the client task.
     */
    public void onPlaceOrder() {
        context.getClientTaskModule().addClientTask(new PermissionClientTask() {
            @Override
            public int doTask(PxClient pc, int noPermissionTimes) {
                // ret carries the remote result, but the error code is read from the client's
                // state after the call, not from ret.
                CloudOpRet ret = pc.getOutOrderClient().confirmOutOrder(outOrder.getId());
                int err = pc.getState();
                // Same pattern as other permission tasks: a no-permission code is returned so the
                // task framework can handle it. Otherwise showOpResult reports err and ret, and
                // err becomes 0 to mark the task finished.
                if (!pc.isNoPermission(err)) {
                    CancelReasonView.showOpResult(context, "外卖接单", err, ret, false);

                    err = 0;
                }

                return err;
            }

            @Override
            public void onCancelUpgradePermission(int reqVersion) {

            }
        });
    }

    public void onRequestSend() {
        new SendRequestView(context, outOrder).show();
    }

    public void onAccounts() {
        new BillOutOrderView(context, outOrder).show();
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    /**
     * Returns false for orders in STATE_WAIT or with payType 1, whatever the view's setting. For
     * example, an order with payType 1 is never auto-sent even when the view's auto-send setting
     * is on. Every other order follows that setting.
     */
    public boolean isAutoSend() {
        if (getState() == OutOrderInfo.STATE_WAIT || (getPayType() == 1)) {
            return false;
        }
        return outOrderView.getOutOrderSet().isAutoSend();
    }

    /**
     * Builds the icon at most once per OutOrderType object, so every order sharing that type
     * reuses the same CImage.
     */
    public CImage getIcon() {
        CImage image;
        if (outOrderType != null) {
            if (outOrderType.getImgCache() == null) {
                BufferedImage img = null;
                try {
                    // Any failure while decoding the logo bytes, including a thrown error, is
                    // swallowed and leaves img null so that the fallback below is used.
                    img = AndroidWrapTool.read(new ByteArrayInputStream(outOrderType.getLogoImage()));
                } catch (Throwable t) {
                }
                if (img == null) {
                    // The fallback image is cached as well, so a logo that fails to decode is not
                    // retried on later calls.
                    img = outOrderView.context.getUiBuilder().loadImage("");
                }
                outOrderType.setImgCache(image = new CImage("", img));
            } else {
                // The cache is stored untyped on OutOrderType and is assumed to be a CImage set by
                // the branch above.
                image = (CImage) outOrderType.getImgCache();
            }
        } else {
            // Without an order type nothing is cached, so each call loads the image again.
            image = outOrderView.context.getUiBuilder().loadCImage("");
        }
        return image;
    }

    public double getPayAmount() {
        return outOrder.getPayAmount();
    }

    public String getWmOrderDisplayId() {
        return outOrder.getWmOrderIdView();
    }

    public String getActivity() {
        return outOrder.getActivity();
    }
}
