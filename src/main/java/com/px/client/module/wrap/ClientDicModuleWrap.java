/*
 * Forwards dictionary lookups and updates to the module set through setWrapModule. With no target,
 * lookups return null, haveDicData returns false and updateDicData does nothing, so callers must
 * handle those defaults until a "Dic" module is added.
 */
package com.px.client.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.PxClient;
import com.px.client.db.IDic;
import com.px.client.module.ClientDicModule;
import com.px.db.PxSaveableArrayDataGroup;

public class ClientDicModuleWrap extends ModuleWrap implements ClientDicModule {
    private ClientDicModule wrapModule = null;
    private ClientDicModule getWrapModule(){
        return wrapModule;
    }
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (ClientDicModule)wrapModule;
    }
    @Override
    public void onAllModuleAdded() {
            }

    @Override
    public String getValue(int dicType, String dicId) {
        ClientDicModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getValue(dicType, dicId) : null;
    }
    
    @Override
    public boolean haveDicData(int dicType) {
        ClientDicModule mmodule = getWrapModule();
        // false with no target, so callers cannot tell an empty dictionary type from a module that
        // has not been added yet.
        return mmodule != null ? mmodule.haveDicData(dicType) : false;
    }
    
    @Override
    public IDic[] listDic(int dicType) {
        ClientDicModule mmodule = getWrapModule();
        // Returns null, not an empty array, when no target is set.
        return mmodule != null ? mmodule.listDic(dicType) : null;
    }
    
    @Override
    public void updateDicData(PxClient pc, PxSaveableArrayDataGroup list) {
        ClientDicModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.updateDicData(pc, list);
    }
}
