/*
 * Callback that receives a TableModelEvent when a table changes.
 */
package com.chen.iui.table;

public interface TableModelListener {

	void tableChanged(TableModelEvent event);
}
