/*
 * Rebuilds the table with one row per Duty in a DutySheet, using each duty's end time and its duty
 * info's time as the shift. The sheet, each duty and its duty info must be non-null.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.BaseTableModel;
import com.px.duty.Duty;
import com.px.order.DutySheet;

public class ShiftDutyModel extends BaseTableModel {
	private static final String TAG = "ShiftDutyModel";
	
	private DutySheet dutySheet;

	public ShiftDutyModel(String[] titles) {
		super(titles);
	}
	
	public DutySheet getDutySheet() {
		return dutySheet;
	}

	public void setDutySheet(DutySheet dutySheet) {
		this.dutySheet = dutySheet;
		Duty[] dutys = dutySheet.getDutys();
		rows.clear();
		
		if(dutys != null) {
			for(Duty d : dutys) {
			    ShiftDutyItemData data = new ShiftDutyItemData(d.getUserId(), d.getName(), d.getEndTime(), d.getDutyInfo().getDutyTime(), d);
			    rows.add(data);
			}
		}
		
		super.fireTableDataChanged();
	}
}
