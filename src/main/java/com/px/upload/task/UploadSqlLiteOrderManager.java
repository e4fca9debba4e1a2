/*
 * SQL order table for uploads that logs each insert and deletes rows by id.
 */
package com.px.upload.task;

import com.chen.sql.SqlLite;
import com.chen.util.Log;
import com.px.order.ServerOrder;
import com.px.order.SqlLiteOrderManager;

public class UploadSqlLiteOrderManager extends SqlLiteOrderManager {
	private static final String TAG = "UploadSqlLiteOrderManager";

	public UploadSqlLiteOrderManager(SqlLite db, String tableName) {
		super(db, tableName);
	}

	@Override
	public int add(ServerOrder data) {
		Log.d(TAG, "addUploadOrder id=%d billId=%s", data.getId(),
				data.getBillId());
		return super.add(data);
	}

	@Override
	public void remove(ServerOrder data) {
		// Deletes directly by id in tableName instead of using the inherited remove. Null is
		// ignored.
		if (data != null) {
			Log.d(TAG, "removeUploadOrder id=%d billId=%s", data.getId(),
					data.getBillId());
			db.execSQL("DELETE FROM " + tableName + " WHERE id=" + data.getId());
		}
	}
}
