/*
 * Holds a user group's id, name, permission codes and two double limits, and writes and reads them
 * through the Saveable stream interface. The unversioned write/read pair uses the current layout.
 * The versioned pair reproduces older layouts, so both sides must pass the same version number for
 * the fields to line up. Every method swallows exceptions and reports failure only through its
 * boolean result.
 */
package com.px.usergroup;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.IOTool;
import com.chen.util.Saveable;

public class UserGroup extends Saveable<UserGroup>{

	public static final int VERSION = 43;
	/**
	 * Shared instance whose newObject and newArray let callers create UserGroup objects and arrays
	 * without holding one of their own.
	 */
	public static final UserGroup READER=new UserGroup();
	
	private long id;
	private String name;
	private int[] permissions;
	private double discountLimit=0;
	private double eraseLimit=0;
	
	@Override
	public UserGroup newObject() {
		return new UserGroup();
	}

	@Override
	public UserGroup[] newArray(int size) {
		return new UserGroup[size];
	}

	@Override
	public boolean write(DataOutput dout)  {
		try {
			// The field order must match read exactly: long id, UTF name, int array, then the two
			// doubles.
			dout.writeLong(id);
			dout.writeUTF(name);
			IOTool.writeIntArray(dout, permissions);
			dout.writeDouble(discountLimit);
			dout.writeDouble(eraseLimit);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din)  {
		try {
			id = din.readLong();
			name = din.readUTF();
			permissions = IOTool.readIntArray(din);
			discountLimit = din.readDouble();
			eraseLimit = din.readDouble();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	@Override
	public boolean write(DataOutput dout, int version)  {
		try {
			// Below version 28 the id is stored as a 4-byte int, so the long is narrowed. For
			// example, version 27 writes (int)id and loses the high bits of any id above
			// Integer.MAX_VALUE. From 28 up (version>27 is the same threshold), the full long is
			// written and the two limits follow.
			if(version<28){
				dout.writeInt((int) id);
			}else {
				dout.writeLong(id);
			}
			dout.writeUTF(name);
			IOTool.writeIntArray(dout, permissions);
			if(version>27){
				dout.writeDouble(discountLimit);
				dout.writeDouble(eraseLimit);
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din, int version)  {
		try {
			// Mirrors write(dout, version). Below 28 the id comes back as an int widened to long,
			// and the limits are absent, so discountLimit and eraseLimit keep their current
			// values, which are 0 on a new object.
			if(version<28){
				id = din.readInt();
			}else {
				id = din.readLong();
			}
			name = din.readUTF();
			permissions = IOTool.readIntArray(din);
			if(version>27){
				discountLimit = din.readDouble();
				eraseLimit = din.readDouble();
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the stored array itself, so a caller that edits it changes this group's permissions.
	 */
	public int[] getPermissions() {
		return permissions;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPermissions(int[] permissions) {
		this.permissions = permissions;
	}


	public double getDiscountLimit() {
		return discountLimit;
	}


	public void setDiscountLimit(double discountLimit) {
		this.discountLimit = discountLimit;
	}


	public double getEraseLimit() {
		return eraseLimit;
	}


	public void setEraseLimit(double eraseLimit) {
		this.eraseLimit = eraseLimit;
	}


	/**
	 * permissions is concatenated as an array reference, so the text shows the array's type and
	 * hash rather than its elements.
	 */
	public String toString() {
		return "UserGroup{" +
				"id=" + id +
				", name=" + name +
				", permissions=" + permissions +
				", discountLimit=" + discountLimit +
				", eraseLimit=" + eraseLimit +
				'}';
	}
	
}
