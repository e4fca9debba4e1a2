/*
 * Key-value store with typed put and get; each get takes the default returned when the key is
 * absent.
 */
package com.chen.db;

public interface DB {

	public int put(String key, int value);

	public long put(String key, long value);

	public String put(String key, String value);

	public String[] put(String key, String... values);

	public boolean put(String key, boolean value);

	public long get(String key, long defaultValue);

	public String get(String key, String defaultValue);

	public boolean get(String key, boolean defaultValue);

	public int get(String key, int defaultValue);

	public String[] getArray(String key, String... defaultValue);

	public String del(String key);

	public void clear();

	public void save();

}
