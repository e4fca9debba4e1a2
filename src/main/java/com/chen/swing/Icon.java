package com.chen.swing;

import android.graphics.drawable.Drawable;

/**
 * 图标, 用Android的{@link Drawable}显示
 */
public class Icon {
    private final Drawable drawable;

    public Icon(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getWidth() {
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    public int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }
}
