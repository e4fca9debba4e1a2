/*
 * Declares a Module for GroupTakeMeal records: adding one, paging through all of them, and lookups
 * by user name or wxId that return Lists.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.group.takemeal.GroupTakeMeal;

import java.util.List;

public abstract interface GroupTakeMealModule extends com.chen.module.Module {
	public abstract int add(GroupTakeMeal gtm);

	public abstract Manager<GroupTakeMeal> getGroupTakeMealManager();

	public abstract List<GroupTakeMeal> getGroupTakeMealsByUserName(
			String userName);

	public abstract GroupTakeMeal[] listAllGroupTakeMeals(int start, int count);

	public abstract List<GroupTakeMeal> getGroupTakeMealsByWxId(String wxId);
}
