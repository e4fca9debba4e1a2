/*
 * Wraps a list of LoginUser entries so it can be saved as one Saveable. Writing delegates to
 * Saveable.writeSaveableList, and reading delegates to LoginUser.READER.readList into the held
 * list.
 */
package com.px.user;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

import java.util.ArrayList;

public class LoginUsers extends Saveable<LoginUsers> {

	public static final LoginUsers READER = new LoginUsers();

	/**
	 * Starts as an empty list. setUsers replaces the reference, and both read and write use
	 * whatever list is held at the time.
	 */
	private ArrayList<LoginUser> users = new ArrayList<>();

	@Override
	public boolean write(DataOutput dout) {
		try {
			Saveable.writeSaveableList(dout, users);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			// Reads into the existing users list object rather than assigning a new one, so
			// callers holding the list from getUsers see the result.
			LoginUser.READER.readList(users, din);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public LoginUsers newObject() {
		return new LoginUsers();
	}

	@Override
	public LoginUsers[] newArray(int len) {
		return new LoginUsers[len];
	}

	public ArrayList<LoginUser> getUsers() {
		return users;
	}

	public void setUsers(ArrayList<LoginUser> users) {
		this.users = users;
	}

}
