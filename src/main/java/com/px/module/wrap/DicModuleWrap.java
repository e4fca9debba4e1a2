/*
 * Routes dictionary-entry reads and writes through a fixed entry point that delegates to a
 * DicModule attached later with setWrapModule. Each call fetches the target once and forwards the
 * same arguments. Without a target, int results fall back to 0 and lookups and lists fall back to
 * null. The add-or-modify and update calls do nothing in that case.
 */
package com.px.module.wrap;

import com.chen.db.Manager;
import com.chen.module.ModuleWrap;
import com.px.dic.Dic;
import com.px.dic.Dics;
import com.px.food.Food;
import com.px.module.DicModule;

import java.util.List;

public class DicModuleWrap extends ModuleWrap implements DicModule {

	/**
	 * Delegation target; null until setWrapModule runs.
	 */
	private DicModule wrapModule = null;

	private DicModule getWrapModule() {
		return this.wrapModule;
	}

	@Override
	public void setWrapModule(com.chen.module.Module wrapModule) {
		// The cast throws ClassCastException for a module that is not a DicModule; passing null
		// clears the target.
		this.wrapModule = (DicModule) wrapModule;
	}

	/**
	 * The body is empty, so this notification is not forwarded.
	 */
	@Override
	public void onAllModuleAdded() {

	}

	@Override
	public int addDic(int type, String code, String value, String key1, int key2, long file) {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.addDic(type, code, value, key1, key2, file) : 0;
	}

	@Override
	public void addOrModifyDic(Dic dic) {
		DicModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.addOrModifyDic(dic);
		}
	}

	@Override
	public Manager<Dics> getDicManager() {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDicManager() : null;
	}

	@Override
	public Dics getDics() {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getDics() : null;
	}

	/**
	 * Both getId and getValue key on type and code, and a null can come from the target or from a
	 * missing target.
	 */
	@Override
	public String getId(int type, String code) {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getId(type, code) : null;
	}

	@Override
	public String getValue(int type, String code) {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.getValue(type, code) : null;
	}

	@Override
	public List<Dic> list(int type) {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.list(type) : null;
	}

	/**
	 * The from and to bounds are forwarded untouched, with no range check in this class.
	 */
	@Override
	public Dic[] listDic(int type, int from, int to) {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.listDic(type, from, to) : null;
	}

	@Override
	public int modifyDic(int type, String oldCode, String code, String value, String memo, int unitId) {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.modifyDic(type, oldCode, code, value, memo, unitId) : 0;
	}

	/**
	 * The three removeDic overloads select by type and code, by type and id, or by id alone, and
	 * each returns 0 without a target.
	 */
	@Override
	public int removeDic(int type, String code) {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.removeDic(type, code) : 0;
	}

	@Override
	public int removeDic(int type, long id) {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.removeDic(type, id) : 0;
	}

	@Override
	public int removeDic(long id) {
		DicModule mmodule = getWrapModule();
		return mmodule != null ? mmodule.removeDic(id) : 0;
	}

	@Override
	public void update(Dic[] dicArray, boolean sub) {
		DicModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.update(dicArray, sub);
		}
	}

	@Override
	public void updateDic(Dics[] dic) {
		DicModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateDic(dic);
		}
	}

	/**
	 * The updateFoodDic overloads take a single Food or a list of them, and both are dropped
	 * without a target.
	 */
	@Override
	public void updateFoodDic(Food food) {
		DicModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateFoodDic(food);
		}
	}

	@Override
	public void updateFoodDic(List<Food> slist) {
		DicModule mmodule = getWrapModule();
		if (mmodule != null) {
			mmodule.updateFoodDic(slist);
		}
	}

}
