package com.chen.json;

import java.util.ArrayList;

public class JsonArray extends JsonValue {
	private final ArrayList<JsonValue> datas = new ArrayList<JsonValue>();

	public ArrayList<JsonValue> getDatas() {
		return datas;
	}

	public int size() {
		return datas.size();
	}

	public JsonArray add(JsonValue v) {
		datas.add(v);
		return this;
	}

	@Override
	public int getType() {
		return TYPE_ARRAY;
	}

	@Override
	void write(StringBuilder sb, boolean escape, char blank, int indent, int step) {
		sb.append('[');
		for (int i = 0, n = datas.size(); i < n; i++) {
			if (i > 0) {
				sb.append(',');
			}
			JsonObject.newLine(sb, blank, indent + step);
			write(sb, datas.get(i), escape, blank, indent + step, step);
		}
		if (!datas.isEmpty()) {
			JsonObject.newLine(sb, blank, indent);
		}
		sb.append(']');
	}
}
