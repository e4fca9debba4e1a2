package com.chen.json;

import com.chen.util.Saveable;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object keeping its keys in insertion order. The read* methods throw when the key is
 * missing or its value does not fit; the get* methods give null (or 0/false) instead.
 */
public class JsonObject extends JsonValue {
	private final LinkedHashMap<String, JsonValue> map = new LinkedHashMap<String, JsonValue>();

	@Override
	public int getType() {
		return TYPE_OBJECT;
	}

	/**
	 * Parses a JSON object; null for null, an empty object when the text is no valid JSON object,
	 * as the callers that chain on the result expect.
	 */
	public static JsonObject parse(String s) {
		return s == null ? null : parse(s, 0, s.length());
	}

	public static JsonObject parse(String s, int start, int end) {
		JsonValue v = parseValue(s, start, end);
		return v instanceof JsonObject ? (JsonObject) v : new JsonObject();
	}

	/** Parses any JSON value; null when the text does not parse. */
	public static JsonValue parseValue(String s) {
		return s == null ? null : parseValue(s, 0, s.length());
	}

	private static JsonValue parseValue(String s, int start, int end) {
		try {
			Parser p = new Parser(s, start, end);
			JsonValue v = p.value();
			if (p.skip() != end) {
				return null;
			}
			return v;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public void clear() {
		map.clear();
	}

	public Set<Map.Entry<String, JsonValue>> entrySet() {
		return map.entrySet();
	}

	public JsonValue getValue(String key) {
		return map.get(key);
	}

	public String getString(String key) {
		JsonValue v = map.get(key);
		return v != null ? v.asString() : null;
	}

	public int getIntValue(String key) {
		JsonValue v = map.get(key);
		return v != null ? v.asInt() : 0;
	}

	public long getLongValue(String key) {
		JsonValue v = map.get(key);
		return v != null ? v.asLong() : 0;
	}

	public boolean getBooleanValue(String key) {
		JsonValue v = map.get(key);
		return v != null && v.asBool();
	}

	public JsonObject getJSONObject(String key) {
		JsonValue v = map.get(key);
		return v != null ? v.asObject() : null;
	}

	public JsonArray getJSONArray(String key) {
		JsonValue v = map.get(key);
		return v != null ? v.asArray() : null;
	}

	/** Plain Java form: objects as maps, arrays as lists, numbers, strings, booleans and nulls. */
	public Map<String, Object> toMap() {
		Map<String, Object> ret = new HashMap<String, Object>(map.size() * 2);
		for (Map.Entry<String, JsonValue> e : map.entrySet()) {
			ret.put(e.getKey(), toJava(e.getValue()));
		}
		return ret;
	}

	private static Object toJava(JsonValue v) {
		if (v == null) {
			return null;
		}
		switch (v.getType()) {
		case TYPE_BOOL: return v.asBool();
		case TYPE_INT: return v.asInt();
		case TYPE_LONG: return v.asLong();
		case TYPE_DOUBLE: return v.asDouble();
		case TYPE_STRING: return v.asString();
		case TYPE_ARRAY:
			ArrayList<Object> list = new ArrayList<Object>();
			for (JsonValue i : v.asArray().getDatas()) {
				list.add(toJava(i));
			}
			return list;
		default: return ((JsonObject) v).toMap();
		}
	}

	// ---- writing ----

	public void put(String key, JsonValue v) {
		map.put(key, v);
	}

	public void put(String key, String v) {
		map.put(key, valueOf(v));
	}

	public void put(String key, boolean v) {
		map.put(key, valueOf(v));
	}

	public void put(String key, int v) {
		map.put(key, valueOf(v));
	}

	public void put(String key, long v) {
		map.put(key, valueOf(v));
	}

	public void put(String key, float v) {
		map.put(key, valueOf(v));
	}

	public void put(String key, double v) {
		map.put(key, valueOf(v));
	}

	/** bytes as a base64 string */
	public void put(String key, byte[] v) {
		map.put(key, v == null ? null : new JsonString(Base64.getEncoder().encodeToString(v)));
	}

	public void put(String key, int[] v) {
		JsonArray a = null;
		if (v != null) {
			a = new JsonArray();
			for (int i : v) {
				a.add(valueOf(i));
			}
		}
		map.put(key, a);
	}

	public void put(String key, long[] v) {
		JsonArray a = null;
		if (v != null) {
			a = new JsonArray();
			for (long i : v) {
				a.add(valueOf(i));
			}
		}
		map.put(key, a);
	}

	public void put(String key, Long[] v) {
		JsonArray a = null;
		if (v != null) {
			a = new JsonArray();
			for (Long i : v) {
				a.add(i == null ? null : valueOf(i.longValue()));
			}
		}
		map.put(key, a);
	}

	public void put(String key, String[] v) {
		map.put(key, toArray(v));
	}

	private static JsonArray toArray(String[] v) {
		JsonArray a = null;
		if (v != null) {
			a = new JsonArray();
			for (String i : v) {
				a.add(valueOf(i));
			}
		}
		return a;
	}

	public void put(String key, String[][] v) {
		JsonArray a = null;
		if (v != null) {
			a = new JsonArray();
			for (String[] i : v) {
				a.add(toArray(i));
			}
		}
		map.put(key, a);
	}

	public void put(String key, Saveable<?> v) {
		map.put(key, v == null ? null : v.write(new JsonObject()));
	}

	public void put(String key, Saveable<?>[] v) {
		JsonArray a = null;
		if (v != null) {
			a = new JsonArray();
			for (Saveable<?> i : v) {
				a.add(i == null ? null : i.write(new JsonObject()));
			}
		}
		map.put(key, a);
	}

	public void put(String key, List<? extends Saveable<?>> v) {
		put(key, v == null ? null : v.toArray(new Saveable<?>[v.size()]));
	}

	// ---- reading ----

	private JsonValue need(String key) {
		if (!map.containsKey(key)) {
			throw new JsonException("no key " + key);
		}
		return map.get(key);
	}

	private JsonValue needValue(String key) {
		JsonValue v = need(key);
		if (v == null) {
			throw new JsonException("null at " + key);
		}
		return v;
	}

	public String readUTF(String key) {
		JsonValue v = need(key);
		return v == null ? null : v.asString();
	}

	public int readInt(String key) {
		return needValue(key).asInt();
	}

	public long readLong(String key) {
		return needValue(key).asLong();
	}

	public short readShort(String key) {
		return (short) readInt(key);
	}

	public byte readByte(String key) {
		return (byte) readInt(key);
	}

	public double readDouble(String key) {
		return needValue(key).asDouble();
	}

	public float readFloat(String key) {
		return (float) readDouble(key);
	}

	public boolean readBoolean(String key) {
		return needValue(key).asBool();
	}

	public byte[] readByteArray(String key) {
		JsonValue v = need(key);
		return v == null ? null : Base64.getDecoder().decode(v.asString());
	}

	private ArrayList<JsonValue> readDatas(String key) {
		JsonValue v = need(key);
		return v == null ? null : v.asArray().getDatas();
	}

	public int[] readIntArray(String key) {
		ArrayList<JsonValue> d = readDatas(key);
		if (d == null) {
			return null;
		}
		int[] ret = new int[d.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = d.get(i).asInt();
		}
		return ret;
	}

	public long[] readLongArray(String key) {
		ArrayList<JsonValue> d = readDatas(key);
		if (d == null) {
			return null;
		}
		long[] ret = new long[d.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = d.get(i).asLong();
		}
		return ret;
	}

	public Long[] readLLongArray(String key) {
		ArrayList<JsonValue> d = readDatas(key);
		if (d == null) {
			return null;
		}
		Long[] ret = new Long[d.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = d.get(i) == null ? null : d.get(i).asLong();
		}
		return ret;
	}

	private static String[] toStrings(ArrayList<JsonValue> d) {
		String[] ret = new String[d.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = d.get(i) == null ? null : d.get(i).asString();
		}
		return ret;
	}

	public String[] readStringArray(String key) {
		ArrayList<JsonValue> d = readDatas(key);
		return d == null ? null : toStrings(d);
	}

	public String[][] readStringArrayArray(String key) {
		ArrayList<JsonValue> d = readDatas(key);
		if (d == null) {
			return null;
		}
		String[][] ret = new String[d.size()][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = d.get(i) == null ? null : toStrings(d.get(i).asArray().getDatas());
		}
		return ret;
	}

	/** A new object made by reader from the object under key; null when the value is null or unreadable. */
	public <T extends Saveable<T>> T readSaveable(String key, Saveable<T> reader) {
		JsonValue v = need(key);
		if (v == null) {
			return null;
		}
		T s = reader.newObject();
		return s.read(v.asObject()) != null ? s : null;
	}

	/** Reads the object under key into obj; false when it is missing, null or unreadable. */
	public boolean readSaveableNotNull(String key, Saveable<?> obj) {
		JsonValue v = map.get(key);
		return v != null && obj != null && obj.read(v.asObject()) != null;
	}

	public <T extends Saveable<T>> T[] readSaveableArray(String key, Saveable<T> reader) {
		JsonValue v = need(key);
		return v == null ? null : reader.readArray(v.asArray());
	}

	/** Replaces the content of list by the objects under key, stopping at the first unreadable one. */
	public <T extends Saveable<T>> void readList(String key, List<T> list, Saveable<T> reader) {
		ArrayList<JsonValue> d = readDatas(key);
		list.clear();
		if (d != null) {
			for (JsonValue v : d) {
				T t = reader.newObject();
				if (v == null || t.read(v.asObject()) == null) {
					break;
				}
				list.add(t);
			}
		}
	}

	// ---- printing ----

	static void newLine(StringBuilder sb, char blank, int indent) {
		if (blank != 0) {
			sb.append('\n');
			for (int i = 0; i < indent; i++) {
				sb.append(blank);
			}
		}
	}

	@Override
	void write(StringBuilder sb, boolean escape, char blank, int indent, int step) {
		sb.append('{');
		boolean first = true;
		for (Map.Entry<String, JsonValue> e : map.entrySet()) {
			if (!first) {
				sb.append(',');
			}
			first = false;
			newLine(sb, blank, indent + step);
			sb.append('"');
			JsonString.writeString(sb, e.getKey(), escape);
			sb.append("\":");
			write(sb, e.getValue(), escape, blank, indent + step, step);
		}
		if (!first) {
			newLine(sb, blank, indent);
		}
		sb.append('}');
	}

	// ---- parsing ----

	private static final class Parser {
		private final String s;
		private int pos;
		private final int end;

		Parser(String s, int start, int end) {
			this.s = s;
			this.pos = start;
			this.end = end;
		}

		int skip() {
			while (pos < end && Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
			return pos;
		}

		private JsonException fail() {
			return new JsonException("bad json at " + pos);
		}

		private char next() {
			if (skip() >= end) {
				throw fail();
			}
			return s.charAt(pos++);
		}

		JsonValue value() {
			char c = next();
			switch (c) {
			case '{': {
				JsonObject o = new JsonObject();
				if (skip() < end && s.charAt(pos) == '}') {
					pos++;
					return o;
				}
				do {
					if (next() != '"') {
						throw fail();
					}
					String key = string();
					if (next() != ':') {
						throw fail();
					}
					o.map.put(key, value());
					c = next();
				} while (c == ',');
				if (c != '}') {
					throw fail();
				}
				return o;
			}
			case '[': {
				JsonArray a = new JsonArray();
				if (skip() < end && s.charAt(pos) == ']') {
					pos++;
					return a;
				}
				do {
					a.add(value());
					c = next();
				} while (c == ',');
				if (c != ']') {
					throw fail();
				}
				return a;
			}
			case '"':
				return new JsonString(string());
			default:
				pos--;
				if (word("true")) {
					return new JsonBool(true);
				} else if (word("false")) {
					return new JsonBool(false);
				} else if (word("null")) {
					return null;
				}
				return number();
			}
		}

		private boolean word(String w) {
			if (s.startsWith(w, pos) && pos + w.length() <= end) {
				pos += w.length();
				return true;
			}
			return false;
		}

		private JsonValue number() {
			int start = pos;
			boolean real = false;
			while (pos < end) {
				char c = s.charAt(pos);
				if (c == '.' || c == 'e' || c == 'E') {
					real = true;
				} else if (!(c >= '0' && c <= '9' || c == '-' || c == '+')) {
					break;
				}
				pos++;
			}
			String n = s.substring(start, pos);
			if (n.isEmpty()) {
				throw fail();
			}
			if (!real) {
				try {
					long l = Long.parseLong(n);
					return l == (int) l ? new JsonInt((int) l) : new JsonLong(l);
				} catch (NumberFormatException e) {
					// beyond long: kept as a double
				}
			}
			return new JsonDouble(Double.parseDouble(n));
		}

		private String string() {
			StringBuilder sb = null;
			int start = pos;
			while (true) {
				if (pos >= end) {
					throw fail();
				}
				char c = s.charAt(pos++);
				if (c == '"') {
					return sb == null ? s.substring(start, pos - 1) : sb.toString();
				}
				if (c != '\\') {
					if (sb != null) {
						sb.append(c);
					}
					continue;
				}
				if (sb == null) {
					sb = new StringBuilder(s.substring(start, pos - 1));
				}
				if (pos >= end) {
					throw fail();
				}
				c = s.charAt(pos++);
				switch (c) {
				case 'n': sb.append('\n'); break;
				case 'r': sb.append('\r'); break;
				case 't': sb.append('\t'); break;
				case 'b': sb.append('\b'); break;
				case 'f': sb.append('\f'); break;
				case 'u':
					if (pos + 4 > end) {
						throw fail();
					}
					sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
					pos += 4;
					break;
				default: sb.append(c);
				}
			}
		}
	}
}
