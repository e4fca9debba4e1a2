/*
 * Forwards ClientUserModule calls to a delegate set through setWrapModule, so user and group
 * lookups can be made before the real module exists. Without a delegate, lookups return null,
 * getMaxWipe returns 0 and updateUserData drops its data. Only the delegate reference is held,
 * read once per call.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.ClientUser;
import com.px.client.PxClient;
import com.px.client.module.ClientUserModule;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.user.User;
import com.px.usergroup.UserGroup;

public class ClientUserModuleWrap extends ModuleWrap implements ClientUserModule {
private ClientUserModule wrapModule=null;
	
	private ClientUserModule get(){
		return wrapModule;
	}

	 public void setWrapModule(Module m){
		 wrapModule=(ClientUserModule)m;
	}
	   
	 public void onAllModuleAdded(){
		 
	 }
	@Override
	public UserGroup findGroup(long id) {
		ClientUserModule m=get();

		// Null both when no delegate is set and when no group matches id.
		return m!=null ? m.findGroup( id) : null;
	}

	@Override
	public User findUserByName(String userName) {
		ClientUserModule m=get();

		return m!=null ? m.findUserByName( userName) : null;
	}

	@Override
	public ClientUser[] getClientUsers() {
		ClientUserModule m=get();

		return m!=null ? m.getClientUsers() : null;
	}

	@Override
	public String getDisplayName(String name) {
		ClientUserModule m=get();

		return m!=null ? m.getDisplayName(name) : null;
	}

	@Override
	public double getMaxWipe(String name) {
		ClientUserModule m=get();

		// 0 without a delegate, so no user appears to have any allowed wipe amount.
		return m!=null ? m.getMaxWipe( name) : 0;
	}

	@Override
	public User[] getUsers() {
		ClientUserModule m=get();

		return m!=null ? m.getUsers() : null;
	}

	@Override
	public void updateUserData(PxClient pc, PxSaveableArrayDataGroup g) {
		ClientUserModule m=get();
		// User data sent while no delegate is set is discarded and not replayed later.
		if(m!=null){
		  m.updateUserData( pc,  g);
		}
	}

}
