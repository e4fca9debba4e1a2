/*
 * Declares an operation log. Five logOp overloads record an opType and content for a Session or a
 * plain operator string, optionally with a remark, a user name or a fromId and toId pair. Entries
 * are read back by time range.
 */
package com.px.module;

import com.chen.db.Manager;
import com.px.Session;
import com.px.order.Op;

public abstract interface OpModule extends com.chen.module.Module {
	public abstract Manager<Op> getOpManager();

	public abstract void logOp(Session session, int opType, String content);

	public abstract void logOp(Session session, int opType, String content,
			String remark);

	public abstract void logOp(Session session, int opType, String content,
			long fromId, long toId);

	public abstract void logOp(Session session, int opType, String content,
			String remark, String userName);

	public abstract void logOp(String operator, int opType, String content,
			String remark, String userName);

	public abstract Op[] list(long startTime, long endTime);

	/**
	 * Kept apart from getOpManager, so local and cloud logs live in distinct Manager instances.
	 */
	public abstract Manager<Op> getCloudOpManager();
}
