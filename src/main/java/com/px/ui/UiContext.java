package com.px.ui;

import com.chen.ui.context.BaseUiContext;
import com.px.client.set.QuickKey;

import java.util.List;

/**
 * UI context that adds a command-key toggle, waiting displays that each return a Runnable, dialog
 * quick keys, and switches for the normal and login on-screen keyboards.
 */
public interface UiContext extends BaseUiContext {
    boolean isCommanKeyEnable();
    void setCommanKeyEnable(boolean commanKeyEnable);
    Runnable showWaiting(String title, String message);
    Runnable showWaiting(String title, String message, long timeOut);
    Runnable showWaiting(String title, String message, long showTime, long timeOut);
    /**
     * 对话框快捷键
     * @return 快捷键列表
     */
    List<QuickKey> getDialogQuicks();
    /**
     * 显示键盘
     * @param show show
     */
    void showKeyBoard(boolean show);
    /**
     * 显示登录键盘
     * @param show show
     */
    void showLoginKeyBoard(boolean show);
}
