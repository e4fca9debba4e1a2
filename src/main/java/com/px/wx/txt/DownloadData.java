package com.px.wx.txt;

/**
 * One file for the hand-held terminals: its name and the first dataLength bytes of data.
 */
public class DownloadData {
	private final String fileName;
	private final byte[] data;
	private final int dataLength;

	public DownloadData(String fileName, byte[] data, int dataLength) {
		this.fileName = fileName;
		this.data = data;
		this.dataLength = dataLength;
	}

	public String getFileName() {
		return fileName;
	}

	public byte[] getData() {
		return data;
	}

	public int getDataLength() {
		return dataLength;
	}
}
