/*
 * Declares remote file calls on paths: directory creation, listing, info, deletion, and reading or
 * writing file bytes.
 */
package com.px.cloud.client;

import com.chen.message.ProcessCallBack;

public interface FileClient {
	public int getState();
	public int addDir(String aPath);
	public String[] listFiles(String aPath);
	public String[] getInfo(String aPath);
	public int del(String aPath);
	public byte[] getData(String aFileName);
	/**
	 * The ProcessCallBack and int start pair appears on both read and write overloads; the plain
	 * overloads omit both.
	 */
	public byte[] getData(String aFileName,ProcessCallBack aCallBack,int aStart);
	public byte[] getPkgData(String aFileName,ProcessCallBack aCallBack,int aStart);
	public byte[] getPkgData(String aFileName);
	public int addFile(String aFileName,byte[] aContent);
	
	public int addFile(String aFileName,byte[] aContent, ProcessCallBack aCallBack, int aStart);
}
