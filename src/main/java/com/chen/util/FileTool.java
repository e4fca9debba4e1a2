/*
 * Reads and writes whole files or byte ranges, copies between files and streams, empties and
 * deletes directory trees, builds FileTree snapshots and hands out temporary file names. The
 * stream-based readers fill their buffers through readFully, which loops on InputStream.read until
 * the buffer is full or the stream ends. The writers that take a File open a FileOutputStream, so
 * they replace whatever the file held. Temporary files rely on shared static state: setTmpDir sets
 * the directory that createTmpFile builds names in, and each later setTmpDir call deletes every
 * file recorded since the one before.
 */
package com.chen.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Random;

public class FileTool {

	private static final String TAG = "FileTool";

	
	/**
	 * Clamps the requested range to the file. A negative offset becomes 0, and a size of zero or
	 * less, or one past the end, becomes the remaining length. For a 100-byte file, offset 90 with
	 * size 50 yields a 10-byte array, while offset 150 gives a negative remainder that is clamped
	 * to an empty array. Returns null only when file is not a regular file. Offset 0 uses a plain
	 * stream, and any other offset seeks with RandomAccessFile.
	 */
	public static byte[] readFile(File file, long offset, int size) throws IOException
	{
		byte[]b = null;
		if(file.isFile()){
			long maxSize = file.length();
			if(offset < 0) offset = 0;;
			if(size <= 0) size = (int)(maxSize - offset);
			else if(size > maxSize - offset) size = (int)(maxSize - offset);
			if(size < 0) size = 0;
			b = new byte[size];
			if(size > 0){
				if(offset == 0){
	                InputStream in = new FileInputStream(file);
	                try{
	                    readFully( in, b );
	                }catch(Exception e){}
	                in.close();
				}else{
					RandomAccessFile rfile = new RandomAccessFile(file, "r");
					try{
	                    rfile.seek(offset);
	                    rfile.readFully(b);
	                }catch(Throwable e){}
					rfile.close();
				}
			}
		}
		return b;
	}

	/**
	 * Allocates an array of the full file length and fills it through readFully. Returns null when
	 * f is not a regular file.
	 */
	public static byte[] readFile( File f ) throws IOException
	{
		byte[] b = null;
		if( f.isFile() ){
			b = new byte[(int)f.length()];
			InputStream in = new FileInputStream(f);
			try{
				readFully( in, b );
			}catch(Exception e){}
			in.close();
		}
		return b;
	}

	/**
	 * Reads at most maxReadSize bytes from the start, so a 10-byte file with maxReadSize 4 returns
	 * its first 4 bytes. A file longer than Integer.MAX_VALUE skips the int cast and takes
	 * maxReadSize directly.
	 */
	public static byte[] readFile( File f, int maxReadSize ) throws IOException
	{
		byte[] b = null;
		if( f.isFile() ){
			if(f.length() > Integer.MAX_VALUE) b = new byte[maxReadSize];
			else b = new byte[Math.min((int)f.length(), maxReadSize)];
			InputStream in = new FileInputStream(f);
			try{
				readFully( in, b );
			}catch(Exception e){}
			in.close();
		}
		return b;
	}
	
	public static byte[] readFile(String path) throws IOException
	{
		File f = new File(path);
		return readFile(f);
	}
	
	/**
	 * Wraps the whole file in an AccessOut. Any failure is logged and returns null, the same
	 * result as a path that is not a regular file.
	 */
	public static AccessOut readFileAsInput(String path)
	{
		try{
			byte[] d = readFile(new File(path));
			if(d != null) return new AccessOut(d);
		}catch(Throwable e){ Log.e(TAG, e); }
		return null;
	}
	
