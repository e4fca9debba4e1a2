package com.chen.util.pool;

import com.chen.util.Log;

/**
 * A fixed set of slots of reusable objects. getData hands out an idle one (made on first need) and
 * flags it busy; the user gives it back with setBusy(false). When every slot is busy, a pool that
 * may grow hands out a new object outside the slots (not busy, so its user closes it), else null.
 */
public abstract class DataPool<T extends IPool> {
	private static final String TAG = "DataPool";

	private final String name;
	private final boolean newWhenFull;
	private final T[] datas;

	public DataPool(String name, boolean newWhenFull, T[] datas) {
		this.name = name;
		this.newWhenFull = newWhenFull;
		this.datas = datas;
	}

	protected abstract T newInstance();

	public T getData() {
		synchronized (datas) {
			for (int i = 0; i < datas.length; i++) {
				if (datas[i] == null) {
					datas[i] = newInstance();
				}
				if (datas[i] != null && !datas[i].isBusy()) {
					datas[i].setBusy(true);
					return datas[i];
				}
			}
		}
		Log.d(TAG, "%s: all %d busy", name, datas.length);
		return newWhenFull ? newInstance() : null;
	}
}
