package com.chen.awt.event;

/**
 * 窗口事件
 */
public class WindowEvent {
    private static final String TAG = "WindowEvent";
}
