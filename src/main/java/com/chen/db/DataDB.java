/*
 * Manager contract extended with id sequencing, per-record save and remove, transactions, explicit
 * locking and lookup by numeric id.
 */
package com.chen.db;

import com.chen.util.Saveable;

public interface DataDB<T extends Saveable<T>> extends Manager<T> {

	public long nextId();

	public void initCurrentId();

	public void setCurrentID(long id);

	public void save(T t);

	public void remove(T t);

	public void beginTransaction();

	public void commitTransaction();

	public void unLockRead();

	public void unLockWrite();

	public void lockWrite();

	public void lockRead();

	public void clearMemory();

	public T findById(long id);
}
