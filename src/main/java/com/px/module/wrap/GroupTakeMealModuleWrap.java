/*
 * Forwards GroupTakeMealModule calls (adding a record, reaching its manager, looking records up by
 * user name or by id, and paged listing) to a delegate set through setWrapModule. With no
 * delegate, add returns 0 and every lookup returns null.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.group.takemeal.GroupTakeMeal;
import com.px.module.GroupTakeMealModule;

import java.util.List;

public class GroupTakeMealModuleWrap extends ModuleWrap implements GroupTakeMealModule {
	private GroupTakeMealModule wrapModule = null;
	
	private GroupTakeMealModule getWrapModule() {
		return this.wrapModule;
	}
	
	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		this.wrapModule = (GroupTakeMealModule) wrapModule;
	}
	public void onAllModuleAdded() {
	}
	/**
	 * The delegate's int result is passed back; 0 also stands for no delegate installed.
	 */
	public int add(GroupTakeMeal takeMeal) {
		GroupTakeMealModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.add(takeMeal) : 0);
	}
	public Manager<GroupTakeMeal> getGroupTakeMealManager() {
		GroupTakeMealModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getGroupTakeMealManager() : null);
	}
	/**
	 * Returns null rather than an empty list when no delegate is set, as does
	 * getGroupTakeMealsByWxId.
	 */
	public List<GroupTakeMeal> getGroupTakeMealsByUserName(String payeeName) {
		GroupTakeMealModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getGroupTakeMealsByUserName(payeeName) : null);
	}
	public List<GroupTakeMeal> getGroupTakeMealsByWxId(String openId) {
		GroupTakeMealModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.getGroupTakeMealsByWxId(openId) : null);
	}
	/**
	 * Page arguments go to the delegate unchanged, with no validation here.
	 */
	public GroupTakeMeal[] listAllGroupTakeMeals(int page, int pageSize) {
		GroupTakeMealModule mmodule = this.getWrapModule();
		return (mmodule != null ? mmodule.listAllGroupTakeMeals(page, pageSize) : null);
	}
}
