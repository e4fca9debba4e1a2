/*
 * Supplies one table row's cell texts and its background color value.
 */
package com.chen.ui;

public interface TableLineData {
    String[] loadDatas();
    int getBackGroundColor();
}
