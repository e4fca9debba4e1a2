/*
 * Builds a combo box of client users whose entries run in parallel with ids, a list of id and
 * display name pairs, so a selected index maps back to a user. The list may start with an "all"
 * entry whose id is empty. After that it holds the users from the user module, skipping null
 * entries and the one named root, or only the current user when no users are loaded. The
 * constructor preselects the entry whose display name matches the current user unless the all
 * entry is present.
 */
package com.px.view.uis;

import com.chen.awt.Font;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.px.client.ClientUser;
import com.px.client.module.ClientSetModule;
import com.px.client.module.PxClientModuleManager;
import com.px.ui.CComboBox;
import com.px.ui.SelectItemChangeListener;
import com.px.ui.StringComboViewFactory;

import java.util.ArrayList;

public class UserSelectView {
    private static final String TAG = "UserSelectView";
    private final UiBuilder uiBuilder;
    private final ILabel idInput;
    private final CComboBox<ObjLabel<String>, String> userInput;
    /**
     * Kept in the same order as the combo items, so index i in one is index i in the other.
     */
    private final ArrayList<String[]> ids;
    private static final boolean SHOW_ROOT = false;

    public UserSelectView(PxClientModuleManager ui) {
        this(ui, false, false, "全部", ui.getUiBuilder().newScaleFont(16));
    }

    public UserSelectView(PxClientModuleManager ui, boolean all,
                          boolean showNameOnly) {
        this(ui, all, showNameOnly, "全部", ui.getUiBuilder().newScaleFont(16));
    }

    public UserSelectView(PxClientModuleManager ui, boolean all,
                          boolean showNameOnly, String allName, Font labelFont) {
        uiBuilder = ui.getUiBuilder();
        idInput = uiBuilder.newLabel("", labelFont);
        userInput = new CComboBox<>(ui.getMainViewModule(),
                new StringComboViewFactory(uiBuilder, labelFont), idInput, 0x6);
        idInput.setOnClickListener(userInput);
        idInput.setCursor(12);
        ids = new ArrayList<>();
        if (all) {
            // An empty id stands for all users, and this entry sits at index 0 because the list is
            // still empty here.
            ids.add(new String[]{"", allName});
        }
        ClientSetModule csm = ui.getClientSetModule();
        String userName = csm.getCurrentUserName();
        String name = csm.getCurrentUserDisplayName();
        loadUsers(ui, userName, name, ids);
        int defaultIndex = -1;
        for (int i = 0; i < ids.size(); i++) {
            String[] user = ids.get(i);
            // Compares the display name against the current user's display name, and the last
            // match wins. The default is applied only when all is false, so the "all" entry is the
            // default otherwise.
            if (user[1].equals(name)) {
                defaultIndex = i;
            }
            // Labels read "name(id)", so a pair with id "7" and name "Admin" becomes "Admin(7)";
            // the all entry, or every entry when showNameOnly is set, shows only the name.
            addItem(showNameOnly || (all && i == 0) ? user[1] : (user[1] + "(" + user[0] + ")"));
        }
        if (!all && defaultIndex >= 0) {
            setSelectedIndex(defaultIndex);
        }
    }

    private void loadUsers(PxClientModuleManager ui, String userName, String name, ArrayList<String[]> ids) {
        ClientUser[] users = ui.getClientUserModule().getClientUsers();
        if (users == null || users.length < 1) {
            // With no user list, the current user's login name fills the id slot.
            ids.add(new String[]{userName, name});
        } else {
            for (int i = 0; i < users.length; i++) {
                ClientUser user = users[i];
                if (user == null) {
                    continue;
                }
                String user2 = "root";
                // SHOW_ROOT is false, so the account named root is never listed.
                if (!SHOW_ROOT && user2.equals(user.getName())) {
                    continue;
                }
                ids.add(new String[]{user.getNumberId(), user.getDisplayName()});
            }
        }
    }

    public String getSelectUserId() {
        int i = getSelectedIndex();
        // Relies on a valid selection, since the index read from the combo is used directly on
        // ids.
        return ids.get(i)[0];
    }

    public String getSelectUserName() {
        int i = getSelectedIndex();
        return ids.get(i)[1];
    }

    public int getSelectUserIndex() {
        return getSelectedIndex();
    }

    public IView getView() {
        return userInput.getView();
    }

    private void addItem(String item) {
        this.userInput.add(item);
    }

    private void setSelectedIndex(int index) {
        userInput.setSelectedIndex(index);
    }

    public void setMaxHeight(int maxHeight) {
        userInput.setMaxHeight(maxHeight);
    }

    private int getSelectedIndex() {
        return this.userInput.getSelectedIndex();
    }

    public void setSelectItemChangeListener(
            SelectItemChangeListener selectItemChangeListener) {
        this.userInput.setSelectItemChangeListener(selectItemChangeListener);
    }

    public CComboBox<ObjLabel<String>, String> getUserInput() {
        return userInput;
    }
}
