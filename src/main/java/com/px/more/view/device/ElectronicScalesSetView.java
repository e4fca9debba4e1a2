/*
 * Builds the electronic-scale settings panel. It shows a paged list of supported scale models, two
 * enable/disable toggles kept in the device module's scale settings, and a live weight readout.
 * showOn lays out the UI, calls initData to pick the current model, then starts this object on a
 * background thread. run polls the chosen scale every 800 ms until onClose sets closed, and pushes
 * each result to the UI thread through updateView. The field current is shared: model clicks write
 * it on the UI thread and the polling thread reads it. Each settings change fetches the settings
 * object, alters it and writes it back with setElectronicScalesSet.
 */
package com.px.more.view.device;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ViewItem;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.DeviceModule;
import com.px.client.set.ElectronicScalesSet;
import com.px.client.set.IElectronicScales;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class ElectronicScalesSetView implements BottomView, SelectChangeListener, Runnable {
    /**
     * Action ids carried by the toggle buttons and switched on in onSelectChange; each toggle pair
     * has one id for its enable button and one for its disable button.
     */
    private static final int CMD_ORDER_TRUE = 1;
    private static final int CMD_ORDER_FALSE = 2;
    private static final int CMD_MODIFY_TRUE = 3;
    private static final int CMD_MODIFY_FALSE = 4;
    private static final int CMD_ACCURACE2 = 5;
    private static final int CMD_ACCURACE3 = 6;

    private static final String TAG = "ElectronicScalesSetView";
    private final MoreMainView moreMainView;
    private PageViewWithButton scalesTypeView;

    private ILabel errLabel;
    private ITextField numInput;

    /**
     * Selected scale model, written by initData and by item clicks, and copied once per pass by
     * the polling loop.
     */
    private IElectronicScales current = null;
    /**
     * Set by onClose; the polling loop checks it after each sleep, so the thread ends within about
     * one 800 ms interval.
     */
    private boolean closed = false;
    /**
     * Failed reads since the error state was last cleared; successful reads do not reset it unless
     * the error label was showing.
     */
    private int errCount = 0;

    public ElectronicScalesSetView(MoreMainView moreMainView) {
        this.moreMainView = moreMainView;
    }

    public void show() {
        moreMainView.showBottomView(this);
    }

    @Override
    public String getTitle() {
        return "电子秤设置";
    }

    @Override
    public void showOn(IFrameLayout bottom) {
        UiBuilder ui = moreMainView.getContext().getUiBuilder();
        ILineLayout view = ui.newVerticalLineLayout();

        int btWidth = ui.scaleFont(160);
        int btHeight = ui.scaleFont(40);

        // Fixes every model item to the scaled 160 by 40 button size, whatever space the page
        // offers.
        PaintDicViewFactory factory = new PaintDicViewFactory(ui) {
            @Override
            public int getItemHeight(int width, int height) {
                return btHeight;
            }

            @Override
            public int getItemWidth(int width, int height) {
                return btWidth;
            }
        };
        factory.setScaleMargin(30, 10);

        LayoutParams labelParams = new LayoutParams(ui, 180, -2).setScaleMargins(ui, 0, 8, 0, 0);
        scalesTypeView = new PageViewWithButton<>(ui, "支持电子秤品牌及型号", factory, false, ui.scaleFont(16), labelParams);
        view.add(scalesTypeView.getView(), new LayoutParams(ui, -1, 50).setScaleMargins(ui, 0, 10, 0, 10));

        LayoutParams lp = new LayoutParams(-2, btHeight).setScaleMargins(ui, 0, 20, 0, 0);
        int boolWidth = ui.scaleFont(160);
        ElectronicScalesSet set = moreMainView.getContext().getDeviceModule().getElectronicScalesSet();
        view.add(newBoolInput(ui, "点菜时是否启用电子秤", boolWidth, CMD_ORDER_TRUE, CMD_ORDER_FALSE, set.isEnableOnOrder()), lp);
        view.add(newBoolInput(ui, "改重时是否启用电子秤", boolWidth, CMD_MODIFY_TRUE, CMD_MODIFY_FALSE, set.isEnableOnModify()), lp);
        view.add(newWeightTest(ui), new LayoutParams(ui, 530, 240).setScaleMargins(ui, 140, 60, 0, 0));

        // Must follow the creation of scalesTypeView, because initData fills that view's data.
        initData();

        ILineLayout layoutInfo = ui.newVerticalLineLayout();
        layoutInfo.setBackGroundColor(0xfff4dcc2);
        ILabel label1 = ui.newLabel("配置电子秤前，请将电子秤调整为“应答式发送”，只需调整一次（具体方式查看电子秤说明书）", ui.newScaleFont(16));
        ILabel label2 = ui.newLabel("大华电子秤按[清除]+6进入通讯设置，输入3为应答式发送，按[累计]完成设置。", ui.newScaleFont(16));
        layoutInfo.add(label1, new LayoutParams().setScaleMargins(ui, 20, 16, 0, 0));
        layoutInfo.add(label2, new LayoutParams().setScaleMargins(ui, 20, 6, 0, 0));
        bottom.add(layoutInfo.toJPanel(), new LayoutParams(ui, -1, 84));
        bottom.add(view, new LayoutParams(1).setScaleMargins(ui, 0, 104, 0, 0));

        // Polling starts only after newWeightTest has assigned numInput and errLabel, which
        // updateView writes to.
        ThreadTool.excute(this);
    }

    private IView newBoolInput(UiBuilder ui, String label, int width, int trueCmd, int falseCmd, boolean isTrue) {
        return newBoolInput(ui, label, "启用", "停用", width, trueCmd, falseCmd, isTrue);
    }

    /**
     * Both buttons share one SelectButtonGroup with this view as listener, so choosing either
     * reports its command to onSelectChange; the button matching isTrue starts selected.
     */
    private IView newBoolInput(UiBuilder ui, String label, String trueLabel, String falseLabel, int width, int trueCmd, int falseCmd, boolean isTrue) {
        ILayout line = ui.newLineLayout();
        ILayout right = ui.newLineLayout();
        SelectButtonGroup group = new SelectButtonGroup();
        group.setSelectChangeListener(this);
        right.add(newSelectButton(group, ui, trueLabel, trueCmd, isTrue), new LayoutParams(width, -1).setScaleMargins(ui, 0, 0, 30, 0));
        right.add(newSelectButton(group, ui, falseLabel, falseCmd, !isTrue), new LayoutParams(width, -1));
        line.add(ui.newLabel(label, ui.newScaleFont(16)), new LayoutParams(ui, 180, -2).setScaleMargins(ui, 0, 20, 0, 0).setGravity(16));
        line.add(right, new LayoutParams(-2, -1));
        return line;
    }

    private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action, boolean selected) {
        SelectButton button = new SelectButton(ui, new Color(0xffed8d03), text, action, 0xffdeede8, ui.getDefaultLabelColor());
        group.addButton(button);
        if (selected) {
            button.setSelected(true);
        }
        return button.getView();
    }

    @Override
    public void onClose() {
        closed = true;
    }

    /**
     * Adds every non-null supported scale and picks current. The first non-null scale becomes
     * current by default, and any later scale whose type equals the saved type replaces it, so the
     * last match wins. Example: saved type 7 with model types [3, 7] selects the type-7 model.
     * Saved type 9 with no match keeps the type-3 model, and its type is then saved.
     */
    private void initData() {
        List<SelectItemData> datas = new ArrayList<SelectItemData>();
        DeviceModule devModule = moreMainView.getContext().getDeviceModule();
        IElectronicScales[] scales = devModule.getSupportElectronicScales();
        int type = devModule.getElectronicScalesSet().getType();

        if (scales != null) {
            for (int i = 0; i < scales.length; i++) {
                IElectronicScales scale = scales[i];
                if (scale != null) {
                    if (current == null || scale.getType() == type) {
                        current = scale;
                    }
                    datas.add(getData(scale));
                }
            }
            // No model matched the stored type, so the fallback's type is stored to keep the
            // settings in step with the highlighted model.
            if (current != null && current.getType() != type) {
                modifyType(current);
            }
        }
        scalesTypeView.setDatas(datas);
    }

    /**
     * isSelected compares against current on every query, so updatePageView redraws the highlight
     * after a click without rebuilding the data.
     */
    private SelectItemData getData(final IElectronicScales scale) {
        return new BaseSelectItemData() {
            @Override
            public boolean isSelected() {
                return current == scale;
            }

            @Override
            public String getContent() {
                return scale.getName();
            }

            @Override
            public void onClicked(ViewItem<SelectItemData> item) {
                // Clicking the model that is already selected changes nothing and skips the
                // settings write.
                if (current != scale) {
                    current = scale;
                    modifyType(scale);
                    scalesTypeView.updatePageView();
                }
            }
        };
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        ElectronicScalesSet set = moreMainView.getContext().getDeviceModule().getElectronicScalesSet();
        switch (selectAction) {
            case CMD_ORDER_TRUE:
                set.setEnableOnOrder(true);
                break;
            case CMD_ORDER_FALSE:
                set.setEnableOnOrder(false);
                break;
            case CMD_MODIFY_TRUE:
                set.setEnableOnModify(true);
                break;
            case CMD_MODIFY_FALSE:
                set.setEnableOnModify(false);
                break;
            case CMD_ACCURACE2:
                set.setAccurace(0);
                break;
            case CMD_ACCURACE3:
                set.setAccurace(1);
                break;
            default:
                break;
        }
        moreMainView.getContext().getDeviceModule().setElectronicScalesSet(set);
    }

    /**
     * Builds a framed area with a caption, a hint, a hidden error label and a read-only large-font
     * field that shows the latest reading, starting at "0.000".
     */
    private IView newWeightTest(UiBuilder ui) {
        ILayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(0xddffffff);
        frame.add(ui.newLabel("电子秤称重计数：", ui.newScaleFont(16)), new LayoutParams().setScaleMargins(ui, 25, 20, 0, 0));
        frame.add(ui.newScaleLabel("请在电子秤上放置物品，查看上方读数是否与电子秤读数一致。", Color.GRAY, 16), new LayoutParams(81).setScaleMargins(ui, 0, 0, 0, 25));
        frame.add(errLabel = ui.newScaleLabel("读取电子秤失败，请检查电子秤连接是否正常，和电子秤读数是否非负数且稳定。", new Color(0xffff5555), 14),
                new LayoutParams(1).setScaleMargins(ui, 0, 50, 0, 0));
        // Stays hidden until the polling loop reports repeated read failures.
        errLabel.setVisibility(8);

        ILayout num = ui.newFrameLayout();
        num.setBackGroundColor(0xffd3d2d8);
        frame.add(num.toJPanel(), new LayoutParams(ui, 290, 80).setGravity(17));

        numInput = ui.newTextField("0.000");
        numInput.setEditable(false);
        numInput.setForeGround(new Color(0xff414159));
        numInput.setEmptyBackGround(true);
        numInput.setFont(ui.newScaleFont(64));
        numInput.setHorizontalAlignment(0);
        num.add(numInput, new LayoutParams(-1, -2).setGravity(16));
        return frame.toJPanel();
    }

    /**
     * Each pass copies current once, so a model change made during a read takes effect on the next
     * pass. A successful readNum shows the text it wrote into sb, and the first success after the
     * error state also passes 4 to the error label. A failure raises errCount, and once it passes
     * 4 (the fifth failure) the field resets to "0.000" and the label gets 0. The err flag ensures
     * this happens once until a success clears it.
     */
    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();
        boolean err = false;
        while (!closed) {
            final IElectronicScales scales = current;
            if (scales != null) {
                // Empties the buffer so readNum writes a fresh value instead of appending to the
                // last one.
                sb.setLength(0);
                if (scales.readNum(sb)) {
                    if (err) {
                        err = false;
                        errCount = 0;
                        updateView(sb.toString(), 4, true);
                    } else {
                        updateView(sb.toString(), 0, false);
                    }
                } else {
                    errCount++;
                    if (errCount > 4 && !err) {
                        err = true;
                        updateView("0.000", 0, true);
                    }
                }
            }
            IOTool.safeSleep(800);
        }
        Log.d(TAG, "end TestScales Thread");
    }

    /**
     * Sends the change to the UI thread with invokeLater. The label's visibility is only touched
     * when changeVisible is true, so ordinary readings leave it as it was.
     */
    private void updateView(final String textValue, final int errVisible, final boolean changeVisible) {
        moreMainView.getContext().getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                numInput.setText(textValue);
                if (changeVisible) {
                    errLabel.setVisibility(errVisible);
                }
            }
        });
    }

    /**
     * Saves only the type of the given scale; the parameter hides the field of the same name.
     */
    private void modifyType(IElectronicScales current) {
        ElectronicScalesSet set = moreMainView.getContext().getDeviceModule().getElectronicScalesSet();
        set.setType(current.getType());
        moreMainView.getContext().getDeviceModule().setElectronicScalesSet(set);
    }
}
