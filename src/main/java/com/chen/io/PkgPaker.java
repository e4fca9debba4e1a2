/*
 * Serialises files and directories into a GZIP-compressed buffer in memory, with a
 * DataOutputStream feeding a GZIPOutputStream that writes into the AccessOut. Each record is an
 * int type (T_DIR or T_FILE) followed by the name from writeUTF; file records add an int length
 * and then the bytes. Directories are walked recursively, and names are joined with a backslash.
 * finish must run before the buffer from getData holds a complete GZIP stream.
 */
package com.chen.io;

import com.chen.util.AccessOut;
import com.chen.util.FileTool;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * DirPacker
 */
public class PkgPaker {
	private static final String TAG = "PkgPaker";

	public static final int T_DIR = 1;
	public static final int T_FILE = 2;

	private final AccessOut ao;
	private final GZIPOutputStream gout;
	private final DataOutputStream dout;

	public PkgPaker(int initSize) throws IOException {
		ao = new AccessOut(initSize);
		this.gout = new GZIPOutputStream(ao);
		this.dout = new DataOutputStream(this.gout);
	}

	public void addDir(String name) throws IOException {
		dout.writeInt(T_DIR);
		dout.writeUTF(name);
	}

	public void addFile(String name, byte[] data) throws IOException {
		dout.writeInt(T_FILE);
		dout.writeUTF(name);
		// A null array is written as length 0 with no bytes, which is the same record an empty
		// file produces.
		dout.writeInt(data == null ? 0 : data.length);
		if (data != null) {
			dout.write(data, 0, data.length);
		}
	}

	public void add(File f, String pre) throws IOException {
		if (f.isDirectory()) {
			addDir(f, pre);
		} else if(f.isFile()){
			addFile(f,pre);
		}
	}

	public void addFile(File file, String pre) throws IOException {
		String name = file.getName();
		byte[] data = FileTool.readFile(file);
		if (!pre.isEmpty()) {
			name = pre + "\\" + name;
		}
		addFile(name, data);
	}

	public void addDir(File dir, String pre) throws IOException {
		File[] fs = dir.listFiles();
		if (fs != null) {
			// The prefix is joined even when it is empty: pre "" with dir "img" gives "\img", and
			// a.png inside it gives "\img\a.png".
			String mdir = pre + "\\" + dir.getName();
			addDir(mdir);
			for (int i = 0; i < fs.length; i++) {
				File f = fs[i];
				if (f != null) {
					if (f.isDirectory()) {
						addDir(f, mdir);
					} else if (f.isFile()) {
						addFile(f, mdir);
					}
				}
			}
		}
	}

	/**
	 * Closing dout flushes and closes the stream chain, which writes the GZIP trailer into ao.
	 */
	public void finish() throws IOException {
		dout.close();
		gout.close();
	}

	public AccessOut getData() {
		return ao;
	}
}
