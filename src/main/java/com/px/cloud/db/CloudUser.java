package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * A waiter account of the shop as the cloud keeps it; CloudDataChanger turns it into a local User.
 * The binary and JSON layouts list the fields in the same order.
 */
public class CloudUser extends Saveable<CloudUser> {
	public static final CloudUser READER = new CloudUser();

	private long id = 0;
	private String login = "";
	private String name = "";
	private String sex = "";
	private String password = "";
	private long groupId = 0;
	private String groupName = "";
	private String telephone = "";
	private String address = "";
	private String remark = "";
	private String identity = "";
	// 0正常, 1登陆失败, 2计时到期, 3冻结
	private String status = "0";

	@Override
	public CloudUser newObject() {
		return new CloudUser();
	}

	@Override
	public CloudUser[] newArray(int size) {
		return new CloudUser[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(login);
			dout.writeUTF(name);
			dout.writeUTF(sex);
			dout.writeUTF(password);
			dout.writeLong(groupId);
			dout.writeUTF(groupName);
			dout.writeUTF(telephone);
			dout.writeUTF(address);
			dout.writeUTF(remark);
			dout.writeUTF(identity);
			dout.writeUTF(status);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readLong();
			login = din.readUTF();
			name = din.readUTF();
			sex = din.readUTF();
			password = din.readUTF();
			groupId = din.readLong();
			groupName = din.readUTF();
			telephone = din.readUTF();
			address = din.readUTF();
			remark = din.readUTF();
			identity = din.readUTF();
			status = din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readLong("id");
			login = din.readUTF("login");
			name = din.readUTF("name");
			sex = din.readUTF("sex");
			password = din.readUTF("password");
			groupId = din.readLong("groupId");
			groupName = din.readUTF("groupName");
			telephone = din.readUTF("telephone");
			address = din.readUTF("address");
			remark = din.readUTF("remark");
			identity = din.readUTF("identity");
			status = din.readUTF("status");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("login", login);
			dout.put("name", name);
			dout.put("sex", sex);
			dout.put("password", password);
			dout.put("groupId", groupId);
			dout.put("groupName", groupName);
			dout.put("telephone", telephone);
			dout.put("address", address);
			dout.put("remark", remark);
			dout.put("identity", identity);
			dout.put("status", status);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getId() {
		return id;
	}
	public String getLogin() {
		return login;
	}
	public String getName() {
		return name;
	}
	public String getSex() {
		return sex;
	}
	public String getPassword() {
		return password;
	}
	public long getGroupId() {
		return groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getAddress() {
		return address;
	}
	public String getRemark() {
		return remark;
	}
	public String getIdentity() {
		return identity;
	}
	public String getStatus() {
		return status;
	}
}
