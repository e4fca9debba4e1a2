/*
 * Declares a callback receiving a clicked title's text and an ILayout line.
 */
package com.chen.ui;

import com.chen.iui.ILayout;

public interface TableTitleListener {
    void onTitleClicked(String title,ILayout line);
}
