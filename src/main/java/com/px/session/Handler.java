/*
 * Contract for a message handler, registered and looked up by its getType string.
 */
package com.px.session;

import com.chen.message.MessageSender;
import com.chen.util.StringArrayList;
import com.px.Session;

public interface Handler {
	public String getType();
	public int process(Session session,MessageSender sender,StringArrayList msg);
}
