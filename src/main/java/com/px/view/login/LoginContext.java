/*
 * Callbacks a login flow uses to reach its owner: the running flag, module access, login outcome,
 * saving credentials and a stored Runnable.
 */
package com.px.view.login;

import com.px.client.module.PxClientModuleManager;

public interface LoginContext {

    void setRunning(boolean running);

    PxClientModuleManager getContext();

    void onClickServer(String serverip);

    void onLoginFail(String msg);

    void onLoginOk(boolean showOpenDuty);

    void saveSet(String name, String pwd, String ip, boolean mem);

    Runnable getWaitView();

    void setWaitView(Runnable waitView);

}
