/*
 * Builds a tabbed editor for the server settings held in an RSet. It loads a settings object into
 * its inputs and writes the edited values back as a new RSet for saving. getIView creates the
 * inputs once, grouping them into five tabs through createInput, and on every call refills them
 * from the client-set module's current RSet through updateView. show wraps that view in a confirm
 * dialog; a positive result or a click queues this object as a client task, and doTask then builds
 * an RSet with getSet, sends it Base64-encoded to the service client and reports the outcome by
 * toast. The input fields are assigned as side effects of the get...Inputs builders, so getIView
 * must run before updateView or getSet can read them.
 */
package com.px.view.uis.set;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IInputLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.TabbedPane;
import com.chen.ui.ValidateInput;
import com.chen.util.ArrayTool;
import com.chen.util.NumTool;
import com.px.ErrManager;
import com.px.RSet;
import com.px.ServerConfig;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.CComboBox;
import com.px.ui.StringComboViewFactory;
import com.px.view.uis.ConfirmDialogView;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.ObjLabel;

import java.util.Arrays;

/**
 * Serves as its own dialog listener, click listener and permission-checked client task, so the
 * instance that holds the inputs is also the one that performs the save.
 */
public class ServerSetView implements PermissionClientTask, ConfirmListener, ClickListener {
    /**
     * Default form: splits the items into two columns and adds the background image and border to
     * the outer layout.
     */
    public static ILayout createInput(UiBuilder ui, ConfigItem[] configItems) {
        return createInput(ui, configItems, true, true);
    }

    /**
     * With split set and more than one item, lays the items out in two side-by-side columns, and
     * the left column gets the larger half, size - size/2, so 12 items split 6 and 6 and 5 items
     * split 3 and 2. Each half is built by a recursive call with split and background off, so
     * nesting stops after one level and only the outer row gets the background. Otherwise, or for
     * a single item, each item's label and input become one row of an input layout. An empty array
     * takes that second branch and yields an input layout with no rows.
     */
    public static ILayout createInput(UiBuilder ui, ConfigItem[] configItems, boolean split, boolean addBackGround) {
        ILayout layout;
        int size = configItems.length;
        if (size > 1 && split) {
            layout = ui.newLineLayout();
            int size1 = size - size / 2;
            ILayout left = createInput(ui, Arrays.copyOf(configItems, size1), false, false);
            ILayout right = createInput(ui, Arrays.copyOfRange(configItems, size1, size), false, false);
            // Both columns share the same params, width 0 with weight 1, so the weights decide how
            // the row width is shared between them.
            LayoutParams lp = new LayoutParams(0, -2).setWeight(1);
            layout.add(left, lp);
            layout.add(right, lp);
            if (addBackGround) {
                layout.setBackGroundImage("/drawable/bk2.jpg");
                layout.addBorder(Color.DARK_GRAY, ui.scaleBorder(2));
            }
        } else {
            String[] fields = new String[size];
            IView[] inputs = new IView[size];

            for (int i = 0; i < size; i++) {
                ConfigItem item = configItems[i];
                fields[i] = item.getLabel();
                inputs[i] = item.getInput();
            }

            IInputLayout layout1 = ui.newInputLayout(fields, inputs, ui.scaleFont(20), ui.scaleFont(10), ui.scaleFont(2), ui.newScaleFont(14));
            layout = layout1;
            layout1.setLineMinHeight(ui.scaleFont(32));
            if (addBackGround) {
                layout1.setBackGroundImage("/drawable/bk2.jpg");
                layout1.addBorder(Color.DARK_GRAY, ui.scaleBorder(2));
            }
        }

        return layout;
    }

    /**
     * Creates the three script switches, which getSet packs into bits 1, 2 and 4 of the script
     * option in this order and updateView unpacks again.
     */
    private ConfigItem[] getScriptInputs() {
        return new ConfigItem[]{new ConfigItem("", "启用：", this.enableScript = new OptionSelect(this.ui)), new ConfigItem("", "加密：", this.scriptCrypt = new OptionSelect(this.ui)), new ConfigItem("", "压缩：", this.scriptGzip = new OptionSelect(this.ui))};
    }

