/*
 * Contract for a store of Saveable records: loading, saving and closing, clearing, adding single
 * items or arrays, removing by keys or items, and listing all, by position or by a start/end range
 * of longs.
 */
package com.chen.db;

import com.chen.util.Saveable;

import java.util.List;

public interface Manager<T extends Saveable<T>> {
	public void saveDB();

	public void loadDB();

	public void close();

	public void clearData();

	public  void clearData(long start, long end);

	public void clear();

	public boolean save();
	public void markSave();

	public int getVersion();

	public int size();

	public int add(T t);

	public int add(T[] t);

	public void removeAll(String[] keys);

	public T[] listAll();

	public T[] list(int start, int count);

	public T[] list(long start, long end);

	public void removeAll(Saveable<?>[] t);

	public List<T> getDatas();

}
