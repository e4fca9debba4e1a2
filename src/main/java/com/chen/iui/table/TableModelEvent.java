package com.chen.iui.table;

/**
 * 表格数据改变的事件
 */
public class TableModelEvent {
	private final TableModel source;

	public TableModelEvent(TableModel source) {
		this.source = source;
	}

	public TableModel getSource() {
		return source;
	}
}
