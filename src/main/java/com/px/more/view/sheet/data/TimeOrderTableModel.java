/*
 * Flattens a time bill sheet into table rows, one TimeOrderItemData per kept item, walking groups
 * in order. When the sheet has a non-empty checker id, only items with that checker id are kept.
 * Each row is built with the row added just before it, so rows chain across group boundaries, and
 * the table is refreshed once after the rebuild.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;
import com.chen.util.StringTool;
import com.px.order.sheet.TimeBillSheet;
import com.px.order.sheet.TimeBillSheetGroup;
import com.px.order.sheet.TimeBillSheetItem;

import java.util.ArrayList;

public class TimeOrderTableModel extends BaseTableModel {
	private static final String TAG = "TimeOrderTableModel";
	private final boolean haveSerial;
	private TimeBillSheet timeBillSheet;
	
	public TimeOrderTableModel(String[] titles, boolean haveSerial) {
		super(titles);
		this.haveSerial = haveSerial;
	}
	
	/**
	 * Replaces every row, so the sheet must not be null because its fields are read at once.
	 */
	public void setTimeBillSheet(TimeBillSheet timeBillSheet) {
		this.timeBillSheet = timeBillSheet;
		String checkId = timeBillSheet.getCheckId();
		TimeBillSheetGroup[] groups = timeBillSheet.getGroups();
		rows.clear();
		if (groups != null) {
			for (int i=0; i<groups.length; i++) {
				processGroup(groups[i], checkId);
			}
		}
		super.fireTableDataChanged();
	}
	
	private void processGroup(TimeBillSheetGroup group, String checkId) {
		if (group != null) {
			ArrayList<TimeBillSheetItem> items = group.getItems();
			if (items != null) {
				boolean check = StringTool.isNotEmpty(checkId);
				for (int i=0; i<items.size(); i++) {
					TimeBillSheetItem item = items.get(i);
					if (item == null) {
						continue;
					}
					
					if (check && !item.getCheckerId().equals(checkId)) {
						continue;
					}
					TimeOrderItemData lastRow = null;
					if (rows.size() > 0) {
						lastRow = (TimeOrderItemData) rows.get(rows.size()-1);
					}
					// The serial i+1 is the item's place in the group's whole list, not among kept
					// rows: if the first item is skipped, the next row gets 2.
					rows.add(new TimeOrderItemData(haveSerial, group, item, lastRow, i+1));
				}
			}
		}
		
	}

	public TimeBillSheet getTimeBillSheet() {
		return timeBillSheet;
	}

}
