/*
 * Converts element trees to and from a compact binary form that stores each distinct attribute
 * value once in a string table, with attributes referring to it by index. write converts every
 * FileUiElement and collects its strings, then writes the table, the element count, each path with
 * the offset of its tree, and the tree data. read decodes one tree using an already loaded table.
 */
package com.chen.ui.reader;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.AccessOut;
import com.chen.util.Log;
import com.chen.util.StringArrayList;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class IntUiElementTool {
	private static final String TAG = "IntUiElementTool";

	public static IntUiElement read(IntUiElement element, DataInput din, String[] map) throws IOException {
		element.setType(din.readShort());

		// A count of zero or less leaves attrs or childs null rather than empty.
		int attrSize = din.readInt();
		if (attrSize > 0) {
			IntUiAttr[] attrs = new IntUiAttr[attrSize];

			for (int i = 0; i < attrSize; i++) {
				IntUiAttr attr = new IntUiAttr();
				attr.setType(din.readShort());
				int index = din.readInt();
				// An index outside the table is logged, and the attribute keeps its default empty
				// value.
				if (index >= 0 && index < map.length) {
					attr.setValue(map[index]);
				} else {
					Log.e(TAG, "index out of range %d %d", index, map.length);
				}
				attrs[i] = attr;
			}

			element.setAttrs(attrs);
		}

		int elementSize = din.readInt();

		if (elementSize > 0) {
			IntUiElement[] childs = new IntUiElement[elementSize];
			for (int i = 0; i < elementSize; i++) {
				childs[i] = read(new IntUiElement(), din, map);
			}
			element.setChilds(childs);
		}

		return element;
	}

	/**
	 * The version is written ahead of the string table; an exception is logged and the partly
	 * filled buffer is still returned.
	 */
	public static AccessOut toAo(List<FileUiElement> elements, int version) {
		AccessOut bout = new AccessOut(10 * 4096);
		try {
			bout.writeInt(version);
			write(bout, elements, version);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}

		return bout;
	}

	public static void write(DataOutput ao, List<FileUiElement> elements, int version) throws IOException {
		// A null or empty list writes nothing at all, not even a zero count.
		if (elements != null && !elements.isEmpty()) {
			HashMap<String, Integer> map = new HashMap<>(4096);
			StringArrayList strs = new StringArrayList(4096);

			{// 处理字符串和元素
				for (int i = 0; i < elements.size(); i++) {
					FileUiElement element = elements.get(i);
					// This pass must finish before any string is written, because the tree data
					// refers to table indices assigned here.
					element.setIntElement(UiElementTool.toIntUiElement(element.getElement()));
					processStr(map, strs, element.getIntElement());
				}
			}

			{// 压入字符串

				int size = strs.size();
				Log.d(TAG, "strSize=%d", size);
				ao.writeInt(size);
				for (int i = 0; i < size; i++) {
					ao.writeUTF(strs.get(i));
				}

			}

			ao.writeInt(elements.size());

			// 压入结构
			AccessOut datas = new AccessOut(10 * 4096);
			{
				for (int i = 0; i < elements.size(); i++) {
					FileUiElement fileElement = elements.get(i);
					ao.writeUTF(fileElement.getPath());
					// Offsets count from the start of the data block that follows all headers; for
					// example, the first tree is at 0 and the second starts where the first ended.
					ao.writeInt(datas.getCount());
					write(datas, map, elements.get(i).getIntElement());
				}
			}

			ao.write(datas.getBuf(), 0, datas.getCount());

		}
	}

	private static void write(DataOutput ao, HashMap<String, Integer> map, IntUiElement element) throws IOException {
		if (element != null) {
			ao.writeShort(element.getType());
			IntUiAttr[] attrs = element.getAttrs();
			if (attrs != null) {
				int size = attrs.length;
				ao.writeInt(size);
				IntUiAttr attr;
				for (int i = 0; i < size; i++) {
					attr = attrs[i];
					ao.writeShort(attr.getType());
					// This relies on processStr having seen the same tree; otherwise map.get gives
					// null and unboxing throws.
					ao.writeInt(map.get(attr.getValue()));
				}
			} else {
				ao.writeInt(0);
			}

			IntUiElement[] childs = element.getChilds();
			int size = childs == null ? 0 : childs.length;
			ao.writeInt(size);
			for (int i = 0; i < size; i++) {
				write(ao, map, childs[i]);
			}
		}
	}

	private static void processStr(HashMap<String, Integer> map, StringArrayList strs, IntUiElement element) {
		if (element != null) {
			IntUiAttr[] attrs = element.getAttrs();
			if (attrs != null) {
				int size = attrs.length;
				for (int i = 0; i < size; i++) {
					addString(map, strs, attrs[i].getValue());
				}
			}

			IntUiElement[] childs = element.getChilds();
			if (childs != null) {
				int size = childs.length;

				for (int i = 0; i < size; i++) {
					processStr(map, strs, childs[i]);
				}
			}
		}
	}

	/**
	 * Returns the existing index for a repeated string, otherwise appends the string; for example,
	 * values "a", "b", "a" give indices 0, 1, 0 and a table of two.
	 */
	private static int addString(HashMap<String, Integer> map, StringArrayList strs, String value) {
		Integer old = map.get(value);
		if (old == null) {
			old = strs.size();
			map.put(value, old);
			strs.add(value);
		}
		return old;
	}
}