    /**
     * Creates the dish-serving inputs; the timeout is entered in seconds, and getSet multiplies it
     * by 1000 before saving.
     */
    private ConfigItem[] getFinishFoodInputs() {
        return new ConfigItem[]{new ConfigItem("桌台饭小荐网址", "桌台饭小荐网址：", this.tableUrl = this.newValidateInput()), new ConfigItem("上菜超时时间", "上菜超时时间(秒)：", this.finishFoodTimeOut = this.newValidateInput()), new ConfigItem("显示划菜号", "显示划菜号：", this.showQuickFinishId = new OptionSelect(this.ui)), new ConfigItem("显示划菜条形码", "显示划菜条形码：", this.showQuickFinishCode = new OptionSelect(this.ui)), new ConfigItem("超时自动催菜", "超时自动催菜：", this.autoUrgeFood = new OptionSelect(this.ui)), new ConfigItem("客单打印划菜二维码", "客单打印划菜二维码：", this.guestPrintFinishFoodUrl = new OptionSelect(this.ui))};
    }

    /**
     * Reads this.type, so getIView must build that combo box before calling this builder; the
     * other inputs are created here and kept in fields for getSet and updateView.
     */
    private ConfigItem[] getClientInputs() {
        return new ConfigItem[]{new ConfigItem("类型配置", "类型配置：", this.type.getView()), new ConfigItem("牌号", "牌号：", this.useCard = new OptionSelect(this.ui)), new ConfigItem("自动切换界面", "自动切换界面：", this.autoSwitch = new OptionSelect(this.ui)), new ConfigItem("开启临时菜", "开启临时菜：", this.tempFood = new OptionSelect(this.ui)), new ConfigItem("读会员卡", "读会员卡：", this.readVipCard = new OptionSelect(this.ui)), new ConfigItem("退菜原因", "退菜原因：", this.cancelReason = new OptionSelect(this.ui)), new ConfigItem("赠菜原因", "赠菜原因：", this.giftReason = new OptionSelect(this.ui)), new ConfigItem("免单原因", "免单原因：", this.freeReason = new OptionSelect(this.ui))};
    }

    /**
     * maxWipe and dutyTimeSet are created before the array literal because the literal reads
     * dutyTimeSet.getView(); wip must already have been built by getIView.
     */
    private ConfigItem[] getBaseInputs() {
        this.maxWipe = this.newValidateInput();
        this.dutyTimeSet = new DutyTimeSetView(this.context, this.font);
        return new ConfigItem[]{new ConfigItem("抹零方式", "抹零方式：", this.wip.getView()), new ConfigItem("会计日起始时间", "会计日起始时间(分)：", this.time = this.newValidateInput()), new ConfigItem("交班时段", "交班时段：", this.dutyTimeSet.getView()), new ConfigItem("自动结账", "自动结账：", this.autoBill = new OptionSelect(this.ui)), new ConfigItem("自动清台", "自动清台：", this.autoClean = new OptionSelect(this.ui)), new ConfigItem("自动开台", "自动开台：", this.autoOpen = new OptionSelect(this.ui)), new ConfigItem("连锁", "连锁：", this.chain = new OptionSelect(this.ui)), new ConfigItem("开启押金", "开启押金：", this.deposit = new OptionSelect(this.ui)), new ConfigItem("使用驱动打印模版", "使用驱动打印模版：", this.useDrvModel = new OptionSelect(this.ui)), new ConfigItem("反结打印单子", "反结打印单子：", this.reoptPrint = new OptionSelect(this.ui)), new ConfigItem("菜品排序", "菜品排序：", this.sortFood = new OptionSelect(this.ui)), new ConfigItem("配置更改实时生效", "配置更改实时生效：", this.autoUpdate = new OptionSelect(this.ui))};
    }

