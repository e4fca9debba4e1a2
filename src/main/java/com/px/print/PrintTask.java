/*
 * Wraps one PrintData job with a name built from its id, type and pid, a creation time, a box-open
 * flag and a task id. It also inspects the job's raw ESC/POS-style bytes. split and splitCount cut
 * the bytes at newline (0x0A) bytes, and getImgHeight walks the command stream to add up raster
 * image heights.
 */
package com.px.print;

import com.chen.util.Log;
import com.chen.util.TimeTool;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class PrintTask {
	private final String name;
	private final long time;
	private boolean boxOpen;
	private final PrintData pd;
	private int printTaskId;
	public PrintTask(PrintData pd){
		boxOpen=false;
		// -1 marks a task that has not yet been given an id through setPrintTaskId.
		printTaskId=-1;
		// For example id 12, type 3 and pid 7 give the name 12_3_7.
		name=""+pd.getId()+'_'+pd.getType()+'_'+pd.getPid();
		time=TimeTool.currentTimeMillis();
		this.pd=pd;
	}
	public boolean isBoxOpen() {
		return boxOpen;
	}
	public void setBoxOpen(boolean boxOpen) {
		this.boxOpen = boxOpen;
	}
	public long getTime() {
		return time;
	}
	public String getName(){
		return name;
	}
	public byte[] getData(){
		return pd.getData();
	}
	/**
	 * Returns the end offset of each line: one past each newline, then the data length. For bytes
	 * A B \n C the result is [3, 4], and data ending in a newline ends with an empty segment.
	 */
	public int[] split(){
		byte b[]=getData();
		if(b==null){
			return null;
		}
		int count=1;
		int size=b.length;
		for(int i=0;i<size;i++){
			if(b[i]==0x0A){
				count++;
			}
		}
		int ps[]=new int[count];
		count=0;
		for(int i=0;i<size;i++){
			if(b[i]==0x0A){
				ps[count++]=i+1;
			}
		}
		ps[count]=size;
		return ps;
	}
	public int splitCount(){
		byte b[]=getData();
		if(b==null){
			// Unlike split, missing data counts as one segment instead of returning null.
			return 1;
		}

		int count=1;
		int size=b.length;
		for(int i=0;i<size;i++){
			if(b[i]==0x0A){
				count++;
			}
		}
		return count;
	}
	public PrintData getPd() {
		return pd;
	}
	private int readUnsignedShort(InputStream in) throws IOException{
		int ch1=in.read();
		int ch2=in.read();
		if ((ch1 | ch2) < 0){
			throw new EOFException();
		}
		// Big-endian: bytes 0x01 0x02 give 258.
		return (ch1 << 8) + (ch2);
	}
	public int getImgHeight(){
		byte b[]=getData();
		if(b==null){
			return 0;
		}

		int h=0;
		InputStream in=new ByteArrayInputStream(b);
		int c;
		try{
			// Bytes outside the listed commands are taken as one-byte content and skipped. Each
			// known command has its operand bytes consumed so they are not misread as commands.
			while((c=in.read())!=-1){
				switch(c){
					case 0x0d:{
						in.read();
					}break;
					case 0x1c:{
						in.read();
						in.read();
					}break;
					case 0x1b:{
						c=in.read();
						switch(c){
							case 0x24:{
								c=(in.read()&0xff)|((in.read()&0xff)<<8);
							}break;
							case 0x43:{
								in.read();
								in.read();
								in.read();
							}break;
							case 0x21:{
								in.read();
							}break;
							case 0x61:{
								in.read();
							}break;
							case 0x4a:{
								in.read();
							}break;
							case 0x42:{
								in.read();
								in.read();
							}break;
							case 0x70:{
								in.read();
								in.read();
								in.read();
							}break;
						}
					}break;
					case 0x1d:{
						c=in.read();
						switch(c){
							case 0x56:{
								if(in.read()==0x42){
									in.read();
								}
							}break;
							case 0x21:{
								in.read();
							}break;
							case 0x2A:{
								int imgw=in.read();
								int imgh=in.read();
								// A GS * image with width byte 2 and height byte 3 adds 3 to the
								// height and skips 48 data bytes.
								int isize=(imgw)*imgh*8;
								h+=imgh;
								in.skip(isize);
							}break;
							case 0x2b:{
								readUnsignedShort(in);
								readUnsignedShort(in);
								int size=readUnsignedShort(in);
								in.skip(size);
							}break;
							case 0x2c:{
								readUnsignedShort(in);
							}break;
							case 0x2f:{
								in.read();
							}break;
						}
					}
				}
			}
		}catch(Exception e){}catch(Throwable e){
			Log.e("PrintTask", e);
		}
 		return h;
	}
	public int getPrintTaskId() {
		return printTaskId;
	}
	public void setPrintTaskId(int printTaskId) {
		this.printTaskId = printTaskId;
	}
}
