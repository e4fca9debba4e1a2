/*
 * Describes one print template by its name and numeric type, together with the options a user can
 * toggle for it, and reports which paper sizes the template can be previewed at.
 */
package com.px.print.view.model;

import com.chen.util.ArrayTool;

import java.util.ArrayList;
import java.util.List;

public class PrintModelInfo {

	private static final String TAG = "PrintModelInfo";

	/**
	 * 40x30mm标签机模板专用
	 */
	public static final String LABEL_SMALL = "40x30mm";

	/**
	 * 50x40mm标签机模板专用
	 */
	public static final String LABEL_BIG = "50x40mm";

	private final String name;
	private final int type;
	private final List<PrintModelOption> options;// 可选项

	public PrintModelInfo(String name, int type) {
		this(name, type, (PrintModelOption[]) null);
	}

	public PrintModelInfo(String name, int type, PrintModelOption... options) {
		this.name = name;
		this.type = type;
		this.options = new ArrayList<PrintModelOption>();
		if (options != null)
			for (int i = 0; i < options.length; i++)
				add(options[i]);
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	/**
	 * Removes a 10000 offset: type 10015 gives 15, and 15 stays 15.
	 */
	public int getRealType() {
		return type < 10000 ? type : type - 10000;
	}

	public final void add(PrintModelOption option) {
		if (option != null) {
			options.add(option);
		}
	}

	/**
	 * Types 32, 52 and 53, compared against the raw type rather than getRealType, offer only the
	 * two label sizes; every other type offers the three receipt widths.
	 */
	public String[] getPrintWidths() {
		// 标签机模板只支持标签尺寸
		if (ArrayTool.findInt(new int[] { 32, 52, 53 }, type) >= 0) {
			return new String[] { LABEL_SMALL, LABEL_BIG };
		}
		return new String[] { "58mm", "80mm", "76mm" };
	}

	public List<PrintModelOption> getOptions() {
		return options;
	}

}
