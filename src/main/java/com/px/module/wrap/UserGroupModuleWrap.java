/*
 * Forwards user-group lookups and edits to a UserGroupModule delegate installed through
 * setWrapModule, reading it once per call. With no delegate, counts, ids and status codes come
 * back as 0, and groups, arrays and the manager come back as null. Void updates such as
 * addOrModify and update are skipped.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.module.UserGroupModule;
import com.px.usergroup.UserGroup;

import java.util.List;

public class UserGroupModuleWrap extends ModuleWrap implements UserGroupModule {

    /**
     * Stays null until setWrapModule is called; it may be replaced later, and each call uses the
     * current value.
     */
    private UserGroupModule wrapModule = null;

    private UserGroupModule getWrapModule() {
            return wrapModule;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        // Throws ClassCastException before assigning if the argument is not a UserGroupModule.
        this.wrapModule = (UserGroupModule) wrapModule;
    }

    @Override
    public void onAllModuleAdded() {

    }

	@Override
	public int add(java.lang.String get,int[] permissions){
// The permissions array is passed on as given; with no delegate it is ignored and 0 returned.
UserGroupModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.add(get,permissions):0;
}
	@Override
	public void addOrModify(UserGroup group){
UserGroupModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.addOrModify(group);
}
}
	@Override
	public int addUserGroup(UserGroup group){
UserGroupModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.addUserGroup(group):0;
}
	@Override
	public int del(long  id){
UserGroupModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.del(id):0;
}
	@Override
	public UserGroup find(long  id){
UserGroupModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.find(id): null;
}
	@Override
	public long getRoleId(java.lang.String groupName){
UserGroupModule mmodule=this.getWrapModule();
// 0 is also the fallback id, so a caller cannot tell a missing delegate from a delegate that
// returned 0 for this group name.
return mmodule!=null?     mmodule.getRoleId(groupName):0;
}
	@Override
	public Manager<UserGroup> getUserGroupManager(){
UserGroupModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getUserGroupManager(): null;
}
	@Override
	public UserGroup[] list(int  start,int  size){
UserGroupModule mmodule=this.getWrapModule();
// Returns null, not an empty array, when no delegate is set.
return mmodule!=null?     mmodule.list(start,size): null;
}
	@Override
	public int modify(long  id,java.lang.String get,int[] permissions){
UserGroupModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.modify(id,get,permissions):0;
}
	@Override
	public int modifyUserGroup(UserGroup group){
UserGroupModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.modifyUserGroup(group):0;
}
	@Override
	public int size(){
UserGroupModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.size():0;
}
	@Override
	public void update(List<UserGroup> userGroups){
UserGroupModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.update(userGroups);
}
}

}
