package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * The shop's name, address, phone and slogan as the set module keeps them (from the cloud's
 * HotelInfo, an update file or a settings backup).
 */
public class LocalHotelInfo extends Saveable<LocalHotelInfo> {
	public static final LocalHotelInfo READER = new LocalHotelInfo();

	private String name = "";
	private String addr = "";
	private String phone = "";
	private String ad = "";

	@Override
	public LocalHotelInfo newObject() {
		return new LocalHotelInfo();
	}

	@Override
	public LocalHotelInfo[] newArray(int size) {
		return new LocalHotelInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeUTF(name);
			dout.writeUTF(addr);
			dout.writeUTF(phone);
			dout.writeUTF(ad);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			name = din.readUTF();
			addr = din.readUTF();
			phone = din.readUTF();
			ad = din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAd() {
		return ad;
	}
	public void setAd(String ad) {
		this.ad = ad;
	}
}
