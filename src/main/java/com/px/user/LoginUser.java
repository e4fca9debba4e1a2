/*
 * Holds one login name, written and read as a single UTF string. READER is the shared instance on
 * which list readers such as LoginUsers call readList.
 */
package com.px.user;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class LoginUser extends Saveable<LoginUser> {

	public static final int VERSION = 1;
	public static final LoginUser READER = new LoginUser();
	private String name = "";

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(name);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			// Goes through setName, so an override or extra logic in the setter also runs on load.
			this.setName(din.readUTF());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public LoginUser newObject() {
		return new LoginUser();
	}

	@Override
	public LoginUser[] newArray(int len) {
		return new LoginUser[len];
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
