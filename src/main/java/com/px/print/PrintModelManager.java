/*
 * Stores PrintModel records through the DataManager database and keeps the pms lookup cache,
 * indexed by page size code 1 to 3, driver mode and record type 0 to 55. Each method that changes
 * the stored list then calls updateModel, which rebuilds the cache from scratch. On an empty slot,
 * getByType falls back to the built-in DefaultPrintModel and caches that default there.
 * getByTypeNoDefault searches only the stored records, and getByTypeDefault only the defaults.
 */
package com.px.print;

import com.chen.db.DataDB;
import com.chen.util.FileTool;
import com.chen.util.Log;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;
import com.px.print.module.PrintModel;

import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class PrintModelManager extends DataManager<PrintModel> {

	private static final String TAG = "PrintModelManager";
	/**
	 * Number of page size codes, 1 to 3; getModels maps code n to pms[n - 1].
	 */
	private static final int PAGE_SIZE_COUNT = 3;

	// [页宽-1][0:驱动模式, 1:非驱动模式][类型]
	private final PrintModel[][][] pms = (PrintModel[][][]) Array.newInstance(PrintModel[].class, PAGE_SIZE_COUNT, 2);
	private final DefaultPrintModel defaultPrintModel;

	public PrintModelManager(PxModuleManager context, String dbfile, String tableName) {
		DefaultPrintModel temp = null;
		// A model/print.model found relative to the working directory overrides the built-in
		// template; read errors are only logged.
		try {
			File file = new File("model/print.model");
			if (file.isFile()) {
				byte[] data = FileTool.readFile(file);
				if (data != null) {
					temp = new DefaultPrintModel(data);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		
		// A template that is missing, unreadable or whose size() is 16 or less falls back to the
		// one built from "/model/print.model".
		defaultPrintModel = (temp == null || temp.size() <= 16) 
				? new DefaultPrintModel("/model/print.model")
				: temp;
		
		super.init(context, dbfile, tableName, PrintModel.READER);
		updateModel(db.getDatas());
	}

	@Override
	public PrintModel readObject(PrintModel reader, String str) {
		// Records are parsed with format version 62 whatever version they were stored with.
		return reader.readObjectWithVersion(str, 62);
	}
	
	@Override
	protected DataDB<PrintModel> newFileDB(PxModuleManager context, String dbfile, PrintModel reader) {
		FileAllSaveManager<PrintModel> ret = new FileAllSaveManager<PrintModel>(reader, dbfile, true, null, this) {

			@Override
			protected void versionChanged(int oldVersion, ArrayList<PrintModel> datas) {
				// Stored models from before version 62 are dropped when the database version
				// changes, so lookups for them fall back to the defaults.
				if(oldVersion < 62) {
					datas.clear();
				}
			}
			
		};
		ret.setIdType(getIdType());
		return ret;
	}

	private PrintModel[] getModels(int printPageSize, boolean isDrv) {
		// Page size codes outside 1 to 3 give null, which makes getByType return null and
		// updateModel skip the record.
		return printPageSize > 0 && printPageSize <= PAGE_SIZE_COUNT ? pms[printPageSize - 1][isDrv ? 0 : 1] : null;
	}

	public PrintModel getByType(int type, int printPageSize, boolean isDrv) {
		PrintModel[] mpms = getModels(printPageSize, isDrv);
		PrintModel ret = null;
		if (type >= 0 && mpms != null && type < mpms.length) {
			ret = mpms[type];
			// Lazily cached default: getByType(5, 2, true) reads pms[1][0][5] and, if it is empty,
			// stores the default there so later calls reuse it until the next updateModel.
			if (ret == null) {
				ret = defaultPrintModel.getModel(type, printPageSize, isDrv);
				mpms[type] = ret;
			}
		}
		return ret;
	}

	public PrintModel getByTypeNoDefault(int type, int printPageSize, boolean isDrv) {
		List<PrintModel> models = db.getDatas();
		PrintModel model;
		// Scanning from the end makes the most recently added matching record win.
		int i = models.size() - 1;
		while (i >= 0) {
			model = models.get(i);
			if (model.getRtype() == type && model.getPrintPageSize() == printPageSize && model.isDrv() == isDrv) {
				return model;
			}
			i--;
		}
		return null;
	}

	public PrintModel getByTypeDefault(int type, int printPageSize, boolean isDrv) {
		return defaultPrintModel.getModel(type, printPageSize, isDrv);
	}

	@Override
	public int getVersion() {
		return 71;
	}

	public final void update(List<PrintModel> mpms) {
		db.clear();
		if (mpms != null) {
			db.add(mpms.toArray(new PrintModel[mpms.size()]));
			db.initCurrentId();
		}
		updateModel(db.getDatas());
	}

	private void updateModel(List<PrintModel> mpms) {
		// Fresh 56-slot arrays also discard cached defaults. Records are then placed by page size,
		// driver mode and rtype; a later record overwrites an earlier one with the same key, and
		// out-of-range keys are skipped.
		for (int i = 0; i < pms.length; i++) {
			pms[i][0] = new PrintModel[56];
			pms[i][1] = new PrintModel[56];
		}

		for (int i = 0; i < mpms.size(); i++) {
			PrintModel pm = mpms.get(i);
			if (pm != null) {
				int type = pm.getRtype();
				PrintModel[] cpms = getModels(pm.getPrintPageSize(), pm.isDrv());
				if (type >= 0 && cpms != null && type < cpms.length) {
					cpms[type] = pm;
				}
			}
		}
	}

	/**
	 * Empties the cache without reading the database; later getByType calls refill slots with
	 * defaults.
	 */
	@Override
	public void endDBclear() {
		for (int i = 0; i < pms.length; i++) {
			pms[i][0] = new PrintModel[56];
			pms[i][1] = new PrintModel[56];
		}
	}

	@Override
	protected void initMap() {
		updateModel(db.getDatas());
	}

	public int del(long id) {
		boolean ok = false;
		List<PrintModel> datas = db.getDatas();
		lockWrite();
		try {
			// Removes every record with this id, not only the first; returns 0 when any was
			// removed and 10195 otherwise.
			for (int i = datas.size() - 1; i >= 0; i--) {
				if (datas.get(i).getId() == id) {
					db.remove(datas.get(i));
					ok = true;
				}
			}
		} finally {
			unLockWrite();
		}

		if (ok) {
			updateModel(datas);
			return 0;
		} else {
			return 10195;
		}
	}

	public void addOrModify(PrintModel printModel) {

		if (printModel != null) {
			// Existing records with the same id are removed first, so the new object replaces them
			// and keeps its own id.
			del(printModel.getId());
			lockWrite();
			try {
				db.add(printModel);
				updateModel(db.getDatas());
			} finally {
				unLockWrite();
			}

		}
	}
	
	public void add(PrintModel printModel) {
		lockWrite();
		try {
			// The caller's id is overwritten with the next database id.
			printModel.setId(db.nextId());
			db.add(printModel);
			updateModel(db.getDatas());
		} finally {
			unLockWrite();
		}
	}
	
	@Override
	public long getId(PrintModel t) {
		return t == null ? 0 : t.getId();
	}

	public int modify(PrintModel printModel) {
		PrintModel old = null;
		long id = printModel.getId();
		List<PrintModel> datas = db.getDatas();
		lockWrite();
		try {
			for (int i = datas.size() - 1; i >= 0; i--) {
				if (datas.get(i).getId() == id) {
					old = datas.get(i);
					// Copies into the stored instance and saves that, so the caller's object is
					// not kept; only the last match in list order is changed.
					old.copyData(printModel);
					db.save(old);
					break;
				}
			}
		} finally {
			unLockWrite();
		}

		if (old != null) {
			updateModel(datas);
			return 0;
		} else {
			return 10195;
		}
	}

	public int replacePrintModel(PrintModel netModel, PrintModel drvModel) {
		// Removes every stored record whose getType equals either new model's type, then adds both
		// with fresh ids; always returns 0.
		int typeNet = netModel.getType();
		int typeDrv = drvModel.getType();
		List<PrintModel> datas = db.getDatas();
		lockWrite();
		try {
			for (int i = datas.size() - 1; i >= 0; i--) {
				PrintModel model = datas.get(i);
				int type = model.getType();
				if (type == typeNet || type == typeDrv) {
					db.remove(model);
				}
			}
			netModel.setId(db.nextId());
			db.add(netModel);
			drvModel.setId(db.nextId());
			db.add(drvModel);
		} finally {
			unLockWrite();
		}
		updateModel(datas);
		return 0;
	}

}
