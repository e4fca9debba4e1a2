/*
 * Represents one bill of a time-bucketed bill sheet as a table row. Date and time show only on the
 * first row of each group, followed by the row number, serial id, bill id, amounts, pay type,
 * checker and bill time. When the table has no serial column, getIndex maps view columns to these
 * logical columns before either getter reads them.
 */
package com.px.more.view.sheet.data;

import com.chen.iui.table.TableRowModel;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.order.sheet.TimeBillSheetGroup;
import com.px.order.sheet.TimeBillSheetItem;

public class TimeOrderItemData implements TableRowModel {
	private static final String TAG = "TimeOrderItemData";

	private static final int COLUMN_DATE = 0;
	private static final int COLUMN_TIME = 1;
	private static final int COLUMN_INDEX = 2;
	private static final int COLUMN_SERIAL_ID = 3;
	private static final int COLUMN_BILL_ID = 4;
	/**
	 * These are logical indexes; without a serial column they appear one view column to the left.
	 */
	public static final int COLUMN_NEED_MONEY = 5;
	public static final int COLUMN_REAL_MONEY = 6;
	private static final int COLUMN_PAY_TYPE = 7;
	private static final int COLUMN_CHECKER = 8;
	private static final int COLUMN_BILL_TIME = 9;

	private final TimeOrderItemData preData;
	private final TimeBillSheetGroup group;
	private final TimeBillSheetItem item;
	private final int index;
	private final boolean haveSerial;

	public TimeOrderItemData(boolean haveSerial, TimeBillSheetGroup group, TimeBillSheetItem item, TimeOrderItemData preData, int index) {
		this.haveSerial = haveSerial;

		this.group = group;
		this.item = item;
		this.preData = preData;
		this.index = index;
	}

	public TimeBillSheetGroup getGroup() {
		return group;
	}

	public TimeBillSheetItem getItem() {
		return item;
	}

	private boolean isSameTime() {
		// Compared by reference, so only rows sharing the same group object count as the same
		// time.
		return preData != null && preData.group == this.group;
	}

	@Override
	public Object getValue(int columnIndex) {
		String text = null;
		switch (getIndex(columnIndex)) {
		case COLUMN_DATE:
			if (!isSameTime()) {
				text = TimeTool.date(group.getStartTime());
			}
			break;
		case COLUMN_TIME:
			if (!isSameTime()) {
				text = TimeTool.time5(group.getStartTime());
			}
			break;
		case COLUMN_INDEX:
			text = String.valueOf(index);
			break;
		case COLUMN_SERIAL_ID:
			text = NumTool.getID(item.getSerialId(), 4);
			break;
		case COLUMN_BILL_ID:
			text = item.getBillId();
			break;
		case COLUMN_NEED_MONEY:
			text = NumTool.floatString(item.getNeedMony());
			break;
		case COLUMN_REAL_MONEY:
			text = NumTool.floatString(item.getRealMony());
			break;
		case COLUMN_PAY_TYPE:
			// An empty or missing pay type shows a fixed placeholder instead.
			text = StringTool.isNotEmpty(item.getPayType()) ? item.getPayType() : "无付款";
			break;
		case COLUMN_CHECKER:
			text = item.getCheckerName();
			break;
		case COLUMN_BILL_TIME:
			text = TimeTool.time5(item.getTime());
			break;
		default:
			text = "";
			break;
		}
		return text;
	}

	@Override
	public void setValue(Object value, int columnIndex) {

	}

	@Override
	public double getDoubleValue(int columnIndex) {
		double value;
		switch (getIndex(columnIndex)) {
		case COLUMN_NEED_MONEY:
			value = item.getNeedMony();
			break;
		case COLUMN_REAL_MONEY:
			value = item.getRealMony();
			break;
		default:
			value = 0;
			break;
		}
		return value;
	}

	// without a serial column, later columns shift one place left
	private int getIndex(int columnIndex) {
		// View columns before 3 pass through, and from 3 on they move up one; for example, view 3
		// reads the bill id and view 5 the real money. With a serial column, the index is used as
		// is.
		return !haveSerial && columnIndex >= COLUMN_SERIAL_ID ? columnIndex + 1 : columnIndex;
	}
}
