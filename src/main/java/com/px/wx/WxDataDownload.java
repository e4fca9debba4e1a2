/*
 * Sends a byte array through DownloadArg in repeated passes until stopped. downloadCheck runs
 * passes while the volatile downloading flag is set. Each pass, downLoad, cuts the data into
 * numbered frames, and sendBroadcastMessage wraps each frame and splits it into writes of at most
 * 60 bytes. startDownload must come first, or the loop exits at once, and the live wait times are
 * shared by all three methods.
 */
package com.px.wx;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;

public class WxDataDownload {
	private static final String TAG = "WxDataDownload";
	/**
	 * Caps checked before each +10 step in downloadCheck; growth stops once a value reaches its
	 * cap.
	 */
	private static final int MAX_DOWNLOAD_MSG_WAITE_TIME = 100;
	private static final int MAX_DOWNLOAD_FRAME_WAIT_TIME = 100;
	private static final int DOWNLOAD_MSG_SIZE = 54;
	public static int DOWNLOAD_FRAME_SIZE = 256;

	private byte[] downLoadData;
	private int initDownloadMsgWaitTime = 60;//下载消息等待时间
	private int initDownloadFrameWaitTime = 40;//下载包等待时间
	private int totalSize = 0;
	private int finishSize = 0;

	private volatile boolean downloading = false;
	//真实使用的等待时间
	private int downloadWaitTime = 60;
	//真实使用的等待时间
	private int downloadFrameWaitTime = 40;
	
	/**
	 * Example with the starting values 60 and 40: passes one and two use 60/40, then the count
	 * reaches 2 and both grow, so passes three and four use 70/50; the message wait hits its cap
	 * of 100 from pass nine on.
	 */
	public void downloadCheck(DownloadArg arg) {
		int downloadLoop = 0;
		while (downloading) {
			if (downloadLoop == 0) {
				downloadWaitTime = initDownloadMsgWaitTime;
				downloadFrameWaitTime = initDownloadFrameWaitTime;
			}

			Log.d(TAG, "downloadLoop = %d downloadWaitTime = %d downLoadFramWaitTime = %d", downloadLoop,
					downloadWaitTime, downloadFrameWaitTime);

			if (!downLoad(arg)) {
				break;
			}

			downloadLoop++;
			if ((downloadLoop % 2) == 0) {
				if (downloadWaitTime < MAX_DOWNLOAD_MSG_WAITE_TIME)
					downloadWaitTime += 10;
				if (downloadFrameWaitTime < MAX_DOWNLOAD_FRAME_WAIT_TIME)
					downloadFrameWaitTime += 10;
			}

			arg.sendHeartBeat();
		}
	}

	/**
	 * Returns false on missing data, an abort or a failed send, and true otherwise, also when
	 * downloading is already false. Example: 600 bytes go out as frames at offsets 0, 256 and 512
	 * holding 256, 256 and 88 bytes.
	 */
	public boolean downLoad(DownloadArg arg) {
		int downloadFrameSize = DOWNLOAD_FRAME_SIZE;
		if (downloading) {

			byte[] data = downLoadData;
			if (data == null) {
				downloading = false;
				return false;
			}

			long downloadStartTime = TimeTool.localTime();
			int dataLen = data.length;
			totalSize = dataLen;

			int seq = 0;
			Log.d(TAG, "download 开始下载 数据长度 %d", dataLen);

			int pos = 0;
			// Each payload is two 4-byte ints, total length then offset, plus up to one frame of
			// data; the buffer is reset and reused for every frame.
			AccessOut ao = new AccessOut(4 * 2 + downloadFrameSize);
			for (; pos < dataLen; pos += downloadFrameSize) {
				finishSize = pos;
				if (!downloading || arg.isEnd()) {
					Log.d(TAG, "下载中断,耗时%d", TimeTool.localTime() - downloadStartTime);
					return false;
				}

				int len = Math.min(downloadFrameSize, dataLen - pos);
				ao.reset();
				ao.writeLInt(dataLen);
				ao.writeLInt(pos);
				ao.write(data, pos, len);

				if (!sendBroadcastMessage((byte) seq, (byte) 0x2c, ao.getBuf(), ao.size(), arg)) {
					Log.d(TAG, "下发数据失败，无法写串口");
					return false;
				}

				seq++;
				// seq runs from 0 to 250, then wraps back to 0.
				if (seq > 250) {
					seq = 0;
				}
				IOTool.safeSleep(downloadFrameWaitTime);
			}

			Log.d(TAG, "下载完整结束,耗时%d", TimeTool.localTime() - downloadStartTime);

		}

		IOTool.safeSleep(500);

		return true;
	}

