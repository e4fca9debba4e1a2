/*
 * Forwards ClientUpdateModule calls to a delegate set through setWrapModule. Without a delegate,
 * update checks and downloads return 0 or null, file saves return null, and the synchronous update
 * does nothing. Only the delegate reference is held.
 */
package com.px.client.module.wrap;

import com.chen.cloud.Version;
import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.chen.util.IntRef;
import com.px.client.module.ClientUpdateModule;

import java.io.File;

public class ClientUpdateModuleWrap extends ModuleWrap implements ClientUpdateModule {
	private ClientUpdateModule wrapModule=null;
	private ClientUpdateModule get(){
		return wrapModule;
	}

	 public void setWrapModule(Module m){
		 wrapModule=(ClientUpdateModule)m;
	}
	   
	 public void onAllModuleAdded(){
		 
	 }

	@Override
	public int doNetUpdate(int serverId,int type) {
		ClientUpdateModule mmodule=get();

		// Returns 0 with no delegate, which callers cannot tell from a delegate result of 0.
		return mmodule!=null ? mmodule.doNetUpdate(serverId,type) :0;
	}
	
	@Override
	public void doNetUpdateSync(int serverId,int type) {
		ClientUpdateModule mmodule=get();
		if(mmodule!=null){
			// With no delegate this returns at once without doing any update.
			mmodule.doNetUpdateSync(serverId,type);
		}
	
	}

	@Override
	public byte[] getUpdateData(String server,String type) {
		ClientUpdateModule mmodule=get();

		return mmodule!=null ? mmodule.getUpdateData(server,type) : null;
	}
	
	@Override
	public Version getUpdateVersion(int serverId,IntRef err) {
		ClientUpdateModule mmodule=get();

		// Without a delegate err is left untouched and null is returned, so err does not show why
		// no version came back.
		return mmodule!=null ? mmodule.getUpdateVersion(serverId,err) : null;
	}
	
	@Override
	public File saveAppFile(String server,byte[] data) {
		ClientUpdateModule mmodule=get();

		// Null means no file was written, because there is no delegate to write it.
		return mmodule!=null ? mmodule.saveAppFile(server,data) : null;
	}

	@Override
	public File saveUpdateFile(String type, String server,byte[] data) {
		ClientUpdateModule mmodule=get();

		return mmodule!=null ? mmodule.saveUpdateFile(type,server, data) : null;
	}

	
	
}
