/*
 * Copies a food's id, lower-cased code, unit, name and price string once at construction, keeps
 * the food itself, and adds an address that is set later; instances sort by id.
 */
package com.px.wx.net;

import com.chen.util.NumTool;
import com.px.food.Food;

public class DFood implements Comparable<DFood>
{
	
	private final String code;
	private final String id;
	private final String unit;
	private final String name;
	private final String price;
	private final Food food;
	
	/**
	 * The only mutable field; null until setAddr is called.
	 */
	private String addr;
	
	public DFood(Food f)
	{
		food = f;
		id = f.getId();
		code = f.getCode().toLowerCase();
		unit = f.getUnit();
		name = f.getName();
		price = NumTool.intToFloat(f.getPrice());
	}
	
	@Override
	public int compareTo(DFood o)
	{
		// Plain string order on id, so "10" sorts before "9", and equal ids compare equal whatever
		// the other fields hold.
		return this.id.compareTo(o.id);
	}

	public String getCode()
	{
		return code;
	}

	public String getAddr()
	{
		return addr;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
	
	public String getUnit()
	{
		return unit;
	}

	public String getPrice()
	{
		return price;
	}

	public void setAddr(String addr)
	{
		this.addr = addr;
	}

	public Food getFood()
	{
		return food;
	}
	
}
