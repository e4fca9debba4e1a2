package com.chen.json;

public class JsonInt extends JsonValue {
	private int value;

	public JsonInt(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public int getType() {
		return TYPE_INT;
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
