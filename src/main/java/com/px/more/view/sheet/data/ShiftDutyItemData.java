/*
 * Represents one shift-handover record as a read-only table row. getValue maps five columns to the
 * user name, the end time formatted by TimeTool.time2, a shift label, a fixed reprint label and
 * the Duty object itself. Edits are ignored and every numeric value is 0.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.chen.util.TimeTool;
import com.px.duty.Duty;

public class ShiftDutyItemData implements TableRowModel {
	private static final String TAG = "ShiftDutyItemData";
	
	/**
	 * Returned for column 3 on every row, whatever the record holds.
	 */
	public static final String RE_INVOICE_OP = "补打交班单";

	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_TIME = 1;
	private static final int COLUMN_SHIFT = 2;
	private static final int COLUMN_REINVOICE = 3;
	private static final int COLUMN_DUTY = 4;

	private final String name;
	private final long time;
	private final String shift;
	
	private String userId;
	
	private Duty duty;

	public ShiftDutyItemData(String name, long time, String shift) {
		this.name = name;
		this.time = time;
		this.shift = shift;
	}
	
	public ShiftDutyItemData(String userId, String name, long time, String shift) {
	    this(name, time, shift);
	    this.userId = userId;
	}
	
	public ShiftDutyItemData(String userId, String name, long time, String shift, Duty duty) {
        this(userId, name, time, shift);
        this.duty = duty;
    }

	public ShiftDutyItemData(String name, long time, String shift, Duty duty) {
		this(name, time, shift);
		this.duty = duty;
	}

	@Override
	public Object getValue(int columnIndex) {
		Object re;
		switch (columnIndex) {
		case COLUMN_NAME:
			re = name;
			break;
		case COLUMN_TIME:
			re = TimeTool.time2(time);
			break;
		case COLUMN_SHIFT:
			re = getShiftDesc(shift);
			break;
		case COLUMN_REINVOICE:
			re = RE_INVOICE_OP;
			break;
		// Hands the whole Duty to the cell, so whatever renders that column receives the object
		// rather than text.
		case COLUMN_DUTY:
			re = duty;
			break;
		default:
			re = "";
			break;
		}
		return re;
	}

	@Override
	public void setValue(Object value, int columnIndex) {

	}

	@Override
	public double getDoubleValue(int columnIndex) {
		return 0;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public String getShift() {
		return shift;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Duty getDuty() {
		return duty;
	}

	public void setDuty(Duty duty) {
		this.duty = duty;
	}

	/**
	 * Maps the two known shift labels to their display labels and anything else to an empty
	 * string. A null shift throws NullPointerException.
	 */
	private String getShiftDesc(String shift) {
		return shift.equals("午市") ? "早班" : shift.equals("夜市") ? "晚班" : "";
	}
}
