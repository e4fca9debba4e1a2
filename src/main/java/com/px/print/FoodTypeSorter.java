/*
 * Orders PrintArgument items by the value stored under one field id, placing null items first.
 */
package com.px.print;

import com.px.print.module.PrintArgument;

import java.util.Comparator;

public class FoodTypeSorter implements Comparator<PrintArgument>
{
	private static final String TAG = "FoodTypeSorter";
	
	private final int foodTypeId;
	public FoodTypeSorter(int id)
	{
		this.foodTypeId = id;
	}
	
	@Override
	public int compare(PrintArgument o1, PrintArgument o2)
	{
		int  i;
		if(o1==o2)
		{
			i = 0;
		}
		else if(o1==null)
		{
			i = -1;
		}
		else if(o2==null)
		{
			i = 1;
		}
		else
		{
			// Both items must hold a non-null String under foodTypeId, and those values compare
			// lexicographically.
			String type1 = (String) o1.get(foodTypeId);
			String type2 = (String) o2.get(foodTypeId);
			i = type1.compareTo(type2);
		}
		return i;
	}
}
