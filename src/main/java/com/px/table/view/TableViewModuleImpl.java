/*
 * Registers the table-screen module, builds the main table view, and places it as the right-hand
 * view of the main window. The view is created lazily and rebuilt whenever the scaled width of
 * 1024 changes. Once every module is added, the module schedules itself as a timed task, and each
 * run refreshes service-charge times on the current view. Calls that set the unbilled amount go to
 * the view only when one exists.
 */
package com.px.table.view;

import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.chen.util.Log;
import com.chen.util.thread.TimeTask;
import com.px.client.module.PxClientModuleManager;
import com.px.client.module.TableViewModule;
import com.px.client.set.TableViewSet;

public class TableViewModuleImpl implements TableViewModule, Runnable {
    private final static String TAG = "TableViewModuleImpl";

    protected PxClientModuleManager context;

    private TableMainView view;
    private TableViewSet tableViewSet;
    private int mWidth;

    @Override
    public int init(ModuleManager mm) {
        // The manager is cast to the client-specific type, so init fails with a ClassCastException
        // when given any other ModuleManager.
        context = (PxClientModuleManager) mm;
        tableViewSet = new TableViewSet();
        return 0;
    }

    @Override
    public void destroy(ModuleManager mm) {

    }

    @Override
    public String getType() {
        return "TableView";
    }

    @Override
    public String getName() {
        return "桌台界面";
    }

    @Override
    public void setWrapModule(Module m) {

    }

    @Override
    public void onAllModuleAdded() {
        // This object's run method is the task body, so registration must wait until the runtime
        // module exists.
        context.getClientRuntimeModule().addTimeTask(new TimeTask(this, 20000L));
    }

    @Override
    public void showTableView() {
        int w = context.getUiBuilder().scaleWidth(1024);
        // If the scaled width differs from the one the view was built for (for example after the
        // UI scale changes), a fresh view is built instead of reusing the old one.
        if (view == null || w != mWidth) {
            Log.d(TAG, "new TableView w=%d oldW=%d", w, mWidth);
            mWidth = w;
            newTableMainView();
        }
        context.getMainViewModule().setRightView(view);
    }

    public TableMainView newTableMainView() {
        view = new TableMainView(context, this);
        // The width is recorded again here, so views built directly through this method also skip
        // a rebuild on the next show.
        mWidth = context.getUiBuilder().scaleWidth(1024);
        return view;
    }

    @Override
    public TableViewSet getTableViewSet() {
        return tableViewSet;
    }

    @Override
    public void run() {
        // The timer can fire before the first show, so a null view is skipped.
        if (view != null) {
            view.updateServiceChargeTime();
        }
    }

    @Override
    public void setNotBillMoneyCount(String v) {
        // Values sent before a view exists are dropped, not stored.
        if (view != null) {
            view.setNotBillMoneyCount(v);
        }
    }

    @Override
    public void setNotBillMoneyNum(String v) {
        if (view != null) {
            view.setNotBillMoneyNum(v);
        }
    }

    @Override
    public void setNotBillMoneyDoLayout() {
        if (view != null) {
            view.setNotBillMoneyDoLayout();
        }
    }

}
