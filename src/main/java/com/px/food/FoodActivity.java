/*
 * Holds one promotion: id, name, memo, state, a millisecond window from startTime to endTime, and
 * its FoodActivityDetail rules, serialized through Saveable. read and write share a fixed field
 * order with the detail array last, and the versioned pair passes the version on to the details.
 * Any exception makes them return false, and a read may then leave fields partly filled.
 * checkValid tests a timestamp against state and window, while getMinSleepTime gives the time
 * until the next window or rule boundary, at most one day.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

//促销活动
public class FoodActivity extends Saveable<FoodActivity> {
	/**
	 * Shared prototype used to create instances and arrays when reading.
	 */
	public static final FoodActivity READER = new FoodActivity();
	private long id;
	private String name;
	private String memo;
	private int state;
	private long startTime;
	private long endTime;
	/**
	 * The constructor leaves this null; getMinSleepTime treats null or empty as having no rules.
	 */
	private FoodActivityDetail[] details;

	public FoodActivity() {
		this.id = 0;
		this.name = "";
		this.memo = "";
		this.state = 0;
		this.startTime = 0;
		this.endTime = 0;
	}

	@Override
	public FoodActivity newObject() {
		return new FoodActivity();
	}

	@Override
	public FoodActivity[] newArray(int size) {
		return new FoodActivity[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		// The write order must match read exactly, since the stream carries no field names.
		boolean success = false;
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeUTF(memo);
			dout.writeInt(state);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			writeSaveableArray(dout, details);
			success = true;
		} catch (Throwable e) {
		}
		return success;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		// Same layout as write, with the version passed on to the detail array.
		boolean success = false;
		try {
			dout.writeLong(id);
			dout.writeUTF(name);
			dout.writeUTF(memo);
			dout.writeInt(state);
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			writeSaveableArray(dout, details, version);
			success = true;
		} catch (Throwable e) {
		}
		return success;
	}

	@Override
	public boolean read(DataInput din) {
		boolean success = false;
		try {
			this.id = din.readLong();
			this.name = din.readUTF();
			this.memo = din.readUTF();
			this.state = din.readInt();
			this.startTime = din.readLong();
			this.endTime = din.readLong();
			// Details are read through the shared detail prototype.
			this.details = FoodActivityDetail.READER.readArray(din);
			success = true;
		} catch (Throwable e) {
		}
		return success;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean success = false;
		try {
			this.id = din.readLong();
			this.name = din.readUTF();
			this.memo = din.readUTF();
			this.state = din.readInt();
			this.startTime = din.readLong();
			this.endTime = din.readLong();
			this.details = FoodActivityDetail.READER.readArray(din, version);
			success = true;
		} catch (Throwable e) {
		}
		return success;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public FoodActivityDetail[] getDetails() {
		return details;
	}

	public void setDetails(FoodActivityDetail[] details) {
		this.details = details;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("FoodActivity{id=").append(id);
		sb.append(", name=").append(name);
		sb.append(", memo=").append(memo);
		sb.append(", state=").append(state);
		sb.append(", startTime=").append(TimeTool.time3(startTime));
		sb.append(", endTime=").append(TimeTool.time3(endTime));
		sb.append(", details=").append(details);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * 校验是否有效
	 *
	 * @param time 要校验的时间
	 * @return 是否有效
	 */
	public boolean checkValid(long time) {
		// True only when state is 0 and time lies in the closed window; detail rules are not
		// consulted.
		return state == 0 && startTime <= time && endTime >= time;
	}

	/**
	 * 获取最小的休眠时间，如果当前无效则返回一天
	 *
	 * @param time time
	 * @return 最小休眠时间
	 */
	public long getMinSleepTime(long time) {
		// One day in milliseconds is the default, returned when the window has ended or there are
		// no details. Before the window, the wait is the time to its start, e.g. start 1000 and
		// time 400 give 600. Inside the window the smallest detail wait is taken and capped by
		// endTime - time: details giving 5000 and 3000 with 2000 left yield 2000.
		long ret = 86400000L;
		if (time >= endTime || details == null || details.length < 1) {
			//返回一天
		} else if (startTime > time) {
			ret = startTime - time;
		} else {
			for (int i = 0, end = details.length; i < end; i++) {
				long minSleepTime = details[i].getMinSleepTime(time);
				if (ret > minSleepTime) {
					ret = minSleepTime;
				}
			}
			ret = Math.min(ret, endTime - time);
		}
		return ret;
	}
}
