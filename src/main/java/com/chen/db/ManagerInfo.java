/*
 * Pairs a display name with a Manager and wraps its save, close and clear calls, catching and
 * logging any exception so that one failing manager does not stop the caller.
 */
package com.chen.db;

import com.chen.util.Log;

public class ManagerInfo {

    private static final String TAG = "ManagerInfo";

    private Manager<?> manager;
    private String name;

    public ManagerInfo(String name,Manager<?> manager) {
        this.manager = manager;
        this.name = name;
    }

    public Manager<?> getManager() {
        return manager;
    }

    public void setManager(Manager<?> manager) {
        this.manager = manager;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    /**
     * Logs only when save() reports true; a null manager throws inside the try and is logged like
     * any other error.
     */
    public void saveDB() {
        try {
            if (manager.save()) {
                Log.i(TAG, "%sManager save db", name);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }
    /**
     * Calls saveDB whatever save would have reported, and skips a null manager.
     */
    public void forceSaveDB() {
        if(manager!=null) {
            try {
                manager.saveDB();
                Log.i(TAG, "%sManager forceSave db", name);
            } catch (Throwable e) {
                Log.e(TAG, e);
            }
        }
    }
    public void closeDB() {
        try{
            manager.close();
        }catch ( Throwable e ){
            Log.e(TAG,"closeDB "+name,e);
        }
    }
    public void clearDB() {

        try {
            manager.clear();
            Log.i(TAG, "%sManager clear db", name);

        } catch (Throwable e) {
            Log.e(TAG, e);
        }

    }
}
