/*
 * Keeps a weakly referenced value together with the width, height and type it was made for. A
 * caller can reuse the value only when check matches all three numbers, and getData returns null
 * once the value has been collected.
 */
package com.chen.ui.impl.android;

import java.lang.ref.WeakReference;

public class SizeCache {
    private static final String TAG = "SizeCache";
    private final int width;
    private final int height;
    private final int type;
    private WeakReference<Object> data;

    public SizeCache(Object data, int width, int height, int type) {
        this.data = new WeakReference<>(data);
        this.width = width;
        this.height = height;
        this.type = type;
    }

    public Object getData(String name) {
        return data.get();
    }

    public void setData(Object data) {
        this.data = new WeakReference<>(data);
    }

    public boolean check(int width, int height, int type) {
        return this.width == width && this.height == height && this.type == type;
    }
}
