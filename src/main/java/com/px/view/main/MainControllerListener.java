/*
 * Keeps the main screen's status widgets in step with client data. It registers itself with the
 * event, settings, phone-order and message modules, caches the latest print state, snack flag,
 * phone-order count, message count and network info, and redraws the matching labels and image
 * buttons. A change that arrives off the UI thread is queued through the UiBuilder as a command
 * number, which run(int) later dispatches to the matching doUpdate method; a change already on the
 * UI thread redraws directly. initData must run once the controller's views exist, because it
 * resets the cached counts and repaints every widget.
 */
package com.px.view.main;

import com.chen.iui.IImageButton;
import com.chen.iui.UiBuilder;
import com.chen.ui.ViewTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.thread.StateRunnable;
import com.px.client.db.ClientEventListener;
import com.px.client.db.MsgCount;
import com.px.client.db.MsgCountChangeListener;
import com.px.client.db.SetChangeListener;
import com.px.client.db.WebOrderCount;
import com.px.client.db.WebOrderCountChangeListener;
import com.px.client.module.PxClientModuleManager;
import com.px.db.CloudNetInfo;

public class MainControllerListener implements StateRunnable, ClientEventListener,
        SetChangeListener, WebOrderCountChangeListener, MsgCountChangeListener { // NO_UCD
    private static final String TAG = "MainControllerListener";
    private final PxClientModuleManager context;
    private final MainController controller;
    /**
     * Starts true, so the print button shows the normal printer icons until updatePrintSate
     * reports a different state.
     */
    private boolean printOk = true;
    private boolean snack = false;
    private int phoneNum;
    private int msgNum;
    private CloudNetInfo netInfo;
    /**
     * Command numbers passed to invokeLater and switched on in run(int); each must stay distinct
     * or one update would run another's redraw.
     */
    private static final int CMD_UPDATE_PRINT = 1;
    private static final int CMD_UPDATE_PHONE_ORDER = 2;
    private static final int CMD_UPDATE_SNACK = 3;
    private static final int CMD_UPDATE_MSG_NUM = 4;
    private static final int CMD_UPDATE_HOTEL_NAME = 5;
    private static final int CMD_UPDATE_USER_NAME = 6;
    MainControllerListener(PxClientModuleManager context, MainController controller) {
        this.context = context;
        this.controller = controller;
        init();
    }

    private void init() {
        // Subscribes to client event type 153, whose data dataChanged casts to CloudNetInfo.
        context.getClientEventModule().addListener(153, this);
        context.getClientSetModule().addSetChangeListener(this);
        context.getClientPhoneOrderModule().addWebOrderCountChangeListener(this);
        context.getMoreViewModule().addMsgCountChangeListener(this);
    }

    /**
     * Treats the network as fine until the first CloudNetInfo arrives, so a null netInfo never
     * shows as a failure.
     */
    boolean isNetOK() {
        return netInfo == null || netInfo.getState() == CloudNetInfo.STATE_OK;
    }

    void initData() {
        snack = context.getClientSetModule().getRSet().isSnack();
        // Setting both cached counts to -1 makes the next two calls see a change even when the
        // real count matches the old cache, e.g. a count of 0 differs from -1, so both panels are
        // always redrawn here.
        phoneNum = -1;
        msgNum = -1;
        onWebOrderCountChange(context.getClientPhoneOrderModule().getWebOrderCoun());
        onMsgCountChange(context.getMoreViewModule().getMsgCount());
        doUpdatePrintState(printOk);
        // Forced because snack was just read from the same setting, and without force the
        // comparison would be equal and the icons would never be set.
        doUpdateSnack(true);
        controller.updateNetSatae();
        doUpdateHotelName();
        doUpdateUserName();
    }

    public CloudNetInfo getNetInfo() {
        return netInfo;
    }

    @Override
    public void dataChanged(int type, int action, int cid,
                            Saveable<? extends Saveable<?>> data) {
        if (data != null) {
            CloudNetInfo newInfo = (CloudNetInfo) data;
            // Only a change of state replaces the cache and triggers a redraw; a new object with
            // the same state is dropped.
            if (netInfo == null || netInfo.getState() != newInfo.getState()) {
                netInfo = newInfo;
                context.getUiBuilder().invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        controller.updateNetSatae();
                    }
                });
                // The runtime module is updated on the calling thread, while the net-state redraw
                // is queued for the UI thread.
                context.getClientRuntimeModule().setCloudNetInfo(netInfo);
            }
        }
    }

    @Override
    public final void onSetChange(int changeType) {
        UiBuilder ui = context.getUiBuilder();
        // Change types 1, 2 and 3 lead to hotel name, user name and snack refreshes; any other
        // type is ignored.
        switch (changeType) {
            case 1:
                ui.invokeLater(this, CMD_UPDATE_HOTEL_NAME);
                break;
            case 2:
                ui.invokeLater(this, CMD_UPDATE_USER_NAME);
                break;
            case 3:
                ui.invokeLater(this, CMD_UPDATE_SNACK);
                break;
        }
    }

    @Override
    public final void onWebOrderCountChange(WebOrderCount webOrderCount) {
        if (webOrderCount != null) {
            updatePhoneNum(webOrderCount.getTotalNum());
        }
    }

    /**
     * 消息数量变化
     *
     * @param msgCount 消息数量
     */
    @Override
    public void onMsgCountChange(MsgCount msgCount) {
        if (msgCount != null) {
            updateMsgNum(msgCount.getMsgNum());
        }
    }

    /**
     * Handles the commands queued through invokeLater and reads the cached fields rather than a
     * captured value, so a queued redraw shows the latest number even if several changes arrived
     * before it runs.
     */
    @Override
    public void run(int state) {
        switch (state) {
            case CMD_UPDATE_PHONE_ORDER:
                doUpdatePhoneNum(phoneNum);
                break;
            case CMD_UPDATE_PRINT:
                doUpdatePrintState(printOk);
                break;
            case CMD_UPDATE_SNACK:
                // Passes false so the icons are swapped only when the snack setting differs from
                // the cached flag.
                doUpdateSnack(false);
                break;
            case CMD_UPDATE_MSG_NUM:
                doUpdateMsgNum(msgNum);
                break;
            case CMD_UPDATE_HOTEL_NAME:
                doUpdateHotelName();
                break;
            case CMD_UPDATE_USER_NAME:
                doUpdateUserName();
                break;
        }
    }

    private void updatePhoneNum(int num) {
        // Skips work when the count is unchanged; the cache is written before dispatch because the
        // queued command reads phoneNum, not num.
        if (phoneNum != num) {
            phoneNum = num;
            UiBuilder ui = context.getUiBuilder();
            if (ui.isUiThread()) {
                doUpdatePhoneNum(num);
            } else {
                ui.invokeLater(this, CMD_UPDATE_PHONE_ORDER);
            }
        }
    }

    public void updateMsgNum(int num) {
        if (msgNum != num) {
            msgNum = num;
            UiBuilder ui = context.getUiBuilder();
            if (ui.isUiThread()) {
                doUpdateMsgNum(num);
            } else {
                ui.invokeLater(this, CMD_UPDATE_MSG_NUM);
            }
        }
    }

    /**
     * Same compare, cache and dispatch pattern as the count updates, applied to the print icons.
     */
    public void updatePrintSate(boolean state) {
        if (printOk != state) {
            printOk = state;
            UiBuilder ui = context.getUiBuilder();
            if (ui.isUiThread()) {
                doUpdatePrintState(state);
            } else {
                ui.invokeLater(this, CMD_UPDATE_PRINT);
            }
        }
    }

    private void doUpdateMsgNum(int num) {
        updateNumPanel(num, R.id.msg_num_label, R.id.msg_num_bg);
    }

    private void doUpdatePhoneNum(int num) {
        updateNumPanel(num, R.id.phone_order_label, R.id.phone_order_panel);
    }

    /**
     * Writes the count into the label and hides the panel for zero or negative counts, e.g. -1 or
     * 0 hide it while 3 shows "3".
     */
    private void updateNumPanel(int num, int numLabel, int numPanel) {
        ViewTool viewTool = controller.getViewTool();
        viewTool.setText(numLabel, String.valueOf(num));
        // 0: visible, 4: invisible
        viewTool.setVisibility(numPanel, num > 0 ? 0 : 4);
    }

    /**
     * Both icons come from /img/left/; the second name is used as the disabled icon.
     */
    private void updateButton(IImageButton button, String normal, String selected) {
        String pathPre = "/img/left/";
        button.setNormalIcon(context.getUiBuilder().loadCImage(pathPre + normal));
        button.setDisableIcon(context.getUiBuilder().loadCImage(pathPre + selected));
    }

    private void doUpdateSnack(boolean force) {
        boolean nSnack = context.getClientSetModule().getRSet().isSnack();
        if (snack != nSnack || force) {
            snack = nSnack;
            // If the button is not found nothing is drawn, yet snack already holds the new value,
            // so a later unforced call will not retry.
            IImageButton tableButton = controller.getViewTool().findImageButton(com.px.view.R.id.tabOrderFood);
            if (tableButton != null) {
                // Snack mode shows the diancai icons, otherwise the cantai icons.
                if (snack) {
                    updateButton(tableButton, "diancai.png", "diancai2.png");
                } else {
                    updateButton(tableButton, "cantai.png", "cantai2.png");
                }
            }
        }
    }

    private void doUpdatePrintState(boolean state) {
        Log.d(TAG, "doUpdatePrintState %s", state);
        IImageButton printButton = controller.getViewTool().findImageButton(com.px.view.R.id.tabPrint);
        if (printButton != null) {
            // A working printer shows the dayin icons, otherwise the nodayin icons.
            if (state) {
                updateButton(printButton, "dayin.png", "dayin2.png");
            } else {
                updateButton(printButton, "nodayin.png", "nodayin2.png");
            }
        }
    }

    private void doUpdateHotelName() {
        controller.getViewTool().setText(R.id.hotel_name, context.getClientSetModule().getHotelName());
    }

    private void doUpdateUserName() {
        controller.getViewTool().setText(R.id.user_name, context.getClientSetModule().getCurrentUserDisplayName());
    }
}
