/*
 * Base class for objects that serialize themselves to a binary stream, with helpers to build,
 * copy, encode and decode them. Subclasses supply write(DataOutput) and read(DataInput) plus the
 * newObject and newArray factories. Every stream reader here creates a fresh instance through
 * newObject and calls its read. It returns null when that read reports false. Versioned overloads
 * fall back to the unversioned ones unless a subclass overrides them. Arrays are written as an int
 * count of non-null elements followed by each element. Single objects may instead carry a presence
 * byte or a leading version int. The string forms gzip the bytes, then Base64-encode them.
 */
package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonArray;
import com.chen.json.JsonObject;
import com.chen.json.JsonValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * T is the concrete subclass itself, so the factories and readers return the subclass type without
 * casts at the call site.
 */
abstract public class Saveable<T extends Saveable<T>> {
	private static final String TAG = "Saveable";
	
	public static void freeSaveableList(ArrayList<?> list) {
		
	}
	
	/**
	 * 從map讀取對象
	 * @param map
	 * @return 成功讀取對象後，返回的對象數據
	 */
	public JsonObject read(JsonObject map) {
		return null;
	}
	
	/**
	 * 向map寫入成員變量
	 * @param map
	 * @return 
	 */
	public JsonObject write(JsonObject map) {
		// The default writes nothing and returns null, so toJson gives null, and toString prints
		// the JsonObject it passed in unchanged, unless a subclass overrides this.
		return null;
	}
	
	/**
	 * 寫入dout版本
	 * @param dout
	 * @param version 版本號
	 * @return
	 */
	public boolean write(DataOutput dout, int version) {
		// Without an override the version is ignored and the plain format is written, so versioned
		// writing and reading match only if a subclass overrides both sides.
		return write(dout);
	}
	
	/**
	 * 寫入dout，附加一個option
	 * @param dout
	 * @param version 版本號
	 * @param option 附加選項
	 * @return
	 */
	public boolean write(DataOutput dout, int version, int option) {
		// The option is dropped here unless a subclass overrides this overload.
		return write(dout, version);
	}
	
	/**
	 * 從din讀取版本
	 * @param din
	 * @return
	 */
	public boolean read(DataInput din, int version) {
		return read(din);
	}
	
	/**
	 * Each subclass defines its binary format here; a false from read makes every reader below
	 * discard the new instance and return null.
	 */
	abstract public boolean write(DataOutput dout);
	abstract public boolean read(DataInput din);
	
	/**
	 * 檢查輸出的標誌位，判斷對象是否為空
	 * @param din
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public T readCheckObject(DataInput din) throws IOException {
		// Reads the presence byte written by writeSaveable: 1 means a body follows, and any other
		// value yields null without consuming more data.
		Saveable<?> s = null;
		if(din != null) {
			if(din.readByte() == 1) {
				s = newObject();
				// A failed read gives null, but the stream stays past whatever bytes that read
				// already consumed.
				if(!s.read(din)) {
					s = null;
				}
			}
		}
		
		return (T) s;
	}
	
	/**
	 * 檢查輸出的標誌位，判斷對象是否為空
	 * @param din
	 * @param version
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public T readCheckObject(DataInput din, int version) throws IOException {
		// Same as above, but the body is read with the given version, to pair with
		// writeSaveable(dout, p, v).
		Saveable<?> s = null;
		if(din != null) {
			if(din.readByte() == 1) {
				s = newObject();
				if(!s.read(din, version)) {
					s = null;
				}
			}
		}
		
		return (T) s;
	}
	
	/**
	 * 讀取普通對象寫入
	 * @param din
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T readObject(DataInput din) {
		// There is no presence byte: the body is read directly, so it must pair with a bare
		// write(dout).
		Saveable<?> s = null;
		if(din != null) {
			s = newObject();
			if(!s.read(din)) {
				s = null;
			}
		}
		
		return (T) s;
	}
	
	/**
	 * 讀取普通版本號
	 * @param din
	 * @param version
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T readObject(DataInput din, int version) {
		Saveable<?> s = null;
		if(din != null) {
			s = newObject();
			if(!s.read(din, version)) {
				s = null;
			}
		}
		
		return (T) s;
	}
	
	/**
	 * 讀取版本寫入
	 * @param din
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T readObjectWithVersion(DataInput din) {
		Saveable<?> s = null;
		// The leading int written by toBase64WithVersion or toAoWithVersion selects the version
		// passed to read; if that int cannot be read, the result is null.
		int version = 0;
		if(din != null) {
			try {
				version = din.readInt();
			} catch (IOException e) {
				return null;
			}
			s = newObject();
			if(!s.read(din, version)) {
				s = null;
			}
		}
		
		return (T) s;
	}
	
	/**
	 * 從base64編碼的單個對象，並且含有版本號
	 * @param str
	 * @return
	 */
	public T readObjectWithVersion(String str) {
		try {
			AccessOut din = IOTool.base64ToInput(str);
			try {
				return readObjectWithVersion(din);
			} finally {
				IOTool.safeClose(din);
			}
		} catch (Throwable e) {
			// Any failure in decoding or reading is logged and returned as null rather than
			// thrown.
			Log.e(TAG, e);
			return null;
		}
	}
	
