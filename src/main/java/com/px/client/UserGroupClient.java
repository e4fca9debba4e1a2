/*
 * Declares user-group calls on a BaseClient, either by name and remark strings, with modify keyed
 * by the old name, or by whole UserGroup objects.
 */
package com.px.client;

import com.chen.message.BaseClient;
import com.px.usergroup.UserGroup;

public interface UserGroupClient extends BaseClient {
    int size();

    int add(String name, String remark);

    String[] list(int index, int count);

    int remove(String name);

    int modify(String oldName, String name, String remark);

    int addUserGroup(UserGroup group);

    UserGroup[] listUserGroup(int index, int count);

    int modifyUserGroup(UserGroup group);
}
