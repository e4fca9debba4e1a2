package com.chen.json;

public class JsonBool extends JsonValue {
	private boolean value;

	public JsonBool(boolean value) {
		this.value = value;
	}

	public boolean getValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}

	@Override
	public int getType() {
		return TYPE_BOOL;
	}

	@Override
	public boolean asBool() {
		return value;
	}

	@Override
	public double asDouble() {
		return value ? 1 : 0;
	}

	@Override
	void write(StringBuilder sb, boolean escape, char blank, int indent, int step) {
		sb.append(value);
	}
}
