/*
 * Shared base for login-style screens. The Enter key and the login button both go into one guarded
 * login method, and the base also handles minimize, close and the on-screen keyboard toggle. The
 * running flag stays set after doLogin returns. Subclasses clear it through setRunning when an
 * attempt ends without leaving the screen; until then further Enter presses and clicks are
 * ignored. doLogin, saveSet, onLoginOk and onClickServer are empty hooks for subclasses.
 */
package com.px.view.login;

import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.iui.IImageButton;
import com.chen.iui.IView;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.px.client.module.PxClientModuleManager;
import com.px.view.BaseController;
import com.px.view.uis.ConfirmListener;

import java.io.File;

public abstract class BaseLoginController extends BaseController {

    private static final String TAG = "BaseLoginController";
    private boolean running = false;

    public BaseLoginController(PxClientModuleManager context) {
        super(context);
        final long start = TimeTool.localTime();
        context.getMainViewModule().setKeyEventDispatcher(new KeyEventDispatcher() {
            @Override
            public boolean dispatchKeyEvent(KeyEvent e) {
                // Enter key triggers login, ignoring presses right after the view was created
                if (e.getKeyCode() == 66 && TimeTool.localTime() - start > 200) {
                    login();
                    e.consume();
                }
                // Returning the consumed state reports whether the event was handled; other keys
                // pass through untouched.
                return e.isConsumed();
            }
        });
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case 10001:
                Log.d(TAG, "点击最小化");
                context.getMainViewModule().miniWindow();
                break;
            case 10002:
                Log.d(TAG, "点击关闭");
                showCloseConfirm();
                break;

            case 10010:
                login();
                break;
            case 10017:
                switchKeyBoard();
                break;
            default:
                break;
        }
    }

    private void switchKeyBoard() {
        // The keyboard button's view carries its IImageButton in the tag. Its enabled state is
        // flipped and then mirrored to the login keyboard.
        IView keyBoard = view.findViewByID(10017);
        if (keyBoard != null) {
            IImageButton keyButton = (IImageButton) keyBoard.getTag();
            keyButton.setEnable(!keyButton.isEnable());
            context.getMainViewModule().enableLoginKeyBoard(keyButton.isEnable());
        }
    }

    protected void saveSet(String name, String pwd, String ip, boolean save) {
    }

    private void login() {
        // running is set before doLogin, so repeated Enter presses or clicks during an attempt are
        // dropped. A thrown exception is only logged, and running stays set.
        if (!running) {
            running = true;
            try {
                //真正登录代码
                doLogin();
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }

    protected void doLogin() {

    }

    private void showCloseConfirm() {
        context.getMainViewModule().showConfirmDialog("退出确认", "确定要退出收银端吗？", new ConfirmListener() {
            @Override
            public boolean onClicked(boolean isOk) {
                if (isOk) {
                    // Only sets the quit flag; the patch checker's loop polls this same flag.
                    context.getClientRuntimeModule().setQuited(true);
                }
                return true;
            }
        });
    }

    public PxClientModuleManager getContext() {
        return context;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void onClickServer(String ip) {

    }

    protected void onLoginOk(boolean showOpenDuty) {

    }
    protected String getLoginBackGround(){
        // Uses OEM_Pic/login.png when it is a regular file larger than 32 bytes; otherwise it uses
        // a resource path chosen by whether the UI builder reports Android.
        File file=new File("OEM_Pic"+File.separatorChar+"login.png");
        if(file.isFile()&&file.length()>32){
            return "OEM_Pic/login.png";
        }else{
            return context.getUiBuilder().isAndroid()?"/img/di_small.jpg":"/img/login/Login_mohu_small.jpg";
        }
    }
}
