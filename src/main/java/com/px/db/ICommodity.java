package com.px.db;

/**
 * Read-only view of a commodity record.
 */
public interface ICommodity
{
	String getId();

	String getType();

	String getName();

	String getEnName();

	int getOption();

	int getPrice();

	int getVipPrice();

	String getUnit();

	ICommission getCommission();
}
