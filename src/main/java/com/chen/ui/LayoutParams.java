/*
 * Holds the size, margin, weight, gravity and min/max values that a parent layout reads for one
 * child. Width and height are either a pixel size or one of the negative sentinels declared near
 * the end. The constructors chain, so the no-argument form ends with WRAP_CONTENT for both sizes
 * and gravity 51. Every setter returns the same instance, so values are built by chaining, e.g.
 * new LayoutParams(17).setMargins(5, 0, 5, 0).
 */
package com.chen.ui;

import com.chen.iui.UiBuilder;

public class LayoutParams {
    public int width;
    public int height;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    /**
     * Starts at -1 until setWeight runs; TabbedPane pairs weight 1 with height 0 for its content
     * area.
     */
    public int weight = -1;
    public int gravity = 51;
    public int startMargin = 0;
    public int endMargin = 0;
    public int weightAdd = 0;
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;

    public LayoutParams() {
        this(51);
    }

    public LayoutParams(int gravity) {
        this(-2, -2, gravity);
    }

    public LayoutParams(int width, int height) {
        this(width, height, 51);
    }

    public LayoutParams(int width, int height, int gravity) {
        this.width = width;
        this.height = height;
        this.gravity = gravity;
    }

    /**
     * Only positive sizes go through ui.scaleFont, so sentinels and 0 pass unchanged; e.g. (ui,
     * MATCH_PARENT, 30) keeps width -1 and scales 30. Gravity is not set here and keeps the field
     * default 51.
     */
    public LayoutParams(UiBuilder ui, int width, int height) {
        this.width = width > 0 ? ui.scaleFont(width) : width;
        this.height = height > 0 ? ui.scaleFont(height) : height;
    }

    public LayoutParams setMargins(int left, int top, int right, int bottom) {
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottom;
        return this;
    }

    /**
     * Unlike setScaleSize, every margin goes through scaleFont, including zero or negative values.
     */
    public LayoutParams setScaleMargins(UiBuilder ui, int left, int top, int right, int bottom) {
        this.leftMargin = ui.scaleFont(left);
        this.topMargin = ui.scaleFont(top);
        this.rightMargin = ui.scaleFont(right);
        this.bottomMargin = ui.scaleFont(bottom);
        return this;
    }


    /**
     * Follows the same positive-only scaling rule as the UiBuilder constructor.
     */
    public LayoutParams setScaleSize(UiBuilder ui, int width, int height) {
        this.width = width > 0 ? ui.scaleFont(width) : width;
        this.height = height > 0 ? ui.scaleFont(height) : height;
        return this;
    }

    public LayoutParams setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public LayoutParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public LayoutParams setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    public LayoutParams setWeightAdd(int weightAdd) {
        this.weightAdd = weightAdd;
        return this;
    }

    /**
     * The min and max limits stay 0 until these setters run.
     */
    public LayoutParams setMinSize(int minWidth, int minHeight) {
        this.minHeight = minHeight;
        this.minWidth = minWidth;
        return this;
    }

    public LayoutParams setMaxSize(int maxWidth, int maxHeight) {
        this.maxHeight = maxHeight;
        this.maxWidth = maxWidth;
        return this;
    }

    public LayoutParams setEndMargin(int endMargin) {
        this.endMargin = endMargin;
        return this;
    }

    public LayoutParams setStartMargin(int startMargin) {
        this.startMargin = startMargin;
        return this;
    }

    @Override
    public String toString() {
        return "LayoutParams{" +
                "width=" + width +
                ", height=" + height +
                ", leftMargin=" + leftMargin +
                ", topMargin=" + topMargin +
                ", rightMargin=" + rightMargin +
                ", bottomMargin=" + bottomMargin +
                ", weight=" + weight +
                ", gravity=" + gravity +
                ", startMargin=" + startMargin +
                ", endMargin=" + endMargin +
                ", weightAdd=" + weightAdd +
                ", minWidth=" + minWidth +
                ", minHeight=" + minHeight +
                ", maxWidth=" + maxWidth +
                ", maxHeight=" + maxHeight +
                '}';
    }

    /**
     * Negative values mark size modes rather than pixel sizes, which is why the scaling methods
     * leave non-positive sizes alone.
     */
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;
    public static final int WRAP_PARENT = -3;
    public static final int MATCH_PARENT_WIDTH = -4;
    public static final int MATCH_PARENT_HEIGHT = -5;

    /**
     * Returns a new instance on each call, so a caller can change it without affecting other
     * callers.
     */
    public static LayoutParams newFullLayoutParams() {
        return new LayoutParams(MATCH_PARENT, MATCH_PARENT);
    }
}
