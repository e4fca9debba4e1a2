/*
 * Passes a LoginTask's callbacks back to the owning controller. On success it stores showOpenDuty
 * and posts itself to the UI builder's invokeLater, so onLoginOk reaches the controller later
 * through run. On failure it closes the stored wait view and shows the error, and the toast's
 * callback clears the controller's running flag.
 */
package com.px.view.login;

import com.chen.util.Log;
import com.px.client.module.PxClientModuleManager;

public class BaseLoginContext implements LoginContext, Runnable {
    private static final String TAG = "BaseLoginContext";
    private final PxClientModuleManager context;
    private final BaseLoginController loginController;
    private boolean showOpenDuty = false;

    public BaseLoginContext(BaseLoginController loginController) {
        this.loginController = loginController;
        this.context = loginController.getContext();
    }

    @Override
    public void onLoginOk(boolean showOpenDuty) {
        // Kept in a field because run takes no arguments.
        this.showOpenDuty = showOpenDuty;
        context.getUiBuilder().invokeLater(this);
    }

    @Override
    public void onClickServer(String ip) {

    }

    @Override
    public void saveSet(String name, String pwd, String ip, boolean save) {
        loginController.saveSet(name, pwd, ip, save);
    }

    @Override
    public void onLoginFail(String errStr) {
        Log.d(TAG, "loginFail %s", errStr);
        // Relies on setWaitView having been called before the task was queued, as doLogin does.
        getWaitView().run();
        context.getMainViewModule().showToast(null, errStr, new Runnable() {
            @Override
            public void run() {
                setRunning(false);
            }
        });
    }

    @Override
    public void run() {
        loginController.onLoginOk(showOpenDuty);
    }

    private Runnable waitView;

    @Override
    public Runnable getWaitView() {
        return waitView;
    }

    @Override
    public void setWaitView(Runnable waitView) {
        this.waitView = waitView;
    }

    @Override
    public void setRunning(boolean running) {
        loginController.setRunning(running);
    }

    @Override
    public PxClientModuleManager getContext() {
        return context;
    }

}
