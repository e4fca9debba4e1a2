package com.px.cloud.db.event.recipes;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

/**
 * 推送数据
 */
public class RecipesMessage extends Saveable<RecipesMessage> {
	/**
	 * Values for type. Stored and transmitted messages carry these numbers, so existing values
	 * must not be renumbered.
	 */
	public static final int TYPE_OPEN_TABLE = 1;// 开台
	public static final int TYPE_CANCEL_TABLE = 2;// 取消开台
	public static final int TYPE_CLEAR_TABLE = 3;// 清台
	public static final int TYPE_ORDER = 4;// 点单
	public static final int TYPE_GIFT = 5;// 送单
	public static final int TYPE_CANCEL = 6;// 撤单
	public static final int TYPE_BILL = 7;// 结账
	public static final int TYPE_TABLE_QUERY = 8;// 台位状态查询

	public static final RecipesMessage READER = new RecipesMessage();
	
	private long id = 0;
	private int type = 0;// 消息类型，见TYPE_*
	/**
	 * Has no initializer, so it is 0 until set or read.
	 */
	private long time;//时间
	/**
	 * 5*60*1000 equals 300000, which is five minutes when counted in milliseconds.
	 */
	private long keepTime=5*60*1000;//保持时间
	private String devId = "";// id
	private String waiterId = "";// 操作员
	private String tableName = "";// 桌名
	/**
	 * Free text carried alongside type. This class does not interpret it.
	 */
	private String data="";

	@Override
	public RecipesMessage newObject() {
		return new RecipesMessage();
	}

	@Override
	public RecipesMessage[] newArray(int size) {
		return new RecipesMessage[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(id);
			dout.writeInt(type);
			dout.writeLong(time);
			dout.writeLong(keepTime);
			dout.writeUTF(devId);
			dout.writeUTF(waiterId);
			dout.writeUTF(tableName);
			dout.writeUTF(data);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		// A failure leaves the fields read so far overwritten and returns false.
		try {
			id=din.readLong();
			type = din.readInt();
			time=din.readLong();
			keepTime=din.readLong();
			devId = din.readUTF();
			waiterId = din.readUTF();
			tableName = din.readUTF();
			data=din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	@Override
	public JsonObject read(JsonObject din) {
		try {
			id=din.readLong("id");
			type=din.readInt("type");
			time=din.readLong("time");
			keepTime=din.readLong("keepTime");
			devId=din.readUTF("devId");
			waiterId=din.readUTF("waiterId");
			tableName=din.readUTF("tableName");
			data=din.readUTF("data");
			return din;
		} catch (Throwable e) {
			
		}
		return null;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("type", type);
			dout.put("time", time);
			dout.put("keepTime", keepTime);
			dout.put("devId", devId);
			dout.put("waiterId", waiterId);
			dout.put("tableName", tableName);
			dout.put("data", data);
			return dout;
		} catch (Throwable e) {
			
		}
		return null;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * @return the keepTime
	 */
	public long getKeepTime() {
		return keepTime;
	}

	/**
	 * @param keepTime the keepTime to set
	 */
	public void setKeepTime(long keepTime) {
		this.keepTime = keepTime;
	}

	/**
	 * @return the devId
	 */
	public String getDevId() {
		return devId;
	}

	/**
	 * @param devId the devId to set
	 */
	public void setDevId(String devId) {
		this.devId = devId;
	}

	/**
	 * @return the waiterId
	 */
	public String getWaiterId() {
		return waiterId;
	}

	/**
	 * @param waiterId the waiterId to set
	 */
	public void setWaiterId(String waiterId) {
		this.waiterId = waiterId;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}

	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}

}
