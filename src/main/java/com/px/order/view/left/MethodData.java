/*
 * Holds a dish's chosen preparation options as a list of id/text pairs plus one free-text option.
 * It converts them to and from a compact memo string, and also builds a readable comma-joined
 * form. getMethodMemo and loadMethod use the same layout: a flat string array of alternating id
 * and text entries, with the free text stored as a pair whose id is empty.
 */
package com.px.order.view.left;

import com.chen.util.AccessOut;
import com.chen.util.BASE64;
import com.chen.util.IOTool;
import com.chen.util.StringArrayList;
import com.chen.util.StringTool;
import com.px.client.db.IDic;

import java.util.ArrayList;
import java.util.List;

/**
 * 做法数据
 * 
 */
public class MethodData {

	/** TAG */
	@SuppressWarnings("unused")
	private static final String TAG = "MethodData";
	
	/** 选择的做法 */
	private List<IDic> selectedMethods = null;
	
	/** 自定义做法 */
	private String method = "";
	
	/**
	 * 做法备注
	 * @return String
	 */
	public String getMethodMemo(){
		// Returns "" whenever no options are selected, even if free text is set, so free text
		// alone is never encoded.
		String ret = "";
		if (selectedMethods != null && selectedMethods.size() > 0) {
			StringArrayList arrays = new StringArrayList();
			for (int i = 0; i < selectedMethods.size(); i++) {
				IDic data = selectedMethods.get(i);
				arrays.add(data.getId());
				arrays.add(data.getContent());
			}
			// The free text is appended last as the pair ("", text); loadMethod recognizes this
			// pair by its empty id.
			if (StringTool.isNotEmpty(method)) {
				arrays.add("");
				arrays.add(method);
			}
			
			AccessOut out = new AccessOut(256);
			try {
				// Any write failure is swallowed, and whatever was written to the buffer is still
				// gzipped and encoded.
				IOTool.writeStringArray(out, arrays.toArray(0));
			} catch (Throwable t) {
			}
			ret = BASE64.encode(out.toGzip());
		}
		return ret;
	}
	
	/**
	 * 加载做法备注
	 * @param mmethod String
	 * @param memo String
	 */
	public void loadMethod(String mmethod, String memo){
		// If the memo cannot be decoded, the method text stays as the passed value and the
		// selected list stays cleared.
		method = mmethod;
		if (selectedMethods != null) {
			// This clears the existing list in place, so a list given through setSelectedMethods
			// is emptied too.
			selectedMethods.clear();
		}
		String[] arrays = IOTool.base64ToStringArray(memo);
		if (arrays != null) {
			method = "";
			selectedMethods = new ArrayList<>();
			// Entries are read in pairs, so a trailing unpaired entry is skipped. For example,
			// ["7","a","","b"] yields one option (7,"a") and method "b".
			for (int i = 0 ; i < arrays.length - 1; i += 2) {
				String id = arrays[i];
				String content = arrays[i + 1];
				if (StringTool.isNotEmpty(id) && StringTool.isNotEmpty(content)) {
					selectedMethods.add(new IDic(id, content));
				} else {
					// A pair missing either its id or its text becomes the method text; if several
					// such pairs exist, the last one wins.
					method = content;
				}
			}
		}
	}
	
	/**
	 * 设置做法
	 * @param selectedMethods List<IDic>
	 */
	public void setSelectedMethods(List<IDic> selectedMethods) {
		this.selectedMethods = selectedMethods;
	}
	
	/**
	 * 设置做法
	 * @param method String
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * 获得做法
	 * @return String
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * 获得选择做法
	 * @return List<IDic>
	 */
	public List<IDic> getSelectedMethods() {
		return selectedMethods;
	}
	
	/**
	 * 获得所有做法
	 * @return String
	 */
	public String getAllMethod() {
		// For example, options "x" and "y" with method "z" give "x,y,z". Empty inputs give "".
		StringBuilder sb = new StringBuilder();
		if (selectedMethods != null && selectedMethods.size() > 0) {
			for (int i = 0; i < selectedMethods.size(); i++) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(selectedMethods.get(i).getContent());
			}
		}
		if (StringTool.isNotEmpty(method)) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(method);
		}
		return sb.toString();
	}
	
	/**
	 * 复制
	 * @return MethodData
	 */
	public MethodData copy(){
		MethodData ret = new MethodData();
		ret.setMethod(method);
		// The copy gets a new list holding the same IDic objects. If this object's list is empty,
		// the copy's list stays null.
		if(selectedMethods != null && !selectedMethods.isEmpty()){
			List<IDic> methods = new ArrayList<>();
			methods.addAll(selectedMethods);
			ret.setSelectedMethods(methods);
		}
		return ret;
	}
	
}
