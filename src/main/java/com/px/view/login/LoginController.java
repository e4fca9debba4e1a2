/*
 * Drives the login screen. The constructor loads the saved LoginSet from the settings DB, and
 * initData fills the form, starts the server list task and sets the window state. doLogin
 * validates the three inputs, then queues a LoginTask bound to loginContext, through which results
 * return here. onLoginOk persists the device and manager names and switches to the main view.
 * saveSet stores credentials, and onClose tears down the view and stops the server list task.
 */
package com.px.view.login;

import com.chen.db.DB;
import com.chen.iui.ITextView;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.chen.util.NetTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.chen.util.thread.ThreadTool;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.LoginSet;
import com.px.ui.CComboBox;
import com.px.user.User;

import java.io.File;
import java.net.InetAddress;
import java.util.Comparator;

public class LoginController extends BaseLoginController implements Comparator<Object> {

    private static final String TAG = "LoginController";
    /**
     * Receives clicks on 10015 and 10016, with a null argument.
     */
    private final ShowBackListener showBackListener;
    /**
     * Never null after construction, because loadSet falls back to a new LoginSet.
     */
    private LoginSet set;
    /**
     * Set only when initData finds the server combo box; cleared again in onClose.
     */
    private PxServerInfoFactory ipTask;
    /**
     * Passed to every LoginTask, so task results are routed back to this controller.
     */
    private final LoginContext loginContext;

    public LoginController(PxClientModuleManager context) {
        super(context);
        this.showBackListener = new ShowBackListener(context, this);
        this.loginContext = new BaseLoginContext(this);
        loadSet();
    }

    /**
     * Falls back to an empty LoginSet when there is no DB, no stored value or an unreadable one.
     */
    private void loadSet() {
        DB db = this.context.getClientSetModule().getSetDb();
        if (db != null) {
            String setStr = db.get("loginSet", null);
            set = LoginSet.READER.readObjectWithVersion(setStr);
            if (set == null) {
                set = new LoginSet();
            }
        } else {
            set = new LoginSet();
        }
    }

    @Override
    protected String getUiPath() {
        return "/login/Login.ui";
    }

    /**
     * The path is relative to the working directory, and the file is read as GBK; without it a
     * fixed default number is shown.
     */
    private String getTel() {
        File f = new File("OEM_Pic" + File.separatorChar + "Tel.txt");
        if (f.isFile()) {
            return FileTool.readString(f, "GBK");
        }
        return "400-000-0000";
    }

    /**
     * Any Throwable, including an unresolvable host name, is logged and replaced by a fixed
     * address, so the field is never left empty by an error.
     */
    private String getLocalIp() {
        String ip;
        try {
            if (this.context.getUiBuilder().isAndroid()) {
                ip = NetTool.getIps();
            } else {
                ip = InetAddress.getLocalHost().getHostAddress();
            }
        } catch (Throwable e) {
            ip = "203.0.113.1";
            Log.e(TAG, "获取IP地址异常。");
        }
        return ip;
    }

    /**
     * Turns off double screen and both keyboards for the login screen; onLoginOk turns them back
     * on according to the local settings.
     */
    private void initSystem() {
        this.context.getMainViewModule().enableDoubleScreen(false, false);
        this.context.getMainViewModule().showLoginKeyBoard(false);
        this.context.getMainViewModule().setKeyBoardVisible(false);
    }

    /**
     * Returns the name stored by saveLocalDevName at the last successful login, or the current
     * device name if none was stored.
     */
    private String getLocalDevName() {
        DB db = this.context.getClientSetModule().getSetDb();
        return db.get("localhostDevName", this.context.getClientSetModule().getDevName());
    }

    /**
     * Holds the manager user name saved by saveUserMangerGroup at the last login, or an empty
     * string.
     */
    private String getUserMangerGroup() {
        return this.context.getClientSetModule().getSetDb().get("mangerUserName", "");
    }

    @Override
    protected void initData() {
        String ver;
        initSystem();
        this.context.getMainViewModule().setBackGroundImage(getLoginBackGround());
        this.viewTool.setText(10013, getLocalDevName());
        this.viewTool.setText(10014, getUserMangerGroup());
        this.viewTool.setText(10012, getLocalIp());
        String version = this.context.getClientRuntimeModule().getVersion();
        String str = "2.25";
        if (str.length() > 5) {
            ver = version.substring(0, version.length() - 3);
        } else {
            ver = str;
        }
        this.viewTool.setText(10016, ver);
        this.viewTool.setText(10004, this.set.getUserName());
        // The password field is filled only when the user chose to save the password.
        this.viewTool.setText(10005, this.set.isSavePassword() ? this.set.getUserPassword() : "");
        this.viewTool.setText(10007, this.set.getIp());
        this.viewTool.setText(10015, getTel());
        this.viewTool.setChecked(10008, this.set.isSavePassword());
        if (this.context.getUiBuilder().isAndroid()) {
            this.viewTool.setVisibility(10017, 4);
        }
        // The combo box is seeded with the saved IP and the loopback address, then the factory
        // runs on a background thread.
        CComboBox ipBox = this.viewTool.findComboBox(10006);
        if (ipBox != null) {
            PxServerInfoFactory factory = new PxServerInfoFactory(this.context.getUiBuilder(), ipBox);
            this.ipTask = factory;
            ipBox.setFactory(factory);
            this.ipTask.add(this.set.getIp());
            this.ipTask.add("127.0.0.1");
            ThreadTool.excute(this.ipTask);
        }
    }

