package com.px.shout;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

/**
 * A call from a table (呼叫服务): its type, how often it was made, and who answered it; state 0 is
 * waiting, any other state is answered.
 */
public class ShoutMessage extends Saveable<ShoutMessage> {
	public static final ShoutMessage READER = new ShoutMessage();

	private long messageId;
	private String tableName = "";
	private String tableDisplayName = "";
	private int type;
	private int count;
	private long lastTime;
	private int state;
	private String opId = "";
	private String opName = "";
	private long opTime;

	@Override
	public ShoutMessage newObject() {
		return new ShoutMessage();
	}

	@Override
	public ShoutMessage[] newArray(int size) {
		return new ShoutMessage[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeLong(messageId);
			dout.writeUTF(tableName);
			dout.writeUTF(tableDisplayName);
			dout.writeInt(type);
			dout.writeInt(count);
			dout.writeLong(lastTime);
			dout.writeInt(state);
			dout.writeUTF(opId);
			dout.writeUTF(opName);
			dout.writeLong(opTime);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			messageId = din.readLong();
			tableName = din.readUTF();
			tableDisplayName = din.readUTF();
			type = din.readInt();
			count = din.readInt();
			lastTime = din.readLong();
			state = din.readInt();
			opId = din.readUTF();
			opName = din.readUTF();
			opTime = din.readLong();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public long getMessageId() { return messageId; }
	public void setMessageId(long messageId) { this.messageId = messageId; }
	public String getTableName() { return tableName; }
	public void setTableName(String tableName) { this.tableName = tableName; }
	public String getTableDisplayName() { return tableDisplayName; }
	public void setTableDisplayName(String tableDisplayName) { this.tableDisplayName = tableDisplayName; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
	public long getLastTime() { return lastTime; }
	public void setLastTime(long lastTime) { this.lastTime = lastTime; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public String getOpId() { return opId; }
	public void setOpId(String opId) { this.opId = opId; }
	public String getOpName() { return opName; }
	public void setOpName(String opName) { this.opName = opName; }
	public long getOpTime() { return opTime; }
	public void setOpTime(long opTime) { this.opTime = opTime; }
}
