package com.chen.json;

/**
 * A JSON value. getType(): 1 bool, 2 int, 3 long, 4 double, 5 string, 6 array, 7 object.
 * A JSON null is held as a Java null.
 */
abstract public class JsonValue {
	public static final int TYPE_BOOL = 1, TYPE_INT = 2, TYPE_LONG = 3, TYPE_DOUBLE = 4, TYPE_STRING = 5,
			TYPE_ARRAY = 6, TYPE_OBJECT = 7;

	abstract public int getType();

	public long asLong() {
		return (long) asDouble();
	}

	public int asInt() {
		return (int) asLong();
	}

	public double asDouble() {
		throw new JsonException("not a number: " + this);
	}

	public boolean asBool() {
		return asLong() != 0;
	}

	public String asString() {
		return toString();
	}

	public JsonObject asObject() {
		return (JsonObject) this;
	}

	public JsonArray asArray() {
		return (JsonArray) this;
	}

	/** Appends this value as JSON; escape puts non-ASCII characters as \\uXXXX. */
	abstract void write(StringBuilder sb, boolean escape, char blank, int indent, int step);

	public String toString(boolean escape) {
		StringBuilder sb = new StringBuilder(64);
		write(sb, escape, (char) 0, 0, 0);
		return sb.toString();
	}

	@Override
	public String toString() {
		return toString(false);
	}

	/** Indented form: each line starts with indent blanks, one more level adds step blanks. */
	public String toBlankString(char blank, int indent, int step) {
		StringBuilder sb = new StringBuilder(256);
		write(sb, false, blank, indent, step);
		return sb.toString();
	}

	public String toBlankString() {
		return toBlankString(' ', 0, 4);
	}

	static void write(StringBuilder sb, JsonValue v, boolean escape, char blank, int indent, int step) {
		if (v == null) {
			sb.append("null");
		} else {
			v.write(sb, escape, blank, indent, step);
		}
	}

	public static JsonValue valueOf(String v) {
		return v == null ? null : new JsonString(v);
	}

	public static JsonValue valueOf(boolean v) {
		return new JsonBool(v);
	}

	public static JsonValue valueOf(int v) {
		return new JsonInt(v);
	}

	public static JsonValue valueOf(long v) {
		return new JsonLong(v);
	}

	public static JsonValue valueOf(float v) {
		// through the float's own decimal form, so 0.1f stays 0.1
		return new JsonDouble(Double.parseDouble(Float.toString(v)));
	}

	public static JsonValue valueOf(double v) {
		return new JsonDouble(v);
	}

	public static class JsonException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public JsonException(String msg) {
			super(msg);
		}
	}
}
