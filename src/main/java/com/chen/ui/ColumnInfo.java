/*
 * Describes a table column by its title, layout weight, preferred, minimum and maximum widths, and
 * an optional title listener. The shorter constructors fill the missing widths with 0. The
 * title-only form uses weight 1. newLayoutParams turns these settings into LayoutParams for a
 * given height.
 */
package com.chen.ui;

public class ColumnInfo {
	@SuppressWarnings("unused")
	private static final String TAG = ColumnInfo.class.getSimpleName();
	private final String title;
	private int weight;
	private int width;
	private int maxWidth;
	private int minWidth;
	private TableTitleListener tableTitleListener = null;

	public ColumnInfo(String title, int wight, int width, int minWidth, int maxWidth) {
		super();
		this.title = title;
		this.weight = wight;
		this.width = width;
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
	}

	public ColumnInfo(String title) {
		this(title, 1, 0, 0, 0);
	}

	public ColumnInfo(String title, int wight) {
		this(title, wight, 0, 0, 0);
	}

	public ColumnInfo(String title, int wight, int width) {
		this(title, wight, width, 0, 0);
	}

	public ColumnInfo(String title, int wight, int width, int minWidth) {
		this(title, wight, width, minWidth, 0);
	}

	/**
	 * Returns this so the call can be chained onto construction.
	 */
	public ColumnInfo setTableTitleListener(TableTitleListener tableTitleListener) {
		this.tableTitleListener = tableTitleListener;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public int getWeight() {
		return weight;
	}

	public int getWidth() {
		return width;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public TableTitleListener getTableTitleListener() {
		return tableTitleListener;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public LayoutParams newLayoutParams(int heigth) {
		// Example: ColumnInfo("Name", 2, 100).newLayoutParams(30) gives width 100, height 30,
		// weight 2, and 0 for both minWidth and maxWidth.
		LayoutParams lp = new LayoutParams(width, heigth).setWeight(weight);
		lp.maxWidth = maxWidth;
		lp.minWidth = minWidth;
		return lp;
	}
}
