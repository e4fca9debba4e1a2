/*
 * Implements the table module by handing almost every area and table call to one AreaManager. init
 * creates that manager, so init must return 0 before any other method is used. On success, init
 * opens the area database, registers it with the DBManager and adds the area and table server
 * handlers. destroy unregisters the database through the ManagerInfo kept from init. updateArea is
 * the only method that does more than forward: after the areas are replaced it rebinds orders to
 * tables and re-runs the table state check.
 */
package com.px.table;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.io.DataOutput;
import com.chen.module.ModuleManager;
import com.px.module.PxModuleManager;
import com.px.module.TableModule;
import com.px.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 餐台管理器
 */
public class TableModuleImpl implements TableModule {
	private static final String TAG = "TableModuleImpl";
	/**
	 * Set by init even when init fails, and used later by updateArea to reach the order module.
	 */
	private PxModuleManager context;
	private AreaManager areaManager;
	/**
	 * Kept so that destroy can remove the same ManagerInfo instance that init added to the
	 * DBManager.
	 */
	private ManagerInfo areaManagerInfo;

	@Override
	public int init(final ModuleManager mm) {
		int ret = 0;
		// The cast requires the caller to pass a PxModuleManager; any other ModuleManager throws
		// ClassCastException here.
		context = (PxModuleManager) mm;
		// Returns 1 and creates no AreaManager when the set or event module is missing, so every
		// delegating method would then fail on a null areaManager.
		if (context.getSetModule() == null || context.getEventModule() == null)
			ret = 1;
		else {
			final DBManager dm = mm.getDbManager();
			areaManager = new AreaManager(context, dm.getDBFilePath("area.db"), "area");
			// The ManagerInfo is registered under the name "Area" and also stored in
			// areaManagerInfo, which links this registration to the removal in destroy.
			dm.add(areaManagerInfo = new ManagerInfo("Area", areaManager.getDB()));
			// Both handlers get the shared context and are registered with the server module only
			// on the success path.
			context.getServerModule().addHandler(new AreaHandler(context));
			context.getServerModule().addHandler(new TableHandler(context));
		}
		return ret;
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
	}

	@Override
	public void destroy(final ModuleManager mm) {
		final DBManager dm = mm.getDbManager();
		dm.remove(areaManagerInfo);
	}

	@Override
	public String getType() {
		return "Table";
	}

	@Override
	public void onAllModuleAdded() {
	}

	@Override
	public String getName() {
		return "餐台";
	}

	// ------------------- Area操作 -----------------------
	@Override
	public Manager<Area> getAreaManager() {
		return areaManager.getDB();
	}

	@Override
	public int addArea(final String name, final String floor, final String memo, final int useState, final boolean lock) {
		return areaManager.add(name, floor, memo, useState, lock);
	}

	@Override
	public int delArea(final String areaId, final boolean signal) {
		return areaManager.del(areaId, signal);
	}

	@Override
	public Area findByID(final String areaId) {
		// Lookups from this module pass true as the extra flag; the NoLock variants below call
		// separate AreaManager methods instead.
		return areaManager.findByID(areaId, true);
	}

	@Override
	public Area findByName(final String areaName, final boolean lock) {
		return areaManager.findByName(areaName, lock);
	}

	@Override
	public int modifyArea(final String areaId, final String name, final String floor, final String memo,
			final int useState) {
		return areaManager.modify(areaId, name, floor, memo, useState);
	}

	// ---------------------- Table操作 --------------------
	@Override
	public List<Table> listTable(final String areaId, final int start, final int size) {
		return areaManager.listTable(areaId, start, size);
	}

	@Override
	public List<Table> listTable(final int start, final int size) {
		return areaManager.listTable(start, size);
	}

	@Override
	public int delTable(final String areaId, final String tableId) {
		return areaManager.delTable(areaId, tableId);
	}

	@Override
	public List<Table> listTable(final String areaId) {
		return areaManager.listTable(areaId);
	}

