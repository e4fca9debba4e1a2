/*
 * Holds two public, non-final font family names that the static initializer assigns after checking
 * Platform.isMac(); other code can still reassign them.
 */
package com.chen.iui;

import com.chen.util.Platform;

/**
 * FontName
 */
public class FontName {
    private static final String TAG = "FontName";

    public static String SANS_SERIF =null;

    public static String SONG = null;

    static {
        if(Platform.isMac()) {
            SANS_SERIF ="微软雅黑";
            SONG ="宋体";
        }else {
            SANS_SERIF = "微软雅黑";
            SONG = "宋体";
        }
    }
}
