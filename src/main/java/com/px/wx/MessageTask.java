/*
 * Runnable that passes its stored message and terminal to apTask.processUserMessage on whichever
 * thread runs it.
 */
package com.px.wx;

public class MessageTask implements Runnable {
	private final static String TAG = "MessageTask"; 

	private final MessageData message;
	private final ApTask apTask;
	private final Te terminal;
	
	public MessageTask(MessageData msg, ApTask apTask, Te terminal) {
		this.message = msg;
		this.apTask = apTask;
		this.terminal = terminal;
	}

	@Override
	public void run() {
		apTask.processUserMessage(terminal, message);
	}
}
