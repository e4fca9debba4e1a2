/*
 * Asks the cashier whether to let a device connect, naming the device and any payment methods it
 * would add, and sends the answer through the client task queue. show posts run to the UI thread,
 * and run builds a ConfirmDialogView with refuse and allow buttons. A button press reaches
 * onClicked, which queues this object as a task with the confirm or cancel command. doTask later
 * sends that command through the client and reports the outcome. The static CURRENT points at the
 * newest dialog until it is answered, or until onDataChanged sees the same device was handled
 * elsewhere.
 */
package com.px.bill.view.pos;

import com.chen.awt.Color;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.ClientPayModule;
import com.px.client.module.PxClientModuleManager;
import com.px.pay.PayMethod;
import com.px.user.DevPay;
import com.px.user.DevUser;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConfirmConnectDialog extends BaseMessageDialog
        implements Runnable, ConfirmListener, PermissionClientTask {
    private static final int CMD_CONFIRM = 1;
    private static final int CMD_CANCEL = 2;
    private static final String TAG = "ConfirmConnectDialog";
    /**
     * Set by each constructor, so only the newest request is reachable here. It is cleared when
     * the request is answered or on a matching onDataChanged.
     */
    public static ConfirmConnectDialog CURRENT = null;
    private ConfirmDialogView dialog = null;
    private final DevUser devUser;

    public ConfirmConnectDialog(
        PxClientModuleManager context, DevUser devUser
    ) {
        super(context);
        this.devUser = devUser;
        this.title = "连接请求";
        // run builds its own labels and does not read message.
        this.message = null;
        CURRENT = this;
    }

    /**
     * Overloads, rather than overrides, the no-argument hook. The boolean picks which command
     * doTask receives.
     */
    protected void doAction(boolean confirm) {
        context.getClientTaskModule().addClientTask(this, confirm ? CMD_CONFIRM : CMD_CANCEL);

    }

    public void show() {
        context.getUiBuilder().invokeLater(this);
    }

    private ILabel newLabel(UiBuilder ui, String str) {
        return super.newLabel(ui, ui.newScaleFont(18), new Color(-12040614), str, 2);
    }

    @Override
    public void run() {
        UiBuilder ui = context.getUiBuilder();
        ILayout frame = ui.newFrameLayout();
        ILayout labels = ui.newVerticalLineLayout();
        labels.add(newLabel(ui, devUser.getTypeName() + "：" + devUser.getDevId()));
        labels.add(newLabel(ui, "正在请求连接本机，是否允许接入？"));

        // A null or empty result means no advertised payment would be added locally, so the red
        // notice is skipped.
        String addPay = getAddPays();
        if (StringTool.isNotEmpty(addPay)) {
            labels.add(ui.newScaleLabel("接入后将在后台同步新增" + addPay + "支付方式", Color.RED, 14),
                    new LayoutParams().setScaleMargins(ui, 0, 10, 0, 0));   
        }

        frame.add(labels, new LayoutParams(17));
        dialog = new ConfirmDialogView(context.getMainViewModule(), title, frame);
        dialog.setButton("拒绝", "允许").showScale(320, this);
    }


    @Override
    public boolean onClicked(boolean confirm) {
        // CURRENT is cleared whichever button was pressed.
        doAction(confirm);
        CURRENT = null;
        return true;
    }

    @Override

    public int doTask(PxClient pc, int cmd) {
        // Success is decided by pc.getState after the call, not by err. err only picks the failure
        // text: 10030 gets a permission message, and other codes go through ErrManager.
        int err = pc.getDevUserClient().processConfirmRequest(devUser.getDevId(), cmd);
        String confirmStr = cmd == CMD_CONFIRM ? "允许" : "拒绝";
        if (pc.getState() != 0) {
            context.getMainViewModule().showMessage(confirmStr + "连接操作失败，"
                    + (err == 10030 ? "当前用户权限不足" : ErrManager.getErrStr(err)));
        } else {
            context.getMainViewModule().showMessage(confirmStr + "连接操作成功！");
        }
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int cmd) {}

    /**
     * Matches by device id. The notice is shown only if run has already built the dialog. A
     * timed-out device gets a disconnect message, and any other state reports that another cashier
     * handled the request.
     */
    public void onDataChanged(DevUser dev) {
        if (StringTool.equals(dev.getDevId(), devUser.getDevId())) {
            CURRENT = null;
            if (dialog != null) {
                dialog.close();
                context.getMainViewModule().showMessage(dev.getState() == DevUser.STATE_TIME_OUT ? "连接请求设备已断开连接！" : "连接请求已被其他收银端处理！");
            }
        }
    }

    /**
     * Counts, per pay group, the device's payments whose name has no local PayMethod or whose
     * method is disabled, skipping null entries. Example: three payments in groups A, A and B, all
     * unknown locally, give A=2 and B=1. Each group is written as NumTool.getChineseNum of its
     * count, then 种 and the quoted group name, and groups are joined by commas. HashMap order
     * means the group order is not fixed. Returns null when there are no payments or none would be
     * added.
     */
    private String getAddPays() {
        DevPay[] devPays = devUser.getDevPays();
        if (devPays != null && devPays.length > 0) {
            Map<String, Integer> addMap = new HashMap<String, Integer>();
            ClientPayModule pm = context.getClientPayModule();
            for (int i = 0; i < devPays.length; i++) {
                DevPay pay = devPays[i];
                if (pay == null) {
                    continue;
                }
                PayMethod payMethod = pm.getPayMethodByName(pay.getName());
                if (payMethod == null || !payMethod.enable()) {
                    Integer num = addMap.get(pay.getGroup());
                    addMap.put(pay.getGroup(), num == null ? 1 : num + 1);
                }
            }
            if (!addMap.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                Iterator<Map.Entry<String, Integer>> entrys = addMap.entrySet().iterator();
                while (entrys.hasNext()) {
                    Map.Entry<String, Integer> entry = entrys.next();
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(NumTool.getChineseNum(entry.getValue())).append("种\"").append(entry.getKey())
                            .append("\"");
                }
                return sb.toString();
            }
        }
        return null;
    }
}