    /**
     * The session timeout is entered in seconds; getSet turns it into milliseconds and updateView
     * divides it back.
     */
    private ConfigItem[] getDebugInputs() {
        return new ConfigItem[]{new ConfigItem("开启调试输出", "开启调试输出：", this.debugJson = new OptionSelect(this.ui)), new ConfigItem("开启KeepAlive", "开启KeepAlive：", this.keepAliveJson = new OptionSelect(this.ui)), new ConfigItem("开启Mq", "开启Mq：", this.useMq = new OptionSelect(this.ui)), new ConfigItem("输出日志到控制台", "输出日志到控制台：", this.logToConsole = new OptionSelect(this.ui)), new ConfigItem("开启反扫测试", "开启反扫测试：", this.kickbackTest = new OptionSelect(this.ui)), new ConfigItem("会话超时时间", "会话超时时间(秒)：", this.checkTime = this.newValidateInput())};
    }

    private static final String TAG = "ServerSetView";
    private TabbedPane edits = null;
    private CComboBox<ObjLabel<String>, String> wip;
    /**
     * Taken from the loaded RSet in updateView so the RSet built by getSet carries the same hotel
     * id.
     */
    private long hotelId;
    /**
     * Wipe codes parallel to methods: the index selected in wip picks the same position in both
     * arrays.
     */
    private int[] wipes;
    private ValidateInput time;
    private ValidateInput maxWipe;
    /**
     * Display names for the wipe combo box, filled by getIView; its length also sizes wipes.
     */
    private final String[] methods = new String[13];
    private OptionSelect autoBill;
    private OptionSelect autoClean;
    private OptionSelect autoOpen;
    private OptionSelect chain;
    private OptionSelect autoSwitch;
    private OptionSelect autoUpdate;
    private OptionSelect deposit;
    private OptionSelect tempFood;
    private OptionSelect useDrvModel;
    private OptionSelect sortFood;
    private OptionSelect useCard;
    private OptionSelect useMq;
    private DutyTimeSetView dutyTimeSet;
    private CComboBox<ObjLabel<String>, String> type;
    private OptionSelect debugJson;
    private OptionSelect keepAliveJson;
    private ValidateInput checkTime;
    private OptionSelect logToConsole;
    private OptionSelect kickbackTest;
    private OptionSelect readVipCard;
    private OptionSelect cancelReason;
    private OptionSelect giftReason;
    private OptionSelect freeReason;
    private ValidateInput finishFoodTimeOut;
    private ValidateInput tableUrl;
    private OptionSelect autoUrgeFood;
    private OptionSelect showQuickFinishId;
    private OptionSelect showQuickFinishCode;
    private OptionSelect guestPrintFinishFoodUrl;
    /**
     * Copied from the loaded RSet in updateView and written back unchanged by getSet; no input
     * edits it.
     */
    private String[] checkTimeOutFoods;
    private OptionSelect enableScript;
    private OptionSelect scriptCrypt;
    private OptionSelect scriptGzip;
    private OptionSelect reoptPrint;
    private final PxClientModuleManager context;
    private final UiBuilder ui;
    private final Font font;

    public ServerSetView(PxClientModuleManager context) {
        this.context = context;
        this.ui = context.getUiBuilder();
        this.font = this.ui.newScaleFont(16);
    }

