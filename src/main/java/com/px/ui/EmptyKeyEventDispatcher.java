/*
 * Key dispatcher that handles nothing: it passes every event on by returning false.
 */
package com.px.ui;

import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;

public class EmptyKeyEventDispatcher extends KeyEventDispatcher{
    private static final String TAG = EmptyKeyEventDispatcher.class.getSimpleName();

    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        return false;
    }
}
