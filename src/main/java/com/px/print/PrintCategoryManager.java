/*
 * Stores print categories in a table guarded by the inherited read/write locks, and lets callers
 * replace the whole set or find one by id; each replacement is passed on to the owning
 * PrintManager.
 */
package com.px.print;

import com.px.cloud.db.PrintCategory;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;

import java.util.List;

public class PrintCategoryManager extends DataManager<PrintCategory> {

	private static final String TAG = "PrintCategoryManager";
	private final PrintManager printManager;
	

	PrintCategoryManager(PxModuleManager context, String dbFilePath,String tableName, PrintManager printManager) {
		super.init(context, dbFilePath, tableName, PrintCategory.READER);
		this.printManager = printManager;
	}

	/**
	 * Null input does nothing; otherwise the table is cleared and refilled under the write lock,
	 * and PrintManager is told only after the lock is released.
	 */
	public void updatePrintCategory(PrintCategory[] printCategories) {
		if (printCategories!=null) {
			lockWrite();
			try {
				db.clear();
				db.add(printCategories);
			} finally {
				unLockWrite();
			}
			printManager.updatePrint(printCategories);
		}
	}

	public PrintCategory findById(int id) {
		lockRead();
		try {
			List<PrintCategory> list = db.getDatas();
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
		return 62;
	}

	@Override
	public long getId(PrintCategory t) {
		return t==null?0:t.getId();
	}



}
