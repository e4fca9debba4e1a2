/*
 * Supplies a read/write lock shared by all operations of a manager, plus logging of misuse: it
 * records which thread holds the write lock and where it was taken, and logs when that thread
 * locks again or when another thread unlocks. Subclasses override isCheckTime and getVersion.
 */
package com.chen.db;

import com.chen.util.Log;
import com.chen.util.Saveable;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseManager<T extends Saveable<T>> implements Manager<T> {
	private static final String TAG = "BaseManager";
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	/**
	 * Owner of the write lock, set after acquiring and cleared before releasing; null when unheld.
	 */
	private Thread lockWriteThread;
	/**
	 * Stack captured at the last lockWrite, logged when the owner tries to take the write lock
	 * again.
	 */
	private Exception lockStack;

	protected boolean isCheckTime(T t, long start, long end) {
		// Default marks every element as inside the time range.
		return true;
	}

	public final void unLockRead() {
		lock.readLock().unlock();
	}

	public final void unLockWrite() {
		if (lockWriteThread == Thread.currentThread()) {
			lockWriteThread = null;
		} else {
			Log.e(TAG, new Exception(Thread.currentThread().getName() + " unLockWrite with no WriteLock lockWriteThread="
					+ lockWriteThread));
		}
		// Unlocks even after logging a mismatch, so a thread without the lock gets the lock's own
		// exception.
		lock.writeLock().unlock();
	}

	public final void lockWrite() {
		if (lockWriteThread == Thread.currentThread()) {
			Log.e(TAG, new Exception(Thread.currentThread().getName() + " LockWrite with WriteLock"));
			Log.e(TAG, lockStack);
		}
		lock.writeLock().lock();
		lockWriteThread = Thread.currentThread();
		lockStack = new Exception("preLock");
	}

	public final void lockRead() {
		if (lockWriteThread == Thread.currentThread()) {
			Log.e(TAG, new Exception(Thread.currentThread().getName() + " LockRead with WriteLock"));
		}
		lock.readLock().lock();
	}

	@Override
	public int getVersion() {
		return 0;
	}

}
