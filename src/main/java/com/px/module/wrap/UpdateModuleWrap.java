/*
 * Forwards update checks, downloads and file saves to an UpdateModule delegate set through
 * setWrapModule. When no delegate is set, doNetUpdate returns 0, doNetUpdateSync returns false,
 * and the methods returning a byte array, Version or File return null.
 */
package com.px.module.wrap;

import com.chen.cloud.Version;
import com.chen.module.ModuleWrap;
import com.chen.util.IntRef;
import com.px.module.UpdateModule;

import java.io.File;

public class UpdateModuleWrap extends ModuleWrap implements UpdateModule {

    private UpdateModule wrapModule = null;

    private UpdateModule getWrapModule() {
            return wrapModule;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        // Throws ClassCastException before assigning if the module is not an UpdateModule.
        this.wrapModule = (UpdateModule) wrapModule;
    }

    @Override
    public void onAllModuleAdded() {

    }

	@Override
	public int doNetUpdate(int  type,int  option){
UpdateModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.doNetUpdate(type,option):0;
}
	@Override
	public boolean doNetUpdateSync(int  type,int  option){
UpdateModule mmodule=this.getWrapModule();
// False here covers both a missing delegate and a delegate that reports failure.
return mmodule!=null?     mmodule.doNetUpdateSync(type,option):false;
}
	@Override
	public byte[] getUpdateData(java.lang.String type,java.lang.String version,java.lang.String platform){
UpdateModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getUpdateData(type,version,platform): null;
}
	@Override
	public Version getUpdateVersion(int  type,java.lang.String platform,IntRef err){
UpdateModule mmodule=this.getWrapModule();
// With no delegate err is left untouched, so it keeps whatever value the caller set before the
// call.
return mmodule!=null?     mmodule.getUpdateVersion(type,platform,err): null;
}
	@Override
	public File saveAppFile(String version,byte[] data){
UpdateModule mmodule=this.getWrapModule();
// Null when no delegate is set, so callers that open the returned file need a null check first.
return mmodule!=null?     mmodule.saveAppFile(version,data): null;
}
	@Override
	public File saveUpdateFile(java.lang.String type,java.lang.String version,java.lang.String platform,byte[] data){
UpdateModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.saveUpdateFile(type,version,platform,data): null;
}

}