    /**
     * Builds the tabs only on the first call, guarded by edits being null, but loads the current
     * RSet into the inputs and wraps the shared tab pane in a new frame layout on every call.
     */
    public ILayout getIView() {
        if (this.edits == null) {
            this.wipes = new int[this.methods.length];
            // Index 0 pairs the first wipe type with code 0 and no accuracy suffix.
            this.methods[0] = ServerConfig.WIPE_METHOD_TYPE[0];
            this.wipes[0] = 0;
            int i = 1;

            // Fills index 1 onward with each remaining type joined with each accuracy, type first;
            // i advances in the inner loop header and k in its body. The arrays hold 13 entries,
            // so the remaining types times the accuracies must not exceed 12. For instance, with
            // two more types and four accuracies, indices 1 to 4 hold the second type and 5 to 8
            // the third.
            for (int j = 1; j < ServerConfig.WIPE_METHOD_TYPE.length; ++j) {
                for (int k = 0; k < ServerConfig.WIPE_METHOD_ACCURACY.length; ++i) {
                    // Combines the type and accuracy codes by OR; updateView splits them again,
                    // taking the type from the low two bits.
                    this.wipes[i] = ServerConfig.WIPE_METHOD_TYPE_INT[j] | ServerConfig.WIPE_METHOD_ACCURACY_INT[k];
                    this.methods[i] = ServerConfig.WIPE_METHOD_TYPE[j] + ServerConfig.WIPE_METHOD_ACCURACY[k];
                    ++k;
                }
            }

            ILabel view = this.ui.newLabel("", this.font);
            // The label is the visible part; registering the combo box as its click listener makes
            // a click on the label open the list.
            this.wip = new CComboBox(this.context.getMainViewModule(), new StringComboViewFactory(this.ui, this.font), view, 6);
            view.setOnClickListener(this.wip);
            this.wip.add(this.methods);
            view = this.ui.newLabel("", this.font);
            this.type = new CComboBox(this.context.getMainViewModule(), new StringComboViewFactory(this.ui, this.font), view, 6);
            view.setOnClickListener(this.type);
            // Order matters: getSet treats the odd indices, the two fast-food entries, as snack
            // mode, and updateView caps the stored type at 3 to stay within these four.
            this.type.add(new String[]{"电脑中餐", "电脑快餐", "POS中餐", "POS快餐"});
            // wip and type must exist before these builders run, since getBaseInputs and
            // getClientInputs place their views in rows.
            ILayout basesSet = createInput(this.ui, this.getBaseInputs());
            ILayout finishFoodSet = createInput(this.ui, this.getFinishFoodInputs());
            ILayout clientSet = createInput(this.ui, this.getClientInputs());
            ILayout debugSet = createInput(this.ui, this.getDebugInputs());
            ILayout scriptSet = createInput(this.ui, this.getScriptInputs());
            this.edits = new TabbedPane(this.ui);
            this.edits.addTab("基本配置", basesSet.toJPanel());
            this.edits.addTab("划菜配置", finishFoodSet.toJPanel());
            this.edits.addTab("收银端配置", clientSet.toJPanel());
            this.edits.addTab("调试配置", debugSet.toJPanel());
            this.edits.addTab("脚本配置", scriptSet.toJPanel());
        }

        // Runs on every call, so reopening shows the module's current settings rather than earlier
        // unsaved edits.
        this.updateView(this.context.getClientSetModule().getRSet());
        ILayout view = this.ui.newFrameLayout();
        view.add(this.edits.getView(), new LayoutParams(-1, -1).setScaleMargins(this.ui, 30, 0, 30, 0));
        return view;
    }

    /**
     * Passes this as the dialog listener, so the dialog's result reaches onClicked.
     */
    public void show() {
        (new ConfirmDialogView(this.context.getMainViewModule(), "服务器设置", this.getIView().toJPanel())).setButton("关闭", "保存").showScale(600, this);
    }

