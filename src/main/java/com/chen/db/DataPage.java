/*
 * Holds one page of a listing: the overall total, the start offset, the page size and the page's
 * items, and stores them in binary or JSON form. The reader is a prototype item used only to parse
 * items back, and newObject passes it on so new pages can read too. Both binary methods use the
 * order total, start, size, then the list, so they must change together.
 */
package com.chen.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.util.ArrayList;

public class DataPage<T extends Saveable<T>> extends Saveable<DataPage<T>> {

	private long total = 0;
	private long start = 0;
	private int size = 0;

	private ArrayList<T> datas = new ArrayList<T>();
	/**
	 * Prototype passed to readList to build each parsed element; reads call it directly, so a null
	 * reader makes read return false or null.
	 */
	private T reader;

	public DataPage(T reader) {
		this.reader = reader;
	}

	public T getReader() {
		return reader;
	}

	public void setReader(T reader) {
		this.reader = reader;
	}

	public DataPage<T> newObject() {
		return new DataPage<T>(reader);
	}

	public DataPage<T>[] newArray(int size) {
		return new DataPage[size];
	}

	public boolean write(DataOutput dout) {
		// An exception partway through returns false, and any bytes already written stay in dout.
		try {
			dout.writeLong(total);
			dout.writeLong(start);
			dout.writeInt(size);
			Saveable.writeSaveableList(dout, datas);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public boolean read(DataInput din) {
		try {
			total = din.readLong();
			start = din.readLong();
			size = din.readInt();
			reader.readList(datas, din);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public JsonObject read(JsonObject din) {
		// On any exception the method returns null instead of din, which is how callers detect
		// failure; fields set before the failure keep their new values.
		try {
			total = din.readLong("total");
			start = din.readLong("start");
			size = din.readInt("size");

			din.readList("datas", datas, reader);
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	public JsonObject write(JsonObject dout) {
		try {
			dout.put("total", total);
			dout.put("start", start);
			dout.put("size", size);
			dout.put("datas", datas);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public long getStart() {
		return start;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public ArrayList<T> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<T> datas) {
		this.datas = datas;
	}

	/**
	 * Returns null if din is null or the versioned read reports failure, so a failed read yields
	 * null rather than a partly filled page.
	 */
	public static <T extends Saveable<T>> DataPage<T> readObject(T reader,
			DataInput din, int version) {
		DataPage<T> ret = null;
		if (din != null) {
			ret = new DataPage<T>(reader);
			if (!ret.read(din, version)) {
				ret = null;
			}
		}
		return ret;
	}
}