	/**
	 * 從base64編碼的單個對象，並且含有版本號。同時讓版本至少為指定版本號。
	 * @param str
	 * @param sepcVersion
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T readObjectWithVersion(String str, int sepcVersion) {
		Saveable<?> s = null;
		try {
			int version = 0;
			AccessOut din = IOTool.base64ToInput(str);
			try {
				if(din != null) {
					try {
						version = din.readInt();
						// Data stored under an older version than required is rejected: stored 2
						// with sepcVersion 3 returns null before any object is created.
						if(version < sepcVersion) {
							return (T) s;
						}
					} catch (IOException e) {
						return (T) s;
					}
					s = newObject();
					if(!s.read(din, version)) {
						s = null;
					}
				}
			} finally {
				IOTool.safeClose(din);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		
		return (T) s;
	}
	
	/**
	 * 讀取版本號，注意，支持版本最小為指定
	 * @param din
	 * @param specVersion
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T readObjectWithVersion(DataInput din, int specVersion) {
		T tmpObj = null;
		int version = 0;
		if(din != null) {
			try {
				version = din.readInt();
				// Same minimum-version rule as the String overload; only the version read can
				// raise the caught IOException.
				if(version < specVersion) {
					return tmpObj;
				}
				tmpObj = newObject();
				if(!tmpObj.read(din, version)) {
					tmpObj = null;
				}
			} catch (IOException e) {
				return tmpObj;
			}
		}
		
		return tmpObj;
	}
	
	/**
	 * 從base64編碼的陣列對象
	 * @param str
	 * @return
	 */
	public T[] readArray(String str) {
		// Decodes the string, then reads a count-prefixed array; the decoded stream is closed even
		// if reading throws.
		AccessOut din = IOTool.base64ToInput(str);
		try {
			return readArray(din);
		} finally {
			IOTool.safeClose(din);
		}
	}
	
	/**
	 * 同上，帶版本號
	 * @param str
	 * @param version
	 * @return
	 */
	public T[] readArray(String str, int version) {
		AccessOut din = IOTool.base64ToInput(str);
		try {
			return readArray(din, version);
		} finally {
			IOTool.safeClose(din);
		}
	}
	
	/**
	 * When either side is null or empty, the other array itself is returned, so later changes to
	 * the result reach that input. Only when both have elements is a new array built: lengths 2
	 * and 3 give 5, with p2 starting at index 2.
	 */
	public T[] mergeArray(T[] p1, T[] p2) {
		T[] p = null;
		if(p1 == null || p1.length <= 0) {
			p = p2;
		} else if(p2 == null || p2.length <= 0) {
			p = p1;
		} else {
			p = newArray(p1.length + p2.length);
			System.arraycopy(p1, 0, p, 0, p1.length);
			System.arraycopy(p2, 0, p, p1.length, p2.length);
		}
		return p;
	}
	
