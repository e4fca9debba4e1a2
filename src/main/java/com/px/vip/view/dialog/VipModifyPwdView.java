/*
 * Shows a dialog that asks for a member's current password and a new password typed twice, then
 * sends the change to the cloud vip client. The class is its own confirm listener, client task and
 * UI runnable. onClicked queues this object once the new-password filter accepts; doTask sends
 * modifyPwd on the client side and reports through showResult; run, posted with invokeLater,
 * copies errValue onto the current-password field. waitView is set in onClicked and run by doTask,
 * so doTask relies on onClicked having run first.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.CharEditFilter;
import com.chen.iui.input.PasswordEditFilter;
import com.chen.ui.LayoutParams;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipModifyPwdArg;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;

import java.util.UUID;

public class VipModifyPwdView implements ConfirmListener, PermissionClientTask, Runnable {

    private final PxClientModuleManager context;
    private ConfirmDialogView dialog;
    private ValidateInput passwordInput;
    private PasswordEditFilter passwordFilter;
    private final Vip vip;
    private Runnable waitView;
    private String errValue = "";
    private static final String TAG = "VipModifyPwdView";

    public VipModifyPwdView(PxClientModuleManager context, Vip vip) {
        this.context = context;
        this.vip = vip;
    }

    public void show() {
        UiBuilder ui = this.context.getUiBuilder();
        IFrameLayout view = ui.newFrameLayout();
        ILineLayout center = ui.newVerticalLineLayout();
        int height = ui.scaleFont(60);
        Font font = ui.newScaleFont(16);
        center.add(new VipTitleView(ui, vip, height, font).getView(), new LayoutParams(-1, height));
        this.passwordInput = new ValidateInput(ui,
                font,
                20,
                ValidateInput.newTextField(ui, font, true));
        ValidateInput newPasswordInput = new ValidateInput(ui,
                font,
                20,
                ValidateInput.newTextField(ui, font, true));
        ValidateInput passwordConfirmInput = new ValidateInput(ui,
                font,
                20,
                ValidateInput.newTextField(ui, font, true));
        passwordInput.setEditFilter(new CharEditFilter(16));
        // The new and confirm fields each get a PasswordEditFilter built over both inputs; the one
        // on the new field is kept to validate and read the new password on confirm.
        newPasswordInput.setEditFilter(this.passwordFilter = new PasswordEditFilter(newPasswordInput, passwordConfirmInput, false));
        passwordConfirmInput.setEditFilter(new PasswordEditFilter(newPasswordInput, passwordConfirmInput, true));
        passwordInput.getInput().setInputType(2);
        newPasswordInput.getInput().setInputType(2);
        passwordConfirmInput.getInput().setInputType(2);
        LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0);
        // Measured on the caption with an asterisk, plus 20, so the three input lines share one
        // caption column.
        int labelWidth = ui.newLabel("*会员密码", font).getExpectedSize().width + 20;
        ILineLayout down = ui.newLineLayout();
        center.add(VipTitleView.newInputLine(ui, font, "会员密码", true,
                labelWidth, 20, passwordInput.getView()), lp);
        center.add(VipTitleView.newInputLine(ui, font, "新密码", true,
                labelWidth, 20, newPasswordInput.getView()), lp);
        center.add(VipTitleView.newInputLine(ui, font, "确认密码", true,
                labelWidth, 20, passwordConfirmInput.getView()), lp);
        // down is an empty line layout that only adds a spaced row below the inputs.
        center.add(down, new LayoutParams(-1, height).setScaleMargins(ui, 0, 30, 0, 0));
        int margin = 30;
        view.add(center, new LayoutParams(-1, -1)
                .setScaleMargins(ui, margin, margin, margin, 0));
        this.dialog = new ConfirmDialogView(context.getMainViewModule(),
                getTitle(), view.toJPanel()).setScalexMargin(40);
        this.dialog.showScale(500, this);
    }

    @Override
    public boolean onClicked(boolean isOk) {
        if (isOk) {
            // A null from checkPassword blocks the request; OK returns false either way, so the
            // dialog stays open.
            String newPwd = this.passwordFilter.checkPassword();
            if (newPwd != null) {
                waitView = this.context.getMainViewModule()
                        .showWaiting(null, "会员密码修改中...");
                this.context.getClientTaskModule().addClientTask(this);
            }
            return false;
        }
        return true;
    }

    private String getTitle() {
        return "修改密码";
    }

    private String getAction() {
        return getTitle();
    }

    /**
     * A nonzero err takes precedence, a successful ret closes the dialog, and err 0 with a null
     * ret shows nothing. Example: action "修改密码" on success gives the toast "会员修改密码成功！".
     */
    public static void showResult(PxClientModuleManager context, ConfirmDialogView dialog,
                                  int err, CloudOpRet ret,
                                  String action) {
        if (err != 0) {
            context.getMainViewModule()
                    .showToast("会员" + action + "失败," + ErrManager.getErrStr(err));
        } else if (ret != null) {
            if (ret.isSuccess()) {
                dialog.close();
                context.getMainViewModule().showToast("会员" + action + "成功！");
            } else {
                context.getMainViewModule()
                        .showToast("会员" + action + "失败," + ret.getErrorMsg());
            }
        }
    }

    @Override
    public void run() {
        this.passwordInput.setErrValue(this.errValue);
    }

    @Override
    public int doTask(PxClient client, int action) {
        try {
            String pwd = this.passwordInput.getText();
            int err = 0;
            if (err == 0) {
                errValue = "";
                CloudVipModifyPwdArg arg = new CloudVipModifyPwdArg();
                // Each request gets a fresh random UUID as its operation id; the member card id is
                // the vip pid narrowed to int.
                arg.setOpUuid(UUID.randomUUID().toString());
                arg.setMemberCardId((int) vip.getPid());
                arg.setPwd(pwd);
                arg.setNewPwd(this.passwordFilter.getPassword());
                CloudOpRet ret = client.getVipClient().modifyPwd(arg);
                err = client.getState();
                // A no-permission state returns before the waiting view is hidden or any result is
                // shown.
                if (client.isNoPermission(err)) {
                    return err;
                }
                onCancelUpgradePermission(action);
                showResult(context, this.dialog, err, ret, getAction());
            } else {
                errValue = "会员密码错误！";
                onCancelUpgradePermission(action);
            }
            // run is posted through the UI builder so setErrValue runs there and not on the client
            // task.
            context.getUiBuilder().invokeLater(this);
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
        // Also reached after an exception, so the waiting view is hidden on every path except the
        // no-permission return.
        waitView.run();
        return 0;
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        waitView.run();
    }
}
