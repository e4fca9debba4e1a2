/*
 * One row of the update comparison, holding a name with new and old counts. The view shows the old
 * count in the center and the new one on the right, colored red when the count rose and green when
 * it fell.
 */
package com.px.more.view.update.backup;

import com.chen.awt.Color;

public class SetBackUpItemData {
    private static final String TAG = "SetBackUpItemData";

    private final String name;
    private final int newNum;
    private final int oldNum;

    public SetBackUpItemData(String name, int newNum) {
        super();
        this.name = name;
        this.newNum = newNum;
        // With the two-argument constructor the old count is 0, so any positive new count is
        // colored red.
        this.oldNum = 0;
    }

    public SetBackUpItemData(String name, int newNum, int oldNum) {
        super();
        this.name = name;
        this.newNum = newNum;
        this.oldNum = oldNum;
    }

    public String getLeftData() {
        return name;
    }


    public String getRightData() {
        return String.valueOf(newNum);
    }

    public String getCenterData() {
        return String.valueOf(oldNum);
    }

    public int getNum() {
        return newNum;
    }

    public Color getRightColor(Color defaultColor) {
        // Example: old 5 and new 8 gives RED, old 8 and new 5 gives GREEN, and equal counts return
        // defaultColor.
        return oldNum != newNum ? (newNum > oldNum ? Color.RED : Color.GREEN) : defaultColor;
    }
}