	@SuppressWarnings("unchecked")
	public T[] readArray(JsonArray arr) {
		// Every element gets a fresh object, so the result always has arr.size() entries; elements
		// that are not JSON objects stay as newly constructed, unread instances.
		T[] list = null;
		if(arr != null) {
			int len = arr.size();
			list = newArray(len);
			T cur;
			JsonValue value;
			final ArrayList<JsonValue> datas = arr.getDatas();
			for(int i = 0; i < len; i++) {
				cur = newObject();
				list[i] = cur;
				
				value = datas.get(i);
				// 7: json object type
				if(value.getType() == JsonValue.TYPE_OBJECT) {
					cur.read((JsonObject)value);
				}
			}
		}
		return list;
	}
	
	/**
	 * Unlike the stream readers, this never returns null, because the result of read(map) is
	 * ignored.
	 */
	public T readObject(JsonObject map) {
		T obj = newObject();
		obj.read(map);
		return obj;
	}
	
	/**
	 * 在輸入數組的指定位置插入一個對象，不會影響當前的列表。返回插入了一個新對象的新列表。
	 * 注意，如果是空的數據，返回的只有單個有效數據。
	 * @param src
	 * @param pos
	 * @param newObj
	 * @return
	 */
	public T[] add(T[] src, int pos, T newObj) {
		T[] nL = null;
		if(src == null || src.length < 1) {
			nL = newArray(1);
			nL[0] = newObj;
		} else {
			// Out-of-range positions are clamped: pos -1 becomes 0, and pos 10 on a 3-element
			// array becomes 3, which appends. With src length 3 and pos 1, nL gets src[0], then
			// src[1..2] at nL[2..3], then newObj at nL[1].
			if(pos < 0) {
				pos = 0;
			}
			if(pos > src.length) {
				pos = src.length;
			}
			nL = newArray(src.length + 1);
			System.arraycopy(src, 0, nL, 0, pos);
			System.arraycopy(src, pos, nL, pos + 1, src.length - pos);
			nL[pos] = newObj;
		}
		return nL;
	}
	
