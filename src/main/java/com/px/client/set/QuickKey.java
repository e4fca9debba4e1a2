/*
 * A single key binding. scope picks the group of actions, action is a code within that group,
 * keyCode is the key, and modifiers is a bitmask built from the masks below. Scope, action, key
 * code and modifiers are persisted through Saveable in binary and JSON. The pkg reference is not,
 * so after read it stays null until setPkg supplies the matching QuickKeyPackage for labels. The
 * same action number means different things in different packages, so a binding is identified by
 * scope and action together.
 */
package com.px.client.set;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class QuickKey extends Saveable<QuickKey> {

	public static final QuickKey READER = new QuickKey();
	/**
	 * Masks combine by bitwise OR: Ctrl+Shift gives 3, and Shift+Alt gives 9.
	 */
	public static final int SHIFT_MASK = 1;
	public static final int CTRL_MASK = 2;
	public static final int ALT_MASK = 8;

	private int scope = 0;
	private int action = 0;
	private int keyCode = 0;
	private int modifiers = 0;
	/**
	 * Not part of any read or write, so instances built by newObject or read from storage start
	 * with no package.
	 */
	private QuickKeyPackage pkg;

	public QuickKey() {
	}

	public QuickKey(int scope, int action, int keyCode, int modifiers) {
		this.scope = scope;
		this.action = action;
		this.keyCode = keyCode;
		this.modifiers = modifiers;
	}

	/**
	 * Leaves modifiers at 0, meaning the plain key with no Shift, Ctrl or Alt.
	 */
	public QuickKey(int scope, int action, int keyCode) {
		this(scope, action, keyCode, 0);
	}

	public int getScope() {
		return scope;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getKeyCode() {
		return keyCode;
	}

	public void setKeyCode(int keyCode) {
		this.keyCode = keyCode;
	}

	public int getModifiers() {
		return modifiers;
	}

	public void setModifiers(int modifiers) {
		this.modifiers = modifiers;
	}

	public QuickKeyPackage getPkg() {
		return pkg;
	}

	public void setPkg(QuickKeyPackage pkg) {
		this.pkg = pkg;
	}

	@Override
	public QuickKey newObject() {
		return new QuickKey();
	}

	@Override
	public QuickKey[] newArray(int len) {
		return new QuickKey[len];
	}

	/**
	 * Writes four ints in the order scope, action, keyCode, modifiers. read(DataInput) depends on
	 * this order. Any throwable yields false.
	 */
	@Override
	public boolean write(DataOutput dout) {
		boolean ret = false;
		try {
			dout.writeInt(scope);
			dout.writeInt(action);
			dout.writeInt(keyCode);
			dout.writeInt(modifiers);
			ret = true;
		} catch (Throwable t) {
		}
		return ret;
	}

	/**
	 * A failure partway leaves the earlier fields updated and the later ones unchanged, and
	 * returns false.
	 */
	@Override
	public boolean read(DataInput din) {
		boolean ret = false;
		try {
			scope = din.readInt();
			action = din.readInt();
			keyCode = din.readInt();
			modifiers = din.readInt();
			ret = true;
		} catch (Throwable t) {
		}
		return ret;
	}

	/**
	 * Returns null rather than din when any key fails, so null signals an unreadable binding.
	 */
	@Override
	public JsonObject read(JsonObject din) {
		try {
			scope = din.readInt("scope");
			action = din.readInt("action");
			keyCode = din.readInt("keyCode");
			modifiers = din.readInt("modifiers");
		} catch (Throwable t) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("scope", scope);
			dout.put("action", action);
			dout.put("keyCode", keyCode);
			dout.put("modifiers", modifiers);
		} catch (Throwable t) {
			dout = null;
		}
		return dout;
	}

}
