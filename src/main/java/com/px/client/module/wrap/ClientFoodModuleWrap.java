/*
 * Forwards food, combo and unit lookups and food data updates to the module set through
 * setWrapModule. While no "Food" module is attached, every getter returns null, arrays included,
 * and updateFoodData ignores the data. Callers that loop over getFoods or getComboFoods must check
 * for null.
 */
package com.px.client.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.client.PxClient;
import com.px.client.module.ClientFoodModule;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.food.ComboFood;
import com.px.food.Food;

public class ClientFoodModuleWrap extends ModuleWrap implements ClientFoodModule {
    private ClientFoodModule wrapModule = null;
    private ClientFoodModule getWrapModule(){
        return wrapModule;
    }
    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        this.wrapModule = (ClientFoodModule)wrapModule;
    }
    @Override
    public void onAllModuleAdded() {
            }
    @Override
    public ComboFood[] getComboFoods() {
        ClientFoodModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getComboFoods() : null;
    }

    @Override
    public Food getFood(String foodId) {
        ClientFoodModule mmodule = getWrapModule();
        // Returns null both when no target is set and whenever the target itself returns null for
        // this id.
        return mmodule != null ? mmodule.getFood(foodId) : null;
    }

    @Override
    public String getFoodName(String foodId) {
        ClientFoodModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getFoodName(foodId) : null;
    }

    @Override
    public Food[] getFoods() {
        ClientFoodModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getFoods() : null;
    }

    @Override
    public String getUnit(String unitId) {
        ClientFoodModule mmodule = getWrapModule();
        return mmodule != null ? mmodule.getUnit(unitId) : null;
    }
    
    @Override
    public void updateFoodData(PxClient pc, PxSaveableArrayDataGroup list) {
        ClientFoodModule mmodule = getWrapModule();
        if (mmodule != null)
            mmodule.updateFoodData(pc, list);
    }
}
