package com.chen.util.thread;

import com.chen.util.Log;

import java.util.LinkedList;

/**
 * Bounded worker pool: idle workers take tasks directly, new workers start up to maxSize, the rest
 * queue.
 */
public class ThreadPool {
	
	private static final String TAG = "ThreadPool";
	
	private int maxSize;
	private final long keepTime;
	private final LinkedList<Runnable> tasks;
	private final LinkedList<WorkThread> workers;
	private final String name;
	
	private int workerId = 0;
	private boolean end = false;
	private int freeSize = 0;
	
	public ThreadPool (int maxSize, long keeyTime) {
		this (maxSize, keeyTime, "");
	}
	
	public ThreadPool (int maxSize, long keeyTime, String name) {
		// Keep time and size are clamped to at least 1.
		if (keeyTime < 1) {
			keeyTime = 1;
		}
		if (maxSize < 1) {
			maxSize = 1;
		}
		this.maxSize = maxSize;
		this.keepTime = keeyTime;
		tasks = new LinkedList<Runnable>();
		workers = new LinkedList<WorkThread>();
		this.name = name;
	}
	
	public int getTaskSize () {
		return tasks.size();
	}
	
	public int getWorkerSize () {
		return workers.size();
	}
	
	public int getFreeSize () {
		return freeSize;
	}
	
	public void addTask (Runnable task) {
		// Once ended, new tasks are dropped silently.
		if (end){return;};
		synchronized (this) {
			final int workerCount = workers.size();
			// freeSize counts workers that announced idleness; a successful handover consumes one.
			if (freeSize > 0) {
				for (int i = 0; i < workerCount; i++) {
					if (workers.get(i).acceptTask(task)) {
						freeSize--;
						return;
					}
				}
				Log.e(TAG, "err Task not accepted");
				// No idle worker took the task, so it goes to a new worker or the queue.
			}
			if (workerCount < maxSize) {
				final WorkThread wt = new WorkThread(this, task);
				wt.setName(name + "-worker-"+(++workerId));
				workers.add(wt);
				wt.start();
			} else {
				tasks.add(task);
			}
		}
	}
	
	public void workerWait () {
		synchronized (this) {
			// Called by a worker just before its idle sleep.
			freeSize++;
		}
	}
	
	public long getKeepTime () {
		return keepTime;
	}
	
	public Runnable getTask () {
		synchronized (this) {
			return tasks.size() > 0 ? tasks.removeFirst() : null;
		}
	}
	
	boolean removeWorker (WorkThread worker) {
		synchronized (this){
			// Worker idled out, so it no longer counts as free; it stays while tasks are queued.
			freeSize--;
			if (tasks.size() > 0) {
				return false;
			}
			workers.remove(worker);
			return true;
		}
	}

	public void endAllWorker (){
		synchronized (this) {
			final int mEnd = workers.size();
			for (int i = 0; i < mEnd; i++) {
				workers.get(i).end();
			}
		}
	}
	
	public void addTask (StateRunnable task, int action) {
		addTask (new SafeStateRunnable(task, action));
	}
	
	public void addTask (ArgumentRunnable task, int action, Object[] args) {
		addTask (new SafeArgumentRunnable(task, action, args));
	}
	
	public int getMaxSize () {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	/**
	 * Called by each worker every loop, so lowering maxSize shrinks the pool as workers come
	 * round. Returns true when the worker was taken out of the pool and must end.
	 */
	public boolean checkMax(WorkThread worker) {
		synchronized (this) {
			final int workerCount = workers.size(); 
			return workerCount > maxSize && workers.remove(worker);
		}
	}

	public boolean isBusy () {
		// Queue size is read outside the lock, so the answer can be stale.
		if (tasks.size() > 0) {return true;}
		synchronized (this) {
			final int mEnd = workers.size();
			for (int i = 0; i < mEnd; i++) {
				if (workers.get(i).isBusy()) {
					return true;
				}
			}
		}
		return false;
	}
	
	public void clearTask () {
		tasks.clear();
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd(boolean end) {
		this.end = end;
	}
	
}
