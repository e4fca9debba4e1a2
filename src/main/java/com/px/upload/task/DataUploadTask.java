/*
 * Base for upload tasks: each subclass reports a type code, exposes its backing store, accepts
 * records to queue and is closed at the end.
 */
package com.px.upload.task;

import com.chen.db.Manager;
import com.chen.util.Saveable;
import com.px.module.PxModuleManager;

public abstract class DataUploadTask {
	private static final String TAG = "DataUploadTask";
	protected final PxModuleManager context;

	public DataUploadTask(PxModuleManager context) {
		this.context = context;
	}

	public abstract int getType();

	public abstract Manager<?> getManager();

	public abstract void addUploadData(Saveable data);

	/**
	 * A null array is ignored, while null elements still reach the single-record overload, which
	 * decides what to do with them.
	 */
	public void addUploadData(Saveable[] datas) {
		if (datas != null) {
			for (int i = 0, size = datas.length; i < size; i++) {
				addUploadData(datas[i]);
			}
		}
	}

	public abstract void close();
}