	/**
	 * Copies up to size bytes from the start of f to out in 1 KB chunks and returns how many
	 * requested bytes were not copied. Asking for 1200 bytes from a 1000-byte file returns 200,
	 * and a file of at least size bytes returns 0. out is left open.
	 */
	public static int readFile(File f, OutputStream out, int size) throws IOException
	{
		InputStream in = new FileInputStream(f);
		
		byte[] tmp = new byte[1024];
		int l;
		try{
			while( size > 0 && (l=in.read(tmp, 0, Math.min(tmp.length, size))) > 0 ){
				out.write( tmp, 0, l );
				size -= l;
			}
		}catch(IOException e){
			in.close();
			throw e;
		}
		in.close();
		return size;
	}
	
	/**
	 * Replaces the file's contents with len bytes of data, starting at offset. An IOException
	 * closes the stream and propagates, while other exceptions from write are only logged.
	 */
	public static void writeFile( File file, byte[] data, int offset, int len ) throws IOException
	{
		file.setWritable(true);
		FileOutputStream fout = new FileOutputStream( file );
		try{
			fout.write( data, offset, len );			
		}catch(Exception e){
			Log.e(TAG, e);
			if(e instanceof IOException){
				fout.close();
				throw (IOException)e;
			}
		}
		fout.close();
	}
	
	/**
	 * Does the same write as writeFile but never throws. Failures are logged, and the stream, if
	 * it was opened, is closed through IOTool.safeClose.
	 */
	public static void writeFileSafe( File file, byte[] data, int offset, int len )
	{
		FileOutputStream fout = null;
		try{
			file.setWritable(true);
			fout = new FileOutputStream( file );
			fout.write( data, offset, len );
			fout.close();
		}catch(Throwable e){
			IOTool.safeClose(fout);
			Log.e(TAG, e);
		}
	}
	
	/**
	 * Loops because a single read may return fewer bytes than asked for. Returns true only when
	 * all of b is filled; end of stream or an exception returns false and leaves the bytes read so
	 * far in b. An empty array returns true without reading.
	 */
	public static boolean readFully(InputStream in, byte[] b)
	{
    	int size = b.length;	
    	int offset = 0;
    	
    	while( size > 0 ){
    		try{
    			int len = in.read(b, offset, size);
    			if(len != -1){
    				offset += len;
    				size -= len;
    			}else{
    				Log.i(TAG, "readFully size="+size);
    				return false;
    			}
    		}catch(Exception ex){
    			Log.e(TAG, ex);
    			return false;
    		}
    	}
    	return true;
	}
	
	/**
	 * Prefix for createTmpFile names, ending in "/" once setTmpDir has run.
	 */
	private static String tmpDir;
	private static final Random random = new Random(System.currentTimeMillis());
	/**
	 * Files handed out by createTmpFile since the last setTmpDir call; the next call deletes them.
	 */
	private static final ArrayList<File> tmpFiles = new ArrayList<File>(64);

	/**
	 * Creates the directory, then deletes each tracked file, walking from the end so removal does
	 * not shift the indices still to visit. An entry is dropped from the list even if its delete
	 * failed.
	 */
	public static void setTmpDir(String dir)
	{
		if(!dir.endsWith("/")) dir += "/";
		new File(dir).mkdirs();
		tmpDir = dir;
		int size = tmpFiles.size();
		for(int i=size-1;i>=0;i--){
			try{
				tmpFiles.get(i).delete();
			}catch(Throwable e){
				Log.e(TAG, e);
			}
			tmpFiles.remove(i);
		}
	}
	/**
	 * The name is tmpDir, then the current milliseconds plus a random 0 to 99999 added as one
	 * number, then the suffix. Only the File object is built; nothing is created on disk.
	 */
	public static File createTmpFile(String surfix)
	{
		File f = new File(tmpDir + (System.currentTimeMillis() + random.nextInt(100000)) + surfix);
		tmpFiles.add(f);
		return f;
	}

	/**
	 * Copies until read returns 0 or -1, then closes both streams. Returns false without opening
	 * the file when either argument is null.
	 */
	public static boolean writeFile(File file, InputStream in) throws IOException 
	{
		if(in==null || file==null) return false;
		FileOutputStream fout = new FileOutputStream(file);
		
		byte[] tmp = new byte[1024];
		int l;
		try{
			while( (l=in.read(tmp)) > 0 ){
				fout.write( tmp, 0, l );
			}
		}catch(IOException e){
			fout.close();
			in.close();
			throw e;
		}
		in.close();
		fout.close();
		return true;
	}
	
