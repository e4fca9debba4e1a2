package com.chen.iui.table;

import java.util.ArrayList;
import java.util.List;

/**
 * 以行对象保存数据的表格, 列名由titles给出, 不可编辑
 */
public class BaseTableModel implements TableModel {
	protected final String[] titles;
	protected final List<TableRowModel> rows = new ArrayList<TableRowModel>();
	private final List<TableModelListener> listeners = new ArrayList<TableModelListener>();

	public BaseTableModel(String[] titles) {
		this.titles = titles;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return titles.length;
	}

	/**
	 * A row past the end answers "", so a run of merged (null) cells ends at the last row
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex >= rows.size()) {
			return "";
		}
		return rows.get(rowIndex).getValue(columnIndex);
	}

	@Override
	public double getDoubleValueAt(int rowIndex, int columnIndex) {
		return rows.get(rowIndex).getDoubleValue(columnIndex);
	}

	@Override
	public void setValueAt(Object data, int rowIndex, int columnIndex) {
		rows.get(rowIndex).setValue(data, columnIndex);
		fireTableDataChanged();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return titles[columnIndex];
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return Object.class;
	}

	@Override
	public synchronized void addTableModelListener(TableModelListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public synchronized void removeTableModelListener(TableModelListener listener) {
		listeners.remove(listener);
	}

	/**
	 * 通知所有监听者数据已改变
	 */
	public void fireTableDataChanged() {
		TableModelListener[] ls;
		synchronized (this) {
			ls = listeners.toArray(new TableModelListener[0]);
		}
		TableModelEvent event = new TableModelEvent(this);
		for (TableModelListener l : ls) {
			l.tableChanged(event);
		}
	}
}
