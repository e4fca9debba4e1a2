package com.chen.json;

public class JsonString extends JsonValue {
	private final String value;

	public JsonString(String value) {
		this.value = value;
	}

	@Override
	public int getType() {
		return TYPE_STRING;
	}

	@Override
	public String asString() {
		return value;
	}

	@Override
	public double asDouble() {
		String s = value.trim();
		return s.isEmpty() ? 0 : Double.parseDouble(s);
	}

	@Override
	public long asLong() {
		String s = value.trim();
		if (s.isEmpty()) {
			return 0;
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(s);
		}
	}

	@Override
	public boolean asBool() {
		String s = value.trim();
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	@Override
	void write(StringBuilder sb, boolean escape, char blank, int indent, int step) {
		sb.append('"');
		writeString(sb, value, escape);
		sb.append('"');
	}

	/** Appends s with JSON escapes, without quotes; escape also puts non-ASCII characters as \\uXXXX. */
	public static void writeString(StringBuilder sb, String s, boolean escape) {
		for (int i = 0, len = s.length(); i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '\b': sb.append("\\b"); break;
			case '\f': sb.append("\\f"); break;
			default:
				if (c < 0x20 || (escape && c > 0x7e)) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
	}
}
