/*
 * Builds outgoing frames for the access point link and hands them to an ApClient. The
 * configuration and heartbeat calls pass fixed byte commands to ApClient.sendData and return its
 * reply. sendMessage instead escapes a MessageData into a framed buffer with EscapeStream and
 * writes it without reading any reply. Encoded frames of 60 bytes or more are cut into sub packets
 * with their own unescaped headers, which MessageData.processMessage strips when reassembling.
 */
package com.px.wx;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.px.comm.ApChecker;

public class Ap {
	private final static String TAG = "Ap"; 
	public final static int SEND_TOKEN_TE = 100;
	public final static int DELAY_TOKEN_TE = SEND_TOKEN_TE + 900;
	public final static int SEND_TOKEN_RE = 130;
	public final static int DELAY_TONKEN_RE = SEND_TOKEN_RE + 870;

	/**
	 * Flipped before every heartbeat. Starting at true makes the first heartbeat send
	 * ApChecker.heart, the second ApChecker.get, and so on alternately.
	 */
	private boolean info;
	private final ApClient apClient;
	public Ap(ApClient apClient) {
		info = true;
		this.apClient = apClient;
	}

	public AccessOut sendSettingConfig(byte chanel,byte id){
		return apClient.sendData(new byte[]{'S','E','T',chanel,id});
	}
	
	public AccessOut sendGettingConfig(){
		return apClient.sendData(ApChecker.get);
	}

	public AccessOut sendHeartBeatToAp() {
		info = !info;
		return apClient.sendData(info?ApChecker.get:ApChecker.heart);
	}

	public void sendMessage(MessageData md) {
		byte toid = md.getTo();
		byte fromid = md.getFrom();
		byte dstid = md.getDst();
		byte srcid = md.getSrc();
		byte[] data = md.getData();
		int dataLen = (data == null)? 0 : data.length;
		EscapeStream bout = new EscapeStream(dataLen + 16);
		
		bout.write(toid);
		bout.write(fromid);
		bout.write(dstid);
		bout.write(srcid);
		bout.write(md.getId());
		bout.write(md.getType());
		bout.write(dataLen >> 8);
		bout.write(dataLen);
		if (data != null) {
			bout.write(data, 0, data.length);
		}
		bout.write(md.getCheckSum());
		bout.writeTail(0xFD);
		int size = bout.size();
		// Size counts the whole escaped frame including head and tail. For example, a 100-byte
		// frame is split: the first sub packet carries buffer bytes 6..59 in 60 bytes, and the
		// second carries bytes 60..99 in 46 bytes.
		if (size < 60) {
			apClient.write(bout.getBuf(), bout.size());
		}
		else {
			// split into sub packets: 6 byte header + at most 54 bytes of payload
			byte[] buf = bout.getBuf();
			int pid = 0;
			// Each sub packet builds its own six-byte header, so copying from the buffer starts at
			// offset 6.
			int off = 6;
			while (off < size) {
				int len = Math.min(54, size - off);
				byte[] sub = new byte[len + 6];
				sub[0] = (pid == 0) ? MessageData.MSG_HEAD : MessageData.MSG_PACKAGEMIDDLE;
				sub[1] = toid;
				sub[2] = fromid;
				sub[3] = dstid;
				sub[4] = srcid;
				sub[5] =(byte)((pid == 0)? md.getId() : pid);
				System.arraycopy(buf, off, sub, 6, len);
				apClient.write(sub, sub.length);
				++pid;
				off += len;
				if (len == 54)
					IOTool.safeSleep((toid == dstid)? 60 : 120);
			}
			if (toid != dstid)
				IOTool.safeSleep(120L);
		}
	}
}
