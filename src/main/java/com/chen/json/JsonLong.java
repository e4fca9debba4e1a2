package com.chen.json;

public class JsonLong extends JsonValue {
	private long value;

	public JsonLong(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}

	@Override
	public int getType() {
		return TYPE_LONG;
	}

	@Override
	public long asLong() {
		return value;
	}

	@Override
	public double asDouble() {
		return value;
	}

	@Override
	void write(StringBuilder sb, boolean escape, char blank, int indent, int step) {
		sb.append(value);
	}
}
