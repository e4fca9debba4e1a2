/*
 * Runs the food picture download behind a progress dialog. show builds the dialog with a status
 * label, a value label, a color progress bar and a cancel button, then queues itself as a client
 * task. doTask starts the download through the local set client. exeDown then polls the download
 * state every 100 ms, moving the bar and texts until the download finishes, reports an error or
 * stoped is set. Label changes from the polling loop are posted to the UI thread through
 * invokeLater, and close shuts the dialog the same way. subRun is a separate path that steps the
 * bar from 1 to 100.
 */
package com.px.more.view.set.screen;

import com.chen.awt.Color;
import com.chen.awt.Font;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.thread.BaseRunTask;
import com.px.ErrManager;
import com.px.client.LocalSetClient;
import com.px.client.PxClient;
import com.px.client.db.PermissionClientTask;
import com.px.client.module.PxClientModuleManager;
import com.px.more.view.update.ColorProgressBar;

public class DoubleScreenProcessView extends BaseRunTask implements ClickListener, PermissionClientTask {
    private final static String TAG = "DoubleScreenProcessView";

    public static int STATE_NOT_START = 0;  //未开始
    public static int STATE_CONN = 1;       //连接
    public static int STATE_DOWNLOADING = 2;//下载中
    public static int STATE_UPDATING = 3;   //更新中
    public static int STATE_FINISH = 4;     //完成
    
    private final PxClientModuleManager context; 
    private ILineLayout info;
    private ColorProgressBar process;  //彩色进度条
    /**
     * Panel shown as the dialog; close and onClick keep it so they can remove it.
     */
    private IView dialog;

    private ILabel processText;  //文本提示
    private ILabel processValue;
    
    public DoubleScreenProcessView(PxClientModuleManager context) {
        this.context = context;
    }

    public void show() {
        final UiBuilder ui = context.getUiBuilder();
        final IFrameLayout view = ui.newFrameLayout();
        view.setBackGroundImage("/img/more/gengxin/UpdateBG.jpg");
        view.setBackImageMode((byte)1);
        //整体区域是一个纵向的线性布局
        final ILineLayout ll = ui.newVerticalLineLayout();

        // 当前进度提示文本
        info = ui.newLineLayout();
        Font font = ui.newScaleFont(14);
        info.add(processText = ui.newLabel("下载图片数据中......", font));
        info.add(processValue = ui.newLabel(" ", font), new LayoutParams(ui.scaleFont(100), -2).setWeight(1));
        processValue.setHorizontalAlignment(4);
        ll.add(info, new LayoutParams(-1, -2));

        // 配置进度条颜色
        process = new ColorProgressBar(Color.WHITE, new Color(0xFFFF8A09));   // 创建进度条
        final ILayout panel = ui.newFrameLayout();
        panel.setBackGroundColor(0);        // 设置进度条背景色
        panel.setBorder(process);           // 设置进度条边框
        process.setView(panel);             // 设置进度条显示控件
        ll.add(panel.toJPanel(), new LayoutParams(-1, ui.scaleFont(12)).setScaleMargins(ui, 0, 5, 0, 15));
        
        final IImageButton cancel = ui.newImageButton("/img/more/gengxin/CancelUpdate.png", null, null);
        ll.add(cancel.getView(), new LayoutParams(ui, 180, 50).setGravity(1));
        cancel.setOnClickListener(this);
        //--------------------------------------------------------------
        view.add(ll, new LayoutParams(-1, -2).setScaleMargins(ui, 30, 205, 30, 0));
        // dialog is assigned before the task is queued, so close and onClick have the panel to
        // remove.
        context.getMainViewModule().showCenterDialog(dialog = view.toJPanel(), ui.scaleFont(600), ui.scaleFont(330));

        // 调用任务队列去进行数据的更新
        context.getClientTaskModule().addClientTask(this);
    }

    @Override
    public void subRun() {
        // Steps the bar from 1 to 100 with a 200 ms pause per step, about 20 seconds in all, and
        // stops early once stoped is set. The dialog is closed in either case.
        process.setMinimum(0);
        process.setMaximum(100);
        for (int i = 1; i < 101 && !stoped; i++) {
            IOTool.safeSleep(200L);
            process.setValue(i);
            processValue.setText(process.getProgressText());
        }
        // 关闭进度框
        close();
    }

