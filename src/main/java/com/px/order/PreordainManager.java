/*
 * Stores PreordainInfo records for the reservation module on top of the generic DataManager. The
 * constructor points both the inherited db and the reservation-specific orderDb at one
 * SqlLitePreordainManager, so generic calls and bill-id or state queries reach the same table.
 * Several methods take DataManager's read or write lock; those named NoLock, or called with
 * lock=false, leave locking to a caller that already holds it.
 */
package com.px.order;

import com.chen.db.DBManager;
import com.chen.util.Log;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.db.DataManager;
import com.px.db.DataTravoler;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.preordain.PreordainInfo;

public class PreordainManager extends DataManager<PreordainInfo> {
	private static final String TAG="PreordainManager";
	/**
	 * Same object as the inherited db, held under the interface that has the bill-id, state and
	 * paging queries.
	 */
	private final IPreordainDb orderDb;
	public PreordainManager(PxModuleManager context,String dbfile,float freeSize,String tableName) {
		DBManager dm=context.getDbManager();
		setSql(dm.isSqlOk());
		if(isSql()){
			SqlLitePreordainManager sqlDb=new SqlLitePreordainManager(dm.getSqldb(),tableName);
			orderDb=sqlDb;
			db=sqlDb;
		}else{
			SqlLitePreordainManager sqlDb=new SqlLitePreordainManager(dm.getSqldb(),tableName);
			orderDb=sqlDb;
			db=sqlDb;
		}
	}
	
	public int getMaxBillId(){
		return orderDb.getMaxBillId();
	}
	
	/**
	 * lock=false is for callers already holding the write lock, such as updateOrder.
	 */
	public void addNotChange(PreordainInfo order,boolean lock){
		if(lock){
			lockWrite();
		}
		try{
			db.add(order);
		}finally{
			if(lock){
				unLockWrite();
			}
		}
	}
	public void addNotChange(Saveable[] orders,boolean lock){
		if(lock){
			lockWrite();
		}
		try{
			// The batch runs in one transaction; entries must be PreordainInfo, null ones are
			// skipped, and the commit runs in finally.
			db.beginTransaction();
			for(int ii=0;ii<orders.length;ii++){
				PreordainInfo order=(PreordainInfo)orders[ii];
				if(order!=null){
					db.add(order);
				}
			}
		}finally{
			db.commitTransaction();
			if(lock){
				unLockWrite();
			}
		}
	}

	public int count(long startTime, long endTime, int state) {
		return orderDb.count(startTime,endTime,state);
	}

	public PreordainInfo[] list(ListArg arg) {
		int state=arg.getOption();
		// Default arguments (start 0, size Integer.MAX_VALUE, option -1) take the generic
		// time-range list; anything else, e.g. start 20, goes to the paged query filtered by
		// state.
		if(arg.getStart()==0&&arg.getSize()==Integer.MAX_VALUE&&state==-1){
			return db.list(arg.getStartTime(),arg.getEndTime());
		}else{
			return orderDb.list(arg.getStartTime(),arg.getEndTime(),arg.getStart(),arg.getSize(),state);
		}
	}
	public void removePreordain(ListArg arg) {
		int state=arg.getOption();
		if(arg.getStart()==0&&arg.getSize()==Integer.MAX_VALUE&&state==-1){
			orderDb.remove(arg.getStartTime(),arg.getEndTime());
		}
		orderDb.remove(arg.getStartTime(),arg.getEndTime(),arg.getStart(),arg.getSize(),state);
	}
	public void travelOrder(long startTime,long endTime, DataTravoler<PreordainInfo> travoler){
		// The list is taken under the read lock, and the visitor then runs without it; visiting
		// stops at the first false, and end() is called even for a null or empty list.
		lockRead();
		PreordainInfo[] list=null;
		try{
			list=db.list(startTime,endTime);
		}finally{
			unLockRead();
		}
		if(list!=null){
			for(int ii=0;ii<list.length;ii++){
				PreordainInfo order=list[ii];
				if(order!=null){
					if(!travoler.processOrder(order)){
						break;
					}
				}
			}
		}
		travoler.end();
	}

