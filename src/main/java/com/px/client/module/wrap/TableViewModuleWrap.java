/*
 * Pass-through for TableViewModule: each call goes to the module handed to setWrapModule, and
 * while none is set the setters and showTableView do nothing and getTableViewSet returns null.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.module.TableViewModule;
import com.px.client.set.TableViewSet;

public class TableViewModuleWrap extends ModuleWrap implements TableViewModule {

    private TableViewModule wrapModule = null;

    private TableViewModule getWrapModule() {
        return wrapModule;
    }

    @Override
    public void setWrapModule(Module wrapModule) {
        // Throws ClassCastException when the module is not a TableViewModule; passing null clears
        // the target.
        this.wrapModule = (TableViewModule) wrapModule;
    }
    
    @Override
    public void onAllModuleAdded() {
        // 所有的Module都实例化完成，可以获取其他Module来初始化
    }

    @Override
    public TableViewSet getTableViewSet() {
        TableViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            return mmodule.getTableViewSet();
        }
        // Reached only when no module is wrapped.
        return null;
    }

    @Override
    public void setNotBillMoneyCount(String value) {
        TableViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            // The value string is handed over unchanged; this wrapper does no formatting or
            // checking of it.
            mmodule.setNotBillMoneyCount(value);
        }
    }

    @Override
    public void setNotBillMoneyDoLayout() {
        TableViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.setNotBillMoneyDoLayout();
        }
    }

    @Override
    public void setNotBillMoneyNum(String value) {
        TableViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.setNotBillMoneyNum(value);
        }
    }

    @Override
    public void showTableView() {
        TableViewModule mmodule = getWrapModule();
        if (mmodule != null) {
            mmodule.showTableView();
        }
    }
}
