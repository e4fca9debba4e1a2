/*
 * Defines the event type and action codes shared by cloud events, and the read-only view of an
 * event that callbacks receive. Actions above 100 come in request and reply pairs, with each reply
 * being the request plus one; CloudEvent implements this view.
 */
package com.chen.cloud.async;

public interface ICloudEvent {

    int TYPE_VIP = 1;
    int TYPE_VIP_CHARGE = 2;
    int TYPE_ORDER = 3;
    int TYPE_UPDATE = 4;
    int TYPE_PRE_ORDER = 5;
    int TYPE_QUERY = 6;
    int TYPE_CLOUD_PAY = 7;
    int TYPE_CLOUD_PRINT = 8;

    int ACTION_ADD = 1;
    int ACTION_REMOVE = 3;
    int ACTION_MODIFY = 5;
    int ACTION_UPDATE_SERVER = 101;
    int ACTION_UPDATE_SERVER_OK = 102;
    int ACTION_UPDATE_SET = 103;
    int ACTION_UPDATE_SET_OK = 104;
    int ACTION_UPDATE_ANDROID_CLIENT = 105;
    int ACTION_UPDATE_ANDROID_CLIENT_OK = 106;
    int ACTION_UPDATE_PC_CLIENT = 107;
    int ACTION_UPDATE_PC_CLIENT_OK = 108;
    int ACTION_QUERY_PRINT = 109;
    int ACTION_QUERY_PRINT_OK = 110;
    int ACTION_QUERY_CONN = 111;
    int ACTION_QUERY_CONN_OK = 112;
    int ACTION_PRINT = 113;
    int ACTION_PRINT_OK = 114;

    String getRestaurantID();

    int getType();

    Object getObj();

    int getAction();

    int getId();

    long getTimeOut();

    AsyncEventCallback getCallBack();

    boolean checkTimeOut();

    long getSpendTime();
    
    String getActionName();
}
