package com.px.credit;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;
import com.chen.util.TimeTool;

/**
 * 挂账账户: a person (type 0) or a company (type 1); remain is what the account owes now and
 * maxValue the most it may owe.
 */
public class Credit extends Saveable<Credit> implements ICredit {

	public static final Credit READER = new Credit();
	/** list option: the password slot is written empty */
	public static final int LIST_OPTION_NO_PWD = 1;

	private String id = "";
	private String name = "";
	private long pid;
	private String idCard = "";
	private int type;
	private long birthDay;
	private String phone = "";
	private String sex = "";
	private long companyId = -1;
	private String company = "";
	private long regTime;
	private long finishTime;
	private long lastTime;
	private int state;
	private double value;
	private double maxValue;
	private double total;
	private double remain;
	private String pwd = "";

	@Override
	public Credit newObject() {
		return new Credit();
	}

	@Override
	public Credit[] newArray(int size) {
		return new Credit[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		return write(dout, 0, 0);
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		return write(dout, version, 0);
	}

	@Override
	public boolean write(DataOutput dout, int version, int option) {
		try {
			dout.writeUTF(id);
			dout.writeUTF(option == LIST_OPTION_NO_PWD ? "" : pwd);
			dout.writeUTF(name);
			dout.writeLong(pid);
			dout.writeUTF(idCard);
			dout.writeInt(type);
			dout.writeLong(birthDay);
			dout.writeUTF(phone);
			dout.writeUTF(sex);
			dout.writeLong(companyId);
			dout.writeUTF(company);
			dout.writeLong(regTime);
			dout.writeLong(finishTime);
			dout.writeLong(lastTime);
			dout.writeInt(state);
			dout.writeDouble(value);
			dout.writeDouble(maxValue);
			dout.writeDouble(total);
			dout.writeDouble(remain);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			id = din.readUTF();
			pwd = din.readUTF();
			name = din.readUTF();
			pid = din.readLong();
			idCard = din.readUTF();
			type = din.readInt();
			birthDay = din.readLong();
			phone = din.readUTF();
			sex = din.readUTF();
			companyId = din.readLong();
			company = din.readUTF();
			regTime = din.readLong();
			finishTime = din.readLong();
			lastTime = din.readLong();
			state = din.readInt();
			value = din.readDouble();
			maxValue = din.readDouble();
			total = din.readDouble();
			remain = din.readDouble();
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			id = din.readUTF("id");
			pwd = din.readUTF("pwd");
			name = din.readUTF("name");
			pid = din.readLong("pid");
			idCard = din.readUTF("idCard");
			type = din.readInt("type");
			birthDay = din.readLong("birthDay");
			phone = din.readUTF("phone");
			sex = din.readUTF("sex");
			companyId = din.readLong("companyId");
			company = din.readUTF("company");
			regTime = din.readLong("regTime");
			finishTime = din.readLong("finishTime");
			lastTime = din.readLong("lastTime");
			state = din.readInt("state");
			value = din.readDouble("value");
			maxValue = din.readDouble("maxValue");
			total = din.readDouble("total");
			remain = din.readDouble("remain");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("id", id);
			dout.put("pwd", pwd);
			dout.put("name", name);
			dout.put("pid", pid);
			dout.put("idCard", idCard);
			dout.put("type", type);
			dout.put("birthDay", birthDay);
			dout.put("phone", phone);
			dout.put("sex", sex);
			dout.put("companyId", companyId);
			dout.put("company", company);
			dout.put("regTime", regTime);
			dout.put("finishTime", finishTime);
			dout.put("lastTime", lastTime);
			dout.put("state", state);
			dout.put("value", value);
			dout.put("maxValue", maxValue);
			dout.put("total", total);
			dout.put("remain", remain);
			return dout;
		} catch (Throwable e) {
			return null;
		}
	}

	/** Puts money on the account: what it owes and its running total both grow. */
	public void addCredit(double money) {
		remain += money;
		total += money;
		lastTime = TimeTool.currentTimeMillis();
	}

	/** 0 is 启用; any other state stops the account. */
	public boolean isEnable() {
		return state == 0;
	}

	@Override public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	@Override public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	@Override public long getPid() { return pid; }
	public void setPid(long pid) { this.pid = pid; }
	@Override public String getIdCard() { return idCard; }
	public void setIdCard(String idCard) { this.idCard = idCard; }
	@Override public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	@Override public long getBirthDay() { return birthDay; }
	public void setBirthDay(long birthDay) { this.birthDay = birthDay; }
	@Override public String getPhone() { return phone; }
	public void setPhone(String phone) { this.phone = phone; }
	@Override public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	@Override public long getCompanyId() { return companyId; }
	public void setCompanyId(long companyId) { this.companyId = companyId; }
	@Override public String getCompany() { return company; }
	public void setCompany(String company) { this.company = company; }
	@Override public long getRegTime() { return regTime; }
	public void setRegTime(long regTime) { this.regTime = regTime; }
	@Override public long getFinishTime() { return finishTime; }
	public void setFinishTime(long finishTime) { this.finishTime = finishTime; }
	@Override public long getLastTime() { return lastTime; }
	@Override public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	@Override public double getValue() { return value; }
	@Override public double getMaxValue() { return maxValue; }
	public void setMaxValue(double maxValue) { this.maxValue = maxValue; }
	@Override public double getTotal() { return total; }
	@Override public double getRemain() { return remain; }
	@Override public String getPwd() { return pwd; }
	public void setPwd(String pwd) { this.pwd = pwd; }
}
