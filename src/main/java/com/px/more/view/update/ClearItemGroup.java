/*
 * Named, ordered list of ClearItem entries that ClearDataView fills and ClearGroupView renders;
 * getItems hands out the live list, not a copy.
 */
package com.px.more.view.update;

import java.util.ArrayList;
import java.util.List;

public class ClearItemGroup {
	private static final String TAG = "ClearItemGroup";
	
	private final String name;
	private final java.util.List<ClearItem> items;
	
	public ClearItemGroup(String name) {
		this.name = name;
		items = new ArrayList<>();
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Null items are ignored, while the name-and-type overload always adds.
	 */
	public void addItem(ClearItem item) {
		if (item != null) {
			items.add(item);
		}
	}
	
	public void addItem(String name, int type) {
		items.add(new ClearItem(name, type));
	}
	
	public List<ClearItem> getItems() {
		return items;
	}
}
