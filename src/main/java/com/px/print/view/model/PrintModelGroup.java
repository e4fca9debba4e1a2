/*
 * Holds a named group of print template infos in insertion order; add skips nulls, and getModels
 * returns the live list, so callers see and can change the same contents.
 */
package com.px.print.view.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板类型分组
 * 
 */
public class PrintModelGroup {

	private static final String TAG = "PrintModelGroup";

	private final String name;
	private final List<PrintModelInfo> models;

	public PrintModelGroup(String name) {
		this.name = name;
		models = new ArrayList<PrintModelInfo>();
	}

	public void add(PrintModelInfo info) {
		if (info != null) {
			models.add(info);
		}
	}

	public List<PrintModelInfo> getModels() {
		return models;
	}

	public String getName() {
		return name;
	}
}
