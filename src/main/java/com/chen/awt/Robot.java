/*
 * Simulates key presses and releases by building Android KeyEvents and handing them to a
 * ThreadPool, which sends them through Instrumentation so callers never wait for delivery.
 */
package com.chen.awt;

import android.app.Instrumentation;
import android.view.KeyEvent;

import com.chen.util.Log;
import com.chen.util.thread.ThreadPool;

/**
 * 通过{@link Instrumentation}在后台线程中模拟按键事件
 */
public class Robot {
    private static final String TAG="Robot";
    private final Instrumentation inst;
    private final ThreadPool tp;

    public Robot(){
        inst = new Instrumentation();
        tp = new ThreadPool(1, 300000L, "模拟按键");
    }

    private void sendKeyEvent(final KeyEvent event){
        tp.addTask(new Runnable() {
            @Override
            public void run() {
                try{
                    // sendKeySync must not run on the main thread, which is why it runs in the
                    // pool; any failure is logged and dropped.
                    inst.sendKeySync(event);
                }catch (Throwable e){
                    Log.e(TAG,e);
                }
            }
        });
    }

    public synchronized void keyPress(int keycode) {
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
    }

    public synchronized void keyRelease(int keycode) {
        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keycode));
    }

}
