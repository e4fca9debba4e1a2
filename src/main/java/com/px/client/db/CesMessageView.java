/*
 * Shows a notice inside a message view: a header with a title and a close button sits above a
 * clickable text built from content. Clicking either the close button or the text hides the
 * message view and tells the display task to close, passing whether the link was followed; the
 * task's return value becomes the new message count. Clicking the text also opens url, while
 * removedByOther closes the task without updating the count.
 */
package com.px.client.db;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.MessageView;
import com.px.view.MessageViewGeter;
import com.px.view.uis.ConfirmDialogView;

import java.io.File;
import java.io.IOException;

/** 消息视图
 */
public class CesMessageView implements ClickListener, MessageViewGeter {
    private static final String TAG = "CesMessageView";
    
    private static final int CMD_CLOSE = 1;
    private static final int CMD_LINK = 2;
    
    /** 环境*/
    private final PxClientModuleManager context;
    /** 消息视图控件*/
    private final MessageView messageView;
    /** 显示消息视图的显示任务*/
    private final ShowCesMsgTask task;
    private IView view;
    /** 文本控件*/
    private ILabel label;
    private String content, url;
    
    public CesMessageView(PxClientModuleManager context, MessageView messageView, ShowCesMsgTask task) {
        this.context = context;
        this.messageView = messageView;
        this.task = task;
    }

    /**
     * Builds the widgets only on the first call; later calls only copy the current content into
     * the existing label, so setContent must come before getView for new text to appear.
     */
    @Override
    public IView getView() {
        if(view == null) {
            UiBuilder ui = context.getUiBuilder();
            ILineLayout layout = ui.newVerticalLineLayout();
            view = layout.toJPanel();
            IFrameLayout up = ui.newFrameLayout(), down = ui.newFrameLayout();
            up.setBackGroundColor(-2894874);
            layout.add(up.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
            // Height 0 with weight 1 lets the lower frame take the height left under the header.
            layout.add(down, new LayoutParams(-1, 0).setWeight(1));
            Color color = new Color(0xff48465a);
            up.add(ui.newScaleLabel("公告", color, 22), new LayoutParams(17));
            IImageButton close = ConfirmDialogView.newCloseButton(ui);
            up.add(close.getView(), ConfirmDialogView.newCloseLayoutParams(ui).setScaleMargins(ui, 0, 8, 8, 0));
            close.setOnClickListener(this);
            close.setId(CMD_CLOSE);
            label = ui.newScaleBoldLabel(content, color, 22);
            label.setId(CMD_LINK);
            label.setCursor(12);//手形光标
            down.add(label, new LayoutParams(17));
            label.setOnClickListener(this);
        }else {
            label.setText(content);
        }
        return view;
    }
    
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(IView view) {
        // The first switch does the bookkeeping both controls share; the second closes the view
        // and, only for the text, opens the link after the view is closed.
        switch(view.getId()) {
        case CMD_CLOSE:
        case CMD_LINK:
            messageView.setShowIng(false);
            context.getMoreViewModule().updateMsgCountNum(task.closeView(true, view.getId() == CMD_LINK));//更新消息数量
            break;
        }
        
        switch(view.getId()) {
        case CMD_CLOSE:
            messageView.close();
            break;
        case CMD_LINK:
            messageView.close();
            onClickLink();
            break;
        }
    }

    /**
     * Unlike a click, closes the task with both flags false and neither updates the message count
     * nor calls messageView.close.
     */
    public void removedByOther() {
        messageView.setShowIng(false);
        task.closeView(false, false);
    }
    
    /**
     * False when there is no task.
     */
    public boolean isFinished() {
        return task != null && task.isFinished();
    }
    
    public void startTask() {
        if(!isFinished())
            task.startTask();
    }

    private void onClickLink() {
        String browser = context.getClientSetModule().getSetDb().get("browserPath", "");
        UiBuilder ui = context.getUiBuilder();
        // On desktop, a browserPath setting naming an existing file is launched directly with url
        // as one argument; on Android, or with an empty setting or a missing file, the UI's
        // openUrl is used.
        if(!ui.isAndroid() && StringTool.isNotEmpty(browser) && new File(browser).isFile()) {
            try {
                //直接启动浏览器，不经过命令行解析链接
                Runtime.getRuntime().exec(new String[] {browser, url});
            }catch(IOException e) {
                Log.e(TAG, e);
            }
        }else {
            ui.openUrl(url);
        }
    }
}
