/*
 * Stores cloud payment results in split files, where each save group keeps a CloudPayIndex tag
 * that records which bill ids it contains. The save manager writes currentId and syncTime in the
 * file header through preWrite and preRead. list uses the group tags to skip groups that cannot
 * hold a bill before loading and filtering records.
 */
package com.px.pay;

import com.chen.db.SaveGroup;
import com.chen.db.SplitSaveManager;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.util.ArrayList;

public class FileCloudPayManager extends
		SplitSaveManager<CloudPayResult, CloudPayIndex> implements CloudPayDb {
	private final static String TAG = "FileCloudPayManager";
	private long syncTime;
	private long currentId;

	/**
	 * The reader and the index size limit are set before loadDB, because loading needs both.
	 */
	public FileCloudPayManager(String path) {
		super(path, true, null);
		syncTime = 0;
		currentId = 1;
		super.reader = CloudPayResult.READER;
		// The index size is capped at 102400.
		super.setMaxIndexSize(1024 * 100);
		super.loadDB();
	}

	@Override
	public int getVersion() {
		return 49;
	}

	@Override
	public CloudPayIndex readTag(DataInput in) {
		CloudPayIndex pi = new CloudPayIndex();
		if (!pi.read(in)) {
			pi = null;
		}
		return pi;
	}

	@Override
	protected CloudPayIndex newTag(CloudPayResult t) {
		return new CloudPayIndex(t);
	}

	@Override
	protected void addTag(CloudPayIndex m, CloudPayResult t) {
		m.addCloudPay(t);
	}

	/**
	 * Writes currentId and then syncTime, the same order preRead reads them in; write errors are
	 * ignored.
	 */
	@Override
	protected void preWrite(DataOutput out) {
		try {
			out.writeLong(currentId);
			out.writeLong(syncTime);
		} catch (Throwable e) {
		}
	}

	@Override
	protected void preRead(DataInput in) {
		try {
			currentId = in.readLong();
			syncTime = in.readLong();
			Log.d(TAG, "currentId=%d syncTime=%d", currentId, syncTime);
		} catch (Throwable e) {
		}
	}

	public long getSyncTime() {
		return syncTime;
	}

	@Override
	protected CloudPayResult findByIdNoLock(String id) {
		return null;
	}

	@Override
	public void clear() {
		// Clearing resets the id counter to 0, while a newly built manager starts it at 1.
		currentId = 0;
		syncTime = 0;
		super.clear();
	}

	/**
	 * The bill id is parsed as a long only for the index check; records are then matched by
	 * comparing their bill id string with the argument exactly.
	 */
	@Override
	public CloudPayResult[] list(String billId) {
		ArrayList<CloudPayResult> ret = new ArrayList<CloudPayResult>(16);
		final long pid = NumTool.atol(billId);
		ArrayList<SaveGroup<CloudPayResult, CloudPayIndex>> groupList = groups;
		for (int i = 0; i < groupList.size(); i++) {
			SaveGroup<CloudPayResult, CloudPayIndex> sg = groupList.get(i);
			CloudPayIndex ci = sg.getTag();
			// Groups whose index does not contain the bill are skipped without loading their
			// records.
			if (ci.containBillId(pid)) {
				ArrayList<CloudPayResult> list = sg.list(this);
				if (list != null) {
					for (int j = 0; j < list.size(); j++) {
						CloudPayResult cp = list.get(j);
						if (cp.getBillId().equals(billId)) {
							ret.add(cp);
						}
					}
				}
			}
		}
		return ret.toArray(reader.newArray(ret.size()));
	}
}
