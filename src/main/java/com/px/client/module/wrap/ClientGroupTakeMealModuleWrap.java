/*
 * Forwards group take-meal queries, key-dispatcher handling and data updates to the module set
 * through setWrapModule. Queries return null while no "GroupTakeMeal" module is attached. Setting
 * or removing a dispatcher then does nothing, so a dispatcher set too early is not passed to the
 * target attached later. The dispatcher calls go straight to the target; the wrap keeps no copy of
 * its own.
 */
package com.px.client.module.wrap;

import com.chen.awt.KeyEventDispatcher;
import com.chen.module.ModuleWrap;
import com.px.client.PxClient;
import com.px.client.module.ClientGroupTakeMealModule;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.group.takemeal.GroupTakeMeal;

public class ClientGroupTakeMealModuleWrap extends ModuleWrap implements ClientGroupTakeMealModule {
    private ClientGroupTakeMealModule wrapModule = null;
    private ClientGroupTakeMealModule getWrapModule(){
        return wrapModule;
    }
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (ClientGroupTakeMealModule)wrapModule;
    }
    @Override
    public void onAllModuleAdded() {
            }


    @Override
    public GroupTakeMeal[] findGroupTakeMealByMainWxId(String mainWxId) {
        ClientGroupTakeMealModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.findGroupTakeMealByMainWxId(mainWxId) : null;
    }

    @Override
    public GroupTakeMeal[] getGroupTakeMeals() {
        ClientGroupTakeMealModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getGroupTakeMeals() : null;
    }

    @Override
    public KeyEventDispatcher getKeyEventDispatcher() {
        ClientGroupTakeMealModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getKeyEventDispatcher() : null;
    }

    @Override
    public void removeKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
        ClientGroupTakeMealModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.removeKeyEventDispatcher(keyEventDispatcher);
    }

    @Override
    public void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher) {
        ClientGroupTakeMealModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.setKeyEventDispatcher(keyEventDispatcher);
    }
    
    @Override
    public void updateGroupTakeMealData(PxClient pc, PxSaveableArrayDataGroup list) {
        ClientGroupTakeMealModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.updateGroupTakeMealData(pc, list);
    }
}
