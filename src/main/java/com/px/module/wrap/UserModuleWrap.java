/*
 * Forwards user account operations to a UserModule delegate installed through setWrapModule. Each
 * method reads the delegate once and, if it is present, calls the matching method with unchanged
 * arguments. Otherwise it returns 0 for int results, returns null for users, names, lists and the
 * manager, or does nothing for void methods. Lookups by name, display name, number id and id all
 * follow this same rule.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.module.UserModule;
import com.px.user.User;

import java.util.List;

public class UserModuleWrap extends ModuleWrap implements UserModule {

    private UserModule wrapModule = null;

    private UserModule getWrapModule() {
            return wrapModule;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        // The cast throws ClassCastException for a module that is not a UserModule, leaving the
        // current delegate unchanged.
        this.wrapModule = (UserModule) wrapModule;
    }

    @Override
    public void onAllModuleAdded() {

    }

	@Override
	public void addOrModify(User user){
UserModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.addOrModify(user);
}
}
	@Override
	public int addUser(User user){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.addUser(user):0;
}
	@Override
	public void bindPermission(){
UserModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.bindPermission();
}
}
	@Override
	public void del(long  userId){
UserModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.del(userId);
}
}
	@Override
	public int deleteUser(java.lang.String name){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.deleteUser(name):0;
}
	@Override
	public User findByDisplaName(java.lang.String displayName){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findByDisplaName(displayName): null;
}
	@Override
	public User findById(long  userId){
UserModule mmodule=this.getWrapModule();
// A null result covers both a missing delegate and an id the delegate does not find.
return mmodule!=null?     mmodule.findById(userId): null;
}
	@Override
	public User findByName(java.lang.String userName){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findByName(userName): null;
}
	@Override
	public User findByNumberId(java.lang.String numberId){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findByNumberId(numberId): null;
}
	@Override
	public java.lang.String getDisplayName(java.lang.String numberId){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getDisplayName(numberId): null;
}
	@Override
	public Manager<User> getUserManager(){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getUserManager(): null;
}
	@Override
	public User[] list(int  start,int  size,int  group){
UserModule mmodule=this.getWrapModule();
// Returns null, not an empty array, when no delegate is set.
return mmodule!=null?     mmodule.list(start,size,group): null;
}
	@Override
	public List<User> listUser(){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.listUser(): null;
}
	@Override
	public void modifyDevPassword(User user,java.lang.String pwd){
UserModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.modifyDevPassword(user,pwd);
}
}
	@Override
	public int modifyUser(java.lang.String oldName,User user){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.modifyUser(oldName,user):0;
}
	@Override
	public int size(){
UserModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.size():0;
}
	@Override
	public int updatePwd(User user,java.lang.String oldPwd,java.lang.String newPwd){
UserModule mmodule=this.getWrapModule();
// Returns 0 without a delegate, so a 0 result alone does not show that a delegate handled the
// change.
return mmodule!=null?     mmodule.updatePwd(user,oldPwd,newPwd):0;
}
	@Override
	public void updateUsers(List<User> users,boolean  updateGroup){
UserModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.updateUsers(users,updateGroup);
}
}

}