	@Override
	public int tableSize() {
		return areaManager.tableSize();
	}

	@Override
	public Table findTableById(final String sortId) {
		return areaManager.findTableById(sortId, true);
	}

	@Override
	public int addTable(final String areaId, final Table table, final boolean signal) {
		return areaManager.addTable(areaId, table, signal);
	}

	@Override
	public int modifyTable(final String areaId, final String srcId, final Table table) {
		// modifyTable and modifyTableNoLock reach the same AreaManager method and differ only in
		// this boolean: true here, false below.
		return areaManager.modifyTable(areaId, srcId, table, true);
	}

	@Override
	public int modifyTableNoLock(final String areaId, final String srcId, final Table table) {
		return areaManager.modifyTable(areaId, srcId, table, false);
	}

	@Override
	public Table findTableByName(final String tableName) {
		return areaManager.findTableByName(tableName, true);
	}

	@Override
	public void genSnackTable(final String uuid, final String numberId) {
		areaManager.genSnackTable(uuid, numberId);
	}

	@Override
	public String listIdleTable() {
		return areaManager.listIdleTable();
	}

	@Override
	public String listAllTable() {
		return areaManager.listAllTable();
	}

	@Override
	public String getTableState(final String tableName, final User user) {
		return areaManager.getTableState(tableName, user);
	}

	@Override
	public void updateArea(final ArrayList<Area> areas) {
		// The areas are replaced first, so the order rebinding and the table state check that
		// follow see the new area list.
		areaManager.updateArea(areas);
		context.getOrderModule().bindTable();
		checkTableState();
	}

	/**
	 * 添加或修改一个餐台
	 * 
	 * @param areaName
	 *            区域名
	 * @param table
	 *            餐台对象
	 */
	@Override
	public void addOrModifyTable(final String areaName, final Table table) {
		areaManager.addOrModifyTable(areaName, table);
	}

	/**
	 * 删除一个餐台
	 * 
	 * @param tableId
	 *            餐台Id
	 */
	@Override
	public void delTable(final long tableId) {
		areaManager.delTable(tableId);
	}

	@Override
	public void clearTableState() {
		areaManager.clearTableState();
	}

	/**
	 * 根据编码过去餐台
	 * 
	 * @param tid
	 *            餐台ID
	 * @return 查找到的餐台, 如果查找不到返回null
	 */
	@Override
	public Table findTableByIdNoLock(final String tid) {
		return areaManager.findTableByIdNoLock(tid);
	}

	/**
	 * 根据名子获取餐台
	 * 
	 * @param tableName
	 *            餐台名字
	 * @return 查找到的餐台, 如果查找不到返回null
	 */
	@Override
	public Table findTableByNameNoLock(final String tableName) {
		return areaManager.findTableByNameNoLock(tableName);
	}

	/** 根据餐台显示名字获取餐台 */
	@Override
	public Table findTableByDisplayNameNoLock(final String tableName) {
		return areaManager.findTableByDisplayNameNoLock(tableName);
	}

	@Override
	public void checkTableState() {
		areaManager.checkTableState();
	}

	@Override
	public void lockWrite() {
		areaManager.lockWrite();
	}

	@Override
	public void unLockWrite() {
		areaManager.unLockWrite();
	}

	@Override
	public int getTableState(DataOutput dout, int index) {
		return areaManager.getTableState(dout, index);
	}

	@Override
	public void markSave() {
		// 不处理
	}

	@Override
	public boolean delReoptTable(Table srcTable, boolean signal) {
		return areaManager.delReoptTable(srcTable, signal);
	}

	@Override
	public void lockRead() {
		areaManager.lockRead();
	}

	@Override
	public void unLockRead() {
		areaManager.unLockRead();
	}

	@Override
	public int getTableCount() {
		return areaManager.getTableCount();
	}

	@Override
	public Area[] listArea() {
		return areaManager.listAll();
	}

}
