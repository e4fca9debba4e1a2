/*
 * Describes one out-order channel: its type number, display name, sender name, whether deliveries
 * must be requested, the cancel reasons offered and a logo image. Every field except imgCache goes
 * through the Saveable binary and JSON forms, so imgCache stays with this instance and is absent
 * after a save and reload.
 */
package com.px.order.out;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

/**
 * 外卖渠道参数
 * */
public class OutOrderType
extends Saveable<OutOrderType>{
	public static final OutOrderType READER = new OutOrderType();
	
	/**
	 * cancelReasons and logoImage are not set here and stay null until they are assigned or
	 * loaded.
	 */
	public OutOrderType(){
		type = 0;
		typeName = "";
		sendName = "";
		haveSender = false;
	}
	
	@Override
	public OutOrderType newObject(){
		return new OutOrderType();
	}
	
	@Override
	public OutOrderType[] newArray(int size){
		return new OutOrderType[size];
	}
	
	@Override
	public boolean write(DataOutput dout){
		boolean ok = false;
		try{
			dout.writeInt(type);
			dout.writeUTF(typeName);
			dout.writeUTF(sendName);
			dout.writeBoolean(haveSender);
			// The two arrays are written by IOTool helpers after the four plain fields. read must
			// call the matching IOTool readers in the same order, after those same four fields.
			IOTool.writeStringArray(dout, cancelReasons);
			IOTool.writeByteArray(dout, logoImage);
			
			ok = true;
		}catch(Throwable t){}
		// Returns false if any write threw.
		return ok;
	}
	
	@Override
	public boolean read(DataInput din){
		boolean ok = false;
		try{
			type = din.readInt();
			typeName = din.readUTF();
			sendName = din.readUTF();
			haveSender = din.readBoolean();
			cancelReasons = IOTool.readStringArray(din);
			logoImage = IOTool.readByteArray(din);
			
			ok = true;
		}catch(Throwable t){}
		// On failure, fields read before the error keep their new values.
		return ok;
	}
	
	@Override
	public JsonObject read(JsonObject din){
		try{
			type = din.readInt("type");
			typeName = din.readUTF("typeName");
			sendName = din.readUTF("sendName");
			haveSender = din.readBoolean("haveSender");
			cancelReasons = din.readStringArray("cancelReasons");
			logoImage = din.readByteArray("logoImage");
		}catch(Throwable t){
			din = null;
		}
		// Returns null on any exception; otherwise it returns the same object that was passed in.
		return din;
	}
	
	@Override
	public JsonObject write(JsonObject dout){
		try{
			dout.put("type", type);
			dout.put("typeName", typeName);
			dout.put("sendName", sendName);
			dout.put("haveSender", haveSender);
			dout.put("cancelReasons", cancelReasons);
			// The arrays are put in as they are. imgCache is left out here, just as it is in the
			// binary form.
			dout.put("logoImage", logoImage);
		}catch(Throwable t){
			dout = null;
		}
		return dout;
	}
	
	/**
	 * 获取外卖渠道
	 * @return
	 */
	public int getType(){
		return type;
	}
	
	/**
	 * 设置外卖渠道
	 * @param type {@link #getType()}
	 */
	public void setType(int type){
		this.type = type;
	}
	
	/**
	 * 获取渠道名字
	 * @return
	 */
	public String getTypeName(){
		return typeName;
	}
	
	/**
	 * 设置渠道名字
	 * @param typeName {@link #getTypeName()}
	 */
	public void setTypeName(String typeName){
		this.typeName = typeName;
	}
	
	/**
	 * 获取商户自配或外卖渠道配送方代表名字
	 * @return
	 */
	public String getSendName(){
		return sendName;
	}
	
	/**
	 * 设置商户自配或外卖渠道配送方代表名字
	 * @param sendName {@link #getSendName()}
	 */
	public void setSendName(String sendName){
		this.sendName = sendName;
	}
	
	/**
	 * 判断该渠道在当前开发环境中是否需要请求配送
	 * @return
	 */
	public boolean isHaveSender(){
		return haveSender;
	}
	
	/**
	 * 设置该渠道在当前开发环境中是否需要请求配送
	 * @param haveSender {@link #isHaveSender()}
	 */
	public void setHaveSender(boolean haveSender){
		this.haveSender = haveSender;
	}
	
	/**
	 * 获取取消外卖时可选择的原因列表
	 * @return 可能为null或为空数组
	 */
	public String[] getCancelReasons(){
		// Callers have to handle both null and an empty array, since the constructor never sets
		// this field.
		return cancelReasons;
	}
	
	/**
	 * 设置取消外卖时可选择的原因列表
	 * @param cancelReasons {@link #getCancelReasons()}
	 */
	public void setCancelReasons(String[] cancelReasons){
		this.cancelReasons = cancelReasons;
	}
	
	/**
	 * 获取外卖渠道logo的原图<b>.png</b>图片byte流
	 * @return
	 */
	public byte[] getLogoImage(){
		return logoImage;
	}
	
	/**
	 * 设置外卖渠道logo的原图<b>.png</b>图片byte流
	 * @param logoImage {@link #getLogoImage()}
	 */
	public void setLogoImage(byte[] logoImage){
		this.logoImage = logoImage;
	}
	
	/**
	 * 获取外卖渠道logo的原图<b>.png</b>本机文件缓存对象
	 * @return
	 */
	public Object getImgCache(){
		return imgCache;
	}
	
	/**
	 * Takes any Object, and neither Saveable form saves it, so it must be set again after a load.
	 */
	public void setImgCache(Object imgCache){
		this.imgCache = imgCache;
	}
	
	public static final int VERSION = 1;

	/**
	 * 外卖渠道
	 */
	private int type;
	
	/**
	 * 渠道名字
	 */
	private String typeName;
	
	/**
	 * 商户自配或外卖渠道配送方代表名字
	 */
	private String sendName;
	
	/**
	 * 判断该渠道在当前开发环境中是否需要请求配送
	 */
	private boolean haveSender;
	
	/**
	 * 取消外卖时可选择的原因列表
	 */
	private String[] cancelReasons;
	
	/**
	 * 外卖渠道logo的原图<b>.png</b>图片byte流
	 */
	private byte[] logoImage;
	
	/*
	 * 外卖渠道logo的原图<b>.png</b>本机文件缓存对象
	 */
	private Object imgCache;
}
