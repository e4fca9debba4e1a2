/*
 * Describes a table: row and column counts, cell values read as objects or doubles, editability
 * and writes, column names and classes, and listeners for changes.
 */
package com.chen.iui.table;

public interface TableModel {

	int getRowCount();

	int getColumnCount();

	Object getValueAt(int rowIndex, int columnIndex);

	void addTableModelListener(TableModelListener listener);

	void removeTableModelListener(TableModelListener listener);

	boolean isCellEditable(int rowIndex, int columnIndex);

	void setValueAt(Object data, int rowIndex, int columnIndex);

	String getColumnName(int columnIndex);

	Class<?> getColumnClass(int columnIndex);
	
	double getDoubleValueAt(int rowIndex, int columnIndex);
}
