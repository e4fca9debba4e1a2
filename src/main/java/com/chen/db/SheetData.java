package com.chen.db;

/**
 * A report sheet shown as a table: its row count, the cells of a range of rows, and its order.
 */
public interface SheetData {
	int size();

	String[] list(int start, int size);

	void sort(int sortType);
}
