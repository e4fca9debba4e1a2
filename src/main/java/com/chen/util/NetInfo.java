package com.chen.util;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;

/**
 * One network interface of this machine, as NetTool.listNets fills it.
 */
public class NetInfo extends Saveable<NetInfo> {
	public static final NetInfo READER = new NetInfo();

	private String displayName;
	private byte[] hardwareAddress;
	private int index;
	private String name;
	private int mtu;
	private String[] addresses;
	/** 0 up, 1 down */
	private int state;
	private String parent;

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setHardwareAddress(byte[] hardwareAddress) {
		this.hardwareAddress = hardwareAddress;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMtu(int mtu) {
		this.mtu = mtu;
	}

	public void setAddresses(String[] addresses) {
		this.addresses = addresses;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	@Override
	public NetInfo newObject() {
		return new NetInfo();
	}

	@Override
	public NetInfo[] newArray(int size) {
		return new NetInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(displayName == null ? "" : displayName);
			dout.writeInt(hardwareAddress == null ? -1 : hardwareAddress.length);
			if (hardwareAddress != null) {
				dout.write(hardwareAddress);
			}
			dout.writeInt(index);
			dout.writeUTF(name == null ? "" : name);
			dout.writeInt(mtu);
			IOTool.writeStringArray(dout, addresses);
			dout.writeInt(state);
			dout.writeUTF(parent == null ? "" : parent);
		} catch (Throwable e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			displayName = din.readUTF();
			int len = din.readInt();
			hardwareAddress = len < 0 ? null : new byte[len];
			if (hardwareAddress != null) {
				din.readFully(hardwareAddress);
			}
			index = din.readInt();
			name = din.readUTF();
			mtu = din.readInt();
			addresses = IOTool.readStringArray(din);
			state = din.readInt();
			parent = din.readUTF();
		} catch (Throwable e) {
			return false;
		}
		return true;
	}
}
