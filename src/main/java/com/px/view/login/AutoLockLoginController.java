/*
 * Drives a login screen with two ways to pick the user: choosing from a paged grid of candidates,
 * or typing a user name; both ways take a typed password. The constructor reads the saved server
 * ip and builds the candidate list in userDatas. initData then switches to picker mode, which
 * inflates the picker once and binds its page view to userDatas and selectedUser. doLogin is
 * reached through the base class's guarded login. It checks the input and queues a LoginTask whose
 * results come back through the BaseLoginContext, ending in onLoginOk or in saveSet.
 */
package com.px.view.login;

import com.chen.awt.Color;
import com.chen.db.DB;
import com.chen.iui.ILayout;
import com.chen.iui.IPageView;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.ui.LayoutParams;
import com.chen.ui.PageViewListener;
import com.chen.ui.ViewTool;
import com.chen.ui.reader.UiReaderArg;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.db.ClientLocalSet;
import com.px.client.module.PxClientModuleManager;
import com.px.client.set.LoginSet;
import com.px.user.LoginUser;
import com.px.user.LoginUsers;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public class AutoLockLoginController extends BaseLoginController {
    private static final String TAG = "AutoLockLoginController";

    /**
     * Each id is both the click id of a mode tab and a userInputMode value, so onClick can pass it
     * straight to switchUserInputMode.
     */
    private static final int page_waiterSelect = 10065;
    private static final int page_normalLogin = 10068;

    private final Color lableNormalColor = new Color(0xcc414259, true);
    private final Color lableSelectedColor = new Color(0xfff08914, true);
    private final Color lineNormalColor = new Color(0x3d414259, true);
    private final int buttonSelectedColor = 0x8affffff;

    private IPageView waiterPage;
    private IView selectPicUser;
    private IView userNameInput;

    /**
     * Saved name history, oldest first: saveSet appends to it, and loadLoginUser walks it from the
     * end so recent logins lead the picker.
     */
    private ArrayList<LoginUser> historyLogins;
    private final List<WaiterData> userDatas;
    private final LoginContext loginContext;
    private final LockLoginMessageListener lockLoginMessageListener;
    /**
     * -1 matches neither mode id, so the first switchUserInputMode call is never skipped.
     */
    private int userInputMode = -1;

    private String ip = "";

    public AutoLockLoginController(PxClientModuleManager context) {
        super(context);
        userDatas = new ArrayList<>();
        loginContext = new BaseLoginContext(this);
        lockLoginMessageListener = new LockLoginMessageListener(context);
        // loadSet and loadLoginUser both run in the constructor, so ip and the preselected user
        // exist before any view is built.
        loadSet();
        loadLoginUser();
    }

    @Override
    protected void initData() {
        context.getMainViewModule().setBackGroundImage(getLoginBackGround());
        context.getMainViewModule().setKeyBoardVisible(false);
        // Starting in picker mode inflates the picker view now; the typed-name view is built only
        // when its tab is first clicked.
        switchUserInputMode(page_waiterSelect);

        ILayout messageLayout = viewTool.findLayout(10075);
        // The message view is attached only if the layout exists; without it the listener still
        // registers in onShow but shows nothing here.
        if (messageLayout != null) {
            messageLayout.add(lockLoginMessageListener.getView(),
                    LayoutParams.newFullLayoutParams());
        }
    }

    @Override
    public void onShow() {
        lockLoginMessageListener.regListener();
    }

    @Override
    public void onClose() {
        // Pairs with regListener in onShow, so each show and close registers and unregisters the
        // listener once.
        lockLoginMessageListener.unRegListener();
        if (view != null) {
            view.removeAllRecursion();
        }
        context.checkLeak(this,"自动锁屏登录界面");
    }

    @Override
    protected String getUiPath() {
        return "/login/QuickLogin.ui";
    }

    @Override
    protected void onClick(int id) {
        switch (id) {
            case page_waiterSelect:
            case page_normalLogin:
                switchUserInputMode(id);
                break;
            case 10070:
                // Both page arrows do nothing until the picker has been inflated and its page view
                // found.
                if (waiterPage != null) {
                    waiterPage.prePage();
                }
                break;
            case 10071:
                if (waiterPage != null) {
                    waiterPage.nextPage();
                }
                break;
            default:
                super.onClick(id);
                break;
        }
    }

    private void switchUserInputMode(int type) {
        // Clicks on the tab that is already active are ignored. Otherwise the old tab is
        // unhighlighted before the field changes, the new tab is highlighted, and the matching
        // input view is swapped in. Ids other than the two modes change only the highlight.
        if (userInputMode != type) {
            updateSelectState(userInputMode, false);
            userInputMode = type;
            updateSelectState(type, true);
            switch (type) {
                case page_waiterSelect:
                    showPicUserNameInput();
                    break;
                case page_normalLogin:
                    showUserNameInput();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateSelectState(int id, boolean selected) {
        // Restyles one mode tab: children 10066 and 10067 get the selected colour or their own
        // normal colours, and the background is set to buttonSelectedColor or 0.
        ILayout button = viewTool.findLayout(id);
        if (button != null) {
            ViewTool.setForGround(button, 10066, selected ? lableSelectedColor : lableNormalColor);
            ViewTool.setForGround(button, 10067, selected ? lableSelectedColor : lineNormalColor);
            button.setBackGroundColor(selected ? buttonSelectedColor : 0);
        }
    }

    private void updateUserInput(IView input) {
        // Replaces whatever the shared input container holds with the given view, then lays it out
        // and repaints it; a null view leaves the container unchanged.
        if (input != null) {
            ILayout userInputLayout = viewTool.findLayout(10069);
            if (userInputLayout != null) {
                userInputLayout.removeAll();
                userInputLayout.add(input, input.getLayoutParam());
                userInputLayout.doLayout();
                userInputLayout.repaint();
            }
        }
    }

    private void showUserNameInput() {
        // Inflated once and cached, so later switches to this mode reuse the same view instance.
        if (userNameInput == null) {
            UiReaderArg arg = getUiReaderArg();
            userNameInput = context.getMainViewModule().getView(arg, "/login/UserNameInput.ui");
        }
        updateUserInput(userNameInput);
    }

    private void showPicUserNameInput() {
        // Inflated once. If the page view is not found, only a warning is logged and the picker is
        // shown without data or paging.
        if (selectPicUser == null) {
            UiReaderArg arg = getUiReaderArg();
            selectPicUser = context.getMainViewModule().getView(arg,
                    "/login/SelectPicUser.ui");
            if (selectPicUser != null) {
                waiterPage = ViewTool.findPageView(selectPicUser, 10074);
                if (waiterPage != null) {
                    waiterPage.setPageViewListener(new PageViewListener() {
                        @Override
                        public void onItemWidthChange(int itemWitdth) {
                        }

                        @Override
                        public void onInfoChange() {
                            // page buttons are only shown when there is more than one page
                            int visible = waiterPage.getPageCount() > 1 ? 0 : 4;
                            viewTool.setVisibility(10070, visible);
                            viewTool.setVisibility(10071, visible);
                        }
                    });
                    // The factory, listener and data list are set once; setSelectedUser later
                    // calls doLayout again to redraw the selection.
                    waiterPage.setViewFactory(new WaiterViewFactory(context));
                    waiterPage.setDatas(userDatas);
                    waiterPage.doLayout();
                } else {
                    Log.w(TAG, "waiterPage==null");
                }
            }
        }
        updateUserInput(selectPicUser);
    }

    /**
     * Returns the field's text, or null when the field is missing or its text is empty. On null it
     * shows msg, and the toast's callback clears the running flag and refocuses the field. Callers
     * simply stop on null and leave the reset to that callback.
     */
    public String checkInput(int id, final String msg) {
        String ret = null;
        ITextView textView = viewTool.findTextView(id);
        String text = textView == null ? null : textView.getText();
        if (StringTool.isEmpty(text)) {
            context.getMainViewModule().showToast(null, msg, new Runnable() {
                @Override
                public void run() {
                    setRunning(false);
                    if (textView != null) {
                        textView.requestViewFocus();
                    }
                }
            });
        } else {
            ret = text;
        }
        return ret;
    }

    @Override
    protected void doLogin() {
        Log.d(TAG, "点击登录 startLonginTime = %s",
                TimeTool.getTime2(System.currentTimeMillis() - context.getClientRuntimeModule().
                        getServerStartTime()));
        String name;
        // In picker mode the name comes from the selected candidate and no name field is read; the
        // password field is checked in both modes.
        if (page_waiterSelect == userInputMode) {
            if (selectedUser == null) {
                context.getMainViewModule().showToast("请选择需要登录的用户！");
                // Reset here because this toast has no callback, unlike the one in checkInput.
                setRunning(false);
                return;
            } else {
                name = selectedUser.getName();
            }
        } else {
            name = checkInput(10004, "用户名不能为空");
        }

        if (name != null) {
            String pwd = checkInput(10005, "密码不能为空");
            if (pwd != null) {
                // The closer of the waiting view is stored in the login context so that
                // onLoginFail can dismiss it.
                loginContext.setWaitView(context.getMainViewModule().showWaiting(null, "登录中...", 0L));
                context.getClientTableModule().setGetInfoIng(false);
                context.getClientTaskModule().
                        addClientTask(new LoginTask(loginContext, false, name, pwd, ip));
            }
        }
    }

    @Override
    protected void onLoginOk(boolean showOpenDuty) {
        // If running was cleared before this callback arrives, the switch to the main screen is
        // skipped.
        if (isRunning()) {
            context.getBillOrderViewModule().showBillOrderView(null);
            context.getMainViewModule().setCommanKeyEnable(true);
            // showOpenDuty chooses onShowTab(5) instead of the table view.
            if (showOpenDuty) {
                context.getMainViewModule().onShowTab(5);
            } else {
                context.getMainViewModule().onShowTable();
            }
            ClientLocalSet localSet = context.getClientSetModule().getLocalSet();
            context.getMainViewModule().enableDoubleScreen(localSet.isDoubleScreen(), false);
            context.getMainViewModule().showLoginKeyBoard(false);
            context.getMainViewModule().enableLoginKeyBoard(false);
            context.getMainViewModule().enableKeyBoard(localSet.isKeyBoard());
            context.getMainViewModule().setFullView(null);
        }
    }

    @Override
    protected void saveSet(String name, String pwd, String ip, boolean save) {
        Log.i(TAG, "保存登录名 currentType=%d name=%s", userInputMode, name);

        // Only the name is stored; pwd, ip and save are not used. Removing and re-adding moves an
        // equal entry to the end. For example, history [a, b, c] and a login as a gives [b, c, a],
        // so the next picker lists a, c, b before other users.
        LoginUser newUser = new LoginUser();
        newUser.setName(name);
        if (historyLogins != null) {
            historyLogins.remove(newUser);
            historyLogins.add(newUser);
            context.getClientSetModule().saveAutoLockViewLoginUser(historyLogins);
        }
    }

    private void loadSet() {
        // Only the server ip is kept. A missing db or a null result from the reader falls back to
        // a default LoginSet.
        LoginSet set;
        DB db = context.getClientSetModule().getSetDb();
        if (db != null) {
            String str = db.get("loginSet", null);
            set = LoginSet.READER.readObjectWithVersion(str);
            if (set == null) {
                set = new LoginSet();
            }
        } else {
            set = new LoginSet();
        }
        ip = set.getIp();
    }

    private void loadLoginUser() {
        // Builds the picker list in two passes: history names newest first, then the remaining
        // users in module order. The first entry becomes the preselected user. With no candidates,
        // selectedUser keeps its previous value, which is null on construction.
        userDatas.clear();
        LoginUsers loginUsers = context.getClientSetModule().getAutoLockViewLoginUser();
        historyLogins = loginUsers != null ? loginUsers.getUsers() : new ArrayList<LoginUser>();

        User[] allUsers = context.getClientUserModule().getUsers();
        // Without a user array from the module, even history names are skipped and the list stays
        // empty.
        if (allUsers != null) {
            List<User> needUsers = new ArrayList<>();
            for (int i = historyLogins.size() - 1; i >= 0; i--) {
                User user = context.getClientUserModule().
                        findUserByName(historyLogins.get(i).getName());
                if (checkUser(user, needUsers)) {
                    needUsers.add(user);
                    userDatas.add(new WaiterData(user, this));
                }
            }

            for (int i = 0; i < allUsers.length; i++) {
                User user = allUsers[i];
                if (checkUser(user, needUsers)) {
                    needUsers.add(user);
                    userDatas.add(new WaiterData(user, this));
                }
            }
        }

        if (!userDatas.isEmpty()) {
            selectedUser = userDatas.get(0);
        }
    }

    private boolean checkUser(User user, List<User> users) {
        // Rejects null, non-zero state, users already listed, empty names and root, so each user
        // appears at most once; contains relies on User equality.
        return user != null && user.getState() == 0 && !users.contains(user) &&
                StringTool.isNotEmpty(user.getName()) && !user.getName().equals("root");
    }

    private WaiterData selectedUser;

    public WaiterData getSelectedUser() {
        return selectedUser;
    }

    public void setSelectedUser(WaiterData selectedUser) {
        // Identity check: reselecting the same item causes no relayout.
        if (selectedUser != this.selectedUser) {
            this.selectedUser = selectedUser;
            waiterPage.doLayout();
        }
    }
}
