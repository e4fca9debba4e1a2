/*
 * Holds the application's list of keyboard shortcuts, loads it from a DB entry or from a built-in
 * encoded default, and writes it back to the DB. Each key carries a scope number, and initPackage
 * links each key to the single QuickKeyPackage kept for that scope. getQuickKeys(scope) and
 * checkChangeKey rely on those links. init must run before save or resetQuickKey, because both
 * write through the DB it stores.
 */
package com.px.view.uis;

import com.chen.db.DB;
import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.client.set.BillQuickKey;
import com.px.client.set.CommanQuickKey;
import com.px.client.set.OrderFoodQuickKey;
import com.px.client.set.QuickKey;
import com.px.client.set.QuickKeyPackage;
import com.px.client.set.TableQuickKey;

import java.util.ArrayList;
import java.util.List;

public class QuickKeyManager {

    private static final String KEY = "quickKeys";
    private static final String TAG = "QuickKeyManager";
    private DB db;

    /**
     * getPackage maps these five scope numbers to the five packages below, and any other value
     * maps to null.
     */
    public static final int SCOPE_COMMAN = 1;
    public static final int SCOPE_DIALOG = 2;
    public static final int SCOPE_TABLE = 3;
    public static final int SCOPE_ORDER_FOOD = 4;
    public static final int SCOPE_BILL_ORDER = 5;
    /**
     * One shared list, which getQuickKeys() returns directly, so callers see and can change its
     * live contents.
     */
    private final ArrayList<QuickKey> quickKeys = new ArrayList<>(128);

    private final QuickKeyPackage comman = new CommanQuickKey();
    private final QuickKeyPackage dialog = new DialogQuickKey();
    private final QuickKeyPackage table = new TableQuickKey();
    private final QuickKeyPackage orderFood = new OrderFoodQuickKey();
    private final QuickKeyPackage billOrder = new BillQuickKey();

    public QuickKeyManager() {
    }

    public List<QuickKey> getQuickKeys() {
        return quickKeys;
    }

    private void initPackage() {
        ArrayList<QuickKey> mkeys = this.quickKeys;
        int end = mkeys.size();
        for (int i = 0; i < end; i++) {
            QuickKey key = mkeys.get(i);
            // Keys whose scope has no package get a null pkg.
            key.setPkg(getPackage(key.getScope()));
        }
    }

    private void loadDefaultKeys() {
        // Clearing first makes a reset replace the current keys instead of appending to them.
        quickKeys.clear();
        //默认快捷键初始化
        String base64 = "H4sIAAAAAAAAAF3SyU4CQRSF4QtUiSCKA+rClSPsWLJWCLrRxJgYwlOIA04v7z3xdvpPdXLSfF2huk5XmdnEzBqRpWczfjc9C7jlmcLJ8wxnzw284XmE254HWPd7uOOZx3ub8ezE/q/qWTfcivELuBxXXmCtdwVrfb/hVMyXivlS/GcIK5ew+l/Bmn8Et7GeFL1XsPq/wnr3G7zleS88hnueU3jbcwbvxHi1d/0Yr/ZO9+tYV47+T7D6z2DNMYeVW1j972D2z0X/XPTPRf9c9M/R9wNW3zWsvp+w+n7Bu55veM/zA+9bfT7kA6u/tzzwnMPHVp8X+cjq8ysfWuzHHwlsO6d0AwAA";

        AccessOut din = IOTool.base64ToInput(base64);
        try {
            // The finally block closes the stream even if reading throws, and the exception still
            // propagates to the caller.
            QuickKey.READER.readList(quickKeys, din);
        } finally {
            IOTool.safeClose(din);
        }
    }


    public void save() {
        try {
            AccessOut ao = new AccessOut(1024);
            // The list is serialised, gzip-compressed and BASE64-encoded into the string that init
            // later passes to IOTool.base64ToInput.
            Saveable.writeSaveableList(ao, quickKeys);
            byte[] gzip = ao.toGzip();
            db.put(KEY, BASE64.encode(gzip));
            db.save();
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }


    /**
     * 初始化快捷键操作
     */
    public void init(DB db) {
        this.db = db;
        String keys = db.get(KEY, null);
        // A missing or empty entry falls back to the built-in defaults; otherwise the stored list
        // replaces the one in memory.
        if (StringTool.isNotEmpty(keys)) {
            quickKeys.clear();
            AccessOut din = IOTool.base64ToInput(keys);

            try {
                QuickKey.READER.readList(quickKeys, din);
            } finally {
                IOTool.safeClose(din);
            }
        } else {
            loadDefaultKeys();
        }
        // Both branches end here, so every loaded key gets its package before use.
        initPackage();
    }

    public List<QuickKey> getQuickKeys(int scope) {
        // Builds a new list on each call and keeps the stored order, and an unknown scope gives an
        // empty list.
        ArrayList<QuickKey> keys = new ArrayList<>(32);
        ArrayList<QuickKey> mkeys = this.quickKeys;
        int end = mkeys.size();
        for (int i = 0; i < end; i++) {
            QuickKey key = mkeys.get(i);
            if (key.getScope() == scope) keys.add(key);
        }
        return keys;
    }

    public QuickKeyPackage getPackage(int scope) {
        switch (scope) {
            case SCOPE_COMMAN:
                return comman;
            case SCOPE_DIALOG:
                return dialog;
            case SCOPE_TABLE:
                return table;
            case SCOPE_ORDER_FOOD:
                return orderFood;
            case SCOPE_BILL_ORDER:
                return billOrder;
            default:
                return null;
        }

    }

    public void resetQuickKey() {
        loadDefaultKeys();
        initPackage();
        // Deleting the entry makes the next init load the defaults instead of the old stored list.
        db.del(KEY);
        db.save();
    }

    public boolean checkChangeKey(QuickKey key, int code, int modifiers) {
        ArrayList<QuickKey> mkeys = this.quickKeys;
        int end = mkeys.size();
        for (int i = 0; i < end; i++) {
            QuickKey mKey = mkeys.get(i);
            if (mKey == key) continue;
            // A combination clashes with another key in the same package or with any common-scope
            // key. For example, a table key cannot reuse a common key's combination, but it may
            // reuse a dialog key's. A common key is checked only against other common keys.
            if (mKey.getKeyCode() == code && mKey.getModifiers() == modifiers && (mKey.getPkg() == key.getPkg() || mKey.getPkg() == comman)) {
                return false;
            }
        }
        // True means no conflict was found and the new combination may be used.
        return true;
    }
}
