package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

/**
 * One paid bill inside a time-segment bill sheet. The binary and JSON forms carry the same eight
 * fields.
 */
public class TimeBillSheetItem extends Saveable<TimeBillSheetItem> {

	public TimeBillSheetItem newObject() {
		return new TimeBillSheetItem();
	}

	public TimeBillSheetItem[] newArray(int size) {
		return new TimeBillSheetItem[size];
	}

	public static final TimeBillSheetItem READER = new TimeBillSheetItem();

	/**
	 * The field order here is the binary layout, and read(DataInput) must follow it exactly. Any
	 * failure returns false, and the bytes written before it stay in the output.
	 */
	public boolean write(DataOutput dout) {
		boolean result = false;
		try {
			dout.writeInt(serialId);// 流水号
			dout.writeUTF(billId);// 账单ID
			dout.writeFloat(needMony);// 最终需要支付金额
			dout.writeFloat(realMony);// 实际支付金额
			dout.writeUTF(payType);// 支付方式
			dout.writeUTF(checkerName);// 结账人名称
			dout.writeUTF(checkerId);// 结账人编号
			dout.writeLong(time);
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * Fields are read in the same order write(DataOutput) emits them. On failure, the fields read
	 * so far keep their new values and false is returned.
	 */
	public boolean read(DataInput din) {
		boolean result = false;
		try {
			serialId = din.readInt();
			billId = din.readUTF();
			needMony = din.readFloat();
			realMony = din.readFloat();
			payType = din.readUTF();
			checkerName = din.readUTF();
			checkerId = din.readUTF();
			time = din.readLong();
			result = true;
		} catch (Throwable e) {
		}
		return result;
	}

	/**
	 * The keys must match those used in write(JsonObject). A failing key stops the reading, so
	 * later fields keep their previous values.
	 */
	public JsonObject read(JsonObject json) {
		try {
			serialId = json.readInt("serialId");
			billId = json.readUTF("billId");
			needMony = json.readFloat("needMony");
			realMony = json.readFloat("realMony");
			payType = json.readUTF("payType");
			checkerName = json.readUTF("checkerName");
			checkerId = json.readUTF("checkerId");
			time = json.readLong("time");
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * If any put throws, null is returned instead of a half-filled object.
	 */
	public JsonObject write(JsonObject json) {
		try {
			json.put("serialId", serialId);
			json.put("billId", billId);
			json.put("needMony", needMony);
			json.put("realMony", realMony);
			json.put("payType", payType);
			json.put("checkerName", checkerName);
			json.put("checkerId", checkerId);
			json.put("time", time);
		} catch (Throwable e) {
			json = null;
		}
		return json;
	}

	// 流水号
	private int serialId = 0;
	// 账单ID
	private String billId = "";
	// 最终需要支付金额
	private float needMony = 0;
	// 实际支付金额
	private float realMony = 0;
	// 支付方式
	private String payType = "";
	// 结账人名称
	private String checkerName = "";
	// 结账人编号
	private String checkerId = "";
	// 支付时间
	private long time = 0;

	/**
	 * @return the 流水号
	 */
	public int getSerialId() {
		return serialId;
	}

	/**
	 * @param serialId the 流水号 to set
	 */
	public void setSerialId(int serialId) {
		this.serialId = serialId;
	}

	/**
	 * @return the 账单ID
	 */
	public String getBillId() {
		return billId;
	}

	/**
	 * @param billId the 账单ID to set
	 */
	public void setBillId(String billId) {
		this.billId = billId;
	}

	/**
	 * @return the 最终需要支付金额
	 */
	public float getNeedMony() {
		return needMony;
	}

	/**
	 * @param needMony the 最终需要支付金额 to set
	 */
	public void setNeedMony(float needMony) {
		this.needMony = needMony;
	}

	/**
	 * @return the 实际支付金额
	 */
	public float getRealMony() {
		return realMony;
	}

	/**
	 * @param realMony the 实际支付金额 to set
	 */
	public void setRealMony(float realMony) {
		this.realMony = realMony;
	}

	/**
	 * @return the 支付方式
	 */
	public String getPayType() {
		return payType;
	}

	/**
	 * @param payType the 支付方式 to set
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}

	/**
	 * @return the 结账人名称
	 */
	public String getCheckerName() {
		return checkerName;
	}

	/**
	 * @param checkerName the 结账人名称 to set
	 */
	public void setCheckerName(String checkerName) {
		this.checkerName = checkerName;
	}

	/**
	 * @return the 结账人编号
	 */
	public String getCheckerId() {
		return checkerId;
	}

	/**
	 * @param checkerId the 结账人编号 to set
	 */
	public void setCheckerId(String checkerId) {
		this.checkerId = checkerId;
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

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("TimeBillSheetItem{");
		sb.append("serialId=").append(serialId);
		sb.append(", billId=").append(billId);
		sb.append(", needMony=").append(needMony);
		sb.append(", realMony=").append(realMony);
		sb.append(", payType=").append(payType);
		sb.append(", checkerName=").append(checkerName);
		sb.append(", checkerId=").append(checkerId);
		// The time is shown through TimeTool.time3, not as raw milliseconds.
		sb.append(", time=").append(TimeTool.time3(time));
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Both amounts are rewritten in place, so calling this twice converts them twice.
	 */
	public void calcMoney(SheetSet sheetSet) {
		needMony = sheetSet.tranMoney(needMony);
		realMony = sheetSet.tranMoney(realMony);
	}

}
