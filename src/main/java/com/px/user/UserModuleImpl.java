/*
 * Exposes the user manager as a module: init builds it over the "user.db" file and "user" table,
 * and registers its store with the database manager under "User". It also adds the user request
 * handler to the server module. Init returns 1 and builds nothing when the settings or op module
 * is absent, so every other call needs a successful init first. Permissions are bound in
 * onAllModuleAdded, once the group module they are read from is in place. Nearly every other
 * method forwards directly to the manager.
 */
package com.px.user;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.ModuleManager;
import com.px.module.PxModuleManager;
import com.px.module.UserModule;

import java.util.List;

public class UserModuleImpl implements UserModule {

    private static final String TAG = "UserModuleImpl";
    private ManagerInfo userManagerInfo = null;
    private UserManager userManager = null;

    @Override
    public int init(ModuleManager mm) {
        PxModuleManager context = (PxModuleManager) mm;
        // The manager's backing store reads its cipher from the settings module, so init stops
        // here with 1 when that module is missing.
        if (context.getSetModule() == null || context.getOpModule() == null) {
            return 1;
        }
        DBManager dm = mm.getDbManager();
        userManager = new UserManager(context, dm.getDBFilePath("user.db"), "user");
        dm.add(userManagerInfo = new ManagerInfo("User", userManager.getDB()));
        context.getServerModule().addHandler(new UserHandler(context));
        return 0;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {

    }

    @Override
    public void destroy(ModuleManager mm) {
        // Only unregisters the store when init got far enough to register it.
        if (userManagerInfo != null) {
            DBManager dm = mm.getDbManager();
            dm.remove(userManagerInfo);
        }
    }

    @Override
    public void onAllModuleAdded() {
        userManager.bindPermission();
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
    public int size() {
        return userManager.size();
    }

    @Override
    public User findByName(String userName) {
        return userManager.findByName(userName);
    }

    @Override
    public User[] list(int start, int size, int group) {
        return userManager.list(start, size,group);
    }

    @Override
    public int updatePwd(User user, String oldPwd,String newPwd) {
        return userManager.updatePwd(user,oldPwd,newPwd);
    }

    @Override
    public int addUser(User user) {
        return userManager.addUser(user);
    }

    @Override
    public int deleteUser(String name) {
        return userManager.removeUser(name);
    }

    @Override
    public int modifyUser(String oldName,User user) {
        return userManager.modifyUser(oldName,user);
    }

    @Override
    public User findByNumberId(String numberId) {
        return userManager.findByNumberId(numberId);
    }

    @Override
    public User findByDisplaName(String displayName) {
        return userManager.findByDisplayName(displayName);
    }

    @Override
    public void modifyDevPassword(User user, String pwd) {
        user.setDevPassword(pwd);
        userManager.saveUser(user);
    }

    @Override
    public String getDisplayName(String numberId) {
        return userManager.getDisplayName(numberId);
    }

    @Override
    public List<User> listUser() {
        return userManager.listUser();
    }

    @Override
    public void bindPermission() {
        userManager.bindPermission();
    }

    @Override
    public void updateUsers(List<User> remoteUsers, boolean updateGroup) {
        userManager.updateUsers(remoteUsers, updateGroup);
    }

    @Override
    public void addOrModify(User user) {
        userManager.addOrModify(user);
    }

    @Override
    public void del(long id) {
        userManager.delById(id);
    }

    @Override
    public User findById(long id) {
        return userManager.findById(id);
    }

    @Override
    public Manager<User> getUserManager() {
        return userManager.getDB();
    }
}
