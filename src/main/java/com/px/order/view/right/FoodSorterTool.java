/*
 * Holds four fixed comparators for food labels (id, name, mnemonic code, price) plus a default
 * state, and tracks the active one by index. Index -1 means default order, for which
 * getCurrentSorter returns null, so callers must treat null as "keep the original order".
 * nextSorter cycles through the states, and changeSorter jumps to one by its position in
 * getSorterNames.
 */
package com.px.order.view.right;

import com.chen.util.StringArrayList;
import com.px.order.data.FoodLabelData;

import java.util.ArrayList;
import java.util.Comparator;

public class FoodSorterTool {
	private static final String TAG = "FoodSorterTool";
	//名称排序
	private final Comparator<FoodLabelData> nameSorter = new Comparator<FoodLabelData>() {
		//按照名称排序
		public int compare(FoodLabelData o1, FoodLabelData o2) {
			return o1.getName().compareTo(o2.getName());
		}
		@Override
		public String toString() {
			return "按名称";
		}
	};
	//助记码排序
	private final Comparator<FoodLabelData> codeSorter= new Comparator<FoodLabelData>() {
		//按照助记码排序
		public int compare(FoodLabelData o1, FoodLabelData o2) {
			return o1.getCodeLowerCase().compareTo(o2.getCodeLowerCase());
		}
		@Override
		public String toString() {
			return "按助记码";
		}
	};
	//编号排序
	private final Comparator<FoodLabelData> idSorter = new Comparator<FoodLabelData>() {
		//按照编号排序
		public int compare(FoodLabelData o1, FoodLabelData o2) {
			return o1.getId().compareTo(o2.getId());
		}
		@Override
		public String toString() {
			return "按编号";
		}
	};
	//价格排序
	private final Comparator<FoodLabelData> priceSorter = new Comparator<FoodLabelData>() {
		//按照价格排序
		public int compare(FoodLabelData o1, FoodLabelData o2) {
			return o1.getPrice() - o2.getPrice();
		}
		@Override
		public String toString() {
			return "按价格";
		}
	};
	//当前排序器下标，-1为默认排序
	private int current = -1;
	//排序器
	private final ArrayList<Comparator<FoodLabelData>> sorters = new ArrayList<Comparator<FoodLabelData>>(8);
	/**
	 * Insertion order fixes both the cycle and the menu order: 0 id, 1 name, 2 code, 3 price.
	 */
	public FoodSorterTool(){
		sorters.add(idSorter);
		sorters.add(nameSorter);
		sorters.add(codeSorter);
		sorters.add(priceSorter);
	}
	public String getCurrentSorterName(){
		return getSorterName(current);
	}
	private String getSorterName(int index){
		return index == -1 ? "默认排序":sorters.get(index).toString();
	}
	public Comparator<FoodLabelData> getCurrentSorter(){
		return current == -1 ? null : sorters.get(current);
	}
	/**
	 * Wraps past the last sorter back to default, giving the cycle -1, 0, 1, 2, 3, then -1 again.
	 */
	public void nextSorter(){
		current++;
		if(current >= sorters.size()){
			current = -1;
		}
	}
	public String[] getSorterNames(){
		StringArrayList names = new StringArrayList();
		// Starts at -1, so entry 0 of the result is the default label and entry k names
		// sorters[k-1].
		for(int i = -1,end = sorters.size(); i<end; i++){
			names.add(getSorterName(i));
		}
		return names.toArray(0);
	}
	public boolean changeSorter(int i){
		// Converts a position in getSorterNames to a sorter index, so 0 becomes -1 (default) and 4
		// becomes 3 (price); returns false when that sorter is already active or the position is
		// out of range.
		i--;
		if(current !=i && i>= -1 && i < sorters.size()){
			current = i;
			return true;
		}
		return false;
	}
}
