/*
 * Forwards CloudUploadModule calls, including queued upload data and the listener start and stop
 * calls, to a delegate set through setWrapModule. Without a delegate, data passed to either
 * addUploadData overload is discarded and doUpload returns false. In that case logOutServer also
 * returns 0, and getBaseInfo and getManager return null.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.chen.util.Saveable;
import com.px.db.ServerStartLog;
import com.px.module.CloudUploadModule;

public class CloudUploadModuleWrap extends ModuleWrap implements CloudUploadModule {
    /**
     * Delegate or null; it is not fixed at construction, so a later setWrapModule call can replace
     * it.
     */
    private CloudUploadModule wrapModule = null;
    private com.px.module.CloudUploadModule getWrapModule() {
        return wrapModule;
    }
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (CloudUploadModule) wrapModule;
    }
    @Override
    public void onAllModuleAdded() {
    }

    /**
     * With no delegate the data is neither uploaded nor buffered; it is dropped.
     */
    @Override
    public void addUploadData(int type, Saveable data) {
        CloudUploadModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.addUploadData(type, data);
        }
    }

    @Override
    public void addUploadData(int type, Saveable[] data) {
        CloudUploadModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.addUploadData(type, data);
        }
    }

    @Override
    public boolean doUpload() {
        CloudUploadModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.doUpload() : false;
    }

    @Override
    public ServerStartLog getBaseInfo() {
        CloudUploadModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getBaseInfo() : null;
    }

    /**
     * Returns the raw Manager type, so callers must cast what they get from it; null when no
     * delegate is set, whatever the type argument.
     */
    @Override
    public Manager getManager(int type) {
        CloudUploadModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getManager(type) : null;
    }

    @Override
    public int logOutServer() {
        CloudUploadModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.logOutServer() : 0;
    }

    @Override
    public void setHotelId(String displayName) {
        CloudUploadModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.setHotelId(displayName);
        }
    }

    /**
     * Starting the listener before setWrapModule has no effect and is not replayed once a delegate
     * arrives.
     */
    @Override
    public void startCloudListener() {
        CloudUploadModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.startCloudListener();
        }
    }

    @Override
    public void stopCloudListener() {
        CloudUploadModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.stopCloudListener();
        }
    }
    
}
