/*
 * Serves file system requests for a session: listing a directory, reading file details or a byte
 * range, deleting, creating directories, uploading, downloading a packed file or directory, and
 * building a file tree. Each handler first calls checkPermission and, if it fails, returns the
 * session's return code; otherwise it takes the path from index 1 of the argument list and replies
 * through the MessageSender with a numeric code, often with gzip data. subProcess routes actions
 * 11, 13, 15 and 17 and hands every other action to the base class. An upload takes two steps: add
 * replies first, then reads the payload through an EncReadCallback that wraps an
 * UploadFileCallback.
 */
package com.px.handler;

import com.chen.db.DBManager;
import com.chen.io.PkgPaker;
import com.chen.message.MessageSender;
import com.chen.message.ReadCallback;
import com.chen.util.AccessOut;
import com.chen.util.FileTool;
import com.chen.util.FileTree;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringArrayList;
import com.px.Session;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;

import java.io.File;

public class FileHandler extends BaseHandler {
	private static final String TAG = "FileHandler";
	public static final int T_DIR = 1;
	public static final int T_FILE = 2;

	public FileHandler(PxModuleManager context) {
		super("154", context);
	}

	@Override
	public int list(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 902 - 96, list, 1)) {
			return ci.getRet();
		}
		// An empty path selects root mode instead of a directory listing.
		String path = list.get(1);
		boolean root = false;
		File[] fs;
		File f;
		if (path.isEmpty()) {
			// Empty path: list the data, database and log directories plus the file system roots
			fs = File.listRoots();
			int len = fs.length;
			// Three slots come before the roots, so two roots give an array of five with the roots
			// at indexes 3 and 4.
			File[] tmp = new File[len + 3];
			DBManager dm = context.getDbManager();
			tmp[0] = new File(dm.getParent());
			tmp[1] = new File(dm.getDbRootDir());
			// The log path's grandparent directory is listed, not the log file itself.
			tmp[2] = new File(context.getRuntimeModule().getLogPath())
					.getParentFile().getParentFile();
			System.arraycopy(fs, 0, tmp, 3, fs.length);
			fs = tmp;
			// In root mode each entry writes its absolute path, because these entries share no
			// common parent directory.
			root = true;
		} else {
			f = new File(list.get(1));
			if (f.isDirectory()) {
				fs = f.listFiles();
			} else {
				// A path that is not a directory, or listFiles returning null on an I/O error,
				// ends in reply 10049.
				fs = null;
			}
		}
		if (fs != null) {
			int size = fs.length;
			// Each entry writes three strings (name, length, permission mask). For example, 4
			// entries give a count of 12 and an initial buffer of 16 * 12 + 16 = 208 bytes.
			int count = size * 3;
			AccessOut dout = new AccessOut(16 * count + 16);
			// An empty directory still gets reply 8, but with no count written to the data.
			if (size > 0) {
				try {
					dout.writeInt(count);
				} catch (Throwable e) {
				}
				for (int i = 0; i < size; i++) {
					f = fs[i];
					try {
						dout.writeUTF(root ? f.getAbsolutePath() : f.getName());
						dout.writeUTF(String.valueOf(f.length()));
						// Gives a four-character mask such as "drw-" for a readable, writable
						// directory.
						dout.writeUTF((f.isDirectory() ? "d" : "-")
								+ (f.canRead() ? "r" : "-")
								+ (f.canWrite() ? "w" : "-")
								+ (f.canExecute() ? "x" : "-"));
					} catch (Throwable e) {
					}
				}
			}
			return message.sendMsgWithDataGzip(8, dout);
		} else {
			return message.sendMsg(10049);
		}
	}

	public int getFileInfo(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 902 - 96, list, 1)) {
			return ci.getRet();
		}
		File f = new File(list.get(1));
		if (f.exists()) {
			return message.sendMsg(12, f.getName(),
					String.valueOf(f.length()), (f.isDirectory() ? "d" : "-")
							+ (f.canRead() ? "r" : "-")
							+ (f.canWrite() ? "w" : "-")
							+ (f.canExecute() ? "x" : "-"));
		} else {
			return message.sendMsg(10049);
		}
	}

	private int getFileData(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 1)) {
			return ci.getRet();
		}
		// The arguments are read in order from index 1: path, then start offset as a long, then
		// byte count as an int.
		list.startRead(1);
		File f = new File(list.readUTF());
		if (f.isFile()) {
			try {
				long start = list.readLong();
				int size = list.readInt();
				byte[] data = FileTool.readFile(f, start, size);
				return message.sendMsgWithDataGzip(14, data, 0, data.length);
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
		// A path that is not a regular file, or any failure while reading, gives reply 10075.
		return message.sendMsg(10075);
	}

	@Override
	protected int del(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 1)) {
			return ci.getRet();
		}
		// Reply 4 means the delete succeeded.
		return message.sendMsg(FileTool.deleteFile(list.get(1)) ? 4 : 10049);
	}

	@Override
	protected int add(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 1)) {
			return ci.getRet();
		}
		int ret = 2;
		String path = list.get(1);
		// Two arguments (path only) create directories; mkdirs also returns false when the
		// directory already exists, which gives 10049. Six arguments start an upload; any other
		// count gives 10006.
		if (list.size() == 2) {
			if (!new File(path).mkdirs()) {
				ret = 10049;
			}
		} else if (list.size() == 6) {
			// Returns straight away because parseGzipData sends its own reply.
			return parseGzipData(2, message, list,
					new UploadFileCallback(path, message));
		} else {
			ret = 10006;
		}

		return message.sendMsg(ret);
	}

	@Override
	protected int subProcess(Session ci, MessageSender message,
			StringArrayList list, int act) {
		switch (act) {
		case 11:
			return getFileInfo(ci, message, list);
		case 13:
			return getFileData(ci, message, list);
		case 15:
			return pkgDownLoad(ci, message, list);
		case 17:
			return getFileTree(ci, message, list);
		default:
			return super.subProcess(ci, message, list, act);
		}
	}

	private int pkgDownLoad(Session ci, MessageSender message, StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 1)) {
			return ci.getRet();
		}
		File f = new File(list.get(1));
		if (f.exists()) {
			try {
				// Starts the packer with a buffer of 102400 bytes.
				PkgPaker paker = new PkgPaker(1024 * 100);
				// A file or a whole directory is added with an empty prefix.
				paker.add(f, "");
				paker.finish();
				AccessOut ao = paker.getData();
				// Sends the packed buffer without gzip, up to ao.size() bytes.
				return message.sendMsgWithData(16,
						ao.getBuf(), 0, ao.size());
			} catch (Throwable ex) {
				Log.e(TAG, ex);
			}
		}
		return message.sendMsg(10049);
	}

	private int parseGzipData(int okRet, MessageSender message,
			StringArrayList list, ReadCallback callBack) {
		// Arguments 2 to 5 hold the data length, zipped length, encoded length and CRC, each
		// parsed with atoi.
		if (list.size() == 6) {
			int datalen = NumTool.atoi(list.get(2));
			int ziplen = NumTool.atoi(list.get(3));
			int enclen = NumTool.atoi(list.get(4));
			int crc = NumTool.atoi(list.get(5));
			// okRet is sent first, and the payload of enclen bytes is read only if that send
			// returns 0.
			int ret = message.sendMsg(okRet);
			if (ret == 0) {
				message.readData(enclen, new EncReadCallback(callBack, message,
						ziplen, datalen, crc));
			}
			return ret;
		}
		// Any other argument count returns 0 without sending a reply.
		return 0;
	}

	private int getFileTree(Session ci, MessageSender message,
			StringArrayList list) {
		if (!checkPermission(ci, message, 1, list, 2)) {
			return ci.getRet();
		}
		String path = list.get(1);
		String surfix = list.get(2);
		FileTree fileTree;
		if (surfix.isEmpty()) {
			fileTree = FileTool.loopFileTree(new File(path));
		} else {
			// A comma-separated suffix list such as "txt,log" becomes {"txt", "log"}.
			String[] ends = surfix.split(",");
			fileTree = FileTool.loopFileTree(new File(path), ends);
		}
		// Reply 18 carries the tree, encoded for the session's version.
		return message.sendMsgWithDataGzip(18, fileTree,
				ci.getVersion());
	}
}
