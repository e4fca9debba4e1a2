/*
 * Reads a file that starts with two UTF strings (version and time), an int length and a block of
 * that length, and returns an AppVersion built from them, or null on failure. The one-argument
 * checkApp reads only that header and takes the block's bytes unexamined. The keyed checkApp
 * decrypts the block into a second header of sizes, CRCs, version and time. It then checks that
 * this header matches the plain one and that the two blocks after it match their CRCs. readBlock
 * bounds every length by the file size.
 */
package com.px;

import com.chen.util.Crypt;
import com.chen.util.IOTool;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AppVersion {
	private final String version;
	private final File file;
	private final String time;

	public AppVersion(File f, String version, String time) {
		super();
		this.version = version;
		this.file = f;
		this.time = time;
	}

	public String getVersion() {
		return version;
	}

	public File getFile() {
		return file;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Any read failure, including a block length larger than the file, is swallowed and leaves the
	 * result null.
	 */
	public static AppVersion checkApp(File f) {
		DataInputStream din = null;
		AppVersion version = null;
		try {
			din = new DataInputStream(new FileInputStream(f));
			String fileVersion = din.readUTF();
			String time = din.readUTF();
			int keyLen = din.readInt();
			readBlock(din, keyLen, f);
			version = new AppVersion(f, fileVersion, time);
		} catch (Throwable e) {
		}
		IOTool.safeClose(din);
		return version;
	}

	/**
	 * Returns null if any read, decryption or CRC check throws, or if the decrypted version and
	 * time differ from the plain ones.
	 */
	public static AppVersion checkApp(String key, File f) {
		DataInputStream din = null;
		try {
			din = new DataInputStream(new FileInputStream(f));
			String version = din.readUTF();
			String time = din.readUTF();
			int keyLen = din.readInt();
			byte[] keyDataEnc = readBlock(din, keyLen, f);
			Crypt decrypt = new Crypt(key.getBytes(),
					"AES/ECB/PKCS5Padding");
			byte[] keyData = decrypt.decrypt(keyDataEnc);
			DataInputStream header = new DataInputStream(
					new ByteArrayInputStream(keyData));
			// fields not needed for the check are skipped
			header.readInt();
			int nameGzSize = header.readInt();
			int nameCrc = header.readInt();
			header.readInt();
			int dataGzSize = header.readInt();
			int dataCrc = header.readInt();
			header.readInt();
			String mversion = header.readUTF();
			String mtime = header.readUTF();
			if (!mversion.equals(version) || !mtime.equals(time)) {
				IOTool.safeClose(din);
				return null;
			}
			// The name block must be read before the data block because they follow the key block
			// in this order in the stream.
			byte[] nameGz = readBlock(din, nameGzSize, f);
			int mnameCrc = IOTool.getCrc(nameGz);
			if (mnameCrc != nameCrc) {
				throw new RuntimeException();
			}
			byte[] dataGz = readBlock(din, dataGzSize, f);
			int mdataCrc = IOTool.getCrc(dataGz);
			if (mdataCrc != dataCrc) {
				throw new RuntimeException();
			}
			IOTool.safeClose(din);
			return new AppVersion(f, mversion, mtime);
		} catch (Throwable e) {
		}
		IOTool.safeClose(din);
		return null;
	}

	private static byte[] readBlock(DataInputStream din, int len, File f)
			throws IOException {
		// A length beyond the whole file can never be filled, so it is rejected before allocating;
		// for example, a corrupt length of 2000000000 in a 1 KB file fails here instead of
		// allocating 2 GB.
		if (len < 0 || len > f.length()) {
			throw new IOException("invalid block length " + len);
		}
		byte[] data = new byte[len];
		din.readFully(data);
		return data;
	}
}
