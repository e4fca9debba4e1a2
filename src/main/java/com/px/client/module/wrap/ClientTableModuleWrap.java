/*
 * Forwards each ClientTableModule call to a delegate set through setWrapModule, so table and
 * join-table lookups can be made before the real module exists. Each method reads the delegate
 * once, calls it if present, and otherwise returns null for objects and arrays, false for booleans
 * and 0 for numbers, or does nothing for void calls. The only state is the delegate reference, and
 * updates sent while it is null are dropped.
 */
package com.px.client.module.wrap;

import com.chen.module.Module;
import com.chen.module.ModuleWrap;
import com.px.client.ClientTable;
import com.px.client.PxClient;
import com.px.client.module.ClientTableModule;
import com.px.db.PxSaveableArrayDataGroup;
import com.px.order.JoinTableInfo;
import com.px.table.Area;
import com.px.table.Table;

public class ClientTableModuleWrap extends ModuleWrap implements ClientTableModule{

	/**
	 * Null until setWrapModule runs; every method checks it before forwarding.
	 */
	private ClientTableModule wrapModule=null;
	

	private ClientTableModule get(){
		return wrapModule;
	}

	 /**
	  * Throws ClassCastException for a module that is not a ClientTableModule; null is accepted
	  * and restores default returns.
	  */
	 public void setWrapModule(Module m){
		 wrapModule=(ClientTableModule)m;
	}
	   
	 public void onAllModuleAdded(){
		 
	 }
	

	@Override
	public boolean checkTables() {
		ClientTableModule mmodule=get();

		// False without a delegate, so the table check reports failure rather than success.
		return mmodule!=null ? mmodule.checkTables() : false;
	}

	@Override
	public ClientTable findClientTable(String tableName) {
		ClientTableModule mmodule=get();

		// Null both when no delegate is set and when the delegate finds no table of that name.
		return mmodule!=null ? mmodule.findClientTable( tableName) : null;
	}

	@Override
	public Table findTable(String tableName) {
		ClientTableModule mmodule=get();

		return mmodule!=null ? mmodule.findTable( tableName) : null;
	}

	@Override
	public ClientTable[] getAllClientTablesInJoinTable() {
		ClientTableModule mmodule=get();

		// These array getters return null, not an empty array, with no delegate, so loops over the
		// result need a null check.
		return mmodule!=null ? mmodule.getAllClientTablesInJoinTable() : null;
	}

	@Override
	public ClientTable[] getAllClientTablesNotInJoinTable() {
		ClientTableModule mmodule=get();

		return mmodule!=null ? mmodule.getAllClientTablesNotInJoinTable() : null;
	}

	@Override
	public Area[] getAreas() {
		ClientTableModule mmodule=get();

		return mmodule!=null ? mmodule.getAreas() : null;
	}

	@Override
	public ClientTable[] getClientTablesByJoinId(long joinId) {
		ClientTableModule mmodule=get();

		return mmodule!=null ? mmodule.getClientTablesByJoinId(joinId) : null;
	}

	@Override
	public long getJoinTableEarlistOpenTime(long joinId) {
		ClientTableModule mmodule=get();

		// A time of 0 without a delegate; callers cannot tell this from a real value of 0.
		return mmodule!=null ? mmodule.getJoinTableEarlistOpenTime( joinId) : 0;
	}

	@Override
	public JoinTableInfo getJoinTableInfoById(long joinId) {
		ClientTableModule mmodule=get();

		return mmodule!=null ? mmodule.getJoinTableInfoById( joinId) : null;
	}

	
	@Override
	public String getJoinTableNames(long joinId) {
		ClientTableModule mmodule=get();

		return mmodule!=null ? mmodule.getJoinTableNames( joinId) : null;
	}

	@Override
	public int[] getJoinTablePeople(long joinId) {
		ClientTableModule mmodule=get();

		return mmodule!=null ? mmodule.getJoinTablePeople( joinId) : null;
	}

	@Override
	public int getJoinTableState(long joinId) {
		ClientTableModule mmodule=get();

		// State 0 is returned without a delegate, whatever state 0 means to the delegate.
		return mmodule!=null ? mmodule.getJoinTableState( joinId) : 0;
	}

	@Override
	public ClientTable[] listClientTable() {
		ClientTableModule mmodule=get();

		return mmodule!=null ? mmodule.listClientTable() : null;
	}

	@Override
	public JoinTableInfo[] listJoinTableInfo() {
		ClientTableModule mmodule=get();

		return mmodule!=null ? mmodule.listJoinTableInfo() : null;
	}

	@Override
	public void setGetInfoIng(boolean getInfoIng) {
		ClientTableModule mmodule=get();
		// The flag is not remembered when no delegate is set, so a module installed later does not
		// see it.
		if(mmodule!=null){
		mmodule.setGetInfoIng( getInfoIng);
		}		
	}

	@Override
	public void updateNotBill() {
		ClientTableModule mmodule=get();
		if(mmodule!=null){
		mmodule.updateNotBill();
		}		
	}

	@Override
	public void updateTableData(PxClient pc, PxSaveableArrayDataGroup dataGroup) {
		// Table data passed in while no delegate is set is discarded.
		ClientTableModule mmodule=get();
		if(mmodule!=null){
			mmodule.updateTableData( pc, dataGroup);
		}		
	}

}
