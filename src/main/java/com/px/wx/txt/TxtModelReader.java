/*
 * Builds a TxtModelManager from a bundled classpath resource, and checks that such a resource
 * exists; saveModel writes nothing.
 */
package com.px.wx.txt;

import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.txt.model.TxtModel;
import com.px.txt.model.TxtModelManager;

import java.io.InputStream;

public class TxtModelReader {
	private static final String TAG = "TxtModelReader";

	/**
	 * Never throws and never returns null: a missing resource or any exception leaves the manager
	 * as filled so far, possibly empty.
	 */
	public static TxtModelManager loadModel(String key) {
		Log.d(TAG, "load Txt Model %s", key);
		TxtModelManager manager = new TxtModelManager();
		try {
			InputStream is = TxtModelReader.class.getResourceAsStream(key);
			if (is != null) {
				byte[] data = IOTool.readInputStream(is);
				if (data != null) {
					AccessOut ao = Gzip.decrypt(data);
					if (ao != null) {
						try {
							int version = ao.readInt();
							int len = ao.readInt();
							for (int i = 0; i < len; i++) {
								// The version read first is passed to every record; a null record
								// ends the loop early, e.g. a count of 5 with a null third record
								// keeps two models.
								TxtModel model = TxtModel.READER.readObject(ao, version);
								if (model == null) {
									break;
								}
								manager.addModel(model);
							}
						} finally {
							IOTool.safeClose(ao);
						}
					}
				}
			} else {
				Log.i(TAG, "read model '%s' fail", key);
			}
		} catch (Exception e) {
			Log.e(TAG, e);
		}

		return manager;
	}

	/***
	 * 保存模型, 目前仅检查模型资源是否可读
	 * 
	 * @param key
	 * @param manager
	 * @return
	 */
	public static boolean saveModel(String key, TxtModelManager manager) {
		// True only when manager is non-null, the resource exists and the three map getters below
		// run without throwing.
		boolean ok = true;
		if (manager != null) {
			Log.d(TAG, "load Txt Model %s", key);
			try {
				InputStream is = TxtModelReader.class.getResourceAsStream(key);
				if (is != null) {
					manager.getKeyMap();
					manager.getNameMap();
					manager.getTypeMap();
				} else {
					Log.i(TAG, "read model '%s' fail", key);
					ok = false;
				}
			} catch (Exception e) {
				Log.e(TAG, e);
				ok = false;
			}
		} else {
			ok = false;
		}

		return ok;
	}
}
