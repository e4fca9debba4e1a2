/*
 * Contract for the cloud-order view: showCloudOrderView takes an OPTION constant, which run 1 to
 * 4, with WAIT and CANCEL derived as ALL+1 and ALL+2.
 */
package com.px.client.module;

import com.px.preordain.PreordainInfo;

public interface WebOrderViewModule extends com.chen.module.Module {

    int OPTION_SHOW_PREORDAIN = 1;
    int OPTION_SHOW_OUTORDER_ALL = 2;
    int OPTION_SHOW_OUTORDER_WAIT = OPTION_SHOW_OUTORDER_ALL + 1;
    int OPTION_SHOW_OUTORDER_CANCEL = OPTION_SHOW_OUTORDER_WAIT + 1;


    void orderPreOrdain(PreordainInfo info, Runnable confirmCallback);

    void showCloudOrderView(int option);
}