    @Override
    protected void onClick(int id) {
        // 10009 opens the registration page; 10015 and 10016 go to showBackListener; all other ids
        // go to the base class.
        switch (id) {
            case 10009:
                openReg();
                return;
            case 10015:
            case 10016:
                this.showBackListener.onClick(null);
                return;
            default:
                super.onClick(id);
                return;
        }
    }

    private void openReg() {
        Log.d(TAG, "点击注册");
        this.context.getUiBuilder().openUrl("http://signup.example/account.html#/Register");
    }

    private void showLoginKeyBoard() {
        ClientLocalSet localSet = this.context.getClientSetModule().getLocalSet();
        boolean keyBoard = localSet.isLoginKeyBoard();
        this.context.getMainViewModule().showLoginKeyBoard(keyBoard);
    }

    /**
     * Returns the field's text, or null when the field is missing or empty. In that case a toast
     * is shown whose callback clears the running flag, focuses the field and restores the login
     * keyboard setting.
     */
    public String checkInput(int id, String msg) {
        ITextView textView = this.viewTool.findTextView(id);
        String value = null;
        if (textView == null) {
            value = null;
        } else {
            value = textView.getText();
        }
        if (StringTool.isEmpty(value)) {
            this.context.getMainViewModule().showToast(null, msg, new Runnable() {
                @Override
                public void run() {
                    LoginController.this.setRunning(false);
                    if (textView != null) {
                        textView.requestViewFocus();
                    }
                    LoginController.this.showLoginKeyBoard();
                }
            });
            return null;
        }
        return value;
    }

    @Override
    protected void doLogin() {
        Log.d(TAG, "点击登录 startLonginTime = %s", TimeTool.getTime2(System.currentTimeMillis() - this.context.getClientRuntimeModule().getServerStartTime()));
        // Checks run in order and stop at the first empty field, so a failed attempt shows at most
        // one toast.
        String userName = checkInput(10004, "用户名不能为空");
        if (userName != null) {
            String pwd = checkInput(10005, "密码不能为空");
            if (pwd != null) {
                String ip = checkInput(10007, "服务器IP地址不能为空");
                if (ip != null) {
                    // The Runnable returned by showWaiting is stored in loginContext before the
                    // task is queued, so the task's callbacks can reach it.
                    this.loginContext.setWaitView(this.context.getMainViewModule().showWaiting(null, "登录中...", 0L));
                    boolean savePwd = this.viewTool.isChecked(10008);
                    this.context.getClientTableModule().setGetInfoIng(false);
                    this.context.getClientTaskModule().addClientTask(new LoginTask(this.loginContext, savePwd, userName, pwd, ip));
                }
            }
        }
    }

    @Override
    protected void onLoginOk(boolean showOpenDuty) {
        // Results that arrive after running was cleared are ignored.
        if (isRunning()) {
            saveLocalDevName();
            saveUserMangerGroup();
            // The two save helpers only put values; this single save persists both.
            this.context.getClientSetModule().getSetDb().save();
            this.context.getBillOrderViewModule().showBillOrderView(null);
            ClientLocalSet localSet = this.context.getClientSetModule().getLocalSet();
            this.context.getMainViewModule().enableDoubleScreen(localSet.isDoubleScreen(), false);
            this.context.getMainViewModule().showLoginKeyBoard(false);
            this.context.getMainViewModule().enableLoginKeyBoard(false);
            this.context.getMainViewModule().enableKeyBoard(localSet.isKeyBoard());
            this.context.getClientSetModule().getSetDb().get("lastGuideAppVersion", "0.00.00");
            onEndLogin(showOpenDuty);
        }
    }

    private void saveLocalDevName() {
        DB db = this.context.getClientSetModule().getSetDb();
        db.put("localhostDevName", this.context.getClientSetModule().getDevName());
    }

    private void saveUserMangerGroup() {
        // The inner break only leaves the group loop, so when several users are managers, the last
        // one in the array is stored. With none, the stored value is unchanged.
        User[] users = this.context.getClientUserModule().getUsers();
        if (users != null) {
            for (User user : users) {
                long[] groupId = user.getGroups();
                if (groupId != null) {
                    for (long l : groupId) {
                        // group 1 marks a manager
                        if (l == 1L) {
                            DB db = this.context.getClientSetModule().getSetDb();
                            db.put("mangerUserName", user.getName());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void onEndLogin(boolean showOpenDuty) {
        this.context.getMainViewModule().setCommanKeyEnable(true);
        // Shows tab 5 when the login result asks for the open duty view; otherwise shows the table
        // view.
        if (showOpenDuty) {
            this.context.getMainViewModule().onShowTab(5);
        } else {
            this.context.getMainViewModule().onShowTable();
        }
        this.context.getMainViewModule().setFullView(null);
    }

    @Override
    public int compare(Object o1, Object o2) {
        this.context.getMainViewModule().restoreWindow();
        return 0;
    }

    @Override
    public void saveSet(String name, String pwd, String ip, boolean save) {
        DB db = this.context.getClientSetModule().getSetDb();
        if (db != null) {
            this.set.setIp(ip);
            this.set.setUserName(name);
            this.set.setSavePassword(save);
            this.set.setUserPassword(save ? pwd : "");
            db.put("loginSet", this.set.toBase64WithVersion(1));
            db.save();
        }
    }

    @Override
    public void onClose() {
        if (this.view != null) {
            this.view.removeAllRecursion();
        }
        // Stopping the task and nulling the field makes a repeated close skip this step.
        if (this.ipTask != null) {
            this.ipTask.stop();
            this.ipTask = null;
        }
        this.context.checkLeak(this, "登录界面");
    }

    protected LoginContext getLoginContext() {
        return this.loginContext;
    }
}
