/*
 * Keeps one CloudTableState row per dinner table name, copying in each table's current order, in a
 * file-backed store whose ids are renumbered when data from before version 49 is loaded.
 * tableChanged hands a table with an order to orderChanged and otherwise resets that table's row
 * to idle values. orderChanged fills rows from the order, one row per table for a joined order.
 * Both hold the write lock around lookups and writes, and findByTableName is only called while
 * that lock is held. A row missing for a table is created with an id from db.nextId().
 */
package com.px.upload.manager;

import com.chen.db.DataDB;
import com.px.cloud.db.CloudTableState;
import com.px.db.DataManager;
import com.px.db.FileAllSaveManager;
import com.px.module.PxModuleManager;
import com.px.module.SetModule;
import com.px.order.JoinTableInfo;
import com.px.order.ServerOrder;
import com.px.table.Table;

import java.util.ArrayList;
import java.util.List;

public final class CloudTableStateManager extends DataManager<CloudTableState> {
	private static final String TAG = "CloudTableStateManager";
	public CloudTableStateManager(PxModuleManager context,String dbfile,String tableName){
		super.init(context, dbfile, tableName, CloudTableState.READER);
	}
	@Override
	protected DataDB<CloudTableState> newFileDB(PxModuleManager context,String dbfile,CloudTableState reader){
		FileAllSaveManager<CloudTableState> ret = new  FileAllSaveManager<CloudTableState>(reader, dbfile, true, null,this){
			@Override
			protected void versionChanged(int oldVersion,ArrayList<CloudTableState> datas){
				// Pre-49 rows are numbered 1, 2, 3 in list order, skipping nulls.
				if(oldVersion < 49){
					if(datas == null){
						return;
					}
					CloudTableState info;
					long id=1;
					for(int i=0;i<datas.size();i++){
						info = datas.get(i);
						if(info!=null){
							info.setId(id);
							id++;
						}
					}
				}
				return;
			}
		};
		return ret;
	}
	/**
	 * Linear scan that returns the first non-null row whose table code equals the name, or null
	 * when none matches.
	 */
	private CloudTableState findByTableName(String tableName){
		List<CloudTableState> list= db.getDatas();
		CloudTableState cloudTableState;
		for(int i=0,end=list.size();i<end;i++){
			cloudTableState= list.get(i);
			if(cloudTableState!=null && cloudTableState.getDinnertablecode().equals(tableName)){
				return cloudTableState;
			}
		}
		return null;
	}
	public void tableChanged(Table table,SetModule setModule){
		if(table ==null){
			return;
		}
		ServerOrder order = table.getOrder();
		if(order!= null){
			// An order whose finish time is above 0 is passed with bill true, which makes the
			// stored total 0.
			orderChanged(order, setModule,order.getFinishTime()>0);
		}else{
			// orderChanged takes the lock itself, so only this no-order branch locks here. Money,
			// people and both times are reset to 0.
			lockWrite();
			try{
			CloudTableState state = findByTableName(table.getName());
			if(state == null){
				state = new CloudTableState();
				state.setDinnertablecode(table.getName());
				state.setId(db.nextId());
				db.add(state);
			}
			state.setDinnertablename(table.getDisplayName());
			state.setTotalmoney(0);
			state.setHotelinfoname(setModule.getRestaurantName());
			state.setArea(table.getArea().getName());//TODO area id
			state.setPersionnum(0);
			state.setStartTime(0L);
			state.setOrderTime(0L);
			db.save(state);
			}finally{
				unLockWrite();
			}
		}
	}
	public void orderChanged(ServerOrder order,SetModule setModule,boolean bill){
		if(order ==null){
			return;
		}
		lockWrite();
		try{
		// For a joined order, each table name is matched to the first order in the joined list
		// with that table name.
		if(order.isJoinTable()){
			JoinTableInfo joinTableInfo = order.getJoinTableInfo();
			String[] tableNames = joinTableInfo.getTableNames();
			ArrayList<ServerOrder> orders = joinTableInfo.getOrders();
			// kept across iterations: a table without its own order reuses the last match
			ServerOrder temp=null;
			for(int i=0;i<(tableNames==null?0:tableNames.length);i++){
				CloudTableState state = findByTableName(tableNames[i]);
				for(ServerOrder item:orders){
					if(item!=null && item.getTableName().equals(tableNames[i])){
						temp = item;
						break;
					}
				}
				// No row is written until some table has matched; for names [B, A] with an order
				// only for A, B is skipped because temp is still null, and A's row is filled from
				// A's order.
				if(temp == null){
					continue;
				}
				if(state == null){
					state = new CloudTableState();
					state.setDinnertablecode(temp.getTableName());
					state.setId(db.nextId());
					db.add(state);
				}

				state.setDinnertablename(temp.getTableDisplayName());
				// The total comes from the outer joined order, not from the per-table order, so
				// every joined table row gets the same amount, or 0 when bill is true.
				state.setTotalmoney(bill?0:order.getNeedMony());
				state.setHotelinfoname(setModule.getRestaurantName());
				state.setArea(temp.getAreaName());
				state.setPersionnum(temp.getPeople());
				state.setStartTime(temp.getOpenTime());
				state.setOrderTime(temp.getOrderTime());
				state.setOpenerId(temp.getOpenerId());
				state.setOrderId(temp.getBaseOrder().getWaiterId());
				state.setBillId(temp.getCheckerId());
				db.save(state);
			}
		}else{
			// A plain order updates or creates the single row named by the order's table name,
			// with the same fields as the joined case.
			CloudTableState state = findByTableName(order.getTableName());
			if(state == null){
				state = new CloudTableState();
				state.setDinnertablecode(order.getTableName());
				state.setId(db.nextId());
				db.add(state);
			}
			state.setDinnertablename(order.getTableDisplayName());
			state.setTotalmoney(bill?0:order.getNeedMony());
			state.setHotelinfoname(setModule.getRestaurantName());
			state.setArea(order.getAreaName());//TODO area id
			state.setPersionnum(order.getPeople());
			state.setStartTime(order.getOpenTime());
			state.setOrderTime(order.getOrderTime());
			state.setOpenerId(order.getOpenerId());
			state.setOrderId(order.getBaseOrder().getWaiterId());
			state.setBillId(order.getCheckerId());

			db.save(state);
		}
		}finally{
			unLockWrite();
		}
	}
	@Override
	public long getId(CloudTableState t) {
		// Null maps to -1 here.
		return (t==null)?-1:t.getId();
	}
	@Override
	public int getVersion() {
		return 49;
	}
}
