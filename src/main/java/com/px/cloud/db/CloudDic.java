/*
 * Represents one dictionary entry tied to a hotel info id, with its own id, a comment type, a name
 * and a number. It converts the entry to and from a binary stream and JSON. Binary write and read
 * share the order id, commenttype, hotelinfoId, name, number, and the JSON keys match the field
 * names. toString lists all five fields.
 */
package com.px.cloud.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class CloudDic extends Saveable<CloudDic> {

	public static final CloudDic READER = new CloudDic();

	private long id = 0;
	/**
	 * String fields start as empty strings and ids as 0, so a fresh entry has defined values for
	 * write and toString.
	 */
	private String commenttype = "";
	private long hotelinfoId = 0;
	private String name = "";// 字典项的名字
	private String number = "";// 字典项的编号

	@Override
	public CloudDic newObject() {
		return new CloudDic();
	}

	@Override
	public CloudDic[] newArray(int size) {
		return new CloudDic[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeUTF(commenttype);
			dout.writeLong(hotelinfoId);
			dout.writeUTF(name);
			dout.writeUTF(number);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			// Mirrors write with two longs and three strings in the same order. A failure midway
			// leaves the earlier fields updated and returns false.
			id = din.readLong();
			commenttype = din.readUTF();
			hotelinfoId = din.readLong();
			name = din.readUTF();
			number = din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			// Returns the same JsonObject on success and null if any key cannot be read, possibly
			// after some fields were already set.
			id = din.readLong("id");
			commenttype = din.readUTF("commenttype");
			hotelinfoId = din.readLong("hotelinfoId");
			name = din.readUTF("name");
			number = din.readUTF("number");
		} catch (Throwable e) {
			return null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("commenttype", commenttype);
			dout.put("hotelinfoId", hotelinfoId);
			dout.put("name", name);
			dout.put("number", number);
		} catch (Throwable e) {
			return null;
		}
		return dout;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCommenttype() {
		return commenttype;
	}

	public void setCommenttype(String commenttype) {
		this.commenttype = commenttype;
	}

	public long getHotelinfoId() {
		return hotelinfoId;
	}

	public void setHotelinfoId(long hotelinfoId) {
		this.hotelinfoId = hotelinfoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CloudDic{");
		sb.append("id=").append(id);
		sb.append(", commenttype=").append(commenttype);
		sb.append(", hotelinfoId=").append(hotelinfoId);
		sb.append(", name=").append(name);
		sb.append(", number=").append(number);
		sb.append('}');
		return sb.toString();
	}

}
