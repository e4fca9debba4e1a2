/*
 * Wires the group meal pickup manager into the module system. init builds the manager and
 * registers its store with the DB manager, and destroy unregisters it. onAllModuleAdded adds a
 * server handler. Queries are passed straight to the manager, and add also posts a data-changed
 * event.
 */
package com.px.grouptakemealmodule;

import com.chen.db.DBManager;
import com.chen.db.Manager;
import com.chen.db.ManagerInfo;
import com.chen.module.Module;
import com.chen.module.ModuleManager;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.module.EventModule;
import com.px.module.GroupTakeMealModule;
import com.px.module.PxModuleManager;

import java.util.List;

public class GroupTakeMealModuleImpl implements GroupTakeMealModule{
	private GroupTakeMealManager groupTakeMealManager;
	
	private EventModule eventModule;
	private PxModuleManager context;
	
	/**
	 * Holds the store registration made in init, so destroy removes that same object.
	 */
	private final ManagerInfo[] managerInfos=new ManagerInfo[1];
		
	@Override
	public int add(GroupTakeMeal groupTakeMeal) {
		int rs=groupTakeMealManager.add(groupTakeMeal);
		// The event fires after the manager has stored the record and assigned its id.
		eventModule.dataChanged(167,groupTakeMeal);
		return rs;
	}
	
	@Override
	public GroupTakeMeal[] listAllGroupTakeMeals(int start,int size) {
		return groupTakeMealManager.list(start,size);
	}
	
	@Override
	public List<GroupTakeMeal> getGroupTakeMealsByWxId(String mainWxId){
		return groupTakeMealManager.getGroupTakeMealsByWxId(mainWxId);
	}
	
	@Override
	public int init(ModuleManager mm){
		context=(PxModuleManager) mm;
		// Returns 1 without building the manager when there is no settings module, since the
		// manager reads its sync time and crypt from it.
		if(context.getSetModule()==null){
			return 1;
		}
		eventModule=context.getEventModule();
		DBManager dm=context.getDbManager();
		groupTakeMealManager=new GroupTakeMealManager(context,dm.getDBFilePath("groupTakeMeal.db"),"groupTakeMeal");
		dm.add(managerInfos[0]=new ManagerInfo("GroupTakeMeal",groupTakeMealManager.getDB()));
		return 0;
	}
	@Override
	public void destroy(ModuleManager mm){
		DBManager dm=mm.getDbManager();
		for(int i=0;i<managerInfos.length;++i){
		   dm.remove(managerInfos[i]);
		}
	}
	@Override
	public String getType(){
		return "GroupTakeMeal";
	}
	@Override
	public String getName(){
		return "团餐取餐";
	}
	@Override
	public void setWrapModule(Module wrapModule){		
	}
	@Override
	public void onAllModuleAdded(){
		// Uses the context set by init, so init must have run first.
		this.context.getServerModule().addHandler(new GroupTakeMealHandler(context));
	}

	@Override
	public Manager<GroupTakeMeal> getGroupTakeMealManager() {
		// Exposes the underlying store rather than the manager itself.
		return this.groupTakeMealManager.getDB();
	}
	
	@Override
	public List<GroupTakeMeal> getGroupTakeMealsByUserName(String username){
		return this.groupTakeMealManager.getGroupTakeMealsByUserName(username);
	}

}
