package com.chen.awt.event;

/**
 * 窗口事件监听, 子类只覆盖需要的方法
 */
public class WindowListener {
    public void windowClosing(WindowEvent e) {
    }
}