	public boolean sendBroadcastMessage(byte msgNo, byte msgType, byte[] msgData, int msgLen, DownloadArg arg) {
		final int MSG_CONT_SIZE = DOWNLOAD_MSG_SIZE;//54
		final byte TO_ID = (byte) 0xfb;
		final byte FROM_ID = (byte) 0x00;
		final byte DST_ID = (byte) 0xfb;
		final byte SRC_ID = (byte) 0x00;

		// Layout: four ID bytes, msgNo, msgType, the length as high byte then low byte, the data,
		// a checksum, then the tail 0xfd.
		EscapeStream esc = new EscapeStream(msgLen + 16);
		esc.write(TO_ID);
		esc.write(FROM_ID);
		esc.write(DST_ID);
		esc.write(SRC_ID);
		esc.write(msgNo);
		esc.write(msgType);
		esc.write(msgLen >> 8);
		esc.write(msgLen);

		if (msgData != null) {
			esc.write(msgData, 0, msgLen);
		}

		esc.write(MessageData.getCheckSum(msgData, msgLen));
		esc.writeTail(0xfd);

		int len = esc.size();//长度小于60就没必要分包
		if (len >= MSG_CONT_SIZE + 6) {
			byte[] data = esc.getBuf();
			int framLen = MSG_CONT_SIZE;
			int framSeq = 0;
			// Content starts at offset 6 of the escaped buffer, so its first six bytes are never
			// sent. For example, a size of 130 goes out as three writes of 54, 54 and 16 content
			// bytes taken from offsets 6, 60 and 114, each behind a new six-byte header.
			int pos = 6;

			byte[] msgOneFram = new byte[MSG_CONT_SIZE + 6];//60
			for (; pos < len; pos += framLen) {
				framLen = Math.min(MSG_CONT_SIZE, len - pos);

				// The first frame starts with 0xFF and carries msgNo; later frames start with 0xFC
				// and carry their own sequence number instead.
				msgOneFram[0] = (framSeq == 0 ? (byte) 0xFF : (byte) 0xFC);
				msgOneFram[1] = TO_ID;
				msgOneFram[2] = FROM_ID;
				msgOneFram[3] = DST_ID;
				msgOneFram[4] = SRC_ID;
				msgOneFram[5] = (framSeq == 0 ? msgNo : (byte) framSeq);

				System.arraycopy(data, pos, msgOneFram, 6, framLen);
				
				if(!arg.write(msgOneFram, 6 + framLen))return false;
				framSeq += 1;
				
				IOTool.safeSleep(downloadWaitTime);
			}
		} else {
			if (!arg.write(esc.getBuf(), len)) {
				return false;
			}

			IOTool.safeSleep(downloadWaitTime);
		}

		return true;
	}

	public void stopDownload() {
		downloading = false;
		downLoadData = null;
	}

	public void startDownload(byte[] data) {
		downloading = true;
		this.downLoadData = data;
	}

	public String getState() {
		return downloading ? "下载中(" + finishSize + "/" + totalSize + ")" : "未开始下载";
	}

	public boolean isDownload() {
		return downloading;
	}

	public int getInitDownloadMsgWaitTime() {
		return initDownloadMsgWaitTime;
	}

	/**
	 * Also resets the live value, so the next send uses it at once.
	 */
	public void setInitDownloadMsgWaitTime(int initDownloadMsgWaitTime) {
		this.initDownloadMsgWaitTime = initDownloadMsgWaitTime;
		this.downloadWaitTime = initDownloadMsgWaitTime;
	}

	public int getInitDownloadFrameWaitTime() {
		return initDownloadFrameWaitTime;
	}

	public void setInitDownloadFrameWaitTime(int initDownloadFrameWaitTime) {
		this.initDownloadFrameWaitTime = initDownloadFrameWaitTime;
		this.downloadFrameWaitTime = initDownloadFrameWaitTime;
	}

}
