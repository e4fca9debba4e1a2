/*
 * Checks parsed update data for duplicates and broken references before it is used: unique table
 * names and sort ids across all areas, unique food names and ids, and unique combo names and ids
 * whose items point at existing foods. check runs the three passes in order and stops at the first
 * failure, which records an error code and message on the UpdateData. The order matters because
 * the food pass fills the UpdateData's food id map, and the combo pass looks up item foods in that
 * map.
 */
package com.px.update;

import com.chen.util.IntRef;
import com.px.food.ComboFood;
import com.px.food.ComboFoodItem;
import com.px.food.Food;
import com.px.table.Area;
import com.px.table.Table;

import java.util.HashMap;
import java.util.List;

public class UpdateDataChecker {
	private static final String TAG = "UpdateDataChecker";
	public boolean check(UpdateData updateData) {
		// Short-circuits so checkComboFood runs only after both earlier passes succeed; a failing
		// area check skips the food pass entirely.
		return checkArea(updateData) && checkFood(updateData)?checkComboFood(updateData):false;
	}
	private boolean checkArea(UpdateData updateData){
		boolean result=false;
		Area[] areas=updateData.getAreas();
		if(areas!=null){
			HashMap<String,Table> nameMap=new HashMap<>(512);
			HashMap<String,Table> idMap=new HashMap<>(512);
			for(int i=0;i<areas.length;++i){
				Area area=areas[i];
				if(area==null)
					continue;
				List<Table> tables=area.getTables();
				int size=tables.size();
				for(int j=0;j<size;++j){
					Table table=tables.get(j);
					// Table names must be unique across every area, not just within one;
					// HashMap.put returns the earlier table under the same key, so the second
					// occurrence is the one reported.
					Table old=nameMap.put(table.getName(), table);
					if(old!=null){//!< 餐台桌号重复
						updateData.setErrCode(10079);
						updateData.setErrInfo("桌号为"+table.getName()+"的餐桌数量大于1");
						return result;
					}
					old=idMap.put(table.getSortId(), table);
					if(old!=null){//!< 餐台序号重复
						updateData.setErrCode(10127);
						updateData.setErrInfo("序号为"+table.getId()+"的餐桌数量大于1");
						return result;
					}
				}
			}
		}
		return true;
	}
	private boolean checkFood(UpdateData updateData){
		boolean result=false;
		Food[] foods=updateData.getFoods();
		if(foods!=null){
			HashMap<String,Food> foodNameMap=updateData.getFoodNameMap();
			HashMap<String,Food> foodIdMap=updateData.getFoodIdMap();
			for(int i=0;i<foods.length;++i){
				Food food=foods[i];
				if(food==null)
					continue;
				// Fills the shared name and id maps kept on UpdateData, so after this loop
				// checkComboFoodItem can resolve foods by id.
				Food old=foodNameMap.put(food.getName(), food);
				if(old!=null){//!< 存在名称重复,另外的情况,就是没有名称
					updateData.setErrCode(10084);
					updateData.setErrInfo("名称为\""+food.getName()+"\"的菜品数量大于1,菜品编号为 \""+old.getId()+"\" 和 \""+food.getId()+"\"");
					return result;
				}
				old=foodIdMap.put(food.getId(), food);
				if(old!=null){//!< 存在编号重复,另外的情况,就是没有编号
					updateData.setErrCode(10085);
					updateData.setErrInfo("编号为\""+food.getId()+"\"的菜品数量大于1,菜品名称为 \""+old.getName()+"\" 和 \""+food.getName()+"\"");
					return result;
				}
			}
		}
		return true;
	}
	private boolean checkComboFood(UpdateData updateData){
		ComboFood[] combos=updateData.getCombos();
		if(combos!=null){
			HashMap<String,ComboFood> nameMap=new HashMap<>();
			HashMap<String,ComboFood> idMap=new HashMap<>();
			for(int i=0;i<combos.length;++i){
				ComboFood combo=combos[i];
				if(combo==null)
					continue;
				// Combo duplicates reuse the same error codes as food duplicates (10084 for name,
				// 10085 for id); only the message text tells them apart.
				ComboFood old=nameMap.put(combo.getName(), combo);
				if(old!=null){//!< 存在名称重复,另外的情况,就是没有名称
					updateData.setErrCode(10084);
					updateData.setErrInfo("名称为\""+combo.getName()+"\"的套餐数量大于1,套餐编号为 \""+old.getId()+"\" 和 \""+combo.getId()+"\"");
					return false;
				}
				old=idMap.put(combo.getId(), combo);
				if(old!=null){//!< 存在编号重复,另外的情况,就是没有编号
					updateData.setErrCode(10085);
					updateData.setErrInfo("编号为\""+combo.getId()+"\"的套餐数量大于1,套餐名称为 \""+old.getName()+"\" 和 \""+combo.getName()+"\"");
					return false;
				}
				ComboFoodItem[] items=combo.getItems();
				long price=0;
				long vipPrice=0;
				if(items!=null){
					IntRef itemid=new IntRef(1);
					for(int j=0;j<items.length;++j){
						ComboFoodItem item=items[j];
						// The first bad item, including a null one, aborts the whole check.
						if(!checkComboFoodItem(combo,item,itemid,updateData,false)){
							return false;
						}
						price+=(long)item.getPrice()*item.getNum();
						vipPrice+=(long)item.getVipPrice()*item.getNum();
					}
				}
			}
		}
		return true;
	}
	/**
	 * Checks one combo item and then each of its switch items recursively with sub set to true,
	 * stopping at the first failure and returning that result.
	 */
	private boolean checkComboFoodItem(ComboFood combo,ComboFoodItem item,IntRef itemid,UpdateData updateData,boolean sub){
		boolean result=true;
		if(item==null){
			updateData.setErrCode(10166);
			updateData.setErrInfo("编号为"+combo.getId()+"的套餐数据错误");
			result= false;
		}else{
			Food food=updateData.getFoodIdMap().get(item.getFoodInfo().getId());
			// A missing food is an error for any switch item, and for a top-level item only when
			// the combo type is 2 or below; otherwise the item passes without food data.
			if(food==null&&(sub||combo.getType()<=2)){
				updateData.setErrCode(10166);
				updateData.setErrInfo("编号为"+combo.getId()+"的套餐数据错误,无ID为"+item.getFoodInfo().getId()+"的菜品");
				result= false;
			}else{
				// Copies the food's commodity data into the item's food info, so the check also
				// completes items with food details.
				if(food!=null) //!< 添加菜品信息
					item.getFoodInfo().copyData(food.getCommodity());
				ComboFoodItem[] items=item.getSwitchs();
				if(items!=null)
					for(int i=0;i<items.length;++i){
						result=checkComboFoodItem(combo,items[i],itemid,updateData,true);
						if(!result)
							break;
					}
			}
		}
		return result;
	}
}
