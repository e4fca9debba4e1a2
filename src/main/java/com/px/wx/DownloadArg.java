/*
 * Declares the end test, id-tagged data write and heartbeat a download step uses.
 */
package com.px.wx;

public interface DownloadArg {
	public boolean isEnd();
	public boolean write(byte[] mdData, int id);
	public void sendHeartBeat();
}