    /**
     * Builds a fresh RSet from the inputs, turning the displayed units back into milliseconds: the
     * start time from minutes and both timeouts from seconds. hotelId and checkTimeOutFoods come
     * from the last updateView, not from any input.
     */
    private RSet getSet() {
        RSet set = new RSet();
        set.setHotelId(this.hotelId);
        set.setAutoSwitch(this.autoSwitch.isTrue());
        set.setAutoClean(this.autoClean.getInt());
        // Minutes to milliseconds: 30 becomes 30 * 60 * 1000 = 1,800,000.
        set.setStartTime(NumTool.atoi(this.time.getText()) * 60 * 1000);
        set.setMaxWipe(NumTool.atof(this.maxWipe.getText()));
        // The selected combo index picks the matching code that getIView built alongside the
        // display name.
        set.setWipe(this.wipes[this.wip.getSelectedIndex()]);
        set.setAutoBill(this.autoBill.isTrue());
        set.setAutoOpen(this.autoOpen.isTrue());
        set.setChain(this.chain.isTrue());
        set.setDeposit(this.deposit.isTrue());
        set.setTempFood(this.tempFood.isTrue());
        set.setUseCard(this.useCard.isTrue());
        set.setDutyTimes(this.dutyTimeSet.getDutyTimes());
        set.setUseDrvModel(this.useDrvModel.isTrue());
        set.setSortFood(this.sortFood.isTrue());
        set.setAutoUpdate(this.autoUpdate.isTrue());
        set.setType(this.type.getSelectedIndex());
        set.setSessionCheckTime(NumTool.atoi(this.checkTime.getText()) * 1000);
        set.setDebugJson(this.debugJson.isTrue());
        set.setKeepAliveJson(this.keepAliveJson.isTrue());
        set.setReadVipCard(this.readVipCard.isTrue());
        set.setCancelReason(this.cancelReason.isTrue());
        set.setGiftReason(this.giftReason.isTrue());
        set.setFreeReason(this.freeReason.isTrue());
        set.setUseMq(this.useMq.isTrue());
        set.setLogToConsole(this.logToConsole.isTrue());
        set.setKickbackTest(this.kickbackTest.isTrue());
        set.setReoptPrint(this.reoptPrint.isTrue());
        set.setFinishFoodTimeOut(NumTool.atoi(this.finishFoodTimeOut.getText()) * 1000);
        set.setTabelUrl(this.tableUrl.getText());
        set.setAutoUrgeFood(this.autoUrgeFood.isTrue());
        set.setShowQuickFinishId(this.showQuickFinishId.isTrue());
        set.setShowQuickFinishCode(this.showQuickFinishCode.isTrue());
        set.setPrintFinishiFoodUrlOnGuest(this.guestPrintFinishFoodUrl.isTrue());
        set.setCheckFinishFoods(this.checkTimeOutFoods);
        // Packs the script switches into bits, so enabled plus gzip gives 1 | 4 = 5.
        int opt = 0;
        if (this.enableScript.isTrue()) {
            opt |= 1;
        }

        if (this.scriptCrypt.isTrue()) {
            opt |= 2;
        }

        if (this.scriptGzip.isTrue()) {
            opt |= 4;
        }

        set.setScriptOption(opt);
        // Odd type indices, 1 and 3, set snack mode. This must follow setType, and snack mode then
        // overrides the autoClean and autoOpen values taken from the inputs above.
        set.setSnack((set.getType() & 1) > 0);
        if (set.isSnack()) {
            set.setAutoClean(1);
            set.setAutoOpen(true);
        }

        return set;
    }

