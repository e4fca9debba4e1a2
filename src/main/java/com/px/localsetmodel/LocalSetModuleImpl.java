/*
 * Module that owns the local picture store. init opens the local set database file, registers its
 * table with the DB manager and adds a LocalSetHandler to the server module. Every picture query
 * and change is passed straight to FoodPicManager, so init has to run before any of them.
 */
package com.px.localsetmodel;

import com.chen.db.DBManager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.food.FoodPic;
import com.px.module.LocalSetModule;
import com.px.module.PxModuleManager;

public class LocalSetModuleImpl implements LocalSetModule {

    private static final String TAG = "LocalSetModuleImpl";
    PxModuleManager context;
    private FoodPicManager localSetManager;

    /**
     * Does no work and returns 0; downloads are started through LocalSetHandler's action 11.
     */
    @Override
    public int downFoodPic() {
        return 0;
    }

    @Override
    public int init(ModuleManager mm) {
        this.context = (PxModuleManager)mm;
        DBManager dm = mm.getDbManager();
        localSetManager = new FoodPicManager(context, dm.getDBFilePath("localSet.db"), "localSet");
        dm.add(new ManagerInfo("localSet", localSetManager.getDB()));
        context.getServerModule().addHandler(new LocalSetHandler(context));
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {
    }

    @Override
    public String getType() {
        return "LocalSetModule";
    }

    @Override
    public String getName() {
        return "本地设置";
    }

    @Override
    public void setWrapModule(Module wrapModule) {
    }

    @Override
    public void onAllModuleAdded() {
        // Adds another LocalSetHandler once all modules are present, in addition to the one added
        // in init.
        context.getServerModule().addHandler(new LocalSetHandler(context));
    }

    @Override
    public byte[] getFoodPicData(String foodId) {
        return localSetManager.getFoodPicData(foodId);
    }

    @Override
    public FoodPic[] listAllFoodPic() {
        return localSetManager.listAllFoodPic();
    }

    @Override
    public FoodPic[] listFoodPic(int start, int size) {
        return localSetManager.listFoodPic(start, size);
    }

    @Override
    public FoodPic getFoodPicInfo(String foodId) {
        return localSetManager.getFoodPicInfo(foodId);
    }

    @Override
    public int delFoodPicInfo(String foodId) {
        return localSetManager.del(foodId);
    }

    @Override
    public int addFoodPic(FoodPic foodPic) {
        // The manager assigns a new id on each add, so adding the same object twice stores two
        // rows.
        return localSetManager.addFoodPic(foodPic);
    }

    @Override
    public int saveFoodPic(FoodPic foodPic) {
        return localSetManager.saveFoodPic(foodPic);
    }

}
