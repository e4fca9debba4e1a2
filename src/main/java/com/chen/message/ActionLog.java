/*
 * Keeps a per-run log file of the actions sent and the responses received, so a run can be traced
 * afterwards. init opens the file and writes a 4-byte header, logAction and the logResponse
 * variants append one timestamped text line each, and close ends the stream. The option bits
 * decide the output: bit 4 gzips everything after the header, and bit 2 re-encrypts the finished
 * body when the log is closed. Logging before init succeeds or after close does nothing, because
 * every writer checks out first.
 */
package com.chen.message;

import com.chen.json.JsonString;
import com.chen.util.Crypt;
import com.chen.util.FileTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.StringArrayList;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

//用来记录一次运行过程,方便debug
public class ActionLog {
	private static final String TAG = "ActionLog";
	private String path;
	
	/**
	 * Option bits as written into the header; only bits 2 (encrypt on close) and 4 (gzip body)
	 * change behaviour here.
	 */
	private final int scriptOption;
	
	private FileOutputStream fout;
	private OutputStream out;
	private GZIPOutputStream gout;
	
	/**
	 * Stays null until close runs with bit 2 set.
	 */
	private Crypt crypt;
	
	public ActionLog(int option) {
		scriptOption = option;
		fout = null;
		out = null;
		gout = null;
		crypt = null;
	}

	/**
	 * Header is two zero bytes, then the low two bytes of the option, high byte first; option 6
	 * gives 00 00 00 06. The header goes straight to the file, so it is never compressed. Any
	 * failure is only logged and can leave out null, which turns the log into a no-op.
	 */
	public void init(String p) {
		try {
			path = p;
			
			out = fout = new FileOutputStream(path);
			
			out.write(0);
			out.write(0);
			out.write(scriptOption>>8);
			out.write(scriptOption);
			if( (scriptOption & 4) > 0 ) {
				gout = new GZIPOutputStream(fout);
				out = gout;
			}
		} catch(Throwable ex) {
			Log.e(TAG, ex);
		}
	}
	
	/**
	 * Serialises writers on this object so lines from different threads do not interleave; write
	 * errors are dropped.
	 */
	private void log(StringBuilder sb) {
		synchronized(this) {
			try {
				byte[] data = sb.toString().getBytes("UTF-8");
				out.write(data);
			}catch(Throwable ex) {
			}
		}
	}
	
	/**
	 * Line format is prefix, millisecond timestamp, a space, then each argument quoted and
	 * JSON-escaped, comma separated, e.g. <<1700 "a", "b".
	 */
	private void log(StringArrayList args, String pre) {
		if(out != null) {
			StringBuilder sb = new StringBuilder(256);
			int size = args.size();
			sb.append(pre).append(System.currentTimeMillis()).append(" ");
			for(int i = 0; i < size; i++) {
				if(i > 0) {
					sb.append(", ");
				}
				sb.append('"');
				JsonString.writeString(sb, args.get(i), false);
				sb.append('"');
			}
			sb.append("\n");
			log(sb);
		}
	}
	
	public void logAction(StringArrayList args) {
		log(args, "<<");
	}
	
	public void logResponse(StringArrayList args) {
		log(args, ">>");
	}
	
	/**
	 * The gzip trailer must be finished before the stream closes, otherwise the compressed body is
	 * truncated.
	 */
	public void close() {
		if(out != null) {
			try {
				out.write("close\n".getBytes());
			}catch(Throwable ex) {
			}
			
			if(gout != null) {
				try {
					gout.finish();
				} catch(Throwable ex) {
					Log.e(TAG, ex);
				}
			}
			
			// Closing out also closes the file stream beneath it when gzip wraps it.
			IOTool.safeClose(out);
			
			// Re-reads the whole closed file and rewrites it as the same 4-byte header, then a
			// fresh AES key, then the encrypted rest; a file of 4 bytes or fewer is left as is.
			if( (scriptOption & 2) > 0 ) {	//需要加密
				byte[] key = Crypt.genAesKey();
				crypt = new Crypt(key);
				try {
					byte[] data = FileTool.readFile(path);
					
					if(data != null && data.length > 4) {
						byte[] enc = crypt.encrypt(data, 4, data.length-4);
						
						fout = new FileOutputStream(path);
						fout.write(data, 0, 4);
						
						fout.write(key);
						fout.write(enc);
						
						fout.close();
					}
				} catch(Throwable ex) {
					Log.e(TAG, ex);
				}
			}
		}
		// Cleared even when out was already null, so later log calls are ignored.
		out = null;
	}

	public void logResponse(Object[] args) {
		if(out != null) {
			StringBuilder sb = new StringBuilder(256);
			int size = args.length;
			sb.append(">>").append(System.currentTimeMillis()).append(" ");
			for(int i = 0; i < size; i++) {
				if(i > 0) {
					sb.append(", ");
				}
				sb.append('"');
				JsonString.writeString(sb, args[i] == null ? "" : args[i].toString(), false);
				sb.append('"');
			}
			sb.append("\n");
			log(sb);
		}
	}
	
	/**
	 * Unlike the other writers, type and base64 are appended without JSON escaping.
	 */
	public void logResponse(String type, int ok, String base64) {
		if(out != null) {
			StringBuilder sb = new StringBuilder(base64.length()+64);
			sb.append(">>").append(System.currentTimeMillis()).append(" ");
			sb.append('"').append(type).append("\", \"").append(ok).append("\", \"").append(base64).append("\"\n");
			
			log(sb);
		}
	}
	
	public void logWriteData(String base64) {
		if(out != null) {
			StringBuilder sb = new StringBuilder(base64.length()+64);
			sb.append(">>").append(System.currentTimeMillis()).append(" ");
			sb.append("\"writeData\", \"").append(base64).append("\"\n");
			
			log(sb);
		}
	}
}
