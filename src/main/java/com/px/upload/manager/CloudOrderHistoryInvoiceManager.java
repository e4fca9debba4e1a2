/*
 * Stores ServerOrder copies as invoice history. Both addNotChange forms write each order under a
 * fresh db id and then put back the order's own id, so the caller's objects keep their ids after
 * storage. The lock flag lets a caller that already holds the write lock skip taking it. The array
 * form runs all inserts in one transaction.
 */
package com.px.upload.manager;

import com.chen.util.Log;
import com.chen.util.Saveable;
import com.px.db.DataManager;
import com.px.module.PxModuleManager;
import com.px.order.ServerOrder;

public class CloudOrderHistoryInvoiceManager extends DataManager<ServerOrder> {
	private static final String TAG = "CloudOrderHistoryInvoiceManager";
	public CloudOrderHistoryInvoiceManager(PxModuleManager context,String dbfile,String tableName){
		super.init(context, dbfile, tableName, ServerOrder.READER);
		initMap();
	}


	@Override
	public long getId(ServerOrder t) {
		return (t==null)?0:t.getId();
	}
	public void add(ServerOrder[] serverOrders) {
		db.add(serverOrders);
	}

	@Override
	public int getVersion() {
		return 74;
	}

	public void addNotChange(String memo,ServerOrder order,boolean lock){
		if(lock){
			lockWrite();
		}
		try{
			long oldId = order.getId();
			try {
				order.setId(db.nextId());
				db.add(order);
			} catch (Throwable e) {
				Log.e(TAG,e);
			}
			// The original id is restored even when the add fails, since the inner catch swallows
			// the error.
			order.setId(oldId);
		}finally{
			if(lock){
				unLockWrite();
			}
		}
	}
	public void addNotChange(String memo,Saveable[] orders,boolean lock){
		if(lock){
			lockWrite();
		}
		try{
			db.beginTransaction();
			for(int i=0;i<orders.length;i++){
				// Each element is cast to ServerOrder, so any other Saveable throws a
				// ClassCastException; the finally still commits and unlocks.
				ServerOrder order = (ServerOrder)orders[i];
				if(order!=null){
					long oldId = order.getId();
					try {
						order.setId(db.nextId());
						db.add(order);
					} catch (Throwable e) {
						Log.e(TAG,e);
					}
					order.setId(oldId);
				}
			}
		}finally{
			// Committing in finally keeps inserts made before an exception.
			db.commitTransaction();
			if(lock){
				unLockWrite();
			}
		}
	}
}