    private void close() {
        context.getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                context.getMainViewModule().closeDialog(dialog);
            }
        });
    }

    @Override
    public int doTask(final PxClient pc, final int action) {
        // A null client means no connection; only the status text changes and 0 is returned,
        // leaving the dialog open.
        int ret = 0;
        if (pc != null) {
            ret = exeDown(pc);
        } else {
            updateState("连接服务器失败");
        }
        return ret;
    }


    public int exeDown(final PxClient pc) {
        int err = 0;
        //是否执行任务
        stoped = false;
        final LocalSetClient localSetClient = pc.getLocalSetClient();
        // A nonzero result skips polling entirely and goes to the error branch at the end.
        err = localSetClient.downFoodPic();
        if (err == 0) {
            int len, mstate, errCode, size;
            String[] state;
            String errStr;
            String processStr;
            String recive;
            //命令下载操作 循环去查询下载状态
            while (!stoped) {
                // Each pass reads the server's download state and the client's own error state. A
                // client error only shows its text, and the loop keeps polling.
                state = localSetClient.getDownState();
                err = pc.getState();
                if (err == 0) {
                    // Arrays of fewer than seven entries are ignored for this pass. The entries
                    // used are 0 total bytes, 3 state, 4 bytes received, 5 error code, 6 error
                    // text, and an optional 7 progress label.
                    if ((state != null) && (state.length > 6)) {
                        //文件总字节
                        len = NumTool.atoi(state[0]);
                        //更新状态
                        mstate = NumTool.atoi(state[3]);
                        //已经下载的字节
                        size = NumTool.atoi(state[4]);
                        //错误码
                        errCode = NumTool.atoi(state[5]);
                        //错误码的描述
                        if (state.length > 6) {
                            errStr = state[6];
                        } else {
                            errStr = "";
                        }
                        if (state.length > 7) {
                            processStr = state[7];
                        } else {
                            processStr = "";
                        }

                        // A nonzero error code ends the poll with its description shown and leaves
                        // the dialog open until it is cancelled.
                        if (errCode != 0) {
                            updateState("更新失败," + errStr);
                            return err;
                        }
                        //判断下载的状态
                        if (mstate == DoubleScreenProcessView.STATE_NOT_START || mstate == DoubleScreenProcessView.STATE_CONN) {
                            updateState("连接云服务器......");
                        } else if (mstate == DoubleScreenProcessView.STATE_DOWNLOADING || mstate == DoubleScreenProcessView.STATE_UPDATING) {
                            //设置进度条的进度
                            process.setValue(size);
                            //上下异步更新  下载的比例
                            context.getUiBuilder().invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    processValue.setText(process.getProgressText());
                                }
                            });

                            // A total of 0 is raised to 1 so the bar never gets a zero maximum.
                            // The maximum is set again only when the total changes.
                            if (len == 0) len++;
                            if (process.getMaximum() != len) {
                                process.setMaximum(len);
                            }
                            recive = StringTool.isNotEmpty(processStr) ? (processStr + "......") : "数据接收中......";
                            // The status label is rewritten only when the text differs, which
                            // avoids a relayout on every 100 ms pass.
                            if (!processText.getText().equals(recive)) {
                                updateState(recive);
                            }
                        } else if (mstate == DoubleScreenProcessView.STATE_FINISH) {
                            // Finishing closes the dialog, shows a success toast and returns.
                            close();
                            context.getMainViewModule().showToast("数据更新成功");
                            return err;
                        }
                    }
                } else {
                    updateState("获取更新状态失败," + ErrManager.getErrStr(err));
                }
                // Waits 100 ms between polls; a state other than 0 to 4 just reaches this wait
                // with no change.
                IOTool.safeSleep(100L);
            }
            // Reached only once stoped is set, and it closes the dialog.
            close();
        } else if (!pc.isNoPermission(err)) {
            updateState("更新失败," + ErrManager.getErrStr(err));
        }
        return err;
    }

    // 更新提示文本
    private void updateState(final String state) {
        // Posts the text change and the relayout of the info row to the UI thread, since the
        // callers run in the polling loop.
        context.getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                processText.setText(state);
                info.doLayout();
            }
        });
    }

    // 点击事件据监听
    @Override
    public void onClick(IView v) {
        stop();
        context.getMainViewModule().closeDialog(dialog);
    }

    @Override
    public void onCancelUpgradePermission(int action) {
        // Dropping the permission upgrade closes the dialog, since no download will run.
        close();
    }

    @Override
    public String getThreadName() {
        return "下载菜品图片线程";
    }
}