	/**
	 * Writes up to size bytes from in, syncs the descriptor to disk before closing, and returns
	 * the count still unwritten. in is left open.
	 */
	public static int writeFile(File file, InputStream in, int size) throws IOException
	{
		FileOutputStream fout = new FileOutputStream(file);
		
		byte[] tmp = new byte[1024];
		int l;
		try{
			while( size > 0 && (l=in.read(tmp, 0, Math.min(tmp.length, size))) > 0 ){
				fout.write( tmp, 0, l );
				size -= l;
			}
		}catch(IOException e){
			fout.close();
			throw e;
		}
		fout.getFD().sync();
		fout.close();
		return size;
	}
	
	/**
	 * Empties dir but keeps it: the final mkdir recreates it, or replaces a plain file at that
	 * path with a directory. Returns false if any entry could not be deleted, and true for a null
	 * dir.
	 */
	public static boolean clearDir(File dir)
	{
		boolean ret = true;
		if(dir==null) return ret;
		// listFiles() yields null when dir is not a directory
		File[] files = dir.listFiles();
		if(files!=null && files.length>0){
			for(int i=files.length-1;i>=0;i--){
				File f = files[i];
				if(f.isFile()){
					if(!f.delete()) ret = false;
				}
				else if(f.isDirectory()){
					if(!deleteDir(f)) ret = false;
				}
			}
		}
		mkdir(dir);
		return ret;
	}
		
	/**
	 * Deletes the contents depth-first and then dir itself. The result reflects only the contents,
	 * not whether dir was removed. A null argument or a non-directory returns true.
	 */
	public static boolean deleteDir(File dir)
	{
		boolean ret = true;
		if(dir==null || !dir.isDirectory()) return ret;
		File[] files = dir.listFiles();
		if(files!=null && files.length>0){
			for(int i=files.length-1;i>=0;i--){
				File f = files[i];
				if(f.isFile()){
					if(!f.delete()) ret = false;
				}
				else if(f.isDirectory()){
					if(!deleteDir(f)) ret = false;
				}
			}
		}
		dir.delete();
		return ret;
	}
	
	/**
	 * A path that is neither a file nor a directory returns false.
	 */
	public static boolean deleteFile(String path)
	{
		File f = new File(path);
		if(f.isFile()){
			return f.delete();
		}else if(f.isDirectory()){
			return deleteDir(f);
		}
		return false;
	}
	
	public static boolean saveString(String path, String str){
		return saveString(path, str, "UTF-8");
	}
	
