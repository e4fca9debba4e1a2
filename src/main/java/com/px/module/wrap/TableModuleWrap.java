/*
 * Forwards every table and area operation to a TableModule delegate installed later through
 * setWrapModule, so callers can hold this object before the real module exists. Each method reads
 * the delegate once into a local. If it is non-null, the method calls the same method on it with
 * the same arguments. Otherwise it returns a fixed fallback: 0 for int results, false for
 * booleans, null for objects, and nothing for void methods. The delegate reference is the only
 * state kept, so results always come from whichever module was installed last.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.io.DataOutput;
import com.chen.module.ModuleWrap;
import com.px.module.TableModule;
import com.px.table.Area;
import com.px.table.Table;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

public class TableModuleWrap extends ModuleWrap implements TableModule {

    /**
     * Null until setWrapModule runs; every forwarding method checks it on each call, so the
     * wrapper works both before and after installation.
     */
    private TableModule wrapModule = null;

    private TableModule getWrapModule() {
            return wrapModule;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        // The cast throws ClassCastException if the given module does not implement TableModule,
        // and the previous delegate then stays in place.
        this.wrapModule = (TableModule) wrapModule;
    }

    @Override
    public void onAllModuleAdded() {

    }

	@Override
	public int addArea(java.lang.String name,java.lang.String floor,java.lang.String memo,int  useState,boolean  lock){
// The delegate is read into a local once, so the null check and the call use the same reference
// even if setWrapModule swaps it in between.
TableModule mmodule=this.getWrapModule();
// A result of 0 is also what the delegate might return, so 0 alone does not show whether a
// delegate ran.
return mmodule!=null?     mmodule.addArea(name,floor,memo,useState,lock):0;
}
	@Override
	public void addOrModifyTable(java.lang.String area,Table table){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.addOrModifyTable(area,table);
}
}
	@Override
	public int addTable(java.lang.String areaId,Table table,boolean  lock){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.addTable(areaId,table,lock):0;
}
	@Override
	public void checkTableState(){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.checkTableState();
}
}
	@Override
	public void clearTableState(){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.clearTableState();
}
}
	@Override
	public int delArea(java.lang.String name,boolean  lock){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.delArea(name,lock):0;
}
	@Override
	public boolean delReoptTable(Table src,boolean  lock){
TableModule mmodule=this.getWrapModule();
// Returns false without a delegate, the same value as a delegate reporting that nothing was
// deleted.
return mmodule!=null?     mmodule.delReoptTable(src,lock):false;
}
	@Override
	public int delTable(java.lang.String areaId,java.lang.String tableId){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.delTable(areaId,tableId):0;
}
	@Override
	public void delTable(long id){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.delTable(id);
}
}
	@Override
	public Area findByID(java.lang.String areaId){
TableModule mmodule=this.getWrapModule();
// Null here covers both a missing delegate and no matching area, so code that dereferences the
// result needs a null check in both cases.
return mmodule!=null?     mmodule.findByID(areaId): null;
}
	@Override
	public Area findByName(java.lang.String areaName,boolean  lock){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findByName(areaName,lock): null;
}
	@Override
	public Table findTableByDisplayNameNoLock(java.lang.String displayName){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findTableByDisplayNameNoLock(displayName): null;
}
	@Override
	public Table findTableById(java.lang.String uuid){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findTableById(uuid): null;
}
	@Override
	public Table findTableByIdNoLock(java.lang.String sortId){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findTableByIdNoLock(sortId): null;
}
	@Override
	public Table findTableByName(java.lang.String tableName){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findTableByName(tableName): null;
}
	@Override
	public Table findTableByNameNoLock(java.lang.String tableName){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.findTableByNameNoLock(tableName): null;
}
	@Override
	public void genSnackTable(java.lang.String uuid,java.lang.String numberId){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.genSnackTable(uuid,numberId);
}
}
	@Override
	public Manager<Area> getAreaManager(){
TableModule mmodule=this.getWrapModule();
// With no delegate this yields a null Manager rather than an empty one.
return mmodule!=null?     mmodule.getAreaManager(): null;
}
	@Override
	public int getTableCount(){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getTableCount():0;
}
	@Override
	public java.lang.String getTableState(java.lang.String tableName,User user){
TableModule mmodule=this.getWrapModule();
// This String overload returns null with no delegate; the DataOutput overload below then writes
// nothing to dout and returns 0.
return mmodule!=null?     mmodule.getTableState(tableName,user): null;
}
	@Override
	public int getTableState(DataOutput dout,int  option){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.getTableState(dout,option):0;
}
	@Override
	public java.lang.String listAllTable(){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.listAllTable(): null;
}
	@Override
	public Area[] listArea(){
TableModule mmodule=this.getWrapModule();
// Returns null rather than an empty array without a delegate, so a for-each over the result would
// throw NullPointerException.
return mmodule!=null?     mmodule.listArea(): null;
}
	@Override
	public java.lang.String listIdleTable(){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.listIdleTable(): null;
}
	@Override
	public List<Table> listTable(java.lang.String areaId,int  start,int  size){
TableModule mmodule=this.getWrapModule();
// All three listTable overloads return null, not an empty list, when no delegate is set.
return mmodule!=null?     mmodule.listTable(areaId,start,size): null;
}
	@Override
	public List<Table> listTable(int  start,int  size){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.listTable(start,size): null;
}
	@Override
	public List<Table> listTable(java.lang.String areaId){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.listTable(areaId): null;
}
	@Override
	public void lockRead(){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.lockRead();
}
}
	@Override
	public void lockWrite(){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.lockWrite();
}
}
	@Override
	public void markSave(){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.markSave();
}
}
	@Override
	public int modifyArea(java.lang.String id,java.lang.String name,java.lang.String floor,java.lang.String memo,int  useState){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.modifyArea(id,name,floor,memo,useState):0;
}
	@Override
	public int modifyTable(java.lang.String areaId,java.lang.String oldId,Table table){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.modifyTable(areaId,oldId,table):0;
}
	@Override
	public int modifyTableNoLock(java.lang.String areaId,java.lang.String oldId,Table table){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.modifyTableNoLock(areaId,oldId,table):0;
}
	@Override
	public int tableSize(){
TableModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.tableSize():0;
}
	@Override
	public void unLockRead(){
// Unlock calls go to whichever delegate is current at the moment of the call.
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.unLockRead();
}
}
	@Override
	public void unLockWrite(){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.unLockWrite();
}
}
	@Override
	public void updateArea(ArrayList<Area> list){
TableModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.updateArea(list);
}
}

}
