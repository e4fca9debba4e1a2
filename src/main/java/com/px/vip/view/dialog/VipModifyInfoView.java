/*
 * Shows a dialog for editing a member's name, phone, gender and birthday, prefilled from the given
 * Vip, and sends the changes to the cloud vip client. show() builds the form and registers this
 * object as the gender-selection listener, the birthday time checker and the dialog's confirm
 * listener. On OK, onClicked calls checkInput to build the request. A null result stops the
 * submission; otherwise a permission-aware client task calls modifyInfo, shows the outcome as a
 * toast and, on success, closes the dialog and notifies VipMainView. The gender field is set by
 * onSelectChange and read by checkInput, so show must run before any confirm.
 */
package com.px.vip.view.dialog;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.cloud.db.vip.CloudVipModifyInfoArg;
import com.px.view.uis.BirthInput;
import com.px.view.uis.CalendarInputDialog;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.TimeInputChecker;
import com.px.view.vip.VipTitleNewView;
import com.px.view.vip.VipTitleView;
import com.px.vip.Vip;
import com.px.vip.view.VipMainView;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class VipModifyInfoView implements SelectChangeListener, TimeInputChecker, ConfirmListener {
    private static final String TAG = "VipModifyInfoView";
    private final PxClientModuleManager context;
    private final VipMainView vipMainView;
    private ValidateInput inputName;
    private ValidateInput inputPhone;
    private ConfirmDialogView dialog;
    private int gender = CMD_WOMAN;// 0:female 1:male
    private BirthInput inputBirthDay;
    private final Vip vip;
    private static final int CMD_WOMAN = 0;
    private static final int CMD_MAN = 1;
    /**
     * 46,800,000 ms is 13 hours; show adds it to the stored birthday before converting or
     * displaying it.
     */
    private static final long THIRTEEN_HS = 46800000L;

    public VipModifyInfoView(PxClientModuleManager context, VipMainView vipMainView, Vip vip) {
        this.context = context;
        this.vipMainView = vipMainView;
        this.vip = vip;
    }

    public void show() {
        UiBuilder ui = this.context.getUiBuilder();
        IFrameLayout view = ui.newFrameLayout();
        ILineLayout center = ui.newVerticalLineLayout();
        int height = ui.scaleFont(60);
        Font font = ui.newScaleFont(16);
        center.add(new VipTitleNewView(ui, vip, height, font).getView(), new LayoutParams(-1, height));
        // Width of the name caption plus 20, passed to every input line so all captions share one
        // column.
        int labelWidth = ui.newLabel("姓名", font).getExpectedSize().width + 20;
        int size = ui.scaleFont(30);
        LayoutParams lp = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 0, 20, 0, 0);
        this.inputName = new ValidateInput(ui,
                font,
                20,
                ValidateInput.newTextField(ui, font));

        this.inputPhone = new ValidateInput(ui, font, 20, ValidateInput.newTextField(ui, font, 2));

        center.add(VipTitleView.newInputLine(ui,font,"姓名",false, labelWidth,20, this.inputName.getView()),lp);
        center.add(VipTitleView.newInputLine(ui,font,"手机",false, labelWidth,20, this.inputPhone.getView()),lp);

        // Accepts a change only if the numeric filter allows it and the result is at most 11
        // characters long; each accepted edit also goes through checkPhone, so the length error
        // appears or clears while typing.
        inputPhone.setEditFilter(new NumEditFilter(0, 0, 99999999999d) {
            @Override
            public boolean checkChange(String pre, String end) {
                boolean ret = super.checkChange(pre, end);
                ret = ret && end.length() <= 11;
                if (ret) {
                    checkPhone(inputPhone,end);
                }
                return ret;
            }
        });

        inputName.setText(vip.getName());
        inputPhone.setText(vip.getPhone());


        SelectButton buttonWoman = new SelectButton(ui, new Color(0xffed8d03),
                "女", CMD_WOMAN,
                0xffdedee8, ui.getDefaultLabelColor());
        SelectButton buttonMan = new SelectButton(ui, new Color(0xffed8d03),
                "男", CMD_MAN,
                0xffdedee8, ui.getDefaultLabelColor());

        ILayout layoutGender = ui.newLineLayout();
        layoutGender.add(buttonWoman.getView(), new LayoutParams(0, -1).setWeight(1)
                .setScaleMargins(ui, 0, 0, 5, 0));
        layoutGender.add(buttonMan.getView(), new LayoutParams(0, -1).setWeight(1));
        center.add(VipTitleView.newInputLine(ui,font,"性别",false, labelWidth,20, layoutGender),lp);
        SelectButtonGroup groupGender = new SelectButtonGroup();
        groupGender.addButton(buttonWoman);
        groupGender.addButton(buttonMan);
        groupGender.setSelectChangeListener(this);
        // Any other sex value, including null, selects the male button.
        if("女".equals(vip.getSex())){
            buttonWoman.setSelected(true);
        }else{
            buttonMan.setSelected(true);
        }

        long nowTime = TimeTool.currentTimeMillis();
        inputBirthDay = new BirthInput(this.context.getMainViewModule(),
                font, ui.newLabel("", font), size, size,nowTime,"会员生日");

       ILayout layoutBirthDay = ui.newFrameLayout();
        layoutBirthDay.add(inputBirthDay.getView(), new LayoutParams(16)
                .setScaleMargins(ui,20,0,0,0));
        layoutBirthDay.addBorder(Color.LIGHT_GRAY, ui.scaleFont(2));

        center.add(VipTitleView.newInputLine(ui,font,"生日",true, labelWidth,20, layoutBirthDay.toJPanel()),lp);

        inputBirthDay.setShowDateOnly(true);
        inputBirthDay.setChecker(this);
        inputBirthDay.setMinYear(1900);
        long birthDay = vip.getBirthDay() + THIRTEEN_HS;
        // For lunar birthdays the shifted time is read as a solar date in GMT+8 and converted by
        // solarToLunar to year, month and day. The label is then overwritten with the year and the
        // lunar month and day names; month and day are 1-based, hence the -1 indexes.
        if(vip.getLunar() == 1) {
            GregorianCalendar calendar = new GregorianCalendar(TimeTool.GMT8);
            calendar.setTimeInMillis(birthDay);
            int[] date = TimeTool.solarToLunar(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
            inputBirthDay.setTime(birthDay, true);
            inputBirthDay.getTimeLabel().setText(MessageFormat.format("{0}-{1}-{2}",
                    ""+date[0], CalendarInputDialog.LUNAR_CALENDAR_MONTHS[date[1]-1], CalendarInputDialog.LUNAR_CALENDAR_DAYS[date[2]-1]));
        }else{
            inputBirthDay.setTime(birthDay,false);
        }
        view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 30, 30, 30, 0));

        this.dialog = new ConfirmDialogView(context.getMainViewModule(),
                getTitle(), view.toJPanel()).setScalexMargin(40).setHaveSplitLine(false);
        // Dialog size is 700 by 550 after font scaling, with this object receiving the OK or
        // cancel click.
        this.dialog.show(ui.scaleFont(700),
                ui.scaleFont(550),
                this);
    }

    @Override
    public boolean onClicked(boolean isOk) {
        // OK returns false, so the dialog is closed only by the task's success path through
        // dialog.close(); cancel returns true.
        if (isOk) {
            CloudVipModifyInfoArg arg = checkInput();
            if (arg != null) {
                final Runnable waitView = this.context.getMainViewModule()
                        .showWaiting(null, "会员资料修改中...");
                this.context.getClientTaskModule()
                        .addClientTask(new PermissionClientTask() {
                            @Override
                            public int doTask(PxClient client, int action) {
                                try {
                                    CloudOpRet ret = client.getVipClient().modifyInfo(arg);
                                    Log.d(TAG, "modifyInfo = %s", ret);
                                    int err = client.getState();
                                    // A no-permission state is returned as is, before the waiting
                                    // view is hidden; the other paths hide it through
                                    // onCancelUpgradePermission.
                                    if (client.isNoPermission(err)) {
                                        return err;
                                    }
                                    onCancelUpgradePermission(action);
                                    // A nonzero client state takes precedence over the returned
                                    // result; with state 0 and a null result no toast appears.
                                    if (err != 0) {
                                        context.getMainViewModule()
                                                .showToast("会员资料修改失败，" + ErrManager.getErrStr(err));
                                    } else if (ret != null) {
                                        if (ret.isSuccess()) {
                                            dialog.close();
                                            context.getMainViewModule().showToast("会员资料修改成功");
                                            vipMainView.onVipOpOK();
                                        } else {
                                            context.getMainViewModule()
                                                    .showToast("会员资料修改失败，" + ret.getErrorMsg());
                                        }
                                    }
                                } catch (Throwable e) {
                                    // Any exception still hides the waiting view and shows a
                                    // generic failure toast.
                                    Log.e(TAG, e);
                                    onCancelUpgradePermission(action);
                                    context.getMainViewModule().showToast("会员资料修改失败");
                                }
                                return 0;
                            }

                            @Override
                            public void onCancelUpgradePermission(int action) {
                                waitView.run();
                            }
                        });
            }
            return false;
        }
        return true;
    }

    private String getTitle() {
        return "修改资料";
    }

    /**
     * Builds the request from the current inputs, and sex is true when the female button is
     * chosen. Lunar birthdays send the picker time formatted by TimeTool.time1 and also store it
     * on vip; solar ones send the picker's own string. Example: phone "1380013" has 7 characters,
     * so checkPhone returns null and the whole argument becomes null, after the vip lunar fields
     * were already set.
     */
    private CloudVipModifyInfoArg checkInput() {
        CloudVipModifyInfoArg arg = new CloudVipModifyInfoArg();
        arg.setMemberId(this.vip.getMemberId());
        arg.setMemberName(inputName.getText());
        arg.setTelephone(checkPhone(inputPhone, inputPhone.getText()));
        arg.setSex((this.gender == CMD_WOMAN));
        if(inputBirthDay.isIsLunar()){
            this.vip.setLunar(1);
            this.vip.setBirthDay(inputBirthDay.getTime());
            arg.setLunar(1);
            arg.setBirthDay(TimeTool.time1(inputBirthDay.getTime()));
        }else{
            this.vip.setLunar(0);
            arg.setLunar(0);
            arg.setBirthDay(inputBirthDay.getTimeStringValue());
        }
        if (arg.getTelephone() == null) {
            arg = null;
        }
        return arg;
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        this.gender = selectAction;
    }

    /**
     * Returns "" with no error for an empty phone, null with a length error for 1 to 10
     * characters, and the phone itself with the error cleared at 11; the edit filter keeps the
     * phone from going past 11.
     */
    private String checkPhone(ValidateInput input, String phone) {
        if (StringTool.isEmpty(phone)) {
            input.setErrValue("");
            phone = "";
        } else {
            if (phone.length() < 11) {
                input.setErrValue("手机号长度不够！");
                phone = null;
            } else {
                input.setErrValue("");
            }
        }
        return phone;
    }

    @Override
    public String checkTime(long time) {
        if (time > TimeTool.currentTimeMillis()) {
            return "会员生日不能大于当前时间";
        }
        return null;
    }
}
