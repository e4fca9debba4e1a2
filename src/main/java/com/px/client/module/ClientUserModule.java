/*
 * Declares user data: a bulk update from a data group, users and client users, lookups by name or
 * group id, display names by class name, and a wipe limit looked up by password.
 */
package com.px.client.module;

import com.chen.module.Module;
import com.px.client.ClientUser;
import com.px.client.PxClient;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.user.User;
import com.px.usergroup.UserGroup;

public interface ClientUserModule extends Module {
	public void updateUserData(PxClient client, PxSaveableArrayDataGroup data);

	public String getDisplayName(String className);
	
	public ClientUser[] getClientUsers();
	
	public User[] getUsers();
	
	public User findUserByName(String name);

	UserGroup findGroup(long id);

	double getMaxWipe(String password);
}
