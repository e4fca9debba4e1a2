package com.chen.awt;

import com.chen.awt.event.KeyEvent;

/**
 * 按键分发, 返回true表示按键已处理, 不再给后面的分发者
 */
public abstract class KeyEventDispatcher {
    public abstract boolean dispatchKeyEvent(KeyEvent e);
}
