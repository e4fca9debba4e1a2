/*
 * Exposes the dictionary as a module, with each interface call delegating to one DicManager. init
 * builds that manager on the file dic.db with table dic and registers its store with the DBManager
 * under Dic. It also adds a DicHandler to the server module. destroy saves and closes the store
 * and unregisters it, so init must run before any delegating call.
 */
package com.px.food;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.dic.Dic;
import com.px.dic.Dics;
import com.px.module.DicModule;
import com.px.module.PxModuleManager;

import java.util.List;

public class DicModuleImpl implements DicModule {
    private static final String TAG = "DicModuleImpl";
    /**
     * Null until init runs.
     */
    private DicManager dicManager;
    /**
     * Kept so destroy can save, close and unregister the same registration that init made.
     */
    private ManagerInfo managerInfo;

    @Override
    public String getValue(int dicType, String code) {
        return dicManager.getValue(dicType, code);
    }

    @Override
    public void updateFoodDic(Food food) {
        dicManager.updateFood(food);
    }

    @Override
    public void updateFoodDic(List<Food> foods) {
        dicManager.updateFood(foods);
    }

    @Override
    public Dic[] listDic(int dicType, int start, int size) {
        return dicManager.list(dicType, start, size);
    }

    @Override
    public int removeDic(int dicType, String code) {
        return dicManager.del(dicType, code);
    }

    @Override
    public int modifyDic(int dicType, String code, String newCode, String content, String memo, int state) {
        return dicManager.modify(dicType, code, newCode, content, memo, state);
    }

    @Override
    public List<Dic> list(int dicType) {
        return dicManager.list(dicType);
    }

    @Override
    public int addDic(int dicType, String code, String content, String memo, int state, long id) {
        return dicManager.add(dicType, code, content, memo, state, id);
    }

    @Override
    public void setWrapModule(Module wrapModule) {
    }

    @Override
    public int init(ModuleManager mm) {
        // The cast requires the module manager to be a PxModuleManager; any other type throws
        // ClassCastException.
        PxModuleManager context = (PxModuleManager) mm;
        DBManager dm = mm.getDbManager();
        dicManager = new DicManager(context, dm.getDBFilePath("dic.db"), "dic");
        dm.add(managerInfo = new ManagerInfo("Dic", dicManager.getDB()));
        context.getServerModule().addHandler(new DicHandler(context));
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void destroy(ModuleManager mm) {
        DBManager dm = mm.getDbManager();
        if (managerInfo != null) {
            managerInfo.saveDB();
            managerInfo.closeDB();
        }
        dm.remove(managerInfo);
    }

    @Override
    public String getType() {
        return "Dic";
    }

    @Override
    public String getName() {
        return "字典";
    }

    @Override
    public void update(Dic[] dics, boolean clearTypeAndUnit) {
        dicManager.update(dics, clearTypeAndUnit);
    }

    @Override
    public int removeDic(int dicType, long id) {
        return dicManager.del(dicType, id);
    }

    @Override
    public int removeDic(long id) {
        // The id-only delete returns nothing, so 0 is reported whether or not an entry was
        // removed.
        dicManager.del(id);
        return 0;
    }

    @Override
    public Manager<Dics> getDicManager() {
        return dicManager.getDB();
    }

    @Override
    public void addOrModifyDic(Dic dic) {
        // The manager's result code is discarded.
        dicManager.addOrModify(dic);
    }

    @Override
    public Dics getDics() {
        return dicManager.getDic();
    }

    @Override
    public String getId(int dicType, String value) {
        return dicManager.getId(dicType, value);
    }

    @Override
    public void updateDic(Dics[] dics) {
        dicManager.updateDic(dics);
    }
}
