/*
 * Module contract for dictionary entries. Entries are grouped by an int type and map ids to values
 * and aliases. Entries can be listed, added, modified, batch-updated and removed, and food lists
 * can be passed in to update the food dictionary.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.dic.Dic;
import com.px.dic.Dics;
import com.px.food.Food;

import java.util.List;

public interface	DicModule	extends com.chen.module.Module
{
	void	updateFoodDic( List<Food> foods );
	void	updateFoodDic( Food food );

	Manager<Dics>		getDicManager();
	Dics				getDics();
	void				updateDic( Dics[] dics );

	Dic[]		listDic( int dicType, int start, int count );

	/**
	 * Lookups within one dictionary type: getId goes from an alias to an id, getValue from an id
	 * to a value.
	 */
	String		getId( int type, String alias );
	String		getValue( int type, String id );
	int			addDic( int id, String type, String name, String alias, int dicState, long companyId );
	void    		addOrModifyDic( Dic dic );
	int 		   modifyDic( int dicType, String name, String alias, String id, String value, int companyId );
	void		update( Dic[] dics, boolean isDel );
	int         removeDic(long id);
	/**
	 * The removal overloads select an entry by id alone or by type plus a long or String id.
	 */
	int         removeDic(int type, long dicId);
	int         removeDic(int type, String dicId);
	List<Dic>	list( int dicType);
}
