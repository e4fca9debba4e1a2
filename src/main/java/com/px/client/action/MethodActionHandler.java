/*
 * Holds one named group of MethodAction entries with a type number and description, keyed by each
 * action's getAction() int in an Android SparseArray for getAction(int) lookup.
 */
package com.px.client.action;

import android.util.SparseArray;

import com.chen.db.MethodAction;

public class MethodActionHandler {

    private static final String TAG = "MethodActionHandler";
    private final int type;
    private final String name;
    private final String desc;
    private final SparseArray<MethodAction> methodMap;

    public MethodActionHandler(int type, String name, String desc) {
        this.type = type;
        this.name = name;
        this.desc = desc;
        this.methodMap = new SparseArray<>(64);

    }


    public final void addActions(MethodAction[] actions) {
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                addAction(actions[i]);
            }
        }
    }

    public final void addAction(MethodAction action) {
        if (action != null) {
            // A later action with the same getAction() value replaces the earlier one; null
            // actions, and null arrays in addActions, are skipped.
            methodMap.put(action.getAction(), action);
        }
    }

    public int getType() {
        return type;
    }


    public MethodAction getAction(int typeAction) {
        // Yields null when nothing was registered under typeAction.
        return methodMap.get(typeAction);
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }
}
