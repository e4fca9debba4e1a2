/*
 * Declares callbacks for an item width change and an argument-less info change.
 */
package com.chen.ui;

public interface PageViewListener {
    void onItemWidthChange(int width);
    void onInfoChange();
}
