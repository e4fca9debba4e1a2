/*
 * Manages program version records on the server through the inherited Client: queries call
 * client.list and decode the string reply, while commands call client.op and return its int code,
 * which add reads as success when zero.
 */
package com.px.cloud.client.impl;

import com.chen.message.AdaptClient;
import com.chen.message.Client;
import com.chen.util.IOTool;
import com.chen.util.NumTool;
import com.px.cloud.client.VersionClient;
import com.px.version.ProgramVersion;

public class VersionClientImpl extends AdaptClient implements VersionClient{

	private static final String TAG = "VersionClientImpl";
	public VersionClientImpl(Client client) {
		super(client);
	}
	public ProgramVersion[] list(int type,int start,int size){
		
		String[] ret = client.list(8, 162, 7,type,start,size);
		return ProgramVersion.READER.readArray(parseGzipDataRetAsInput(ret), client.getVersion());
	}
	/**
	 * Uploads in three steps, each run only when the previous one returned 0: first the metadata,
	 * then the raw bytes, then the final result from getOpRet(2). The first nonzero code is
	 * returned, and null or empty data returns 10008 without contacting the server.
	 */
	public int add(ProgramVersion pv) {
		byte[] data = pv.getData();
		if(data!=null && data.length>=1){
			int size = data.length;
			int crc = IOTool.getCrc(data);
			// Size and CRC are set before toBase64 so the metadata sent carries the byte count and
			// checksum of the bytes that follow.
			pv.setSize(size);
			pv.setCrc(crc);
			int ret = client.op(2, 162, 1, pv.toBase64(client.getVersion()));
			if(ret==0) {
				ret =  client.writeData(data, 0, size);
				if(ret==0) {
					ret = client.getOpRet(2);
				}
			}
			return ret;
		}else{
			// no data to upload
			return 10008;
		}
	}
	public int modify(ProgramVersion pv) {
		return client.op(6, 162, 5, pv.toBase64(client.getVersion()));
	}

	public int del(int id) {
		return client.op(4, 162, 3, id);
	}

	public int size(int type) {
		String[] ret = client.list(10, 162, 9,type);
		int size = 0;
		// An empty reply yields 0 rather than an index error.
		if(ret.length>0){
			size = NumTool.atoi(ret[0]);
		}
		return size;
	}

	public String[] getVersionSet() {
		String[] ret = client.list(12, 162, 11);
		// Null, not an empty array, signals that nothing came back.
		if(ret.length>0){
			return IOTool.base64ToStringArray(ret[0]);
		}else{
			return null;
		}
	}

	public int setVersionSet(String[] set) {
		return client.op(14, 162, 13, IOTool.stringArrayToString(set));
	}

	public int sendUpdateEvent(int type, String[] restaurantIDs) {
		return client.op(16, 162, 15,type,IOTool.stringArrayToString(restaurantIDs));
	}
	

}
