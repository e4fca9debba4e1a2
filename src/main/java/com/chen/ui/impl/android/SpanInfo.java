/*
 * Holds private start, end and flag integers for one span.
 */
package com.chen.ui.impl.android;

public class SpanInfo {
    private static final String TAG = "SpanInfo";
    private int start;
    private int end;
    private int flag;
}
