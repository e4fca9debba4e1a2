/*
 * Holds one client's connection record: ids, connect and last times, network addresses, names and
 * version strings. The record is serialised through the Saveable binary methods. write and read
 * handle the same fourteen fields in one fixed order, which is the record format, so any field
 * added or moved must change both in step. Plain getters and setters expose each field, and
 * toString renders the two times through TimeTool.
 */
package com.px;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

public class ClientInfo extends Saveable<ClientInfo> {
	/**
	 * Shared instance whose newObject and newArray create fresh ClientInfo objects and arrays, so
	 * callers need not construct one just to get a factory.
	 */
	public static final ClientInfo READER = new ClientInfo();
	private int id = 0;
	private int version = 0;
	private long connTime = 0;
	private long lastTime = 0;
	/**
	 * String fields start empty rather than null, so a new instance has a defined value for every
	 * string that write sends.
	 */
	private String ip = "";
	private String ipId = "";
	private String name = "";
	private String uuid = "";
	private String devType = "";
	private String clientVersion = "";
	private String localIp = "";
	private String pcName = "";
	private String localUserName = "";
	private String displayName = "";

	@Override
	public ClientInfo newObject() {
		return new ClientInfo();
	}

	@Override
	public ClientInfo[] newArray(int size) {
		return new ClientInfo[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(id);
			dout.writeInt(version);
			dout.writeLong(connTime);
			dout.writeLong(lastTime);
			dout.writeUTF(ip);
			dout.writeUTF(ipId);
			dout.writeUTF(name);
			dout.writeUTF(uuid);
			dout.writeUTF(devType);
			dout.writeUTF(clientVersion);
			dout.writeUTF(localIp);
			dout.writeUTF(pcName);
			dout.writeUTF(localUserName);
			dout.writeUTF(displayName);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readInt();
			version = din.readInt();
			connTime = din.readLong();
			lastTime = din.readLong();
			ip = din.readUTF();
			ipId = din.readUTF();
			name = din.readUTF();
			uuid = din.readUTF();
			devType = din.readUTF();
			clientVersion = din.readUTF();
			localIp = din.readUTF();
			pcName = din.readUTF();
			localUserName = din.readUTF();
			displayName = din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public long getConnTime() {
		return connTime;
	}

	public void setConnTime(long connTime) {
		this.connTime = connTime;
	}

	public long getLastTime() {
		return lastTime;
	}

	public void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getIpId() {
		return ipId;
	}

	public void setIpId(String ipId) {
		this.ipId = ipId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getDevType() {
		return devType;
	}

	public void setDevType(String devType) {
		this.devType = devType;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public String getPcName() {
		return pcName;
	}

	public void setPcName(String pcName) {
		this.pcName = pcName;
	}

	public String getLocalUserName() {
		return localUserName;
	}

	public void setLocalUserName(String localUserName) {
		this.localUserName = localUserName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Both times are formatted by TimeTool.time3 rather than printed as raw longs, and all other
	 * fields appear as stored.
	 */
	@Override
	public String toString() {
		return "ClientInfo{" + "id=" + id + ", version=" + version
				+ ", connTime=" + TimeTool.time3(connTime) + ", lastTime="
				+ TimeTool.time3(lastTime) + ", ip=" + ip + ", ipId=" + ipId
				+ ", name=" + name + ", uuid=" + uuid + ", devType=" + devType
				+ ", clientVersion=" + clientVersion + ", localIp=" + localIp
				+ ", pcName=" + pcName + ", localUserName=" + localUserName
				+ ", displayName=" + displayName + '}';
	}

}
