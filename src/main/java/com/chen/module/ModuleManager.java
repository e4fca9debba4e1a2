package com.chen.module;

import com.chen.db.DBManager;
import com.chen.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps the added modules in their order of adding and the db manager they share.
 */
public class ModuleManager {
	private static final String TAG = "ModuleManager";

	private final ArrayList<Module> modules = new ArrayList<Module>(64);
	private final DBManager dbManager;
	private boolean checkLeak;
	private final ArrayList<WeakReference<Object>> leakRefs = new ArrayList<WeakReference<Object>>();
	private final ArrayList<String> leakNames = new ArrayList<String>();

	public ModuleManager(String dbRootDir) {
		this.dbManager = new DBManager(dbRootDir);
	}

	public DBManager getDbManager() {
		return dbManager;
	}

	/**
	 * Initialises the module; it is registered only when init returns 0.
	 */
	public boolean add(Module module) {
		int ret = module.init(this);
		if (ret != 0) {
			Log.w(TAG, "module %s init fail %d", module.getType(), ret);
			return false;
		}
		synchronized (modules) {
			modules.add(module);
		}
		return true;
	}

	public void onAllModuleAdded() {
		for (Module m : list()) {
			m.onAllModuleAdded();
		}
	}

	/** Destroys the modules, last added first, and forgets them. */
	public void clear() {
		Module[] ms = list();
		synchronized (modules) {
			modules.clear();
		}
		for (int i = ms.length - 1; i >= 0; i--) {
			try {
				ms[i].destroy(this);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}

	private Module[] list() {
		synchronized (modules) {
			return modules.toArray(new Module[modules.size()]);
		}
	}

	public void setCheckLeak(boolean checkLeak) {
		this.checkLeak = checkLeak;
	}

	/**
	 * When leak checking is on, remembers a closed object weakly and logs the objects closed
	 * before that are still reachable.
	 */
	public void checkLeak(Object closed, String name) {
		if (!checkLeak) {
			return;
		}
		synchronized (leakRefs) {
			for (int i = leakRefs.size() - 1; i >= 0; i--) {
				if (leakRefs.get(i).get() == null) {
					leakRefs.remove(i);
					leakNames.remove(i);
				} else {
					Log.w(TAG, "closed but still alive: %s", leakNames.get(i));
				}
			}
			leakRefs.add(new WeakReference<Object>(closed));
			leakNames.add(name);
		}
	}
}
