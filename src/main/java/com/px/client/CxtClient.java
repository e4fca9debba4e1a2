/*
 * Client calls to get and set a CxtSet, and to run reCon and destory.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.cxt.CxtSet;

public interface CxtClient extends BaseClient {

    CxtSet get();

    int set(CxtSet s);

    int reCon();

    int destory();

}
