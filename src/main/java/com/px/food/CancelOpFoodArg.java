/*
 * Carries the arguments of a cancel operation on a food in a bill: bill id, food id, quantity, two
 * scope flags and a context-dependent option code. It is built either from explicit values or by
 * reading a StringArrayList in a fixed order, and its setters let callers adjust fields
 * afterwards.
 */
package com.px.food;

import com.chen.util.StringArrayList;

public class CancelOpFoodArg {
	private static final String TAG = "CancelOpFoodArg";
	private String billId;
	private String foodId;
	private float num;
	private boolean byTable;//整单都撤销
	private boolean byDetail;//本次退菜
	private int option;//操作方式,上下文相关的，比如退菜之类的

	/**
	 * This constructor leaves byTable and byDetail false.
	 */
	public CancelOpFoodArg(String billId,String foodId,float num,int option) {
		this.billId = billId;
		this.foodId = foodId;
		this.num = num;
		this.option = option;
	}

	/**
	 * Reads billId, foodId, num, byTable and byDetail in that order, so the writer must emit them
	 * in the same order. option is not read from the list; it is always taken from the argument.
	 */
	public CancelOpFoodArg(StringArrayList list,int option) {
		this.option = option;
		this.billId = list.readUTF();
		this.foodId = list.readUTF();
		this.num = list.readFloat();
		this.byTable = list.readBoolean();
		this.byDetail = list.readBoolean();
	}
	
	public String getBillId() {
		return billId;
	}

	public String getFoodId() {
		return foodId;
	}

	public float getNum() {
		return num;
	}

	public boolean isByTable() {
		return byTable;
	}

	public boolean isByDetail() {
		return byDetail;
	}

	public int getOption() {
		return option;
	}

	public void setBillId(String billId) {
		this.billId = billId;
	}

	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}

	public void setNum(float num) {
		this.num = num;
	}

	public void setByTable(boolean byTable) {
		this.byTable = byTable;
	}

	public void setByDetail(boolean byDetail) {
		this.byDetail = byDetail;
	}

	public void setOption(int option) {
		this.option = option;
	}

	@Override
	public String toString() {
		return "CancelOpFoodArg{billId=" + billId + ", foodId=" + foodId
				+ ", num=" + num + ", byTable=" + byTable + ", byDetail="
				+ byDetail + ", option=" + option + "}";
	}
	
}
