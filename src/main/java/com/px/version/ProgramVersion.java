/*
 * Describes a distributable program version: version string, description, timestamp, type, size,
 * CRC and a file path. It is serializable through Saveable and exposed through the Version
 * interface. The file bytes are not serialized. getData loads them from path on demand, caches
 * them and stamps the access time, and releaseData drops the cache when it has not been touched
 * since a given time. check decides whether an id is targeted by combining the need list with the
 * ALL and OPPOSE option bits.
 */
package com.px.version;

import com.chen.cloud.Version;
import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.ArrayTool;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class ProgramVersion extends Saveable<ProgramVersion> implements Version{

	private static final String TAG="ProgramVersion";
	public static final int OPTION_OPPOSE=0b01;//取反
	public static final int OPTION_ALL=0b10;//为all时，忽略need参数
	
	public static final ProgramVersion READER=new ProgramVersion();
	
	private int id;
	private String version;
	private String desc;
	private long time;
	private int typeID;
	private int size;
	private int crc;
	private String path;
	private String[] need;//选中的商家
	private int option;
	private byte[] data;
	/**
	 * Time in milliseconds of the latest getData call; releaseData compares against it.
	 */
	private long lastTime;
	
	/**
	 * need is left null here, and check passes it to ArrayTool.findObj whenever ALL is not set.
	 */
	public ProgramVersion() {
		id=0;
		version="";
		desc="";
		time=0;
		typeID=0;
		size=0;
		crc=0;
		path="";
		data=null;
		lastTime=0;
		option=0;
	}
	
	
	public boolean isOppose(){
		return (option&OPTION_OPPOSE)>0;
	}
	public boolean isAll(){
		return (option&OPTION_ALL)>0;
	}

	@Override
	public ProgramVersion newObject() {
		return new ProgramVersion();
	}

	@Override
	public ProgramVersion[] newArray(int size) {
		return new ProgramVersion[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		// data and lastTime are not written, so an object produced by read loads its bytes from
		// path on its first getData.
		try {
			dout.writeInt(id);
			dout.writeUTF(version);
			dout.writeUTF(desc);
			dout.writeLong(time);
			dout.writeInt(typeID);
			dout.writeInt(size);
			dout.writeInt(crc);
			dout.writeUTF(path);
			IOTool.writeStringArray(dout, need);
			dout.writeInt(option);
			return true;
		}catch (Throwable e) {

		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id=din.readInt();
			version=din.readUTF();
			desc=din.readUTF();
			time=din.readLong();
			typeID=din.readInt();
			size=din.readInt();
			crc=din.readInt();
			path=din.readUTF();
			need=IOTool.readStringArray(din);
			option=din.readInt();
			return true;
		}catch (Throwable e) {

		}
		return false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return typeID;
	}
	public void setType(int type) {
		this.typeID = type;
	}

	@Override
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int getCrc() {
		return crc;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	
	public String[] getNeed() {
		return need;
	}


	public void setNeed(String[] need) {
		this.need = need;
	}

	
	@Override
	public int getOption() {
		return option;
	}


	public void setOption(int option) {
		this.option = option;
	}


	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public byte[] getData(){
		// Runs under the object's monitor and returns the cached bytes, or reads the file at path
		// when nothing is cached. If the read throws, the error is logged, null is returned and
		// the cache stays null, so the next call tries again. Every call refreshes lastTime,
		// failed ones included. The inner synchronized block on the same object simply re-enters
		// the lock already held.
		byte[] ret;
		synchronized (this) {
			ret=data;
			if(ret==null){
				synchronized(this){
					try {
						ret=FileTool.readFile(path);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
					data=ret;
				}	
			}
			lastTime=System.currentTimeMillis();
		}
		return ret;
	}


	/**
	 * Clears the cache only when the last access is older than time. For example, lastTime 1000
	 * and time 5000 drops the data, and the next getData reloads it from path. This method does
	 * not take the lock that getData holds.
	 */
	public void releaseData(long time) {
		if(lastTime<time){
			data=null;
		}
	}
	
	/**
	 * Example: with option 0b11 (ALL and OPPOSE) every rid gives true, then is inverted to false.
	 * With option 0b01 and need ["a"], "a" gives false and "b" gives true.
	 */
	public boolean check(String rid){
		boolean ret;
		if(isAll()){
			ret=true;
		}else{
			ret=ArrayTool.findObj(need, rid)>=0;
		}
		if(isOppose()){
			ret=!ret;
		}
		return ret;
	}
}
