/*
 * A callback told which setting changed, as one of the TYPE_ codes declared here.
 */
package com.px.client.db;

public interface SetChangeListener {
    public static final int TYPE_HOTEL_NAME = 1;
    public static final int TYPE_USER_DISPLAY_NAME = 2;
    public static final int TYPE_RSET = 3;
    public static final int TYPE_OUT_ORDER_SET = 4;
    public static final int TYPE_PRINT_DEV_ID = 5;

    void onSetChange(int type);
}
