/*
 * Declares how to send messages and commands and how to answer a message.
 */
package com.px.wx;

public interface WxMessageSender {
	public void sendMesage(MessageData msg);
	public void sendCommand(Object... param);
	public void responseMessage(MessageData original,boolean finish,MessageData result);
}
