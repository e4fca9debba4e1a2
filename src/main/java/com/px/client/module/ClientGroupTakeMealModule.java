/*
 * Declares group meal pickup data, found by main Wx id or listed whole, plus get, set and remove
 * methods for a KeyEventDispatcher.
 */
package com.px.client.module;

import com.chen.awt.KeyEventDispatcher;
import com.chen.module.Module;
import com.px.client.PxClient;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.group.takemeal.GroupTakeMeal;

public interface ClientGroupTakeMealModule extends Module {
    public void updateGroupTakeMealData(PxClient client, PxSaveableArrayDataGroup data);

    /**
     * Returns an array, so more than one GroupTakeMeal may match one id; final on an interface
     * method parameter has no effect on implementations.
     */
    public GroupTakeMeal[] findGroupTakeMealByMainWxId(final String mainWxId);


    KeyEventDispatcher getKeyEventDispatcher();


    void setKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher);

    /**
     * Takes the dispatcher itself, so a caller needs the instance it set in order to remove it.
     */
    void removeKeyEventDispatcher(KeyEventDispatcher keyEventDispatcher);

    public GroupTakeMeal[] getGroupTakeMeals();
}
