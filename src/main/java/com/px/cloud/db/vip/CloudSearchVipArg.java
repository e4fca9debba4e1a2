/*
 * Carries the criteria for a member search: card type, state, card password, a filter text with
 * its option, and the two ints start and size. It is encoded field by field to a positional binary
 * stream and to a keyed JSON object, with false or null signalling failure.
 */
package com.px.cloud.db.vip;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 查询会员传送参数
 */
public class CloudSearchVipArg extends Saveable<CloudSearchVipArg> {
	/**
	 * Shared factory instance for newObject and newArray; reading into it would change the state
	 * that every holder of READER sees.
	 */
	public static final CloudSearchVipArg READER = new CloudSearchVipArg();
	/**
	 * cardTypeId starts at -1 rather than 0, so an object with no card type set sends -1; the
	 * other ints start at 0 and the strings at "".
	 */
	private long cardTypeId = -1;//会员卡类型ID
	private int state = 0;//会员状态
	private String password = "";//会员卡密码
	private String filter = "";//支持过滤的过滤器
	private int filterOption = 0;
	private int start = 0;
	private int size = 0;

	@Override
	public CloudSearchVipArg newObject() {
		return new CloudSearchVipArg();
	}

	@Override
	public CloudSearchVipArg[] newArray(int size) {
		return new CloudSearchVipArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			// The order is one long, one int, two strings, then three ints; read repeats it, and
			// since the stream holds no names, both methods must change together.
			dout.writeLong(cardTypeId);
			dout.writeInt(state);
			dout.writeUTF(password);
			dout.writeUTF(filter);
			dout.writeInt(filterOption);
			dout.writeInt(start);
			dout.writeInt(size);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			cardTypeId = din.readLong();
			state = din.readInt();
			password = din.readUTF();
			filter = din.readUTF();
			filterOption = din.readInt();
			start = din.readInt();
			size = din.readInt();
			return true;
		} catch (Throwable e) {
		}
		// Reached after any Throwable; the fields read before it keep their new values.
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		// Any Throwable, such as one from a missing key, returns null instead of din.
		try {
			cardTypeId = din.readLong("cardTypeId");
			state = din.readInt("state");
			password = din.readUTF("password");
			filter = din.readUTF("filter");
			filterOption = din.readInt("filterOption");
			start = din.readInt("start");
			size = din.readInt("size");
		} catch (Throwable e) {
			din = null;
		}
		return din;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("cardTypeId", cardTypeId);
			dout.put("state", state);
			dout.put("password", password);
			dout.put("filter", filter);
			dout.put("filterOption", filterOption);
			dout.put("start", start);
			dout.put("size", size);
		} catch (Throwable e) {
			dout = null;
		}
		return dout;
	}

	public long getCardTypeId() {
		return cardTypeId;
	}

	public void setCardTypeId(long cardTypeId) {
		this.cardTypeId = cardTypeId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public int getFilterOption() {
		return filterOption;
	}

	public void setFilterOption(int filterOption) {
		this.filterOption = filterOption;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	/**
	 * size is plain data here, with no range check, so 0 or negative values pass through
	 * unchanged.
	 */
	public void setSize(int size) {
		this.size = size;
	}

}
