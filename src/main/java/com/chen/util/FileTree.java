/*
 * Describes one file or directory, holding its name, size, modification time, a directory flag and
 * child nodes; FileTool.loopFileTree builds these trees. The Saveable hooks write the fields in a
 * fixed order and read them back in the same order. Children go out as a Saveable array and come
 * back through the shared READER prototype.
 */
package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

public class FileTree extends Saveable<FileTree>{

	private String name;
	private long size;
	private long lastTime;
	private boolean dir;
	private FileTree[] files;
	
	/**
	 * files starts null, which stands for no children.
	 */
	public FileTree(){
		name = "";
		size = 0;
		lastTime = 0;
		dir = false;
	}
	
	@Override
	public FileTree newObject(){ return new FileTree(); }
	
	@Override
	public FileTree[] newArray(int size){ return new FileTree[size]; }
	
	/**
	 * The field order here must match read, since nothing in the stream marks the fields.
	 */
	@Override
	public boolean write(DataOutput dout)
	{
		try{
			dout.writeUTF(name);
			dout.writeLong(size);
			dout.writeLong(lastTime);
			dout.writeBoolean(dir);
			writeSaveableArray(dout, files);
			return true;
		}catch(Throwable e){}
		return false;
	}
	
	/**
	 * Passes version on to the child array so nested nodes are written with the same version.
	 */
	@Override
	public boolean write(DataOutput dout, int version)
	{
		try{
			dout.writeUTF(name);
			dout.writeLong(size);
			dout.writeLong(lastTime);
			dout.writeBoolean(dir);
			writeSaveableArray(dout, files, version);
			return true;
		}catch(Throwable e){}
		return false;
	}
	
	/**
	 * Returns false on any failure, and fields read before the failure keep their new values.
	 */
	@Override
	public boolean read(DataInput din)
	{
		try{
			name = din.readUTF();
			size = din.readLong();
			lastTime = din.readLong();
			dir = din.readBoolean();
			files = READER.readArray(din);
			return true;
		}catch(Throwable e){}
		return false;
	}
	
	@Override
	public boolean read(DataInput din, int version)
	{
		try{
			name = din.readUTF();
			size = din.readLong();
			lastTime = din.readLong();
			dir = din.readBoolean();
			files = READER.readArray(din, version);
			return true;
		}catch(Throwable e){}
		return false;
	}

	/**
	 * Prototype whose newObject and newArray create the child nodes when arrays are read.
	 */
	public static final FileTree READER = new FileTree();
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public boolean isDir() {
		return dir;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	public FileTree[] getFiles() {
		return files;
	}

	public void setFiles(FileTree[] files) {
		this.files = files;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("FileTree{");
		sb.append("name=").append(name);
		sb.append(", size=").append(size);
		sb.append(", lastTime=").append(TimeTool.time3(lastTime));
		sb.append(", dir=").append(dir);
		// Appends the array reference rather than its elements.
		sb.append(", files=").append(files);
		sb.append('}');
		return sb.toString();
	}
}
