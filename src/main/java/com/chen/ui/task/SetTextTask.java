package com.chen.ui.task;

import com.chen.iui.ITextView;

/**
 * 在界面线程中设置文本
 */
public class SetTextTask implements Runnable {
    private final ITextView view;
    private final String text;

    public SetTextTask(ITextView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public void run() {
        view.setText(text);
    }
}
