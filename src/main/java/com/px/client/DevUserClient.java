/*
 * Client calls for device users: listing, device login and registration, renaming, state changes
 * and removal, and reading the server id. It also has a confirm-request flow over DevPay entries,
 * in which a request is made, processed and checked.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.db.ListArg;
import com.px.user.ClientDevUser;
import com.px.user.DevPay;
import com.px.user.DevUser;

public interface DevUserClient extends BaseClient {
    DevUser[] list(ListArg arg);

    ClientDevUser devLogin(String deviceId, String key, String ver);

    ClientDevUser devReg(ClientDevUser dev, int browser);

    int modifyDevName(long id, String devName);

    int changeDevState(long id, int state);

    int removeDev(long id);

    String getServerUuid();

    int processConfirmRequest(String reqId, int result);

    DevUser requestConfirm(String reqId, DevPay[] ps);

    int checkPay(DevPay[] ps);
}
