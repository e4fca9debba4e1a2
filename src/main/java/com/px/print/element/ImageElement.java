/*
 * Bitmap print element of type 5, whose stored width and height are in units of 8 dots. setImage
 * validates pixel sizes and converts them. After the base fields, the binary form is width,
 * height, mode, a length and the bytes.
 */
package com.px.print.element;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

public class ImageElement extends PrintElement {

	/**
	 * These limits apply after dividing by 8, so MAX_WIDTH 255 allows up to 2040 pixels across,
	 * and the area is capped at 912 units.
	 */
	public final static int MAX_WIDTH=255,MAX_HEIGHT=48,MAX_SIZE=912;

	private static final String TAG="ImageElement";
	private int width = 0;
	private int height = 0;
	private byte[] img = null;
	private int mode=0;

	@Override
	public int getType() {
		return 5;
	}

	/**
	 * 设置图片：图片数据格式1个字节标识8点数据
	 * @param w
	 * @param h
	 * @param img
	 */
	public void setImage(int w,int h,byte[] img){
		boolean ok=true;
		// For example, 64x32 pixels becomes 8x4 units with an area of 32 and is accepted, while
		// 800x400 becomes 100x50 and is rejected because 50 exceeds 48. Sizes that are not
		// multiples of 8, or a null array, throw RuntimeException and leave all fields unchanged.
		if(w%8==0 && h%8==0 && img!=null){
			w/=8;
			h/=8;
			if(w>MAX_WIDTH || h>MAX_HEIGHT ||w*h>MAX_SIZE){
				ok=false;
			}
		}else{
			ok=false;
		}
		if(ok){
			this.width=w;
			this.height=h;
			this.img=img;
		}else{
			throw new RuntimeException("invalid argument");
		}
	}

	@Override
	public boolean read(DataInput in){
		boolean z=false;
		if(super.read(in)){
			try {
				width=in.readUnsignedByte();
				height=in.readUnsignedByte();
				mode=in.readUnsignedByte();
				// A size of 0 leaves img as it was; the length is read unsigned, up to 65535
				// bytes.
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
				dout.write(width);
				dout.write(height);
				dout.write(mode);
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

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getWidth(){
		return width;
	}

	public byte[] getImg(){
		return img;
	}

	@Override
	public int getHeight() {
		return height;
	}

}
