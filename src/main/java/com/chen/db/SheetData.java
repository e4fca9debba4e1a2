package com.chen.db;

/**
 * A report sheet shown as a table: its row count and the cells of a range of rows.
 */
public interface SheetData {
	int size();

	String[] list(int start, int size);
}
