/*
 * Stores pending print jobs in a table under the inherited read/write locks. A new job gets a
 * fresh id and its printer's id, is kept while copies remain and is removed once none do; the
 * stored jobs go to PrintManager as old tasks after it is attached.
 */
package com.px.print;

import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.List;

public class PrintDataManager extends DataManager<PrintData> {

	private static final String TAG = "PrintDataManager";
	private PrintManager printManager;

	public PrintDataManager(PxModuleManager context, String dbfile,
			String tableName) {
		super.init(context, dbfile, tableName, PrintData.READER);
	}

	@Override
	protected int getIdType() {
		return 2;
	}

	public PrintData findById(int id) {
		lockRead();
		try {
			List<PrintData> list = db.getDatas();
			for (int i = 0; i < list.size(); i++) {
				if(list.get(i).getId()==id){
					return list.get(i);
				}
			}
			return null;
		} finally {
			unLockRead();
		}
	}

	@Override
	public int getVersion() {
		return PrintData.VERSION;
	}

	public void add(PrintData pd, Print print) {
		lockWrite();
		try {
			pd.setPrintId(print.getId());
			pd.setId((int) db.nextId());
			db.add(pd);
		} finally {
			unLockWrite();
		}
	}

	/**
	 * Pairs with PrintData.finish: a job with copies left is saved with its new count, otherwise
	 * it is deleted.
	 */
	public void del(PrintData pd) {
		lockWrite();
		try {
			if (pd.getCount() > 0) {
				db.save(pd);
			} else {
				db.remove(pd);
			}
		} finally {
			unLockWrite();
		}
	}

	@Override
	protected void initMap() {
		if (printManager != null) {
			printManager.loadOldTask(db.getDatas());
		}
	}

	/**
	 * Calling initMap here hands the stored jobs to the manager, since an initMap call made
	 * without a manager does nothing.
	 */
	public void setPrintManager(PrintManager printManager) {
		this.printManager = printManager;
		initMap();
	}

	@Override
	public long getId(PrintData t) {
		return t==null?0:t.getId();
	}

}
