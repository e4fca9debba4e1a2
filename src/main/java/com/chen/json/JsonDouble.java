package com.chen.json;

public class JsonDouble extends JsonValue {
	private double value;

	public JsonDouble(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public int getType() {
		return TYPE_DOUBLE;
	}

	@Override
	public double asDouble() {
		return value;
	}

	@Override
	void write(StringBuilder sb, boolean escape, char blank, int indent, int step) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			sb.append("null");
		} else if (value == (long) value && Math.abs(value) < 1e15) {
			sb.append((long) value);
		} else {
			sb.append(value);
		}
	}
}
