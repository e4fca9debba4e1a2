/*
 * Lock screen that unlocks when the typed password equals the current user's password, read in the
 * constructor. The constructor also saves the current background image, so a correct password can
 * restore it along with the full view, command keys and keyboard settings. A wrong password shows
 * a toast whose callback refocuses the field, shows the login keyboard according to local settings
 * and clears running for another try.
 */
package com.px.view.login;

import com.chen.iui.CImage;
import com.chen.iui.ITextField;
import com.chen.util.Log;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;

public class LockController extends BaseLoginController {
    private static final String TAG = "LockController";
    private final CImage oldBkImage;
    private final String pwd;

    public LockController(PxClientModuleManager context) {
        super(context);
        this.pwd = context.getClientSetModule().getCurrentUserPassword();
        oldBkImage = context.getMainViewModule().getBackGroundImage();
    }

    @Override
    protected void initData() {
        viewTool.setText(10064, context.getClientSetModule().getCurrentUserDisplayName());
        context.getMainViewModule().setBackGroundImage("/img/login/Login_qingxi_small.jpg");
        context.getMainViewModule().setKeyBoardVisible(false);
    }

    @Override
    protected String getUiPath() {
        return "/login/Lock.ui";
    }


    @Override
    protected void doLogin() {
        Log.d(TAG, "点击确定");
        try {
            final ITextField passwordInput = viewTool.findTextField(10005);
            if (passwordInput != null) {
                String mpwd = passwordInput.getText();
                ClientSetModule setModule = context.getClientSetModule();
                ClientLocalSet localSet = setModule.getLocalSet();
                final boolean keyBoard = localSet.isKeyBoard();
                // An exact match against the password read at construction, so a password change
                // made after locking is not seen here.
                if (mpwd.equals(pwd)) {
                    // On success running is left set; only the wrong-password path clears it.
                    context.getMainViewModule().setBackGroundImage(oldBkImage);
                    context.getMainViewModule().setFullView(null);
                    context.getMainViewModule().setCommanKeyEnable(true);
                    context.getMainViewModule().setKeyBoardVisible(false);
                    context.getMainViewModule().enableLoginKeyBoard(false);
                    context.getMainViewModule().enableKeyBoard(keyBoard);
                } else {
                    context.getMainViewModule().showToast(null, "密码错误！", new Runnable() {
                        @Override
                        public void run() {
                            passwordInput.requestViewFocus();
                            context.getMainViewModule().showLoginKeyBoard(keyBoard);
                            setRunning(false);
                        }
                    });
                }
            }
        } catch (Throwable e) {
            Log.e(TAG,e);
        }
    }
}
