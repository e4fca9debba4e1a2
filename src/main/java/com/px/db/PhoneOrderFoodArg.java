/*
 * Bundles the inputs of a phone order. The user, table, single and combo food lists, web id and
 * time are fixed at construction, and the other fields can be set afterwards. The lists are stored
 * as passed, so later changes made through the caller's references show through getFoods and
 * getComboFoods.
 */
package com.px.db;

import com.px.order.ComboOrder;
import com.px.order.SingleOrder;
import com.px.table.Table;
import com.px.user.User;

import java.util.List;

public class PhoneOrderFoodArg
{
	private static final String TAG = "PhoneOrderFoodArg";
	
	/**
	 * These six fields are final and set only by the constructor; they have getters but no
	 * setters.
	 */
	private final User user;
	private final Table table;
	private final List<SingleOrder> foods;
	private final List<ComboOrder> comboFoods;
	private final String webid;
	private final long time;
	private String info;
	private String phone;
	private long webTime;
	private String mainId;
	private int peopleNum;
	private int state;
	private boolean preOrder;
	private String memo;
	
	/**
	 * The optional fields start as empty strings, webTime 0, peopleNum 1, state 1 and preOrder
	 * false, so callers set only the values that differ.
	 */
	public PhoneOrderFoodArg(User user, Table table, List<SingleOrder> foods, 
			List<ComboOrder> comboFoods, String webid, long time)
	{
		this.user = user;
		this.table = table;
		this.foods = foods;
		this.comboFoods = comboFoods;
		this.webid = webid;
		this.time = time;
		info = "";
		phone = "";
		webTime = 0;
		mainId = "";
		peopleNum = 1;
		state = 1;
		preOrder = false;
		memo = "";
	}

	public User getUser()
	{
		return user;
	}

	public Table getTable()
	{
		return table;
	}

	public List<SingleOrder> getFoods()
	{
		return foods;
	}

	public String getWebid()
	{
		return webid;
	}

	public long getTime()
	{
		return time;
	}
	
	public String getInfo()
	{
		return info;
	}
	
	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public long getWebTime()
	{
		return webTime;
	}

	public void setWebTime(long webTime)
	{
		this.webTime = webTime;
	}

	public String getMainId()
	{
		return mainId;
	}

	public void setMainId(String mainId)
	{
		this.mainId = mainId;
	}

	public int getPeopleNum()
	{
		return peopleNum;
	}

	public void setPeopleNum(int peopleNum)
	{
		this.peopleNum = peopleNum;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public boolean isPreOrder()
	{
		return preOrder;
	}

	public void setPreOrder(boolean preOrder)
	{
		this.preOrder = preOrder;
	}

	public List<ComboOrder> getComboFoods()
	{
		return comboFoods;
	}

	public String getMemo()
	{
		return memo;
	}

	public void setMemo(String memo)
	{
		this.memo = memo;
	}
	
}