	@Override
	public int getVersion() {
		return 72;
	}

	public PreordainInfo findByBillId(String billId) {
		// A null or empty bill id returns null without a query.
		return StringTool.isNotEmpty(billId)?orderDb.findByBillId(billId):null;
	}

	public void updateOrder(PreordainInfo order) {
		// Saves over an existing record with the same bill id, otherwise adds one, both under a
		// single write lock.
		PreordainInfo old;old=orderDb.findByBillId(order.getOrder().getBillId());
		lockWrite();
		try{
			if(old!=null){
				db.save(order);
			}else{
				addNotChange(order,false);
			}
		}finally{
			unLockWrite();
		}
	}

	public void del(String memo,String billId){
		PreordainInfo order;
		lockWrite();
		try{
			order=orderDb.getAndDelByBillId(billId);
		}finally{
			unLockWrite();
		}
		if(order==null){
			Log.w(TAG,"del old order not found, billId = %s",billId);
		}
	}
	
	public boolean delNoLock(String billId){
		return orderDb.delByBillId(billId);
	}
	/**
	 * 罗列相同单号的单
	 * @param billId
	 * @return
	 */
	public PreordainInfo[] listOrder(String billId){
		PreordainInfo[] infos=null;
		if(StringTool.isNotEmpty(billId)){
			lockRead();
			try{infos=orderDb.listOrder(billId);}finally{unLockRead();}
		}
		return infos;
	}

	@Override
	public PreordainInfo findByIdNoLock(String id) {
		return StringTool.isNotEmpty(id)?orderDb.findByBillId(id):null;
	}

	@Override
	protected boolean isCheckTime(PreordainInfo t, long startTime, long endTime) {
		long time=t.getPreordian().getOrderTime();
		// Both bounds are inclusive and compare the reservation's order time.
		return time>=startTime&&time<=endTime;
	}

	public int del(int id, String billId){
		lockWrite();
		try{
			// 0 when a record was deleted, otherwise 10105.
			return orderDb.delByBillId(id,billId)?0:10105;
		}finally{
			unLockWrite();
		}
	}
	/**
	 * 删除重复的订单
	 */
	public int delSameOrder() {
		lockWrite();
		try{
			orderDb.delSameOrder();
		}finally{
			unLockWrite();
		}
		return 0;
	}
	public PreordainInfo findOrder(String billId,long openTime){
		if(StringTool.isNotEmpty(billId)){
			PreordainInfo[] list=listOrder(billId);
			if(list!=null){
				for(int ii=0;ii<list.length;ii++){
					PreordainInfo info=list[ii];
					// Both the bill id and the order time must match, e.g. bill P1 with order time
					// 1000 matches only that record among several P1 entries.
					if(info!=null&&info.getOrder().getBillId().equals(billId)&&info.getPreordian().getOrderTime()==openTime){
						return info;
					}
				}
			}
		}
		return null;
	}

	@Override
	public long getId(PreordainInfo t) {
		// A null record gives id 0.
		return t==null?0:t.getOrder().getId();
	}

	public PreordainInfo findPreOrdain(long begintime, String billid) {
		// Queries the range begintime to begintime; an exact bill id match wins, and only then is
		// a stored bill id contained in billid accepted, e.g. billid P100-2 finds stored P100.
		PreordainInfo[] orders=db.list(begintime, begintime);
		if(orders!=null){
			for(int ii=0;ii<orders.length;ii++){
				if(billid.equals(orders[ii].getOrder().getBillId())){
					return orders[ii];
				}
			}
			for(int ii=0;ii<orders.length;ii++){
				if(billid.contains(orders[ii].getOrder().getBillId())){
					return orders[ii];
				}
			}
		}
		return null;
	}
}
