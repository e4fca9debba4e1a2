/*
 * Lets junrar read a RAR archive held in a byte array by acting as its own volume manager, single
 * volume and random-access reader at once. nextArchive and getReadOnlyAccess both return this
 * object, so every volume request resolves to the same in-memory data. Every length, position and
 * read call is delegated to the AccessOut that wraps the bytes. setArchive only stores the archive
 * for getArchive to return.
 */
package com.chen.rar;

import com.chen.util.AccessOut;
import com.github.junrar.Archive;
import com.github.junrar.Volume;
import com.github.junrar.VolumeManager;
import com.github.junrar.io.IReadOnlyAccess;

import java.io.IOException;

/**
 * 压缩包内存类
 */
public class MemoryArchive implements VolumeManager, Volume, IReadOnlyAccess {

	private static final String TAG = "MemoryArchive";

	private final AccessOut ao;
	private Archive archive;

	public MemoryArchive(byte[] rar) {
		this.ao = new AccessOut(rar);
	}

	@Override
	public Volume nextArchive(Archive archive, Volume last) throws IOException {
		return this;
	}

	@Override
	public IReadOnlyAccess getReadOnlyAccess() throws IOException {
		return this;
	}

	@Override
	public long getLength() {
		return ao.size();
	}

	@Override
	public Archive getArchive() {
		return archive;
	}

	public void setArchive(Archive archive) {
		this.archive = archive;
	}

	@Override
	public long getPosition() throws IOException {
		return ao.getPos();
	}

	@Override
	public void setPosition(long pos) throws IOException {
		// The position is cast to int, matching the int-indexed range of the backing byte array.
		ao.setPos((int) pos);
	}

	@Override
	public int read() throws IOException {
		return ao.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return ao.read(b, off, len);
	}

	@Override
	public int readFully(byte[] buffer, int len) throws IOException {
		// Always fills from offset 0 of buffer, and reports len as the count read.
		ao.readFully(buffer, 0, len);
		return len;
	}

	@Override
	public void close() throws IOException {
		ao.close();
	}
}
