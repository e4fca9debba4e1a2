/*
 * Reads a native query result laid out as one flat array of cells: the first column-count cells
 * hold the column names, and each later group of column-count cells holds one row. The cursor
 * tracks the flat offset of the current row and passes cell indexes to SqlLite.jniGetData. It
 * turns the returned UTF-8 bytes into strings and the strings into numbers. The DataInput methods
 * read the current row's cells left to right through a separate counter, which every row move
 * resets.
 */
package com.chen.sql;

import com.chen.io.DataInput;
import com.chen.util.Log;
import com.chen.util.NumTool;

import java.io.Closeable;
import java.io.IOException;

public class Cursor implements DataInput, Closeable {
	private static final String TAG = "Cursor";

	private final SqlLite db;
	/**
	 * Native result handle passed to jniGetData and jniCloseCursor; 0 means there is nothing to
	 * release.
	 */
	private long addr;
	/**
	 * Flat index of the current row's first cell; it stays -1 until moveToFirst runs.
	 */
	private int currentIndex = -1;
	private int column;
	private int row;

	/**
	 * Next cell in the current row for the sequential DataInput reads.
	 */
	private int index;

	public Cursor(SqlLite db) {
		this.db = db;
		this.index = 0;
	}

	public void moveToFirst() {
		// Skips the name cells: with 3 columns the first row starts at cell 3, so getData(1) reads
		// cell 4.
		this.currentIndex = column;
		this.index = 0;
	}

	public int getCount() {
		return row;
	}

	public int getInt(int column) {
		return NumTool.atoi(getString(column));
	}

	public long getLong(int column) {
		return NumTool.atol(getString(column));
	}

	public double getDouble(int column) {
		return NumTool.atod(getString(column));
	}

	public float getFloat(int column) {
		return NumTool.atof(getString(column));
	}

	private String toString(byte[] data) {
		String s;
		try {
			s = data != null ? new String(data, "UTF-8") : null;
		} catch (Throwable e) {
			Log.e(TAG, e);
			s = new String(data);
		}
		return s;
	}

	/**
	 * Column names sit at flat cells 0 to column-1, so this read uses no row offset.
	 */
	public String getColumnName(int column) {
		return toString(db.jniGetData(addr, column));
	}

	public String getString(int column) {
		return toString(getData(column));
	}

	public byte[] getData(int column) {
		return db.jniGetData(addr, currentIndex + column);
	}

	public byte getByte(int column) {
		return (byte) getInt(column);
	}

	public boolean getBoolean(int column) {
		return getInt(column) != 0;
	}

	public void moveToNext() {
		// Moves ahead by one row's width: with 3 columns, an offset of 3 becomes 6.
		this.currentIndex += column;
		this.index = 0;
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	@Override
	public void close() {
		if (addr != 0) {
			db.jniCloseCursor(addr);
			this.addr = 0;
		}
	}

	@Override
	public void readFully(byte[] b) throws IOException {

	}

	@Override
	public void readFully(byte[] b, int off, int len) throws IOException {

	}

	@Override
	public int skipBytes(int n) throws IOException {
		return 0;
	}

	@Override
	public boolean readBoolean() throws IOException {
		return getBoolean(index++);
	}

	@Override
	public byte readByte() throws IOException {
		return getByte(index++);
	}

	@Override
	public int read() {
		// Masks to 0..255, so a stored -1 reads as 255.
		return getByte(index++) & 0xff;
	}

	@Override
	public int readUnsignedByte() throws IOException {
		return getByte(index++) & 0xff;
	}

	@Override
	public short readShort() throws IOException {
		return (short) getInt(index++);
	}

	@Override
	public short readLShort() throws IOException {
		return (short) getInt(index++);
	}

	@Override
	public int readUnsignedShort() throws IOException {
		return getInt(index++);
	}

	@Override
	public int readUnsignedLShort() throws IOException {
		return getInt(index++);
	}

	@Override
	public char readChar() throws IOException {
		return (char) getInt(index++);
	}

	@Override
	public int readInt() throws IOException {
		return getInt(index++);
	}

	@Override
	public int readLInt() throws IOException {
		return getInt(index++);
	}

	@Override
	public long readLong() throws IOException {
		return getLong(index++);
	}

	@Override
	public long readLLong() throws IOException {
		return getLong(index++);
	}

	@Override
	public float readFloat() throws IOException {
		return getFloat(index++);
	}

	@Override
	public double readDouble() throws IOException {
		return getDouble(index++);
	}

	@Override
	public String readLine() throws IOException {
		return getString(index++);
	}

	@Override
	public String readUTF() throws IOException {
		return getString(index++);
	}

	@Override
	public String readLongUTF() throws IOException {
		return readUTF();
	}

	@Override
	public void setPos(int pos) {

	}

	@Override
	public int getPos() {
		return 0;
	}

	@Override
	public int available() {
		// Cells left to read in the current row; 0 means the row is used up.
		return column - index;
	}

	@Override
	public byte[] readLineData() {
		return null;
	}
}
