/*
 * Caches users, user groups and ClientUser display rows, filled from a data group or, when that is
 * absent or holds no users, fetched through a PxClient. Every lookup is a linear scan of the
 * cached arrays. getMaxWipe resolves a user's groups and combines their erase limits.
 */
package com.px.client.data;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.NumTool;
import com.px.client.ClientUser;
import com.px.client.PxClient;
import com.px.client.module.ClientUserModule;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.user.User;
import com.px.usergroup.UserGroup;

public class ClientUserModuleImpl implements ClientUserModule {

    private static final String TAG = "ClientUserModuleImpl";

    private User[] users;
    private UserGroup[] groups;
    private ClientUser[] clientUsers;

    @Override
    public ClientUser[] getClientUsers() {
        return clientUsers;
    }

    @Override
    public User[] getUsers() {
        return users;
    }

    /**
     * Accepts the group only when it holds users; the groups field is then replaced even if the
     * group list is null. Each user is turned into a ClientUser with its group ids joined by
     * NumTool.longArrayToString, and a null user leaves a null slot.
     */
    private boolean readGroupData(PxSaveableArrayDataGroup dataGroup) {
        if (dataGroup != null) {
            User[] musers = dataGroup.getUsers();
            if (musers != null) {
                this.users = musers;
                this.groups = dataGroup.getUserGroups();
                ClientUser[] mClientUsers = new ClientUser[musers.length];
                for (int i = 0; i < mClientUsers.length; i++) {
                    User user = users[i];
                    if (user != null) {
                        mClientUsers[i] = new ClientUser(user.getName(),
                                user.getDisplayName(), user.getNumberId(),
                                user.getSexString(), user.getPhone(),
                                NumTool.longArrayToString(user.getGroups()),
                                user.getStateString());
                    }
                }
                this.clientUsers = mClientUsers;
                return true;
            }
        }
        return false;
    }

    @Override
    public void updateUserData(PxClient pc, PxSaveableArrayDataGroup dataGroup) {
        // Users are replaced by the fetch result as is. The flat string form carries seven fields
        // per user: 21 strings give 3 users starting at offsets 0, 7 and 14, and a leftover under
        // seven is dropped. clientUsers changes only when that list is non-null and the state is
        // 0, while groups are replaced regardless.
        if (!readGroupData(dataGroup) && pc != null) {
            User[] musers = pc.getUserClient().listUser(0, Integer.MAX_VALUE);
            this.users = musers;
            String[] userStrs = pc.getUserClient().listUser(0, Integer.MAX_VALUE,
                    -1);
            if (userStrs != null && pc.getState() == 0) {
                ClientUser[] mClientUsers = new ClientUser[userStrs.length / 7];
                for (int i = 0; i < mClientUsers.length; i++) {
                    mClientUsers[i] = new ClientUser(userStrs, i * 7);
                }
                this.clientUsers = mClientUsers;
            }
            this.groups = pc.getUserGroupClient()
                    .listUserGroup(0, Integer.MAX_VALUE);
        }
    }

    @Override
    public int init(ModuleManager mm) {
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
    }

    @Override
    public String getType() {
        return "User";
    }

    @Override
    public String getName() {
        return "用户";
    }

    @Override
    public void setWrapModule(Module wrapModule) {

    }

    @Override
    public void onAllModuleAdded() {

    }

    @Override
    public UserGroup findGroup(long groupId) {
        UserGroup[] mGroups = this.groups;
        if (mGroups != null) {
            for (int i = 0; i < mGroups.length; i++) {
                UserGroup group = mGroups[i];
                if (group != null && groupId == group.getId()) {
                    return group;
                }
            }
        }
        return null;
    }

    @Override
    public double getMaxWipe(String name) {
        //超级管理员
        if (name.equals("root")) {
            return -1;
        }
        User[] musers = this.users;
        if (musers != null) {
            for (int i = 0; i < musers.length; i++) {
                if (musers[i] != null && name.equals(musers[i].getName())) {
                    return getMaxWipe(musers[i].getGroups());
                }
            }
        }
        return 0;
    }

    /**
     * Takes the largest erase limit among the user's groups, but the first negative limit is
     * returned at once. Limits 5 and 20 give 20, limits 5 and -1 give -1, and unknown group ids
     * are skipped. With no groups the result is 0.
     */
    public double getMaxWipe(long[] groups) {
        double ret = 0;
        if (groups != null) {
            for (int i = 0; i < groups.length; i++) {
                UserGroup group = findGroup(groups[i]);
                if (group != null) {
                    double eraseLimit = group.getEraseLimit();
                    if (eraseLimit < 0) {
                        return eraseLimit;
                    }
                    if (eraseLimit > ret) {
                        ret = eraseLimit;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public User findUserByName(String name) {
        // Exact name match; the first match wins.
        if (name != null && users != null) {
            for (int i = 0, end = users.length; i < end; i++) {
                User user = users[i];
                if (user != null && user.getName().equals(name)) {
                    return user;
                }
            }
        }
        return null;
    }

    @Override
    public String getDisplayName(String numberId) {
        // Falls back to returning numberId itself when no user has that number id.
        if (numberId != null && users != null) {
            for (int i = 0, end = users.length; i < end; i++) {
                User user = users[i];
                if (user != null && user.getNumberId().equals(numberId)) {
                    return user.getDisplayName();
                }
            }
        }
        return numberId;
    }
}