    /**
     * Copies every stored value into the inputs, dividing the millisecond values back into display
     * units, so a start time of 1,800,000 ms shows as 30 minutes.
     */
    private void updateView(RSet set) {
        this.hotelId = set.getHotelId();
        this.autoSwitch.setTrue(set.isAutoSwitch());
        this.autoBill.setTrue(set.isAutoBill());
        this.autoOpen.setTrue(set.isAutoOpen());
        this.chain.setTrue(set.isChain());
        this.autoClean.setInt(set.getAutoClean());
        this.deposit.setTrue(set.isDeposit());
        this.tempFood.setTrue(set.isTempFood());
        this.useCard.setTrue(set.isUseCard());
        this.maxWipe.setText(NumTool.floatString(set.getMaxWipe()));
        this.time.setText(String.valueOf(set.getStartTime() / 60000));
        this.checkTime.setText(String.valueOf(set.getSessionCheckTime() / 1000));
        this.dutyTimeSet.setDutyTimes(set.getDutyTimes());
        this.useDrvModel.setTrue(set.isUseDrvModel());
        this.sortFood.setTrue(set.isSortFood());
        this.autoUpdate.setTrue(set.isAutoUpdate());
        this.debugJson.setTrue(set.isDebugJson());
        this.keepAliveJson.setTrue(set.isKeepAliveJson());
        this.useMq.setTrue(set.isUseMq());
        this.logToConsole.setTrue(set.isLogToConsole());
        this.kickbackTest.setTrue(set.isKickbackTest());
        this.readVipCard.setTrue(set.isReadVipCard());
        this.cancelReason.setTrue(set.isCancelReason());
        this.freeReason.setTrue(set.isFreeReason());
        this.giftReason.setTrue(set.isGiftReason());
        // Capped at 3 so a larger stored type still selects the last of the four entries.
        this.type.setSelectedIndex(Math.min(3, set.getType()));
        this.finishFoodTimeOut.setText(String.valueOf(set.getFinishFoodTimeOut() / 1000L));
        this.tableUrl.setText(set.getTabelUrl());
        this.autoUrgeFood.setTrue(set.isAutoUrgeFood());
        this.showQuickFinishCode.setTrue(set.isShowQuickFinishCode());
        this.showQuickFinishId.setTrue(set.isShowQuickFinishId());
        this.guestPrintFinishFoodUrl.setTrue(set.isPrintFinishiFoodUrlOnGuest());
        this.checkTimeOutFoods = set.getCheckFinishFoods();
        int opt = set.getScriptOption();
        // Unpacks the bits that getSet packs, so option 3 turns on enable and crypt and leaves
        // gzip off.
        this.enableScript.setTrue((opt & 1) > 0);
        this.scriptCrypt.setTrue((opt & 2) > 0);
        this.scriptGzip.setTrue((opt & 4) > 0);
        this.reoptPrint.setTrue(set.isReoptPrint());
        // Low two bits hold the wipe type, the remaining bits the accuracy.
        int wipe = set.getWipe();
        int type = wipe & 3;
        int acc;
        // Type 0 matches the single entry at index 0, which has no accuracy part.
        if (type == 0) {
            this.wip.setSelectedIndex(0);
        } else {
            // Clearing the low two bits leaves the accuracy code: 40, 400 and 4000 map to accuracy
            // indices 2, 1 and 0, and any other value maps to 3. For example, wipe 401 gives type
            // 1 and accuracy 400, so index 1.
            acc = wipe >> 2 << 2;
            switch (acc) {
                case 40:
                    acc = 2;
                    break;
                case 400:
                    acc = 1;
                    break;
                case 4000:
                    acc = 0;
                    break;
                default:
                    acc = 3;
            }

            String method = ServerConfig.WIPE_METHOD_TYPE[type] + ServerConfig.WIPE_METHOD_ACCURACY[acc];
            // The combo index is found by matching the rebuilt display name in methods, so this
            // relies on getIView joining type and accuracy names the same way.
            this.wip.setSelectedIndex(ArrayTool.find(this.methods, method));
        }

    }

    /**
     * Shared factory for the text inputs, so they all use the view's font and the same settings.
     */
    private ValidateInput newValidateInput() {
        return new ValidateInput(this.ui, this.font, 10, ValidateInput.newTextField(this.ui, this.font));
    }

    /**
     * Sends getSet's RSet Base64-encoded through setConfig, with 0 as the first argument. A
     * no-permission code is returned unchanged so the caller can handle it. Every other outcome,
     * success (0) or an error, is shown as a toast, and the task then reports 0.
     */
    public int doTask(PxClient pc, int action) {
        int err = pc.getServiceClient().setConfig(0, this.getSet().toBase64());
        if (pc.isNoPermission(err)) {
            return err;
        } else {
            if (err == 0) {
                this.context.getMainViewModule().showToast("保存配置成功");
            } else {
                this.context.getMainViewModule().showToast(ErrManager.getErrStr(err));
            }

            return 0;
        }
    }

    /**
     * Left empty: nothing in this view changes before doTask's permission check, so a cancel
     * leaves nothing to undo.
     */
    public void onCancelUpgradePermission(int action) {
    }

    /**
     * Queues the save only for a positive result and returns true in both cases.
     */
    public boolean onClicked(boolean positive) {
        if (positive) {
            this.context.getClientTaskModule().addClientTask(this);
        }

        return true;
    }

    /**
     * A click is handled as a positive confirmation and queues the save.
     */
    public void onClick(IView view) {
        this.onClicked(true);
    }
}
