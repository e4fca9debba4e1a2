/*
 * Forwards each ClientTaskModule call to a delegate installed through setWrapModule, giving
 * callers a fixed object for task submission and permission checks. Without a delegate, tasks are
 * dropped, permission checks return null and upgradePermission returns false. Only the delegate
 * reference is held, and it is read once per call.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.PxClient;
import com.px.client.db.ClientTask;
import com.px.client.db.PermissionCheckResult;
import com.px.client.db.PermissionClientTask;
import com.px.client.db.StateClientTask;
import com.px.client.module.ClientTaskModule;
import com.px.view.uis.UpgradePermissionInfo;

public class ClientTaskModuleWrap extends ModuleWrap implements ClientTaskModule {

	/**
	 * Delegate for all calls; null until setWrapModule runs.
	 */
	private ClientTaskModule wrapModule=null;
	

	private ClientTaskModule get(){
		return wrapModule;
	}

	 /**
	  * The cast throws ClassCastException for a non-task module; null clears the delegate.
	  */
	 public void setWrapModule(Module m){
		 wrapModule=(ClientTaskModule)m;
	}
	   
	 public void onAllModuleAdded(){
		 
	 }
	

	/**
	 * Each of the four addClientTask overloads forwards to the delegate overload with the same
	 * parameter types, chosen at compile time by the argument's static type. Without a delegate
	 * the task is not run or queued.
	 */
	@Override
	public void addClientTask(ClientTask clientTask) {
		ClientTaskModule mmodule=get();
		if(mmodule!=null){
		mmodule.addClientTask( clientTask);
		}		
	}

	@Override
	public void addClientTask(StateClientTask sct, int op) {
		ClientTaskModule mmodule=get();
		if(mmodule!=null){
			mmodule.addClientTask( sct, op);
		}		
	}

	@Override
	public void addClientTask(PermissionClientTask clientTask) {
		ClientTaskModule mmodule=get();
		if(mmodule!=null){
		mmodule.addClientTask( clientTask);
		}		
	}

	@Override
	public void addClientTask(PermissionClientTask clientTask, int permissionCode) {
		ClientTaskModule mmodule=get();
		if(mmodule!=null){
			mmodule.addClientTask( clientTask, permissionCode);
		}		
	}

	@Override
	public String[] checkUpgradePermission(int rejectCode, PxClient pc) {
		ClientTaskModule mmodule=get();

		// Null without a delegate, so callers must handle a missing list as well as an empty one.
		return mmodule!=null ? mmodule.checkUpgradePermission( rejectCode, pc) : null;
	}

	@Override
	public void closeConnection() {
		ClientTaskModule mmodule=get();
		if(mmodule!=null){
		mmodule.closeConnection();
		}		
	}

	@Override
	public UpgradePermissionInfo getUpgradePermissionInfo() {
		ClientTaskModule mmodule=get();

		return mmodule!=null ? mmodule.getUpgradePermissionInfo() : null;
	}

	@Override
	public PermissionCheckResult preCheckPermission(int permission) {
		ClientTaskModule mmodule=get();

		// A null result means no delegate; callers reading fields of the result must check it
		// first.
		return mmodule!=null ? mmodule.preCheckPermission( permission) : null;
	}

	@Override
	public void resetUpgradePermissionDialog() {
		ClientTaskModule mmodule=get();
		if(mmodule!=null){
		mmodule.resetUpgradePermissionDialog();
		}		
	}

	@Override
	public boolean upgradePermission(PxClient pc) {
		ClientTaskModule mmodule=get();

		// False without a delegate, so the permission upgrade is treated as not granted.
		return mmodule!=null ? mmodule.upgradePermission( pc) : false;
	}

	@Override
	public boolean upgradePermission(UpgradePermissionInfo info, PxClient pc) {
		ClientTaskModule mmodule=get();

		return mmodule!=null ? mmodule.upgradePermission( info,  pc) : false;
	}

}
