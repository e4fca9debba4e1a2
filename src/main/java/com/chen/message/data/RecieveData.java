package com.chen.message.data;

import com.chen.message.ClientResult;
import com.chen.util.Crypt;

/**
 * 
 * RecieveData 接受数据的接口
 *
 */
public interface RecieveData {

	//获取长度
	public int getRecieveDataLen();
	
	//获取数据
	public byte[] decode(byte[] enc, Crypt crypt, ClientResult<?> cr);
	
	//获取数据长度
	public int getDataLen();
	
	//获取校验码
	public int getCrc();
	
}
