/*
 * Callbacks with the session count after a session is added or removed.
 */
package com.px.session;

import com.px.Session;

public interface SessionListener {
	public void onAddSession(int size,Session session);
	public void onRemoveSession(int size,Session session);
}
