/*
 * One table row, read and written by column as objects or doubles.
 */
package com.chen.iui.table;

public interface TableRowModel {

	Object getValue(int column);
	
	double getDoubleValue(int column);

	void setValue(Object value, int col);
}
