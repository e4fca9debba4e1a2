/*
 * Declares storage and editing of user groups and exposes its Manager for direct access. Groups
 * are created or changed either from a name plus an int permission array, through add and modify,
 * or from a whole UserGroup, through addUserGroup and modifyUserGroup.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.usergroup.UserGroup;

import java.util.List;

public interface UserGroupModule extends com.chen.module.Module {
    public Manager<UserGroup> getUserGroupManager();
    public void update(List<UserGroup> list);
    public void addOrModify(final UserGroup grp);
    public UserGroup[] list(int start, int size);
    public UserGroup find(long id);
    public long getRoleId(String menuversion);
    public int add(String name, int[] permission);
    public int del(long grpId);
    public int modify(long grpId, String name, int[] permission);
    public int size();
    
    /**
     * 添加用户组
     */
    public int addUserGroup(UserGroup group);
    /**
     * 修改用户组
     */
    public int modifyUserGroup(UserGroup group);
    
    
}