	/**
	 * Returns false after logging when the charset is unknown or the write fails.
	 */
	public static boolean saveString(String path, String str, String charset){
		boolean b = false;
		File f = new File(path);
		try{
			byte[] data = str.getBytes(charset);
			writeFile(f, data, 0, data.length);
			b = true;
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		return b;
	}
	
	public static String readString(File file){
		return readString(file, "UTF-8");
	}
	
	/**
	 * Returns an empty string for a missing or unreadable file, the same result as an empty file.
	 */
	public static String readString(File file, String charset){
		String str = "";
		try{
			byte[] data = readFile(file);
			if(data != null) str = new String(data, charset);
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		return str;
	}
	
	/**
	 * Identical path strings are a no-op. The whole source is held in memory, and a source that is
	 * not a regular file is logged rather than thrown.
	 */
	public static void copyFile(String srcPath, String dstPath) throws IOException
	{
		if(srcPath==null || dstPath==null || srcPath.equals(dstPath)) return;
		byte[] data = readFile(new File(srcPath));
		if(data != null){
			writeFile(new File(dstPath), data, 0, data.length);
		}
		else Log.e(TAG, "readFile %s fail", srcPath);
	}
	
	public static byte[] readFileF(String path)
	{
		byte[] data = null;
		try{
			data = readFile(path);
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		return data;
	}
	
	/**
	 * Writes only the first ao.size() bytes of the buffer.
	 */
	public static void writeFile(File file, AccessOut ao) throws IOException 
	{
		writeFile(file, ao.getBuf(), 0, ao.size());
	}
	
	/**
	 * Deletes a plain file in the way before mkdirs creates the directory and any missing parents.
	 */
	public static boolean mkdir(File dir){
		if(!dir.isDirectory()){
			if(dir.isFile()) dir.delete();
			return dir.mkdirs();
		}else{
			return true;
		}
	}
	
	/**
	 * Works purely on the text: it finds the common character prefix, then emits "../" once plus
	 * once more for each '/' left in srcPath's remainder. For dst "a/b/x.txt" and src "a/c/y.txt",
	 * the prefix is "a/", srcRemain "c/y.txt" holds one slash, and the result is "../../b/x.txt".
	 * For dst "a/b" and src "a", srcRemain is empty and the result is "./b".
	 */
	public static String getRelativePath(String dstPath, String srcPath)
	{
		int end = Math.min(dstPath.length(), srcPath.length());
		int i = 0;
		for(;i<end;i++){
			if(dstPath.charAt(i) != srcPath.charAt(i)) break;
		}
		String dstRemain = dstPath.substring(i);
		String srcRemain = srcPath.substring(i);
		Log.d(TAG, "i=%d dstRemain=%s srcRemain=%s", i, dstPath.substring(i), srcPath.substring(i));
		if(srcRemain.isEmpty()){
			return "." + dstRemain;
		}else{
			StringBuilder sb = new StringBuilder(256);
			sb.append("../");
			for(int j=0;j<srcRemain.length();j++){
				if(srcRemain.charAt(j) == '/'){
					sb.append("../");
				}
			}
			sb.append(dstRemain);
			return sb.toString();
		}
	}
	
	/**
	 * Recurses into every directory, with children in listFiles order. An empty or unlistable
	 * directory leaves files null.
	 */
	public static FileTree loopFileTree(File file)
	{
		FileTree fileTree = new FileTree();
		fileTree.setName(file.getName());
		fileTree.setSize(file.length());
		fileTree.setLastTime(file.lastModified());
		fileTree.setDir(file.isDirectory());
		if(file.isDirectory()){
			File[] files = file.listFiles();
			if(files != null){
				int size = files.length;
				if(size > 0){
					FileTree[] trees = new FileTree[size];
					for(int i=0;i<size;i++){
						trees[i] = loopFileTree(files[i]);
					}
					fileTree.setFiles(trees);
				}
			}
		}
		return fileTree;
	}
	
	/**
	 * Returns null for a non-directory whose name matches no suffix, and for every non-directory
	 * when ends is null. A directory is returned even when nothing inside it matches.
	 */
	public  static  FileTree loopFileTree(File file, String[] ends) {
		String name = file.getName();
		// directories are always kept, files only when their name ends with one of the given suffixes
		boolean ok = file.isDirectory();
		if(!ok && ends != null){
			for(int i=0;i<ends.length;i++){
				if(name.endsWith(ends[i])){
					ok = true;
					break;
				}
			}
		}
		if(ok) {
			FileTree fileTree = new FileTree();
			fileTree.setName(file.getName());
			fileTree.setSize(file.length());
			fileTree.setLastTime(file.lastModified());
			fileTree.setDir(file.isDirectory());
			if(file.isDirectory()){
				File[] files = file.listFiles();
				if(files != null){
					int size = files.length;
					if(size > 0){
						ArrayList<FileTree> trees = new ArrayList<FileTree>(size);
						for(int i=0;i<size;i++){
							FileTree ft = loopFileTree(files[i], ends);
							if(ft != null)
								trees.add(ft);
						}
						// files stays null unless at least one child survived the filter.
						if(trees.size() > 0)
							fileTree.setFiles(trees.toArray(new FileTree[trees.size()]));
					}
				}
			}
			return fileTree;
		}
		return null;
	}
	
}
