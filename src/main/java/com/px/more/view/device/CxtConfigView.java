/*
 * Settings page for 厨信通 with a path field plus folder chooser and an enable/disable button pair.
 * The constructor builds the widgets and queues the object itself as a permission task with
 * CMD_LOAD_SET. doTask loads the CxtSet into the cxtSet field and, unless permission is missing,
 * posts the object as a Runnable so run() can sync the buttons and path. Toggle changes and folder
 * picks edit that cached CxtSet and queue save tasks, and a folder change also queues a reconnect.
 * Nothing is saved before the load fills cxtSet, because getSet returns that field and every save
 * path checks it for null.
 */
package com.px.more.view.device;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFileChooser;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.PressButton;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.util.Log;
import com.px.ErrManager;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import com.px.cxt.CxtSet;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

import java.io.File;

public class CxtConfigView implements BottomView, SelectChangeListener, Runnable,
PermissionClientTask, ClickListener{

    private final String TAG = "CxtConfigView";
    /**
     * Built once in the constructor and re-added by every showOn call; showOn only adds a new top
     * bar above it.
     */
    private final ILineLayout view;
    /**
     * This field, falseButon and right are assigned by addInput and read by updateView.
     */
    private SelectButton trueButon;
    private SelectButton falseButon;
    private ILayout right;
    
    private final SimplePreCheckTask task;
    /**
     * Stays null until loadSet runs. While it is null, toggles and folder picks change nothing.
     */
    private CxtSet cxtSet = null;

    private MoreMainView moreMainView;

    private IFileChooser fileChooser;

    private ITextField adDirInput;

    /**
     * CMD_ORDER_TRUE and CMD_ORDER_FALSE are the button ids matched in onSelectChange.
     * CMD_LOAD_SET is the action id handed to addClientTask and received back in doTask.
     */
    private static final int CMD_ORDER_TRUE = 1;
    private static final int CMD_ORDER_FALSE = 2;
    private static final int CMD_LOAD_SET = 3;
    private static final int CMD_SELECT_AD_DIR = 6;

    public CxtConfigView(MoreMainView moreMainView, SimplePreCheckTask task) {
        super();
        this.moreMainView = moreMainView;
        this.task = task;
        this.view = moreMainView.getContext().getUiBuilder().newVerticalLineLayout();
        this.moreMainView = moreMainView;
        // initView must run before the load is queued, because the updateView call posted by the
        // load dereferences the buttons, adDirInput and right.
        initView();
        moreMainView.getContext().getClientTaskModule().addClientTask(this, CMD_LOAD_SET);
    }

    @Override
    public String getTitle() {
        return "厨信通";
    }

    @Override
    public void showOn(IFrameLayout bottom) {
        UiBuilder ui = moreMainView.getContext().getUiBuilder();
        IView viewTop = viewTop();

        ILineLayout lineLayout = ui.newVerticalLineLayout();
        lineLayout.add(viewTop, new LayoutParams(ui, -1, 84));
        lineLayout.add(view, new LayoutParams(ui, -1, -2));
        bottom.add(lineLayout, new LayoutParams(-1, -1));
    }

    public void show() {
        moreMainView.showBottomView(this);
    }

    @Override
    public void onClose() {
    }

    private IView viewTop() {
        UiBuilder ui = moreMainView.getContext().getUiBuilder();
        IFrameLayout viewTop = ui.newFrameLayout();
        viewTop.setBackGroundColor(0xfff4dcc2);

        ILabel labelInfo = ui.newLabel("厨信通", ui.newScaleFont(16));
        viewTop.add(labelInfo, new LayoutParams().setScaleMargins(ui, 20, 0, 0, 0).setGravity(16));

        return viewTop.toJPanel();
    }

    @Override
    public int doTask(PxClient pc, int cmdId) {

        // Only the load action does work; any other id returns 0 without touching the client.
        switch(cmdId) {
        case CMD_LOAD_SET :
            return loadSet(pc);
        default:
            return 0;
        }
    }

    @Override
    public void onCancelUpgradePermission(int cmdId) {

    }

    /**
     * Reached through invokeLater in loadSet, so widget updates happen there and not inside the
     * client task.
     */
    @Override
    public void run() {
        updateView();
    }

    private void initView() {
        UiBuilder ui = moreMainView.getContext().getUiBuilder();

        // Button height and toggle width go through scaleFont so they grow with the UI scale.
        int btHeight = ui.scaleFont(40);
        LayoutParams lp = new LayoutParams(-2, btHeight).setScaleMargins(ui, 0, 20, 0, 0).setGravity(1);
        int boolWidth = ui.scaleFont(160);

        Font labelFont=ui.newScaleFont(16);
        view.add(newAdDirInput(ui, labelFont), lp);
        view.add(addInput(ui, "点菜时是否启用厨信通", "启用", "停用", boolWidth, CMD_ORDER_TRUE, CMD_ORDER_FALSE), lp);

        view.doLayout();
    }

    private IView newAdDirInput(UiBuilder ui, Font labelFont) {
        ILayout inputs = ui.newLineLayout();

        inputs.add(ui.newLabel("厨信通路径", labelFont), new LayoutParams(ui, 82, -2)
                .setGravity(16));
        ILayout bk = ui.newFrameLayout();
        bk.setBackGroundColor(0xccffffff);

        adDirInput = ui.newTextField("");
        adDirInput.setEmptyBackGround(true);
        adDirInput.setFont(labelFont);

        bk.add(adDirInput, new LayoutParams(-1, -1)
                .setScaleMargins(ui, 3, 1, 0, 1));
        inputs.add(bk.toJPanel(), new LayoutParams(ui.scaleFont(200), -1));

        PressButton selectAdDir = new PressButton(ui, new Color(0xffed8d03), "选择文件夹", CMD_SELECT_AD_DIR, 15);
        selectAdDir.setClickListener(this);
        inputs.add(selectAdDir.getView(), new LayoutParams(ui.scaleFont(120), -1));

        return inputs;
    }

    public void reFreshCon(){
        moreMainView.getContext().getClientTaskModule().addClientTask(new ClientTask() {
            @Override
            public void doTask(PxClient pc) {
                Log.d(TAG,"厨信通 重新连接");
                if (pc != null) {
                    int err = pc.getCxtClient().reCon();
                    if (pc.isNoPermission(err)) {
                        Log.i(TAG, "厨信通 重新连接"+ ErrManager.getErrStr(err));
                    } else {
                        Log.i(TAG, "厨信通 重新连接 成功。");

                    }
                }
            }
        });
    }
    
    /**
     * The fields set here hold the pair from the latest call. initView calls this method once, so
     * updateView controls that single pair.
     */
    private IView addInput(UiBuilder ui, String label, String trueLabel, String falseLabel, int width,
            int trueCmdID, int falseCmdId) {

        ILayout line = ui.newLineLayout();

        right = ui.newLineLayout();

        SelectButtonGroup group = new SelectButtonGroup();
        // Both buttons share one group, and its listener is this view, so selecting either one
        // ends in onSelectChange.
        group.setSelectChangeListener(this);

        trueButon = new SelectButton(ui, new Color(0xffed8d03), trueLabel, trueCmdID, 0xffdedee8,
                ui.getDefaultLabelColor());
        // Neither button starts selected; updateView selects one after the settings load.
        trueButon.setSelected(false);

        group.addButton(trueButon);

        falseButon = new SelectButton(ui, new Color(0xffed8d03), falseLabel, falseCmdId, 0xffdedee8,
                ui.getDefaultLabelColor());

        group.addButton(falseButon);

        right.add(trueButon.getView(), new LayoutParams(width, -1).setScaleMargins(ui, 0, 0, 30, 0));
        right.add(falseButon.getView(), new LayoutParams(width, -1));

        line.add(ui.newLabel(label, ui.newScaleFont(16)), new LayoutParams(ui, 180, -2)
                .setScaleMargins(ui, 0, 20, 0, 0).setGravity(16));

        line.add(right, new LayoutParams(-2, -1));

        return line;
    }
    @Override
    public void onSelectChange(int id, int selectAction) {
        // The selectAction value is matched against the two button ids; any other value is
        // ignored.
        switch (selectAction) {
        case CMD_ORDER_TRUE:
            Log.d(TAG, "onSelectChange selectAction =%s", CMD_ORDER_TRUE);
            saveCxtSet(true, true);
            break;
        case CMD_ORDER_FALSE:
            Log.d(TAG, "onSelectChange selectAction =%s", CMD_ORDER_FALSE);
            saveCxtSet(false, true);
            break;
        }
    }

    /**
     * Writes the set like saveSet, but it always saves and also logs success. A no-permission code
     * is returned so the task layer can handle it, while other errors are only logged and 0 is
     * returned.
     */
    public void savePath(final CxtSet set) {
        moreMainView.getContext().getClientTaskModule().addClientTask(new PermissionClientTask() {
            @Override
            public int doTask(PxClient pc, int cmdId) {
                try {
                    int set1 = pc.getCxtClient().set(set);
                    if (pc.isNoPermission(set1)) {
                        return set1;
                    }
                    if (set1 != 0) {
                        Log.i(TAG, "保存路径数据失败！" + ErrManager.getErrStr(set1));
                    }
                    if (set1 == 0) {
                        Log.i(TAG, "保存路径数据成功！"+ ErrManager.getErrStr(set1));
                    }
                } catch (Exception e) {
                    Log.i(TAG, "保存数据失败！");
                    Log.e(TAG, e);
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int action) {

            }
        });
    }

    /**
     * A choice equal to the cached value is dropped. For example, picking 启用 while isEnable() is
     * already true queues nothing. With cxtSet still null, nothing happens at all.
     */
    public void saveCxtSet(boolean enable, boolean save) {
        CxtSet set = getSet();
        if (set != null) {
            Log.i(TAG, "saveCxtSet enable new =%s,enable old = %s,save = %s", enable, set.isEnable() , save);
            boolean setEnable = set.isEnable();
            if(setEnable != enable) {
                saveCxtSet(set, enable, save);
            }
        }
    }

    public void saveCxtSet(CxtSet set, boolean enable, boolean save) {
        // Mutates the cached object directly, so later comparisons see the new value before the
        // save task runs.
        set.setEnable(enable);
        set.setStateinfo("");
        saveSet(set,save);
    }

    public void saveSet(final CxtSet set,boolean save) {
        // With save false only the in-memory set changes and no task is queued.
        if(save) {
            moreMainView.getContext().getClientTaskModule().addClientTask(new PermissionClientTask() {
                @Override
                public int doTask(PxClient pc, int cmdId) {
                    try {
                        int set1 = pc.getCxtClient().set(set);
                        if (pc.isNoPermission(set1)) {
                            return set1;
                        }
                        if (set1 != 0) {
                            Log.i(TAG, "保存数据失败！" + ErrManager.getErrStr(set1));
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "保存数据失败！");
                        Log.e(TAG, e);
                    }
                    return 0;
                }
    
                @Override
                public void onCancelUpgradePermission(int action) {
    
                }
            });
        }
    }

    public void stop() {
        moreMainView.getContext().getClientTaskModule().addClientTask(new ClientTask() {

            @Override
            public void doTask(PxClient pc) {
                Log.d(TAG,"厨信通 停用");
                // Permission is upgraded before destory, and a no-permission result ends the task
                // without logging.
                task.upgradePermission(pc);
                int err = pc.getCxtClient().destory();
                if (pc.isNoPermission(err)) {
                    return;
                } else {
                    if (err == 0) {
                        Log.i(TAG, "厨信通 停用 成功。");
                    } else {
                        Log.i(TAG, "厨信通 停用 失败。");
                    }
                }
            }
        });

    }

    private CxtSet getSet() {
        return cxtSet;
    }

    /**
     * Returns the client state to the task layer. The state is read again after the UI update is
     * posted, and on a no-permission state no UI update is posted.
     */
    private int loadSet(PxClient pc) {
        int code = 0;
        if (pc != null) {
            task.upgradePermission(pc);
            cxtSet = pc.getCxtClient().get();
            code = pc.getState();
            if (!pc.isNoPermission(code)) {
                moreMainView.getContext().getUiBuilder().invokeLater(this);
                code = pc.getState();
            }
        }
        return code;
    }

    private void updateView(){
        // Before the settings load, or if the client returned no set, the widgets keep their
        // initial state.
        if(cxtSet != null){
            boolean enable = cxtSet.isEnable();
            if(enable){
                trueButon.setSelected(true);
                falseButon.setSelected(false);
            }else{
                trueButon.setSelected(false);
                falseButon.setSelected(true);
            }
            adDirInput.setText(cxtSet.getExePath());
            // Re-lays out the button row after the selection change.
            right.doLayout();
        }
    }

    @Override
    public void onClick(IView view) {
        switch(view.getId()){
        case CMD_SELECT_AD_DIR:
            selectAdDir();
            break;
        }
    }

    private void selectAdDir() {
        File dir = getFileChooser().selectDir(false);
        // Acts only on a chosen directory that differs from the stored path. Picking the same
        // folder again, or cancelling, does nothing.
        if (dir != null && dir.isDirectory()) {
            String path = dir.getAbsolutePath();
            CxtSet set = getSet();
            if (set != null && !path.equals(set.getExePath())) {
                set.setExePath(path);
                adDirInput.setText(path);

                // The path save and the reconnect are queued as two separate client tasks.
                savePath(set);

                reFreshCon();
            }
        }
    }

    /**
     * Created on first use and then reused for later folder picks.
     */
    public IFileChooser getFileChooser() {
        if (fileChooser == null) {
            fileChooser = moreMainView.getContext().getUiBuilder().newFileChooser();
        }
        return fileChooser;
    }

}
