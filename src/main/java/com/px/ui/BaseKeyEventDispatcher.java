/*
 * Routes key events to subclass actions using a table of QuickKey bindings grouped by key code.
 * addKeyMap fills the table and remembers the list, so reMap can clear the table and rebuild it.
 * dispatchKeyEvent looks up the event's code, checks the modifiers and calls onKeyEvent with each
 * matching binding's action until one consumes the event. A disabled dispatcher passes every event
 * on by returning false.
 */
package com.px.ui;

import android.util.SparseArray;

import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.util.Log;
import com.px.client.set.QuickKey;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseKeyEventDispatcher extends KeyEventDispatcher {
    private static final String TAG = BaseKeyEventDispatcher.class.getSimpleName();

    private final String name;
    /**
     * Maps a key code to every binding for that code, in the order added; several bindings may
     * share a code and differ only by modifiers.
     */
    private final SparseArray<List<QuickKey>> map;
    private boolean enable;
    private List<QuickKey> keys;

    public BaseKeyEventDispatcher(String name) {
        this.name = name;
        map = new SparseArray<List<QuickKey>>(256);
        enable = true;
        keys = null;
    }

    public void clearMap() {
        map.clear();
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Appends to the table without clearing it, so calling this twice with the same list doubles
     * each binding; null entries are skipped.
     */
    public final void addKeyMap(List<QuickKey> keys) {
        if(keys != null) {
            this.keys = keys;
            int end = keys.size();
            for(int i = 0 ; i < end ; i++) {
                QuickKey key = keys.get(i);
                if(key != null) {
                    addQuickKey(key);
                }
            }
        }
    }

    private void addQuickKey(QuickKey data) {
        Integer key = data.getKeyCode();
        List<QuickKey> list = map.get(key);
        if(list == null) {
            list = new ArrayList<QuickKey>();
            map.put(key, list);
        }
        list.add(data);
    }

    public final boolean dispatchKeyEvent(KeyEvent e) {
        if(enable) {
            List<QuickKey> list = map.get(e.getKeyCode());
            if(list != null) {
                // A binding that matches but leaves the event unconsumed lets the loop try the
                // next one; the method returns true only once an action consumes the event.
                for(int i = 0 ; i < list.size() ; i++) {
                    QuickKey data = list.get(i);
                    if(checkModifyFull(data.getModifiers(), e)) {
                        Log.d(TAG, "%s %d onKeyEvent %s", name, e.getWhen(), e);
                        onKeyEvent(data.getAction(), e);
                        if(e.isConsumed()) {
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }


    private boolean checkModifyFull(int modifiers, KeyEvent e) {
        // Only the masked modifier bits of the event are compared, and they must equal the
        // binding's modifiers exactly, so an extra held modifier inside the mask makes the binding
        // miss.
        return modifiers == (e.getModifiers() & 0xb) ;
    }

    public void reMap() {
        map.clear();
        addKeyMap(keys);
    }

    protected abstract void onKeyEvent(int action,KeyEvent e);
}
