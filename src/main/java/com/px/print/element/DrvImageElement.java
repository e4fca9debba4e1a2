/*
 * Driver image element of type 15, holding a position and raw bitmap bytes with no size limits.
 * After the base fields, the binary form is x, y, a length, then that many bytes.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

/**
 * 驱动模块指令
 * 支持8整齐黑白图片;
 * 宽度不限制
 */
public class DrvImageElement extends PrintElement {

	private static final String TAG="DrvImageElement";
	private byte[] img=null;
	private int x=0,y=0;

	@Override
	public int getType() {
		return 15;
	}

	/**
	 * 设置图片：图片数据格式1个字节标识8点数据
	 * @param x
	 * @param y
	 * @param img
	 */
	public void setImage(int x,int y,byte[] img){
		// Keeps the caller's array reference rather than a copy, so later changes to that array
		// show up in what write emits.
		this.x=x;
		this.y=y;
		this.img=img;
	}

	@Override
	public boolean read(DataInput in){
		boolean z=false;
		if(super.read(in)){
			try {
				x=in.readUnsignedShort();
				y=in.readUnsignedShort();
				// A size of 0 leaves img untouched, which matches write emitting 0 for a null
				// image. The length is read unsigned, so it ranges up to 65535 bytes.
				int size=in.readUnsignedShort();
				if(size>0){
					img=new byte[size];
					in.readFully(img);
				}
				z=true;
			} catch (Throwable e) {
			}
		}
		return z;
	}

	@Override
	public boolean write(DataOutput dout){
		boolean z=false;
		if(super.write(dout)){
			try {
				dout.writeShort(x);
				dout.writeShort(y);
				if(img!=null){
					dout.writeShort(img.length);
					dout.write(img);
				}else{
					dout.writeShort(0);
				}
				z=true;
			} catch (Throwable e) {
			}
		}
		return z;
	}
	
	public byte[] getImg(){
		return img;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	
}
