package com.chen.nio;

import com.chen.message.MessageSender;
import com.chen.util.StringArrayList;

/**
 * process gets each decoded message: id is 0 for an encrypted message, -1 for a plain one, or the
 * error code of a message that could not be decoded. A non-zero return closes the session. close
 * is called once when the connection ends.
 */
public interface AsyncSessionCallback {
	int process(int id, MessageSender message, StringArrayList list);

	void close();
}
