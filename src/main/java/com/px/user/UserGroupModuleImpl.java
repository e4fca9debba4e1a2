package com.px.user;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.module.PxModuleManager;
import com.px.module.UserGroupModule;
import com.px.usergroup.UserGroup;

import java.util.List;

public class UserGroupModuleImpl implements UserGroupModule {

    private static final String TAG = "UserGroupModuleImpl";
    private ManagerInfo managerInfo;
    private UserGroupManager userGroupManager;

    @Override
    public int init(ModuleManager mm) {
        PxModuleManager context = (PxModuleManager) mm;
        if (context.getSetModule() == null) {
            return 1;
        }
        DBManager dm = mm.getDbManager();
        userGroupManager = new UserGroupManager(context, dm.getDBFilePath("userGroup.db"), "userGroup");
        dm.add(managerInfo = new ManagerInfo("UserGroup", userGroupManager.getDB()));
        context.getServerModule().addHandler(new UserGroupHandler(context));
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
        if (managerInfo != null) {
            mm.getDbManager().remove(managerInfo);
        }
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(Module wrapModule) {
    }

    @Override
    public String getType() {
        return "UserGroup";
    }

    @Override
    public String getName() {
        return "用户组";
    }

    @Override
    public Manager<UserGroup> getUserGroupManager() {
        return userGroupManager.getDB();
    }

    @Override
    public void update(List<UserGroup> list) {
        userGroupManager.update(list);
    }

    @Override
    public void addOrModify(UserGroup grp) {
        userGroupManager.addOrModify(grp);
    }

    @Override
    public UserGroup[] list(int start, int size) {
        return userGroupManager.list(start, size);
    }

    @Override
    public UserGroup find(long id) {
        return userGroupManager.find(id);
    }

    @Override
    public long getRoleId(String menuversion) {
        return userGroupManager.getRoleId(menuversion);
    }

    /** A group made here gets the limits getRoleId gives a new role: 80 for discount, 100 for wipe. */
    @Override
    public int add(String name, int[] permission) {
        return userGroupManager.add(name, permission, 80, 100);
    }

    @Override
    public int del(long grpId) {
        return userGroupManager.del(grpId);
    }

    @Override
    public int modify(long grpId, String name, int[] permission) {
        return userGroupManager.modify(grpId, name, permission);
    }

    @Override
    public int size() {
        return userGroupManager.size();
    }

    @Override
    public int addUserGroup(UserGroup group) {
        return userGroupManager.add(group);
    }

    @Override
    public int modifyUserGroup(UserGroup group) {
        return userGroupManager.modify(group);
    }
}
