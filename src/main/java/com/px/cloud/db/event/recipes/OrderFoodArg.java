/*
 * Bundles an order sent as one message: a list of ordered dish lines plus option, guest count,
 * card number and memo, and converts it to and from binary and JSON. The binary layout writes the
 * four scalar fields first and the dish array last, each dish encoded through SingleRecipesOrder.
 * The versioned write and read pass a version down to that array only, so the outer fields are
 * encoded the same way with or without it.
 */
package com.px.cloud.db.event.recipes;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

//这个是从pos端发到点餐宝系统可识别的json
public class OrderFoodArg extends Saveable<OrderFoodArg> {
	public static final OrderFoodArg READER=new OrderFoodArg();
	/**
	 * Starts as null, unlike the other fields, and stays null until setFoods or a read assigns it.
	 */
	private SingleRecipesOrder foods[];//点菜项
	private int option=0;//操作,0的时候是点餐宝客户端播报，1的时候是pos另行服务播报
	private int people=0;//客人数
	private String cardId="";//会员卡号
	private String memo="";//备注

	@Override
	public OrderFoodArg newObject() {
		return new OrderFoodArg();
	}

	@Override
	public OrderFoodArg[] newArray(int size) {
		return new OrderFoodArg[size];
	}

	@Override
	public boolean write(DataOutput dout) {
		try {
			dout.writeInt(option);
			dout.writeInt(people);
			dout.writeUTF(cardId);
			dout.writeUTF(memo);
			// The dish array is written last and both read methods take it last too, so this order
			// must stay the same in all four binary methods.
			writeSaveableArray(dout, foods);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	@Override
	public boolean write(DataOutput dout,int version) {
		try {
			dout.writeInt(option);
			dout.writeInt(people);
			dout.writeUTF(cardId);
			dout.writeUTF(memo);
			writeSaveableArray(dout, foods,version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		try {
			option=din.readInt();
			people=din.readInt();
			cardId=din.readUTF();
			memo=din.readUTF();
			// Elements are decoded through SingleRecipesOrder's shared READER; the versioned and
			// unversioned pairs differ only in this array step, so a stream must be read with the
			// same kind of call that wrote it.
			foods=SingleRecipesOrder.READER.readArray(din);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	@Override
	public boolean read(DataInput din,int version) {
		try {
			option=din.readInt();
			people=din.readInt();
			cardId=din.readUTF();
			memo=din.readUTF();
			foods=SingleRecipesOrder.READER.readArray(din,version);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	

	@Override
	public JsonObject read(JsonObject din) {
		try {
			option=din.readInt("option");
			people=din.readInt("people");
			cardId=din.readUTF("cardId");
			memo=din.readUTF("memo");
			// JSON reads the array under the key "foods", the same key write uses, again through
			// SingleRecipesOrder.READER.
			foods=din.readSaveableArray("foods", SingleRecipesOrder.READER);
			return din;
		} catch (Throwable e) {
		}
		return null;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			dout.put("option", option);
			dout.put("people", people);
			dout.put("cardId", cardId);
			dout.put("memo", memo);
			dout.put("foods", foods);
			return dout;
		} catch (Throwable e) {
		}
		return null;
	}

	/**
	 * @return the option
	 */
	public int getOption() {
		return option;
	}

	/**
	 * @param option the option to set
	 */
	public void setOption(int option) {
		this.option = option;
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
	 * @return the cardId
	 */
	public String getCardId() {
		return cardId;
	}

	/**
	 * @param cardId the cardId to set
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}


	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}

	/**
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @return the foods
	 */
	public SingleRecipesOrder[] getFoods() {
		return foods;
	}

	/**
	 * @param foods the foods to set
	 */
	public void setFoods(SingleRecipesOrder[] foods) {
		this.foods = foods;
	}
	

}
