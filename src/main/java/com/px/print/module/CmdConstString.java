/*
 * Immutable holder for one fixed-span text run: width and height enlargement, a mode, a horizontal
 * offset, the string and a line value. The constructor sets them once and the getters read them
 * back.
 */
package com.px.print.module;

public class CmdConstString {
    private static final String TAG = "CmdConstString";
    private final int increasedWSize;
    private final int increasedHSize;
    private final int mode;
    private final int off;
    private final String str;
    private final int line;

    public CmdConstString(int increasedWSize, int increasedHSize, int mode, int off, String str, int line) {
        this.increasedWSize = increasedWSize;
        this.increasedHSize = increasedHSize;
        this.mode = mode;
        this.off = off;
        this.str = str;
        this.line = line;
    }

    public int getIncreasedWSize() {
        return increasedWSize;
    }

    public int getIncreasedHSize() {
        return increasedHSize;
    }

    public int getMode() {
        return mode;
    }

    public int getOff() {
        return off;
    }

    public String getStr() {
        return str;
    }

    public int getLine() {
        return line;
    }
}