	/**
	 * 從輸入流生成一個數組列表
	 * @param din
	 * @return
	 */
	public T[] readArray(DataInput din) {
		T[] p = null;
		if(din != null) {
			try {
				// Expects the count written by writeSaveableArray. A count of zero or less yields
				// null rather than an empty array. If an element fails to read, the loop stops and
				// later slots stay null: count 3 with the second read failing returns [a, null,
				// null].
				int psize = din.readInt();
				if(psize > 0) {
					p = newArray(psize);
					for(int i = 0; i < psize; i++) {
						T tmp = readObject(din);
						if(tmp == null) {
							break;
						} else {
							p[i] = tmp;
						}
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				p = null;
			}
		}
		return p;
	}
	
	/**
	 * Pairs with writeSaveableArrayNoSize: there is no count, so elements are read until
	 * readObject returns null. An exception thrown while reading leaves the result null rather
	 * than partial.
	 */
	public T[] readArrayNoSize(DataInput din) {
		T[] p = null;
		if(din != null) {
			try {
				ArrayList<T> list = new ArrayList<T>();
				T tmp;
				while(true) {
					tmp = readObject(din);
					if(tmp == null) {
						break;
					}
					list.add(tmp);
				}
				p = list.toArray(newArray(list.size()));
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return p;
	}
	
	@SuppressWarnings("unchecked")
	public T[] readArrayNoSize(DataInput din, int version) {
		T[] p = null;
		if(din != null) {
			try {
				ArrayList<T> list = new ArrayList<T>();
				T tmp;
				while(true) {
					tmp = readObject(din, version);
					if(tmp == null) {
						break;
					}
					list.add(tmp);
				}
				p = list.toArray(newArray(list.size()));
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return p;
	}
	
	/**
	 * 從輸入流生成一個數組列表（指定size）
	 * @param din
	 * @return
	 */
	public T[] readArray(DataInput din, int version, int count) {
		// The count comes from the caller instead of the stream, so no int is consumed; a count of
		// 0 or below returns null without reading.
		T[] p = null;
		if(din != null && count > 0) {
			try {
				p = newArray(count);
				for(int i = 0; i < count; i++) {
					T tmp;
					tmp = readObject(din, version);
					if(tmp == null) {
						break;
					}
					p[i] = tmp;
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				p = null;
			}
		}
		return p;
	}
	
	/**
	 * 從輸入流生成一個數組列表（指定版本號）
	 * @param din
	 * @return
	 */
	public T[] readArray(DataInput din, int version) {
		// Versioned counterpart of readArray(DataInput), with the same null for a non-positive
		// count and null trailing slots after a failed element.
		T[] p = null;
		if(din != null) {
			try {
				int psize = din.readInt();
				if(psize > 0) {
					p = newArray(psize);
					for(int i = 0; i < psize; i++) {
						T tmp;
						tmp = readObject(din, version);
						if(tmp == null) {
							break;
						}
						p[i] = tmp;
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				p = null;
			}
		}
		return p;
	}
	
	/**
	 * 從輸入流生成一個數組列表（指定版本號，注意，長度為0是允許的）
	 * @param din
	 * @return
	 */
	public T[] readArrayWithEmpty(DataInput din, int version) {
		T[] p = null;
		if(din != null) {
			try {
				int psize = din.readInt();
				// Zero is accepted and gives a zero-length array; a negative count still yields
				// null.
				if(psize >= 0) {
					p = newArray(psize);
					for(int i = 0; i < psize; i++) {
						T tmp;
						tmp = readObject(din, version);
						if(tmp == null) {
							break;
						}
						p[i] = tmp;
					}
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				p = null;
			}
		}
		return p;
	}
	
	/**
	 * Serializes into a pooled buffer, then gzips it using a second pooled buffer as output, then
	 * Base64-encodes the result. A write failure is only logged, so whatever bytes were written
	 * still get encoded. Both buffers are closed in finally.
	 */
	public String toBase64() {
		AccessOut bout = AccessOut.getFromPool();
		AccessOut gzipOut = AccessOut.getFromPool();
		try {
			write(bout);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		try {
			return BASE64.encode(Gzip.encrypt(gzipOut, bout));
		} finally {
			IOTool.safeClose(bout);
			IOTool.safeClose(gzipOut);
		}
	}
	
	public String toBase64(int version) {
		AccessOut bout = AccessOut.getFromPool();
		AccessOut gzipOut = AccessOut.getFromPool();
		try {
			write(bout, version);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		try {
			return BASE64.encode(Gzip.encrypt(gzipOut, bout));
		} finally {
			IOTool.safeClose(bout);
			IOTool.safeClose(gzipOut);
		}
	}
	
	public String toBase64WithVersion(int version) {
		AccessOut bout = AccessOut.getFromPool();
		AccessOut gzipOut = AccessOut.getFromPool();
		try {
			// The version int goes first, outside the body, so readObjectWithVersion can read it
			// before choosing how to read the body.
			bout.writeInt(version);
			write(bout, version);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		try {
			return BASE64.encode(Gzip.encrypt(gzipOut, bout));
		} finally {
			IOTool.safeClose(bout);
			IOTool.safeClose(gzipOut);
		}
	}
	
	public AccessOut toAo() {
		// A fresh buffer is allocated rather than a pooled one, since it is handed back to the
		// caller instead of being closed here.
		AccessOut bout = new AccessOut(128);
		try {
			write(bout);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return bout;
	}
	
	public byte[] toData() {
		return toAo().toByteArray();
	}
	
	public T readBase64(String str) {
		// Expects a bare body with no presence byte or version prefix; a null from the decoder
		// yields null.
		AccessOut ina = IOTool.base64ToInput(str);
		if(ina != null) {
			try {
				return readObject(ina);
			} finally {
				IOTool.safeClose(ina);
			}
		} else {
			IOTool.safeClose(ina);
			return null;
		}
	}
	
	public T readBase64(String str, int version) {
		AccessOut ina = IOTool.base64ToInput(str);
		if(ina != null) {
			try {
				return readObject(ina, version);
			} finally {
				IOTool.safeClose(ina);
			}
		} else {
			IOTool.safeClose(ina);
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public T copy() {
		// Round-trips through the binary format: this object is written into a pooled buffer, and
		// a new instance is read back from that same buffer, so the copy holds only what write and
		// read carry.
		AccessOut bout = AccessOut.getFromPool();
		try {
			this.write(bout);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		try {
			return readObject(bout);
		} finally {
			IOTool.safeClose(bout);
		}
	}
	
	public AccessOut toAo(int version) {
		AccessOut bout = new AccessOut(128);
		try {
			write(bout, version);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return bout;
	}
	
	public AccessOut toAoWithVersion(int version) {
		AccessOut bout = new AccessOut(128);
		try {
			bout.writeInt(version);
			write(bout, version);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return bout;
	}
	
	public abstract T newObject();
	
	public abstract T[] newArray(int size);
	
	/**
	 * The count written is the number of non-null elements, and only those are written, so the
	 * reader sees a compacted array: [a, null, b] produces 2, a, b. Null or empty input writes
	 * just 0.
	 */
	static public void writeSaveableArray(DataOutput dout, Saveable<?>[] p) throws IOException {
		if(p != null && p.length >= 1) {
			int c = p.length;
			int p2 = p.length;
			for(int i = 0; i < p2; i++) {
				if(p[i] == null) {
					c--;
				}
			}
			dout.writeInt(c);
			for(int i = 0; i < p2; i++) {
				if(p[i] != null) {
					p[i].write(dout);
				}
			}
		} else {
			dout.writeInt(0);
		}
	}
	
	/**
	 * Same layout as writeSaveableArray, for lists.
	 */
	static public void writeSaveableList(DataOutput dout, List<? extends Saveable<?>> p) throws IOException {
		if(p != null && p.size() >= 1) {
			int c = p.size();
			int p2 = p.size();
			for(int i = 0; i < p2; i++) {
				if(p.get(i) == null) {
					c--;
				}
			}
			dout.writeInt(c);
			for(int i = 0; i < p2; i++) {
				if(p.get(i) != null) {
					p.get(i).write(dout);
				}
			}
		} else {
			dout.writeInt(0);
		}
	}
	
	/**
	 * 寫入版本號v的陣列表
	 * @param dout
	 * @param p
	 * @param v
	 * @throws IOException
	 */
	static public void writeSaveableList(DataOutput dout, List<? extends Saveable<?>> p, int v) throws IOException {
		if(p != null && p.size() >= 1) {
			int c = p.size();
			int p2 = p.size();
			for(int i = 0; i < p2; i++) {
				if(p.get(i) == null) {
					c--;
				}
			}
			dout.writeInt(c);
			for(int i = 0; i < p2; i++) {
				if(p.get(i) != null) {
					p.get(i).write(dout, v);
				}
			}
		} else {
			dout.writeInt(0);
		}
	}
	
	static public String saveableArrayToString(Saveable<?>[] p) {
		AccessOut dout = AccessOut.getFromPool();
		try {
			try {
				writeSaveableArray(dout, p);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			return BASE64.encodeGzip(dout);
		} finally {
			IOTool.safeClose(dout);
		}
	}
	
	static public String saveableArrayToString(Saveable<?>[] p, int v) {
		AccessOut dout = AccessOut.getFromPool();
		try {
			try {
				writeSaveableArray(dout, p, v);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			return BASE64.encodeGzip(dout);
		} finally {
			IOTool.safeClose(dout);
		}
	}
	
	/**
	 * Writes the non-null objects back to back, with no count or presence bytes. The used part of
	 * the buffer is then gzipped and Base64-encoded. Null or no arguments give an empty string.
	 */
	static public String saveableToString(Saveable<?> ...p) {
		if(p == null || p.length < 1) {
			return "";
		}
		
		final int len = p.length;
		AccessOut dout = new AccessOut(128);
		try {
			for(int i = 0; i < len; i++) {
				if(p[i] != null) {
					p[i].write(dout);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return BASE64.encode(Gzip.encrypt2(dout.getBuf(), 0, dout.size()));
	}
	
	static public String saveableToString(int version, Saveable<?> p) {
		return p == null ? "" : p.toBase64(version);
	}
	
	static public String saveableArrayToString(int version, Saveable<?> ...p) {
		// An empty string is returned both for a null array and when every element is null.
		if(p == null) {
			return "";
		} else {
			int count = p.length;
			for(int i = 0; i < p.length; i++) {
				if(p[i] == null) {
					count--;
				}
			}
			if(count < 1) {
				return "";
			}
		}
		
		final int len = p.length;
		AccessOut dout = new AccessOut(128);
		try {
			for(int i = 0; i < len; i++) {
				if(p[i] != null) {
					p[i].write(dout, version);
				}
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return BASE64.encode(Gzip.encrypt2(dout.getBuf(), 0, dout.size()));
	}
	
	static public AccessOut saveableArrayToData(Saveable<?>[] p) {
		AccessOut dout = new AccessOut(128);
		try {
			writeSaveableArray(dout, p);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return dout;
	}
	
	static public AccessOut saveableArrayToData(Saveable<?>[] p, int v) {
		AccessOut dout = new AccessOut(128);
		try {
			writeSaveableArray(dout, p, v);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return dout;
	}
	
	static public AccessOut saveableArrayToData(Saveable<?>[] p, int v, int option) {
		AccessOut dout = new AccessOut(128);
		try {
			writeSaveableArray(dout, p, v, option);
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		return dout;
	}
	
	/**
	 * 將陣列寫入
	 * @param dout
	 * @param p
	 * @param v 指定版本號
	 * @throws IOException
	 */
	static public void writeSaveableArray(DataOutput dout, Saveable<?>[] p, int v) throws IOException {
		if(p != null && p.length >= 1) {
			int c = p.length;
			int p2 = p.length;
			for(int i = 0; i < p2; i++) {
				if(p[i] == null) {
					c--;
				}
			}
			dout.writeInt(c);
			for(int i = 0; i < p2; i++) {
				if(p[i] != null) {
					p[i].write(dout, v);
				}
			}
		} else {
			dout.writeInt(0);
		}
	}
	
	/**
	 * 將陣列寫入
	 * @param dout
	 * @param p
	 * @param v 指定版本號
	 * @throws IOException
	 */
	static public void writeSaveableArray(DataOutput dout, Object[] p, int v) throws IOException {
		// Elements must be Saveable instances; each non-null one is cast before writing.
		if(p != null && p.length >= 1) {
			int c = p.length;
			int p2 = p.length;
			for(int i = 0; i < p2; i++) {
				if(p[i] == null) {
					c--;
				}
			}
			dout.writeInt(c);
			for(int i = 0; i < p2; i++) {
				if(p[i] != null) {
					((Saveable<?>)p[i]).write(dout, v);
				}
			}
		} else {
			dout.writeInt(0);
		}
	}
	
	/**
	 * 將陣列寫入。（附加一個選項給字節對象，用于定製）
	 * @param dout
	 * @param p
	 * @param v 指定版本號
	 * @throws IOException
	 */
	static public void writeSaveableArray(DataOutput dout, Saveable<?>[] p, int v, int option) throws IOException {
		if(p != null && p.length >= 1) {
			int c = p.length;
			int p2 = p.length;
			for(int i = 0; i < p2; i++) {
				if(p[i] == null) {
					c--;
				}
			}
			dout.writeInt(c);
			for(int i = 0; i < p2; i++) {
				if(p[i] != null) {
					p[i].write(dout, v, option);
				}
			}
		} else {
			dout.writeInt(0);
		}
	}
	
	/**
	 * No count is written, so readArrayNoSize must be used to read this back; it reads until an
	 * element read fails.
	 */
	static public void writeSaveableArrayNoSize(DataOutput dout, Saveable<?>[] p, int v) throws IOException {
		if(p != null && p.length >= 1) {
			int p2 = p.length;
			for(int i = 0; i < p2; i++) {
				if(p[i] != null) {
					p[i].write(dout, v);
				}
			}
		}
	}
	
	/**
	 * Writes presence byte 0 for null, or 1 followed by the body, which is the layout
	 * readCheckObject expects.
	 */
	static public void writeSaveable(DataOutput dout, Saveable<?> p) throws IOException {
		if(p == null) {
			dout.writeByte(0);
		} else {
			dout.writeByte(1);
			p.write(dout);
		}
	}
	
	static public void writeSaveable(DataOutput dout, Saveable<?> p, final int v) throws IOException {
		if(p == null) {
			dout.writeByte(0);
		} else {
			dout.writeByte(1);
			p.write(dout, v);
		}
	}
	
	static public JsonObject toJson(Saveable<?> src) {
		return src != null ? src.write(new JsonObject()) : null;
	}
	
	@SuppressWarnings("unchecked")
	public T[] del(T[] p, int pos) {
		T[] nL = null;
		// Returns null when p is null or has fewer than two elements, so removing the only element
		// gives null rather than an empty array. With p length 3 and pos 1, nL has length 2 and
		// gets p[0], then p[2].
		if(p != null && p.length >= 2) {
			nL = newArray(p.length - 1);
			System.arraycopy(p, 0, nL, 0, pos);
			System.arraycopy(p, pos + 1, nL, pos, nL.length - pos);
		}
		return nL;
	}
	
	@SuppressWarnings("unchecked")
	public T[] del(T[] p, T obj) {
		// Matches by identity, not equals, and removes only the first match; when nothing matches,
		// the same array is returned.
		if(p != null) {
			for(int i = 0, to = p.length; i < to; i++) {
				if(p[i] == obj) {
					p = del(p, i);
					break;
				}
			}
		}
		return p;
	}
	
	/**
	 * Fills this instance in place from src through a write and then a read on one pooled buffer.
	 * The result is what read reports, or false for a null src.
	 */
	public boolean copyData(T src) {
		boolean copyOk = false;
		if(src != null) {
			AccessOut bout = AccessOut.getFromPool();
			try {
				src.write(bout);
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
			try {
				copyOk = read(bout);
			} finally {
				IOTool.safeClose(bout);
			}
		}
		return copyOk;
	}
	
	/**
	 * Returns false for every id unless overridden.
	 */
	public boolean idEqual(String id) {
		return false;
	}
	
	/**
	 * 直接讀取到當前container
	 * @param container
	 * @param din
	 * @return
	 */
	public boolean readList(ArrayList<T> container, DataInput din) {
		// The container is cleared before reading, so after a failure it may hold a partial list.
		// The result is true even when an element read fails and the loop stops early; it is false
		// only for null arguments or a thrown exception.
		if(din == null || container == null) {
			return false;
		}
		try {
			
			container.clear();
			int nums = din.readInt();
			if(nums > 0) {
				T tmp;
				for(int i = 0; i < nums; i++) {
					tmp = readObject(din);
					if(tmp == null) {
						break;
					} else {
						container.add(tmp);
					}
				}
			}
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}
	
	/**
	 * 直接讀取到當前container
	 * @param container
	 * @param din
	 * @return
	 */
	public boolean readList(ArrayList<T> container, DataInput din, int version) {
		if(din == null || container == null) {
			return false;
		}
		try {
			
			container.clear();
			int nums = din.readInt();
			if(nums > 0) {
				T tmp;
				for(int i = 0; i < nums; i++) {
					tmp = readObject(din, version);
					if(tmp == null) {
						break;
					} else {
						container.add(tmp);
					}
				}
			}
			return true;
		} catch (Throwable e) {
			
		}
		return false;
	}
	
	/**
	 * Saveable對象ToString
	 * 直接給出Json風格的字符串到debug
	 */
	@Override
	public String toString() {
		// Builds a JSON view through write(JsonObject); the return value of write is ignored, so
		// the output is whatever an override put into tmp.
		JsonObject tmp = new JsonObject();
		write(tmp);
		return tmp.toString();
	}
	
	/**
	 * 帶空格效果
	 * @return
	 */
	public String toBlankString() {
		JsonObject tmp = new JsonObject();
		write(tmp);
		return tmp.toBlankString(' ', 0, 4);
	}
	
	@SuppressWarnings("unchecked")
	public T[] delNull(T[] p) {
		// Returns p itself when it holds no nulls; otherwise a new array of just the non-null
		// entries in order, so [a, null, b] gives [a, b]. The copy loop stops once the new array
		// is full.
		if(p == null) {
			return null;
		}
		
		int len = p.length;
		
		int c = len;
		for(int i = 0; i < len; i++) {
			if(p[i] == null) {
				c--;
			}
				
		}
		
		if(c != len) {
			T[] nP = newArray(c);
			c = 0;
			for(int i = 0; i < len; i++) {
				if(p[i] != null) {
					nP[c++] = p[i];
				}
				
				if(c == nP.length) {
					break;
				}
			}
			p = nP;
		}
		return p;
	}
}
