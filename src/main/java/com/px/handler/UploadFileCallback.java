/*
 * Handles the end of an upload read: a non-zero error code is sent back as is, while success
 * writes the bytes to the stored path and replies 2, or replies 10150 if the write throws.
 */
package com.px.handler;

import com.chen.message.MessageSender;
import com.chen.message.ReadCallback;
import com.chen.util.FileTool;

import java.io.File;

public class UploadFileCallback implements ReadCallback {
	private static final String TAG = "UploadFileCallback";
	private final String path;
	private final MessageSender message;

	public UploadFileCallback(String path, MessageSender message) {
		this.path = path;
		this.message = message;
	}

	@Override
	public void onReadEnd(int err, byte[] data) {
		if (err != 0) {
			message.sendMsg(err);
		} else {
			try {
				FileTool.writeFile(new File(path), data, 0, data.length);
				message.sendMsg(2);// 上传成功
			} catch (Throwable e) {
				message.sendMsg(10150);// 上传文件错误
			}
		}
	}

}
