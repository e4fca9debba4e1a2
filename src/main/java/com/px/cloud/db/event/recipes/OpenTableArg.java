/*
 * Holds the arguments for opening a table: party size, deposit amount, a deposit note and a serial
 * number, with conversion to and from a binary stream and JSON. Write and read handle the fields
 * in the same fixed order, people as int, deposit as float, then the two strings, so adding a
 * field means changing both at the same position.
 */
package com.px.cloud.db.event.recipes;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

public class OpenTableArg extends Saveable<OpenTableArg> {
	public static final OpenTableArg READER=new OpenTableArg();
	/**
	 * Defaults to one guest while deposit and the strings default to zero and empty, so a fresh
	 * instance stands for a one-person table with no deposit.
	 */
	private int people=1;//人数
	private float deposit=0;//押金
	private String depositMemo="";//押金备注（尾款支付方式）
	private String numberId=""; //流水号

	@Override
	public OpenTableArg newObject() {
		return new OpenTableArg();
	}

	@Override
	public OpenTableArg[] newArray(int size) {
		return new OpenTableArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(people);
			dout.writeFloat(deposit);
			dout.writeUTF(depositMemo);
			dout.writeUTF(numberId);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		// Returns false on any exception; fields read before it keep the values read.
		try {
			people=din.readInt();
			deposit=din.readFloat();
			depositMemo=din.readUTF();
			numberId=din.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public JsonObject read(JsonObject din) {
		try {
			people=din.readInt("people");
			deposit=din.readFloat("deposit");
			depositMemo=din.readUTF("depositMemo");
			numberId=din.readUTF("numberId");
			return din;
		} catch (Throwable e) {
			return null;
		}
	}

	@Override
	public JsonObject write(JsonObject dout) {
		// Returns null instead of the object if any put throws.
		try {
			dout.put("people", people);
			dout.put("deposit", deposit);
			dout.put("depositMemo", depositMemo);
			dout.put("numberId", numberId);
			return dout;
		} catch (Throwable e) {
			return null;
		}
		  
	}

	/**
	 * @return the people
	 */
	public int getPeople() {
		return people;
	}

	/**
	 * @param people the people to set
	 */
	public void setPeople(int people) {
		this.people = people;
	}

	/**
	 * @return the deposit
	 */
	public float getDeposit() {
		return deposit;
	}

	/**
	 * @param deposit the deposit to set
	 */
	public void setDeposit(float deposit) {
		this.deposit = deposit;
	}

	/**
	 * @return the depositMemo
	 */
	public String getDepositMemo() {
		return depositMemo;
	}

	/**
	 * @param depositMemo the depositMemo to set
	 */
	public void setDepositMemo(String depositMemo) {
		this.depositMemo = depositMemo;
	}

	/**
	 * @return the numberId
	 */
	public String getNumberId() {
		return numberId;
	}

	/**
	 * @param numberId the numberId to set
	 */
	public void setNumberId(String numberId) {
		this.numberId = numberId;
	}
	
}
